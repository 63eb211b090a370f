/*
 * Screen for building or editing a plan package, which is an ordered list of sub-package rows;
 * each row holds an interval and a list of plans. Intent extras supply the illness, stage, project
 * and an optional package tid. onCreate runs findView and then fillData. fillData seeds three
 * empty rows, requests the stage tree and, in edit mode, loads the stored package. subPackageList
 * is shared by PlanItemAdapter, the row click handlers, the week picker, onActivityResult and
 * applySubPackages, and each change is followed by notifyDataSetChanged. Saving validates and
 * builds the payload in buildPackBean, serializes the sub-packages with Gson, then calls
 * createPlan or updatePlan depending on whether packageTid is set.
 */
package com.zalsabex.askdr.common.activity.visit;


import com.zalsabex.askdr.R;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.visit.FormatPackBean;
import com.zalsabex.askdr.common.bean.visit.FormatPackIndexBean;
import com.zalsabex.askdr.common.bean.visit.FormatPackPlanBean;
import com.zalsabex.askdr.common.bean.visit.FormatSubPackBean;
import com.zalsabex.askdr.common.bean.visit.PackageIndexBean;
import com.zalsabex.askdr.common.bean.visit.PackagePlansBean;
import com.zalsabex.askdr.common.bean.visit.PlanPackageBean;
import com.zalsabex.askdr.common.bean.visit.PlanSubPackageBean;
import com.zalsabex.askdr.common.bean.visit.PlanSubPackageDetailBean;
import com.zalsabex.askdr.common.bean.visit.StageLevleBean;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.listener.DialogListener;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.util.DialogHelper;
import com.zalsabex.askdr.common.widget.datepicker.WeekPicker;
import com.zalsabex.askdr.common.widget.datepicker.WeekPickerDialog;
import com.zalsabex.askdr.common.widget.wheelCity.PlanLevelDialog;
import com.zalsabex.askdr.common.widget.wheelCity.PlanLevelDialog.CallBackLevle;
import com.zalsabex.base.utils.KeyBoardUtils;
import com.zalsabex.base.utils.L;
import com.zalsabex.base.utils.SPUtils;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;
import com.zalsabex.base.widget.view.ClearEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewPublishVisitActivity extends BaseActivity implements OnClickListener{

    /**
     * Defaults are replaced in findView by getStringExtra, which returns null when the caller did
     * not supply the extra.
     */
    private String illnessId="";
    private String illnessName="";
    /**
     * Stage id passed in by the caller; it seeds stageId, and a non-empty value makes the stage
     * chooser clickable.
     */
    private String stageText="";
    /**
     * Comma-separated stage names (up to three levels, shallowest first) in raw form; it is handed
     * back to PlanLevelDialog and reformatted for display.
     */
    private String stageNameText="";
    private String patientId;
    private String doctorId;
    private TextView rightButton;
    private View noDataView;

    private LinearLayout visitLayout;
    private ClearEditText visitNameInput;
    private TextView illnessNameView;
    private ImageView downArrow;
    private TextView levelTitleView;
    private View levelLine;
    private LinearLayout levelChooseLayout;
    private TextView levelText;
    
    private ListView visitListView;
    private LinearLayout importLayout;
    
    private TextView delPlanView;
    private View delSpaceView;
    private View delLineView;
    /**
     * Backing list for the ListView, one entry per row. Index 0 is the first visit, whose interval
     * is forced to 0 when saving.
     */
    private ArrayList<PlanSubPackageDetailBean> subPackageList;
    private PlanItemAdapter adapter;

    /**
     * 填充时间
     */
    WeekPickerDialog weekPicker;
    /**
     * Last values reported by the picker's change listener; the confirm handler reads them. If the
     * picker was never moved, confirm uses the starting 1 and "天".
     */
    private int weekNum = 1;
    private String weekUnit = "天";
    /**
     * Row whose interval the week picker edits; the row click handler sets it just before
     * showWeekPicker.
     */
    private int selectedPosition = 0;
    /**
     * Only records the picker's current value; nothing is written to subPackageList until the
     * dialog's confirm button is pressed.
     */
    WeekPicker.OnChangeListener weekChangeListener = new WeekPicker.OnChangeListener()
    {
        @Override
        public void onChange(int num, String unit)
        {
            L.i("num:" + num + "|unit:" + unit);
            weekNum = num;
            weekUnit = unit;
           
        }
    };
    /**
     * Filtered stage tree from loadStages; stays null until a non-empty result arrives, and
     * getStageTid handles the null case.
     */
    private ArrayList<StageLevleBean> stageLevels;
    /**
     * Stage id sent on save; starts as the passed-in stage and is replaced by the level dialog or
     * by applySubPackages.
     */
    private String stageId;
    
    private PlanPackageBean planPackage;
    /**
     * Sent as fkCommonProjectTid only when non-empty.
     */
    private String projectTid;
    
    /**
     * A non-empty value means edit mode: it selects the edit title, loadPackage, updatePlan
     * instead of createPlan, and is the id used by delete.
     */
    private String packageTid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // findView must run before fillData, because fillData attaches the adapter to
        // visitListView, which findView looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_new_publish_visit);
        findView();
        fillData();
    }
    

    @Override
    public void findView() {
        // Reads every launch extra first, because later steps in this method and fillData depend
        // on them.
        Intent getdata = getIntent();
        illnessId = getdata.getStringExtra("INTENT_DATA");
        illnessName = getdata.getStringExtra("INTENT_DATA_SEC");
        stageText = getdata.getStringExtra("INTENT_DATA_THI");
        stageNameText=getdata.getStringExtra("INTENT_DATA_FOR");
        projectTid=getdata.getStringExtra("INTENT_DATA_FIVE");
        planPackage=(PlanPackageBean) getdata.getSerializableExtra("INTENT_DATA_SIX");
        packageTid=getdata.getStringExtra("INTENT_DATA_SEVEN");
        
        
        stageId=stageText;
        // Patient id is read from shared preferences under key "sp17", with "" as the default.
        patientId=(String) SPUtils.get(contex,"sp17", "");
        doctorId=getTid();
        
        rightButton=(TextView) findViewById(R.id.tvRight);
        rightButton.setText("保存");
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(this);
        
        visitLayout = (LinearLayout) findViewById(R.id.llVisit);
        visitNameInput = (ClearEditText) findViewById(R.id.tvInputVisitName);
        levelChooseLayout = (LinearLayout) findViewById(R.id.llChooseLevel);
        levelText = (TextView) findViewById(R.id.tvChooseLevel);
        downArrow = (ImageView) findViewById(R.id.ivDownArrow);
        levelTitleView = (TextView) findViewById(R.id.tvLevelTitle);
        
        illnessNameView=(TextView) findViewById(R.id.tvIllnessName);
        if(!StringUtils.isEmpty(illnessName)){
            illnessNameView.setText(illnessName);
        }
        
        levelLine = findViewById(R.id.vLevelLine);
        visitListView = (ListView) findViewById(R.id.lvVisit);
        noDataView=findViewById(R.id.viewNodata);
        // The footer is added here, before fillData calls setAdapter; older ListView
        // implementations only accept footers added before the adapter is set.
        visitListView.addFooterView(createFooterView());
        
        importLayout = (LinearLayout) findViewById(R.id.llImportVisit);
        importLayout.setOnClickListener(this);
        
        
        // The chooser is clickable only when a stage id was passed; otherwise the label stays as
        // laid out.
        if(!StringUtils.isEmpty(stageText)){
            levelText.setVisibility(View.VISIBLE);
            downArrow.setVisibility(View.VISIBLE);
            levelChooseLayout.setOnClickListener(this);
            if(!StringUtils.isEmpty(stageNameText)){
                levelText.setText(stageNameText);
            }
        }
        // Reformats the raw stage names for the label, overriding the text set above. "A,B,C"
        // becomes "A(B—C)", "A,B" becomes "A(B)" and "A" stays "A". Parts beyond the third are
        // ignored.
        if(!StringUtils.isEmpty(stageNameText)){
            String[] stageNameArr=stageNameText.split(",");
            String stageFir="";
            String stageSec="";
            String stageThi="";
            int stageArrLength=stageNameArr.length;
            for(int i=0;i<stageArrLength;i++){
                if(i==0){
                    stageFir=stageNameArr[0];
                }
                if(i==1){
                    stageSec=stageNameArr[1];
                }
                if(i==2){
                    stageThi=stageNameArr[2];
                }
            }
            
            
            String resultStageName=stageFir;
            if(!StringUtils.isEmpty(stageSec)){
                resultStageName+="(";
                resultStageName+=stageSec;
                if(!StringUtils.isEmpty(stageThi)){    
                    resultStageName+="—";
                    resultStageName+=stageThi;
                }
                resultStageName+=")";
            }
            if(!StringUtils.isEmpty(resultStageName)){
                levelText.setText(resultStageName);
            }
        }
        
        
        
        
    }

    @Override
    public void fillData() {
        // New plans start with three empty type-1 rows, each with an empty plans list, so the user
        // sees three slots to fill.
        subPackageList=new ArrayList<PlanSubPackageDetailBean>();
        adapter=new PlanItemAdapter();
        for(int i=0;i<3;i++){
            ArrayList<PackagePlansBean> plansList=new ArrayList<PackagePlansBean>();
            PlanSubPackageDetailBean detailBean=new PlanSubPackageDetailBean();
            detailBean.setType(1);
            detailBean.setPlans(plansList);
            subPackageList.add(detailBean);
        }
        visitListView.setAdapter(adapter);
        
        
        // Any exception thrown while starting the stage request is ignored, so the title and
        // package loading below still run. Both request callbacks dismiss the loading dialog.
        try {
            showLoadingDialog("正在加载...");
            loadStages(getToken(), illnessId);
            
        } catch (Exception e) {
        }
        if (!StringUtils.isEmpty(packageTid)) {
            setTitle("编辑方案", true);
            loadPackage(packageTid);
        }else{
            setTitle("新建方案", true);
        }
        
        
        
    }

    @Override
    public void onClick(View v) {
        // Handles the save button, footer and header controls by id; the row widgets get their own
        // listeners in getView.
        super.onClick(v);
        if(v.getId()==R.id.tvRight){
            KeyBoardUtils.closeKeyBox(NewPublishVisitActivity.this);
            // A null result means validation failed and buildPackBean has already shown a toast.
            FormatPackBean packBean=buildPackBean();
            if (packBean != null) {
                showLoadingDialog("正在保存...");
                String visitName=visitNameInput.getText().toString().trim();
                // Only the sub-packages go as a JSON string; the other fields are sent as separate
                // request parameters.
                String subPackage=new Gson().toJson(packBean.getSubPackages());
                if (StringUtils.isEmpty(packageTid)) {
                    createPlan(getToken(), visitName,packBean.getPatientId() , packBean.getDoctorId(), packBean.getIllnessId(), packBean.getStageId(),packBean.getStageId(),subPackage);
                }else{
                    updatePlan(getToken(), visitName, packBean.getPatientId(), packBean.getDoctorId(), packBean.getIllnessId(), packBean.getStageId(),packBean.getStageId(),subPackage);
                }
            }
            
        }else if(v.getId()==R.id.ivPublish){
            // Starts the single-visit screen without a row position, so its 1009 result adds a new
            // row at the end.
            Intent publisIntent=new Intent(NewPublishVisitActivity.this,PublishSingleVisitActivity.class);
            publisIntent.putExtra("INTENT_DATA", illnessId);
            publisIntent.putExtra("INTENT_DATA_SEC", 2);
            startActivityForResult(publisIntent,1009);
        }else if(v.getId()==R.id.llChooseLevel){
            // The callback keeps the raw comma form for the next time the dialog opens, shows the
            // display form, and resolves the tid of the deepest chosen level.
            new PlanLevelDialog(this, stageLevels, stageNameText, new CallBackLevle() {
                
                @Override
                public void onChange(String displanName,String realName, int firPos, int secPos, int thirPos) {
                    stageNameText=realName;
                    levelText.setText(displanName);
                    stageId=getStageTid(firPos, secPos, thirPos);
                }
            }).show();
        }else if(v.getId()==R.id.llImportVisit){
            // Import replaces the current rows. A confirmation is asked only if some row after the
            // first has a positive interval, or any row has plans. Example: the three seeded rows
            // (interval 0, empty plans) count as no data, so import opens directly.
            int size=subPackageList.size();
            if(size<=0){
                ActivityNavigator.openImportPlan(contex,planPackage);
            }else{
                boolean isChooseData=false;
                for(int i=0;i<size;i++){
                    PlanSubPackageDetailBean detailBean=subPackageList.get(i);
                    int interval=detailBean.getInterval();
                    ArrayList<PackagePlansBean> itemPlansList=detailBean.getPlans();
                    if((i!=0&&interval>0)||(itemPlansList!=null&&itemPlansList.size()>0)){
                        isChooseData=true;
                    }
                }
                if(isChooseData){
                    DialogHelper.showNamedButtonsDialog(contex, "", "选择导入后\n当前所填写的信息将被替换", false, "取消", true, "确认导入", new DialogListener() {
                        
                        @Override
                        public void onConfirm() {
                            ActivityNavigator.openImportPlan(contex,planPackage);
                        }
                        
                        @Override
                        public void onClose() {
                        }
                        
                        @Override
                        public void onCancel() {
                            
                            
                        }
                    }).show();
                } else{
                    ActivityNavigator.openImportPlan(contex,planPackage);
                }
            }
            
        }else if(v.getId()==R.id.tvDelPlan){
            // The delete control is visible only after loadPackage enables it. An empty packageTid
            // shows a failure toast instead of sending a request.
            DialogHelper.showNamedButtonsDialog(contex, "提示", "确认删除该随访方案？", false, "取消", true, "确定", new DialogListener() {
                
                @Override
                public void onConfirm() {
                    if (!StringUtils.isEmpty(packageTid)) {
                        showLoadingDialog("正在加载...");
                        deletePlan(packageTid);
                    }else{
                        T.showShort(NewPublishVisitActivity.this, "删除失败");
                    }
                }
                
                @Override
                public void onClose() {
                    
                }

                @Override
                public void onCancel() {
                    
                    
                }
            }).show();
            
        }
        
    }

    /**
    * 根据所选的各级位置，取出最深一级阶段的tid
    */
    private String getStageTid(int firPos, int secPos, int thirPos) {
        // Walks the chosen indexes down the tree; each deeper valid index overrides the tid found
        // so far, and -1 means that level was not chosen. An out-of-range index keeps the
        // shallower tid. Example: (1, 0, -1) gives the tid of the first child of the second
        // top-level stage. The result is "" when stageLevels is null or firPos is out of range.
        String stageTid="";
        if(stageLevels==null){
            stageTid="";
        }else{
            int levelSize=stageLevels.size();
            if(firPos<levelSize){
                StageLevleBean levleBean=stageLevels.get(firPos);
                String stageName=levleBean.getStageName();
                int stageSeq=levleBean.getStageSeq();
                stageTid=levleBean.getTid();
                if(secPos!=-1){
                    ArrayList<StageLevleBean> secStageList=levleBean.getStageList();
                    if(secStageList!=null&&secPos<secStageList.size()){
                        StageLevleBean secLevel=secStageList.get(secPos);
                        if(secLevel!=null){
                            secLevel.getStageName();
                            stageTid=secLevel.getTid();
                            if(thirPos!=-1){
                                ArrayList<StageLevleBean> thirdList=secLevel.getStageList();
                                if(thirdList!=null&&thirPos<thirdList.size()){
                                    StageLevleBean thirdLevel=thirdList.get(thirPos);
                                    if(thirdLevel!=null){
                                        stageTid=thirdLevel.getTid();
                                        stageSeq=thirdLevel.getStageSeq();
                                        stageName=thirdLevel.getStageName();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return stageTid;
    }
    
    
    /**
    * 校验填写内容并组装要提交的随访包，校验不通过时返回null
    */
    private FormatPackBean buildPackBean() {
        // Returns null without a message if subPackageList is null. Otherwise it requires a name
        // and then converts each row. Row 0 must have plans, and its interval is sent as 0. A
        // later row must have both a positive interval and plans, or neither; rows with neither
        // are skipped. Example: rows [plans A], [interval 0, no plans], [interval 2, plans B] give
        // two sub-packs, with intervals 0 and 2.
        FormatPackBean bean=null;
        if(subPackageList!=null){
            String visitName=visitNameInput.getText().toString().trim();
            if(StringUtils.isEmpty(visitName)){
                T.showShort(this, "请输入随访包名称");
            }else{
                bean=new FormatPackBean();
                bean.setName(visitName);
                bean.setPatientId(patientId);
                bean.setDoctorId(doctorId);
                bean.setIllnessId(illnessId);
                bean.setStageId(stageId);
                /**********************SubPack*********************************/
                ArrayList<FormatSubPackBean> subPackList=new ArrayList<FormatSubPackBean>();
                int size=subPackageList.size();
                if(size>0){
                    for(int i=0;i<size;i++){
                        FormatSubPackBean subPackBean=new FormatSubPackBean();
                        PlanSubPackageDetailBean detailBean=subPackageList.get(i);
                        int interval=detailBean.getInterval();
                        // The first visit has no previous visit to count from, so any stored
                        // interval is replaced by 0.
                        if(i==0){
                            interval=0;
                        }
                        subPackBean.setInterval(interval);
                        // The interval is a count in the unit stored here (1 for days, 7 for
                        // weeks), not a number of days.
                        subPackBean.setIntervalUnit(detailBean.getIntervalUnit());
                        /********************************Plans*****************************************/
                        ArrayList<FormatPackPlanBean> plansList=new ArrayList<FormatPackPlanBean>();
                        
                        ArrayList<PackagePlansBean> itemPlansList=detailBean.getPlans();
                        // Each of these three checks stops the whole save at the first row that
                        // has only half its data.
                        if((i!=0&&interval<=0)&&(itemPlansList!=null&&itemPlansList.size()>0)){
                            T.showShort(this, "请完善随访信息或随访时间。");
                            return null;
                        }
                        if((i!=0&&interval>0)&&(itemPlansList==null||itemPlansList.size()<=0)){
                            T.showShort(this, "请完善随访信息或随访时间。");
                            return null;
                        }
                        if((i==0)&&(itemPlansList==null||itemPlansList.size()<=0)){
                            T.showShort(this, "请完善随访信息或随访时间。");
                            return null;
                        }
                        // Only rows that passed the checks reach here and are added; empty later
                        // rows leave no entry in the payload.
                        if((i!=0&&interval>0&&itemPlansList!=null&&itemPlansList.size()>0)||(i==0&&itemPlansList!=null&&itemPlansList.size()>0)){
                            int itemPlanSize=itemPlansList.size();
                            for(int j=0;j<itemPlanSize;j++){
                                PackagePlansBean itemplansBean=itemPlansList.get(j);
                                FormatPackPlanBean packPlanBean=new FormatPackPlanBean();
                                // Plan ids come from getTid, which applySubPackages fills from
                                // planId for loaded or imported data.
                                packPlanBean.setPlanId(itemplansBean.getTid());
                                packPlanBean.setPlanName(itemplansBean.getPlanName());
                                packPlanBean.setFeedbackFlag(itemplansBean.getFeedbackFlag());
                                packPlanBean.setLinkUrl(itemplansBean.getLinkUrl());
                                /************************************************Indexs**************************************************/
                                ArrayList<PackageIndexBean> itemIndexBean=itemplansBean.getIndexs();
                                // Only index tid and remark are copied; a null index list leaves
                                // indexs unset on the plan.
                                if(itemIndexBean!=null){
                                    ArrayList<FormatPackIndexBean> packIndexList=new ArrayList<FormatPackIndexBean>();
                                    int itemIndexSize=itemIndexBean.size();
                                    for(int k=0;k<itemIndexSize;k++){
                                        PackageIndexBean itemIndex=itemIndexBean.get(k);
                                        FormatPackIndexBean packIndexBean=new FormatPackIndexBean();
                                        packIndexBean.setIndexId(itemIndex.getTid());
                                        packIndexBean.setRemark(itemIndex.getRemark());
                                        packIndexList.add(packIndexBean);
                                    }
                                    packPlanBean.setIndexs(packIndexList);
                                }
                                plansList.add(packPlanBean);
                            }
                            subPackBean.setPlans(plansList);
                            subPackList.add(subPackBean);
                        }
                    }
                    bean.setSubPackages(subPackList);
                }else{
                    T.showShort(this, "请完善随访信息。");
                    return null;
                }
                
                
            }
        }
        
        return bean;
    }
    
    /*
    * 创建列表底部视图（添加随访、删除方案）
    */
    public View createFooterView(){
        // The delete text, its spacer and its divider start hidden and are kept in fields so
        // loadPackage can reveal them for deletable packages.
        View footerView = getLayoutInflater().inflate(R.layout.view_new_publish_visit_footer, null);
        ImageButton ivAdd = (ImageButton) footerView.findViewById(R.id.ivPublish);
        ivAdd.setOnClickListener(this);
        
        delPlanView=(TextView) footerView.findViewById(R.id.tvDelPlan);
        delPlanView.setOnClickListener(this);
        
        delSpaceView=footerView.findViewById(R.id.vDelSpace);
        delLineView=footerView.findViewById(R.id.vDelLine);
        
        delSpaceView.setVisibility(View.GONE);
        delPlanView.setVisibility(View.GONE);
        delLineView.setVisibility(View.GONE);
        return footerView;
        
    }
    
    /**
     * Rows map one-to-one onto subPackageList. Child views are looked up on every bind, and
     * listeners are replaced each time, so they capture the current position and bean.
     */
    public class PlanItemAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return subPackageList.size();
        }

        @Override
        public Object getItem(int position) {
            return subPackageList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if(convertView==null){
                convertView=getLayoutInflater().inflate(R.layout.view_new_plan_item, null);
            }
            LinearLayout llSetDay=(LinearLayout) convertView.findViewById(R.id.llSetDay);
            RelativeLayout rlChecked=(RelativeLayout) convertView.findViewById(R.id.rlChecked);
            ImageView ivCheck=(ImageView) convertView.findViewById(R.id.ivCheck);
            ImageView ivDownArrow=(ImageView) convertView.findViewById(R.id.ivDownArrow);
            TextView tvSetDay=(TextView) convertView.findViewById(R.id.tvSetDay);
            View vNormalLine=convertView.findViewById(R.id.vNormalLine);
            View vLastLine=convertView.findViewById(R.id.vLastLine);
            
            TextView tvContent=(TextView) convertView.findViewById(R.id.tvContent);
            // The last row uses a different divider from the rows above it.
            if(position==subPackageList.size()-1){
                vLastLine.setVisibility(View.VISIBLE);
                vNormalLine.setVisibility(View.GONE);
            }else{
                vLastLine.setVisibility(View.GONE);
                vNormalLine.setVisibility(View.VISIBLE);
            }
            
            final StringBuffer content=new StringBuffer();
            final PlanSubPackageDetailBean bean=subPackageList.get(position);
            if(bean!=null){
                int interval=bean.getInterval();
                int intervalUnit=bean.getIntervalUnit();
                int num=bean.getNum();
                String unit=bean.getUnit();
                String dateIndex="";
                // Row 0 is labelled as the first visit and hides its arrow, because its interval
                // cannot be edited. Later rows show "?" for interval -1; otherwise they show weeks
                // when the unit is 7 and days when it is not. Example: interval 3, unit 7 shows
                // "距上次3周".
                if(position==0){
                    dateIndex="首次";
                    ivDownArrow.setVisibility(View.INVISIBLE);
                }else{
                    ivDownArrow.setVisibility(View.VISIBLE);
                    if(interval==-1){
                        dateIndex="距上次?周";
                    } else if(intervalUnit==7){
                        dateIndex="距上次"+interval+"周";
                    }else{
                        dateIndex="距上次"+interval+"天";
                    }
                }
                tvSetDay.setText(dateIndex);
                ivCheck.setBackgroundResource(R.drawable.ic_medical_del_selector);
                // Removes the entry at the position captured at bind time; notifyDataSetChanged
                // rebinds, so the remaining rows pick up their new positions. Removing row 0 makes
                // the next row the first one, and its interval is then ignored on save.
                rlChecked.setOnClickListener(new OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        subPackageList.remove(position);
                        adapter.notifyDataSetChanged();
                    }
                });
                // Plan names are joined with "、" to form the row summary; an empty summary shows
                // the placeholder text instead.
                List<PackagePlansBean> planList=bean.getPlans();
                if(planList!=null){
                    int planSize=planList.size();
                    for(int i=0;i<planSize;i++){
                        PackagePlansBean plan=planList.get(i);
                        if(plan!=null){
                            content.append(plan.getPlanName());
                            if(i!=planSize-1){
                                content.append("、");
                            }
                        }
                    }
                    
                }
            }
            if(!StringUtils.isEmpty(content.toString())){
                tvContent.setText(content.toString());
                tvContent.setTextColor(getResources().getColor(R.color.black_text));
            }else{
                tvContent.setText(getResources().getString(R.string.nor_publish_info));
                tvContent.setTextColor(getResources().getColor(R.color.dark_text));
            }
            
            // A row that has plans opens the detail screen (request 1103). An empty row opens the
            // single-visit picker (request 1009). Both pass the row position, so the result
            // replaces that row's plans.
            tvContent.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    if(!StringUtils.isEmpty(content.toString())){
                        Intent intent=new Intent(NewPublishVisitActivity.this, PublishInfoActivity.class);
                        intent.putExtra("INTENT_DATA", bean.getPlans());
                        intent.putExtra("INTENT_DATA_SEC", illnessId);
                        String visitTime=bean.getYear()+"年"+bean.getMonth()+"月"+bean.getDay()+"日";
                        intent.putExtra("INTENT_DATA_THI", visitTime);
                        intent.putExtra("INTENT_DATA_FOR", position);
                        intent.putExtra("INTENT_DATA_FIVE", 1);
                        startActivityForResult(intent,1103);
                    }else{
                        Intent publisIntent=new Intent(NewPublishVisitActivity.this,PublishSingleVisitActivity.class);
                        publisIntent.putExtra("INTENT_DATA", illnessId);
                        publisIntent.putExtra("INTENT_DATA_SEC", 2);
                        publisIntent.putExtra("INTENT_DATA_THI", position);
                        startActivityForResult(publisIntent,1009);
                    }
                }
            });
            // Interval editing is only offered for rows after the first.
            llSetDay.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    if(position!=0){
                        selectedPosition=position;
                        showWeekPicker();
                    }
                }
            });
            
            
            return convertView;
        }
        
    }

    private void showWeekPicker() {
        // The dialog is built once and reused, but its listeners are set again on every show.
        if (weekPicker == null) {
            weekPicker = new WeekPickerDialog(contex, weekChangeListener);
        }
        // Confirm stores the picked count as the interval and sets the unit to 7 for "周",
        // otherwise 1. Example: 2 and "周" give interval 2 with unit 7, shown as "距上次2周". The
        // position check covers rows removed since the picker opened.
        weekPicker.setConfirmClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                int visitSize=subPackageList.size();
                if(selectedPosition<visitSize){
                    int day=weekNum;
                    int intervalUnit=1;
                    subPackageList.get(selectedPosition).setNum(weekNum);
                    subPackageList.get(selectedPosition).setUnit(weekUnit);
                    if("周".equals(weekUnit)){
                        day=weekNum*7;
                        intervalUnit=7;
                    }
                    subPackageList.get(selectedPosition).setInterval(weekNum);
                    subPackageList.get(selectedPosition).setIntervalUnit(intervalUnit);
                    
                    adapter.notifyDataSetChanged();
                }
                weekPicker.dismiss();
            }
        });

        weekPicker.setCancelClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                weekPicker.dismiss();
            }
        });

        weekPicker.show();
    }
    
    
    

    public void loadStages(String token,String fkIllnessId){
        // The request is flagged as list data, so rows arrive through getDataList. On failure or
        // an empty result, stageLevels keeps its earlier value (null at first).
        BaseRequest<StageLevleBean> callback = new BaseRequest<StageLevleBean>(contex) {

            @Override
            public void onSuccess(ResultBaseBean<StageLevleBean> result) {
                dismissLoadingDialog();
                if (result != null) {
                    ArrayList<StageLevleBean> stageList = result.getDataList();
                    if (stageList != null && stageList.size() > 0) {
                        stageLevels = new ArrayList<StageLevleBean>();
                        int size = stageList.size();
                        for (int i = 0; i < size; i++) {
                            StageLevleBean levleBean = stageList.get(i);
                            if(levleBean!=null){
                                String tid = levleBean.getTid();
                                String stageName = levleBean.getStageName();
                                // Stages with tid RELAPSE or DEAD, and the stage named "治疗结束", are
                                // kept out of the choices offered by the level dialog.
                                if(!tid.equals("RELAPSE")&&!tid.equals("DEAD")&&!"治疗结束".equals(stageName)){
                                    stageLevels.add(levleBean);
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onFaild(String code, String msg) {
                dismissLoadingDialog();
            }
        };
        callback.isListData();
        HashMap<String, String> reqParms = new HashMap<String, String>();
        // The token parameter is taken from getToken() here.
        reqParms.put("token", getToken());
        reqParms.put("fkIllnessId", fkIllnessId);
        new ApiRequest("plan.findTreatmentStage", reqParms, callback).send(contex);
    }
    
    
    
    /**
    * 描述：创建方案
    */
    public void createPlan(String token,String name,String patientId,String doctorId,String illnessId,String stageID, String changeStage,String subPackages){
        // On success the screen returns RESULT_OK and closes. On failure only the loading dialog
        // is dismissed, and the entered data stays on screen.
        BaseRequest<Object> callback = new BaseRequest<Object>(contex) {

            @Override
            public void onSuccess(ResultBaseBean<Object> result) {
                dismissLoadingDialog();
                T.showShort(NewPublishVisitActivity.this, "保存成功");
                NewPublishVisitActivity.this.setResult(Activity.RESULT_OK);
                NewPublishVisitActivity.this.finish();
            }

            @Override
            public void onFaild(String code, String msg) {
                dismissLoadingDialog();
            }
        };
        HashMap<String, String> reqParms = new HashMap<String, String>();
        // The request sends patientId as "" and changeStage as "0", and adds fkCommonProjectTid
        // only when projectTid is set.
        reqParms.put("token", getToken());
        reqParms.put("name", name);
        reqParms.put("patientId", "");
        reqParms.put("doctorId", doctorId);
        reqParms.put("illnessId", illnessId);
        reqParms.put("stageId", stageID);
        reqParms.put("changeStage", "0");
        if(!StringUtils.isEmpty(projectTid)){
            reqParms.put("fkCommonProjectTid", projectTid);
        }
        reqParms.put("subPackages", subPackages);
       
        new ApiRequest("plan.createPackage", reqParms, callback).send(contex);
    }
    
    /**
    * 描述：编辑方案
    */
    public void updatePlan(String token,String name,String patientId,String doctorId,String illnessId,String stageID, String changeStage,String subPackages){
        // Same flow as createPlan, but sent to the update endpoint with tid set to packageTid.
        BaseRequest<Object> callback = new BaseRequest<Object>(contex) {

            @Override
            public void onSuccess(ResultBaseBean<Object> result) {
                dismissLoadingDialog();
                T.showShort(NewPublishVisitActivity.this, "修改成功");
                NewPublishVisitActivity.this.setResult(Activity.RESULT_OK);
                NewPublishVisitActivity.this.finish();
            }

            @Override
            public void onFaild(String code, String msg) {
                dismissLoadingDialog();
            }
        };
        HashMap<String, String> reqParms = new HashMap<String, String>();
        reqParms.put("token", getToken());
        reqParms.put("name", name);
        reqParms.put("patientId", "");
        reqParms.put("doctorId", doctorId);
        reqParms.put("illnessId", illnessId);
        reqParms.put("stageId", stageID);
        reqParms.put("tid", packageTid);
        reqParms.put("changeStage", "0");
        if(!StringUtils.isEmpty(projectTid)){
            reqParms.put("fkCommonProjectTid", projectTid);
        }
        reqParms.put("subPackages", subPackages);
       
        new ApiRequest("plan.updatePlanPackage", reqParms, callback).send(contex);
    }
    
    /**
     * 描述：删除
     */
    public void deletePlan(String packageId){
        // Returns RESULT_OK with INTENT_DATA_TYPE 2004, which lets the caller tell a deletion
        // apart from a save (a save returns no data).
        BaseRequest<Object> callback = new BaseRequest<Object>(contex) {

            @Override
            public void onSuccess(ResultBaseBean<Object> result) {
                dismissLoadingDialog();
                Intent intent=new Intent();
                intent.putExtra("INTENT_DATA_TYPE", 2004);
                NewPublishVisitActivity.this.setResult(Activity.RESULT_OK,intent);
                NewPublishVisitActivity.this.finish();
                
            }

            @Override
            public void onFaild(String code, String msg) {
                dismissLoadingDialog();
                
            }
        };
        HashMap<String, String> reqParms = new HashMap<String, String>();
        reqParms.put("token", getToken());
        reqParms.put("packageId", packageId);
        
        new ApiRequest("plan.deletePlanPackage", reqParms, callback).send(contex);
    }
    /**
    * 描述：加载套餐详情
    */
    public void loadPackage(String tid){
        // Fetches the stored package and rebuilds the rows. It fills the name field, marks every
        // plan and index as checked, and concatenates the sub-packages of all returned packages.
        // The stage of the last package is passed on.
        showLoadingDialog();
        BaseRequest<PlanSubPackageBean> callback = new BaseRequest<PlanSubPackageBean>(contex) {
            
            @Override
            public void onSuccess(ResultBaseBean<PlanSubPackageBean> resultParent) {
                dismissLoadingDialog();
                if (resultParent != null) {
                    String stageID="";
                    String stageName="";
                    ArrayList<PlanSubPackageDetailBean> packDetailList = new ArrayList<PlanSubPackageDetailBean>();
                    ArrayList<PlanSubPackageBean> result=resultParent.getDataList();
                    if(result!=null&&result.size()>0){
                        
                        for(int i=0;i<result.size();i++){
                            PlanSubPackageBean packageBean=result.get(i);
                            if(packageBean!=null){
                                
                                stageID=packageBean.getStageId();
                                stageName=packageBean.getStageName();
                                String packageName=packageBean.getName();
                                String projectName=packageBean.getProjectName();
                                int defaultPackage=packageBean.getDefaultPackage();
                                // Delete is offered only when defaultPackage is neither 1 nor -1
                                // and the package has no project name.
                                if(defaultPackage!=1&&defaultPackage!=-1&&StringUtils.isEmpty(projectName)){
                                    delPlanView.setVisibility(View.VISIBLE);
                                    delSpaceView.setVisibility(View.VISIBLE);
                                    delLineView.setVisibility(View.VISIBLE);
                                   
                                }
                                if(!StringUtils.isEmpty(packageName)){
                                    visitNameInput.setText(packageName);
                                    visitNameInput.setSelectionEnd();
                                    
                                }
                                
                                ArrayList<PlanSubPackageDetailBean> detailList=packageBean.getSubPackages();
                                if(detailList!=null&&detailList.size()>0){
                                    
                                    for(int j=0;j<detailList.size();j++){
                                        PlanSubPackageDetailBean subPackageBean=detailList.get(j);
                                        
                                        ArrayList<PackagePlansBean> planList=subPackageBean.getPlans();
                                        
                                        if(planList!=null&&planList.size()>0){
                                            for(int k=0;k<planList.size();k++){
                                                PackagePlansBean plansBean=planList.get(k);
                                                if(plansBean!=null){
                                                    // This is the same object as plansBean, reached
                                                    // through the list indexes.
                                                    detailList.get(j).getPlans().get(k).setIsChecked(true);   
                                                    ArrayList<PackageIndexBean> indexList=plansBean.getIndexs();
                                                    if(indexList!=null&&indexList.size()>0){
                                                        for(int l=0;l<indexList.size();l++){
                                                            detailList.get(j).getPlans().get(k).getIndexs().get(l).setIsChecked(true);
                                                        }
                                                    }
                                                }
                                            }
                                            
                                        }
                                    }
                                    packDetailList.addAll(detailList);
                                }
                                
                                
                            }
                        }
                    }
                    
                    
                    // An empty collected list is ignored by applySubPackages, so the three seeded
                    // rows remain in that case.
                    applySubPackages(packDetailList, stageID, stageName);
                    
                    
                }
            }
            
            @Override
            public void onFaild(String code, String msg) {
                dismissLoadingDialog();
            }
        };
        callback.isListData();
        HashMap<String, String> reqParms = new HashMap<>();
        reqParms.put("token", getToken());
        reqParms.put("tid", tid);
        new ApiRequest("plan.findPackage", reqParms, callback).send(contex);
        
    }
    
    
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored.
        if(resultCode==Activity.RESULT_OK){
            if(requestCode==1009){
                // A position of -1 (or out of range) means the picker was opened from the footer,
                // so a new row is appended. A valid position replaces that row's plans.
                ArrayList<PackagePlansBean> plansList=(ArrayList<PackagePlansBean>) data.getSerializableExtra("INTENT_DATA");  
                int pos=data.getIntExtra("INTENT_DATA_SEC", -1);
                if(plansList!=null){
                    if(pos!=-1&&pos<subPackageList.size()){
                        subPackageList.get(pos).setPlans(plansList);
                        adapter.notifyDataSetChanged();
                    }else{
                        PlanSubPackageDetailBean detailBean=new PlanSubPackageDetailBean();
                        detailBean.setType(1);
                        detailBean.setPlans(plansList);
                        detailBean.setIsChecked(true);
                        subPackageList.add(detailBean);
                        adapter.notifyDataSetChanged();
                    }
                }
                
            }else if(requestCode==1103){
                // Plans edited in the detail screen replace the row's plans only when a valid
                // position comes back.
                ArrayList<PackagePlansBean> planResult=(ArrayList<PackagePlansBean>) data.getSerializableExtra("INTENT_DATA");  
                
                int pos=data.getIntExtra("INTENT_DATA_SEC", -1);
                if(planResult!=null&&pos!=-1&&pos<subPackageList.size()){
                    subPackageList.get(pos).setPlans(planResult);
                    adapter.notifyDataSetChanged();
                }
                
            }else if(requestCode==8010){
                
                // These locals shadow the fields of the same names; applySubPackages writes the
                // fields through this.
                ArrayList<PlanSubPackageDetailBean> subPackageList=(ArrayList<PlanSubPackageDetailBean>) data.getSerializableExtra("INTENT_DATA");
                String stageId=data.getStringExtra("INTENT_DATA_SEC");
                String stateNameIntent=data.getStringExtra("INTENT_DATA_THI");
                applySubPackages(subPackageList, stageId, stateNameIntent);
                
                
            }
            
        }
        
        
    }
    
    
    
    public void applySubPackages(ArrayList<PlanSubPackageDetailBean> subPackageList,String stageId,String stateNameIntent){
        // A null or empty input leaves the current rows and stage untouched.
        if(subPackageList!=null&&subPackageList.size()>0){
            // Callers pass a separate list, so clearing the field does not empty the input before
            // it is copied.
            this.subPackageList.clear();
            for(int j=0;j<subPackageList.size();j++){
                PlanSubPackageDetailBean detailBean=subPackageList.get(j);
                
                ArrayList<PackagePlansBean> plansList=detailBean.getPlans();
                for(int k=0;k<plansList.size();k++){
                    // Server and import data carry planId and indexId, while buildPackBean reads
                    // getTid, so the ids are copied across before saving.
                    plansList.get(k).setTid(plansList.get(k).getPlanId());
                    PackagePlansBean plansBean=plansList.get(k);
                    if(plansBean!=null){
                        ArrayList<PackageIndexBean> indexList=plansBean.getIndexs();
                        if(indexList!=null&&indexList.size()>0){
                            for(int l=0;l<indexList.size();l++){
                                indexList.get(l).setTid(indexList.get(l).getIndexId()); 
                            }
                        }
                    }
                    
                }
                
            }
            
            this.subPackageList.addAll(subPackageList);
            adapter.notifyDataSetChanged();
            // The stage is replaced only when both an id and a name are supplied. The label then
            // gets the same formatting as in findView; for example, "A,B" shows as "A(B)".
            if(!StringUtils.isEmpty(stageId)&&!StringUtils.isEmpty(stateNameIntent)){
               this.stageId=stageId;
               this.stageNameText=stateNameIntent;
               String[] stageNameArr=stateNameIntent.split(",");
               String stageFir="";
               String stageSec="";
               String stageThi="";
               int stageArrLength=stageNameArr.length;
               for(int i=0;i<stageArrLength;i++){
                   if(i==0){
                       stageFir=stageNameArr[0];
                   }
                   if(i==1){
                       stageSec=stageNameArr[1];
                   }
                   if(i==2){
                       stageThi=stageNameArr[2];
                   }
               }
               
               
               String resultStageName=stageFir;
               if(!StringUtils.isEmpty(stageSec)){
                   resultStageName+="(";
                   resultStageName+=stageSec;
                   if(!StringUtils.isEmpty(stageThi)){    
                       resultStageName+="—";
                       resultStageName+=stageThi;
                   }
                   resultStageName+=")";
               }
               if(!StringUtils.isEmpty(resultStageName)){
                   levelText.setText(resultStageName);
               } 
            }
            
        }
        
    }
    
   
    
}
