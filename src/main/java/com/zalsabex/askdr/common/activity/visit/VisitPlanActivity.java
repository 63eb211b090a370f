/*
 * Shows the follow-up plans as an expandable list of packages, with a search bar and
 * pull-to-refresh. onCreate runs findView before fillData because fillData attaches the search
 * bar, listeners and adapter to the views found there. loadPlans runs on every resume and on each
 * pull. It requests "plan.findIllness" with only the token, refills the shared planPackages list
 * in place and expands every group. The back key first collapses an expanded search bar before
 * normal back handling applies.
 */
package com.zalsabex.askdr.common.activity.visit;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.activity.contacts.search.ContactSearchBar;
import com.zalsabex.askdr.common.activity.visit.view.SearchVisitPlanView;
import com.zalsabex.askdr.common.adapter.PlanExpandableAdapter2;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.visit.PlanPackageBean;
import com.zalsabex.askdr.common.bean.visit.PlanSubPackageBean;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.widget.swiperefresh.SwipeRefreshLayout;
import com.zalsabex.base.utils.T;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 随访方案的列表界面
 *
 */
public class VisitPlanActivity extends BaseActivity {

    /**
     * Container that receives the search bar's frame view in fillData.
     */
    private FrameLayout messageFrame;

    /**
     * Container that receives the search bar's normal view in fillData.
     */
    private LinearLayout searchLayout;

    private LinearLayout dataLayout;

    private SwipeRefreshLayout swipeRefresh;

    private ExpandableListView planListView;

    private LinearLayout noDataLayout;

    private ImageView noDataImage;

    private TextView noDataText;

    private ArrayList<PlanPackageBean> planPackages;

    private PlanExpandableAdapter2 planAdapter;

    /**
     * Handed to the adapter at construction; nothing in this class changes it afterwards.
     */
    private String filterText = "";

    private ContactSearchBar searchBar;

    /**
     * Search source backed by the token and tid; it is owned by searchBar.
     */
    private SearchVisitPlanView planSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visit_plan);
        setTitle("随访方案", true);
        findView();
        fillData();
    }

    @Override
    protected void findView() {
        messageFrame = (FrameLayout) findViewById(R.id.fmMessage);
        searchLayout = (LinearLayout) findViewById(R.id.llSearch);
        dataLayout = (LinearLayout) findViewById(R.id.llData);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeVisitPlan);
        planListView = (ExpandableListView) findViewById(R.id.lvVisitPlan);
        noDataLayout = (LinearLayout) findViewById(R.id.llNoData);
        noDataImage = (ImageView) findViewById(R.id.ivNoData);
        noDataText = (TextView) findViewById(R.id.tvNoData);
    }

    @Override
    protected void fillData() {
        // The search source must exist before the search bar that wraps it. The bar then supplies
        // one view for the search row and another overlaid in the message frame.
        planSource = new SearchVisitPlanView(this, this.getToken(), this.getTid());
        searchBar = new ContactSearchBar(this, planSource);
        searchLayout.addView(searchBar.createNormalView(true));
        messageFrame.addView(searchBar.createFrameView());
        searchBar.setHint("疾病名、方案名");
        // A pull-to-refresh runs the same load as onResume, and both loadPlans callbacks stop the
        // spinner.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadPlans();
            }
        });
        swipeRefresh.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {

            }
        });
        swipeRefresh.setColor(R.color.holo_blue_bright, R.color.holo_green_light, R.color.holo_orange_light,
                R.color.holo_red_light);
        swipeRefresh.setMode(SwipeRefreshLayout.Mode.PULL_FROM_START);
        // Refresh is triggered only by pulling from the start of the list.
        swipeRefresh.setLoadNoFull(true);

        planPackages = new ArrayList<PlanPackageBean>();
        // The adapter is bound to planPackages, which loadPlans clears and refills rather than
        // replaces.
        planAdapter = new PlanExpandableAdapter2(this, planPackages, filterText, 1);
        planListView.setAdapter(planAdapter);
        // Consuming group clicks keeps the groups that loadPlans expands from being collapsed.
        planListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // 不允许点击
                return true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadPlans();
    }

    private void loadPlans() {
        showLoadingDialog("正在加载...");
        BaseRequest<PlanPackageBean> rl = new BaseRequest<PlanPackageBean>(this) {

            @Override
            public void onFaild(final String errorId, final String error) {
                dismissLoadingDialog();
                // Stopping the refresh spinner on failure as well keeps it from spinning forever
                // after a failed pull.
                swipeRefresh.setRefreshing(false);
                T.showShort(VisitPlanActivity.this, error);
            }

            @Override
            public void onSuccess(ResultBaseBean<PlanPackageBean> r) {
                dismissLoadingDialog();
                swipeRefresh.setRefreshing(false);
                // A null reply or null list leaves the screen as it was. An empty list shows the
                // no-data layout but keeps any plans already listed.
                if (r != null) {
                    ArrayList<PlanPackageBean> items = r.getDataList();
                    if (items != null) {
                        if (items.size() > 0) {
                            planPackages.clear();
                            planPackages.addAll(items);
                            planAdapter.notifyDataSetChanged();
                            noDataLayout.setVisibility(View.GONE);

                            // 展开
                            for (int i = 0; i < planPackages.size(); i++) {
                                PlanPackageBean item = planPackages.get(i);
                                if (item != null) {
                                    ArrayList<PlanSubPackageBean> subItems = item.getPackages();
                                    if (subItems == null) {
                                        subItems = new ArrayList<>();
                                    }
                                }
                                planListView.expandGroup(i);
                            }
                            // Notifying again after expansion makes the list redraw with the
                            // expanded groups.
                            planAdapter.notifyDataSetChanged();

                        } else {
                            noDataLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        };
        rl.isListData();
        HashMap<String, String> reqParms = new HashMap<String, String>();
        reqParms.put("token", getToken());
        ApiRequest ar = new ApiRequest("plan.findIllness", reqParms, rl);
        ar.send(this);
    }
    /**
     * searchBar is created in fillData during onCreate, so it exists by the time keys arrive. Back
     * with the search expanded only collapses it and consumes the event. Otherwise the default
     * handling runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && searchBar.isExpanded()) {
            searchBar.collapse();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }




}
