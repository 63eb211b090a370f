/*
 * Shows the details of one follow-up plan scheme and lets the caller import it. The id, illness
 * name and plan name arrive as intent extras, and a single "plan.findPackage" request is sent to
 * load the scheme. Its response fills the project and stage labels and appends the visit packages
 * to a list that the inner adapter reads directly. Unless the screen was opened read-only, the
 * right title button returns that list and the stage id and name to the caller with RESULT_OK.
 */
package com.zalsabex.askdr.common.activity.visit;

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
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.visit.PackagePlansBean;
import com.zalsabex.askdr.common.bean.visit.PlanSubPackageBean;
import com.zalsabex.askdr.common.bean.visit.PlanSubPackageDetailBean;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 查看方案详情（随访计划方案）
 */

public class CheckPlanDetailActivity extends BaseActivity {


    private LinearLayout chooseLevelLayout;
    private TextView visitNameView;

    private LinearLayout projectNameLayout;//项目名
    private TextView projectNameView;
    private View projectLineView;
    private TextView illnessNameView;
    private TextView chooseLevelView;//层级
    private ImageView downArrowView;

    private LinearLayout visitLayout;
    private ListView planItemListView;

    /**
     * Sent as the "tid" parameter of the detail request.
     */
    private String visitId;
    private String illnessName;//疾病名
    /**
     * Both stage fields stay null until a successful response sets them, so an early import
     * returns null for them.
     */
    private String stageId;//阶段id
    private String stageName;//阶段名称
    private String visitName;//随访计划名称

