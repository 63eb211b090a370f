/*
 * Fetches the articles of one paper type page by page and shows them in a pull-to-refresh list
 * through PatientSayAdapter. onCreate reads the title, intenType and the required patientSayBean,
 * then findView wires the list and fillData requests page 1. Refresh resets pageNo to 1 and
 * load-more increments it; on success, page 1 replaces actileList and later pages append to it.
 * When a request fails or errors, pageNo above 1 is rolled back. The adapter shares actileList,
 * context, intenType and position with this activity. A detail screen that returns after a row tap
 * updates the tapped bean's isCollect.
 */
package com.zalsabex.askdr.activitys.health;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.ActivityLayout;
import base.HttpRequest;
import base.RequestCallback;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.activitys.login.UserLoginActivity;
import com.zalsabex.askdr.activitys.register.ChooseRegisterActivity;
import com.zalsabex.askdr.base.BaseActivity;
import com.zalsabex.askdr.base.BaseInterfaceActivity;
import com.zalsabex.askdr.common.bean.PageBean;
import com.zalsabex.askdr.bean.health.doctor.DoctorSayItemBean;
import com.zalsabex.askdr.bean.health.doctor.SayItemBeanTo;
import com.zalsabex.askdr.bean.health.patient.PatientSayBean;
import com.zalsabex.askdr.constant.AppConstants;
import com.zalsabex.askdr.utils.AndroidUtil;
import com.zalsabex.askdr.utils.ListViewUtil;
import com.zalsabex.askdr.utils.NetUtil;
import com.zalsabex.askdr.utils.Utils;
import com.zalsabex.askdr.widget.zpullistview.PullStartListener;
import com.zalsabex.askdr.widget.zpullistview.ZrcAbsListView;
import com.zalsabex.askdr.widget.zpullistview.ZrcListView;
import com.zalsabex.askdr.widget.zpullistview.ZrcOnScrollListener;

import java.util.ArrayList;
import java.util.List;

import util.Util;
import com.zalsabex.base.annotations.BindView;

@ActivityLayout(R.layout.patient_datialsay_view)
public class PatientSayDetailActivity extends BaseActivity implements BaseInterfaceActivity {

    @BindView(id = R.id.lv_patient_detial)
    ZrcListView lv_patient_detial;



    /**
     * One-based page index sent to the server. Refresh sets it to 1, load-more raises it, and it
     * is rolled back on failure or error.
     */
    int pageNo = 1;

    /**
     * Shared with PatientSayAdapter, which reads it directly for its count and its rows.
     */
    ArrayList<DoctorSayItemBean> actileList = new ArrayList<DoctorSayItemBean>();


    Context context;


    @BindView(id = R.id.viewNodata)
    View viewNodata;//没有数据显示的页面


    private PatientSayBean patientSayBean;

    @BindView(id = R.id.lay_bottom_login)
    LinearLayout lay_bottom_login;

    @BindView(canClick = true, id = R.id.btn_user_register)
    private Button btn_user_register;// 去注册按钮

    @BindView(canClick = true, id = R.id.btn_user_login)
    private Button btn_user_login;// 去登录按钮

    /**
     * Written by the adapter's row click and read in onActivityResult to find the bean to update.
     */
    int position;

    private HttpRequest<ArrayList<DoctorSayItemBean>> request;

