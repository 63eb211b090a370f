/*
 * Shows a doctor's service packages in a two-group expandable list that is kept fully open. Group
 * 0 lists each package fetched from the server with its price and a coloured marker. Group 1 holds
 * two fixed rows: one opens ServiceIntroduceActivity with the fetched list passed as the
 * "drServiceMeal" extra, and the other shows a prepared dialog whose confirm opens a chat.
 * findView runs before fillData, so the adapter exists before any response can be handed to it.
 * Refresh gestures only stop their indicators.
 */
package com.zalsabex.askdr.common.activity.user.dr;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.user.DrServiceMealBean;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.listener.DialogListener;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.util.DialogHelper;
import com.zalsabex.askdr.common.util.ViewStyler;
import com.zalsabex.askdr.common.widget.swiperefresh.SwipeRefreshLayout;
import com.zalsabex.base.utils.L;
import com.zalsabex.base.utils.Utils;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;

public class ServiceMealActivity extends BaseActivity {

    private SwipeRefreshLayout swipeRefresh;
    private ExpandableListView expandableList;
    private MealGroupAdapter adapter;
    private RefreshListener refreshListener;
    /**
     * Kept as a field and reused; fillData clears it before putting this request's values in.
     */
    private HashMap<String, String> requestParams = new HashMap<>();
    /**
     * Built once in findView and shown only from the second row of group 1.
     */
    private Dialog confirmDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_meal2);

        findView();
        fillData();
    }

    @Override
    protected void findView() {
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_meal);
        expandableList = (ExpandableListView) findViewById(R.id.lv_meal);

        ViewStyler.configureSwipeRefresh(swipeRefresh);
        refreshListener = new RefreshListener();
        swipeRefresh.setOnLoadListener(refreshListener);
        swipeRefresh.setOnRefreshListener(refreshListener);

        // Confirm opens a new chat through ActivityNavigator; cancel and close do nothing.
        confirmDialog = DialogHelper.showSimpleDialog((Context) this, "提示", "如需修改价格，请联系小易助理", new DialogListener() {

            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
                ActivityNavigator.openChatNew(contex);
            }

            @Override
            public void onClose() {

            }
        });

        adapter = new MealGroupAdapter();
        expandableList.setAdapter(adapter);

        setTitle("服务套餐", true);

        expandableList.setGroupIndicator(null);
        expandableList.setSelector(getResources().getDrawable(R.drawable.item_bg_selector));
        // Both groups can be expanded right after setAdapter because getGroupCount is fixed at 2,
        // even while meals is still empty.
        expandableList.expandGroup(0);
        expandableList.expandGroup(1);
        expandableList.setDividerHeight(0);
        expandableList.setDivider(null);

        // Groups are kept permanently expanded
        expandableList.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
                // Re-expanding inside the collapse callback undoes any tap on a group header.
                expandableList.expandGroup(groupPosition);
            }
        });
    }

    @Override
    public void onClick(View v) {

        super.onClick(v);
    }

    @Override
    protected void fillData() {
        BaseRequest<DrServiceMealBean> callback = new BaseRequest<DrServiceMealBean>(contex) {

            @Override
            public void onSuccess(ResultBaseBean<DrServiceMealBean> result) {

                // Hands the whole returned list to the adapter, which replaces its own and
                // redraws.
                adapter.setMeals(result.getDataList());
            }

            @Override
            public void onFaild(String errCode, String errMsg) {
                L.e(errCode + errMsg);
                Utils.showToast(contex, errMsg);
            }

            @Override
            public void onAfter() {
                dismissLoadingDialog();
            }

            @Override
            public void onBefore(Request request) {
                showLoadingDialog();
            }
        };
        callback.isListData();
        requestParams.clear();
        requestParams.put("token",getToken());
        requestParams.put("fkCommonTagTid",getUserInfoBean().getFkCommonTagTid());
        requestParams.put("pageNo", "1");
        requestParams.put("pageSize", "10");

        ApiRequest requestHandler = new ApiRequest("order.productType.findPageList", requestParams, callback);
        requestHandler.send(contex);

    }

    class RefreshListener
            implements SwipeRefreshLayout.OnLoadListener,
            SwipeRefreshLayout.OnRefreshListener {

        @Override
        public void onLoad() {
            swipeRefresh.setLoading(false);
        }

        @Override
        public void onRefresh() {
            swipeRefresh.setRefreshing(false);
        }
    }

    /**
     * Group 0 has one child per package in meals; group 1 has one child per entry in groupTitles.
     * Child rows of both groups share one layout and holder type.
     */
    class MealGroupAdapter extends BaseExpandableListAdapter {

        /**
         * Starts as an empty list so child counts are valid before the response. setMeals replaces
         * it, and the same list is passed to the introduction screen.
         */
        private ArrayList<DrServiceMealBean> meals = new ArrayList<>();
        private String[] groupTitles = {
                "套餐介绍",
                "修改价格"
        };

        /**
         * Keeps the given list object itself and notifies the list view so both groups are
         * rebuilt.
         */
        public void setMeals(ArrayList<DrServiceMealBean> drServiceMealBeanArrayList) {
            this.meals = drServiceMealBeanArrayList;
            notifyDataSetChanged();
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Only package rows have a backing object; rows in group 1 return null.
            return groupPosition == 0 ? meals.get(childPosition) : null;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

            ChildHolder childViewHolder;

            if (convertView == null) {

                convertView = getLayoutInflater().inflate(R.layout.item_service_meal, null);
                childViewHolder = new ChildHolder(convertView);

                convertView.setTag(childViewHolder);

            } else {

                childViewHolder = (ChildHolder) convertView.getTag();
            }

            childViewHolder.bind(groupPosition, childPosition);

            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {

            // With 3 packages, group 0 has 3 children and group 1 has 2 (the length of
            // groupTitles); any other group has none.
            return groupPosition == 0 ? meals.size() : (groupPosition == 1 ? groupTitles.length : 0);

        }

        @Override
        public Object getGroup(int groupPosition) {
            return groupPosition;
        }

        @Override
        public int getGroupCount() {
            return 2;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        /**
         * The header layout is reused for both groups. Group 0 shows its caption and hides the
         * spacer, and group 1 does the reverse. Setting visibility in both branches keeps a
         * recycled header correct.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

            if (convertView == null) {

                convertView = getLayoutInflater().inflate(R.layout.listitem_pt_contact_head, null);
            }

            TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
            View vSpace = convertView.findViewById(R.id.vSpace);
            if (groupPosition == 0) {

                tvName.setVisibility(View.VISIBLE);
                vSpace.setVisibility(View.GONE);
                tvName.setText("向患者提供以下增值服务");
            } else {

                tvName.setVisibility(View.GONE);
                vSpace.setVisibility(View.VISIBLE);
            }

            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            // Ids are plain positions (getGroupId, getChildId), which stay fixed while the data is
            // unchanged.
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * A recycled row may come from the other group, so bind resets click listeners and
         * compound drawables for whichever group it is drawing.
         */
        class ChildHolder {
            private TextView leftText;
            private TextView rightText;
            private LinearLayout container;

            public ChildHolder(View view) {

                leftText = (TextView) view.findViewById(R.id.tv_child_left);

                rightText = (TextView) view.findViewById(R.id.tv_day);
                container = (LinearLayout) view.findViewById(R.id.ll_container);
            }

            public void bind(int groupPosition, int childPosition) {

                if (groupPosition == 0) {
                    SpannableStringBuilder ssb = new SpannableStringBuilder();
                    // A row recycled from group 1 may still carry a click listener; package rows
                    // are not clickable.
                    container.setOnClickListener(null);
                    DrServiceMealBean tempBean = meals.get(childPosition);
                    int pType = tempBean.getProductType();
                    String left = "";
                    Drawable drawable = null;
                    // Type 0, 1 or 2 picks the label, the per-unit suffix and the left marker
                    // drawable. Any other type leaves the label and price text empty and sets no
                    // marker.
                    if (pType == 0) {

                        left = "按日服务";

                        // Truncated price: 9990 / 100.0 = 99.9, shown as "99". The colour span
                        // covers only the digits, characters 0 to money.length(), so in "99元/日"
                        // the first two characters are green.
                        String money = String.valueOf((int)(tempBean.getPrice()/100.0));
                        ssb.append(money).append("元/日");
                        ssb.setSpan(new ForegroundColorSpan(contex.getResources().getColor(R.color.point_green_4dd0c8)),0,money.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        drawable = getResources().getDrawable(R.drawable.drawable_organe_round);
                        // setCompoundDrawables draws a drawable at its current bounds, so the
                        // bounds are set to its intrinsic size first or it would have no visible
                        // area.
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    } else if (pType == 1) {

                        left = "包月服务";
                        String money = String.valueOf((int)(tempBean.getPrice()/100.0));
                        ssb.append(money).append("元/月");
                        ssb.setSpan(new ForegroundColorSpan(contex.getResources().getColor(R.color.point_green_4dd0c8)),0,money.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        drawable = getResources().getDrawable(R.drawable.drawable_blue_round);
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

                    } else if (pType == 2) {

                        left = "包年服务";
                        String money = String.valueOf((int)(tempBean.getPrice()/100.0));
                        ssb.append(money).append("元/年");
                        ssb.setSpan(new ForegroundColorSpan(contex.getResources().getColor(R.color.point_green_4dd0c8)),0,money.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        drawable = getResources().getDrawable(R.drawable.blue_round);
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    }

                    rightText.setText(ssb);
                    // Removes any arrow left on a row recycled from group 1.
                    rightText.setCompoundDrawables(null, null, null, null);
                    leftText.setText(left);
                    leftText.setCompoundDrawables(drawable, null, null, null);

                } else if (groupPosition == 1) {

                    // Drops a package marker left on a recycled row; this group shows a right
                    // arrow instead.
                    leftText.setCompoundDrawables(null, null, null, null);
                    leftText.setText(groupTitles[childPosition]);
                    rightText.setText("");

                    Drawable drawable = getResources().getDrawable(R.drawable.arrows_right);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    rightText.setCompoundDrawables(null, null, drawable, null);
                    // Child 0 opens the package introduction and child 1 shows the contact dialog;
                    // the listener is attached to the row's container.
                    if (childPosition == 0) {

                        //点击监听，进入套餐介绍
                        container.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(ServiceMealActivity.this, ServiceIntroduceActivity.class);
                                // The introduction screen uses this list instead of requesting its
                                // own, because it only checks that the extra is not null.
                                intent.putParcelableArrayListExtra("drServiceMeal", meals);
                                contex.startActivity(intent);
                            }
                        });
                    } else if (childPosition == 1) {

                        //点击弹出dialog,联系小易
                        container.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                confirmDialog.show();
                            }
                        });
                    }
                }
            }
        }
    }


}
