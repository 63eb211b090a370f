/*
 * Lets the user pick a follow-up package for one patient: the patient id and a secondary string
 * come from the launching intent and are handed to the expandable-list adapter. Each onResume
 * calls loadPackages, which requests "plan.findIllness" for that patient. On a non-empty reply it
 * refills the shared packageItems list in place, appends a trailing sub-package flagged as last to
 * every group, and expands all groups. Group clicks are swallowed so the groups stay open.
 * onActivityResult either reloads or closes with RESULT_OK, depending on the request code and the
 * returned type.
 */
package com.zalsabex.askdr.common.activity.visit;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.adapter.PlanPackageExpandableAdapter;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.visit.PlanPackageBean;
import com.zalsabex.askdr.common.bean.visit.PlanSubPackageBean;
import com.zalsabex.askdr.common.dialog.GuideDialog;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 发布随访 选择随访包
 */
public class PublishVisitActivity extends BaseActivity implements
        View.OnClickListener {
    GuideDialog guideDialog;
    private ExpandableListView packageListView;
    private ArrayList<PlanPackageBean> packageItems;
    private PlanPackageExpandableAdapter packageAdapter;
    private TextView rightText;
    private View noDataView;
    private View noDataIcon;
    private String patientId;
    private String secondaryData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_visit);
        setTitle("发布随访", true);
        Intent intent = getIntent();
        patientId = intent.getStringExtra("INTENT_DATA");
        secondaryData = intent.getStringExtra("INTENT_DATA_SEC");
        // The guide dialog is only built when contex is non-null, so guideDialog may stay null.
        if (contex != null) {
            guideDialog = new GuideDialog(contex, 2);
        }
        findView();
        fillData();

    }

    @Override
    public void findView() {
        rightText = (TextView) findViewById(R.id.tvRight);
        rightText.setText("当前随访");
        // Switching the right-hand title view to wrap content lets it size itself to the "当前随访"
        // label.
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) rightText.getLayoutParams();
        if (p != null) {
            p.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            p.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        }
        rightText.setLayoutParams(p);
        rightText.setVisibility(View.VISIBLE);
        rightText.setOnClickListener(this);

        packageListView = (ExpandableListView) findViewById(R.id.lvVisitPackage);
        noDataView = findViewById(R.id.viewNodata);
        noDataIcon = noDataView.findViewById(R.id.iv_head);
        noDataIcon.setBackgroundResource(R.drawable.ic_doc_empty);
        packageListView
                .setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

                    // Returning true consumes the click, so the user cannot collapse groups that
                    // loadPackages expanded.
                    @Override
                    public boolean onGroupClick(ExpandableListView parent,
                            View v, int groupPosition, long id) {
                        // 不允许点击
                        return true;
                    }
                });
    }

    @Override
    public void fillData() {
        // The adapter is built over this list once; loadPackages clears and refills the same
        // instance rather than reassigning the field, then notifies the adapter.
        packageItems = new ArrayList<PlanPackageBean>();
        packageAdapter = new PlanPackageExpandableAdapter(this, packageItems,
                patientId, secondaryData);
        packageListView.setAdapter(packageAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up changes made in screens launched from here, and also
        // covers the first display after onCreate.
        loadPackages();
    }

    private void loadPackages() {
        showLoadingDialog("正在加载...");
        BaseRequest<PlanPackageBean> rl = new BaseRequest<PlanPackageBean>(
                this) {
            // On failure the dialog is closed and the error shown, and the current list is left
            // untouched.
            public void onFaild(final String errorId, final String error) {
                dismissLoadingDialog();
                T.showShort(PublishVisitActivity.this, error);
            }

            public void onSuccess(ResultBaseBean<PlanPackageBean> r) {
                dismissLoadingDialog();
                // A null reply or a null list changes nothing. An empty list only shows the
                // no-data view and does not clear items already shown.
                if (r != null) {
                    ArrayList<PlanPackageBean> items = r.getDataList();
                    if (items != null) {
                        if (items.size() > 0) {
                            packageItems.clear();
                            packageItems.addAll(items);
                            packageAdapter.notifyDataSetChanged();
                            noDataView.setVisibility(View.GONE);

                            // 展开
                            for (int i = 0; i < packageItems.size(); i++) {
                                PlanPackageBean item = packageItems.get(i);
                                if (item != null) {
                                    ArrayList<PlanSubPackageBean> subItems = item
                                            .getPackages();
                                    if (subItems == null) {
                                        subItems = new ArrayList<PlanSubPackageBean>();
                                    }
                                    PlanSubPackageBean subItem = new PlanSubPackageBean();
                                    subItem.setIsLast(true);
                                    subItems.add(subItem);
                                    item.setPackages(subItems);
                                }
                                packageListView.expandGroup(i);
                            }
                            // A second notify is needed because the children of every group
                            // changed after the first one.
                            packageAdapter.notifyDataSetChanged();

                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (isDoctor()) {
                                    }
                                }
                            }, 100);

                        } else {
                            noDataView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        };
        rl.isListData();
        HashMap<String, String> reqParms = new HashMap<String, String>();
        reqParms.put("token", getToken());
        reqParms.put("patientId", patientId);
        // Without a patient id no request is sent.
        if (!StringUtils.isEmpty(patientId)) {
            ApiRequest ar = new ApiRequest("plan.findIllness",
                    reqParms, rl);
            ar.send(this);
        }
    }

    /**
     * The right-hand title view closes the screen without setting a result, while ivLeft reports
     * RESULT_OK before closing.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.tvRight) {
            this.finish();
        } else if (v.getId() == R.id.ivLeft) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed child screens are ignored.
        if (resultCode != RESULT_OK) {
            return;
        }
        // For request codes 1009 and 1107, a missing intent or a missing INTENT_DATA_TYPE leaves
        // type at -1, which closes this screen with RESULT_OK. Any other type reloads the
        // packages.
        if (requestCode == 1009) {
            int type = -1;
            if (data != null) {
                type = data.getIntExtra("INTENT_DATA_TYPE", -1);
            }
            if (type == -1) {
                setResult(RESULT_OK);
                finish();
            } else {
                loadPackages();
            }
        } else if (requestCode == 1107) {
            int type = -1;
            if (data != null) {
                type = data.getIntExtra("INTENT_DATA_TYPE", -1);
            }
            if (type == -1) {
                setResult(RESULT_OK);
                finish();
            } else {
                loadPackages();
            }
        } else if (requestCode == 1108) {
            loadPackages();
        }
    }
}
