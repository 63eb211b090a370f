/*
 * Searches chat messages by keyword and pages the results into a pull-to-refresh list. onCreate
 * reads the chat counterpart and the isKf flag from the intent. A search, a pull-down refresh and
 * a load-more each end in fillData, which sends content, toId, fromId, pageNo and pageSize to one
 * of two server bases, with MsgBeansCallback as the response handler. Paging state is held in the
 * shared pageNo and isLoad fields. getIllness and getPatientIllness make separate record requests
 * through their own callbacks, and each shows a loading dialog first.
 */
package com.zalsabex.askdr.activitys.chat;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.base.BaseActivity;
import com.zalsabex.askdr.base.BaseInterfaceActivity;
import com.zalsabex.askdr.base.dialog.HintDialog;
import com.zalsabex.askdr.bean.chat.MsgBean;
import com.zalsabex.askdr.bean.history.IllnessListBean;
import com.zalsabex.askdr.bean.history.IllnessListBeanTo;
import com.zalsabex.askdr.bean.user.PatientBean;
import com.zalsabex.askdr.bean.user.UserBean;
import com.zalsabex.askdr.utils.NetUtil;
import com.zalsabex.askdr.utils.Utils;
import com.zalsabex.askdr.common.widget.pulllistview.PullListView;
import com.zalsabex.askdr.widget.pulllistview.PullListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import base.ActivityLayout;
import base.RequestCallback;
import base.ServerUrls;
import util.Util;
import com.zalsabex.base.annotations.BindView;

