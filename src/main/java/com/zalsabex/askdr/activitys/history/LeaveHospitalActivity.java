/*
 * Shows a paged list of condition records, keeping only those in the feedback treatment stage.
 * onCreate reads the illness id, intentType and, in "applyfor" mode, patientid from the extras;
 * findView then sets button visibility by user type and connects pull-to-refresh and load-more to
 * refresh and loadMore. Both of those go through loadPage to the find action. leaveCallback
 * gathers the matching rows into leaveList, and the adapter renders them. Tapping a row title
 * opens its details, and the delete icon opens a confirm dialog that posts a delete and reloads
 * page 1. onCreate sends no request itself, and fillData is empty.
 */
package com.zalsabex.askdr.activitys.history;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.ActivityLayout;
import base.RequestCallback;
import base.ResponseEntity;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.base.BaseActivity;
import com.zalsabex.askdr.base.BaseInterfaceActivity;
import com.zalsabex.askdr.bean.history.DeleteLeaveTo;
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
 * 出院小结.
 */
@ActivityLayout(layout = R.layout.view_leavehospital)
public class LeaveHospitalActivity extends BaseActivity implements BaseInterfaceActivity {

    @BindView(canClick = true, id = R.id.tv_nodata)
    private TextView noDataText;

    @BindView(canClick = true, id = R.id.btn_add_leavehosptial)
    private Button addButton;
    @BindView(id = R.id.viewNodata)
    View noDataView;
    @BindView(id = R.id.rl_nodata)
    private RelativeLayout noDataLayout;

    @BindView(canClick = false, id = R.id.lv_leavehospital)
    ZrcListView listView;


    /**
     * Assigned in onCreate before findView, so the adapter, dialogs and requests depend on
     * onCreate having run.
     */
    Context context;

    /**
     * Optional filter; when set, each query is limited to this illness record.
     */
    private String illnessId;
    private String intentType;
    /**
     * Read from the extras only in "applyfor" mode, and otherwise stays null.
     */
    private String patientId;

    /**
     * Holds only the filtered rows across all loaded pages, and backs the adapter.
     */
    List<FindConditionBean> leaveList = new ArrayList<FindConditionBean>();

    /**
     * Page last requested; refresh resets it to 1.
     */
    int pageNo = 1;

    private RequestCallback<ArrayList<FindConditionBean>> leaveCallback = new RequestCallback<ArrayList<FindConditionBean>>(
            this) {
        @Override
        public String getAction() {
            return "/findCondition/findCondition.action";
        }

        public void onSuccess(ArrayList<FindConditionBean> result, ResponseEntity response) {
            // Page 1 replaces the list and later pages append to it.
            if (pageNo == 1) {
                leaveList.clear();
            }
            if (null != result) {
                for (FindConditionBean findCondition : result) {
                    // Rows in any other treatment stage are dropped, so a page can add fewer rows
                    // than it returned.
                    if (findCondition.getTreatmentStageId() == AppConstants.TREATMENT_STATE_FEEDBECK) {
                        leaveList.add(findCondition);
                    }
                }
            }

            // The empty view is attached only when no kept row exists at all.
            if (leaveList.size() == 0) {
                listView.setEmptyView(noDataView);
            } else {
                listView.setEmptyView(null);

            }
            adapter.notifyDataSetChanged();
            // For example, a first row whose newcount is 25 with 20 rows kept keeps load-more on,
            // while 25 kept rows stops it.
            if (userType == 1) {
                // On the patient side, paging continues while fewer rows are held than the
                // newcount of the first result.
                if (null != result && !result.isEmpty() && leaveList.size() < (result.get(0).getNewcount())) {
                    listView.startLoadMore(); // 开启LoadingMore功能
                } else {
                    listView.stopLoadMore();
                }

            } else {
                // For other users, paging continues while the kept rows are fewer than this page's
                // size minus one; for example, 10 returned rows with 5 kept gives 5 < 9, which
                // starts load-more.
                if (null != result && leaveList.size() < (result.size() - 1)) {
                    listView.startLoadMore(); // 开启LoadingMore功能
                } else {
                    listView.stopLoadMore();
                }
                
                // Only the first page broadcasts the two counts, and they are taken from its first
                // row.
                if (pageNo == 1 && null != result && !result.isEmpty()) {
                    Utils.sendBroadcast(context, AppConstants.ACTION_FINDCONDITION_COUNT, result.get(0).getNewcount(), result.get(0).getDiscussionnewcount());
                }
            }
            // Ends the pull-to-refresh state after every successful page.
            listView.setRefreshSuccess();

        }

        public void onCompleted() {
            // Only redraws the list; loadPage opens no progress dialog, so there is none to
            // dismiss here.
            adapter.notifyDataSetChanged();
        }

    };

