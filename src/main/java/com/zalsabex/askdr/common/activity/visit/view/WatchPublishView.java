/*
 * Shows a patient's follow-up schedule as a paged, date-grouped timeline list, either to a doctor
 * (isDoctor true) or to the patient. The constructor reads the patient's stored user record.
 * initView then builds the title bar and finds the views, and initData seeds the list with a tip
 * header row and starts the first load. loadTasks asks the plan.findScheduling API for groups of
 * tasks keyed by date, flattens them into taskList, and tags each row with a currStyle code that
 * TaskAdapter uses as its view type to pick which timeline parts to show. Pull-down calls
 * loadPrevious and pull-up calls loadNext, which page backward or forward from the dates kept in
 * firstDate and lastDate; the host activity has to pass its results to handleActivityResult so
 * rows are marked read or the list is reloaded.
 */
package com.zalsabex.askdr.common.activity.visit.view;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.activity.visit.APLFeedBackUseMedicineActivity;
import com.zalsabex.askdr.common.activity.visit.PublishVisitActivity;
import com.zalsabex.askdr.common.activity.visit.WatchPublishInfoActivity;
import com.zalsabex.askdr.common.base.BaseApplication;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.visit.WatchTaskBean;
import com.zalsabex.askdr.common.dialog.GuideDialog;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.listener.DefaultImageLoadingListener;
import com.zalsabex.askdr.common.listener.DialogListener;
import com.zalsabex.askdr.common.util.DialogHelper;
import com.zalsabex.askdr.common.util.ImageOptionsUtils;
import com.zalsabex.askdr.common.util.ImageUrlResolver;
import com.zalsabex.askdr.common.util.ServiceApplyHelper;
import com.zalsabex.askdr.common.widget.SelectableRoundedImageView;
import com.zalsabex.askdr.common.widget.swiperefresh.SwipeRefreshLayout;
import com.zalsabex.base.utils.DateUtils;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import de.greenrobot.dao.greendb.base.DBOperator;
import de.greenrobot.dao.greendb.dao.UserInfoDB;
import de.greenrobot.dao.greendb.dao.UserInfoDBDao;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 随访医嘱
 */
public class WatchPublishView extends LinearLayout implements android.view.View.OnClickListener {

    /**
     * Title bar widgets: clicks on leftImage and rightImage go through onClick, where the left one
     * finishes the activity and the right one leads to publishing.
     */
    private TextView titleView;
    private ImageView leftImage;
    private ImageView rightImage;

    /**
     * refreshLayout drives paging: its refresh gesture calls loadPrevious and its load gesture
     * calls loadNext.
     */
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    /**
     * initData hides both of these buttons for doctor and patient alike.
     */
    private ImageView addPublishButton;
    private ImageView addPublishOldButton;

    /**
     * Empty-state panel that loadTasks shows when taskList ends up with no rows; initData looks up
     * its icon and hint inside it.
     */
    private View noDataView;
    private ImageView noDataIcon;
    private TextView noDataHint;


    /**
     * The adapter holds the same ArrayList instance as taskList, so rows added or changed here
     * appear after notifyDataSetChanged.
     */
    private TaskAdapter adapter;

    private DisplayImageOptions avatarOptions;

    /**
     * patientId and ownerId map to request parameters by role: a doctor sends patientId as the
     * patient and ownerId as the doctor, while a patient sends ownerId as the patient. token is
     * only used to resolve avatar URLs.
     */
    private Activity activity;
    private String patientId;
    private String ownerId;
    private String token;
    /**
     * Stored record for patientId, read once in the constructor; only its display name is used,
     * for the doctor's title.
     */
    private UserInfoDB userInfo;

    /**
     * Rows in display order: while data exists, index 0 is the tip header (currStyle 1), followed
     * by task rows grouped by date.
     */
    private ArrayList<WatchTaskBean> taskList;
    /**
     * Kept only while the one-time guide is shown to a doctor.
     */
    private GuideDialog tipDialog;


    /**
     * A patient view with type 1 has no back arrow; authState 3 is the only value that lets a
     * doctor open publishing.
     */
    private int type;
    private int authState;

    private boolean isDoctor = false;// 如果是医生查看就为true
    /**
     * Sent to the publish screen and, for doctors, to the medicine feedback screen; it is empty
     * when the shorter constructor is used.
     */
    private String projectId;

