/*
 * Lets the user tick illnesses from a list fetched from the server, then returns the ticked ones
 * to the calling activity. onCreate reads the caller's earlier picks from the intent. findView
 * then wires row clicks, and fillData starts the request and fills the department header. When a
 * non-empty list arrives, markPriorPicks sets the check flag on matching beans before the adapter
 * is attached. From then on, each bean's check flag is the shared state: clicks toggle it, rows
 * draw from it, hasCheckedIllness reads it to style the 完成 button, and submitSelection collects
 * the flagged beans into the result intent.
 */
package com.zalsabex.askdr.common.activity.faq.newfaq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.contacts.PatientIllBean;
import com.zalsabex.askdr.common.bean.contacts.PatientIllnessStageBean;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.util.ChatDbUtils;
import com.zalsabex.askdr.common.util.ViewStyler;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;

import de.greenrobot.dao.greendb.dao.DeptDB;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectIllnessActivity extends  BaseActivity{
    
    private TextView departNameView;
    private ListView illnessListView;
    private IllnessAdapter illnessAdapter;
    /**
     * Rows as returned by the server. This stays null until a successful, non-empty response, and
     * the adapter, the click handler and both scans index into it by list position.
     */
    private ArrayList<PatientIllnessStageBean> illnessStages;
    
    /**
     * The caller's earlier picks. markPriorPicks sets this to null once they have been applied to
     * the loaded rows.
     */
    private List<PatientIllBean> selectedIllnesses;
    
    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_illness);
        // The caller's previous picks, which may be null. They are matched against the loaded list
        // once it arrives rather than here.
        selectedIllnesses = (List<PatientIllBean>) getIntent().getSerializableExtra("INTENT_DATA");
        findView();
        fillData();
    }
    
    @Override
    protected void findView() {
        departNameView = (TextView) findViewById(R.id.tvDepartName);
        illnessListView = (ListView) findViewById(R.id.lvIllness);
        illnessListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // The tick image is shown or hidden on the clicked row directly, without redrawing
                // the list. getView reads the same bean flag, so a row scrolled away and back
                // shows the right state.
                ImageView ivState = (ImageView) view.findViewById(R.id.ivState);
                PatientIllBean illness = illnessStages.get(position).getIllnessDto();
                if(illness.isCheck()){
                    illness.setCheck(false);
                    ivState.setVisibility(View.INVISIBLE);
                }else{
                    illness.setCheck(true);
                    ivState.setVisibility(View.VISIBLE);
                }
                // Refreshes the 完成 button style from a full scan of the flags; for example,
                // unticking the only ticked row makes hasCheckedIllness return false.
                ViewStyler.setTextEnabledStyle(SelectIllnessActivity.this, tvRight, hasCheckedIllness());
            }
        });
    }

    @Override
    protected void fillData() {
        // Started before the title and header are set up; onSuccess later fills illnessStages and
        // attaches the adapter.
        loadIllnessList();
        setTitle("选择疾病", true);
        setTvRight("完成", true);
        // The header is set only when the user is logged in, has a non-empty department id, that
        // id yields a DeptDB record with a name, and the user's own department name is non-empty.
        // For record name A and department name B it reads "A | B | 疾病"; in any other case the
        // TextView keeps its layout text.
        if(isLogin()&&loginInfoBean!=null){
            String departName = loginInfoBean.getUserInfo().getDepartName();
            String departId = loginInfoBean.getUserInfo().getFkDeptTid();
            if(!StringUtils.isEmpty(departId)){
                DeptDB deptDB = ChatDbUtils.getParentDept(this, departId);
                if(deptDB != null && !StringUtils.isEmpty(deptDB.getDepartment_name())){ 
                    String firstDepart = deptDB.getDepartment_name();
                    if(!StringUtils.isEmpty(departName)){
                        departNameView.setText(firstDepart + " | " + departName + " | 疾病");
                    }
                }
            }
        }
        // Until the list has loaded, illnessStages is null, so this gives false and the button
        // starts in its disabled style.
        ViewStyler.setTextEnabledStyle(this, tvRight, hasCheckedIllness());
    }
    
    
    /**
     * 获取疾病列表
     */
    private void loadIllnessList() {
        // Both callbacks dismiss this dialog, so it closes whether the request succeeds or fails.
        showLoadingDialog();
        BaseRequest<PatientIllnessStageBean> callback = new BaseRequest<PatientIllnessStageBean>(
                this) {
            @Override
            public void onSuccess(
                    ResultBaseBean<PatientIllnessStageBean> result) {
                SelectIllnessActivity.this.dismissLoadingDialog();
                // Only code "0000" counts as success. Any other code, or an empty list, closes the
                // dialog with no message and leaves the adapter unset.
                if (result != null && result.getCode().toString().trim().equals("0000")) {
                    illnessStages = result
                            .getDataList();
                    if(illnessStages!=null&&illnessStages.size()>0){
                        // Prior picks must be marked before the adapter is created so that the
                        // first draw already shows their ticks.
                        markPriorPicks();
                        illnessAdapter = new IllnessAdapter();
                        illnessListView.setAdapter(illnessAdapter);
                    }
                }
            }

            @Override
            public void onFaild(String code, String msg) {
                SelectIllnessActivity.this.dismissLoadingDialog();
                // On failure the server's message appears in a short toast and the list stays as
                // it was.
                T.showShort(SelectIllnessActivity.this.contex, msg);
            }
        };
        callback.isListData();
        HashMap<String, String> reqParms = new HashMap<String, String>();
        reqParms.put("token", getToken());
        // Page 1 with a page size of 10000 fetches the whole list in one response; nothing here
        // asks for further pages.
        reqParms.put("pageNo", String.valueOf(1));
        reqParms.put("pageSize", String.valueOf(10000));
        new ApiRequest("order.doctorServiceIllness.getDoctorIllnessList", reqParms, callback).send(this);
    }
    
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // BaseActivity's onClick runs first; any id other than tvRight gets no further handling
        // here.
        if(id == R.id.tvRight){
            submitSelection();
        }
    }

    /**
     * 提交选择
     */
    private void submitSelection() {
        // Scans the whole list, not just the visible rows. Pre-selected items were marked checked
        // when the list loaded.
        List<PatientIllBean> illBeanList = new ArrayList<PatientIllBean>();
        if(illnessStages!=null&&illnessStages.size()>0){
            for (int i = 0; i < illnessStages.size(); i++) {
                PatientIllBean illness = illnessStages.get(i).getIllnessDto();
                // Collects the row beans themselves, in list order.
                if(illness.isCheck()){
                   illBeanList.add(illness); 
                }
            }
        }
        // The result is sent with RESULT_OK even when no row is ticked, in which case the list is
        // empty. It uses the same INTENT_DATA key under which the caller passed its earlier picks.
        Intent data = new Intent();
        data.putExtra("INTENT_DATA", (Serializable)illBeanList);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    /**
     * Marks the caller's previous picks as checked in the loaded list, then clears them.
     */
    private void markPriorPicks() {
        if(selectedIllnesses==null){
            return;
        }
        // For example, a pick whose fkIllTid is empty and whose tid is "7" ticks the row whose
        // fkIllTid is "7". Picks that match no row are dropped, and several picks matching one row
        // just set the same flag again.
        for (PatientIllnessStageBean stage : illnessStages) {
            PatientIllBean illness = stage.getIllnessDto();
            // Rows without an illness bean are skipped here; getView draws them with no name set
            // and no tick.
            if(illness==null){
                continue;
            }
            for (PatientIllBean picked : selectedIllnesses) {
                String key = StringUtils.isEmpty(picked.getFkIllTid()) ? picked.getTid() : picked.getFkIllTid();
                if(illness.getFkIllTid().equals(key)){
                    illness.setCheck(true);
                }
            }
        }
        selectedIllnesses = null;
    }

    /**
     * 是否已经选中了疾病
     */
    private boolean hasCheckedIllness() {
        // Stops at the first ticked row, and returns false for a missing or empty list.
        if(illnessStages!=null&&illnessStages.size()>0){
            for (int i = 0; i < illnessStages.size(); i++) {
                PatientIllBean illness = illnessStages.get(i).getIllnessDto();
                if(illness.isCheck()){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Holds the four child views of one inflated row, kept in the row's tag, so a recycled row
     * does not look them up again.
     */
    class ViewHolder{
        private LinearLayout illnessLayout;
        private TextView nameView;
        private ImageView stateView;
        private View dividerView;
    }
    
    /**
     * Created only after a non-empty list has loaded, so illnessStages is non-null whenever these
     * methods run. Positions map one to one onto that list.
     */
    private class IllnessAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return illnessStages.size();
        }

        @Override
        public Object getItem(int position) {
            return illnessStages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        
        @Override
        public View  getView(final int position, View view, ViewGroup parent) {
            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(SelectIllnessActivity.this).inflate(
                        R.layout.listitem_select_illness, null);
                holder.illnessLayout =(LinearLayout) view.findViewById(R.id.llIllness);
                holder.nameView = (TextView) view.findViewById(R.id.tvIllnessName);
                holder.stateView = (ImageView) view.findViewById(R.id.ivState);
                holder.dividerView = view.findViewById(R.id.vLine);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Recycled rows keep the divider and tick state of the row they last showed, so both
            // are reset before this row's state is applied. The last row then hides its divider.
            holder.dividerView.setVisibility(View.VISIBLE);
            if(position == illnessStages.size()-1){
                holder.dividerView.setVisibility(View.INVISIBLE);
            }
            holder.stateView.setVisibility(View.INVISIBLE);
            PatientIllBean illness = illnessStages.get(position).getIllnessDto();
            if(illness!=null){
                // An empty name leaves the TextView's text as it was.
                if(!StringUtils.isEmpty(illness.getIllnessName())){
                    holder.nameView.setText(illness.getIllnessName());
                }
                if(illness.isCheck()){
                    holder.stateView.setVisibility(View.VISIBLE);
                }
                // Caller picks are matched by fkIllTid when it is non-empty, and otherwise by tid,
                // in both cases against this row's fkIllTid. A match sets the bean's flag as well
                // as the tick, so later scans see it. The picks are applied and cleared when the
                // list loads, so a row unticked later stays unticked when drawn again.
                if(selectedIllnesses!=null&&selectedIllnesses.size()>0){
                    for (int i = 0; i < selectedIllnesses.size(); i++) {
                        String fkIllTid = selectedIllnesses.get(i).getFkIllTid();
                        String tid = selectedIllnesses.get(i).getTid();
                        if(!StringUtils.isEmpty(fkIllTid)){
                            if(illness.getFkIllTid().equals(fkIllTid)){
                                holder.stateView.setVisibility(View.VISIBLE);
                                illness.setCheck(true);
                                }
                            }else{
                                if(illness.getFkIllTid().equals(tid)){
                                    holder.stateView.setVisibility(View.VISIBLE);
                                    illness.setCheck(true);
                                }
                            }
                    }
                }
            }
            return view;
        }
        
    }
}