    /**
     * Builds the query for the given page and sends it; without a network it only shows a toast.
     */
    private void loadPage(int pageNo) {

        FindConditionTo findCondition = new FindConditionTo();
        findCondition.setDelflag(0);

        // A patient-side user queries the patientId from the extras in "applyfor" mode and the
        // stored patient id otherwise; any other user queries their own uid.
        if (userType == 1) {
            if (!Utils.isEmpty(intentType) && intentType.equals("applyfor") && !Utils.isEmpty(patientId)) {
                findCondition.setUsersId(patientId);
            } else {
                findCondition.setUsersId(SharedPrefUtil.getPatientId(context));
            }
        } else {
            findCondition.setUsersId(uid);
        }

        if (!Utils.isEmpty(illnessId)) {
            findCondition.setFallIllMedicalTid(illnessId);
        }

        findCondition.setToken(token);
        findCondition.setPageNo(pageNo);
        findCondition.setPageSize(AppConstants.PAGE_SIZE);

        if (NetUtil.checkNet(context)) {

            leaveCallback.request(findCondition, 2, true).execute();
        } else {
            Util.showToast(context, getResources().getString(R.string.noNetWork));
        }
    }

    /**
     * One row per entry in leaveList, with the position used as the row id.
     */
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
            final LeaveHolder holder;
            FindConditionBean bean = leaveList.get(position);
            // New rows are inflated and their child views cached in a LeaveHolder tag; recycled
            // rows reuse that holder.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_leavehospital, null);
                holder = new LeaveHolder();
                holder.title = (TextView) convertView.findViewById(R.id.tv_leavetitle);
                holder.dotImage = (ImageView) convertView.findViewById(R.id.iv_leave_dot);
                holder.leavedateText = (TextView) convertView.findViewById(R.id.tv_leavedate);
                holder.deleteImage = (ImageView) convertView.findViewById(R.id.image_delete);