    /**
     * The magnitude is the page size and the sign is the direction. 15 pages forward from
     * startDate. -15 pages backward and makes loadTasks insert rows just after the header. The
     * value is sent with its sign in the pageSize parameter.
     */
    public int pageSize = 15;
    /**
     * An empty value means a fresh load that replaces the list; otherwise it holds a yyyy-MM-dd
     * date to page from.
     */
    private String startDateFilter;
    /**
     * Dates of the earliest and latest loaded groups, used as anchors by loadPrevious and
     * loadNext; both are null until a load sets them.
     */
    private Long firstDate;
    private Long lastDate;


    /**
     * Same as the full constructor with projectId set to the empty string.
     */
    public WatchPublishView(Activity context, String patientid,
                            boolean isDoctor, String token, String ownID, int authState, int type) {
        this(context, patientid, isDoctor, token, ownID, authState, type, "");
    }

    /**
     * The order matters: userInfo has to be read before initView, which uses it for the title, and
     * initView has to run before initData, which uses the views it found and sends the first
     * request.
     */
    public WatchPublishView(Activity context, String patientid,
                            boolean isDoctor, String token, String ownID, int authState, int type,
                            String projectTid) {
        super(context);
        activity = context;
        this.patientId = patientid;
        this.isDoctor = isDoctor;
        this.token = token;
        this.ownerId = ownID;
        this.authState = authState;
        this.type = type;
        this.projectId = projectTid;
        // 数据库操作可用
        UserInfoDBDao uInfoDBDao = BaseApplication.getDaoSession(context).getUserInfoDBDao();
        // Fetches the local record whose tid matches patientid; initView checks the result for
        // null before reading the name.
        DBOperator<UserInfoDBDao, UserInfoDB> uInfoDBOperator = new DBOperator<UserInfoDBDao, UserInfoDB>(
                uInfoDBDao, BaseApplication.getDaoSession(context));
        this.userInfo = uInfoDBOperator.getItemByTid(patientid);
        // For doctors only, guide number 1 is shown, and only when GuideDialog.isGuideShown
        // reports it has not been shown yet.
        if (isDoctor && context != null) {
            boolean isShow = GuideDialog.isGuideShown(context, 1);
            if (!isShow) {
                tipDialog = new GuideDialog(context, 1);
                tipDialog.show();
            }
        }
        initView();
        initData();
    }

    protected void initView() {
        // Inflated without attaching (false) so the root is added exactly once by addView at the
        // end, after every child is found.
        View view = LayoutInflater.from(activity).inflate(
                R.layout.view_watch_publish, this, false);
        leftImage = (ImageView) view.findViewById(R.id.ivLeft);
        rightImage = (ImageView) view.findViewById(R.id.ivRight);

        String title = "";
        // Example for a doctor: a display name N gives the title N + "的" + "随访任务". With no record
        // or an empty name, the prefix is dropped and only "随访任务" remains.
        if (isDoctor) {
            leftImage.setOnClickListener(this);
            leftImage.setVisibility(View.VISIBLE);

            String userName = "";
            if (userInfo != null) {
                userName = userInfo.getDisplay_name();
            }
            if (!StringUtils.isEmpty(userName)) {
                title = userName + "的";
            }
            rightImage.setBackgroundResource(R.drawable.contact_round_add_selector);
            rightImage.setOnClickListener(this);
        } else {
            // For a patient, type 1 hides the back arrow and any other type shows it with the
            // finish handler.
            if (type == 1) {
                leftImage.setVisibility(View.GONE);
            } else {
                leftImage.setOnClickListener(this);
                leftImage.setVisibility(View.VISIBLE);
            }
        }
        titleView = (TextView) view.findViewById(R.id.tvTitle);
        if (isDoctor) {
            titleView.setText(title + "随访任务");
        } else {
            titleView.setText("随访");
        }
        // Options that use the default doctor drawable, applied to every avatar loaded in the
        // patient's view.
        avatarOptions = ImageOptionsUtils.getDisplayOptions(R.drawable.ic_default_doctor);

        refreshLayout = (SwipeRefreshLayout) view
                .findViewById(R.id.swipePublish);
        recyclerView = (RecyclerView) view
                .findViewById(R.id.lvPublish);

        addPublishButton = (ImageView) view.findViewById(R.id.ivAddPublish);
        addPublishButton.setOnClickListener(this);
        addPublishOldButton = (ImageView) view.findViewById(R.id.ivAddPublishOld);
        noDataView = view.findViewById(R.id.viewNodata);
        addView(view);
    }

