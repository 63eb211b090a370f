/*
 * Shows the orders that match a search keyword and type in a pull-to-refresh list, fetched from
 * the server a page at a time. findView reads the type and keyword from the launching intent, and
 * onCreate then loads page 1. Request results go to callback objects built with this activity,
 * which can reach the shared orders list, paging fields and flags; onRefresh and onLoadMore move
 * currentPage. The activity also shows a dialog asking for a refusal reason, and when a payment
 * screen returns success it asks the server to confirm the payment of orderNo.
 */
package com.zalsabex.askdr.activitys.usercenter;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.base.BaseActivity;
import com.zalsabex.askdr.base.BaseInterfaceActivity;
import com.zalsabex.askdr.bean.user.bankpay.CreateServiceBean;
import com.zalsabex.askdr.bean.user.bankpay.CreateServiceTo;
import com.zalsabex.askdr.bean.user.order.CenterGetOrderBean;
import com.zalsabex.askdr.bean.user.order.CenterGetOrderTo;
import com.zalsabex.askdr.utils.Utils;
import com.zalsabex.askdr.common.widget.pulllistview.PullListView;
import com.zalsabex.askdr.widget.pulllistview.PullListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import base.ActivityLayout;
import base.RequestCallback;
import util.Util;
import com.zalsabex.base.annotations.BindView;

