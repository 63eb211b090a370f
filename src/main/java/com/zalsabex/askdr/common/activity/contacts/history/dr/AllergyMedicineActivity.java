/*
 * Shows a patient's allergy list as rows in a vertical layout, loaded page by page from the
 * findAllergy API through a swipe widget that handles both pull-to-refresh and load-more. Rows
 * from the server show as read-only text; the add button appends a local row with an editable
 * field, and each edit is written back into its bean so save and back can read the names without
 * touching the views. Saving sends every non-empty added name as a JSON string array to the insert
 * API and then reloads page one; deleting a saved row calls the delete API and reloads as well.
 * The pageNo field is shared by refresh, loadNextPage and the load failure handler, and a doctor
 * works on the patient ID while a patient works on their own tid.
 */
package com.zalsabex.askdr.common.activity.contacts.history.dr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.dialog.AllergyMedicineMenuDialog;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.history.AllergyBean;
import com.zalsabex.askdr.common.util.DialogHelper;
import com.zalsabex.askdr.common.util.ViewStyler;
import com.zalsabex.askdr.common.listener.DialogListener;
import com.zalsabex.askdr.common.widget.swiperefresh.SwipeRefreshLayout;
import com.zalsabex.base.utils.KeyBoardUtils;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 类描述：过敏史界面
 */
public class AllergyMedicineActivity extends BaseActivity {
    /**
     * Shown only when the user is a doctor (see findView).
     */
    private RelativeLayout emptyLayout;
    private TextView emptyText;
    private TextView leaveText;
    private SwipeRefreshLayout swipeRefresh;
    private LinearLayout listLayout;
    private ImageButton addButton;
    private View emptyView;
    private ImageView emptyImage;
    private TextView emptyHint;
    /**
     * Set to this in onCreate and used to inflate rows and show toasts.
     */
    private Context context;
    /**
     * One dialog instance shared by the long-press handlers of every row.
     */
    private AllergyMedicineMenuDialog confirmDialog;
    /**
     * Holds both server rows and locally added rows in display order; each child of listLayout is
     * built from the entry at the same index when it is added.
     */
    private List<AllergyBean> allergyList = new ArrayList<AllergyBean>();

    /**
     * 1-based; refresh resets it to 1, loadNextPage raises it and a failed load may lower it
     * again.
     */
    private int pageNo=1; //查询页数
    /**
     * Sent as pageSize with every find request.
     */
    private int pageSize=15;//查询条数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.history_allergymedicine_view);
        emptyLayout = (RelativeLayout) findViewById(R.id.rl_nodata);
        emptyText = (TextView) findViewById(R.id.tv_nodata);
        leaveText=(TextView)findViewById(R.id.tv_leave);
        listLayout =(LinearLayout) findViewById(R.id.llHistory);
        addButton=(ImageButton)findViewById(R.id.btn_add_allergy);
        // The activity is the click listener for all its buttons, and onClick tells them apart by
        // comparing the clicked view.
        addButton.setOnClickListener(this);