    protected void initData() {
        // Hidden until a response shows that the list is empty.
        noDataView.setVisibility(View.GONE);
        noDataIcon = (ImageView) noDataView.findViewById(R.id.iv_head);
        noDataHint = (TextView) noDataView.findViewById(R.id.tv_nodata_hint);

        recyclerView.setLayoutManager(new LinearLayoutManager(
                activity, LinearLayoutManager.VERTICAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);

        // The list created here is the one the adapter keeps for its whole life; later loads
        // change it in place and never replace it.
        taskList = new ArrayList<WatchTaskBean>();
        // The header row with style 1 is seeded so the tip shows before the first response
        // arrives; a fresh load clears it and builds it again.
        WatchTaskBean headBean = new WatchTaskBean();
        headBean.currStyle = 1;
        taskList.add(headBean);

        adapter = new TaskAdapter(taskList);
        adapter.setListener(new TaskItemListener() {
        });
        recyclerView.setAdapter(adapter);

        // Pull-down pages backward from firstDate; pull-up pages forward from lastDate.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                loadPrevious();
            }
        });
        refreshLayout.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                loadNext();
            }
        });
        refreshLayout.setColor(R.color.holo_blue_bright, R.color.holo_green_light,
                R.color.holo_orange_light, R.color.holo_red_light);
        refreshLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
        refreshLayout.setLoadNoFull(true);

        // Only a doctor gets the add icon in the title bar; the two add buttons in the layout stay
        // hidden in both branches.
        if (isDoctor) {
            rightImage.setVisibility(View.VISIBLE);
            addPublishButton.setVisibility(View.GONE);
            addPublishOldButton.setVisibility(View.GONE);
        } else {
            rightImage.setVisibility(View.GONE);
            addPublishButton.setVisibility(View.GONE);
            addPublishOldButton.setVisibility(View.GONE);
        }
        // Sends the first request with an empty filter, which counts as a fresh load.
        reload();
    }

    // 加载数据
    public void reload() {// 初始化加载
        // Clearing the filter and both anchors makes loadTasks treat the reply as fresh and
        // rebuild the list; pageSize keeps whatever value it had.
        this.startDateFilter = "";
        this.firstDate = null;
        this.lastDate = null;
        loadTasks();
    }

    /**
     * Sends one plan.findScheduling request and merges the reply into taskList in onSuccess. The
     * first task of a date group gets 2 when the group has several tasks or 3 when it has one. The
     * topmost group instead gets 6 or 7, the same looks without the spacer. Middle tasks get 4,
     * and the last task of a multi-task group gets 5.
     */
    public void loadTasks() {
        BaseRequest<WatchTaskBean> request = new BaseRequest<WatchTaskBean>(
                activity) {
            @Override
            public void onSuccess(ResultBaseBean<WatchTaskBean> resultData) {
                // Both spinners are stopped before anything else, so they end even when the reply
                // is null or empty.
                refreshLayout.setRefreshing(false);
                refreshLayout.setLoading(false);
                if (resultData != null) {
                    ArrayList<WatchTaskBean> result = resultData.getDataList();
                    if (result != null && result.size() > 0) {
                        // On a fresh load the list is rebuilt from just the header row; paging
                        // keeps the rows already there.
                        if (StringUtils.isEmpty(startDateFilter)) {
                            taskList.clear();
                            WatchTaskBean headBean = new WatchTaskBean();
                            headBean.currStyle = 1;
                            taskList.add(headBean);
                        }
                        int size = result.size();

                        int k = 1;
                        // tasksize counts rows before this page is added, header included, so
                        // tasksize > 1 means earlier rows exist. k is the next insert index for
                        // backward paging and starts just after the header.
                        int tasksize = taskList.size();

                        // Paging backward pushes the current top group down, so its first row
                        // loses the top-group look: 7 becomes 3 and any other value becomes 2,
                        // which brings back the spacer above it.
                        if (size > 0 && pageSize < 0 && tasksize > 1) {
                            if (taskList.get(1).currStyle == 7) {
                                taskList.get(1).currStyle = 3;
                            } else {
                                taskList.get(1).currStyle = 2;
                            }
                        }
                        // Each element of result is one date group; its getResultList holds that
                        // day's tasks, which are flattened into separate rows.
                        for (int i = 0; i < size; i++) {
                            WatchTaskBean resultTask = result.get(i);
                            ArrayList<WatchTaskBean> tplist = resultTask
                                    .getResultList();
                            if (tplist != null) {
                                int size2 = tplist.size();
                                for (int j = 0; j < size2; j++) {
                                    WatchTaskBean task = tplist.get(j);

                                    // Example of a forward page onto a list that already has rows:
                                    // a group of three tasks gets styles 2, 4, 5 and a single-task
                                    // group gets 3. On a fresh load or a backward page, the page's
                                    // first group gets 6, 4, 5 or 7 instead.
                                    if (j == 0) {
                                        if (size2 > 1) {
                                            if (i == 0) {
                                                if (tasksize > 1 && pageSize > 0) {
                                                    task.currStyle = 2;
                                                } else {
                                                    task.currStyle = 6;
                                                }
                                            } else {
                                                task.currStyle = 2;
                                            }
                                        } else {
                                            if (i == 0) {
                                                if (tasksize > 1 && pageSize > 0) {
                                                    task.currStyle = 3;
                                                } else {
                                                    task.currStyle = 7;
                                                }
                                            } else {
                                                task.currStyle = 3;
                                            }
                                        }
                                    } else if (j == size2 - 1) {
                                        task.currStyle = 5;
                                    } else {
                                        task.currStyle = 4;
                                    }

                                    // 向前加载时插入到头部之后，否则追加到末尾
                                    if (pageSize < 0) {
                                        // k++ keeps the page's own order. With old rows at 1..n
                                        // and a page of group A (2 tasks) and group B (1 task), A
                                        // fills 1 and 2, B fills 3, and the old top row moves to
                                        // 4.
                                        taskList.add(k++,
                                                task);
                                    } else {
                                        taskList.add(task);
                                    }
                                    // Each row takes its group's date, which the adapter formats
                                    // for the title and passes on when the row is tapped.
                                    task.setTaskDate(resultTask.getTaskDate());

                                    adapter.notifyDataSetChanged();

                                }

                                // A fresh load sets both anchors from the first and last group. A
                                // backward page moves only firstDate and a forward page only
                                // lastDate. Groups whose result list is null never set an anchor.
                                if (StringUtils.isEmpty(startDateFilter)) {
                                    if (i == 0) {
                                        firstDate = resultTask.getTaskDate();
                                    }
                                    if (i == size - 1) {
                                        lastDate = resultTask.getTaskDate();
                                    }
                                } else {
                                    if (pageSize < 0) {
                                        if (i == 0) {
                                            firstDate = resultTask.getTaskDate();
                                        }
                                    } else {
                                        if (i == size - 1) {
                                            lastDate = resultTask.getTaskDate();
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // An empty reply to a fresh load clears everything, header included, so
                        // the empty panel appears. An empty page leaves the existing rows alone.
                        if (StringUtils.isEmpty(startDateFilter)) {
                            taskList.clear();
                            adapter.notifyDataSetChanged();
                        }
                    }
                    // Only a list with no rows at all counts as empty, so a list holding just the
                    // header row keeps the panel hidden.
                    if (taskList.size() <= 0) {
                        noDataView.setVisibility(View.VISIBLE);
                        noDataIcon.setImageResource(R.drawable.ic_visit_list_empty);
                        if (isDoctor) {
                            noDataHint.setText("快来给患者发布任务吧~");
                        } else {
                            noDataHint.setText("想知道您的最新安排吗？\n问问您的专属医生吧！");
                        }
                    } else {
                        noDataView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFaild(String code, String msg) {
                refreshLayout.setRefreshing(false);
                refreshLayout.setLoading(false);
                T.showShort(
                        activity,
                        WatchPublishView.this.getResources().getString(
                                R.string.tip_init_data_faild));
            }
        };
        request.isListData();
        HashMap<String, String> reqParms = new HashMap<String, String>();
        // The request token comes from ServiceApplyHelper, not from the token field.
        reqParms.put("token", ServiceApplyHelper.getToken());
        if (isDoctor) {
            reqParms.put("patientId", patientId);
            reqParms.put("doctorId", ownerId);
        } else {
            reqParms.put("patientId", ownerId);
        }

        // Sent with its sign, so -15 asks for the page before startDate.
        reqParms.put("pageSize", String.valueOf(pageSize));
        // Left out on a fresh load, so the request names no starting date.
        if (!StringUtils.isEmpty(startDateFilter)) {
            reqParms.put("startDate", startDateFilter);
        }
        new ApiRequest("plan.findScheduling", reqParms, request)
                .send(activity);
    }

    /**
     * Anchors the request at the earliest loaded date in yyyy-MM-dd form and switches pageSize to
     * negative. If firstDate is still null, startDateFilter is left as it is; after reload that is
     * empty, so the reply is handled as a fresh load.
     */
    public void loadPrevious() {
        if (firstDate != null) {
            startDateFilter = DateUtils.formatLongTime("yyyy-MM-dd", firstDate);
        }
        pageSize = -15;
        loadTasks();
    }

    /**
     * Mirror of loadPrevious: anchors at lastDate and restores a positive pageSize, so new rows
     * are appended at the end.
     */
    public void loadNext() {
        if (lastDate != null) {
            startDateFilter = DateUtils.formatLongTime("yyyy-MM-dd", lastDate);
        }
        pageSize = 15;
        loadTasks();
    }

    @Override
    public void onClick(View v) {
        // ivLeft closes the host activity. ivRight acts only for a doctor: authState 3 opens
        // PublishVisitActivity with patientId and projectId under request 1100, and any other
        // state shows a prompt to get verified first.
        if (v.getId() == R.id.ivLeft) {
            activity.finish();
        } else if (v.getId() == R.id.ivRight) {
            if (isDoctor) {// 新建随访
                if (authState == 3) {
                    // 认证通过了
                    Intent intent = new Intent(activity,
                            PublishVisitActivity.class);
                    intent.putExtra("INTENT_DATA", patientId);
                    intent.putExtra("INTENT_DATA_SEC", projectId);
                    activity.startActivityForResult(intent, 1100);
                } else {
                    DialogHelper.showReplyDialog(activity, "温馨提示",
                            "您需要认证通过后<br>才可以发布随访哦", false, "取消", true,
                            "去认证", new DialogListener() {

                                @Override
                                public void onConfirm() {
                                }

                                @Override
                                public void onClose() {
                                }

                                @Override
                                public void onCancel() {
                                }

                            }).show();
                }
            }
        }
    }

    /**
     * The host activity must forward its onActivityResult here. Only RESULT_OK for requests 1100,
     * 1109 and 1111 is handled. When a doctor's result carries INTENT_DATA_FOR 2000 and a row
     * index in INTENT_DATA_FIVE, that row is marked read in place and no request is sent. An index
     * at or beyond the list size is ignored without reloading. Any other accepted result reloads
     * from scratch.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == activity.RESULT_OK) {
            if (requestCode == 1109 ||
                    requestCode == 1111 ||
                    requestCode == 1100) {
                boolean isUpdateData = true;
                if (data != null) {
                    // This local type hides the type field inside this block.
                    int type = data.getIntExtra("INTENT_DATA_FOR", -1);
                    if (type != -1 && type == 2000) {
                        int pos = data.getIntExtra("INTENT_DATA_FIVE", -1);
                        if (isDoctor && pos != -1) {
                            isUpdateData = false;
                            int taskSize = taskList.size();
                            if (pos < taskSize) {
                                taskList.get(pos).setRead(1);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
                // Same reset as reload, and pageSize also goes back to 15, so a negative value
                // left by an earlier pull-down is not reused.
                if (isUpdateData) {
                    startDateFilter = "";
                    firstDate = null;
                    lastDate = null;
                    pageSize = 15;
                    loadTasks();
                }
            }
        }
    }

    /**
     * Given to the adapter in initData; it declares no methods.
     */
    interface TaskItemListener {
    }

    /**
     * Binds the rows of taskList using currStyle as the view type. Every type uses the same layout
     * and FirstHeadHolder; onBindViewHolder makes the differences by setting visibility.
     */
    class TaskAdapter extends
            RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private ArrayList<WatchTaskBean> tasks;
        TaskItemListener listener;
        private ImageLoadingListener imageLoadListener = new DefaultImageLoadingListener();

        public TaskAdapter(ArrayList<WatchTaskBean> taskList) {
            this.tasks = taskList;
        }

        public void setListener(final TaskItemListener listener) {
            this.listener = listener;
        }

        @Override
        public int getItemViewType(final int position) {
            // Returns the currStyle that loadTasks set, from 1 to 7.
            return tasks.get(position).currStyle;
        }

        @Override
        public int getItemCount() {
            return tasks.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(
                final ViewGroup parent, final int viewType) {
            // One layout for every view type; viewType is not used when creating the holder.
            View view = LayoutInflater.from(activity).inflate(
                    R.layout.listitem_watch_publish_first_head, null);
            RecyclerView.ViewHolder holder = new FirstHeadHolder(view);
            return holder;

        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder,
                                     final int position) {
            final int type = getItemViewType(position);
            final FirstHeadHolder firstHolder = (FirstHeadHolder) holder;
            // Every optional part is reset first, so the switch below only turns on what the style
            // needs and nothing carries over from an earlier bind.
            firstHolder.tipLayout.setVisibility(View.GONE);
            firstHolder.spaceView.setVisibility(View.GONE);
            firstHolder.firstTitleLayout.setVisibility(View.GONE);
            firstHolder.itemLayout.setVisibility(View.GONE);
            firstHolder.upLine.setVisibility(View.INVISIBLE);
            firstHolder.downLine.setVisibility(View.INVISIBLE);
            firstHolder.underLine.setVisibility(View.INVISIBLE);

            // Styles: 1 shows only the tip. 2 shows title, item, spacer and the lines below. 3
            // shows title, item and spacer. 4 is a middle item with lines above and below. 5 is
            // the last item with a line above. 6 and 7 are 2 and 3 without the spacer. Any other
            // value leaves everything hidden.
            switch (type) {
                case 1:
                    firstHolder.tipLayout.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    firstHolder.firstTitleLayout.setVisibility(View.VISIBLE);
                    firstHolder.itemLayout.setVisibility(View.VISIBLE);
                    firstHolder.spaceView.setVisibility(View.VISIBLE);

                    firstHolder.downLine.setVisibility(View.VISIBLE);
                    firstHolder.underLine.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    firstHolder.firstTitleLayout.setVisibility(View.VISIBLE);
                    firstHolder.itemLayout.setVisibility(View.VISIBLE);
                    firstHolder.spaceView.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    firstHolder.itemLayout.setVisibility(View.VISIBLE);

                    firstHolder.upLine.setVisibility(View.VISIBLE);
                    firstHolder.downLine.setVisibility(View.VISIBLE);
                    firstHolder.underLine.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    firstHolder.itemLayout.setVisibility(View.VISIBLE);
                    firstHolder.upLine.setVisibility(View.VISIBLE);
                    break;
                case 6:
                    firstHolder.firstTitleLayout.setVisibility(View.VISIBLE);
                    firstHolder.itemLayout.setVisibility(View.VISIBLE);
                    firstHolder.downLine.setVisibility(View.VISIBLE);
                    firstHolder.underLine.setVisibility(View.VISIBLE);
                    break;
                case 7:
                    firstHolder.firstTitleLayout.setVisibility(View.VISIBLE);
                    firstHolder.itemLayout.setVisibility(View.VISIBLE);
                    break;

                default:
                    break;
            }

            // Avatars appear only in the patient's view.
            if (isDoctor) {
                firstHolder.avatarView.setVisibility(View.GONE);
            } else {
                firstHolder.avatarView.setVisibility(View.VISIBLE);
            }

            final WatchTaskBean bean = tasks.get(position);
            if (bean != null) {
                String avater = bean.getAvatar();
                // The URL is resolved with the token only when it is not empty, then displayed
                // with avatarOptions.
                if (firstHolder.avatarView.getVisibility() == View.VISIBLE) {
                    if (!StringUtils.isEmpty(avater)) {
                        avater = ImageUrlResolver.resolveImageUrlWithToken(activity, avater, token);
                    }
                    ImageLoader.getInstance().displayImage(avater,
                            firstHolder.avatarView, avatarOptions);
                }

                // 任务时间
                final long time = bean.getTaskDate();
                // Formatted for every row but shown only when the title part is visible, in styles
                // 2, 3, 6 and 7.
                String date = DateUtils.formatToTodayOrTomorrow(time);
                if (firstHolder.firstTitleLayout.getVisibility() == View.VISIBLE) {
                    firstHolder.timeView.setText(date);
                }

                int read = bean.getRead();
                ArrayList<WatchTaskBean> subTasks = bean.getResultList();
                // Counters over this row's own sub-tasks, which come from its result list and not
                // from the date group.
                int taskStatusFail = 0;
                int taskStatusInit = 0;
                int taskStatusSuccess = 0;
                String taskDone = "";
                int subSize = 0;
                int drug = 0;
                int notPublish = 0;

                // When subTasks is null, this block is skipped and nameView and stateIcon are not
                // updated in this bind.
                if (subTasks != null) {
                    int subTaskSize = subTasks.size();
                    subSize = subTaskSize;
                    // Example: three sub-tasks, none with code 3. One has feedbackFlag 0, and the
                    // two that need feedback have states 1 and 0. That gives success 1 and subSize
                    // 3 - 0 - 1 = 2, so the label reads "[1/2]" followed by the three result names
                    // joined by 、.
                    for (int i = 0; i < subTaskSize; i++) {
                        WatchTaskBean subTask = subTasks.get(i);
                        Integer code = subTask.getCode();
                        if (code != null && code == 3) {
                            drug++;
                        }

                        int feedbackFlag = subTask.getFeedbackFlag();
                        if (feedbackFlag == 0) {// 不需要反馈
                            notPublish++;
                        } else {
                            if (subTask.getTaskState() == 1) {
                                taskStatusSuccess++;
                            } else if (subTask.getTaskState() == 0) {// 未反馈
                                taskStatusInit++;
                            } else if (subTask.getTaskState() == 2) {
                                taskStatusFail++;
                            }
                        }
                        taskDone += subTask.getResultName();
                        if (i != subTaskSize - 1) {
                            taskDone += "、";
                        }
                    }
                    // Sub-tasks with code 3 and those that need no feedback are removed from the
                    // denominator; when nothing is left, the bracket is dropped.
                    subSize = subSize - drug - notPublish;
                    String feedBackState = "[" + taskStatusSuccess + "/"
                            + subSize + "]";
                    if (subSize == 0) {
                        feedBackState = "";
                    }
                    // Set to black first; the role rules below may switch it to red.
                    firstHolder.nameView
                            .setTextColor(getResources()
                                    .getColor(
                                            R.color.black_text));
                    firstHolder.nameView.setText(feedBackState + taskDone);

                    // Doctor view: a row is flagged when at least one sub-task has state 1 and the
                    // row's read value is 0. handleActivityResult sets read to 1, which clears the
                    // flag on the next bind.
                    if (isDoctor) {
                        if (taskStatusSuccess > 0 && read == 0) {
                            firstHolder.stateIcon
                                    .setBackgroundResource(R.drawable.ic_task_unread);
                            firstHolder.nameView
                                    .setTextColor(getResources()
                                            .getColor(
                                                    R.color.red_text_feedback));
                        } else {
                            firstHolder.stateIcon
                                    .setBackgroundResource(R.drawable.ic_task_done);
                            firstHolder.nameView
                                    .setTextColor(getResources()
                                            .getColor(
                                                    R.color.black_text));
                        }
                    } else {
                        // Patient view: a row is flagged when none of its counted sub-tasks has
                        // state 1, at least one is counted, and DateUtils.isOverdueDate reports
                        // the row's time as overdue.
                        if (taskStatusSuccess == 0
                                && subSize > 0
                                && DateUtils
                                .isOverdueDate(time)) {
                            firstHolder.stateIcon
                                    .setBackgroundResource(R.drawable.ic_task_unread);
                            firstHolder.nameView
                                    .setTextColor(getResources()
                                            .getColor(
                                                    R.color.red_text_feedback));
                        } else {
                            firstHolder.stateIcon
                                    .setBackgroundResource(R.drawable.ic_task_done);
                            firstHolder.nameView
                                    .setTextColor(getResources()
                                            .getColor(
                                                    R.color.black_text));
                        }
                    }
                }
                // A tap is routed by medicine: "1" opens APLFeedBackUseMedicineActivity under
                // request 1111, and any other value opens WatchPublishInfoActivity under request
                // 1109. handleActivityResult handles both results.
                firstHolder.itemLayout.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(final View v) {

                        String medicine = bean.getMedicine();

                        if (isDoctor) {

                            // The doctor variant also sends projectId, the first sub-task's
                            // planResultId when it is not empty, and the row position.
                            // handleActivityResult reads the position back from INTENT_DATA_FIVE
                            // to mark that row read.
                            if ("1".equals(medicine)) {
                                Intent intent = new Intent(
                                        activity,
                                        APLFeedBackUseMedicineActivity.class);
                                intent.putExtra("INTENT_DATA",
                                        bean.getTid());
                                intent.putExtra("INTENT_DATA_SEC",
                                        medicine);
                                intent.putExtra("INTENT_DATA_SEVEN",
                                        time);
                                intent.putExtra("INTENT_DATA_EIGHT",
                                        projectId);
                                // Only the first sub-task is checked for a plan result id; with no
                                // sub-tasks the extra is left out.
                                ArrayList<WatchTaskBean> subTasks = bean
                                        .getResultList();
                                String planResultID = "";
                                if (subTasks != null && subTasks.size() > 0) {
                                    WatchTaskBean taskBean = subTasks.get(0);
                                    if (taskBean != null) {
                                        planResultID = taskBean
                                                .getPlanResultId();
                                    }
                                }
                                if (!StringUtils.isEmpty(planResultID)) {
                                    intent.putExtra(
                                            "INTENT_DATA_FOR",
                                            planResultID);
                                }
                                // position is the index this row had in the shared list when it
                                // was bound.
                                intent.putExtra("INTENT_DATA_FIVE",
                                        position);
                                intent.putExtra("INTENT_DATA_SIX",
                                        "1");
                                activity.startActivityForResult(
                                        intent,
                                        1111);
                            } else {
                                Intent intent = new Intent(
                                        activity,
                                        WatchPublishInfoActivity.class);
                                // For doctors the info screen also gets the row's
                                // fkCommonProjectTid, which the patient variant does not send.
                                intent.putExtra("INTENT_DATA",
                                        bean.getPublishTaskId());
                                intent.putExtra("INTENT_DATA_FIVE",
                                        position);
                                intent.putExtra("INTENT_DATA_SIX",
                                        bean.getStageName());
                                intent.putExtra("INTENT_DATA_SEVEN",
                                        bean.getStageId());
                                intent.putExtra("INTENT_DATA_EIGHT",
                                        bean.getFkCommonProjectTid());
                                activity.startActivityForResult(
                                        intent,
                                        1109);
                            }
                        } else {
                            // Patient variant of the same routing; the medicine screen gets
                            // neither a row position nor a project id.
                            if ("1".equals(medicine)) {
                                Intent intent = new Intent(activity,
                                        APLFeedBackUseMedicineActivity.class);
                                intent.putExtra("INTENT_DATA",
                                        bean.getTid());
                                intent.putExtra("INTENT_DATA_SEC",
                                        medicine);
                                intent.putExtra("INTENT_DATA_SIX",
                                        "1");
                                intent.putExtra("INTENT_DATA_SEVEN",
                                        time);
                                activity.startActivityForResult(intent,
                                        1111);
                            } else {
                                Intent intent = new Intent(activity,
                                        WatchPublishInfoActivity.class);
                                intent.putExtra("INTENT_DATA",
                                        bean.getPublishTaskId());
                                intent.putExtra("INTENT_DATA_FIVE",
                                        position);
                                intent.putExtra("INTENT_DATA_SIX",
                                        bean.getStageName());
                                intent.putExtra("INTENT_DATA_SEVEN",
                                        bean.getStageId());
                                activity.startActivityForResult(
                                        intent,
                                        1109);
                            }
                        }
                    }
                });

            }
        }

        /**
         * Adds the tip, date title, item and spacer views on top of the timeline parts that
         * TaskViewHolder finds.
         */
        class FirstHeadHolder extends TaskViewHolder {

            public LinearLayout tipLayout;
            public LinearLayout firstTitleLayout;
            public LinearLayout itemLayout;

            public TextView timeView;

            public View spaceView;

            public FirstHeadHolder(final View itemView) {
                super(itemView);
                tipLayout = (LinearLayout) itemView
                        .findViewById(R.id.llTip);
                firstTitleLayout = (LinearLayout) itemView
                        .findViewById(R.id.llFirstTitle);
                itemLayout = (LinearLayout) itemView
                        .findViewById(R.id.llItem);
                spaceView = itemView
                        .findViewById(R.id.vItemSpace);
                timeView = (TextView) itemView
                        .findViewById(R.id.tvTime);
            }
        }

        /**
         * Looks up the parts every row can show: up, down and under lines, state icon, avatar and
         * name.
         */
        class TaskViewHolder extends RecyclerView.ViewHolder {

            public View upLine;
            public ImageView stateIcon;
            public View downLine;
            public SelectableRoundedImageView avatarView;
            public TextView nameView;

            public View underLine;

            public TaskViewHolder(final View itemView) {
                super(itemView);
                upLine = itemView.findViewById(R.id.vUpLine);
                stateIcon = (ImageView) itemView
                        .findViewById(R.id.ivState);
                downLine = itemView.findViewById(R.id.vDownLine);
                avatarView = (SelectableRoundedImageView) itemView
                        .findViewById(R.id.ivHead);
                nameView = (TextView) itemView
                        .findViewById(R.id.tvName);
                underLine = itemView
                        .findViewById(R.id.vUnderLine);
            }

        }
    }

}
