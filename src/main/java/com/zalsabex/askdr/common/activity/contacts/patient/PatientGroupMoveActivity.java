/*
 * Lets the user pick a patient group for one contact, or create a new group, and then either hands
 * the group back to the caller or moves the contact into it on the server. onCreate reads the
 * intent extras, and fillData fills groupTagList from the local database with the contact's
 * current group pre-checked. That list is shared with the adapter. Tapping a row or creating a
 * group leaves exactly one entry checked, then branches on moveType. With 0 the group goes back
 * through setResult; with 1 moveToGroup updates the server, then the local address book, then
 * broadcasts and finishes.
 */
package com.zalsabex.askdr.common.activity.contacts.patient;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.base.BaseApplication;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.contacts.CommonTagBean;
import com.zalsabex.askdr.common.bean.contacts.PatientGroupBean;
import com.zalsabex.askdr.common.data.AppConstants;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.listener.GroupInputListener;
import com.zalsabex.askdr.common.util.ChatDbUtils;
import com.zalsabex.askdr.common.util.DialogHelper;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;

import de.greenrobot.dao.greendb.dao.AddressBookListDB;
import de.greenrobot.dao.greendb.dao.CommonTagDB;

import java.util.ArrayList;
import java.util.HashMap;

public class PatientGroupMoveActivity extends BaseActivity{
    private LinearLayout addGroupLayout;
    private ListView groupListView;
    private ArrayList<CommonTagDB> groupTagList ;
    /**
     * contactTid is the address-book record being moved and is sent as "tid" by moveToGroup;
     * currentGroupTid is the group it is in now and decides which row starts checked.
     */
    private String sourceTid,contactTid,currentGroupTid;
    /**
     * moveType picks what a selection does: 0 returns the group to the caller, 1 moves contactTid
     * on the server, and any other value only moves the tick. sourceIndex defaults to -1 and is
     * passed back unchanged with a moveType 0 result.
     */
    private int moveType,sourceIndex;
    private GroupMoveAdapter groupAdapter;
    /**
     * Sent as the page number of the group list request; nothing in this class changes it, so it
     * stays 1.
     */
    private int pageNo = 1;
    /**
     * Tid and name of the most recently chosen or created group; selectedTid is what moveToGroup
     * receives for moveType 1.
     */
    String selectedTid ="";
    private String groupName;
    
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_move);
        // The extras must be read before fillData runs, because fillData compares every group tid
        // with currentGroupTid.
        Intent intent = getIntent();
        sourceTid = intent.getStringExtra("INTENT_DATA");
        contactTid = intent.getStringExtra("INTENT_DATA_SEC");
        currentGroupTid=intent.getStringExtra("INTENT_DATA_THI");
        moveType = intent.getIntExtra("INTENT_DATA_FOR", 0);
        sourceIndex = intent.getIntExtra("INTENT_DATA_FIVE", -1);
        findView();
        fillData();
    }
    @Override
    protected void findView() {
        setTitle(getResources().getString(R.string.tip_group_move_title), true);
        setTvRight(getResources().getString(R.string.save), true);
        setTvRightColor(getResources().getColor(R.color.white));
        // The save button is created but hidden; picking a row acts at once, so no separate save
        // step is needed.
        tvRight.setVisibility(View.GONE);
        groupListView = (ListView) findViewById(R.id.lvGroupMove);
        addGroupLayout = (LinearLayout) findViewById(R.id.llAddGroup);
        addGroupLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.tvRight){
            
        }
        else if(v.getId()==R.id.ivLeft){
            // Back closes the screen without calling setResult, so the caller gets Android's
            // default cancelled result.
            finish();
        }
        else if(v.getId()==R.id.llAddGroup){
            // Whatever name is typed is handed straight to createGroup; no empty or duplicate
            // check is made here.
            DialogHelper.showGroupInputDialog(this,
                    "添加分组", "", "取消", "确定", "请为分组输入名称", new GroupInputListener(){
                        @Override
                        public void onInput(String content) {
                            super.onInput(content);
                            createGroup(content);
                        }}).show();
        }
    }

    @Override
    protected void fillData() {
        // Rebuilt on every call, and the adapter below is bound to this same instance.
        groupTagList = new ArrayList<CommonTagDB>();
        ChatDbUtils chatDbUtils = new ChatDbUtils();
        ArrayList<PatientGroupBean> groupList = ChatDbUtils.getPatientGroups(contex, BaseApplication.getSQLDatebase(contex), getUserInfoBean().getTid());
        for (int i = 0; i < groupList.size(); i++) {
            PatientGroupBean groupBean = groupList.get(i);
            CommonTagDB tagDB = groupBean.getCommonTagDB();
            if (tagDB != null) {
                String tidDb = tagDB.getTid();
                // Pre-checks the contact's current group so its tick shows; a null or empty tid
                // never matches.
                if(!StringUtils.isEmpty(tidDb)&& tidDb.equals(currentGroupTid)){
                    tagDB.setChecked(true);
                }
                // The group whose tid equals AppConstants.EXCLUDED_GROUP_TID is never listed, even
                // if it is the current group, so it cannot be chosen here.
                if (!AppConstants.EXCLUDED_GROUP_TID.equals(tidDb)) {
                    groupTagList.add(tagDB);
                }
            }
        }
        // The adapter keeps this same list, so adding entries to groupTagList or changing their
        // checked flags, followed by notifyDataSetChanged, is enough to redraw the rows.
        groupAdapter = new GroupMoveAdapter(groupTagList);
        groupListView.setAdapter(groupAdapter);
        // Runs after the local rows are already bound; its success handler only closes the loading
        // dialog, so the rows shown all come from the local database.
        loadGroupList();
    }
    private void loadGroupList(){
        showLoadingDialog();
        BaseRequest<CommonTagBean> callback = new BaseRequest<CommonTagBean>(
                PatientGroupMoveActivity.this) {

            @Override
            public void onSuccess(ResultBaseBean<CommonTagBean> result) {
                dismissLoadingDialog();
            }

            @Override
            public void onFaild(String code, String msg) {
                dismissLoadingDialog();
                T.showShort(contex, msg);
            }
        };
        HashMap<String, String> reqParms = new HashMap<String, String>();
        reqParms.put("token", getToken());
        reqParms.put("pageNo",String.valueOf(pageNo));
        // Fixed page size of 15 for the group list request.
        reqParms.put("pageSize", String.valueOf(15));
        new ApiRequest("common.commonTag.findPatientGroupList",
                reqParms, callback).send(this);
    }
    
    
    /**
     * Asks the server to put contactTid into fkContactGroupTid. The local row is only changed
     * after the server answers with code "0000". Any other code just closes the dialog and leaves
     * the screen open; a failed request also shows the server message.
     */
    private void moveToGroup(final String fkContactGroupTid){
        
        showLoadingDialog();
        BaseRequest<String> callback = new BaseRequest<String>(
                PatientGroupMoveActivity.this) {

            @Override
            public void onSuccess(ResultBaseBean<String> result) {
                dismissLoadingDialog();
                if (result != null) {
                    if(result.getCode().toString().trim().equals("0000")){
                        AddressBookListDB addressDB = ChatDbUtils.getAddressBookByTid(contex, contactTid);
                        if(addressDB!=null){
                            // The local group link is written only after the server confirms, so
                            // local data does not run ahead of the server.
                            addressDB.setFk_contact_group_tid(fkContactGroupTid);
                        }
                        ChatDbUtils.saveAddressBook(contex, addressDB);
                        // This broadcast action tells any registered patient list to reload,
                        // because the contact's group changed.
                        Intent upate = new Intent("BROAD_CASE_UPDATE_PATIENT_LIST");
                        sendBroadcast(upate);
                        T.showShort(PatientGroupMoveActivity.this, "移动分组成功!");
                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            }

            @Override
            public void onFaild(String code, String msg) {
                dismissLoadingDialog();
                T.showShort(contex, msg);
            }
        };
        HashMap<String, String> reqParms = new HashMap<String, String>();
        reqParms.put("token", getToken());
        reqParms.put("fkContactGroupTid", fkContactGroupTid);
        reqParms.put("tid", contactTid);
        new ApiRequest("ucenter.addressBookList.update",
                reqParms, callback).send(this);
    }
    /**
     * Creates a group on the server. Its returned tag is stored locally, shown first in the list
     * and checked, then handled with the same moveType branch as a row tap.
     */
    private void createGroup(final String tagName) {
        showLoadingDialog();
        BaseRequest<CommonTagBean> callback = new BaseRequest<CommonTagBean>(
                PatientGroupMoveActivity.this) {

            @Override
            public void onSuccess(ResultBaseBean<CommonTagBean> result) {
                dismissLoadingDialog();
                if (result != null) {
                    CommonTagBean tagBean = result.getData();
                    if (tagBean != null) {
                        // Type code and name are set on the client before conversion so the stored
                        // tag is saved as a patient group owned by getTid().
                        tagBean.setTypeCode("PATIENT_GROUP");
                        tagBean.setTypeName("患者分组");
                        CommonTagDB tagDB = CommonTagBean.toConvertCommonTagDB(tagBean, getTid());
                        ChatDbUtils.saveCommonTag(contex, tagDB);
                        Intent upate = new Intent("BROAD_CASE_UPDATE_PATIENT_LIST");
                        sendBroadcast(upate);
                        // Clears every flag first so only the new group carries a tick, the same
                        // single-selection rule the row click keeps.
                        for(int i=0;i<groupTagList.size();i++){
                            groupTagList.get(i).setChecked(false);
                        }
                        tagDB.setChecked(true);
                        // Inserting at index 0 puts the new group at the top; with rows [A, B] the
                        // list becomes [New, A, B].
                        groupTagList.add(0, tagDB);
                        groupAdapter.notifyDataSetChanged();
                        if(tagBean!=null){
                            selectedTid = tagDB.getTid();
                            groupName = tagDB.getTag_name();
                        }
                        // Unlike a row tap, moveType 0 returns the server's own CommonTagBean
                        // rather than a copy built from the database row.
                        if(moveType==0){
                            Intent intent = new Intent();
                            intent.putExtra("INTENT_DATA",tagBean);
                            intent.putExtra("INTENT_DATA_SEC",sourceIndex);
                            setResult(RESULT_OK, intent);
                            finish();
                        }else if(moveType==1){
                            moveToGroup(selectedTid);
                        }
                    }
                }
            }
            @Override
            public void onFaild(String code, String msg) {
                T.showShort(contex, msg);
                dismissLoadingDialog();
            }
        };
        HashMap<String, String> reqParms = new HashMap<String, String>();
        reqParms.put("token", getToken());
        reqParms.put("tagName", tagName);
        new ApiRequest(
                "common.commonTag.insertPatientGroup",
                reqParms, callback).send(this);
    }
    
    /**
     * List adapter for groupTagList; each row shows a tag name, a tick when the tag is checked,
     * and a divider on all rows but the last.
     */
    private class GroupMoveAdapter extends BaseAdapter{
        
        ArrayList<CommonTagDB> tags=  null;
        
        public GroupMoveAdapter(ArrayList<CommonTagDB> commonTagList){
            this.tags =  commonTagList;
        }

        @Override
        public int getCount() {
            return tags.size();
        }

        @Override
        public Object getItem(int position) {
            return tags.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, so an id is not stable when createGroup inserts at index
            // 0.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if(convertView==null){
                // Views are reused, so the tick, the divider and the text are all set again below
                // on every bind to avoid stale state.
                convertView = getLayoutInflater().inflate(R.layout.item_group_move, null);
            }
            LinearLayout llGroupMove = (LinearLayout) convertView.findViewById(R.id.llGroupMove);
            ImageView ivChecked = (ImageView) convertView.findViewById(R.id.ivChecked);
            ivChecked.setVisibility(View.GONE);
            TextView tvGroupName = (TextView) convertView.findViewById(R.id.tvGroupName);
            View vLine=convertView.findViewById(R.id.vLine);
            // Reads groupTagList directly; it is the same list as tags, because fillData passes it
            // in.
            CommonTagDB commonTagDB = groupTagList.get(position);
            boolean isChecked = commonTagDB.isChecked();
            if(isChecked){
                ivChecked.setVisibility(View.VISIBLE);
            }else{
                ivChecked.setVisibility(View.GONE);
            }
            // A new listener is attached on every bind so it captures the current final position.
            llGroupMove.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    // Single selection: all flags are cleared before the tapped row is set.
                    for(int i=0;i<groupTagList.size();i++){
                        groupTagList.get(i).setChecked(false);
                    }
                    groupTagList.get(position).setChecked(true);
                    groupAdapter.notifyDataSetChanged();
                    // Copies the database row into a CommonTagBean field by field so a moveType 0
                    // result carries the same bean type createGroup returns; the group count field
                    // is filled from busi_code.
                    CommonTagBean commonTagBean = new CommonTagBean();
                    CommonTagDB commTagDB = groupTagList.get(position);
                    if(commTagDB!=null){
                        selectedTid = commTagDB.getTid();
                        groupName = commTagDB.getTag_name();
                        commonTagBean.setCreater(commTagDB.getCreater());
                        commonTagBean.setTypeName(commTagDB.getType_name());
                        commonTagBean.setType(commTagDB.getType());
                        commonTagBean.setTagName(commTagDB.getTag_name());
                        commonTagBean.setCreateTime(commTagDB.getCreate_time());
                        commonTagBean.setDelFlag(commTagDB.getDel_flag());
                        commonTagBean.setParentTid(commTagDB.getParent_tid());
                        commonTagBean.setPatientGroupCount(commTagDB.getBusi_code());
                        commonTagBean.setSearchSort(commTagDB.getSearch_sort());
                        commonTagBean.setTagEnName(commTagDB.getTag_en_name());
                        commonTagBean.setUpdateTime(commTagDB.getUpdate_time());
                        commonTagBean.setTypeCode(commTagDB.getType_code());
                        commonTagBean.setTid(commTagDB.getTid());
                    }
                    if(moveType==0){
                        Intent intent = new Intent();
                        intent.putExtra("INTENT_DATA", commonTagBean);
                        intent.putExtra("INTENT_DATA_SEC",sourceIndex);
                        setResult(RESULT_OK, intent);
                        finish();
                    }else if(moveType ==1){
                        moveToGroup(selectedTid);
                    }
                }});
            // Hides the divider only under the last row; with 3 rows, position 2 has no line.
            if(position ==tags.size()-1){
                vLine.setVisibility(View.GONE);
            }else{
                vLine.setVisibility(View.VISIBLE);
            }
            if(commonTagDB!=null){
                tvGroupName.setText(commonTagDB.getTag_name());
            }
            return convertView;
        }
    }
}