@ActivityLayout(layout = R.layout.chat_search_view)
public class ChatSearchActivtiy extends BaseActivity implements
        BaseInterfaceActivity, PullListener {

    Context context;

    @BindView(canClick = true, id = R.id.tv_left_back)
    private TextView tv_left_back;

    @BindView(canClick = true, id = R.id.ed_chat_search)
    EditText ed_chat_search;

    @BindView(canClick = true, id = R.id.tv_chat_search)
    private TextView tv_chat_search;

    @BindView(id = R.id.lv_chat_search)
    PullListView lv_chat_search;

    @BindView(id = R.id.viewNodata)
    View viewNodata;

    /**
     * When true, onLoadMore turns load-more off instead of asking for the next page; onRefresh
     * sets it back to false.
     */
    boolean isLoad = false;
    List<MsgBean> msgBeans = new ArrayList<MsgBean>();
    /**
     * The chat counterpart from the intent extra "user"; its id becomes toId whenever userType is
     * not 1.
     */
    PatientBean user;
    /**
     * Picks the server base for every search: ServerUrls.IP_KF when true, otherwise
     * ServerUrls.IP_CHAT_WEB.
     */
    boolean _IS_KF = false;
    HintDialog hintDialog;
    int totalRequest = 0;
    /**
     * 搜索view的输入监听
     */
    TextView.OnEditorActionListener onEditorActionListener = new TextOnEditorActionListener(
            this);
    /**
     * 搜索响应回调
     */
    private RequestCallback<ArrayList<MsgBean>> searchcommand = new MsgBeansCallback(
            this);

    UserBean userBean = new UserBean();

    BaseAdapter adapter=new AbListViewAdapter(this);
    /**
     * 获取病历列表响应回调
     */
    private RequestCallback<ArrayList<IllnessListBean>> findFalllist = new FallListCallback(
            this);

    /**
     * 获取病历响应回调
     */
    private RequestCallback<String> getDeptCommand = new GetDeptCallback(this);

    /**
     * 获取历史病历列表
     */
    final void getIllness() {
        // Sends the request only with a network and a non-empty token; with an empty token it
        // returns quietly, with no toast and no dialog.
        if (NetUtil.checkNet(context)) {
            if (!Utils.isEmpty(token)) {
                IllnessListBeanTo illnessLists = new IllnessListBeanTo();
                illnessLists.setPageNo(pageNo);
                illnessLists.setPageSize(pageSize);
                illnessLists.setToken(token);
                // The filter values delflag 0 and dataSource 0 go out together with the current
                // pageNo and pageSize.
                illnessLists.setDelflag(0);
                illnessLists.setDataSource(0);
                showDialog("正在加载...");
                findFalllist.request(illnessLists, 2, false)
                        .execute();
            }
        } else {
            Util.showToast(context, getResources().getString(R.string.noNetWork));
        }
    }

    /**
     * 获取病人病历
     */
    final void getPatientIllness() {
        if (NetUtil.checkNet(context)) {
            // Any exception while building the request, including from reading the doctor id, is
            // reported as missing doctor information.
            try {
                if (!Utils.isEmpty(token)
                        && !Utils.isEmpty(userBean.getUsersTid())) {
                    showDialog("正在加载...");
                    // The query starts with '&', so it is appended to a base URL, e.g.
                    // "&token=abc&doctorId=5".
                    getDeptCommand.request(
                            "&token=" + token
                                    + "&doctorId=" + userBean.getUsersTid(),
                            2, false).execute();
                }
            } catch (Exception e) {
                Utils.toast("未获取到医生信息");
            }
        } else {
            Util.showToast(context, getResources().getString(R.string.noNetWork));
        }
    }

    /**
     * 加载完成的一系列状态
     */
    final void noLoad() {
        // Stops both the refresh and the load-more indicators and stamps the current date as the
        // last refresh time.
        lv_chat_search.stopRefresh();
        lv_chat_search.stopLoadMore();
        lv_chat_search.setRefreshTime(Utils.getCurrentDate());
    }

    /**
     * 清除数据
     */
    public void clearData() {
        // Load-more is switched back on before clearing, so paging can start again after
        // onLoadMore turned it off.
        lv_chat_search.setPullLoadEnable(true);
        if (msgBeans != null) {
            msgBeans.clear();
        }
    }

    @Override
    public void fillData() {
        if (NetUtil.checkNet(context)) {
            // Example: content "fever", userType 1, patientid 42, uid 7, pageNo 2 and pageSize 10
            // give "content=fever&toId=42&fromId=7&pageNo=2&pageSize=10". The search text goes in
            // as typed.
            searchcommand.requestChat("content="
                            + ed_chat_search.getText().toString() + "&toId="
                            + (userType == 1 ? patientid : user.getUsersTid())
                            + "&fromId=" + uid + "&pageNo=" + pageNo
                            + "&pageSize=" + pageSize,
                    _IS_KF ? ServerUrls.IP_KF : ServerUrls.IP_CHAT_WEB, true)
                    .execute();
        } else {
            Util.showToast(context, getResources().getString(R.string.noNetWork));
        }
    }

    @Override
    public void findView() {
        // Load-more and pull-refresh are enabled, and this activity receives both events through
        // PullListener.
        lv_chat_search.setPullLoadEnable(true);
        lv_chat_search.setXListViewListener(this);
        lv_chat_search.setPullRefreshEnable(true);
        lv_chat_search.setAdapter(adapter);
    }

    @Override
    protected void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left_back:// 返回键 结束当前页面
                finish();
                break;
            case R.id.tv_chat_search:// 搜索按钮 搜索内容
                // A blank search box shows a prompt and sends no request.
                if (Utils.isEmpty(ed_chat_search.getText().toString())) {
                    showToast(context, "请输入搜索内容");
                } else {
                    // findView runs again on every search so load-more is re-enabled and the
                    // adapter re-attached before the new request, which starts at page 1.
                    pageNo = 1;
                    findView();
                    fillData();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        user = (PatientBean) getIntent().getSerializableExtra("user");
        // The no-data view is visible from the start, before any search runs.
        viewNodata.setVisibility(View.VISIBLE);
        // This flag decides the server for every later fillData call.
        _IS_KF = getIntent().getExtras().getBoolean("isKf");
        // Attaches the listener that handles the keyboard's editor action on the search box.
        ed_chat_search.setOnEditorActionListener(onEditorActionListener);
    }

    @Override
    public void onLoadMore() {
        // The next page is requested only while isLoad is false, e.g. pageNo 1 becomes 2 before
        // fillData runs.
        if (!isLoad) {
            pageNo++;
            fillData();
        } else {
            lv_chat_search.setPullLoadEnable(false);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the analytics page and session that onResume opened under the same page name.
        MobclickAgent.onPageEnd("SplashScreen");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onRefresh() {

        // A refresh always goes back to page 1 and re-allows load-more before it searches again.
        pageNo = 1;
        isLoad = false;
        fillData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Opens the analytics page and session that onPause closes.
        MobclickAgent.onPageStart("SplashScreen");
        MobclickAgent.onResume(this);
    }
}
