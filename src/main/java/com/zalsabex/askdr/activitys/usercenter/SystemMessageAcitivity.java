/*
 * Shows a paged list of messages fetched from the server, with pull-to-refresh, load-more and a
 * dialog for sending a new message. onCreate binds the views through findView and then calls
 * onRefresh, so the first page is requested as soon as the screen opens. Refresh and load-more
 * both go through queryMsgList and differ only in the page number held in pn. Replies are
 * delivered to articlesCallback rather than returned to the caller. Tapping the title-bar right
 * text opens showSendDialog, whose confirm button is handled by SendButtonListener.
 */
package com.zalsabex.askdr.activitys.usercenter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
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
import com.zalsabex.askdr.bean.health.ArticleBean;
import com.zalsabex.askdr.bean.health.ArticleTo;
import com.zalsabex.askdr.constant.AppConstants;
import com.zalsabex.askdr.utils.ListViewUtil;
import com.zalsabex.askdr.widget.pulllistview.PullListener;
import com.zalsabex.askdr.widget.zpullistview.ZrcListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import base.ActivityLayout;
import base.RequestCallback;
import com.zalsabex.base.annotations.BindView;

/**
 * 系统消息
 */
@ActivityLayout(layout = R.layout.view_systemmessage)
public class SystemMessageAcitivity extends BaseActivity implements BaseInterfaceActivity, PullListener {
    /**
     * onClick compares the clicked view against this field by reference to decide when to open the
     * send dialog.
     */
    @BindView(id = R.id.tv_right, canClick = true)
    private TextView rigthText;

    @BindView(id = R.id.viewNodata)
    View nodataView;

    @BindView(id = R.id.lv_systemmessage, canClick = false)
    ZrcListView listView;
    Context con;
    EditText edit;
    List<ArticleBean> articles = new ArrayList<ArticleBean>();
    /**
     * Current 1-based page: onRefresh sets it to 1 and onLoadMore adds one before each request, so
     * a refresh followed by two load-mores asks for page 3.
     */
    int pn = 1;
    private int pageSize = AppConstants.PAGE_SIZE;
    /**
     * Adapter and callbacks are built as field initialisers, before onCreate runs, so they already
     * exist when findView attaches the adapter and when onRefresh fires the first request.
     */
    BaseAdapter adapter = new MessageAdapter(this);
    private RequestCallback<ArrayList<ArticleBean>> articlesCallback = new MessageListCallback(this);
    RequestCallback<String> addArticlesCallback = new SendMessageCallback(this);

    // 去获取消息中心列表接口
    private void queryMsgList(int pn, int pageSize) {

        ArticleTo articleTo = new ArticleTo();

        articleTo.setToken(token);
        articleTo.setPageNo(pn);
        articleTo.setPageSize(pageSize);

        // execute() only starts the request; the page arrives later through articlesCallback, so
        // this method returns before any data is available.
        articlesCallback.request(articleTo, 2, true).execute();

    }

    private void showSendDialog(final String title, final String content) {
        final Dialog dialog = new Dialog(this, R.style.dialog);
        View view = getLayoutInflater().inflate(R.layout.personaldate_dialog, null);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_personaldatetitle);
        // Stored in a field and replaced each time the dialog opens, so it always points at the
        // input box of the most recently shown dialog.
        edit = (EditText) view.findViewById(R.id.et_personaldatecontent);
        tv_title.setText(title);
        edit.setHint(content);
        ImageView quxiao = (ImageView) view.findViewById(R.id.iv_personaldatequxiao);
        Button sure = (Button) view.findViewById(R.id.btn_personaldatesure);
        // The same content string serves as the input hint and is handed to the listener together
        // with this dialog instance and the activity.
        sure.setOnClickListener(new SendButtonListener(this, content, dialog));

        quxiao.setOnClickListener(new DialogCloseListener(this, dialog));
        dialog.setContentView(view);
        // Back key and outside taps are both disabled, so the dialog closes only through its own
        // button listeners.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // 样式调整
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Applied after show() and written back with setAttributes; on a 1080-pixel-wide display
        // the dialog becomes 980 pixels wide.
        params.width = display.getWidth() - 100;

        dialog.getWindow().setAttributes(params);
    }

    /**
     * @param savedInstanceState
     * @see BaseActivity#onCreate(Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // con must be set before findView, which passes it to ListViewUtil.setStyleview.
        con = this;
        findView();
        onRefresh();

    }

    /**
     * @see BaseInterfaceActivity#findView()
     */
    @Override
    public void findView() {

        // userType comes from the base activity; only type 1 gets the title with a right-hand
        // button drawable, every other value gets a plain title.
        if (userType == 1) {
            initTitleTwo("消息中心", R.drawable.btn_historyupdate_selector);
        } else {
            initTitle("消息中心");
        }
        ListViewUtil.setStyleview(con, listView);

        listView.setOnRefreshStartListener(new RefreshListener(this));
        listView.setOnLoadMoreStartListener(new LoadMoreListener(this));
        listView.setAdapter(adapter);
    }

    /**
     * @see BaseInterfaceActivity#fillData()
     */
    @Override
    public void fillData() {

    }

    /**
     * @param v
     * @see BaseActivity#onClick(View)
     */
    @Override
    protected void onClick(View v) {
        super.onClick(v);
        if (v == rigthText) {

            showSendDialog("发送消息", "请输入内容");

        }

    }

    @Override
    public void onRefresh() {
        this.pn = 1;
        queryMsgList(pn, pageSize);
    }

    @Override
    public void onLoadMore() {
        // The page number is advanced before the request is sent, so pn names the page being
        // requested.
        pn += 1;
        queryMsgList(pn, pageSize);
    }

    /**
     * @see Activity#onPause()
     */
    @Override
    public void onPause() {
        super.onPause();
        // The page name here must match the one given to onPageStart in onResume so the analytics
        // agent can pair the two calls.
        MobclickAgent.onPageEnd("SplashScreen");
        MobclickAgent.onPause(this);
    }

    /**
     * @see Activity#onResume()
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SplashScreen");
        MobclickAgent.onResume(this);
    }
}
