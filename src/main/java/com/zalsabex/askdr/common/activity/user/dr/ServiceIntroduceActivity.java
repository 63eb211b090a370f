/*
 * Shows a doctor's service packages as a list, one row per package, each with a styled heading, a
 * price per unit and the cycles a patient can choose. The package list comes from the launching
 * intent's "drServiceMeal" extra when present; otherwise it is requested from the server and the
 * adapter is told to redraw when the response arrives. The adapter reads the activity's meals
 * field directly, so rows appear only once that field is set. The swipe-refresh listener only
 * stops its indicators and never reloads.
 */
package com.zalsabex.askdr.common.activity.user.dr;

import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.user.DrServiceMealBean;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.util.ViewStyler;
import com.zalsabex.askdr.common.widget.swiperefresh.SwipeRefreshLayout;
import com.zalsabex.base.utils.DensityUtils;
import com.zalsabex.base.utils.L;
import com.zalsabex.base.utils.Utils;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;

public class ServiceIntroduceActivity extends BaseActivity {

    private SwipeRefreshLayout swipeRefresh;
    private ListView listView;
    private MealAdapter adapter;
    private RefreshListener refreshListener;
    private ArrayList<DrServiceMealBean> meals;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_introduce);
        // loadMeals runs before findView, so when the list comes from the intent it is already in
        // meals when the adapter is created and attached.
        loadMeals();
        findView();
    }

    private void loadMeals() {
        // A non-null extra means the packages were already fetched by the screen that opened this
        // one, so no request is sent; an empty list still counts as present.
        if (getIntent().getParcelableArrayListExtra("drServiceMeal") != null) {
            meals = getIntent().getParcelableArrayListExtra("drServiceMeal");
        } else {
            fillData();
        }
    }

    @Override
    protected void findView() {
        setTitle("套餐介绍", true);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_introduce);
        listView = (ListView) findViewById(R.id.lv_introduce);

        ViewStyler.configureSwipeRefresh(swipeRefresh);
        refreshListener = new RefreshListener();
        swipeRefresh.setOnLoadListener(refreshListener);
        swipeRefresh.setOnRefreshListener(refreshListener);

        adapter = new MealAdapter();
        listView.setAdapter(adapter);
    }


    /**
     * One row per entry in meals; titles holds the subtitle text joined under each heading, index
     * 0 for per-day packages and index 1 for both monthly and yearly ones.
     */
    class MealAdapter extends BaseAdapter {

        private String[] titles = new String[] {
                "便捷体验，灵活运用",
                "深度跟踪，长期累积"
        };

        @Override
        public Object getItem(int position) {
            return getMeal(position);
        }

        @Override
        public int getCount() {
            // meals stays null until the intent or the request supplies it, so the list shows no
            // rows until then.
            return meals == null ? 0 : meals.size();
        }

        public DrServiceMealBean getMeal(int position){
            return meals.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * A new row inflates the layout and keeps an ItemHolder in its tag; a recycled row reuses
         * that holder, and bind re-fills its views for the new position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ItemHolder holder;

            if (convertView==null){

                convertView = getLayoutInflater().inflate(R.layout.item_service_introduce,null);
                holder = new ItemHolder(convertView);

                convertView.setTag(holder);
            }else {

                holder = (ItemHolder) convertView.getTag();
            }

            holder.bind(position);

            return convertView;
        }

        /**
         * The holder owns a single SpannableStringBuilder that every bind of this row reuses.
         */
        class ItemHolder{
            private TextView wayText;
            private TextView moneyText;
            private TextView cycleText;
            private SpannableStringBuilder spanBuilder = new SpannableStringBuilder();

            public ItemHolder(View view) {
                wayText = (TextView) view.findViewById(R.id.tv_service_way);
                moneyText = (TextView) view.findViewById(R.id.tv_money);
                cycleText = (TextView) view.findViewById(R.id.tv_time_unit);
            }

            /**
             * Product type 0 is per day, 1 is monthly and 2 is yearly. The heading and subtitle go
             * into one builder, and only the subtitle is sized to 14sp, from title.length() to the
             * end: "按日服务\n" has length 5, so the span covers characters 5 onward.
             */
            public void bind(int position) {
                DrServiceMealBean tempBean = meals.get(position);
                int pType = tempBean.getProductType();
                if (pType == 0){

                    String title = "按日服务\n";
                    spanBuilder.append(title).append(titles[0]);
                    spanBuilder.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(contex,14.0f)),title.length(),spanBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    wayText.setTextColor(contex.getResources().getColor(R.color.point_yello_fb9e2f));

                    // The price is divided by 100.0 and truncated to int, so a price of 2550
                    // becomes 25.5 and is shown as 25.
                    moneyText.setText(Html.fromHtml(String.format("当前服务价格：<font color=\"#4dd0c8\">%s</font>元/天",String.valueOf((int)(tempBean.getPrice()/100.0)))));
                    // initCycle is slash-separated; each slash becomes "天、" and the format adds
                    // the last "天", so "7/14/30" reads "7天、14天、30天".
                    cycleText.setText(String.format("患者可选周期：%s天",tempBean.getInitCycle().replace("/","天、")));

                }else if (pType == 1){

                    String title = "包月服务\n";
                    spanBuilder.append(title).append(titles[1]);
                    spanBuilder.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(contex,14.0f)),title.length(),spanBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    wayText.setTextColor(contex.getResources().getColor(R.color.point_green_4dd0c8));

                    moneyText.setText(Html.fromHtml(String.format("当前服务价格：<font color=\"#4dd0c8\">%s</font>元/月",String.valueOf((int)(tempBean.getPrice()/100.0)))));
                    cycleText.setText(String.format("患者可选周期：%s月",tempBean.getInitCycle().replace("/","月、")));

                }else if (pType == 2){

                    // For type 2 only the heading text is set; the colour, price and cycle views
                    // are not touched in this branch.
                    String title = "包年服务";
                    spanBuilder.append(title).append(titles[1]);
                    spanBuilder.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(contex,14.0f)),title.length(),spanBuilder.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                wayText.setText(spanBuilder);
                // Emptying the shared builder after setText makes the next bind start from empty
                // text instead of appending to this row's.
                spanBuilder.clear();
            }
        }
    }

    /**
     * Requests the first page of up to 10 packages for the user's token and fkCommonTagTid.
     * onBefore and onAfter wrap the request with the loading dialog, and a failure is logged and
     * shown as a toast.
     */
    @Override
    protected void fillData() {
        HashMap<String, String> reqParms = new HashMap<>();
        BaseRequest<DrServiceMealBean> callback = new BaseRequest<DrServiceMealBean>(contex) {

            @Override
            public void onSuccess(ResultBaseBean<DrServiceMealBean> result) {
                // Replaces meals with the returned list and redraws the rows.
                meals = result.getDataList();
                adapter.notifyDataSetChanged();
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
        reqParms.clear();
        reqParms.put("token",getToken());
        reqParms.put("fkCommonTagTid",getUserInfoBean().getFkCommonTagTid());
        reqParms.put("pageNo", "1");
        reqParms.put("pageSize", "10");

        ApiRequest requestHandler = new ApiRequest("order.productType.findPageList", reqParms, callback);
        requestHandler.send(contex);
    }

    /**
     * Both gestures stop their indicator at once; no data is reloaded.
     */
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
}