                convertView.setTag(holder);
            } else {
                holder = (LeaveHolder) convertView.getTag();
            }
            // Patient side: in "applyfor" mode the delete icon is always hidden. isremind 2 shows
            // a black title with dot and date, 1 greys the title and hides them, and any other
            // value changes none of these views.
            if (userType == 1) {

                if (!Utils.isEmpty(intentType) && intentType.equals("applyfor")) {
                    holder.deleteImage.setVisibility(View.GONE);
                    if (bean.getIsremind() == 2) {
                        holder.title.setTextColor(context.getResources().getColor(R.color.black));
                        holder.dotImage.setVisibility(View.VISIBLE);
                        holder.leavedateText.setVisibility(View.VISIBLE);
                    } else if (bean.getIsremind() == 1) {
                        holder.title.setTextColor(context.getResources().getColor(R.color.title_line));
                        holder.dotImage.setVisibility(View.GONE);
                        holder.leavedateText.setVisibility(View.GONE);
                    }
                } else {
                    if (bean.getIsremind() == 2) {
                        holder.title.setTextColor(context.getResources().getColor(R.color.black));
                        holder.dotImage.setVisibility(View.VISIBLE);
                        holder.deleteImage.setVisibility(View.VISIBLE);
                        holder.leavedateText.setVisibility(View.VISIBLE);
                    } else if (bean.getIsremind() == 1) {
                        holder.title.setTextColor(context.getResources().getColor(R.color.title_line));
                        holder.dotImage.setVisibility(View.GONE);
                        holder.deleteImage.setVisibility(View.GONE);
                        holder.leavedateText.setVisibility(View.GONE);
                    }
                }
            } else {
                // For non-patient users only the delete icon is hidden.
                holder.deleteImage.setVisibility(View.GONE);
            }

            final String title = bean.getContent();
            if (!Utils.isEmpty(title)) {
                holder.title.setText(title);
            }

            final String leavedate = bean.getNewRemindTime();
            if (!Utils.isEmpty(leavedate)) {
                holder.leavedateText.setText(Utils.cutCommuicateTime(context, leavedate));
            }

            // The row's tid is stored as a tag, so the listeners read the id from the clicked
            // view.
            final String id = bean.getTid();
            holder.deleteImage.setTag(id);

            holder.deleteImage.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    String deleteId = (String) v.getTag();
                    showDeleteDialog(deleteId);
                }
            });

            holder.title.setTag(id);
            holder.title.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    String id = (String) v.getTag();
                    // The detail screen receives the record id and intentType, plus patientid only
                    // when it is non-empty.
                    Intent intent = new Intent(context, LeavehospitalInfoActivity.class);
                    intent.putExtra("leavehospitalId", id);
                    intent.putExtra("intentType", intentType);
                    if (!Utils.isEmpty(patientId)) {
                        intent.putExtra("patientid", patientId);
                    }
                    startActivity(intent);
                }
            });

            return convertView;
        }

    };


    /**
     * Caches a row's child views so getView can skip findViewById on recycled rows.
     */
    class LeaveHolder {
        TextView title;
        ImageView dotImage;
        TextView leavedateText;
        ImageView deleteImage;
    }


    /**
     * Confirm builds a delete request for delTid with isShowResult 1 and sends it when online; the
     * dialog closes after either button.
     */
    private void showDeleteDialog(final String delTid) {

        final Dialog dialog = new Dialog(LeaveHospitalActivity.this,
                R.style.dialog);
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.dialog_doctoraskfor, null);
        Button sureBtn = (Button) layout.findViewById(R.id.btn_doctorapplysure);
        TextView titleText = (TextView) layout.findViewById(R.id.tv_doctorapplytitle);
        TextView contentText = (TextView) layout.findViewById(R.id.tv_doctorapplycontent);

        Button closeBtn = (Button) layout.findViewById(R.id.btn_doctorapplyclose);

        titleText.setText("提示");
        contentText.setText("确定要删除？");

        sureBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                DeleteLeaveTo deleteLeaveTo = new DeleteLeaveTo();
                deleteLeaveTo.setIsShowResult(1);
                deleteLeaveTo.setToken(token);
                deleteLeaveTo.setMedicalRecordTid(delTid);
                if (NetUtil.checkNet(context)) {
                    deleteCallback.request(deleteLeaveTo, 2, true).execute();
                } else {
                    Util.showToast(context, getResources().getString(R.string.noNetWork));
                }
                dialog.dismiss();
            }
        });

        closeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(layout);
        dialog.show();

        // Width is set after show, to the display width minus 100 pixels; for example, a
        // 1080-pixel display gives 980.
        Display display = this.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = display.getWidth() - 100;
        dialog.getWindow().setAttributes(lp);

    }

    RequestCallback<String> deleteCallback = new RequestCallback<String>(
            this) {
        @Override
        public String getAction() {
            return "/findCondition/delFindCondition.action";
        }



        @Override
        public void onSuccess(String result, ResponseEntity response) {
            dismiss();
            // Reloads the first page so the deleted row disappears.
            loadPage(1);
        }

        @Override
        public void onCompleted() {
            dismiss();
        }

    };

    public void refresh() {
        pageNo = 1;
        loadPage(pageNo);
    }

    /**
     * The page number only advances when a network is present; offline, loadPage asks again for
     * the current page and shows the no-network toast.
     */
    public void loadMore() {
        if (NetUtil.checkNet(context)) {
            pageNo += 1;
        }
        loadPage(pageNo);
    }

    @Override
    public void fillData() {
    }

    @Override
    public void findView() {

        // The patient side shows the add button except in "applyfor" mode and shows the no-data
        // layout; other users see neither.
        if (userType == 1) {
        	if(!Utils.isEmpty(intentType)&&intentType.equals("applyfor")){
        		addButton.setVisibility(View.GONE);
        	}else{
        		addButton.setVisibility(View.VISIBLE);
        	}
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            addButton.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.GONE);
        }
        // The list is styled before its refresh and load-more listeners are attached.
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 reloads from page 1, whatever the request code; the add screen is
        // started with request code 1.
        switch (resultCode) {
            case 1:
                refresh();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onClick(View v) {
        super.onClick(v);
        // patientid is added whenever intentType is non-empty, and outside "applyfor" it may be
        // null.
        if (v == noDataText) {
            Intent intent = new Intent(context, LeavenullitydataActivity.class);
            intent.putExtra("fallIllMedicalTid", illnessId);
            intent.putExtra("intentType", intentType);
            if (!Utils.isEmpty(intentType)) {
                intent.putExtra("patientid", patientId);
            }
            startActivity(intent);
        }
        
        if (v == addButton) {
            Intent intent = new Intent(context, AddLeaveHospitalActivity.class);
            intent.putExtra("fallIllMedicalTid", illnessId);
            // Started for a result so that a result code of 1 from the add screen refreshes the
            // list.
            startActivityForResult(intent, 1);
        }
        
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        initTitle("出院小结");
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            illnessId = bundle.getString("fallIllMedicalTid");
            intentType = bundle.getString("intentType");
            // The patient id is taken only in "applyfor" mode.
            if (!Utils.isEmpty(intentType)) {
                if (intentType.equals("applyfor")) {
                    patientId = bundle.getString("patientid");
                }
            }
        }
        findView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Reports page end and pause to the analytics agent under a fixed page name, paired with
        // onResume below.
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
