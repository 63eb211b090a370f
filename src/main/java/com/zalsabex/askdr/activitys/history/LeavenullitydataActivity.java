package com.zalsabex.askdr.activitys.history;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import base.ActivityLayout;
import base.RequestCallback;
import base.ResponseEntity;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.base.BaseActivity;
import com.zalsabex.askdr.base.BaseInterfaceActivity;
import com.zalsabex.askdr.bean.history.FindConditionBean;
import com.zalsabex.askdr.bean.history.FindConditionTo;
import com.zalsabex.askdr.constant.AppConstants;
import com.zalsabex.askdr.utils.ListViewUtil;
import com.zalsabex.askdr.utils.NetUtil;
import com.zalsabex.askdr.utils.SharedPrefUtil;
import com.zalsabex.askdr.utils.Utils;
import com.zalsabex.askdr.widget.zpullistview.ZrcListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import util.Util;
import com.zalsabex.base.annotations.BindView;

/**
 * 出院小结无效数据.
 */
@ActivityLayout(layout = R.layout.view_leavehospital)
public class LeavenullitydataActivity extends BaseActivity implements BaseInterfaceActivity {

    @BindView(canClick = true, id = R.id.tv_right)
    private TextView rightText;
    @BindView(id = R.id.viewNodata)
    View noDataView;
    @BindView(id = R.id.btn_add_leavehosptial)
    private Button addButton;

    @BindView(canClick = false, id = R.id.lv_leavehospital)
    ZrcListView listView;

    Context context;

    private String illnessId;
    private String intentType;

    List<FindConditionBean> leaveList = new ArrayList<FindConditionBean>();

    int pageNo = 1;
    private int pageSize = AppConstants.PAGE_SIZE;

    /**
     * Every row is kept without filtering. On the patient side the first row's newcount is
     * broadcast; an empty non-null result throws here.
     */
    private RequestCallback<ArrayList<FindConditionBean>> leaveCallback = new RequestCallback<ArrayList<FindConditionBean>>(
            this) {
        @Override
        public String getAction() {
            return "/findCondition/findCondition.action";
        }

        public void onSuccess(ArrayList<FindConditionBean> result, ResponseEntity response) {
            if (pageNo == 1) {
                leaveList.clear();
            }
            if (null != result) {
                leaveList.addAll(result);
                if (userType == 1) {
                    Utils.sendBroadcast(context, AppConstants.ACTION_FINDCONDITION_COUNT, result.get(0).getNewcount());
                }
            }

            listView.setRefreshSuccess();
            if (leaveList.size() == 0) {
                listView.setEmptyView(noDataView);
            } else {
                listView.setEmptyView(null);
            }
            adapter.notifyDataSetChanged();
        }

        public void onCompleted() {
            adapter.notifyDataSetChanged();
        }

    };

    /**
     * Always sends the illness id, even when it is null.
     */
    private void loadPage(int pageNo, int pageSize) {

        FindConditionTo findCondition = new FindConditionTo();
        findCondition.setDelflag(1);
        // The applyfor patient is queried only when both mode and id are present; otherwise the
        // stored patient id is used.
        if (!Utils.isEmpty(intentType) && intentType.equals("applyfor") && !Utils.isEmpty(patientid)) {
            findCondition.setUsersId(patientid);
        } else {
            findCondition.setUsersId(SharedPrefUtil.getPatientId(context));
        }
        findCondition.setToken(token);
        findCondition.setPageNo(pageNo);
        findCondition.setPageSize(pageSize);
        findCondition.setFallIllMedicalTid(illnessId);
        if (NetUtil.checkNet(context)) {
            leaveCallback.request(findCondition, 2, true).execute();
        } else {
            Util.showToast(context, getResources().getString(R.string.noNetWork));
        }
    }

    BaseAdapter adapter = new BaseAdapter() {

        @Override
        public int getCount() {
            return leaveList.size();
        }

        @Override
        public Object getItem(int position) {
            return leaveList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressWarnings("deprecation")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LeaveHolder holder;
            FindConditionBean bean = leaveList.get(position);
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_leavehospital, null);
                holder = new LeaveHolder();
                holder.title = (TextView) convertView.findViewById(R.id.tv_leavetitle);
                holder.dotImage = (ImageView) convertView.findViewById(R.id.iv_leave_dot);
                convertView.setTag(holder);
            } else {
                holder = (LeaveHolder) convertView.getTag();
            }
            // Rows are recycled, so the dot is reset first. isremind 2 shows the dot and 1 hides
            // it; any other value leaves it visible.
            if (userType == 1) {
                holder.dotImage.setVisibility(View.VISIBLE);
                if (bean.getIsremind() == 2) {
                    holder.title.setTextColor(context.getResources().getColor(R.color.black));
                    holder.dotImage.setVisibility(View.VISIBLE);
                } else if (bean.getIsremind() == 1) {
                    holder.title.setTextColor(context.getResources().getColor(R.color.title_line));
                    holder.dotImage.setVisibility(View.GONE);
                }
            } else {
                holder.dotImage.setVisibility(View.GONE);
            }

            final String title = bean.getContent();
            if (!Utils.isEmpty(title)) {
                holder.title.setText(title);
            }

            return convertView;
        }

    };

    class LeaveHolder {
        TextView title;
        ImageView dotImage;
    }

    public void refresh() {
        pageNo = 1;
        loadPage(pageNo, pageSize);
    }

    public void loadMore() {
        if (NetUtil.checkNet(context)) {
            pageNo += 1;
        }
        loadPage(pageNo, pageSize);
    }

    @Override
    public void fillData() {
    }

    @Override
    public void findView() {

        initTitle("出院小结无效数据");
        // Reads the extras here and not in onCreate, so findView must run before any paging
        // request.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            illnessId = bundle.getString("fallIllMedicalTid");
            intentType = bundle.getString("intentType");
            if (!Utils.isEmpty(intentType)) {
                if (intentType.equals("applyfor")) {
                    patientid = bundle.getString("patientid");
                }
            }
        }

        addButton.setVisibility(View.GONE);

        ListViewUtil.setStyleview(context, listView);
        listView
                .setOnRefreshStartListener(new ZrcListView.OnStartListener() {
                    @Override
                    public void onStart() {
                        refresh();
                    }
                });

        listView
                .setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
                    @Override
                    public void onStart() {
                        loadMore();
                    }
                });

        listView.setAdapter(adapter);

    }

    @Override
    protected void onClick(View v) {
        super.onClick(v);
        if (v == rightText) {
            Intent intent = new Intent(context, AddLeaveHospitalActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        findView();
    }

    @Override
    public void onPause() {
        super.onPause();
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
