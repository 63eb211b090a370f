/*
 * Shows the user's orders as three swipeable pages (pending, valid and invalid), each a
 * WaitFragment built with its index 0 to 2, under a title bar that slides between a plain title
 * and a search bar. onCreate reads the three saved order counts and then calls findView, which
 * labels the tabs with those counts, builds the pages and opens the valid page. Tab clicks, page
 * changes, the search box and the status spinner are handed to listener objects that receive this
 * activity, and showCount lets them relabel a tab later. Buying a service comes back through
 * onActivityResult, which reloads the pending page.
 */
package com.zalsabex.askdr.activitys.usercenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.base.BaseActivity;
import com.zalsabex.askdr.base.BaseInterfaceActivity;
import com.zalsabex.askdr.fragment.order.WaitFragment;
import com.zalsabex.askdr.utils.SharedPrefUtil;
import com.zalsabex.askdr.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import base.ActivityLayout;
import com.zalsabex.base.annotations.BindView;

@ActivityLayout(layout = R.layout.service_ordder_viewpage)
public class MyOrderActivity extends BaseActivity implements BaseInterfaceActivity {

    @BindView(id = R.id.tv_right, canClick = true)
    private TextView rightTitleButton; // 标题栏的搜索按钮
    @BindView(id = R.id.rl_titletop, canClick = true)
    private RelativeLayout titleTopLayout; // 标题栏的“我的订单”状态
    @BindView(id = R.id.rl_titlesearch, canClick = true)
    private RelativeLayout titleSearchLayout; // 标题栏的搜索状态
    @BindView(id = R.id.btn_order_searchclose, canClick = true)
    private TextView searchCloseButton; // 关闭按钮
    @BindView(id = R.id.ed_order_search, canClick = true)
    EditText searchEditText; // 输入框
    @BindView(id = R.id.tv_order_search, canClick = true)
    TextView searchButton; // 搜索菜单按钮

    @BindView(id = R.id.tv_wait, canClick = true)
    TextView waitButton; // 待处理
    @BindView(id = R.id.tv_valid, canClick = true)
    TextView validButton; // 有效订单
    @BindView(id = R.id.tv_nullty, canClick = true)
    TextView invalidButton; // 无效订单

    @BindView(id = R.id.btn_buy_service, canClick = true)
    private Button buyServiceButton;

    /**
     * These tab layouts carry no BindView annotation, so findView looks them up by id itself.
     */
    RelativeLayout waitLayout; // 待处理图标
    RelativeLayout validLayout; // 有效订单图标
    RelativeLayout invalidLayout; // 无效订单图标
    ViewPager viewPager;

    /**
     * Set to this activity in onCreate before findView runs, because each WaitFragment is built
     * with it.
     */
    Context activityContext;
    String intentType;
    WaitFragment waitFragment;

    /**
     * Loaded from shared preferences in onCreate, so the tabs show the last saved counts until
     * showCount relabels them.
     */
    private int waitCount; // 待处理
    private int validCount; // 有效订单
    private int invalidCount; // 无效订单

    /**
     * Choices for the status drop-down, filled by findView with seven entries, the first of which
     * means all orders.
     */
    ArrayList<String> statusFilters = new ArrayList<String>();
    /**
     * Page fragments keyed by page index 0, 1 or 2, filled by findView before the adapter is set.
     */
    HashMap<Integer, Fragment> fragments = new HashMap<Integer, Fragment>();

    int pageCount = 12;

    // 编辑框监听
    TextView.OnEditorActionListener searchActionListener = new SearchActionListener(MyOrderActivity.this);

    @Override
    public void fillData() {
    }

