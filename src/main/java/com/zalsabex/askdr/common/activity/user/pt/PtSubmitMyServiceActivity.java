/*
 * Lets a patient pick a day-based or month-based service product from a doctor and submit it as a
 * purchase or a renewal. onCreate builds two ListViews and hosts them in a ViewPager with two tabs
 * and a sliding cursor, then loads the doctor's product list, whose day and month entries feed two
 * ProductAdapter instances. Each adapter adds a final row holding a submit button, which is
 * enabled once a product is checked. The intent's payType picks the submit path: 1 calls the renew
 * endpoint directly, while 0 first asks for the patient's service state with this doctor and then
 * either renews or sends a service application. The application's response leads to payment, the
 * my-service screen or the order list. doctorTid, patientIllTid and payType are read once in
 * fillData and shared by every request method.
 */
package com.zalsabex.askdr.common.activity.user.pt;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.user.DoctorInfoForRePay;
import com.zalsabex.askdr.common.bean.user.ProductBean;
import com.zalsabex.askdr.common.bean.user.ProductListBean;
import com.zalsabex.askdr.common.bean.user.PtOrderBean;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.util.ViewStyler;
import com.zalsabex.base.utils.L;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;
import com.zalsabex.base.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * 创建更新订单
 */
public class PtSubmitMyServiceActivity extends BaseActivity implements
        ViewPager.OnPageChangeListener{
    private TextView inProcessTab;
    private TextView endTab;
    /**
     * Underline under the selected tab; setupViews sets its width to half the screen and
     * onPageSelected slides it.
     */
    private View movingCursor;
    private ViewPager viewPager;

    private ProductAdapter monthAdapter;
    private ProductAdapter dayAdapter;
    /**
     * Index 0 holds the day product list and index 1 the month list; the pager adapter serves its
     * pages straight from this list.
     */
    private ArrayList<ListView> listViews = new ArrayList<ListView>(2);
    /**
     * Filled once in setupViews and reused by onPageSelected for the cursor's slide distance.
     */
    private DisplayMetrics displayMetrics = new DisplayMetrics();
    String patientIllTid = null;
    /**
     * Sent as fkDoctorTid on the product, apply and renew requests, and as fkUserInfoTid in the
     * service-state query.
     */
    String doctorTid = null;
    int payType = -1; //0：购买，1：续费

    /**
     * 第一次创建调用的方法
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pt_submit_apply);
        // findView must run first because setupViews reads listViews and the tabs, and fillData
        // runs last because its callback writes into the adapters that setupViews creates.
        findView();
        setupViews();
        fillData();
    }

    /**
     * 初始化控件
     */
    @Override
    protected void findView() {
        inProcessTab = (TextView) findViewById(R.id.tv_dr_in_process1);
        endTab = (TextView) findViewById(R.id.tv_dr_end);
        movingCursor = findViewById(R.id.view_moving_cursor);
        viewPager = (ViewPager) findViewById(R.id.vp_dr_m_service);
        // Both pages are plain ListViews built in code, with dividers removed, so the row layout
        // draws its own divider view.
        ListView view = new ListView(contex);

        view.setDivider(null);
        view.setDividerHeight(0);
        view.setSelector(getResources().getDrawable(R.drawable.item_bg_no_color_selector));
        ListView views = new ListView(contex);
        views.setDivider(null);
        views.setDividerHeight(0);

        views.setSelector(getResources().getDrawable(R.drawable.item_bg_no_color_selector));
        // Explicit indices fix the page order: the first list becomes page 0 and the second
        // becomes page 1.
        listViews.add(0, view);
        listViews.add(1, views);
    }
    /**
     * 初始化转场动画,填充列表数据
     */
    private void setupViews() {

        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The cursor spans one tab; for example, on a 1080-pixel-wide screen it is 540 pixels
        // wide.
        movingCursor.getLayoutParams().width = displayMetrics.widthPixels/2;

        setTitle("申请服务", true);
        // The isDay flag only selects the unit label; dayAdapter is shown on page 0 and
        // monthAdapter on page 1, matching the tab order in onClick.
        monthAdapter = new ProductAdapter(false);
        dayAdapter = new ProductAdapter(true);
        listViews.get(0).setAdapter(dayAdapter);
        listViews.get(1).setAdapter(monthAdapter);

        viewPager.setOnPageChangeListener(this);

        // The same two prebuilt ListViews are added and removed as pages come and go;
        // isViewFromObject can compare by identity because instantiateItem returns the view itself
        // as the key.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return listViews.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position,
                                    Object object) {
                ((ViewPager) container).removeView(listViews.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ((ViewPager) container).addView(listViews.get(position));
                return listViews.get(position);

            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }
        });
        // The activity itself receives these clicks, and onClick maps each tab id to a page.
        inProcessTab.setOnClickListener(this);
        endTab.setOnClickListener(this);
        listViews.get(0).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Rows 0 to count-1 are products and row count is the submit row; for example,
                // with 3 products a tap on row 3 is ignored and a tap on row 1 toggles product 1.
                if (position == dayAdapter.getProductCount()) {
                    return; 
                }
                dayAdapter.setChecked(position);
            }

        });
        listViews.get(1).setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (position == monthAdapter.getProductCount()) {
                    return;
                }
                monthAdapter.setChecked(position);
            }

        });
    }
    /**
     * 点击按钮 改变 ViewPage
     */
    @Override
    public void onClick(View v) {
        // The base class handles its own clicks first, and then the two tab ids switch the page.
        super.onClick(v);
        if (v.getId() == R.id.tv_dr_in_process1) {
            viewPager.setCurrentItem(0);
        } else if (v.getId() == R.id.tv_dr_end) {
            viewPager.setCurrentItem(1);
        }
    }

    /**
     * 一天多少钱   一个月多少钱
     */
    @Override
    protected void fillData() {
        // The doctor id, illness id and payType come from the launching intent; payType stays -1
        // when absent, and in that case the submit button sends nothing.
        doctorTid = getIntent().getStringExtra("tid");
        patientIllTid = getIntent().getStringExtra("patientIllTid");
        payType = getIntent().getIntExtra("payType", -1);
        HashMap<String, String> reqParams = new HashMap<String, String>();
        reqParams.put("token", getToken());
        reqParams.put("fkDoctorTid",doctorTid);
        // Only the first page of up to 10 products is requested, and no later pages are fetched.
        reqParams.put("pageNo", "1");
        reqParams.put("pageSize", "10");

        BaseRequest<ProductListBean> callback = new BaseRequest<ProductListBean>(
                contex) {
            @Override
            public void onSuccess(ResultBaseBean<ProductListBean> result) {
                // Both lists come from one response, and setProducts sorts each one and refreshes
                // its page.
                ArrayList<ProductBean> dayListBeans = result.getData().getDayList();
                ArrayList<ProductBean> monthListBeans = result.getData().getMonthList();
                dayAdapter.setProducts(dayListBeans);
                monthAdapter.setProducts(monthListBeans);
            }
            @Override
            public void onFaild(String code, String msg) {
                // On failure the pages stay empty, so getCount returns 0 and no submit row
                // appears.
                L.e(code);
                L.e(msg);
                Utils.showToast(contex, msg);

            }
        };
        ApiRequest requestHandler = new ApiRequest(
                "order.doctorProduct.getDoctorProductList", reqParams,
                callback);
        requestHandler.send(contex);
    }


    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Page 0 highlights the left tab and slides the cursor from half the screen width back to
        // 0; page 1 does the opposite, for example from 0 to 540 on a 1080-pixel screen.
        if (position == 0) {
            inProcessTab.setTextColor(getResources().getColor(
                    R.color.main_bg_green_00b4bb));
            endTab.setTextColor(getResources().getColor(
                    R.color.main_text_black_323232));
            TranslateAnimation arg0 = new TranslateAnimation(displayMetrics.widthPixels/2, 0, 0, 0);
            arg0.setDuration(200);
            // fillAfter keeps the cursor at the animation's end point; without it the cursor would
            // jump back to its layout position after 200 ms.
            arg0.setFillAfter(true);
            movingCursor.startAnimation(arg0);
        } else {
            endTab.setTextColor(getResources().getColor(
                    R.color.main_bg_green_00b4bb));
            inProcessTab.setTextColor(getResources().getColor(
                    R.color.main_text_black_323232));
            TranslateAnimation arg1 = new TranslateAnimation(0, displayMetrics.widthPixels/2, 0, 0);
            arg1.setDuration(200);
            arg1.setFillAfter(true);
            movingCursor.startAnimation(arg1);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 跳转页面后接收回调的方法
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes this screen only when the activity started with request code 604 reports
        // RESULT_OK; any other result leaves it open.
        if (requestCode == 604 && resultCode == RESULT_OK) {
            finish();
        }
    }
    /**
     * Backs one page: it holds the sorted products and a single checked index (-1 for none) and
     * shows one row per product plus a trailing submit row.
     */
    class ProductAdapter extends BaseAdapter {

        private ArrayList<ProductBean> products = new ArrayList<ProductBean>();
        private int checkedPosition = -1;
        private boolean isDay;

        public ProductAdapter(boolean isDay) {
            this.isDay = isDay;
        }
        /**
         * Tapping the checked row again clears the selection; for example, checked 2 with
         * setChecked(2) gives -1, and setChecked(0) then gives 0.
         */
        public void setChecked(int checked) {
            if(checkedPosition == checked){
                checkedPosition = -1;
                
            }else{
                checkedPosition = checked;

            }
            notifyDataSetChanged();
        }

        /**
         * Replaces the list reference and sorts it in place by ProductBean's natural order;
         * checkedPosition is kept, so it keeps pointing at whichever row now has that index.
         */
        public void setProducts(ArrayList<ProductBean> listBeans) {
            products = listBeans;
            Collections.sort(products);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // An empty list gives 0 rows and no submit row; 3 products give 4 rows, with the
            // button at position 3.
            return products.size() == 0 ? 0 : products.size() + 1;
        }

        /**
         * The products' count, which is also the index of the button row, so the click-listener
         * guard keeps a tap on that row from being treated as a product selection.
         */
        public int getProductCount() {
            return products.size();
        }
        @Override
        public Object getItem(int position) {
            // Returns the position rather than the ProductBean; the click listeners use positions
            // directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows reuse the holder stored in the view's tag, and bind then resets every
            // visibility, because one holder can show either a product row or the submit row.
            ProductViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(
                        R.layout.item_pt_pay_way, null);
                viewHolder = new ProductViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ProductViewHolder) convertView.getTag();
            }
            viewHolder.bind(position);
            return convertView;
        }

        /**
         * Caches one row's views and carries the submit requests, which read the adapter's
         * products and checkedPosition and the activity's doctorTid, patientIllTid and payType.
         */
        class ProductViewHolder {

            public TextView payWayText;
            public TextView typeText;
            public LinearLayout bottomLayout;
            public LinearLayout topLayout;
            public ImageView checkedIcon;
            public Button submitButton;
            public View divider;

            public ProductViewHolder(View v) {
                payWayText = (TextView) v
                        .findViewById(R.id.tv_pay_way);
                typeText = (TextView) v.findViewById(R.id.tvType);
                bottomLayout = (LinearLayout) v
                        .findViewById(R.id.ll_btm);
                topLayout = (LinearLayout) v
                        .findViewById(R.id.ll_top);
                checkedIcon = (ImageView) v
                        .findViewById(R.id.iv_checked);
                submitButton = (Button) v
                        .findViewById(R.id.btn_submit);
                divider = v.findViewById(R.id.view_my_divider);
            }
            /**
             * This map is shared across calls and cleared at the start of each application, so
             * keys from an earlier submit do not carry over.
             */
            HashMap<String, String> params = new HashMap<String, String>();
            private void submitServiceApply(ProductBean productBean,String orderType,String fkDoctorInvitedTid) {
                params.clear();
                params.put("fkDoctorTid", doctorTid);
                params.put("fkDoctorProductTid", productBean.getTid());
                // The illness and invite ids are sent only when non-empty; the other keys are
                // always sent, with projectType fixed at "0".
                if(!StringUtils.isEmpty(patientIllTid)){
                    params.put("patientIllTid", patientIllTid);
                }
                if(!StringUtils.isEmpty(fkDoctorInvitedTid)){
                    params.put("fkDoctorInviteTid", fkDoctorInvitedTid);
                }
                params.put("num", String.valueOf(productBean.getProductNum()));
                params.put("token", getToken());
                params.put("orderType", orderType);
                params.put("projectType", "0");
                BaseRequest<PtOrderBean> callback = new BaseRequest<PtOrderBean>(
                        contex) {
                    @Override
                    public void onSuccess(ResultBaseBean<PtOrderBean> result) {
                        // Closes the dialog that submitPurchase opened before its state query.
                        dismissLoadingDialog();
                        if (result != null) {
                            PtOrderBean ptOrderBean = result.getData();
                            if (ptOrderBean != null) {
                                // A freeFlag of 1 skips payment and opens the my-service screen;
                                // otherwise the returned order type decides the next screen.
                                if (ptOrderBean.getFreeFlag() == 1) {
                                    ActivityNavigator
                                            .openPtMyService(contex);
                                } else {
                                    int orderType = ptOrderBean.getOrderType();
                                    // 0：待支付，跳转到支付；2：待医生同意，跳转到我的订单
                                    if(orderType == 0) {
                                        ActivityNavigator.openPay(contex,ptOrderBean);
                                     } else if (orderType == 2) {
                                         Utils.showToast(contex, "申请成功，请等待医生同意");
                                         // The order list opens and this screen then finishes, so
                                         // back navigation does not return to product selection.
                                         Intent intent = new Intent(PtSubmitMyServiceActivity.this,
                                                 PtMyOrderActivity.class);
                                         startActivityForResult(intent,1115);
                                         finish();
                                     }
                                }
                            }
                        }
                    }
                    @Override
                    public void onFaild(String code, String msg) {
                        dismissLoadingDialog();
                        Utils.showToast(contex, msg);
                    }
                };
                ApiRequest requestHandler = new ApiRequest("order.order.serviceApplyInit",
                        params, callback);
                requestHandler.send(contex);
                }

            /**
             * Sends the renewal directly without a loading dialog; on success the response body is
             * not read, and the user is sent to the order list.
             */
            private void submitRenew(ProductBean productBean) {
                HashMap<String, String> reqParams = new HashMap<String, String>();
                reqParams.put("token", getToken());
                // The patient id comes from the logged-in user's info, and the doctor and product
                // ids come from this screen.
                reqParams.put("fkPatientTid", getUserInfoBean().getTid());
                reqParams.put("fkDoctorTid", doctorTid);
                reqParams.put("fkDoctorProductTid", productBean.getTid());
                reqParams.put("projectType", "0");
                BaseRequest<PtOrderBean> callback = new BaseRequest<PtOrderBean>(
                        contex) {

                    @Override
                    public void onSuccess(ResultBaseBean<PtOrderBean> result) {
                        Utils.showToast(contex, "等待医生确认");
                        Intent intent = new Intent(PtSubmitMyServiceActivity.this,
                                PtMyOrderActivity.class);
                        startActivityForResult(intent,1115);
                        finish();

                    }

                    @Override
                    public void onFaild(String code, String msg) {
                        L.e(code);
                        L.e(msg);
                        T.showShort(contex, msg);

                    }
                };
                ApiRequest requestHandler = new ApiRequest("order.order.renewInit",
                        reqParams, callback);
                requestHandler.send(contex);
                }
            /**
             * Shows a loading dialog and then queries the patient's service state with this
             * doctor, which decides whether the chosen product is renewed or applied for.
             */
            private void submitPurchase(ProductBean productBean) {
                showLoadingDialog();
                /* 判断订单类型 */
                HashMap<String, String> reqParams = new HashMap<String, String>();
                reqParams.put("token", getToken());
                reqParams.put("fkUserInfoTid", doctorTid);
                BaseRequest<DoctorInfoForRePay> callback = new BaseRequest<DoctorInfoForRePay>(
                        contex) {
                    @Override
                    public void onSuccess(
                            ResultBaseBean<DoctorInfoForRePay> result) {
                        // The loading dialog shown before this request is not dismissed on this
                        // path; submitServiceApply dismisses it on its own callbacks, and it is
                        // dismissed here before submitRenew.
                        if (result != null) {
                            String orderType = "";
                            DoctorInfoForRePay rePay = result.getData();
                            if (rePay != null) {
                                rePay.getFkUserInfoTid();
                                String fkDoctorInvitedTid = rePay.getFkDoctorInviteTid();
                                int serviceState = rePay.getServiceState();
                                // The state maps to the apply orderType as 1 to "0", 0 to "2" and
                                // 2 to "1"; for example, state 0 sends an application with
                                // orderType "2".
                                if (serviceState == 1) {
                                    orderType = "0";
                                } else if (serviceState == 0) {
                                    orderType = "2";

                                } else if (serviceState == 2) {
                                    orderType = "1";
                                }
                                // States 2 and 3 go to the renewal path instead, so the "1" set
                                // for state 2 is not sent.
                                if(serviceState == 2 || serviceState == 3){
                                    dismissLoadingDialog();
                                    submitRenew(productBean);
                                }else{
                                    // States outside 0 to 3 reach this branch with orderType still
                                    // "".
                                    submitServiceApply(productBean, orderType, fkDoctorInvitedTid);
                                }
                                }
                            } 
                        }

                    @Override
                    public void onFaild(String code, String msg) {
                        // Closes the dialog on failure and shows the server message; no order
                        // request is sent.
                        dismissLoadingDialog();
                        L.e(code);
                        L.e(msg);
                        Utils.showToast(contex, msg);
                    }
                };
                ApiRequest requestHandler = new ApiRequest(
                        "ucenter.doctor.patientsFindDoctor", reqParams,
                        callback);
                requestHandler.send(contex);
            }
            /**
             * Position products.size() renders the submit row, and every smaller position renders
             * the product at that index.
             */
            public void bind(int position) {
                if (position == products.size()) {
                    divider.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.VISIBLE);
                    topLayout.setVisibility(View.GONE);
                    // The click listener is attached only while a product is checked; with nothing
                    // checked the button is only styled as disabled.
                    if(checkedPosition>=0){
                        ViewStyler.setButtonEnabledStyle(contex, submitButton, true);
                        submitButton.setOnClickListener(new View.OnClickListener() {
                            
                            @Override
                            public void onClick(View v) {
                                // The bounds are checked again at click time because setProducts
                                // may have replaced the list since this row was bound.
                                if(checkedPosition >=0 && checkedPosition <products.size()){
                                     ProductBean productBean = products.get(checkedPosition);
                                     if(productBean != null){
                                         // payType 0 goes through the state query, 1 renews
                                         // directly, and any other value does nothing.
                                         if(payType == 0){//购买
                                             submitPurchase(productBean);
                                         }else if(payType == 1){//续费
                                             submitRenew(productBean);
                                         }
                                     }
                                }

                            }
                        });
                    }else{
                        ViewStyler.setButtonEnabledStyle(contex, submitButton, false);

                    }

                } else {
                    divider.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.GONE);
                    topLayout.setVisibility(View.VISIBLE);
                    // An empty product name hides the type label, so the row shows only the
                    // quantity and price line.
                    String productName = products.get(position).getProductName();
                    if(StringUtils.isEmpty(productName)){
                        typeText.setVisibility(View.GONE);
                        typeText.setText("");
                    }else{
                        typeText.setVisibility(View.VISIBLE);
                        typeText.setText(productName);
                    }
                    String unit;
                    if(isDay){
                        unit = "天/";
                    }else{
                        unit = "个月/";
                    }
                    // The price is divided by 100 and truncated to an int; for example, price 1999
                    // with num 3 on the day page shows "3天/19元".
                    int price = (int) (products.get(position).getProductPrice() / 100.0);
                    payWayText.setText(products.get(position).getProductNum()+unit+String.valueOf(price)+"元");
                    // Only the row at checkedPosition shows the check icon, so at most one product
                    // per page looks selected.
                    if(checkedPosition == position){
                        checkedIcon.setVisibility(View.VISIBLE);
                    }else{
                        checkedIcon.setVisibility(View.GONE);
                    }
                    
                }

            }
        }

    }
}