@ActivityLayout(layout = R.layout.view_ordersearch)
public class OrderSearchActivity extends BaseActivity implements
        BaseInterfaceActivity, PullListener {

    @BindView(id = R.id.lv_ordersearch)
    PullListView listView; // 订单内容列表
    @BindView(id = R.id.viewNodata)
    View emptyView; // 无数据要显示的布局

    int searchType; // 查询类型
    /**
     * Sent as the search content in every request, and set only from the intent's dpiname extra.
     */
    private String searchKeyword; // 查询条件
    Dialog dialog;
    /**
     * The order whose payment onActivityResult confirms, so it must hold that order before the
     * payment screen returns.
     */
    String orderNo; // 订单编号

    List<CenterGetOrderBean> orders = new ArrayList<CenterGetOrderBean>();
    /**
     * Page number of the latest request, starting at 1; onLoadMore raises it and onRefresh resets
     * it.
     */
    public int currentPage = 1;
    public int itemsPerPage = 10;
    int selectedIndex; // 选择的position
    int loadedCount = 0;

    public boolean refreshing = false; // 正在刷新中
    /**
     * Once true, onLoadMore stops requesting and turns pull-to-load off; onRefresh clears it.
     */
    public boolean noMoreData = false; // 没有数据了
    private Handler handler = new Handler();

    // 接口回调
    private RequestCallback<ArrayList<CenterGetOrderBean>> orderListCallback = new OrderListCallback(
            this);
    BaseAdapter orderAdapter = new OrderListAdapter(this);
    RequestCallback<CreateServiceBean> createServiceCallback = new CreateServiceCallback(
            this);
    RequestCallback<CreateServiceBean> cancelServiceCallback = new CancelServiceCallback(
            this);
    // 确认支付回调
    private RequestCallback<CreateServiceBean> payStatusCallback = new PayStatusCallback(
            this);
    RequestCallback<CenterGetOrderBean> orderDetailCallback = new OrderDetailCallback(
            this);

    // 加载数据
    final void loadOrders(int searchType, int currentPage, int pageSize) {
        CenterGetOrderTo to = new CenterGetOrderTo();
        // User type 1 queries by doctor id and any other type by patient id, both with the same
        // uid.
        if (userType == 1) {
            to.setDoctorId(uid);
        } else {
            to.setPatientId(uid);
        }
        to.setSearchContent(searchKeyword);
        to.setType(searchType);
        to.setToken(token);
        to.setPageNo(currentPage);
        to.setPageSize(pageSize);
        // Results go to orderListCallback, which handles first loads, refreshes and load-more
        // pages alike.
        orderListCallback.request(to, 2, true).execute();
    }

    // 拒绝理由
    final void showRefuseDialog(final String orderNo) {
        // Kept in the dialog field, replacing any dialog shown earlier.
        dialog = new Dialog(context, R.style.dialog);
        View view = LayoutInflater.from(context).inflate(
                R.layout.personaldate_dialog, null);
        TextView title = (TextView) view
                .findViewById(R.id.tv_personaldatetitle);
        final EditText content = (EditText) view
                .findViewById(R.id.et_personaldatecontent);
        ImageView cancel = (ImageView) view
                .findViewById(R.id.iv_personaldatequxiao);
        Button submit = (Button) view.findViewById(R.id.btn_personaldatesure);
        title.setText("请填写拒绝理由");
        content.setHint("");
        // The submit listener gets the input field itself together with the order number, so the
        // reason is read when the button is pressed.
        submit.setOnClickListener(new RefuseSubmitListener(this, content, orderNo));
        cancel.setOnClickListener(new RefuseDialogCloseListener(this));
        // 确定+取消
        dialog.setContentView(view);
        // Neither the back key nor a touch outside closes the dialog, so it can only be left
        // through its own buttons.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Display display = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        // The width is set after show; on a screen 1080 pixels wide the dialog is 1000 pixels
        // wide.
        lp.width = display.getWidth() - 80; // 宽度为屏幕宽度减80
        dialog.getWindow().setAttributes(lp);
    }

    // 停止加载动画
    final void stopListLoading() {
        // Ends both the pull-down refresh and the load-more animations.
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    // 重置列表数据
    public void resetList() {
        // Turns load-more back on, since onLoadMore turns it off once noMoreData is set, and then
        // drops the old rows.
        listView.setPullLoadEnable(true);
        if (orders != null) {
            orders.clear();
        }
    }

    @Override
    public void fillData() {

    }

    @Override
    public void findView() {
        initTitle("搜索结果");
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            // Without extras, searchType stays 0 and searchKeyword stays null, and those are the
            // values the first request sends.
            this.searchType = bundle.getInt("type");
            this.searchKeyword = bundle.getString("dpiname");

        }

        // 初始化上拉加载控件
        listView.setXListViewListener(this);
        listView.setPullLoadEnable(true);
        listView.setAdapter(orderAdapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 处理支付
        if (data != null) {
            // The payment screen reports its outcome under pay_result, matched ignoring case, and
            // any other value is ignored.
            String msg = data.getExtras().getString("pay_result");
            if (!Utils.isEmpty(msg)) {
                if (msg.equalsIgnoreCase("success")) {
                    // On success the server is asked for the status of orderNo, and its answer
                    // goes to payStatusCallback.
                    showDialog("正在确认支付状态");
                    CreateServiceTo to = new CreateServiceTo();
                    to.setOrderNo(orderNo);
                    to.setToken(token);
                    System.out.println(msg);
                    payStatusCallback.request(to,
                            2, true).execute();
                } else if (msg.equalsIgnoreCase("fail")) {
                    Util.showToast(context, " 支付失败！ ");
                } else if (msg.equalsIgnoreCase("cancel")) {
                    Util.showToast(context, " 你已取消了本次订单的支付！ ");
                }

            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context is set before findView and loadOrders and is later used for dialogs and toasts.
        context = this;
        // 初始化
        findView(); // 调用findView方法
        // The first load asks for page 1 with 10 items per page.
        loadOrders(this.searchType, currentPage, itemsPerPage); // 加载网络数据
    }

    @Override
    public void onLoadMore() {
        if (!noMoreData) {
            // currentPage is raised before the call, so after page 1 the first pull asks for page
            // 2.
            loadOrders(this.searchType, ++currentPage, itemsPerPage);
        } else {
            // Once noMoreData is set, a pull only turns load-more off.
            listView.setPullLoadEnable(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SplashScreen");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onRefresh() {
        this.currentPage = 1;
        // refreshing is set before the request goes out and is not cleared here.
        this.refreshing = true;
        loadOrders(this.searchType, currentPage, itemsPerPage);
        // noMoreData is cleared so that load-more requests pages again after a refresh.
        noMoreData = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the analytics page view and session that onPause ends, under the same page name.
        MobclickAgent.onPageStart("SplashScreen");
        MobclickAgent.onResume(this);
    }
}