        emptyText.setOnClickListener(this);
        emptyView=findViewById(R.id.viewNodata);
        emptyImage = (ImageView)emptyView.findViewById(R.id.iv_head);
        emptyImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_message_null));
        emptyHint = (TextView)emptyView.findViewById(R.id.tv_nodata_hint);
        this.context = this;

        // Built once here and reused for every delete prompt.
        confirmDialog = new AllergyMedicineMenuDialog(contex);

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipAllergy);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        swipeRefresh.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                loadNextPage();
            }
        });
        swipeRefresh.setColor(R.color.holo_blue_bright, R.color.holo_green_light,
                R.color.holo_orange_light, R.color.holo_red_light);
        // BOTH turns on pull-down refresh and pull-up loading, which call refresh and
        // loadNextPage.
        swipeRefresh.setMode(SwipeRefreshLayout.Mode.BOTH);
        swipeRefresh.setLoadNoFull(true);
        // Views and listeners must be ready before fillData, because fillData starts the first
        // request.
        findView();
        fillData();
    }

    @Override
    public void findView() {
        setTitle("过敏史",true);
        tvRight.setText("保存");
        tvRight.setOnClickListener(this);
        // The header area is hidden for patients and shown for doctors.
        if(!isDoctor()){
            emptyLayout.setVisibility(View.GONE);
        }else{
            emptyLayout.setVisibility(View.VISIBLE);
        }
        // Save starts disabled; updateSaveButton turns it on once an added row has a name.
        ViewStyler.setTextEnabledStyle(contex, tvRight, false);
    }

    @Override
    public void fillData() {
        //一进界面就是刷新
        swipeRefresh.setRefreshing(true);
        // refresh itself never sets the spinner, so it is turned on here for the first load.
        refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on resultCode, not requestCode, so any activity returning result code 1 reloads
        // page one.
        switch (resultCode) {
            case 1:
                refresh();
                break;
            default:
                break;
        }
    }

    /**
     * description: 刷新保存按钮的状态
     */
    public void updateSaveButton(){
        // Enables save only if at least one added row has a non-empty name; loaded rows never
        // enable it. Runs on each keystroke and after a local row is removed.
        boolean isInput = false;
        for (int i = 0; i < allergyList.size(); i++) {
            AllergyBean allergyBean = allergyList.get(i);
            if(allergyBean != null){
                String allergyName = allergyBean.getAllergyName();
                if(allergyBean.isAdd() && !StringUtils.isEmpty(allergyName)){
                    isInput = true;
                    break;
                }
            }
        }
        ViewStyler.setTextEnabledStyle(contex, tvRight, isInput);
    }
    @Override
    public void onClick(View v) {
        // Back arrow: every non-empty name, saved or just typed, is joined with a trailing space,
        // so names A and B give "A B ", and the text is returned with RESULT_OK under INTENT_DATA.
        if (v == ivLeft) {
            KeyBoardUtils.closeKeyBox(contex);
            String allergys = "";
            for (int i = 0; i < allergyList.size(); i++) {
                AllergyBean allergyBean = allergyList.get(i);
                if(allergyBean != null){
                    String allergyName = allergyBean.getAllergyName();
                    if(StringUtils.isEmpty(allergyName)){
                        continue;
                    }
                    allergys += allergyName+" ";

                }
            }
            Intent intent = new Intent();
            intent.putExtra("INTENT_DATA", allergys);
            setResult(Activity.RESULT_OK,intent);
            finish();
        }

        if (v==emptyText){
            Intent intent = new Intent(context, AllergynullitydataActivity.class);
            startActivity(intent);
        }
        if (v==addButton){
            // A new row is marked as added, labeled as self (color 0) and owned by the current
            // tid, so the long-press delete works on it; its view is built from the last index so
            // list and layout stay in step.
            AllergyBean allergyBean = new AllergyBean();
            allergyBean.setIsAdd(true);
            allergyBean.setColor(0);          //0表示自己
            allergyBean.setCreateUserId(getTid());
            allergyList.add(allergyBean);
            View view=createItemView(allergyList.size()-1);
            listLayout.addView(view);
        }

        if(v == tvRight){
            // Builds a JSON array of the added, non-empty names; for example Peanut and Dust give
            // ["Peanut","Dust"] once the trailing comma is cut, and count records how many were
            // added.
            int count = 0;
            StringBuffer sb = new StringBuffer();
            sb.append("[");
            if(allergyList.size()>0){
                for (int i = 0; i < allergyList.size(); i++) {
                    AllergyBean allergyBean = allergyList.get(i);
                    if(allergyBean != null){
                        String allergyName = allergyBean.getAllergyName();
                        if(allergyBean.isAdd() && !StringUtils.isEmpty(allergyName)){ //当是添加并且名字不为空
                            count ++;
                            // 转义名称中的反斜杠和引号，保证生成的JSON数组合法
                            sb.append("\""+allergyName.replace("\\", "\\\\").replace("\"", "\\\"")+"\"");
                            sb.append(",");
                        }
                    }
                }
                if(sb.toString().endsWith(",")){
                    sb.deleteCharAt(sb.length()-1);
                }
            }
            sb.append("]");

            // No request is sent when nothing was added. A doctor saves under the patient ID and
            // is recorded as creator; a patient passes their own tid for both.
            if(count >0){
                if (isDoctor()){
                    saveAllergy(sb.toString(),getPatientID(),getTid());
                }else{
                    saveAllergy(sb.toString(),getTid(),getTid());
                }
            }
        }
    }

    /**
     * Chooses whose records to fetch: the patient ID for a doctor, the user's own tid otherwise;
     * delflag is always sent as "0".
     */
    private void loadAllergies(int pageno,int pagesize) {
        //医生端查询时usersTid为患者ID
        String delflag="0";
        String usersTid;
        if(isDoctor()){
            usersTid=getPatientID();
        }else{
            usersTid=getTid();
        }
        requestAllergies(usersTid, delflag,pageno);
    }

    /**
     * The final pageNo parameter is captured by the callback and is separate from the pageNo field
     * it is later compared with.
     */
    private void requestAllergies(String usersTid,String delflag,final  int pageNo){
        BaseRequest<AllergyBean> callback = new BaseRequest<AllergyBean>(this) {
            @Override
            public void onSuccess(ResultBaseBean<AllergyBean> result) {
                // Both indicators are stopped, whichever gesture started the request.
                swipeRefresh.setRefreshing(false);
                swipeRefresh.setLoading(false);
                if(result != null){
                    //从返回结果中获取数据集合
                    ArrayList<AllergyBean> allergyResultList = result.getDataList();
                    if(allergyResultList!=null){
                        // Page one replaces the list and all row views; later pages append to what
                        // is already shown.
                        if(pageNo==1){
                            allergyList.clear();
                            listLayout.removeAllViews();
                        }
                        // Marks where the new entries begin, so only rows from here on get new
                        // views below.
                        int lastSize = allergyList.size();
                        allergyList.addAll(allergyResultList);
                        // Removes later entries whose name equals an earlier one, so each name
                        // appears once and the first copy is kept. After a removal j is stepped
                        // back, because the next entry has shifted into slot j. A row with a null
                        // name is never matched as the earlier entry. Names are compared
                        // across the whole list, so a later page can drop a row that matches a row
                        // already shown.
                        for (int i = 0; i < allergyList.size()-1; i++) {
                            for (int j = i+1; j < allergyList.size(); j++) {
                                if(allergyList.get(i).getAllergyName() != null && allergyList.get(i).getAllergyName().equals(allergyList.get(j).getAllergyName())){
                                    allergyList .remove(j);
                                    j=j-1;
                                    continue;
                                }
                            }
                        }

                        // Builds views only for entries at or after lastSize; e.g. 15 rows shown
                        // and a second page of 15 with 2 repeated names leaves 28 entries, and
                        // views are built for indexes 15 to 27.
                        for (int i = lastSize; i < allergyList.size(); i++) {
                            View view=createItemView(i);
                            listLayout.addView(view);
                        }
                    }
                }
            }

            @Override
            public void onFaild(String code, String msg) {
                swipeRefresh.setRefreshing(false);
                swipeRefresh.setLoading(false);
                // Rolls back only if the field still equals the failed page, so a refresh that
                // reset it to 1 is not undone; e.g. loadNextPage sets 3, the load fails, the field
                // returns to 2 and the next load-more asks for 3 again.
                if (pageNo > 1 && AllergyMedicineActivity.this.pageNo == pageNo) {
                    AllergyMedicineActivity.this.pageNo = pageNo - 1;
                }
            }
        };
        //列表类型
        callback.isListData();
        //生成参数数据集合
        HashMap<String, String> reqParms = new HashMap<String, String>();
        reqParms.put("token", getToken());
        reqParms.put("usersTid", usersTid);
        reqParms.put("delflag", delflag);
        reqParms.put("pageNo", String.valueOf(pageNo));
        reqParms.put("pageSize",String.valueOf(pageSize));
        //创建请求封装类
        ApiRequest request = new ApiRequest("medicalrecord.allergy.findAllergy", reqParms, callback);
        //发送请求
        request.send(this);
    }

    /**
     * Inflates a new row on every call with no reuse. The listeners keep the bean and the view
     * rather than the index, so later removals from the list do not send a delete to the wrong
     * row.
     */
    public View createItemView(final int position){
        final AllergyViewHolder holder;
        final View convertView;
            holder = new AllergyViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.item_allergymedicine, null);

        holder.container = (LinearLayout) convertView.findViewById(R.id.llFontView);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_allergymedicinemedicine);
            holder.inputEdit = (EditText) convertView.findViewById(R.id.et_allergymedicinemedicine);
            holder.typeText = (TextView) convertView.findViewById(R.id.tv_allergymedicinetype);
            holder.divider = convertView.findViewById(R.id.vLine);

        final AllergyBean bean = allergyList.get(position);
        // Both fields are cleared, then filled with the name when there is one, so the editable
        // field of a loaded row starts with its current name.
        holder.inputEdit.setText("");
        holder.nameText.setText("");

            if(!StringUtils.isEmpty(bean.getAllergyName())){
                holder.nameText.setText(bean.getAllergyName()); //设置过敏史名称
                holder.inputEdit.setText(bean.getAllergyName());
            }

        // Added rows show the edit field and loaded rows show the text label.
        final boolean isAdd = bean.isAdd();
        if(isAdd){ //是否是添加
            holder.inputEdit.setVisibility(View.VISIBLE);
            holder.nameText.setVisibility(View.GONE);
        }else{
            holder.inputEdit.setVisibility(View.GONE);
            holder.nameText.setVisibility(View.VISIBLE);
        }
        // Only the row at position 0 when it is built hides its top divider.
        if (position==0){
            holder.divider.setVisibility(View.GONE);
        }else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        // Origin label: 0 shows self, 1 shows the creator name plus suffix when there is one, and
        // 2 shows the creator name for doctors only; for a patient, color 2 leaves the label as
        // inflated.
        if (isDoctor()) {
            if (bean.getColor()==0){                         //0表示自己
                holder.typeText.setText("自己");
            }else  if (bean.getColor()==2){
                holder.typeText.setText(bean.getCreateUserName());
            }else if (bean.getColor()==1){
                if (!StringUtils.isEmpty(bean.getSuffix())){
                    holder.typeText.setText(bean.getCreateUserName()+bean.getSuffix());
                }else {
                    holder.typeText.setText(bean.getCreateUserName());
                }

            }
        }else {
            if (bean.getColor()==0){                         //0表示自己
                holder.typeText.setText("自己");
            }else if (bean.getColor()==1){
                if (!StringUtils.isEmpty(bean.getSuffix())){
                    holder.typeText.setText(bean.getCreateUserName()+bean.getSuffix());
                }else {
                    holder.typeText.setText(bean.getCreateUserName());
                }

            }
        }

        // The watcher is added after setText above, so filling the initial name does not fire it;
        // each later edit updates the bean and the save button state.
        holder.inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                bean.setAllergyName(s.toString()); //设置过敏史名称
                //调用保存按钮状态刷新
                updateSaveButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

            // Every row starts white, and rows created by the current tid switch to the selector
            // background that marks them as deletable.
            holder.container.setBackgroundColor(this.getResources().getColor(R.color.white));
            String createUserId = bean.getCreateUserId();

            if(!StringUtils.isEmpty(createUserId)&&bean.getCreateUserId().equals(getTid())){
            holder.container.setBackgroundResource(R.drawable.item_bg_selector);
        }
        // A long press offers delete only on rows the current tid created. Unsaved rows are
        // removed from both the list and the layout at once; saved rows are deleted on the server,
        // which then reloads. It returns false so the event is not consumed.
        holder.inputEdit.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                String createUserId = bean.getCreateUserId();
                if(!StringUtils.isEmpty(createUserId)&&bean.getCreateUserId().equals(getTid())){
                    confirmDialog.show(new AllergyMedicineMenuDialog.OnDeleteListener() {
                        @Override
                        public void onDelete() {
                            if(isAdd){ //当前是添加，直接从列表中移除
                                allergyList.remove(bean);
                                listLayout.removeView(convertView);
                                //调用保存按钮状态刷新
                                updateSaveButton();
                            }else{
                                deleteAllergy(bean.getAllergyTid());
                            }
                        }
                    });
                }
                return false;
            }
        });
        // Same delete behavior as the edit field's long press, for presses on the rest of the row.
        holder.container.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                String createUserId = bean.getCreateUserId();
                if(!StringUtils.isEmpty(createUserId)&&bean.getCreateUserId().equals(getTid())){
                    confirmDialog.show(new AllergyMedicineMenuDialog.OnDeleteListener() {
                        @Override
                        public void onDelete() {
                            if(isAdd){ //当前是添加，直接从列表中移除
                                allergyList.remove(bean);
                                listLayout.removeView(convertView);
                                //调用保存按钮状态刷新
                                updateSaveButton();
                            }else{
                                deleteAllergy(bean.getAllergyTid());
                            }
                        }
                    });
                }
                return false;
            }
        });
        return convertView;
    }

    /**
     * Holds a row's views only while createItemView binds them; it is not attached to the row
     * view.
     */
    private class AllergyViewHolder{
        private LinearLayout container;
        public TextView nameText;
        private EditText inputEdit;
        public TextView typeText;
        private View divider;

    }

    /**
     * Asks for confirmation, then deletes the record with the given tid on confirm.
     */
    private void confirmDelete(final String tid){
        commonDialog = DialogHelper.showCloseableDialog(this, "提示", "确定要删除?", false, new DialogListener() {
            @Override
            public void onCancel() {
            }
            @Override
            public void onConfirm() {
                deleteAllergy(tid);
            }
            @Override
            public void onClose() {
            }
        });
        commonDialog.show();
    }

    /**
     * Shows the loading dialog; on success it toasts and reloads page one, and on failure it only
     * hides the dialog.
     */
    private void deleteAllergy(String alleryID){
        showLoadingDialog();
        BaseRequest<AllergyBean> callback = new BaseRequest<AllergyBean>(this) {
            @Override
            public void onSuccess(ResultBaseBean<AllergyBean> result) {
                //隐藏加载框
                dismissLoadingDialog();
                T.showShort(context, "删除成功");
                refresh();
            }

            @Override
            public void onFaild(String code, String msg) {
                //隐藏加载框
                dismissLoadingDialog();
            }
        };
        //生成参数数据集合
        HashMap<String, String> reqParms = new HashMap<String, String>();
        reqParms.put("token", getToken());
        reqParms.put("tid", alleryID);
        //创建请求封装类
        ApiRequest request = new ApiRequest("medicalrecord.allergy.deleteAllergy", reqParms, callback);
        //发送请求
        request.send(this);
    }

    /**
     * 保存过敏史
     * @param allergyName
     * @param patientId
     */
    private void saveAllergy(String allergyName,String patientId,String uid){
        showLoadingDialog();
        BaseRequest<AllergyBean> callback = new BaseRequest<AllergyBean>(this) {
            @Override
            public void onSuccess(ResultBaseBean<AllergyBean> result) {
                //隐藏加载框
                dismissLoadingDialog();
                T.showShort(context, "添加成功");
                ViewStyler.setTextEnabledStyle(contex, tvRight, false);
                refresh();
            }

            @Override
            public void onFaild(String code, String msg) {
                //隐藏加载框
                dismissLoadingDialog();
                T.showShort(contex, msg);
            }
        };
        //生成参数数据集合
        HashMap<String, String> reqParms = new HashMap<String, String>();
        reqParms.put("token", getToken());
        reqParms.put("allergyNameArray", allergyName);
        reqParms.put("patientId", patientId);
        reqParms.put("createUser", "{\"tid\":\""+uid+"\"}");
        //创建请求封装类
        ApiRequest request = new ApiRequest("medicalrecord.allergy.insertAllergy", reqParms, callback);
        //发送请求
        request.send(this);
    }

    /**
     * Resetting to page one means the response clears the list and its views, dropping any unsaved
     * added rows too.
     */
    public void refresh() {
        pageNo = 1;
        loadAllergies(pageNo,pageSize);
    }

    /**
     * 加载下一页
     */
    public void loadNextPage() {
        // The page number advances before the request is sent, and a failed load rolls it back.
        pageNo++;
        loadAllergies(pageNo,pageSize);
    }

}
