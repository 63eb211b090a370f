/*
 * Shows a paged, pull-to-refresh list of recommended doctors and sends taps to the matching doctor
 * screen. The first fill, a pull-down refresh (which resets pageNo to 1) and a pull-up load (which
 * increments it) all go through requestDoctorList. Its callback clears the shared doctors list on
 * page 1, appends on later pages, and notifies the adapter. The adapter binds rows from that same
 * list. It looks up department and tag names in the local database when the server leaves them
 * empty, and shortens long hospital names by GB2312 byte length. Avatar and details taps call
 * openDoctorPage, which asks the server for the doctor's service state before choosing a screen.
 */
package com.zalsabex.askdr.common.activity.user.pt;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.user.DoctorInfoForRePay;
import com.zalsabex.askdr.common.bean.user.UserInfoBean;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.util.ChatDbUtils;
import com.zalsabex.askdr.common.util.ImageOptionsUtils;
import com.zalsabex.askdr.common.util.ImageUrlResolver;
import com.zalsabex.askdr.common.widget.SelectableRoundedImageView;
import com.zalsabex.askdr.common.widget.swiperefresh.SwipeRefreshLayout;
import com.zalsabex.base.utils.L;
import com.zalsabex.base.utils.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.dao.greendb.dao.CommonTagDB;
import de.greenrobot.dao.greendb.dao.DeptDB;

import java.util.ArrayList;
import java.util.HashMap;

public class RecommendDrActivity extends BaseActivity {

    private SwipeRefreshLayout refreshLayout;
    private ListView listView;

