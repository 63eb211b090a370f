/*
 * Shows a patient's combined health-record timeline for a host activity: a hospital chooser
 * filters a paged, pull-to-refresh list of visit records and illness entries loaded from the
 * server. The constructor inflates the layout, builds the list header and adapter, and then calls
 * loadHospitals. When that succeeds it rebuilds the chooser, resets the filter to all records and
 * starts refreshList. refreshList and loadMore share pageNo and hospitalCode and both call
 * loadHealthRecords, which fills the healthRecords list behind HealthRecordAdapter. Long-pressing
 * an illness row opens edit and delete actions; these send update or delete requests and reload
 * page 1 on success. For request codes 1300, 3004 and 22, onActivityResult reloads the hospitals
 * and, through them, the list.
 */
package com.zalsabex.askdr.common.activity.contacts.history.health;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.activity.contacts.history.dr.HistoryRemindActivity;
import com.zalsabex.askdr.common.activity.contacts.history.dr.MedicalHistoryDetailActivity;
import com.zalsabex.askdr.common.activity.contacts.history.pt.NewIllnessCreatActivtiy;
import com.zalsabex.askdr.common.base.BaseApplication;
import com.zalsabex.askdr.common.bean.PageBean;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.history.CaseBean;
import com.zalsabex.askdr.common.bean.history.HealthRecordBean;
import com.zalsabex.askdr.common.bean.history.IllnessListBean;
import com.zalsabex.askdr.common.bean.info.ThirdHospitalBean;
import com.zalsabex.askdr.common.bean.user.LoginInfoBean;
import com.zalsabex.askdr.common.dialog.PatientHistoryMenuDialog;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.listener.DialogListener;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.util.DialogHelper;
import com.zalsabex.askdr.common.widget.LoadingDialog;
import com.zalsabex.askdr.common.widget.datepicker.DatePicker;
import com.zalsabex.askdr.common.widget.datepicker.DatePickerDialog;
import com.zalsabex.askdr.common.widget.swiperefresh.SwipeRefreshLayout;
import com.zalsabex.base.utils.DensityUtils;
import com.zalsabex.base.utils.KeyBoardUtils;
import com.zalsabex.base.utils.L;
import com.zalsabex.base.utils.ScreenUtils;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;
import com.zalsabex.base.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 我的病历页面
 */
public class MedicalHistoryView2 extends LinearLayout implements View.OnClickListener {
    /**
     * Host activity, used as the context for inflating views and dialogs, for runOnUiThread, and
     * to start screens for result with request codes 22 and 1300.
     */
    private Activity activity;

    /**
     * Source of the login info from which getToken reads the token that every request in this view
     * sends.
     */
    private BaseApplication application;

    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout addNewLayout;
    private LinearLayout chooseTypeLayout;
    private ListView illnessListView;
    private RelativeLayout emptyHintLayout;
    private TextView emptyHintText;
    private TextView syncTipText;
    private TextView historyTypeText;
    private ImageView historyArrow;
    private LinearLayout hospitalLayout;
    private ListView hospitalListView;
    /**
     * Chooser entries: the unbound hospitals from the server, followed by the two fixed entries
     * added in loadHospitals. HospitalAdapter holds this same list, so changes made here appear
     * after notifyDataSetChanged.
     */
    private ArrayList<ThirdHospitalBean> hospitals;
    /**
     * Rows shown by HealthRecordAdapter, which holds this same list object; a page 1 response
     * replaces its contents and later pages append to it.
     */
    private ArrayList<HealthRecordBean> healthRecords;
    private HospitalAdapter hospitalAdapter;
    private HealthRecordAdapter healthRecordAdapter;
    /**
     * Created lazily by showLoadingDialog and set back to null by dismissLoading, so each show
     * after a dismiss builds a new dialog with the new text.
     */
    private LoadingDialog loadingDialog;

    /**
     * Single animation resource, started on a row's dot icon when that row view is first built.
     */
    private int[] icons = {R.anim.icon_tobig};
    /**
     * Rows of the older illness adapter, which reads them by position.
     */
    private List<IllnessListBean> illnesses = new ArrayList<IllnessListBean>();
    private List<IllnessListBean> illnessBackup = new ArrayList<IllnessListBean>();
    /**
     * True until the first successful list response arrives; only that response may replace the
     * list with the empty-state hint.
     */
    private boolean firstLoad = true;

    /**
     * Page the list has loaded up to. refreshList sets it to 1, loadMore raises it, and a failed
     * later page lowers it again.
     */
    private int pageNo = 1;
    /**
     * Id of the user whose records are shown. It is set once from the constructor and sent as
     * userId with the hospital, record and sync requests.
     */
    private String userId = "";
    /**
     * Current filter from the chooser. The empty string selects all records, and loadHospitals
     * resets it to empty.
     */
    private String hospitalCode = "";

    /**
     * 收到消息后隐藏同步提示
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // receive message
            if (msg.what == 1) {
                syncTipText.setVisibility(View.GONE);
            }
        }
    };

    View headerView;

    /**
     * Holds only the most recently loaded animation. Each row starts its own copy from
     * AnimationUtils, so this field is overwritten on every new row.
     */
    Animation animation;

    private EditText searchEditText;
    RelativeLayout dividerLayout;
    RelativeLayout searchLayout;
    LinearLayout dataSourceLayout;