    private PlanDetailAdapter planAdapter;
    /**
     * The same instance is handed to the adapter, so appending to it and calling
     * notifyDataSetChanged is enough to refresh the list.
     */
    private ArrayList<PlanSubPackageDetailBean> subPackages; //每次随访间隔
    /**
     * When true, the import button is not shown.
     */
    private boolean readOnly = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_plan_detail);

        // The four extras use the shared INTENT_DATA… keys; a missing boolean extra defaults to
        // false, which means import is allowed.
        illnessName = getIntent().getStringExtra("INTENT_DATA");
        visitId = getIntent().getStringExtra("INTENT_DATA_SEC");
        visitName = getIntent().getStringExtra("INTENT_DATA_THI");
        readOnly = getIntent().getBooleanExtra("INTENT_DATA_FOR", false);

        // findView must run first because fillData and the request callback write into these
        // views.
        findView();
        fillData();
    }


    @Override
    protected void findView() {
        chooseLevelLayout = (LinearLayout) findViewById(R.id.llChooseLevel);
        visitNameView = (TextView) findViewById(R.id.tvVisitName);

        projectNameLayout = (LinearLayout) findViewById(R.id.llProjectName);
        projectNameView = (TextView) findViewById(R.id.tvProjectName);
        projectLineView = findViewById(R.id.vProjectLine);

        illnessNameView = (TextView) findViewById(R.id.tvIllnessName);
        chooseLevelView = (TextView) findViewById(R.id.tvChooseLevel);
        downArrowView = (ImageView) findViewById(R.id.ivDownArrow);

        visitLayout = (LinearLayout) findViewById(R.id.llVisit);
        planItemListView = (ListView) findViewById(R.id.lvPlanItem);


        // The arrow is always hidden here; the level text is only displayed on this screen.
        downArrowView.setVisibility(View.GONE);
    }

    @Override
    protected void fillData() {
        setTitle("查看方案",true);
        // The right button gets its click listener below whether or not the import label was set.
        if(!readOnly){
            setTvRight("导入",true);
        }
        tvRight.setOnClickListener(this);
        if (!StringUtils.isEmpty(visitName)) {
            visitNameView.setText(visitName);
        }
        if (!StringUtils.isEmpty(illnessName)) {
            illnessNameView.setText(illnessName);
        }
        // The list starts empty, so the ListView shows no rows until the response arrives.
        subPackages = new ArrayList<PlanSubPackageDetailBean>();
        planAdapter = new PlanDetailAdapter(subPackages);
        planItemListView.setAdapter(planAdapter);
        loadPlanDetail(visitId);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The extras are whatever the load has filled in so far; before the response arrives the
        // list is empty.
        if (v.getId() == R.id.tvRight) {
            //点击导入，交给上个界面回调
            Intent intent = new Intent();
            intent.putExtra("INTENT_DATA", subPackages);
            intent.putExtra("INTENT_DATA_SEC", stageId);
            intent.putExtra("INTENT_DATA_THI", stageName);
            setResult(RESULT_OK, intent);
            finish();
        }
    }


    /**
     * 获取随访方案详情
     */
    public void loadPlanDetail(String tid) {

        showLoadingDialog();
        // Every response path closes the loading dialog that was opened just before.
        BaseRequest<PlanSubPackageBean> callback = new BaseRequest<PlanSubPackageBean>(contex) {

            @Override
            public void onSuccess(ResultBaseBean<PlanSubPackageBean> resultParent) {

                CheckPlanDetailActivity.this.dismissLoadingDialog();
                if (resultParent != null) {
                    // The request asks for one scheme, so only the first element is used; a null
                    // or empty result leaves the screen with its initial labels and an empty list.
                    ArrayList<PlanSubPackageBean> result = resultParent.getDataList();
                    //这儿只请求方案详情，所以直接get(0)
                    if (result != null && result.size() > 0) {
                        //获取方案对象
                        PlanSubPackageBean subPackageBean = result.get(0);
                        if (subPackageBean != null) {

                            //获取，项目名，项目阶段id和名称
                            stageId = subPackageBean.getStageId();


                            //项目名称
                            final String projectName = subPackageBean.getProjectName();
                            // The project row and its divider line are shown or hidden together.
                            if (!StringUtils.isEmpty(projectName)) {
                                projectNameLayout.setVisibility(View.VISIBLE);
                                projectLineView.setVisibility(View.VISIBLE);
                                projectNameView.setText(projectName);

                            } else {
                                projectNameLayout.setVisibility(View.GONE);
                                projectLineView.setVisibility(View.GONE);
                            }

                            //项目状态，阶段名称
                            stageName = subPackageBean.getStageName();
                            // The stage label is only touched when both the name and the id are
                            // present; otherwise it keeps its layout default.
                            if (!StringUtils.isEmpty(stageName) && !StringUtils.isEmpty(stageId)) {
                                chooseLevelView.setVisibility(View.VISIBLE);
                                // Only the first three comma-separated parts are kept, and later
                                // parts are ignored.
                                String[] stageNameArr = stageName.split(",");
                                String stageFir = "";
                                String stageSec = "";
                                String stageThi = "";
                                for (int i = 0, l = stageNameArr.length; i < l; i++) {
                                    if (i == 0) {
                                        stageFir = stageNameArr[0];
                                    }
                                    if (i == 1) {
                                        stageSec = stageNameArr[1];
                                    }
                                    if (i == 2) {
                                        stageThi = stageNameArr[2];
                                    }
                                }


                                // Example: "A,B,C" gives "A(B—C)", "A,B" gives "A(B)" and "A"
                                // gives "A". A third part is dropped when the second is empty.
                                String resultStageName = stageFir;
                                if (!StringUtils.isEmpty(stageSec)) {
                                    resultStageName += "(";
                                    resultStageName += stageSec;
                                    if (!StringUtils.isEmpty(stageThi)) {
                                        resultStageName += "—";
                                        resultStageName += stageThi;
                                    }
                                    resultStageName += ")";
                                }

                                if (!StringUtils.isEmpty(resultStageName)) {
                                    chooseLevelView.setText(resultStageName);
                                }
                            }


                            //查询出方案中的包和详情
                            ArrayList<PlanSubPackageDetailBean> packageDetail = subPackageBean.getSubPackages();
                            if (packageDetail != null) {
                                // This appends rather than replaces; it is safe because
                                // loadPlanDetail is called once, from fillData, on an empty list.
                                subPackages.addAll(packageDetail);
                                planAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }

            @Override
            public void onFaild(String code, String msg) {
                CheckPlanDetailActivity.this.dismissLoadingDialog();
                // The message from the failed request is passed to T together with the context.
                T.showShort(CheckPlanDetailActivity.this.contex, msg);
            }

        };
        callback.isListData();
        HashMap<String, String> reqParms = new HashMap<String, String>();
        // The request sends the session token and the scheme id.
        reqParms.put("token", getToken());
        reqParms.put("tid", tid);
        new ApiRequest("plan.findPackage", reqParms, callback).send(contex);
    }


    /**
     * Renders one row per visit package, showing the gap since the previous visit and the package
     * names.
     */
    protected class PlanDetailAdapter extends BaseAdapter {
        ArrayList<PlanSubPackageDetailBean> items;

        public PlanDetailAdapter(ArrayList<PlanSubPackageDetailBean> visitList) {
            this.items = visitList;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the id, since the rows have no ids of their own.
            return i;
        }

        @Override
        public View getView(int pos, View recycleView, ViewGroup viewGroup) {
            PlanDetailViewHolder viewHolder;

            if (recycleView == null) {
                // New rows store a holder in their tag, so recycled rows skip the view lookups.
                recycleView = getLayoutInflater().inflate(R.layout.listitem_check_plan_detail, null);
                viewHolder = new PlanDetailViewHolder(recycleView);
                recycleView.setTag(viewHolder);
            } else {
                viewHolder = (PlanDetailViewHolder) recycleView.getTag();
            }

            // A recycled row still carries the last row's text and underline state, so both are
            // reset before binding.
            viewHolder.planNameView.setText("");
            viewHolder.underLineView.setVisibility(View.VISIBLE);
            // Only the last row hides its underline. items and subPackages are the same list, so
            // the sizes match.
            if (pos == subPackages.size() - 1) {
                viewHolder.underLineView.setVisibility(View.GONE);
            }
            String dateIndex = "";
            PlanSubPackageDetailBean bean = items.get(pos);
            if (bean != null) {
                final int interval = bean.getInterval();//间隔
                final int intervalUnit = bean.getIntervalUnit();//间隔单位 1=天  7=周
                // The first row always shows "首次" whatever its interval. Later rows use the unit 1
                // (days) or 7 (weeks). Example: interval 3 with unit 7 gives "距上次3周". An interval
                // of -1 shows a question mark, and any other unit leaves the text empty.
                if (pos == 0) {
                    dateIndex = "首次";
                } else {
                    if (interval == -1) {
                        dateIndex = "距上次?周";
                    } else if (intervalUnit == 1) {
                        dateIndex = "距上次" + interval + "天";
                    } else if (intervalUnit == 7) {

                        dateIndex = "距上次" + interval + "周";
                    }
                }
                viewHolder.detailView.setText(dateIndex);

                //每一项的包名，需要获取和拼接起来
                StringBuffer content = new StringBuffer();
                List<PackagePlansBean> planList = bean.getPlans();
                if (planList != null) {
                    // Non-null plan names are joined with "、". Example: plans A and B give "A、B".
                    for (int i1 = 0, size = planList.size(); i1 < size; i1++) {
                        PackagePlansBean plan = planList.get(i1);
                        if (plan != null) {
                            content.append(plan.getPlanName());
                            if (i1 != size - 1) {
                                content.append("、");
                            }
                        }
                    }
                }

                //包名设置
                if (!StringUtils.isEmpty(content.toString())) {
                    viewHolder.planNameView.setText(content.toString());
                } else {
                    // With no plan names, the row falls back to the nor_publish_info string
                    // resource.
                    viewHolder.planNameView.setText(getResources().getString(R.string.nor_publish_info));
                }
            }


            return recycleView;
        }


        /**
         * Caches the three views of a row.
         */
        class PlanDetailViewHolder {
            private TextView planNameView;
            private TextView detailView;
            private View underLineView;


            public PlanDetailViewHolder(View v) {
                planNameView = (TextView) v.findViewById(R.id.tvPlanName);
                detailView = (TextView) v.findViewById(R.id.tvDetail);
                underLineView = v.findViewById(R.id.vUnderLine);
            }
        }
    }


}