    /**
     * Shared backing list: the adapter is built with this same instance, so callbacks change it in
     * place and only need notifyDataSetChanged, never a new adapter.
     */
    private ArrayList<UserInfoBean> doctors;
    private DoctorListAdapter adapter;
    private DisplayImageOptions imageOptions;
    /**
     * Page number sent with each list request; the value 1 is what tells the success callback to
     * drop the old rows before adding new ones.
     */
    private int pageNo = 1;
    private int pageSize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_recommend_doctor);

        // Prepared before any row can be bound, because getView passes imageOptions to the image
        // loader for every avatar with a path.
        imageOptions = ImageOptionsUtils.getDisplayImageOptions(R.drawable.ic_default_doctor);
        findView();
        fillData();
    }

    @Override
    protected void findView() {
        // 设置标题
        setTitle(getResources().getString(R.string.tip_recommend_doctor), true);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swRecommendDoctor);
        listView = (ListView) findViewById(R.id.lvRecommendDoctor);

        refreshLayout
                .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        refreshData();
                    }
                });
        refreshLayout.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                loadMoreData();
            }
        });
        refreshLayout.setColor(R.color.holo_blue_bright,
                R.color.holo_green_light,
                R.color.holo_orange_light,
                R.color.holo_red_light);
        refreshLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
        refreshLayout.setLoadNoFull(true);

        // The list and adapter are created here, before fillData sends the first request, so the
        // success callback always has an adapter to notify.
        doctors = new ArrayList<UserInfoBean>();
        adapter = new DoctorListAdapter(this, doctors);
        listView.setAdapter(adapter);
    }

    private void refreshData() {
        // Resetting to 1 makes the success callback clear the current rows and rebuild from the
        // first page.
        pageNo = 1;
        requestDoctorList();
    }

    private void loadMoreData() {
        // pageNo is advanced before the request is sent, and a failed request rolls it back, so
        // the next load-more asks for the same page again.
        pageNo++;
        requestDoctorList();
    }

    /**
     * 结束刷新
     */
    private void stopRefreshing() {
        // Clears both the loading and refreshing flags after 200 ms on the view's message queue,
        // so it runs on the UI thread whichever gesture started the request.
        refreshLayout.postDelayed(new Runnable() {
            public void run() {
                refreshLayout.setLoading(false);
                refreshLayout.setRefreshing(false);
            }
        }, 200);
    }

    @Override
    protected void fillData() {
        // pageNo is still 1 at creation, so the first load behaves like a refresh.
        requestDoctorList();
    }

    /**
     * 获取推荐医生列表
     */
    private void requestDoctorList() {
        // Every page request, pull gestures included, shows the loading dialog, and both callback
        // branches dismiss it.
        showLoadingDialog();
        BaseRequest<UserInfoBean> callback = new BaseRequest<UserInfoBean>(this) {

            @Override
            public void onSuccess(ResultBaseBean<UserInfoBean> result) {
                dismissLoadingDialog();
                stopRefreshing();
                ArrayList<UserInfoBean> userInfoBeanData = result.getDataList();
                // A null list leaves doctors unchanged, even on page 1, but the adapter is still
                // notified; an empty list on page 1 empties the view. Example: pageNo 2 returning
                // 10 doctors grows a 10-row list to 20.
                if (userInfoBeanData != null) {
                    if (pageNo == 1) {
                        doctors.clear();
                    }
                    doctors.addAll(userInfoBeanData);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFaild(String code, String msg) {
                dismissLoadingDialog();
                stopRefreshing();
                // The lower bound keeps a failed first-page or refresh request from dropping
                // pageNo to 0.
                if (pageNo > 1) {
                    pageNo--;
                }
                L.e(msg);
            }
        };
        callback.isListData();

        HashMap<String, String> reqParams = new HashMap<String, String>();
        reqParams.put("pageNo", String.valueOf(pageNo));
        reqParams.put("pageSize", String.valueOf(pageSize));
        reqParams.put("token", getToken());
        new ApiRequest("ucenter.serviceApplyDoctors.findDoctorList", reqParams, callback)
                .send(this);
    }

    /**
     * 按GB2312字节长度截断字符串，使其不超过num个字节
     */
    private static String truncateToBytes(String title, int num)
            throws Exception {
        // Recursive: each call removes the last character and measures again in GB2312 until the
        // byte count is at most num. Example: 20 two-byte characters are 40 bytes, so with num 32
        // it recurses four times and returns 16 characters (32 bytes). An unsupported charset
        // makes getBytes throw, and the caller receives that as Exception.
        int changdu = title.getBytes("GB2312").length;
        if (changdu > num) {
            return truncateToBytes(title.substring(0, title.length() - 1), num);
        }
        return title;
    }

    /**
     * @param id 医生tid
     * @Description 查询医生服务状态后跳转到对应页面
     */
    public void openDoctorPage(final String id) {
        showLoadingDialog();
        BaseRequest<DoctorInfoForRePay> callback = new BaseRequest<DoctorInfoForRePay>(
                this) {
            @Override
            public void onSuccess(ResultBaseBean<DoctorInfoForRePay> result) {
                dismissLoadingDialog();
                // Navigation needs a non-null result whose code trims to "0000" and non-null data.
                // Any other code, null data or a failure only closes the dialog and leaves the
                // user on this list.
                if (result != null
                        && result.getCode().toString().trim().equals("0000")) {
                    DoctorInfoForRePay doctorBean = result.getData();
                    if (doctorBean != null) {
                        int serviceState = doctorBean.getServiceState();
                        // Service state 0 or 1 opens the product chooser for this doctor; every
                        // other state opens the doctor detail page.
                        if ((serviceState == 0)
                                || (serviceState == 1)) {
                            ActivityNavigator.openChooseProduct335(
                                    RecommendDrActivity.this,
                                    id);
                        } else {
                            ActivityNavigator.openDoctorDetail(RecommendDrActivity.this, id);
                        }
                    }
                }
            }

            @Override
            public void onFaild(String code, String msg) {
                dismissLoadingDialog();
            }
        };
        callback.isListData();
        HashMap<String, String> reqParms = new HashMap<String, String>();
        reqParms.put("token", getToken());
        // The tapped doctor's tid is sent as fkUserInfoTid and also captured by the callback, so
        // navigation uses that id, not a value from the response.
        reqParms.put("fkUserInfoTid", id);
        new ApiRequest("ucenter.doctor.patientsFindDoctor", reqParms, callback)
                .send(this);
    }

    /**
     * Row adapter for the doctor list. Its constructor stores the list passed in findView, which
     * is the same instance as the outer doctors field that getCount and getItem read.
     */
    private class DoctorListAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<UserInfoBean> doctorList;

        /**
         * @param context
         * @param userInfoList
         */
        public DoctorListAdapter(Context context,
                                 ArrayList<UserInfoBean> userInfoList) {
            this.context = context;
            this.doctorList = userInfoList;
        }

        @Override
        public int getCount() {
            return doctors.size();
        }

        @Override
        public Object getItem(int position) {
            return doctors.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id, so ids change when rows shift after a refresh.
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            final ViewGroup viewGroup) {

            // General ListView optimization code.
            final ViewHolder holder;
            // A row is inflated only when no recycled view is offered; its child views are cached
            // in a ViewHolder tag so later binds skip findViewById.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(
                        R.layout.item_recommend_doctor, null);
                holder = new ViewHolder();
                holder.avatarView = (SelectableRoundedImageView) convertView
                        .findViewById(R.id.ivHead);
                holder.nameView = (TextView) convertView
                        .findViewById(R.id.tvName);
                holder.departmentView = (TextView) convertView
                        .findViewById(R.id.tvDepartment);
                holder.commonTagView = (TextView) convertView
                        .findViewById(R.id.tvCommonTag);
                holder.hospitalView = (TextView) convertView
                        .findViewById(R.id.tvHospital);
                holder.detailsView = (TextView) convertView
                        .findViewById(R.id.tvDetails);
                holder.applyButton = (Button) convertView
                        .findViewById(R.id.btApply);
                holder.divider = convertView
                        .findViewById(R.id.vLine);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Only the first row hides its top divider. Visibility is set in both branches because
            // a recycled view may come from either position.
            if (doctorList.size() > 0) {
                if (position == 0) {
                    holder.divider.setVisibility(View.GONE);
                } else {
                    holder.divider.setVisibility(View.VISIBLE);
                }
                final UserInfoBean userInfo = doctorList.get(position);
                if (userInfo != null) {
                    // An empty avatar path sets the default drawable explicitly so a recycled row
                    // does not keep the previous doctor's photo. A non-empty path is resolved to a
                    // URL carrying the token and loaded through the shared ImageLoader.
                    if (!StringUtils.isEmpty(userInfo.getAvatar())) {
                        String imgUrl = ImageUrlResolver
                                .resolveImageUrlWithToken(
                                        context,
                                        userInfo.getAvatar(),
                                        getToken());
                        ImageLoader.getInstance().displayImage(
                                imgUrl,
                                holder.avatarView, imageOptions);
                    } else {
                        holder.avatarView.setImageDrawable(context
                                .getResources().getDrawable(
                                        R.drawable.ic_default_doctor));
                    }

                    holder.avatarView
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    openDoctorPage(userInfo.getTid());
                                }
                            });
                    // 设置显示姓名
                    holder.nameView.setText(userInfo.getDisplayName());
                    String departName = "";
                    // The server's department name is preferred. Otherwise it is looked up by
                    // fkDeptTid in the local department table, and it stays empty when that id is
                    // null.
                    if (!StringUtils.isEmpty(userInfo.getDepartName())) {
                        // 设置科室
                        departName = userInfo.getDepartName();
                    } else {
                        if (userInfo.getFkDeptTid() != null) {

                            DeptDB deptDB = ChatDbUtils.getDeptByTid(
                                    RecommendDrActivity.this,
                                    userInfo.getFkDeptTid());
                            departName = deptDB.getDepartment_name();
                        }
                    }

                    holder.departmentView.setText(departName);

                    // 设置常见病
                    if (StringUtils.isEmpty(userInfo.getCommonTagName())) {
                        CommonTagDB commonTagDB = ChatDbUtils
                                .getCommonTagByTid(
                                        RecommendDrActivity.this,
                                        userInfo.getFkCommonTagTid());
                        holder.commonTagView.setText(commonTagDB.getTag_name());
                    } else {
                        holder.commonTagView.setText(userInfo
                                .getCommonTagName());
                    }

                    // 设置医院
                    String hospital = userInfo.getHospital();
                    // The hospital text and the details visibility are set on every bind. When no
                    // hospital is present, the text is cleared and the details link hidden so a
                    // recycled row does not keep the values from its previous binding.
                    if (!StringUtils.isEmpty(hospital)) {
                        // If encoding fails, the stack trace is printed and the full hospital text
                        // is still shown, with the details visibility left as the recycled row had
                        // it.
                        try {
                            // 先截取多余字段
                            hospital = truncateToBytes(hospital, 32);
                            // 判断是否该展示点击详情
                            if (userInfo.getHospital().getBytes("GB2312").length > 32) {
                                // The length check uses the original, uncut name, so the ellipsis
                                // and details link appear only when text was removed. Example: a
                                // 40-byte name is cut to at most 32 bytes, shown with "..." and
                                // gets a visible link; a 30-byte name is shown whole and the link
                                // is hidden.
                                hospital = hospital + "...";
                                holder.detailsView
                                        .setVisibility(View.VISIBLE);
                            } else {
                                holder.detailsView.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        holder.hospitalView.setText(hospital);

                    } else {
                        holder.hospitalView.setText("");
                        holder.detailsView.setVisibility(View.GONE);
                    }

                    // Listeners are replaced on every bind so each one captures this row's
                    // userInfo, not the doctor a recycled view showed before.
                    holder.detailsView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openDoctorPage(userInfo.getTid());
                        }
                    });

                    // Apply goes straight to the product chooser, without the service-state
                    // request that openDoctorPage makes.
                    holder.applyButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActivityNavigator.openChooseProduct335(contex,
                                    userInfo.getTid());
                        }
                    });
                }
            }

            return convertView;
        }

        public final class ViewHolder {
            private SelectableRoundedImageView avatarView;
            private TextView nameView;
            private TextView departmentView;
            private TextView commonTagView;
            private TextView hospitalView;
            private TextView detailsView;
            private Button applyButton;
            private View divider;
        }
    }

}