    /**
     * Set from the "intenType" extra. The adapter reads it to decide the dataType passed to the
     * detail screen.
     */
    String intenType;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        // Extras are optional. Without them no title is set and intenType stays null, so rows send
        // dataType "1".
        Bundle b = getIntent().getExtras();
        if (null != b) {
            initTitle(b.getString("title"));
            intenType=b.getString("intenType");
        }
        // Must be supplied: fillData reads its paper type id on the very first load.
        patientSayBean= (PatientSayBean) getIntent().getSerializableExtra("patientSayBean");
        // findView attaches the adapter and the pull listeners to the list before fillData sends
        // the first page request.
        findView();
        fillData();
    }

    public void onRefresh() {
        pageNo = 1;
        fillData();
    }

    public void onLoadMore() {
        // The page is raised before the request is sent. The failure and error callbacks lower it
        // again, so the next load-more asks for the same page.
        pageNo++;
        fillData();
    }

    //监听不同的view的事件
    @Override
    protected void onClick(View v) {
        // The two checks are separate ifs. Login also finishes this activity, while register
        // leaves it on the back stack.
        if (v == btn_user_register) {
            startActivity(new Intent(this, ChooseRegisterActivity.class));
        }

        if (v == btn_user_login) {
            startActivity(new Intent(this, UserLoginActivity.class));
            finish();
        }
    }










    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results carrying request code 20, which the adapter's row click uses, are
        // handled here.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 20:
                    Bundle bundle = data.getExtras();
                    if (null != bundle) {
                        // Bundle.getInt returns 0 when "isCollect" is missing, so the bean at the
                        // last tapped position gets 0 in that case.
                        actileList.get(position).setIsCollect(bundle.getInt("isCollect"));
                    }
                    break;
            }
        }
    }



    @Override
    public void findView() {
        // The login/register bar is shown only while uid is empty.
        if (Utils.isEmpty(uid)) {
            lay_bottom_login.setVisibility(View.VISIBLE);
        } else {
            lay_bottom_login.setVisibility(View.GONE);
        }
        lv_patient_detial.setOnScrollListener(new ZrcOnScrollListener() {
            @Override
            public void onScroll(ZrcAbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {

            }


            @Override
            public void onScrollStateChanged(ZrcAbsListView view, int scrollState) {
                // With no uid, the bar hides in scroll states 1 and 2 and comes back at state 0.
                // For a logged-in user this listener changes nothing.
                if (Utils.isEmpty(uid)) {
                    switch (scrollState) {
                        case 0:
                            //listview没有滚动时显示控件
                            lay_bottom_login.setVisibility(View.VISIBLE);
                            break;
                        case 1:
                            lay_bottom_login.setVisibility(View.GONE);
                            break;
                        case 2:
                            lay_bottom_login.setVisibility(View.GONE);
                            break;
                    }
                }
            }
        });
        ListViewUtil.setStyleview(context, lv_patient_detial);
        lv_patient_detial.setOnRefreshStartListener(new PullStartListener() {

            @Override
            public void onStart() {
                // When offline, the pull indicator is stopped here, since no request, and so no
                // callback, would end it. A toast is shown instead.
                if (NetUtil.checkNet(context)) {
                    onRefresh();
                } else {
                    lv_patient_detial.stopLoading();
                    Util.showToast(context,
                            getResources().getString(R.string.noNetWork));
                }
            }
        });
        lv_patient_detial.setOnLoadMoreStartListener(new PullStartListener() {
            @Override
            public void onStart() {
                onLoadMore();
            }
        });

        lv_patient_detial.setAdapter(adapter);
    }

    /**
     * Built at field initialisation with this activity. It reads context and actileList only when
     * the list asks for rows, after onCreate has set context.
     */
    BaseAdapter adapter = new PatientSayAdapter(this);

    @Override
    public void fillData() {
        SayItemBeanTo itemTo = new SayItemBeanTo();
        // Identifies the caller by token when one exists, otherwise by this device's UUID as the
        // client device.
        if (!Utils.isEmpty(token)) {
            itemTo.setToken(token);
        } else {
            itemTo.setClientDevice(AndroidUtil.getMyUUID(context));
        }
        itemTo.setPageSize(AppConstants.PAGE_SIZE);
        itemTo.setPageNo(pageNo);
        itemTo.setPaperTypeId(patientSayBean.getPaperTypeTid());
        RequestCallback<ArrayList<DoctorSayItemBean>> callback = new RequestCallback<ArrayList<DoctorSayItemBean>>() {

            @Override
            public void failure(int code, String message) {
                super.failure(code, message);
                // Rolls back a page that failed to load. For example, if pageNo 3 fails it becomes
                // 2, and the next load-more requests 3 again. Page 1 is never lowered.
                if (pageNo > 1) {
                    pageNo = pageNo - 1;
                }
                lv_patient_detial.stopLoading();
            }

            @Override
            public void success(ArrayList<DoctorSayItemBean> list) {
                dismiss();
                // Only the first page clears the list and ends the refresh indicator. Every later
                // page is appended after the existing items.
                if (pageNo == 1) {
                    actileList.clear();
                    lv_patient_detial.stopRefresh();
                }
                actileList.addAll(list);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void page(PageBean pageBean) {
                super.page(pageBean);
                // The current page and the server's total page count go to ListViewUtil.switchPage
                // together with the list and the no-data view.
                ListViewUtil.switchPage(pageNo, pageBean.getTotalPage(),
                        lv_patient_detial, viewNodata);
            }

            @Override
            public String getAction() {
                return "/paper/findPaperListForPatient.action";
            }

            @Override
            public Class<?> getClz() {
                // Together with getType, declares the response body as a list whose elements are
                // DoctorSayItemBean.
                return List.class;
            }

            @Override
            public Class<?> getType() {
                return DoctorSayItemBean.class;
            }

            @Override
            public void error(Throwable ex) {
                super.error(ex);
                if (pageNo > 1) {
                    pageNo = pageNo - 1;
                }
                lv_patient_detial.stopLoading();
            }
        };
        // Offline, no request is sent and no callback runs; only a toast is shown.
        if (NetUtil.checkNet(context)) {

            request = callback.request(itemTo, 2, true);
            request.send();
        } else {
            Util.showToast(context,
                    getResources().getString(R.string.noNetWork));
        }
    }

    /**
     * 患者说的复用
     */
    class ViewHolder {
        public TextView tv_say_author;//作者
        public TextView tv_doctorsay_date;//日期
        public TextView tv_doctorsay_title;//标题
        public ImageView iv_doctor_say;//图标
    }
}