    @Override
    public void findView() {
        // For user type 1 the buy-service button is hidden, so its branch in onClick cannot fire.
        if (userType == 1) {
            buyServiceButton.setVisibility(View.GONE);
        }
        initTitleTwo("我的订单", R.drawable.btn_search_selector);
        // 初始化标签页面
        waitButton.setText("待处理(" + waitCount + ")");
        validButton.setText("有效订单(" + validCount + ")");
        invalidButton.setText("无效订单(" + invalidCount + ")");
        // 赋值
        statusFilters.add("全部");
        statusFilters.add("待审核");
        statusFilters.add("待支付");
        statusFilters.add("进行中");
        statusFilters.add("未开始");
        statusFilters.add("已结束");
        statusFilters.add("失效");
        searchEditText.setOnEditorActionListener(searchActionListener);

        // 初始化标签布局
        waitLayout = (RelativeLayout) findViewById(R.id.rl_wait);
        validLayout = (RelativeLayout) findViewById(R.id.rl_valid);
        invalidLayout = (RelativeLayout) findViewById(R.id.rl_nullty);

        // 标签 点击事件监听
        waitButton.setOnClickListener(new TabClickListener(this, 0));
        validButton.setOnClickListener(new TabClickListener(this, 1));
        invalidButton.setOnClickListener(new TabClickListener(this, 2));
        // 初始化滑动控件
        viewPager = (ViewPager) findViewById(R.id.orderviewPager);

        // One WaitFragment per tab, built with its page index, which is the same index each
        // TabClickListener above receives.
        for (int i = 0; i < 3; i++) {
            WaitFragment orderFragment = new WaitFragment(activityContext, i);
            fragments.put(i, orderFragment);
        }
        tv_left.setOnClickListener(new BackClickListener(this));
        // 初始化适配器,使ViewPage转换管理Fragment
        OrderPagerAdapter orderPagerAdapter = new OrderPagerAdapter(
                MyOrderActivity.this,
                getSupportFragmentManager());
        viewPager.setAdapter(orderPagerAdapter);

        // 设置ViewPage的OnPageChangeListener
        viewPager.setOnPageChangeListener(new OrderPageChangeListener(this));
        viewPager.setCurrentItem(1);// 默认显示有效订单
    }

    /** The tab of a list (0 pending, 1 valid, 2 invalid) shows how many orders the list holds. */
    public void showCount(int type, int count) {
        // type indexes both arrays, so it must be 0, 1 or 2; showCount(2, 5) sets the invalid tab
        // to 无效订单(5).
        TextView[] tabs = {waitButton, validButton, invalidButton};
        String[] names = {"待处理", "有效订单", "无效订单"};
        tabs[type].setText(names[type] + "(" + count + ")");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is forwarded to waitFragment before the request code check below.
        waitFragment.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the RenewServiceActivity launch in onClick; when it returns result
        // code 3, page 0 of the pending list is reloaded and the pager switches to the pending
        // tab.
        if (requestCode == 1 && resultCode == 3) {
            waitFragment.getData(userType, 0, pageNo, pageSize, new RefreshResultCallback(this));
            viewPager.setCurrentItem(0);
        }
    }

    @Override
    protected void onClick(View v) {
        super.onClick(v);
        // 动画效果
        if (v == rightTitleButton) {
            AnimationSet animationset = new AnimationSet(false);
            Animation rightout = new TranslateAnimation(500f, 0f, 0f, 0f);
            rightout.setDuration(500);
            animationset.addAnimation(rightout);
            titleSearchLayout.startAnimation(rightout);
            titleTopLayout.setVisibility(View.GONE);
            titleSearchLayout.setVisibility(View.VISIBLE);
        }
        // Closing search slides the plain title back in from 500 pixels to the left and hides the
        // search bar.
        if (v == searchCloseButton) {
            AnimationSet animationset = new AnimationSet(false);
            Animation rightout = new TranslateAnimation(-500f, 0f, 0f, 0f);
            rightout.setDuration(500);
            animationset.addAnimation(rightout);
            titleTopLayout.startAnimation(rightout);
            titleTopLayout.setVisibility(View.VISIBLE);
            titleSearchLayout.setVisibility(View.GONE);
        }
        if (v == searchButton) {
            // Opens a drop-down of statusFilters under the search button, and the chosen entry is
            // handed to StatusSpinnerListener.
            Utils.showSpinner(activityContext, searchButton, 5, statusFilters, new StatusSpinnerListener(this));
        }

        if (v == buyServiceButton) {
            Intent i = new Intent(activityContext, RenewServiceActivity.class);
            // Request code 1 is what ties this launch to the reload in onActivityResult.
            this.startActivityForResult(i, 1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be assigned before findView, which passes it to each WaitFragment.
        activityContext = this;
        // 接接受Intent内容
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // The key is spelled intenType; without extras intentType stays null.
            intentType = bundle.getString("intenType");
        }
        // 读取待处理、有效、无效订单数量
        waitCount = SharedPrefUtil.getMessData(activityContext, "orderWaitCount");
        validCount = SharedPrefUtil.getMessData(activityContext, "orderUseCount");
        invalidCount = SharedPrefUtil.getMessData(activityContext, "orderOverCount");
        // 初始化
        findView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page view and session that onResume started; the page name must match
        // the one given there.
        MobclickAgent.onPageEnd("SplashScreen");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SplashScreen");
        MobclickAgent.onResume(this);
    }
}