    /**
     * 旧版病历列表适配器
     */
    @Deprecated
    private BaseAdapter illnessAdapter = new BaseAdapter() {

        // Shared holder field, overwritten on every getView call; nothing reads it back through a
        // view tag.
        ViewHolder viewHolder = null;

        @SuppressLint("ResourceAsColor")
        public View getView(int arg0, View conview, ViewGroup arg2) {

            viewHolder = new ViewHolder();

            // The convert view is ignored, so every call inflates and fills a brand-new row.
            final View view = LayoutInflater.from(activity).inflate(
                    R.layout.user_history_item, null);

            viewHolder.illnessName = (TextView) view
                    .findViewById(R.id.tv_illness_name);
            viewHolder.dayCount = (TextView) view
                    .findViewById(R.id.tv_illness_day);
            viewHolder.dotIcon = (ImageView) view
                    .findViewById(R.id.iv_dian);
            viewHolder.timeText = (TextView) view
                    .findViewById(R.id.tv_illness_time);
            viewHolder.checkStateLayout = (LinearLayout) view
                    .findViewById(R.id.llCheckState);
            viewHolder.checkStateIcon = (ImageView) view
                    .findViewById(R.id.ivCheckState);
            viewHolder.lineView = view.findViewById(R.id.vLine);
            animation = AnimationUtils.loadAnimation(activity,
                    icons[0]);
            // Because rows are never reused here, the dot animation restarts for every row that is
            // drawn.
            viewHolder.dotIcon.startAnimation(animation);
            viewHolder.lineView.setVisibility(View.VISIBLE);

            final IllnessListBean bean = illnesses
                    .get(arg0);
            if (!StringUtils.isEmpty(bean.getIllnessName())) {
                viewHolder.illnessName.setText(bean.getIllnessName());
            }

            // fallIllTime is taken as epoch milliseconds and shown as the two-digit year, then
            // month and day, joined by slashes.
            Date date = new Date(bean.getFallIllTime());
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd");
            String str_date = sdf.format(date);
            SimpleDateFormat yeardate = new SimpleDateFormat("yy");
            String str_year = yeardate.format(date);

            // The last row hides its connecting line so the timeline ends at the final entry.
            if (arg0 == illnesses.size() - 1) {
                viewHolder.lineView.setVisibility(View.GONE);
            }

            viewHolder.checkStateLayout.setVisibility(View.GONE);
            viewHolder.timeText.setText(Html.fromHtml(str_year + "/" + str_date));

            // State "1" counts the days from onset to recovery and colours the dot green. Any
            // other non-empty state counts from onset onwards with a blue dot. An empty state
            // leaves both the day text and the dot untouched.
            if (!StringUtils.isEmpty(bean.getIllState())) {
                if (bean.getIllState().equals("1")) {
                    Utils.getIllnessOktime(bean.getRecoveryTime(),
                            bean.getFallIllTime(), viewHolder.dayCount);
                    viewHolder.dotIcon
                            .setBackgroundResource(R.drawable.dian_green);
                } else {
                    Utils.getIllnesstime(bean.getFallIllTime(), viewHolder.dayCount);
                    viewHolder.dotIcon
                            .setBackgroundResource(R.drawable.dian_blue);
                }
            }

            // Day text is 12sp when ScreenUtils reports a width under 720, and 14sp otherwise.
            if (ScreenUtils.getScreenWidth(activity) < 720) {
                viewHolder.dayCount.setTextSize(12);
            } else {
                viewHolder.dayCount.setTextSize(14);
            }

            view.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    bean.getIllType();
                    // Request code 22 is one of the codes onActivityResult accepts, so its result
                    // leads to a reload of the hospitals and the list.
                    Intent intent = new Intent(activity,
                            HistoryRemindActivity.class);

                    intent.putExtra("IllnessListBean", bean);
                    intent.putExtra("groupIllness", bean.getGroupIllness());
                    intent.putExtra("fallIllMedicalTid", bean.getFallIllMedicalTid());
                    intent.putExtra("other", "no");
                    intent.putExtra("onDataSource", "0"); // 默认数据源为0
                    intent.putExtra("type", "noapplyfor");

                    activity.startActivityForResult(intent, 22);
                }
            });
            view.setOnLongClickListener(new OnLongClickListener() {

                @Override
                public boolean onLongClick(View arg0) {

                    // The menu opens only for rows that have an illness name. The long press is
                    // consumed in either case, so no tap follows it.
                    if (!StringUtils.isEmpty(bean.getIllnessName())) {
                        PatientHistoryMenuDialog menuDialog = new PatientHistoryMenuDialog(activity, new PatientHistoryMenuDialog.OnMenuListener() {
                            @Override
                            public void onEdit() {
                                // Recovered illnesses (state "1") may not be edited; the user gets
                                // a toast instead.
                                if (!"1".equals(bean.getIllState())) {
                                    showEditIllnessDialog("编辑", bean);
                                } else {
                                    T.showShort(activity, "痊愈后不可编辑");
                                }

                            }

                            @Override
                            public void onDelete() {
                                DialogHelper.showCloseableDialog(activity, "提示", "疾病删除后里面所有的数据都将消失，确定要删除吗？", false, new DialogListener() {
                                    @Override
                                    public void onCancel() {

                                    }

                                    @Override
                                    public void onConfirm() {
                                        String delflag = "1";
                                        String tid = bean.getFallIllMedicalTid();
                                        deleteIllness(tid, delflag);
                                    }

                                    @Override
                                    public void onClose() {

                                    }
                                }).show();
                            }
                        });
                        menuDialog.showMenu();
                    }
                    return true;
                }
            });

            return view;
        }

        @Override
        public long getItemId(int arg0) {

            return arg0;
        }

        @Override
        public Object getItem(int arg0) {

            // getItem returns the position itself, not the bean.
            return arg0;
        }

        @Override
        public int getCount() {

            return illnesses.size();
        }

    };

    /**
     * Shared listener for the header search box. It consumes every editor action, so the
     * keyboard's action key triggers nothing further.
     */
    TextOnEditorActionListener editorActionListener = new TextOnEditorActionListener();

    private class TextOnEditorActionListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // 所有输入法动作均被消费
            return true;
        }
    }

    /**
     * selfId becomes userId for all hospital, record and sync requests made by this view.
     */
    public MedicalHistoryView2(Activity activity, String selfId) {
        super(activity);
        this.activity = activity;
        userId = selfId;

        application = BaseApplication.getInstance();
        // The layout is inflated with a null parent and attached later by addView, so the root
        // layout params in the XML are not applied.
        View rootView = LayoutInflater.from(activity).inflate(
                R.layout.health_app_record_view_patient, null);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView
                .findViewById(R.id.swipIllness);
        illnessListView = (ListView) rootView
                .findViewById(R.id.lv_userhistory_illness);
        emptyHintLayout = (RelativeLayout) rootView
                .findViewById(R.id.rl_history_hint);
        emptyHintText = (TextView) rootView.findViewById(R.id.tv_history_hint);
        syncTipText = (TextView) rootView.findViewById(R.id.tvSyncHealthRecordTip);
        addNewLayout = (LinearLayout) rootView.findViewById(R.id.llAddNew);
        chooseTypeLayout = (LinearLayout) rootView
                .findViewById(R.id.llChooseHistoryType);
        chooseTypeLayout.setOnClickListener(this);
        historyTypeText = (TextView) rootView.findViewById(R.id.tvHistoryType);
        historyArrow = (ImageView) rootView.findViewById(R.id.ivHistoryArrow);
        hospitalLayout = (LinearLayout) rootView.findViewById(R.id.llHospital);
        hospitalLayout.setVisibility(View.GONE); // 默认不显示
        hospitalListView = (ListView) rootView.findViewById(R.id.lvHospital);

        // 初始化医院列表数据
        hospitals = new ArrayList<ThirdHospitalBean>();
        hospitalAdapter = new HospitalAdapter(hospitals);
        hospitalListView.setAdapter(hospitalAdapter);
        // Choosing a hospital moves the single check mark to that row, switches the filter to its
        // code, refreshes from page 1 and collapses the chooser panel.
        hospitalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                // Clearing every entry first keeps exactly one entry checked.
                for (int i=0; i<hospitals.size(); i++) {
                    hospitals.get(i).setIsChecked(false);
                }
                hospitals.get(pos).setIsChecked(true);
                ThirdHospitalBean hosBean = hospitals.get(pos);
                if (hosBean != null) {
                    hospitalCode = hosBean.getCode();
                    // The spinner is started by hand because refreshList is called directly here
                    // rather than through a pull gesture.
                    swipeRefreshLayout.setRefreshing(true);
                    refreshList();
                    // Only real hospital codes start a server sync; the all-records entry (empty
                    // code) and the fixed "yiwenyi" entry are excluded. The tip stays up for five
                    // seconds, whatever the sync returns.
                    if (!StringUtils.isEmpty(hospitalCode) && !"yiwenyi".equals(hospitalCode)) {
                        syncTipText.setVisibility(View.VISIBLE);

                        hideSyncTipDelayed(5000);

                        syncHospital(hospitalCode);
                    } else {
                        syncTipText.setVisibility(View.GONE);
                    }
                }

                hospitalAdapter.notifyDataSetChanged();

                hospitalLayout.setVisibility(View.GONE);
                historyArrow.setBackgroundResource(R.drawable.ic_history_down_arrow);
                historyTypeText.setTextColor(getResources().getColor(
                        R.color.main_text_dark_9b9b9b));
                // The chooser label takes the entry name; for server hospitals that name already
                // carries the suffix added in loadHospitals.
                historyTypeText.setText(hospitals.get(pos).getName());
            }
        });

        addNewLayout.setOnClickListener(this);

        // Pulling from the top reloads page 1, and pulling from the bottom asks for the next page.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                refreshList();
            }
        });

        swipeRefreshLayout.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {

            @Override
            public void onLoad() {
                loadMore();
            }
        });

        swipeRefreshLayout.setColor(R.color.holo_blue_bright, R.color.holo_green_light,
                R.color.holo_orange_light, R.color.holo_red_light);
        // BOTH allows both pulls at first; loadHealthRecords narrows this to top-only once the
        // last page has been reached.
        swipeRefreshLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
        swipeRefreshLayout.setLoadNoFull(true);

        addView(rootView);

        // initHeader must run before loadHospitals, because it creates healthRecords and its
        // adapter, which the callbacks started by loadHospitals fill.
        initHeader();

        loadHospitals(userId);
    }

    /**
     * 同步健康档案数据悬浮框延迟隐藏
     * @param delay 延迟毫秒数
     */
    private void hideSyncTipDelayed(int delay) {
        // A new Handler on the calling thread delays the post. The message then goes through
        // handler, which hides syncTipText.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 1;
                handler.sendMessage(msg);
            }
        }, delay);
    }

    /**
     * Restarts paging at page 1 for the current hospitalCode. The record list is cleared only when
     * that response arrives, so the old rows stay visible until then. Flag "3" is passed through
     * unchanged.
     */
    public void refreshList() {
        pageNo = 1;
        loadHealthRecords(userId, hospitalCode, "3", pageNo);
    }

    public void loadMore() {
        // pageNo is raised before the request and is rolled back on failure, so a failed load asks
        // for that page again on the next pull-up.
        pageNo = pageNo + 1;
        loadHealthRecords(userId, hospitalCode, "3", pageNo);
    }

    /**
     * Builds the list header with its search and divider rows hidden, attaches it to the list, and
     * sets HealthRecordAdapter as the list adapter.
     */
    private void initHeader() {
        LayoutInflater inflater = LayoutInflater.from(activity);
        headerView = inflater.inflate(
                R.layout.headview_myhistory_top, null);
        searchEditText = (EditText) headerView.findViewById(R.id.et_search_illness);
        searchEditText.setOnEditorActionListener(editorActionListener);
        dividerLayout = (RelativeLayout) headerView
                .findViewById(R.id.rl_xian);
        dividerLayout.setVisibility(View.GONE);
        searchLayout = (RelativeLayout) headerView
                .findViewById(R.id.rl_search);
        searchLayout.setVisibility(View.GONE);
        dataSourceLayout = (LinearLayout) headerView.findViewById(R.id.rl_ondatasource);

        // The header count guard stops a repeat call from stacking another copy of the header;
        // passing false makes the header non-selectable.
        if (illnessListView.getHeaderViewsCount() < 2) {
            illnessListView.addHeaderView(headerView, null, false);
        }

        // add new health record api
        healthRecords = new ArrayList<HealthRecordBean>();
        healthRecordAdapter = new HealthRecordAdapter(healthRecords);

        // The header is added before setAdapter, an order that older platform versions require for
        // header views. Row taps are handled by listeners on each row view, not by the ListView,
        // so the header's offset on list positions does not affect them.
        illnessListView.setAdapter(healthRecordAdapter);
    }

    /**
     * Posts to the UI thread so callers on any thread can use it. The text applies only when the
     * dialog is first created, and a dialog that is already showing is not shown twice.
     */
    public void showLoadingDialog(final CharSequence text) {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(activity, text.toString());
                }
                if (!loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
            }
        });
    }

    public void showLoading() {
        showLoadingDialog("正在加载...");
    }

    /**
     * Also posts to the UI thread. Dropping the dialog reference means the next show builds a
     * fresh dialog.
     */
    public void dismissLoading() {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
            }
        });
    }

    /**
     * Returns the empty string when no login info is held, and requests still send that empty
     * token.
     */
    public String getToken() {
        String token = "";
        LoginInfoBean loginInfoBean = application.getLoginInfoBean();
        if (null != loginInfoBean) {
            token = loginInfoBean.getToken();
        }
        return token;
    }

    /**
     * The add button opens the new-illness screen with request code 1300. The chooser bar toggles
     * the hospital panel and swaps the arrow icon and the label colour to match.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.llAddNew) {
            Intent intent = new Intent(activity, NewIllnessCreatActivtiy.class);
            activity.startActivityForResult(intent, 1300);
        } else if (view.getId() == R.id.llChooseHistoryType) {
            if (hospitalLayout.getVisibility() != View.VISIBLE) {
                hospitalLayout.setVisibility(View.VISIBLE);
                historyArrow.setBackgroundResource(R.drawable.ic_history_up_arrow);
                historyTypeText.setTextColor(getResources().getColor(R.color.point_green_4dd0c8));
            } else {
                hospitalLayout.setVisibility(View.GONE);
                historyArrow.setBackgroundResource(R.drawable.ic_history_down_arrow);
                historyTypeText.setTextColor(getResources().getColor(R.color.main_text_dark_9b9b9b));
            }
        }
    }

    /**
     * Shows a dialog for renaming an illness and changing its onset date. Confirming with a
     * non-empty name calls updateIllness and closes the dialog; an empty name only shows a toast.
     */
    private void showEditIllnessDialog(String name, final IllnessListBean bean) {

        final Dialog updatedialog = new Dialog(activity, R.style.dialog);
        View view = LayoutInflater.from(activity).inflate(
                R.layout.dialog_updateillness_view, null);
        Button btn_updatesure = (Button) view
                .findViewById(R.id.btn_updatesure);
        final TextView tv_title = (TextView) view
                .findViewById(R.id.tv_illnessname);
        final TextView tv_illness_time = (TextView) view
                .findViewById(R.id.tv_illness_time);
        final EditText et_illness_name = (EditText) view
                .findViewById(R.id.et_illness_name);
        ImageView iv_close = (ImageView) view
                .findViewById(R.id.iv_close_dialog);

        tv_title.setText(name);
        if (!StringUtils.isEmpty(bean.getIllnessName())) {
            et_illness_name.setText(bean.getIllnessName());
        }

        // The onset date is shown as yyyy-MM-dd, the same format the date picker writes, so a
        // picked date can replace it directly.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(bean.getFallIllTime());
        // 转换为时间日期类型
        String strdate = sdf.format(date);
        tv_illness_time.setText(strdate);

        tv_illness_time.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                showDatePicker(tv_illness_time);
            }
        });

        btn_updatesure.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String time = tv_illness_time.getText().toString();
                final String illnessName = et_illness_name.getText().toString().trim();

                if (!StringUtils.isEmpty(illnessName)) {
                    String tid = bean.getFallIllMedicalTid();
                    // The server receives the shown date with midnight appended, so yyyy-MM-dd
                    // becomes yyyy-MM-dd 00:00:00.
                    time = time + " 00:00:00";
                    String fallIllTime = time;
                    updateIllness(tid, illnessName, fallIllTime);
                    // The keyboard is closed before the dialog goes, so it is not left open over
                    // the list.
                    KeyBoardUtils.closeKeyBox(activity);
                    updatedialog.dismiss();
                } else {
                    T.showShort(activity, "请输入疾病名称");
                }


            }
        });
        iv_close.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                updatedialog.dismiss();
            }
        });
        updatedialog.setContentView(view);
        // Only the close icon or a valid confirm dismisses the dialog; back presses and outside
        // touches are ignored.
        updatedialog.setCancelable(false);
        updatedialog.setCanceledOnTouchOutside(false);
        updatedialog.show();

        // The width is set after show(), to the display width minus 40 pixels.
        WindowManager windowManager = activity.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = updatedialog.getWindow().getAttributes();
        lp.width = display.getWidth() - 40; // 设置宽度
        updatedialog.getWindow().setAttributes(lp);
    }

    /**
     * Sends the new name and onset time for the given tid and reloads page 1 on success. Failure
     * code 1406 is handled like a success, with the same toast and refresh; any other failure
     * shows the server message.
     */
    private void updateIllness(String tid, String illnessName, String fallIllTime) {

        showLoading();
        BaseRequest<CaseBean> callback = new BaseRequest<CaseBean>(activity) {

            @Override
            public void onSuccess(ResultBaseBean<CaseBean> result) {
                dismissLoading();

                refreshList();

                T.showShort(activity, "修改成功");

            }

            @Override
            public void onFaild(String code, String msg) {
                dismissLoading();
                if ("1406".equals(code)) {
                    T.showShort(activity, "修改成功");
                    refreshList();
                } else {
                    T.showShort(activity, msg);
                }
            }
        };

        HashMap<String, String> reqParms = new HashMap<String, String>();
        reqParms.put("token", getToken());
        reqParms.put("tid", tid);
        reqParms.put("illnessName", illnessName);
        reqParms.put("fallIllTime", fallIllTime);
        new ApiRequest("medicalrecord.fallIllMedical.updateFallIllMedical", reqParms,
                callback).send(activity);
    }

    /**
     * Sends a delete for the illness tid. On success it reloads page 1 and shows a toast; on
     * failure it only hides the loading dialog.
     */
    private void deleteIllness(String tid, String delflag) {
        showLoading();
        BaseRequest<CaseBean> callback = new BaseRequest<CaseBean>(activity) {

            @Override
            public void onSuccess(ResultBaseBean<CaseBean> result) {
                dismissLoading();

                refreshList();

                T.showShort(activity, "删除成功");
            }

            @Override
            public void onFaild(String code, String msg) {
                dismissLoading();

            }
        };

        HashMap<String, String> reqParms = new HashMap<String, String>();
        reqParms.put("token", getToken());
        reqParms.put("tid", tid);
        new ApiRequest("medicalrecord.fallIllMedical.delFallIllMedical", reqParms,
                callback).send(activity);
    }

    /**
     * Chooser list adapter. It reads the list it was given by reference, recycles row views, and
     * marks the checked entry with a visible check frame and green text.
     */
    class HospitalAdapter extends BaseAdapter {
        private ArrayList<ThirdHospitalBean> hospitalList;

        public HospitalAdapter(ArrayList<ThirdHospitalBean> hospitalList) {
            this.hospitalList = hospitalList;
        }

        @Override
        public int getCount() {
            return this.hospitalList.size();
        }

        @Override
        public Object getItem(int i) {
            return this.hospitalList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = activity.getLayoutInflater().inflate(R.layout.listitem_hospital_choose, null);
            }

            FrameLayout llCheck = (FrameLayout) view.findViewById(R.id.llCheck);
            TextView tvName = (TextView) view.findViewById(R.id.tvName);
            View vLine = view.findViewById(R.id.vLine);

            // 默认设置
            vLine.setVisibility(View.VISIBLE);
            tvName.setText("");
            llCheck.setVisibility(View.INVISIBLE);
            tvName.setTextColor(getResources().getColor(R.color.main_text_black_323232));

            ThirdHospitalBean hospitalBean = this.hospitalList.get(i);
            if (hospitalBean != null) {
                String name = hospitalBean.getName();
                if (!StringUtils.isEmpty(name)) {
                    tvName.setText(name);
                }
                boolean isChecked = hospitalBean.isChecked();
                if (isChecked) {
                    llCheck.setVisibility(View.VISIBLE);
                    tvName.setTextColor(getResources().getColor(R.color.point_green_4dd0c8));
                }
            }
            // 处理最后一条
            if (i == this.hospitalList.size() - 1) {
                vLine.setVisibility(View.GONE);
            }

            return view;
        }
    }

    /**
     * Holder for one row's views. The hospital tag, doctor name and separator fields are filled
     * only by HealthRecordAdapter.
     */
    private class ViewHolder {
        public TextView illnessName;
        public TextView dayCount;
        public ImageView dotIcon;
        public TextView timeText;
        public View lineView;
        public TextView hospitalTag;
        public TextView doctorName;
        public TextView splitText;
        // 召集&报到ui show/hide控制
        private LinearLayout checkStateLayout;
        private ImageView checkStateIcon;
    }

    /**
     * 新病历适配器
     */
    private class HealthRecordAdapter extends BaseAdapter {
        private ArrayList<HealthRecordBean> healthRecordList;

        public HealthRecordAdapter(ArrayList<HealthRecordBean> healthRecordBeans) {
            this.healthRecordList = healthRecordBeans;
        }

        @Override
        public int getCount() {
            return this.healthRecordList.size();
        }

        @Override
        public Object getItem(int i) {
            return this.healthRecordList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int pos, View conview, ViewGroup viewGroup) {
            ViewHolder viewHolder = null;
            // view tags reload
            if (conview == null) {
                // A new row is inflated only when no recycled view is offered. Its holder is
                // stored in the tag, and the dot animation starts once for each inflated view.
                conview = LayoutInflater.from(activity).inflate(R.layout.listitem_health_record, null);
                viewHolder = new ViewHolder();
                viewHolder.illnessName = (TextView) conview.findViewById(R.id.tv_illness_name);
                viewHolder.dayCount = (TextView) conview.findViewById(R.id.tv_illness_day);
                viewHolder.dotIcon = (ImageView) conview.findViewById(R.id.iv_dian);
                viewHolder.timeText = (TextView) conview.findViewById(R.id.tv_illness_time);
                viewHolder.checkStateLayout = (LinearLayout) conview.findViewById(R.id.llCheckState);
                viewHolder.checkStateIcon = (ImageView) conview.findViewById(R.id.ivCheckState);
                viewHolder.lineView = conview.findViewById(R.id.vLine);
                viewHolder.hospitalTag = (TextView) conview.findViewById(R.id.tvHis);
                viewHolder.doctorName = (TextView) conview.findViewById(R.id.tvDocName);
                viewHolder.splitText = (TextView) conview.findViewById(R.id.tvSplit);
                animation = AnimationUtils.loadAnimation(activity, icons[0]);
                viewHolder.dotIcon.startAnimation(animation);
                conview.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) conview.getTag();
            }
            // 填充list item
            viewHolder.lineView.setVisibility(View.VISIBLE);
            // 隐藏默认不显示
            viewHolder.splitText.setVisibility(View.GONE);
            viewHolder.doctorName.setVisibility(View.GONE);
            viewHolder.hospitalTag.setVisibility(View.GONE);
            viewHolder.checkStateLayout.setVisibility(View.GONE);
            // 默认设置
            viewHolder.doctorName.setText("");
            viewHolder.hospitalTag.setText("");
            viewHolder.illnessName.setText("");
            viewHolder.dayCount.setText("");
            // The colour is reset too, because a red type-0 row may be recycled for an entry of
            // another type.
            viewHolder.illnessName.setTextColor(getResources().getColor(R.color.main_text_black_323232));
            // 取出一个健康档案bean
            final HealthRecordBean healthBean = healthRecordList.get(pos);
            if (healthBean != null) {
                // 诊断名称
                String diagnoName = "";
                // 事件日期和医院名称
                String eventTime = healthBean.getEventTime();
                // eventType picks the row style: 2 is a visit record, and 0 and 1 are illness
                // entries. Null or any other value falls to the illness branch without
                // type-specific styling.
                final Integer eventType = healthBean.getEventType();
                String hospitalName = healthBean.getHospitalName();
                String hospitalCode = healthBean.getHospitalCode();
                viewHolder.dayCount.setVisibility(View.VISIBLE);
                // 默认值
                float fallIllTime = 0, recoveryTime = 0;
                String illState = "";
                IllnessListBean illBean = healthBean.getFallIllMedicalDto();
                if (illBean != null) {
                    fallIllTime = illBean.getFallIllTime();
                    recoveryTime = illBean.getRecoveryTime();
                    illState = illBean.getIllState();
                }
                // 就诊记录
                if (eventType != null && eventType == 2) {
                    // 就诊科室
                    String deptName = healthBean.getDeptName();
                    // 就诊结果
                    diagnoName = healthBean.getDiagnosisName();
                    // 主治医师
                    String doctorName = healthBean.getDoctorName();
                    // 条件判断
                    if (!StringUtils.isEmpty(hospitalCode)) { // 公卫
                        // UI配置
                        viewHolder.hospitalTag.setVisibility(View.VISIBLE);
                        viewHolder.hospitalTag.setTextColor(getResources().getColor(R.color.his_gongwei));
                        viewHolder.hospitalTag.setBackgroundResource(R.drawable.gongwei_frame_white_fill_normal_shape);
                        // Padding is set again after setBackgroundResource, which can replace it
                        // with the drawable's own padding.
                        viewHolder.hospitalTag.setPadding(DensityUtils.dp2px(activity, 15), DensityUtils.dp2px(activity, 2),
                                DensityUtils.dp2px(activity, 15), DensityUtils.dp2px(activity, 2));
                        viewHolder.dotIcon.setBackgroundResource(R.drawable.dian_purple);
                        // show the types
                        if (deptName != null) {
                            // A visit row shows the department in the name slot and the diagnosis
                            // in the day-count slot. Without a hospital code, the tag stays hidden
                            // and the name stays empty.
                            viewHolder.illnessName.setText(deptName);
                        }
                        if (!StringUtils.isEmpty(doctorName)) {
                            viewHolder.doctorName.setVisibility(View.VISIBLE);
                            viewHolder.splitText.setVisibility(View.VISIBLE);
                            viewHolder.doctorName.setText(doctorName);
                        }
                        if (!StringUtils.isEmpty(diagnoName)) {
                            viewHolder.dayCount.setVisibility(View.VISIBLE);
                            viewHolder.dayCount.setText(diagnoName);
                        }
                    } else {
                        viewHolder.hospitalTag.setVisibility(View.GONE);
                    }
                } else { // 首发疾病
                    IllnessListBean illnessBean = healthBean.getFallIllMedicalDto();
                    if (illnessBean != null) {
                        diagnoName = illnessBean.getIllnessName();
                    }
                    if (!StringUtils.isEmpty(diagnoName)) {
                        viewHolder.illnessName.setText(diagnoName);
                    }
                    // Illness rows always show the tag, using the alternate text colour and frame.
                    viewHolder.hospitalTag.setVisibility(View.VISIBLE);
                    viewHolder.hospitalTag.setTextColor(getResources().getColor(R.color.his_askdr));
                    viewHolder.hospitalTag.setBackgroundResource(R.drawable.askdr_frame_white_fill_normal_shape);
                    viewHolder.hospitalTag.setPadding(DensityUtils.dp2px(activity, 15), DensityUtils.dp2px(activity, 2),
                            DensityUtils.dp2px(activity, 15), DensityUtils.dp2px(activity, 2));
                    // 其他事件类型
                    if (eventType != null && eventType == 0) {
                        // Type 0 rows are drawn in red with no day count. Type 1 rows get a green
                        // dot, which turns blue once the illness is recovered.
                        viewHolder.illnessName.setTextColor(getResources().getColor(R.color.health_record_red));
                        viewHolder.dotIcon.setBackgroundResource(R.drawable.dian_red);
                        viewHolder.dayCount.setVisibility(View.GONE);
                    } else if (eventType != null && eventType == 1) {
                        viewHolder.dayCount.setVisibility(View.VISIBLE);
                        // dot icon
                        viewHolder.dotIcon.setBackgroundResource(R.drawable.dian_green);
                        if ("1".equals(illState)) { // 已痊愈
                            viewHolder.dotIcon.setBackgroundResource(R.drawable.dian_blue);
                        }
                    }
                    // life span count
                    float between_days = (recoveryTime - fallIllTime) / (86400000);
                    if (between_days <= 0) {
                        between_days = (float) 1;
                    }
                    int between_days_ceil = (int) Math.ceil(between_days);
                    String resultTime = between_days_ceil + "天";
                    // State "0" adds 了 and state "1" adds 痊愈; any other state shows the bare
                    // count.
                    if ("0".equals(illState)) {
                        resultTime = resultTime + "了";
                    } else if ("1".equals(illState)) {
                        resultTime = resultTime + "痊愈";
                    }
                    viewHolder.dayCount.setText(resultTime);
                }
                // hospital code & display
                if (!StringUtils.isEmpty(hospitalName)) {
                    viewHolder.hospitalTag.setText(hospitalName);
                }
                // convert to date display
                long eventTimeL = 0;
                // A missing or non-numeric eventTime falls back to 0, the epoch, instead of
                // failing to parse.
                if (!StringUtils.isEmpty(eventTime) && StringUtils.isPureNumber(eventTime)) {
                    eventTimeL = Long.parseLong(eventTime);
                }
                Date date = new Date(eventTimeL);
                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd");
                String str_date = sdf.format(date);
                SimpleDateFormat yeardate = new SimpleDateFormat("yy");
                String str_year = yeardate.format(date);
                // last line process
                if (pos == healthRecordList.size() - 1) {
                    viewHolder.lineView.setVisibility(View.GONE);
                }
                viewHolder.timeText.setText(Html.fromHtml(str_year + "/" + str_date));

                // Tap and long-press listeners are bound on every getView call with this entry
                // captured, so a recycled row always acts on the entry it now shows.
                conview.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 就诊记录进入档案详情界面
                        if (eventType != null && eventType == 2) {
                            // Visit records open the detail screen with the whole bean. An illness
                            // entry without an illness bean does nothing on tap.
                            Intent reportDetailIntent = new Intent(activity, MedicalHistoryDetailActivity.class);
                            reportDetailIntent.putExtra("INTENT_DATA", healthBean);
                            activity.startActivity(reportDetailIntent);
                        } else {
                            IllnessListBean illnessBean = healthBean.getFallIllMedicalDto();
                            if (illnessBean != null) {
                                illnessBean.getIllType();
                                Intent intent = new Intent(activity, HistoryRemindActivity.class);
                                intent.putExtra("IllnessListBean", illnessBean);
                                intent.putExtra("groupIllness", illnessBean.getGroupIllness());
                                intent.putExtra("fallIllMedicalTid", illnessBean.getFallIllMedicalTid());
                                intent.putExtra("other", "no");
                                // Unlike the older adapter, which always sends "0", the data
                                // source comes from the bean.
                                intent.putExtra("onDataSource", illnessBean.getDataSource());
                                intent.putExtra("type", "noapplyfor");

                                // Request code 22 is among those onActivityResult reloads on.
                                activity.startActivityForResult(intent, 22);
                            }
                        }
                    }
                });

                conview.setOnLongClickListener(new OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View arg0) {
                        // 仅事件类型1可编辑或删除
                        if (eventType != null && eventType == 1) {
                            // Edit and delete need an illness bean with a name. The long press is
                            // consumed in every case, even when no menu opens.
                            IllnessListBean illnessBean = healthBean.getFallIllMedicalDto();
                            if (illnessBean != null) {
                                if (!StringUtils.isEmpty(illnessBean.getIllnessName())) {
                                    PatientHistoryMenuDialog menuDialog = new PatientHistoryMenuDialog(activity, new PatientHistoryMenuDialog.OnMenuListener() {
                                        @Override
                                        public void onEdit() {
                                            // As in the older adapter, recovered illnesses are
                                            // blocked from editing.
                                            if (!"1".equals(illnessBean.getIllState())) {
                                                showEditIllnessDialog("编辑", illnessBean);
                                            } else {
                                                T.showShort(activity, "痊愈后不可编辑");
                                            }
                                        }

                                        @Override
                                        public void onDelete() {
                                            DialogHelper.showCloseableDialog(activity, "提示", "疾病删除后里面所有的数据都将消失，确定要删除吗？", false, new DialogListener() {
                                                @Override
                                                public void onCancel() {

                                                }

                                                @Override
                                                public void onConfirm() {
                                                    String delflag = "1";
                                                    String tid = illnessBean.getFallIllMedicalTid();
                                                    deleteIllness(tid, delflag);
                                                }

                                                @Override
                                                public void onClose() {

                                                }
                                            }).show();
                                        }
                                    });
                                    menuDialog.showMenu();
                                }
                            }
                        }

                        return true;
                    }
                });
            }

            return conview;
        }
    }

    /**
     * Opens the shared date dialog for tv_time. Confirm copies the picked date only when one has
     * been picked and it is not after today; both dates go through the same yyyy-MM-dd format, so
     * they are compared at day precision.
     */
    private void showDatePicker(final TextView tv_time) {

        if (datePickerDialog == null) {
            datePickerDialog = new DatePickerDialog(activity, dateChangeListener);
        }

        // The listeners are set again on each call, so confirm writes to the TextView passed in
        // this call.
        datePickerDialog.setConfirmClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String nowtime = sdf.format(new Date());

                try {
                    // With nothing picked yet, confirm just closes the dialog.
                    if (selectedDate == null) {
                        datePickerDialog.dismiss();
                        return;
                    }
                    Date selectTimeDate = sdf.parse(selectedDate);
                    // A future date shows a toast and returns before dismiss, which leaves the
                    // dialog open for another choice.
                    if (selectTimeDate.getTime() > sdf.parse(nowtime).getTime()) {
                        T.showShort(activity, "日期不能大于当天日期");
                        return;
                    } else {
                        tv_time.setText(selectedDate);
                    }
                } catch (ParseException e) {
                    // A parse failure is only printed, and the dialog still closes below.
                    e.printStackTrace();
                }

                datePickerDialog.dismiss();
            }
        });

        datePickerDialog.setCancelClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                datePickerDialog.dismiss();
            }
        });
        datePickerDialog.show();

    }

    /**
     * Created on first use and reused afterwards; dateChangeListener is bound to it when it is
     * created.
     */
    DatePickerDialog datePickerDialog;
    /**
     * Last date reported by the picker, as yyyy-MM-dd, or null before any change.
     */
    private String selectedDate = null;
    DatePicker.OnChangeListener dateChangeListener = new DatePicker.OnChangeListener() {
        @Override
        public void onChange(int years, int month, int day, int day_of_week) {
            // Month and day are zero-padded to two digits, so month 3 and day 7 produce the year
            // followed by -03-07.
            String str_month = "" + month;
            String str_day = "" + day;
            if (month < 10) {
                str_month = "0" + month;
            }
            if (day < 10) {
                str_day = "0" + day;
            }
            selectedDate = years + "-" + str_month + "-"
                    + str_day;
        }
    };

    /**
     * Only request codes 1300, 3004 and 22 lead to a reload. It goes through loadHospitals, so the
     * chooser is rebuilt and the filter reset to all records before the list refreshes.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != 1300
                && requestCode != 3004
                && requestCode != 22) {
            return;
        }
        // 处理最新的数据显示UI
        loadHospitals(userId);
    }

    /**
     * 加载医院列表并刷新病历
     */
    public void loadHospitals(String tid) {
        // Shows the loading dialog, asks for the user's integrated hospital list, then rebuilds
        // the chooser and starts the first list refresh.
        showLoading();
        BaseRequest<ThirdHospitalBean> callback = new BaseRequest<ThirdHospitalBean>(activity) {
            @Override
            public void onSuccess(ResultBaseBean<ThirdHospitalBean> result) {
                dismissLoading();
                if (result != null) {
                    // A server entry is kept only when getBinded returns 0, and 病历 is appended to
                    // its name.
                    hospitals.clear();
                    ArrayList<ThirdHospitalBean> hosDataList = result.getDataList();
                    // If the data list is null, the chooser stays empty and no refresh starts.
                    if (hosDataList != null) {
                        ThirdHospitalBean hosBean;
                        for (int i=0, size=hosDataList.size(); i<size; i++) {
                            hosBean = hosDataList.get(i);
                            if (hosBean != null) {
                                int binded = hosBean.getBinded();
                                if (binded == 0) { // 没有绑定
                                    hosBean.setName(hosBean.getName() + "病历");
                                    hospitals.add(hosBean);
                                }
                            }
                        }
                        // Two fixed entries always close the list: code "yiwenyi", and the
                        // all-records entry with an empty code. The all-records entry starts
                        // checked to match the reset filter.
                        ThirdHospitalBean thirdBeanY = new ThirdHospitalBean();
                        thirdBeanY.setName("示例平台病历");
                        thirdBeanY.setCode("yiwenyi");
                        hospitals.add(thirdBeanY);

                        ThirdHospitalBean thirdBeanAll = new ThirdHospitalBean();
                        thirdBeanAll.setName("全部病历");
                        thirdBeanAll.setCode("");
                        thirdBeanAll.setIsChecked(true);
                        hospitals.add(thirdBeanAll);

                        hospitalAdapter.notifyDataSetChanged();

                        // 设置选择器文本
                        historyTypeText.setText("全部病历");
                        // 设置选择器当前的code为全部病历，在pull refresh ui之前设置刷新逻辑
                        hospitalCode = "";
                        /**
                         * 进入界面自动刷新列表逻辑动作
                         */
                        swipeRefreshLayout.setRefreshing(true);
                        refreshList();
                    }
                }
            }
            @Override
            public void onFaild(String code, String msg) {
                dismissLoading();
                T.showLong(activity, msg);
            }
        };

        callback.isListData();
        HashMap<String, String> reqParms = new HashMap<String, String>();
        reqParms.put("userId", tid);
        reqParms.put("token", getToken());
        new ApiRequest("healthRecord.findIntegratedHospitalList", reqParms, callback).send(activity);
    }

    /**
     * 获取病历数据列表
     *
     * @param userId 用户tid
     * @param hospitalCode 医院code，全部病历为空字符串
     */
    private void loadHealthRecords(String userId, String hospitalCode, String flag, final int pageNo) {
        // handle request result
        BaseRequest<HealthRecordBean> callback = new BaseRequest<HealthRecordBean>(activity) {
            @Override
            public void onSuccess(ResultBaseBean<HealthRecordBean> result) {
                try {
                    // Both spinners stop, whichever pull started the request.
                    swipeRefreshLayout.setRefreshing(false);
                    swipeRefreshLayout.setLoading(false);

                    if (pageNo == 1) {
                        healthRecords.clear();
                    }
                    // totalPage stays 0 when no page info arrives, and that also turns off further
                    // loading.
                    int totalPage = 0;
                    PageBean pageBean = result.getPage();
                    if (pageBean != null) {
                        totalPage = pageBean.getTotalPage();
                    }
                    // Reaching the last page leaves only the pull from the top. With totalPage 3,
                    // page 2 keeps BOTH and page 3 switches to PULL_FROM_START.
                    if (pageNo >= totalPage) {
                        swipeRefreshLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_START);
                    } else {
                        swipeRefreshLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
                    }
                    // for health record beans
                    ArrayList<HealthRecordBean> healthRecordList = result.getDataList();
                    // 数据赋值
                    if (healthRecordList != null) {
                        healthRecords.addAll(healthRecordList);
                        // loading more data
                        healthRecordAdapter.notifyDataSetChanged();
                    }

                    // The list is shown by default; only the first response, handled below, can
                    // replace it with the empty hint.
                    emptyHintLayout.setVisibility(View.GONE);
                    swipeRefreshLayout.setVisibility(View.VISIBLE);

                    if (firstLoad) {
                        // When the very first response is empty, the chooser is hidden as well,
                        // and nothing in this view shows it again.
                        if (healthRecords.size() <= 0) {
                            chooseTypeLayout.setVisibility(View.GONE);
                            emptyHintLayout.setVisibility(View.VISIBLE);
                            emptyHintText.setText("暂无数据");
                            swipeRefreshLayout.setVisibility(View.GONE);
                        } else {
                            emptyHintLayout.setVisibility(View.GONE);
                            swipeRefreshLayout.setVisibility(View.VISIBLE);
                        }

                        firstLoad = false;
                    }
                } catch (Exception e) {
                    // Any exception during the update is logged and swallowed, leaving the list as
                    // far as the update got.
                    L.i(e.toString());
                }
            }

            @Override
            public void onFaild(String code, String msg) {
                // The rollback applies only to later pages, and only if no newer refresh or load
                // has moved pageNo since. For example, with the field at 3 and page 3 failing, the
                // field becomes 2 and the next pull-up asks for page 3 again.
                if (pageNo > 1 && MedicalHistoryView2.this.pageNo == pageNo) {
                    MedicalHistoryView2.this.pageNo = pageNo - 1;
                }
                swipeRefreshLayout.setRefreshing(false);
                swipeRefreshLayout.setLoading(false);
                // Code 1407 shows a dialog whose confirm opens doctor authentication with request
                // code 606. Other failures do nothing beyond stopping the spinners.
                if (code.equals("1407")) {
                    DialogHelper.showNamedButtonsDialog(activity, "由于你进行过以下操作：", msg, true, "取消", true, "认证", new DialogListener() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onConfirm() {
                            ActivityNavigator.openDoctorAuthForResult(activity, 606);
                        }

                        @Override
                        public void onClose() {

                        }
                    }).show();
                }
            }
        };

        callback.isListData();
        HashMap<String, String> reqParms = new HashMap<String, String>();
        reqParms.put("token", getToken());
        reqParms.put("userId", userId);
        reqParms.put("hospitalCode", hospitalCode);
        reqParms.put("flag", flag);
        reqParms.put("pageNo", String.valueOf(pageNo));
        new ApiRequest("healthRecord.findHealthRecordList", reqParms, callback).send(activity);
    }

    /**
     * 同步医院数据
     *
     * @param hospitalId string 医院id
     */
    public void syncHospital(String hospitalId) {
        // Fire-and-forget request: both outcomes are ignored, and the sync tip is hidden only by
        // the timer in hideSyncTipDelayed.
        BaseRequest<String> callback = new BaseRequest<String>(activity) {
            @Override
            public void onSuccess(ResultBaseBean<String> result) {
                // 无逻辑处理
            }

            @Override
            public void onFaild(String code, String msg) {
                // 无逻辑处理
            }
        };

        // build params
        HashMap<String, String> reqParms = new HashMap<String, String>();
        reqParms.put("userId", userId);
        reqParms.put("token", getToken());
        reqParms.put("hospitalId", hospitalId);
        callback.isListData();
        new ApiRequest("healthRecord.syncOnce", reqParms, callback).send(activity);
    }
}
