/*
 * Shows a patient's medical history in one of three modes, chosen by the INTENT_DATA extra. Mode 0
 * lists the signed-in user's own illnesses with paging, search, create, edit and delete. Mode 1
 * lists a patient's health records with check boxes so that selected ones can be published as a
 * chat message. Mode 2 shows a read-only list built from illnesses passed in the intent and
 * filtered by a server setting. onCreate reads the extras and shapes the header, then findView
 * wires the swipe layout and starts the first load for the mode. In mode 0, loadFirstPage fills
 * illnessItems and then calls loadAllSourceIllnesses, whose loadIllnessList rebuilds the header
 * container from selectableIllnesses; modes 1 and 2 instead fill healthRecords for
 * HealthRecordAdapter, and pageNo is shared by refreshes, next-page loads and failure rollbacks.
 */
package com.zalsabex.askdr.common.activity.contacts.history.pt;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.activity.contacts.history.dr.AllergyMedicineActivity;
import com.zalsabex.askdr.common.activity.contacts.history.dr.HistoryRemindActivity;
import com.zalsabex.askdr.common.activity.contacts.history.dr.MedicalHistoryDetailActivity;
import com.zalsabex.askdr.common.activity.contacts.history.dr.SearchIllnessActivity;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.base.BaseApplication;
import com.zalsabex.askdr.common.bean.PageBean;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.history.CaseBean;
import com.zalsabex.askdr.common.bean.history.HealthRecordBean;
import com.zalsabex.askdr.common.bean.history.IllnessListBean;
import com.zalsabex.askdr.common.bean.info.HealthRecordSettingBean;
import com.zalsabex.askdr.common.bean.messages.MessageNetBean;
import com.zalsabex.askdr.common.bean.user.UserInfoBean;
import com.zalsabex.askdr.common.dialog.GuideDialog;
import com.zalsabex.askdr.common.dialog.PatientHistoryMenuDialog;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.listener.DialogListener;
import com.zalsabex.askdr.common.util.ChatDbUtils;
import com.zalsabex.askdr.common.util.DialogHelper;
import com.zalsabex.askdr.common.util.ImageOptionsUtils;
import com.zalsabex.askdr.common.util.ImageUrlResolver;
import com.zalsabex.askdr.common.util.ViewStyler;
import com.zalsabex.askdr.common.widget.SelectableRoundedImageView;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.dao.greendb.dao.MessageDB;
import de.greenrobot.dao.greendb.dao.UserInfoDB;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * The activity is its own click listener; onClick compares the clicked view against each field to
 * decide what to do.
 */
public class PatientHistoryBySelfActivity extends BaseActivity {
    private String patientId = ""; // 患者id
    private UserInfoDB patientUser; // 当前患者的用户信息
    private String bindReceiverId = ""; // 发送对象的id
    /**
     * Screen mode from the INTENT_DATA extra, defaulting to 0; almost every branch in this class
     * switches on 0, 1 or 2.
     */
    private int mode;
    /**
     * Message id from INTENT_DATA_FIVE; it is only forwarded as the msgID extra when an illness is
     * opened in mode 2.
     */
    private String msgId;

    /**
     * Placeholder options for the avatar load; onResume swaps in the patient placeholder when the
     * user's role is 0.
     */
    private DisplayImageOptions defaultAvatarOptions;

    /**
     * Reassigned each time either adapter builds a new row view, so it holds the animation of the
     * most recently created row.
     */
    protected Animation dotAnimation;
    /**
     * Only index 0 is ever read.
     */
    private int[] iconAnimIds = {R.anim.icon_tobig};
    /**
     * Inflated only in mode 0 by initHeaderView; the illness loaders toggle its visibility, so it
     * has to exist before they run.
     */
    View headerView;
    RelativeLayout headerXianLayout;
    RelativeLayout headerSearchLayout;
    /**
     * Receives one view per illness from createIllnessItemView; loadIllnessList empties it first,
     * while loadDataSourceIllnesses only appends.
     */
    LinearLayout dataSourceContainer;
    /**
     * Created lazily on first use by showDatePicker and reused for every later pick.
     */
    DatePickerDialog datePickerDialog;

    private ImageView sexImage;
    private SelectableRoundedImageView headImage;
    private TextView ageText;

    private TextView nameText;
    private LinearLayout baseInfoLayout;
    private LinearLayout allergyLayout;
    private Button newButton;
    private ImageView xianTwoImage;// 灰线
    private LinearLayout checkStateLayout;
    private View spaceView;
    private View lineView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView detailTipView;
    private ListView illnessListView;
    private RelativeLayout emptyHintLayout;
    private TextView emptyHintText;
    private LinearLayout searchLayout;
    private EditText searchEdit;
    private EditText headerSearchEdit;
    private LinearLayout searchShowLayout;

    /**
     * Backing list for HealthRecordAdapter, created in findView for modes 1 and 2 and left null in
     * mode 0. The adapter holds this same list object, so clearing or adding here changes what the
     * list shows once notifyDataSetChanged runs.
     */
    private ArrayList<HealthRecordBean> healthRecords;
    private HealthRecordAdapter recordAdapter;

    /**
     * Illnesses paged in by loadFirstPage and drawn by illnessAdapter.
     */
    private List<IllnessListBean> illnessItems = new ArrayList<>();
    /**
     * Illnesses drawn as rows in dataSourceContainer; their check flags are what the header check
     * boxes toggle.
     */
    private List<IllnessListBean> selectableIllnesses = new ArrayList<>();

    /**
     * 1-based page index shared by refreshRecords, loadNextPage and the failure handlers that step
     * it back.
     */
    private int pageNo = 1;
    /**
     * Illnesses handed over in mode 2 through INTENT_DATA_FOR; loadSystemSetting turns them into
     * health records.
     */
    private ArrayList<IllnessListBean> illnessList;
    private int savedFlag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_history_byself);
        Intent intent = getIntent();
        // The mode must be known before the layout is adjusted below and before findView, which
        // picks the adapter and the first request from it.
        mode = intent.getIntExtra("INTENT_DATA", 0);
        msgId = intent.getStringExtra("INTENT_DATA_FIVE");

        defaultAvatarOptions = ImageOptionsUtils.getDisplayOptions(R.drawable.ic_default_doctor);
        headImage = (SelectableRoundedImageView) findViewById(R.id.iv_userhead_history);
        sexImage = (ImageView) findViewById(R.id.iv_sex_history);
        nameText = (TextView) findViewById(R.id.tv_username_history);
        baseInfoLayout = (LinearLayout) findViewById(R.id.llBaseInfo);
        ageText = (TextView) findViewById(R.id.tv_userold_history);
        allergyLayout = (LinearLayout) findViewById(R.id.ll_ellergy);
        allergyLayout.setOnClickListener(this);

        checkStateLayout = (LinearLayout) findViewById(R.id.llCheckState);
        xianTwoImage = (ImageView) findViewById(R.id.iv_xian_two);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipIllness);
        detailTipView = (TextView) findViewById(R.id.tvDetailTip);
        detailTipView.setVisibility(View.GONE);
        illnessListView = (ListView) findViewById(R.id.lv_userhistory_illness);
        spaceView = findViewById(R.id.vSpace);
        lineView = findViewById(R.id.vLine);
        emptyHintLayout = (RelativeLayout) findViewById(R.id.rl_history_hint);
        emptyHintText = (TextView) findViewById(R.id.tv_history_hint);

        newButton = (Button) findViewById(R.id.btn_new);

        headImage.setOnClickListener(this);
        newButton.setOnClickListener(this);

        searchLayout = (LinearLayout) findViewById(R.id.llSearch);
        searchEdit = (EditText) findViewById(R.id.etSearch);
        searchEdit.setOnEditorActionListener(searchActionListener);
        searchShowLayout = (LinearLayout) findViewById(R.id.llSearchShow);
        searchShowLayout.setOnClickListener(this);

        // Mode 0 is the user's own record: the add button, search bar and allergy entry are shown
        // and the select-state column is hidden.
        if (mode == 0) {
            setTitle("我的病历", true);
            ivRight.setBackgroundResource(R.drawable.contact_round_add_selector);
            ivRight.setOnClickListener(this);
            searchLayout.setVisibility(View.VISIBLE);
            checkStateLayout.setVisibility(View.GONE);
            allergyLayout.setVisibility(View.VISIBLE);

        } else if (mode == 1) {
            // Mode 1 takes the patient id, the patient's cached user info and the chat receiver id
            // from the intent; the receiver id is later sent as bindReciver.
            patientId = intent.getStringExtra("INTENT_DATA_SEC");
            patientUser = (UserInfoDB) intent.getSerializableExtra("INTENT_DATA_THI");
            bindReceiverId = intent.getStringExtra("INTENT_DATA_FOR");
            setTitle("病历详情", true);

            // The right-hand text button publishes the checked records; onClick only acts on it in
            // mode 1.
            tvRight.setText("发布");
            tvRight.setOnClickListener(this);

            searchLayout.setVisibility(View.GONE);
            allergyLayout.setVisibility(View.GONE);
            // INVISIBLE rather than GONE hides the check column while keeping its space in the
            // header.
            checkStateLayout.setVisibility(View.INVISIBLE);
            nameText.setVisibility(View.GONE);
            baseInfoLayout.setGravity(Gravity.CENTER_VERTICAL);
            // The layout params may be absent, hence the null check; the same params object is set
            // back so the zero top margin takes effect.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) baseInfoLayout.getLayoutParams();
            if (params != null) {
                params.topMargin = 0;
            }
            baseInfoLayout.setLayoutParams(params);
            // healthRecords is still null here because findView has not run yet, so
            // hasCheckedRecord returns false and the publish button starts in its disabled style.
            ViewStyler.setTextEnabledStyle(contex, tvRight, hasCheckedRecord());

        } else if (mode == 2) {
            // Mode 2 is a read-only view of the illnesses passed in INTENT_DATA_FOR, showing a
            // detail tip instead of the search and check controls.
            setTitle("病历详情", true);

            detailTipView.setVisibility(View.VISIBLE);
            patientId = intent.getStringExtra("INTENT_DATA_SEC");
            patientUser = (UserInfoDB) intent.getSerializableExtra("INTENT_DATA_THI");
            illnessList = (ArrayList<IllnessListBean>) intent.getSerializableExtra("INTENT_DATA_FOR");
            searchLayout.setVisibility(View.GONE);
            allergyLayout.setVisibility(View.GONE);
            checkStateLayout.setVisibility(View.GONE);
            nameText.setVisibility(View.GONE);
            baseInfoLayout.setGravity(Gravity.CENTER_VERTICAL);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) baseInfoLayout.getLayoutParams();
            if (params != null) {
                params.topMargin = 0;
            }
            baseInfoLayout.setLayoutParams(params);
        }
        // Called after the mode branches because it starts loading data according to the mode.
        findView();
        showGuideIfNeeded();
    }

    /**
     * Shows the guide with id 11 only when GuideDialog reports that it has not been shown yet.
     */
    public void showGuideIfNeeded() {
        boolean isShow = GuideDialog.isGuideShown(contex, 11);
        if (!isShow && null != contex) {
            GuideDialog guideDialog = new GuideDialog(contex, 11);
            if (null != guideDialog) {
                guideDialog.show();
            }
        }
    }

    /**
     * Wires pull-to-refresh and pull-to-load to refreshRecords and loadNextPage, then chooses the
     * adapter and first request by mode. Mode 2 loads the system setting with pulling disabled,
     * mode 1 loads health records, and mode 0 installs the header and the illness adapter before
     * loading.
     */
    @Override
    public void findView() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshRecords();

            }
        });
        swipeRefreshLayout.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                loadNextPage();
            }
        });
        swipeRefreshLayout.setColor(
                R.color.holo_blue_bright,
                R.color.holo_green_light,
                R.color.holo_orange_light,
                R.color.holo_red_light);
        // BOTH allows pulling from the start and from the end; loadHealthRecords narrows this to
        // PULL_FROM_START once the last page has arrived.
        swipeRefreshLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
        swipeRefreshLayout.setLoadNoFull(true);
        // Mode 2 has nothing to page, so pulling is turned off and the list is filled once from
        // the intent data.
        if (mode == 2) {
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.setMode(SwipeRefreshLayout.Mode.DISABLED);
            healthRecords = new ArrayList<HealthRecordBean>();
            recordAdapter = new HealthRecordAdapter(healthRecords);
            illnessListView.setAdapter(recordAdapter);
            loadSystemSetting();

        } else if (mode == 1) {
            healthRecords = new ArrayList<HealthRecordBean>();
            recordAdapter = new HealthRecordAdapter(healthRecords);
            illnessListView.setAdapter(recordAdapter);
            // The spinner is turned on by hand because this first load is not started by a user
            // pull.
            swipeRefreshLayout.setRefreshing(true);
            refreshRecords();

        } else {
            initHeaderView();
            swipeRefreshLayout.setRefreshing(true);
            refreshRecords();
        }
    }

    /**
     * Builds the search and data-source header used in mode 0; both of its sub-layouts start
     * hidden.
     */
    private void initHeaderView() {
        LayoutInflater inflater = LayoutInflater.from(this);
        headerView = inflater.inflate(R.layout.headview_myhistory_top, null);
        headerSearchEdit = (EditText) headerView.findViewById(R.id.et_search_illness);
        headerSearchEdit.setOnEditorActionListener(searchActionListener);
        headerXianLayout = (RelativeLayout) headerView.findViewById(R.id.rl_xian);
        headerXianLayout.setVisibility(View.GONE);
        headerSearchLayout = (RelativeLayout) headerView.findViewById(R.id.rl_search);
        headerSearchLayout.setVisibility(View.GONE);
        dataSourceContainer = (LinearLayout) headerView.findViewById(R.id.rl_ondatasource);
        // Guards against adding the header twice if this runs again. The header is added as
        // non-selectable and before setAdapter, which older Android releases require for header
        // views.
        if (illnessListView.getHeaderViewsCount() < 2) {
            illnessListView.addHeaderView(headerView, null, false);

        }
        // In mode 0 the ListView is backed by illnessAdapter, not HealthRecordAdapter.
        illnessListView.setAdapter(illnessAdapter);
    }

    /**
     * Builds one row for dataSourceContainer from an illness bean: its name, a check box shown
     * only in mode 1, and a tap handler that opens HistoryRemindActivity with extras chosen by
     * mode.
     */
    private LinearLayout createIllnessItemView(Context context, final IllnessListBean bean) {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.illness_datasource_item, null);

        TextView tv_illness_name = (TextView) layout.findViewById(R.id.tv_illness_name);
        LinearLayout llCheckState = (LinearLayout) layout.findViewById(R.id.llCheckState);
        final ImageView ivCheckState = (ImageView) layout.findViewById(R.id.ivCheckState);
        // An empty name leaves the layout's default text in place.
        if (!StringUtils.isEmpty(bean.getIllnessName())) {
            tv_illness_name.setText(bean.getIllnessName());
        }
        if (mode == 1) {
            llCheckState.setVisibility(View.VISIBLE);
            boolean isChecked = bean.isCheck();
            if (isChecked) {
                ivCheckState.setBackgroundResource(R.drawable.ic_member_checked);
            } else {
                ivCheckState.setBackgroundResource(R.drawable.ic_member_unchecked);
            }
        } else if (mode == 2) {
            llCheckState.setVisibility(View.GONE);
        } else if (mode == 0) {
            llCheckState.setVisibility(View.GONE);
        }

        final String illnessID = bean.getIllnessId();
        layout.setPadding(0, 0, 0, 0);
        // In mode 1 the icon is flipped at once, without redrawing the container, and the matching
        // entry in selectableIllnesses has its check flag inverted.
        llCheckState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mode == 1) {
                    boolean isChecked = bean.isCheck();
                    if (isChecked) {
                        ivCheckState.setBackgroundResource(R.drawable.ic_member_unchecked);
                    } else {
                        ivCheckState.setBackgroundResource(R.drawable.ic_member_checked);
                    }
                    if (selectableIllnesses != null) {
                        int illSize = selectableIllnesses.size();
                        for (int i = 0; i < illSize; i++) {
                            IllnessListBean illBean = selectableIllnesses.get(i);
                            if (illBean != null) {
                                String itemID = illBean.getIllnessId();
                                // Entries with an empty id on either side are never matched, and
                                // the loop stops at the first matching id, so at most one entry is
                                // flipped per tap.
                                if (!StringUtils.isEmpty(itemID)
                                        && !StringUtils.isEmpty(illnessID)
                                        && itemID.equals(illnessID)) {
                                    selectableIllnesses.get(i).setCheck(isChecked ? false : true);
                                    break;
                                }
                            }
                        }
                    }
                    // The publish button's style is recomputed from healthRecords after each
                    // toggle.
                    ViewStyler.setTextEnabledStyle(contex, tvRight, hasCheckedRecord());
                }
            }
        });
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String illType = bean.getIllType();
                // Illnesses of type special_free do not open anything.
                if (!"special_free".equals(illType)) {
                    // Mode 2 opens the remind screen as a lookup with illnessType 1 and passes the
                    // message id through. Mode 1 uses illnessType 0 without a message id. Mode 0
                    // opens it with onDataSource 1 and type noapplyfor, and it is the only branch
                    // here that does not ask for a result.
                    if (mode == 2) {
                        Intent intent = new Intent(context, HistoryRemindActivity.class);
                        intent.putExtra("IllnessListBean", bean);
                        intent.putExtra("groupIllness", bean.getGroupIllness());
                        intent.putExtra("fallIllMedicalTid", bean.getFallIllMedicalTid());
                        intent.putExtra("patientid", patientId);
                        intent.putExtra("other", "yes");
                        intent.putExtra("getDataType", 1);
                        intent.putExtra("msgID", msgId);
                        intent.putExtra("illnessname", bean.getIllnessName());
                        if (!StringUtils.isEmpty(bean.getDataSource())) {
                            intent.putExtra("onDataSource", bean.getDataSource());
                        }
                        intent.putExtra("illnessType", "1");
                        intent.putExtra("type", "lookIllness");
                        // Request code 22 makes a successful return reload the list through
                        // onActivityResult.
                        startActivityForResult(intent, 22);
                    } else if (mode == 1) {
                        Intent intent = new Intent(context, HistoryRemindActivity.class);
                        intent.putExtra("IllnessListBean", bean);
                        intent.putExtra("groupIllness", bean.getGroupIllness());
                        intent.putExtra("fallIllMedicalTid", bean.getFallIllMedicalTid());
                        intent.putExtra("patientid", patientId);
                        intent.putExtra("other", "yes");
                        intent.putExtra("illnessname", bean.getIllnessName());
                        if (!StringUtils.isEmpty(bean.getDataSource())) {
                            intent.putExtra("onDataSource", bean.getDataSource());
                        }
                        intent.putExtra("illnessType", "0");
                        intent.putExtra("type", "lookIllness");
                        startActivityForResult(intent, 22);
                    } else {
                        Intent intent = new Intent(context, HistoryRemindActivity.class);
                        intent.putExtra("IllnessListBean", bean);
                        intent.putExtra("onDataSource", "1");
                        intent.putExtra("type", "noapplyfor");
                        intent.putExtra("other", "no");
                        intent.putExtra("groupIllness", bean.getGroupIllness());
                        startActivity(intent);
                    }
                }

            }
        });

        return layout;
    }

    /**
     * Shared by searchEdit and headerSearchEdit, but the text is always read from searchEdit,
     * whichever field fired the action. Returning true consumes every editor action, including
     * those that are not a search.
     */
    TextView.OnEditorActionListener searchActionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            switch (actionId) {
                case EditorInfo.IME_ACTION_SEARCH:
                    // An empty query shows a toast instead of opening the search screen.
                    if (!StringUtils.isEmpty(searchEdit.getText().toString())) {
                        Intent intent = new Intent(contex, SearchIllnessActivity.class);
                        intent.putExtra("searchKey", searchEdit.getText().toString());
                        startActivity(intent);
                    } else {
                        T.showShort(contex, "请输入搜索内容");
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
    };

    /**
     * Swaps the collapsed search label for the edit field, focuses it and opens the soft keyboard.
     */
    public void showSearchInput() {
        searchShowLayout.setVisibility(View.GONE);
        searchEdit.setVisibility(View.VISIBLE);
        searchEdit.setFocusable(true);
        searchEdit.requestFocus();
        KeyBoardUtils.openKeybord(searchEdit, contex);
    }

    /**
     * Starts the illness load at the current pageNo for mode 0 or mode 1; mode 2 has no branch
     * here and loads nothing. Mode 0 queries by the signed-in user's id from getTid, and mode 1 by
     * the patient id from the intent.
     */
    @Override
    public void fillData() {
        // dataSource 0 with type 1 selects the first, paged list; loadAllSourceIllnesses asks for
        // dataSource 1 afterwards.
        String dataSource = "0";
        String type = "1";
        String delflag = "0"; // 0 未删除 1 已删除
        String patientID = "";

        if (mode == 0) {
            patientID = getTid();
            loadFirstPage(dataSource, delflag, type, patientID);
        } else if (mode == 1) {
            patientID = patientId;
            loadFirstPage(dataSource, delflag, type, patientID);
        }
    }

    /**
     * Resets paging to page 1 and reloads. Mode 1 asks for health records with flag 2, and the
     * other modes go through fillData.
     */
    public void refreshRecords() {
        pageNo = 1;
        if (mode == 1) {
            loadHealthRecords(patientId, "", "2", pageNo);
        } else {
            fillData();
        }
    }

    /**
     * Advances pageNo before loading so that the request asks for the next page; the failure
     * handlers step it back if that page does not arrive.
     */
    public void loadNextPage() {
        pageNo += 1;
        if (mode == 1) {
            loadHealthRecords(getPatientID(), "", "2", pageNo);
        } else {
            fillData();
        }
    }

    /**
     * Each check is a separate if, and each field is a different view, so at most one branch acts
     * on a click.
     */
    @Override
    public void onClick(View v) {
        if (v == ivLeft) {
            KeyBoardUtils.closeKeybord(searchEdit, contex);
            finish();
        }
        if (v == allergyLayout) {
            Intent intent = new Intent(contex, AllergyMedicineActivity.class);
            startActivity(intent);
        }
        // Creating a new illness is offered only in mode 0; request code 22 makes a successful
        // return reload the list through onActivityResult.
        if (v == ivRight && mode == 0) {
            Intent intent = new Intent(contex, NewIllnessCreatActivtiy.class);
            startActivityForResult(intent, 22);
        }
        // In mode 1, publishing goes through a confirm dialog; only its confirm button calls
        // sendIllnessesToDiscussion, while cancel and close do nothing.
        if (v == tvRight && mode == 1) {
            DialogHelper.showNamedButtonsDialog(contex, "温馨提示", "确认将选择的疾病发送至讨论组?", false,
                    "取消", true, "确认", new DialogListener() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onConfirm() {
                            sendIllnessesToDiscussion();
                        }

                        @Override
                        public void onClose() {
                        }
                    }).show();
        }
        if (v == headImage) {

        }
        if (v == searchShowLayout) {
            showSearchInput();
        }
    }

    /**
     * Collects every checked health record in mode 1, turns each one into an IllnessListBean, and
     * sends the list as JSON through sendIllnessMessage. With nothing checked it only shows a
     * toast.
     */
    public void sendIllnessesToDiscussion() {
        if (mode == 1) {
            boolean ischecked = false;
            ArrayList<IllnessListBean> illnessCheck = new ArrayList<IllnessListBean>();
            if (healthRecords != null && healthRecords.size() > 0) {
                for (int i = 0; i < healthRecords.size(); i++) {
                    HealthRecordBean recordBean = healthRecords.get(i);
                    if (recordBean != null) {
                        boolean isItemCheck = recordBean.isChecked();
                        if (isItemCheck) {
                            ischecked = true;
                            IllnessListBean illBean;
                            Integer eventType = recordBean.getEventType();
                            // Records with eventType 2 carry no illness bean, so one is built from
                            // fixed values, with the department name as its illness name.
                            if (eventType != null && eventType.intValue() == 2) {
                                illBean = new IllnessListBean();
                                illBean.setTypePage("1");
                                illBean.setFallIllTime(1);
                                illBean.setRecoveryTime(1);
                                illBean.setDataSource("1");
                                illBean.setDelflag("0");
                                illBean.setFallIllMedicalTid("1");
                                illBean.setIllnessName(recordBean.getDeptName());
                            } else {
                                // Other records reuse their attached illness bean, or a new empty
                                // one when none is attached, so the event fields below always have
                                // a target.
                                illBean = recordBean.getFallIllMedicalDto();
                                if (illBean == null) {
                                    illBean = new IllnessListBean();
                                }
                            }
                            // In both cases the record's event, hospital and doctor fields are
                            // copied onto the bean, overwriting any values it already held.
                            illBean.setEventId(recordBean.getEventId());
                            illBean.setEventTime(recordBean.getEventTime());
                            illBean.setEventName(recordBean.getEventTime());
                            illBean.setEventType(recordBean.getEventType());
                            illBean.setHospitalName(recordBean.getHospitalName());
                            illBean.setHospitalCode(recordBean.getHospitalCode());
                            illBean.setDiagnosisName(recordBean.getDiagnosisName());
                            illBean.setDeptName(recordBean.getDeptName());
                            illBean.setDoctorName(recordBean.getDoctorName());
                            illnessCheck.add(illBean);
                        }
                    }
                }
            }
            // ischecked is true exactly when illnessCheck is non-empty; Gson serialises the list
            // as a JSON array for the illnesses parameter.
            if (ischecked) {
                Gson gson = new Gson();
                String sendjson = gson.toJson(illnessCheck);
                sendIllnessMessage(sendjson);
            } else {
                T.showShort(contex, "请勾选要讨论的疾病");
            }
        }
    }

    /**
     * Adapter for modes 1 and 2 over healthRecords. It reuses row views through ViewHolder, which
     * is why getView first resets every field that a previous row may have changed.
     */
    private class HealthRecordAdapter extends BaseAdapter {
        private ArrayList<HealthRecordBean> records;
        public HealthRecordAdapter(ArrayList<HealthRecordBean> healthRecordBeans) {
            records = healthRecordBeans;
        }

        @Override
        public int getCount() {
            return records.size();
        }

        @Override
        public Object getItem(int i) {
            return records.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the row id.
            return i;
        }
        /**
         * Fills one health-record row. Event type 2 rows show department, doctor and diagnosis
         * with a purple dot. Other rows show the illness name from the attached bean, a dot
         * coloured by event type and illness state, and a day count. Every row ends with a
         * yy/MM/dd label taken from eventTime.
         */
        @Override
        public View getView(final int pos, View conview, ViewGroup viewGroup) {
            ViewHolder viewHolder ;
            if (conview == null) {
                conview = LayoutInflater.from(contex).inflate(R.layout.listitem_health_record, null);
                viewHolder = new ViewHolder();
                viewHolder.illnessNameText = (TextView) conview.findViewById(R.id.tv_illness_name);
                viewHolder.illnessDayText = (TextView) conview.findViewById(R.id.tv_illness_day);
                viewHolder.dotImage = (ImageView) conview.findViewById(R.id.iv_dian);
                viewHolder.illnessTimeText = (TextView) conview.findViewById(R.id.tv_illness_time);
                viewHolder.checkLayout = (LinearLayout) conview.findViewById(R.id.llCheckState);
                viewHolder.checkImage = (ImageView) conview.findViewById(R.id.ivCheckState);
                viewHolder.bottomLine = conview.findViewById(R.id.vLine);
                viewHolder.hisText = (TextView) conview.findViewById(R.id.tvHis);
                viewHolder.doctorNameText = (TextView) conview.findViewById(R.id.tvDocName);
                viewHolder.splitText = (TextView) conview.findViewById(R.id.tvSplit);
                viewHolder.leftSpace = conview.findViewById(R.id.vSpaceWidth15);
                // The dot animation starts only when a row is first inflated, not on every bind.
                dotAnimation = AnimationUtils.loadAnimation(contex, iconAnimIds[0]);
                if (viewHolder.dotImage != null) {
                    viewHolder.dotImage.startAnimation(dotAnimation);
                }
                conview.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) conview.getTag();
            }
            // A recycled view may still carry the previous row's visibility, text and colour, so
            // all of them are returned to their defaults before this row is bound.
            if (viewHolder.bottomLine != null) {
                viewHolder.bottomLine.setVisibility(View.VISIBLE);
            }
            if (viewHolder.splitText != null) {
                viewHolder.splitText.setVisibility(View.GONE);
            }
            if (viewHolder.doctorNameText != null) {
                viewHolder.doctorNameText.setVisibility(View.GONE);
            }
            if (viewHolder.hisText != null) {
                viewHolder.hisText.setVisibility(View.GONE);
            }
            if (viewHolder.checkLayout != null) {
                viewHolder.checkLayout.setVisibility(View.GONE);
            }
            if (viewHolder.doctorNameText != null) {
                viewHolder.doctorNameText.setText("");
            }
            if (viewHolder.hisText != null) {
                viewHolder.hisText.setText("");
            }
            if (viewHolder.illnessNameText != null) {
                viewHolder.illnessNameText.setText("");
            }
            if (viewHolder.illnessDayText != null) {
                viewHolder.illnessDayText.setText("");
            }
            if (viewHolder.illnessNameText != null) {
                viewHolder.illnessNameText.setTextColor(getResources().getColor(R.color.main_text_black_323232));
            }

            HealthRecordBean healthBean = records.get(pos);
            if (healthBean != null) {
                String diagnoName = "";
                String eventTime = healthBean.getEventTime();
                final Integer eventType = healthBean.getEventType();
                final String hospitalName = healthBean.getHospitalName();
                String hospitalCode = healthBean.getHospitalCode();
                // Only mode 1 shows the check column; in the other modes the left spacer takes its
                // place.
                if (mode == 1) {
                    if (viewHolder.checkLayout != null) {
                        viewHolder.checkLayout.setVisibility(View.VISIBLE);
                    }
                    if (viewHolder.leftSpace != null) {
                        viewHolder.leftSpace.setVisibility(View.GONE);
                    }
                    if (healthBean.isChecked()) {
                        if (viewHolder.checkImage != null) {
                            viewHolder.checkImage.setBackgroundResource(R.drawable.ic_member_checked);
                        }
                    } else {
                        if (viewHolder.checkImage != null) {
                            viewHolder.checkImage.setBackgroundResource(R.drawable.ic_member_unchecked);
                        }
                    }
                } else {
                    if (viewHolder.checkLayout != null) {
                        viewHolder.checkLayout.setVisibility(View.GONE);
                    }
                    if (viewHolder.leftSpace != null) {
                        viewHolder.leftSpace.setVisibility(View.VISIBLE);
                    }
                }

                // With no illness bean attached, both times stay 0 and the state stays empty,
                // which gives a count of 1天 for rows that are not eventType 2.
                IllnessListBean illBean = healthBean.getFallIllMedicalDto();
                float fallIllTime = 0;
                float recoveryTime = 0;
                String illState = "";
                if (illBean != null) {
                    fallIllTime = illBean.getFallIllTime();
                    recoveryTime = illBean.getRecoveryTime();
                    illState = illBean.getIllState();
                }
                // For eventType 2 the details are filled only when hospitalCode is non-empty;
                // otherwise the label is hidden and the row keeps the blank texts from the reset
                // block.
                if (eventType != null && eventType.intValue() == 2) {
                    String deptName = healthBean.getDeptName();
                    diagnoName = healthBean.getDiagnosisName();
                    String doctorName = healthBean.getDoctorName();
                    if (!StringUtils.isEmpty(hospitalCode)) {
                        if (viewHolder.hisText != null) {
                            viewHolder.hisText.setVisibility(View.VISIBLE);
                            viewHolder.hisText.setTextColor(getResources().getColor(R.color.his_gongwei));
                            viewHolder.hisText.setBackgroundResource(R.drawable.gongwei_frame_white_fill_normal_shape);
                            viewHolder.hisText.setPadding(DensityUtils.dp2px(contex, 15), DensityUtils.dp2px(contex, 2)
                                    , DensityUtils.dp2px(contex, 15), DensityUtils.dp2px(contex, 2));
                        }
                        if (viewHolder.dotImage != null) {
                            viewHolder.dotImage.setBackgroundResource(R.drawable.dian_purple);
                        }
                        if (deptName != null && viewHolder.illnessNameText != null) {
                            viewHolder.illnessNameText.setText(deptName);
                        }
                        if (!StringUtils.isEmpty(doctorName)) {
                            if (viewHolder.doctorNameText != null) {
                                viewHolder.doctorNameText.setVisibility(View.VISIBLE);
                            }
                            if (viewHolder.splitText != null) {
                                viewHolder.splitText.setVisibility(View.VISIBLE);
                            }
                            if (viewHolder.doctorNameText != null) {
                                viewHolder.doctorNameText.setText(doctorName);
                            }
                        }
                        if (!StringUtils.isEmpty(diagnoName) && viewHolder.illnessDayText != null) {
                            viewHolder.illnessDayText.setVisibility(View.VISIBLE);
                            viewHolder.illnessDayText.setText(diagnoName);
                        }
                    } else {
                        if (viewHolder.hisText != null) {
                            viewHolder.hisText.setVisibility(View.GONE);
                        }
                    }
                } else {
                    IllnessListBean illnessBean = healthBean.getFallIllMedicalDto();
                    if (illnessBean != null) {
                        diagnoName = illnessBean.getIllnessName();
                    }
                    if (!StringUtils.isEmpty(diagnoName) && viewHolder.illnessNameText != null) {
                        viewHolder.illnessNameText.setText(diagnoName);
                    }
                    if (viewHolder.hisText != null) {
                        viewHolder.hisText.setVisibility(View.VISIBLE);
                        viewHolder.hisText.setTextColor(getResources().getColor(R.color.his_askdr));
                        viewHolder.hisText.setBackgroundResource(R.drawable.askdr_frame_white_fill_normal_shape);
                        viewHolder.hisText.setPadding(DensityUtils.dp2px(contex, 15), DensityUtils.dp2px(contex, 2)
                                , DensityUtils.dp2px(contex, 15), DensityUtils.dp2px(contex, 2));
                    }
                    // Event type 0 shows a red name and a red dot and hides the day count. Event
                    // type 1 shows the count with a green dot, which turns blue when illState is
                    // 1.
                    if (eventType.intValue() == 0) {
                        if (viewHolder.illnessDayText != null) {
                            viewHolder.illnessDayText.setVisibility(View.GONE);
                        }
                        if (viewHolder.illnessNameText != null) {
                            viewHolder.illnessNameText.setTextColor(getResources().getColor(R.color.health_record_red));
                        }
                        if (viewHolder.dotImage != null) {
                            viewHolder.dotImage.setBackgroundResource(R.drawable.dian_red);
                        }
                    } else if (eventType.intValue() == 1) {
                        if (viewHolder.illnessDayText != null) {
                            viewHolder.illnessDayText.setVisibility(View.VISIBLE);
                        }
                        if (viewHolder.dotImage != null) {
                            viewHolder.dotImage.setBackgroundResource(R.drawable.dian_green);
                        }
                        if ("1".equals(illState)) {
                            if (viewHolder.dotImage != null) {
                                viewHolder.dotImage.setBackgroundResource(R.drawable.dian_blue);
                            }
                        }
                    }
                    // Derives the day count from the two millisecond times, using 1000 * 3600 * 24
                    // = 86,400,000 ms per day. For example, a recovery time 129,600,000 ms after
                    // onset gives 1.5, which Math.ceil turns into 2, so the label reads 2天; a zero
                    // or negative span is raised to 1.
                    float between_days = (recoveryTime - fallIllTime) / (1000 * 3600 * 24);
                    if (between_days <= 0) {
                        between_days = 1;
                    }
                    String resultTime = (int) Math.ceil(between_days) + "天";
                    // illState 0 appends 了 and illState 1 appends 痊愈; any other state leaves only
                    // the count.
                    if ("0".equals(illState)) {
                        resultTime = resultTime + "了";
                    } else if ("1".equals(illState)) {
                        resultTime = resultTime + "痊愈";
                    }
                    if (viewHolder.illnessDayText != null) {
                        viewHolder.illnessDayText.setText(resultTime);
                    }
                }
                // A non-empty hospital name replaces the label text in both branches.
                if (!StringUtils.isEmpty(hospitalName) && viewHolder.hisText != null) {
                    viewHolder.hisText.setText(hospitalName);
                }
                // A missing or non-numeric eventTime falls back to 0, so the label then shows the
                // epoch date in the device time zone.
                long eventTimeL = 0;
                if (!StringUtils.isEmpty(eventTime) && StringUtils.isPureNumber(eventTime)) {
                    eventTimeL = Long.parseLong(eventTime);
                }
                Date date = new Date(eventTimeL);
                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd");
                String str_date = sdf.format(date);

                SimpleDateFormat yeardate = new SimpleDateFormat("yy");
                String str_year = yeardate.format(date);
                // The last row hides its bottom divider.
                if (pos == records.size() - 1) {
                    if (viewHolder.bottomLine != null) {
                        viewHolder.bottomLine.setVisibility(View.GONE);
                    }
                }
                if (viewHolder.illnessTimeText != null) {
                    // A two-digit year, a slash, then month/day, giving a yy/MM/dd label.
                    viewHolder.illnessTimeText.setText(Html.fromHtml(str_year + "/" + str_date));
                }
                // In mode 1, flips the check flag on the record at this position, redraws the list
                // and restyles the publish button.
                viewHolder.checkLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mode == 1) {
                            // healthBean and healthRecords.get(pos) are the same object, because
                            // the adapter holds the healthRecords list itself.
                            boolean isChecked = healthBean.isChecked();
                            healthRecords.get(pos).setIsChecked(isChecked ? false : true);
                            recordAdapter.notifyDataSetChanged();
                            ViewStyler.setTextEnabledStyle(contex, tvRight, hasCheckedRecord());
                        }
                    }
                });
                conview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Event type 2 rows open MedicalHistoryDetailActivity with the whole
                        // record. Other rows open HistoryRemindActivity for their attached
                        // illness, with extras chosen by mode, and do nothing when no illness is
                        // attached.
                        if (eventType != null && eventType.intValue() == 2) {
                            Intent reportDetailIntent = new Intent(contex, MedicalHistoryDetailActivity.class);
                            reportDetailIntent.putExtra("INTENT_DATA", healthBean);
                            startActivity(reportDetailIntent);

                        } else {
                            final IllnessListBean illnessBean = healthBean.getFallIllMedicalDto();
                            if (illnessBean != null) {
                                if (mode == 2) {
                                    Intent intent = new Intent(contex, HistoryRemindActivity.class);
                                    intent.putExtra("IllnessListBean", illnessBean);
                                    intent.putExtra("groupIllness", illnessBean.getGroupIllness());
                                    intent.putExtra("fallIllMedicalTid", illnessBean.getFallIllMedicalTid());
                                    intent.putExtra("patientid", patientId);
                                    intent.putExtra("other", "yes");
                                    intent.putExtra("illnessname", illnessBean.getIllnessName());
                                    if (!StringUtils.isEmpty(illnessBean.getDataSource())) {
                                        intent.putExtra("onDataSource", illnessBean.getDataSource());
                                    }
                                    intent.putExtra("illnessType", "1");
                                    intent.putExtra("type", "lookIllness");
                                    intent.putExtra("getDataType", 1);
                                    intent.putExtra("msgID", msgId);
                                    startActivityForResult(intent, 22);
                                } else if (mode == 1) {
                                    Intent intent = new Intent(contex, HistoryRemindActivity.class);
                                    intent.putExtra("IllnessListBean", illnessBean);
                                    intent.putExtra("groupIllness", illnessBean.getGroupIllness());
                                    intent.putExtra("fallIllMedicalTid", illnessBean.getFallIllMedicalTid());
                                    intent.putExtra("patientid", patientId);
                                    intent.putExtra("other", "yes");
                                    intent.putExtra("illnessname", illnessBean.getIllnessName());
                                    if (!StringUtils.isEmpty(illnessBean.getDataSource())) {
                                        intent.putExtra("onDataSource", illnessBean.getDataSource());
                                    }
                                    intent.putExtra("illnessType", "0");
                                    intent.putExtra("type", "lookIllness");
                                    startActivityForResult(intent, 22);
                                } else {
                                    // Modes other than 1 and 2 open it with onDataSource 0 and
                                    // type noapplyfor, still with request code 22 so that a
                                    // successful return reloads.
                                    Intent intent = new Intent(contex, HistoryRemindActivity.class);
                                    intent.putExtra("IllnessListBean", illnessBean);
                                    intent.putExtra("groupIllness", illnessBean.getGroupIllness());
                                    intent.putExtra("fallIllMedicalTid", illnessBean.getFallIllMedicalTid());
                                    intent.putExtra("other", "no");
                                    intent.putExtra("onDataSource", "0");
                                    intent.putExtra("type", "noapplyfor");
                                    startActivityForResult(intent, 22);
                                }
                            }
                        }
                    }
                });
            }
            return conview;
        }
    }

    /**
     * Mode 2 loader: asks the server for the health-record setting, then converts each illness
     * from the intent into a HealthRecordBean, sorts the records newest first and redraws.
     */
    public void loadSystemSetting() {
        showLoadingDialog();
        BaseRequest<HealthRecordSettingBean> callback = new BaseRequest<HealthRecordSettingBean>(contex) {
            @Override
            public void onSuccess(ResultBaseBean<HealthRecordSettingBean> result) {
                dismissLoadingDialog();
                if (result != null) {
                    String openStatus = result.getData().getOpenStatus();
                // 0 开通 1 关闭
                    boolean isAllPlantRecord = true;
                    // isAllPlantRecord stays true only when every non-null illness has eventType
                    // 2, which includes the case of an empty list.
                    if (illnessList != null) {
                        for (int i = 0, illSize = illnessList.size(); i < illSize; i++) {
                            IllnessListBean illBean = illnessList.get(i);
                            if (illBean != null) {
                                Integer eventType;
                                HealthRecordBean recordBean = new HealthRecordBean();
                                recordBean.setEventId(illBean.getEventId());
                                recordBean.setEventTime(illBean.getEventTime());
                                recordBean.setEventName(illBean.getEventTime());
                                recordBean.setEventType(illBean.getEventType());
                                recordBean.setHospitalName(illBean.getHospitalName());
                                recordBean.setHospitalCode(illBean.getHospitalCode());
                                recordBean.setDiagnosisName(illBean.getDiagnosisName());
                                recordBean.setDeptName(illBean.getDeptName());
                                recordBean.setDoctorName(illBean.getDoctorName());

                                eventType = illBean.getEventType();
                                // Event type 2 entries are kept only while the setting is open
                                // (0). Other entries are always kept, with the original illness
                                // attached so that the adapter can read its name, times and state.
                                if (eventType != null && eventType.intValue() == 2) {
                                    if ("0".equals(openStatus)) {
                                        healthRecords.add(recordBean);
                                    }
                                } else {
                                    isAllPlantRecord = false;
                                    recordBean.setFallIllMedicalDto(illBean);
                                    healthRecords.add(recordBean);
                                }
                            }
                        }
                        // RecordTimeComparator puts larger eventTime values first.
                        Collections.sort(healthRecords, new RecordTimeComparator());
                        recordAdapter.notifyDataSetChanged();

                        // When every entry has eventType 2 and the setting is closed (1), none of
                        // them was added, so the closed-record hint replaces the timeline lines.
                        if (isAllPlantRecord && "1".equals(openStatus)) {
                            xianTwoImage.setVisibility(View.GONE);
                            lineView.setVisibility(View.GONE);
                            spaceView.setVisibility(View.GONE);
                            emptyHintLayout.setVisibility(View.VISIBLE);
                            emptyHintText.setText(getString(R.string.patient_close_healthrecord));
                        }
                    }
                }
            }

            @Override
            public void onFaild(String code, String msg) {
                dismissLoadingDialog();
                T.showShort(contex, msg);
            }
        };
        HashMap<String, String> reqParms = new HashMap<String, String>();
        // The setting is looked up for the patient being viewed, not for the signed-in user.
        reqParms.put("userId", patientId);
        reqParms.put("token", getToken());
        new ApiRequest("healthRecord.findSystemSetting", reqParms, callback).send(PatientHistoryBySelfActivity.this);
    }

    /**
     * Loads one page of health records for mode 1 and merges it into healthRecords. The final
     * pageNo parameter shadows the field, so the callbacks see the page this request asked for
     * even if the field changes in the meantime.
     */
    private void loadHealthRecords(String userId, String hospitalCode, String flag, final int pageNo) {
        BaseRequest<HealthRecordBean> callback = new BaseRequest<HealthRecordBean>(contex) {
            @Override
            public void onSuccess(ResultBaseBean<HealthRecordBean> result) {
                try {
                    swipeRefreshLayout.setRefreshing(false);
                    swipeRefreshLayout.setLoading(false);
                    int totalPage = 0;
                    PageBean pageBean = result.getPage();
                    if (pageBean != null) {
                        totalPage = pageBean.getTotalPage();
                    }
                    // Pull-to-load stays enabled only while more pages exist. Page 2 of 3 keeps
                    // BOTH, and page 3 of 3 switches to PULL_FROM_START; with no page info,
                    // totalPage is 0, so loading more is turned off.
                    if (pageNo < totalPage) {
                        swipeRefreshLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
                    } else {
                        swipeRefreshLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_START);
                    }
                    // Page 1 replaces the list and later pages append to it.
                    if (pageNo == 1) {
                        healthRecords.clear();
                    }
                    ArrayList<HealthRecordBean> healthRecordList = result.getDataList();
                    if (healthRecordList != null) {
                        healthRecords.addAll(healthRecordList);
                        recordAdapter.notifyDataSetChanged();
                    }
                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                    // The timeline lines and the empty hint are switched in opposite directions,
                    // depending on whether any record is held.
                    if (healthRecords.size() > 0) {
                        xianTwoImage.setVisibility(View.VISIBLE);
                        lineView.setVisibility(View.VISIBLE);
                        spaceView.setVisibility(View.VISIBLE);
                        emptyHintLayout.setVisibility(View.GONE);
                    } else {
                        xianTwoImage.setVisibility(View.GONE);
                        lineView.setVisibility(View.GONE);
                        spaceView.setVisibility(View.GONE);
                        emptyHintLayout.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    // Any exception raised while applying the response is logged and otherwise
                    // dropped.
                    L.i(e.toString());
                }
            }

            @Override
            public void onFaild(String code, String msg) {
                // Steps the shared page index back only while it still points at the failed page.
                // If loadNextPage moved it from 2 to 3 and that request fails, it returns to 2, so
                // the next pull asks for page 3 again; if a refresh has since reset it to 1, it is
                // left alone.
                if (pageNo > 1 && PatientHistoryBySelfActivity.this.pageNo == pageNo) {
                    PatientHistoryBySelfActivity.this.pageNo = pageNo - 1;
                }
                swipeRefreshLayout.setRefreshing(false);
                swipeRefreshLayout.setLoading(false);
            }
        };
        callback.isListData();
        HashMap<String, String> reqParms = new HashMap<String, String>();
        reqParms.put("token", getToken());
        reqParms.put("userId", userId);
        reqParms.put("hospitalCode", hospitalCode);
        reqParms.put("flag", flag);
        reqParms.put("pageNo", String.valueOf(pageNo));
        new ApiRequest("healthRecord.findHealthRecordList", reqParms, callback).send(contex);
    }

    /**
     * Second step of the illness chain: asks for dataSource 1 illnesses with type 1, or with type
     * 0 for the mode 1 patient.
     */
    private void loadAllSourceIllnesses() {
        String dataSource = "1";
        String type = "1";
        String delflag = "0"; // 0 未删除 1 已删除
        String patientID = "";
        if (mode == 0) {
            patientID = getTid();
        } else if (mode == 1) {
            patientID = patientId;
            type = "0";
        }
        loadIllnessList(dataSource, delflag, type, patientID);
    }

    /**
     * Replaces selectableIllnesses and rebuilds dataSourceContainer from the response, then in
     * mode 1 follows up with loadDataSourceIllnesses for type 1. The same follow-up is made when
     * this request fails, so the type 1 list still loads.
     */
    private void loadIllnessList(final String dataSource, final String delflag,
                                 final String type, final String patientId) {
        BaseRequest<IllnessListBean> callback = new BaseRequest<IllnessListBean>(this) {
            @Override
            public void onSuccess(ResultBaseBean<IllnessListBean> result) {
                // Closes the loading dialog opened by loadFirstPage.
                dismissLoadingDialog();
                swipeRefreshLayout.setRefreshing(false);
                swipeRefreshLayout.setLoading(false);
                if (result != null) {
                    ArrayList<IllnessListBean> illList = result.getDataList();
                    if (illList != null) {
                        selectableIllnesses.clear();
                        for (int i = 0; i < illList.size(); i++) {
                            IllnessListBean listBean = illList.get(i);
                            if (listBean != null) {
                                // For dataSource 1, typePage mirrors the requested type: type 0
                                // marks 0 and type 1 marks 1.
                                if ("1".equals(dataSource) && "0".equals(type)) {
                                    listBean.setTypePage("0");
                                }
                                if ("1".equals(dataSource) && "1".equals(type)) {
                                    listBean.setTypePage("1");
                                }
                                selectableIllnesses.add(listBean);
                            }
                        }
                        // The header and timeline stay visible while either the header list or the
                        // paged list has entries; the empty hint appears only when both are empty.
                        if (selectableIllnesses.size() > 0 || illnessItems.size() > 0) {
                            xianTwoImage.setVisibility(View.VISIBLE);
                            lineView.setVisibility(View.VISIBLE);
                            spaceView.setVisibility(View.VISIBLE);
                            emptyHintLayout.setVisibility(View.GONE);
                            headerView.setVisibility(View.VISIBLE);
                        } else {
                            headerView.setVisibility(View.GONE);
                            xianTwoImage.setVisibility(View.GONE);
                            lineView.setVisibility(View.GONE);
                            spaceView.setVisibility(View.GONE);
                            emptyHintLayout.setVisibility(View.VISIBLE);
                        }

                        // The container is emptied first so that a reload does not duplicate rows.
                        dataSourceContainer.removeAllViews();
                        if (selectableIllnesses.size() > 0) {
                            for (int i = 0; i < selectableIllnesses.size(); i++) {
                                IllnessListBean bean = selectableIllnesses.get(i);
                                dataSourceContainer.addView(createIllnessItemView(contex, bean));
                            }
                        }
                        // Redrawn so that the rows of illnessItems update together with the
                        // header.
                        illnessAdapter.notifyDataSetChanged();
                        if (mode == 1) {
                            // These locals shadow the method parameters; the follow-up always asks
                            // for type 1 for the patient from the intent.
                            String dataSource = "1";
                            String type = "1";
                            String delflag = "0"; // 0 未删除 1 已删除
                            String patientID = PatientHistoryBySelfActivity.this.patientId;
                            loadDataSourceIllnesses(dataSource, delflag, type, patientID);
                        }
                    }
                }
            }

            @Override
            public void onFaild(String code, String msg) {
                swipeRefreshLayout.setRefreshing(false);
                swipeRefreshLayout.setLoading(false);
                if (mode == 1) {
                    String dataSource = "1";
                    String type = "1";
                    String delflag = "0"; // 0 未删除 1 已删除
                    String patientID = PatientHistoryBySelfActivity.this.patientId;
                    loadDataSourceIllnesses(dataSource, delflag, type, patientID);
                }
            }
        };
        callback.isListData();
        HashMap<String, String> reqParms = new HashMap<String, String>();
        reqParms.put("token", getToken());
        reqParms.put("dataSource", dataSource);
        reqParms.put("delflag", delflag);
        reqParms.put("type", type);
        reqParms.put("patientId", patientId);
        new ApiRequest("medicalrecord.fallIllMedical.findFallIllMedical", reqParms, callback).send(this);
    }

    /**
     * Appends the follow-up list to selectableIllnesses without clearing it. It adds views only
     * for the newly received items, because the container already holds the rows that
     * loadIllnessList put there.
     */
    private void loadDataSourceIllnesses(final String dataSource, final String delflag,
                                         final String type, final String patientId) {
        BaseRequest<IllnessListBean> callback = new BaseRequest<IllnessListBean>(this) {
            @Override
            public void onSuccess(ResultBaseBean<IllnessListBean> result) {
                dismissLoadingDialog();
                swipeRefreshLayout.setRefreshing(false);
                swipeRefreshLayout.setLoading(false);
                if (result != null) {
                    ArrayList<IllnessListBean> illList = result.getDataList();
                    if (illList != null) {
                        for (int i = 0; i < illList.size(); i++) {
                            IllnessListBean listBean = illList.get(i);
                            if (listBean != null) {
                                if ("1".equals(dataSource) && "0".equals(type)) {
                                    listBean.setTypePage("0");
                                }
                                if ("1".equals(dataSource) && "1".equals(type)) {
                                    listBean.setTypePage("1");
                                }
                                selectableIllnesses.add(listBean);
                            }
                        }

                        if (selectableIllnesses.size() > 0 || illnessItems.size() > 0) {
                            xianTwoImage.setVisibility(View.VISIBLE);
                            lineView.setVisibility(View.VISIBLE);
                            spaceView.setVisibility(View.VISIBLE);
                            emptyHintLayout.setVisibility(View.GONE);
                            headerView.setVisibility(View.VISIBLE);
                        } else {
                            headerView.setVisibility(View.GONE);
                            xianTwoImage.setVisibility(View.GONE);
                            lineView.setVisibility(View.GONE);
                            spaceView.setVisibility(View.GONE);
                            emptyHintLayout.setVisibility(View.VISIBLE);
                        }
                        if (illList.size() > 0) {
                            for (int i = 0; i < illList.size(); i++) {
                                IllnessListBean bean = illList.get(i);
                                dataSourceContainer.addView(createIllnessItemView(contex, bean));
                            }
                        }
                        illnessAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFaild(String code, String msg) {
                swipeRefreshLayout.setRefreshing(false);
                swipeRefreshLayout.setLoading(false);
            }
        };
        callback.isListData();
        HashMap<String, String> reqParms = new HashMap<String, String>();
        reqParms.put("token", getToken());
        reqParms.put("dataSource", dataSource);
        reqParms.put("delflag", delflag);
        reqParms.put("type", type);
        reqParms.put("patientId", patientId);
        new ApiRequest("medicalrecord.fallIllMedical.findFallIllMedical", reqParms, callback).send(this);
    }

    /**
     * First step of the illness load. It fetches up to 15 illnesses for pageNo and marks each one
     * typePage 0. Both a successful list and a failure go on to loadAllSourceIllnesses.
     */
    private void loadFirstPage(final String dataSource, final String delflag,
                               final String type, final String patientId) {
        showLoadingDialog("正在加载...");
        BaseRequest<IllnessListBean> callback = new BaseRequest<IllnessListBean>(this) {
            @Override
            public void onSuccess(ResultBaseBean<IllnessListBean> result) {
                swipeRefreshLayout.setRefreshing(false);
                swipeRefreshLayout.setLoading(false);
                if (result != null) {
                    ArrayList<IllnessListBean> illList = result.getDataList();
                    if (illList != null) {
                        // Only page 1 clears the list, so next-page loads add to the items already
                        // shown.
                        if (pageNo == 1) {
                            illnessItems.clear();
                        }
                        for (int i = 0; i < illList.size(); i++) {
                            IllnessListBean listBean = illList.get(i);
                            if (listBean != null) {
                                listBean.setTypePage("0");
                                illnessItems.add(listBean);
                            }
                        }
                        // Only the grey line is toggled here; the other lines and the empty hint
                        // are settled later by loadIllnessList.
                        if (selectableIllnesses.size() > 0 || illnessItems.size() > 0) {
                            xianTwoImage.setVisibility(View.VISIBLE);
                        } else {
                            xianTwoImage.setVisibility(View.GONE);
                        }

                        illnessAdapter.notifyDataSetChanged();
                        loadAllSourceIllnesses(); // 此方法会关闭对话框
                    } else {
                        // A null list ends the chain here, so this branch has to close the dialog
                        // itself.
                        dismissLoadingDialog();
                    }
                }
            }

            @Override
            public void onFaild(String code, String msg) {
                swipeRefreshLayout.setRefreshing(false);
                swipeRefreshLayout.setLoading(false);
                // After a failed next-page load, steps back one page so the next pull asks for
                // that page again; page 1 stays 1.
                if (pageNo > 1) {
                    pageNo -= 1;
                }
                // The header list is still loaded when the paged list fails.
                loadAllSourceIllnesses();
            }
        };
        callback.isListData();
        HashMap<String, String> reqParms = new HashMap<String, String>();
        reqParms.put("token", getToken());
        reqParms.put("dataSource", dataSource);
        reqParms.put("delflag", delflag);
        reqParms.put("type", type);
        reqParms.put("patientId", patientId);
        reqParms.put("pageNo", String.valueOf(pageNo));
        reqParms.put("pageSize", String.valueOf(15));
        new ApiRequest("medicalrecord.fallIllMedical.findFallIllMedical", reqParms, callback).send(this);
    }

    /**
     * Deletes the illness with the given tid and reloads from page 1 on success; a failure only
     * closes the dialog.
     */
    private void deleteIllness(String tid, String delflag) {
        showLoadingDialog();
        BaseRequest<CaseBean> callback = new BaseRequest<CaseBean>(this) {
            @Override
            public void onSuccess(ResultBaseBean<CaseBean> result) {
                dismissLoadingDialog();
                refreshRecords();
                T.showShort(contex, "删除成功");
            }

            @Override
            public void onFaild(String code, String msg) {
                dismissLoadingDialog();
            }
        };

        HashMap<String, String> reqParms = new HashMap<String, String>();
        reqParms.put("token", getToken());
        reqParms.put("tid", tid);
        new ApiRequest("medicalrecord.fallIllMedical.delFallIllMedical", reqParms, callback).send(this);
    }

    /**
     * Saves a new name and onset time for the illness; fallIllTime arrives from
     * showEditIllnessDialog in the form yyyy-MM-dd 00:00:00.
     */
    private void updateIllness(String tid, String illnessName, String fallIllTime) {
        showLoadingDialog();
        BaseRequest<CaseBean> callback = new BaseRequest<CaseBean>(this) {
            @Override
            public void onSuccess(ResultBaseBean<CaseBean> result) {
                dismissLoadingDialog();
                refreshRecords();
                T.showShort(contex, "修改成功");
            }

            @Override
            public void onFaild(String code, String msg) {
                dismissLoadingDialog();
                // Failure code 1406 is handled exactly like success, with the same toast and a
                // reload.
                if ("1406".equals(code)) {
                    T.showShort(contex, "修改成功");
                    refreshRecords();
                } else {
                    T.showShort(contex, msg);
                }
            }
        };

        HashMap<String, String> reqParms = new HashMap<String, String>();
        reqParms.put("token", getToken());
        reqParms.put("tid", tid);
        reqParms.put("illnessName", illnessName);
        reqParms.put("fallIllTime", fallIllTime);
        new ApiRequest("medicalrecord.fallIllMedical.updateFallIllMedical", reqParms, callback).send(this);
    }

    /**
     * Posts the selected illnesses as a module 800 message from the signed-in user to
     * bindReceiverId, together with the gender and age from patientUser. On a normal reply it
     * stores the returned message locally, broadcasts it and closes this screen with RESULT_OK.
     */
    private void sendIllnessMessage(String illness) {
        showLoadingDialog();
        BaseRequest<MessageNetBean> callback = new BaseRequest<MessageNetBean>(
                this) {
            @Override
            public void onSuccess(ResultBaseBean<MessageNetBean> result) {
                dismissLoadingDialog();
                if (result != null) {
                    MessageNetBean netBean = result.getData();
                    if (netBean != null) {
                        String module = netBean.getModule();
                        int type = netBean.getType();
                        // Replies with module 2000 and type 9001, or module 800 and type 2003, are
                        // not stored, and the screen stays open.
                        if ((module.equals("2000") && type == 9001)
                                || (module.equals("800") && type == 2003)) {
                        } else {
                            // The stored copy is owned by the signed-in user and marked with state
                            // 2; numeric fields from the reply are stored as strings.
                            MessageDB msgDB = new MessageDB();
                            msgDB.setTid(netBean.getTid());
                            msgDB.setOwn_id(getTid());
                            msgDB.setBindSender(netBean.getBindSender());
                            msgDB.setBindReciver(netBean.getBindReciver());
                            msgDB.setContent(netBean.getContent());
                            msgDB.setModule(netBean.getModule());
                            msgDB.setType(String.valueOf(netBean.getType()));
                            msgDB.setAct(String.valueOf(netBean.getAct()));
                            msgDB.setExtra(netBean.getExtra());
                            msgDB.setCreateTime(String.valueOf(netBean
                                    .getCreateTime()));
                            msgDB.setState(String
                                    .valueOf(2));
                            msgDB.setDisplayMode(String.valueOf(netBean
                                    .getDisplayMode()));
                            ChatDbUtils.saveMessageRelation(BaseApplication.getInstance()
                                    .getApplicationContext(), msgDB);
                            // The first broadcast announces a change to the message list; the
                            // second carries the stored message itself in INTENT_DATA.
                            Intent messageListIntent = new Intent(
                                    "BROAD_CASE_MESSAGE_LIST_RECEIVE");
                            sendBroadcast(messageListIntent);

                            Intent chatIntent = new Intent(
                                    "BROAD_CASE_MESSAGE_RECEIVE");
                            chatIntent.putExtra("INTENT_DATA", msgDB);
                            sendBroadcast(chatIntent);
                            Intent finishIntent = new Intent();
                            // RESULT_OK tells the caller that a message was sent.
                            setResult(RESULT_OK, finishIntent);
                            finish();
                        }
                    }
                }
            }

            @Override
            public void onFaild(String code, String msg) {
                dismissLoadingDialog();
            }
        };
        HashMap<String, String> reqParms = new HashMap<String, String>();
        reqParms.put("token", getToken());
        reqParms.put("act", "1");
        // patientUser comes from the mode 1 intent extras.
        reqParms.put("gender", patientUser.getGender());
        reqParms.put("age", patientUser.getAge());
        // bindReceiverId is read from INTENT_DATA_FOR in mode 1 and stays empty otherwise.
        reqParms.put("bindReciver", bindReceiverId);
        reqParms.put("bindSender", getTid());
        reqParms.put("module", "800");
        reqParms.put("userId", patientId);
        reqParms.put("illnesses", illness);
        new ApiRequest("notify.messageType.illhistory", reqParms, callback)
                .send(this);
    }

    /**
     * True when at least one health record is checked. Only healthRecords is read, so the result
     * is false in mode 0, where that list is null, and the header and illness check boxes do not
     * affect it.
     */
    public boolean hasCheckedRecord() {
        boolean isChecked = false;
        if (healthRecords != null) {
            for (int i = 0, listSize = healthRecords.size(); i < listSize; i++) {
                HealthRecordBean listBean = healthRecords.get(i);
                if (listBean != null && listBean.isChecked()) {
                    isChecked = true;
                    break;
                }
            }
        }
        return isChecked;
    }

    /**
     * Row view cache shared by both adapters. HealthRecordAdapter keeps it as the row tag, while
     * illnessAdapter builds a new one on every call.
     */
    private class ViewHolder {
        public TextView illnessNameText, illnessDayText, illnessTimeText, splitText, doctorNameText, hisText;
        public ImageView dotImage;
        public View bottomLine;
        private LinearLayout checkLayout;
        private ImageView checkImage;
        private View leftSpace;
    }

    /**
     * Mode 0 adapter over illnessItems. It inflates a fresh row on every call and ignores the
     * recycled view, and getItem returns the position rather than the bean.
     */
    @Deprecated
    private BaseAdapter illnessAdapter = new BaseAdapter() {
        // A single holder field reused across calls; each getView overwrites it before use.
        ViewHolder viewHolder = null;

        // Fills one illness row: its name, its onset date, the check column in mode 1, and a day
        // count whose text Utils derives from the onset and recovery times.
        @Override
        @SuppressLint("ResourceAsColor")
        public android.view.View getView(final int position, View arg1, ViewGroup arg2) {
            viewHolder = new ViewHolder();
            View view = LayoutInflater.from(contex).inflate(R.layout.user_history_item, null);
            viewHolder.illnessNameText = (TextView) view.findViewById(R.id.tv_illness_name);
            viewHolder.illnessDayText = (TextView) view.findViewById(R.id.tv_illness_day);
            viewHolder.dotImage = (ImageView) view.findViewById(R.id.iv_dian);
            viewHolder.illnessTimeText = (TextView) view.findViewById(R.id.tv_illness_time);
            viewHolder.checkLayout = (LinearLayout) view.findViewById(R.id.llCheckState);
            viewHolder.checkImage = (ImageView) view.findViewById(R.id.ivCheckState);
            viewHolder.leftSpace = view.findViewById(R.id.vSpaceWidth15);
            viewHolder.bottomLine = view.findViewById(R.id.vLine);

            dotAnimation = AnimationUtils.loadAnimation(contex, iconAnimIds[0]);
            if (viewHolder.dotImage != null) {
                viewHolder.dotImage.startAnimation(dotAnimation);
            }

            if (viewHolder.bottomLine != null) {
                viewHolder.bottomLine.setVisibility(View.VISIBLE);
            }

            final IllnessListBean bean = illnessItems.get(position);
            if (!StringUtils.isEmpty(bean.getIllnessName())) {
                if (viewHolder.illnessNameText != null) {
                    viewHolder.illnessNameText.setText(bean.getIllnessName());
                }
            }

            // The onset time is read as epoch milliseconds and shown below as yy/MM/dd.
            Date date = new Date(bean.getFallIllTime());
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd");
            String str_date = sdf.format(date);

            SimpleDateFormat yeardate = new SimpleDateFormat("yy");
            String str_year = yeardate.format(date);

            // The last row hides its divider.
            if (position == illnessItems.size() - 1) {
                if (viewHolder.bottomLine != null) {
                    viewHolder.bottomLine.setVisibility(View.GONE);
                }
            }
            if (mode == 1) {
                if (viewHolder.checkLayout != null) {
                    viewHolder.checkLayout.setVisibility(View.VISIBLE);
                }
                if (viewHolder.leftSpace != null) {
                    viewHolder.leftSpace.setVisibility(View.GONE);
                }

                boolean isChecked = bean.isCheck();
                if (isChecked) {
                    viewHolder.checkImage.setBackgroundResource(R.drawable.ic_member_checked);
                } else {
                    viewHolder.checkImage.setBackgroundResource(R.drawable.ic_member_unchecked);
                }
            } else {
                if (viewHolder.checkLayout != null) {
                    viewHolder.checkLayout.setVisibility(View.GONE);
                }
                if (viewHolder.leftSpace != null) {
                    viewHolder.leftSpace.setVisibility(View.VISIBLE);
                }
            }
            if (viewHolder.illnessNameText != null) {
                viewHolder.illnessTimeText.setText(Html.fromHtml(str_year + "/" + str_date));
            }
            // illState 1 shows the time up to recovery with a green dot, and any other non-empty
            // state shows the time since onset with a blue dot. An empty state leaves the day text
            // and the dot as inflated.
            if (!StringUtils.isEmpty(bean.getIllState())) {
                if (bean.getIllState().equals("1")) {
                    Utils.getIllnessOktime(bean.getRecoveryTime(), bean.getFallIllTime(), viewHolder.illnessDayText);
                    viewHolder.dotImage.setBackgroundResource(R.drawable.dian_green);
                } else {
                    Utils.getIllnesstime(bean.getFallIllTime(), viewHolder.illnessDayText);
                    viewHolder.dotImage.setBackgroundResource(R.drawable.dian_blue);
                }
            }
            // Screens narrower than 720 pixels get 12sp day text; wider ones get 14sp.
            if (ScreenUtils.getScreenWidth(contex) < 720) {
                viewHolder.illnessDayText.setTextSize(12);
            } else {
                viewHolder.illnessDayText.setTextSize(14);
            }
            // In mode 1, flips the check flag on this illness and redraws; the publish button is
            // then restyled from healthRecords.
            viewHolder.checkLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mode == 1) {
                        boolean isChecked = bean.isCheck();

                        illnessItems.get(position).setCheck(isChecked ? false : true);
                        illnessAdapter.notifyDataSetChanged();
                        ViewStyler.setTextEnabledStyle(contex, tvRight, hasCheckedRecord());
                    }
                }
            });
            // Opening an illness follows the same mode rules as HealthRecordAdapter. Mode 2 looks
            // it up as illnessType 1 with the message id, mode 1 as illnessType 0, and mode 0 as
            // noapplyfor with onDataSource 0; special_free illnesses are ignored.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String illType = bean.getIllType();
                    if (!"special_free".equals(illType)) {
                        if (mode == 2) {
                            Intent intent = new Intent(contex, HistoryRemindActivity.class);
                            intent.putExtra("IllnessListBean", bean);
                            intent.putExtra("groupIllness", bean.getGroupIllness());
                            intent.putExtra("fallIllMedicalTid", bean.getFallIllMedicalTid());
                            intent.putExtra("patientid", patientId);
                            intent.putExtra("other", "yes");
                            intent.putExtra("illnessname", bean.getIllnessName());
                            if (!StringUtils.isEmpty(bean.getDataSource())) {
                                intent.putExtra("onDataSource", bean.getDataSource());
                            }
                            intent.putExtra("illnessType", "1");
                            intent.putExtra("type", "lookIllness");
                            intent.putExtra("getDataType", 1);
                            intent.putExtra("msgID", msgId);
                            startActivityForResult(intent, 22);
                        } else if (mode == 1) {
                            Intent intent = new Intent(contex, HistoryRemindActivity.class);
                            intent.putExtra("IllnessListBean", bean);
                            intent.putExtra("groupIllness", bean.getGroupIllness());
                            intent.putExtra("fallIllMedicalTid", bean.getFallIllMedicalTid());
                            intent.putExtra("patientid", patientId);
                            intent.putExtra("other", "yes");
                            intent.putExtra("illnessname", bean.getIllnessName());
                            if (!StringUtils.isEmpty(bean.getDataSource())) {
                                intent.putExtra("onDataSource", bean.getDataSource());
                            }
                            intent.putExtra("illnessType", "0");
                            intent.putExtra("type", "lookIllness");
                            startActivityForResult(intent, 22);
                        } else {
                            Intent intent = new Intent(contex, HistoryRemindActivity.class);
                            intent.putExtra("IllnessListBean", bean);
                            intent.putExtra("groupIllness", bean.getGroupIllness());
                            intent.putExtra("fallIllMedicalTid", bean.getFallIllMedicalTid());
                            intent.putExtra("other", "no");
                            intent.putExtra("onDataSource", "0");
                            intent.putExtra("type", "noapplyfor");
                            startActivityForResult(intent, 22);
                        }
                    }
                }
            });

            // Edit and delete are offered only in mode 0, and only for illnesses with a name.
            // Returning true consumes every long press, so the normal tap does not also fire.
            view.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    if (mode == 0 && !StringUtils.isEmpty(bean.getIllnessName())) {
                        new PatientHistoryMenuDialog(contex, new PatientHistoryMenuDialog.OnMenuListener() {
                            @Override
                            public void onEdit() {
                                // Cured illnesses (state "1") cannot be edited.
                                if (!"1".equals(bean.getIllState())) {
                                    showEditIllnessDialog("编辑", bean);
                                } else {
                                    T.showShort(contex, "痊愈后不可编辑");
                                }

                            }

                            @Override
                            public void onDelete() {
                                // Deletion needs a second confirmation; only its confirm button
                                // sends the request for this illness's tid.
                                DialogHelper.showCloseableDialog(contex, "提示", "疾病删除后里面所有的数据都将消失，确定要删除吗？", false, new DialogListener() {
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
                        }).show();
                    }
                    return true;
                }
            });
            return view;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public int getCount() {
            return illnessItems.size();
        }
    };

    /**
     * Last date reported by the picker, as yyyy-MM-dd. It is null until the picker first reports a
     * change and is kept between picker sessions.
     */
    private String selectedDate = null;
    DatePicker.OnChangeListener dateListener = new DatePicker.OnChangeListener() {
        @Override
        public void onChange(int years, int month, int day, int day_of_week) {
            // Pads month and day to two digits, so years Y, month 3 and day 7 give Y-03-07.
            String str_month = month + "";
            String str_day = day + "";
            if (month < 10) {
                str_month = "0" + month;
            }
            if (day < 10) {
                str_day = "0" + day;
            }
            selectedDate = years + "-" + str_month + "-" + str_day;

        }
    };

    /**
     * Dialog for renaming an illness and changing its onset date; the name is required, and
     * tapping the date opens showDatePicker.
     */
    private void showEditIllnessDialog(String name, final IllnessListBean bean) {
        final Dialog updatedialog = new Dialog(this, R.style.dialog);
        View view = getLayoutInflater().inflate(R.layout.dialog_updateillness_view, null);
        Button btn_updatesure = (Button) view.findViewById(R.id.btn_updatesure);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_illnessname);
        final TextView tv_illness_time = (TextView) view.findViewById(R.id.tv_illness_time);
        final EditText et_illness_name = (EditText) view.findViewById(R.id.et_illness_name);
        ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close_dialog);

        tv_title.setText(name);
        if (!StringUtils.isEmpty(bean.getIllnessName())) {
            et_illness_name.setText(bean.getIllnessName());
        }

        // Pre-fills the date from the bean's onset time in the device time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(bean.getFallIllTime());
        String strdate = sdf.format(date);
        tv_illness_time.setText(strdate);

        tv_illness_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(tv_illness_time);
            }
        });

        btn_updatesure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String time = tv_illness_time.getText().toString();
                String illnessName = et_illness_name.getText().toString().trim();
                if (!StringUtils.isEmpty(illnessName)) {
                    String tid = bean.getFallIllMedicalTid();
                    // The date text is extended to a midnight timestamp, giving yyyy-MM-dd
                    // 00:00:00.
                    String fallIllTime = time.concat(" 00:00:00");
                    updateIllness(tid, illnessName, fallIllTime);
                    // The dialog closes right after the request is sent, before its result
                    // arrives.
                    KeyBoardUtils.closeKeyBox(contex);
                    updatedialog.dismiss();
                } else {
                    T.showShort(contex, "请输入疾病名称");
                }
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updatedialog.dismiss();
            }
        });
        updatedialog.setContentView(view);
        // The dialog can only be closed by its close icon or by a valid save.
        updatedialog.setCancelable(false);
        updatedialog.setCanceledOnTouchOutside(false);
        updatedialog.show();

        // The window attributes are changed after show, making the dialog 40 pixels narrower than
        // the display.
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = updatedialog.getWindow().getAttributes();
        lp.width = display.getWidth() - 40;
        updatedialog.getWindow().setAttributes(lp);
    }

    /**
     * Opens the shared date picker and writes the chosen date into tv_time. The listeners are set
     * again on each call so that they target the current text view.
     */
    private void showDatePicker(final TextView tv_time) {
        if (datePickerDialog == null) {
            datePickerDialog = new DatePickerDialog(contex, dateListener);
        }
        datePickerDialog.setConfirmClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both dates are formatted and parsed as yyyy-MM-dd, so the comparison is by day
                // only and today itself is allowed.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String nowtime = sdf.format(new Date());
                // With no reported change there is nothing to apply, so the picker just closes.
                if (selectedDate == null) {
                    datePickerDialog.dismiss();
                    return;
                }
                try {
                    Date selectTimeDate = sdf.parse(selectedDate);
                    if (selectTimeDate.getTime() > sdf.parse(nowtime).getTime()) {
                        // A future date keeps the picker open after the toast.
                        T.showShort(contex, "日期不能大于当天日期");
                        return;
                    } else {
                        tv_time.setText(selectedDate);
                    }
                } catch (ParseException e) {
                    // A parse failure leaves the text unchanged and still closes the picker.
                    e.printStackTrace();
                }
                datePickerDialog.dismiss();
            }
        });
        datePickerDialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePickerDialog.dismiss();
            }
        });
        datePickerDialog.show();
    }

    /**
     * Orders health records newest first by numeric eventTime: for event times 200 and 100,
     * compare returns -1, so 200 sorts ahead. If either time is empty or not purely numeric, the
     * pair compares as equal, and Collections.sort, being stable, keeps such pairs in their
     * existing order.
     */
    private class RecordTimeComparator implements Comparator {
        @Override
        public int compare(Object o, Object o1) {
            return compareRecords((HealthRecordBean) o, (HealthRecordBean) o1);
        }

        public int compareRecords(HealthRecordBean t2, HealthRecordBean t1) {
            String t2Time = t2.getEventTime();
            String t1Time = t1.getEventTime();
            if (!StringUtils.isEmpty(t2Time) && StringUtils.isPureNumber(t2Time)
                    && !StringUtils.isEmpty(t1Time) && StringUtils.isPureNumber(t1Time)) {
                long t1TimeL = Long.parseLong(t1Time);
                long t2TimeL = Long.parseLong(t2Time);
                if (t2TimeL > t1TimeL) {
                    return -1;
                } else if (t2TimeL < t1TimeL) {
                    return 1;
                }
            }
            return 0;
        }
    }

    /**
     * Fills the header each time the screen returns. A non-doctor user sees their own profile; in
     * modes 1 and 2 a doctor sees the patient passed in the intent; a doctor in mode 0 leaves the
     * header unchanged.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!isDoctor()) {
            UserInfoBean userInfo = getUserInfoBean();
            if (userInfo != null) {
                String headUrl = userInfo.getAvatar();
                int userRole = userInfo.getUserRole();
                // Modes 1 and 2 always use the default patient avatar; mode 0 loads the user's
                // avatar URL, resolved with the token.
                if (mode == 1 || mode == 2) {
                    headImage.setImageResource(R.drawable.ic_default_patient);
                } else {
                    if (!StringUtils.isEmpty(headUrl)) {
                        headUrl = ImageUrlResolver.resolveImageUrlWithToken(contex, headUrl, getToken());
                        // Role 0 switches the placeholder to the patient image, for this load and
                        // for later ones.
                        if (userRole == 0) {
                            defaultAvatarOptions = ImageOptionsUtils.getDisplayOptions(R.drawable.ic_default_patient);
                        }
                        ImageLoader.getInstance().displayImage(headUrl, headImage, defaultAvatarOptions);
                    } else {
                        headImage.setImageResource(R.drawable.ic_default_patient);
                    }
                }

                // The gender value is turned into a string: -1 hides the icon, 0 shows the female
                // icon, and any other value shows the male icon.
                String gender = String.valueOf(userInfo.getGender());
                if (StringUtils.isEmpty(gender) || gender.equals("-1")) {
                    sexImage.setVisibility(View.GONE);
                } else {
                    if (gender.equals("0")) {
                        sexImage.setBackgroundResource(R.drawable.ic_title_female_new);
                    } else {
                        sexImage.setBackgroundResource(R.drawable.ic_title_male_new);
                    }
                    sexImage.setVisibility(View.VISIBLE);
                }
                int age = userInfo.getAge();
                String phone = userInfo.getPhone();
                String info = "";
                // Only positive ages are shown. The text starts with a separator, so age 30 with
                // phone P gives " | 30岁 | P", while without an age it is just P.
                if (age != -1 && age > 0) {
                    info = info +  " | " + age + "岁";
                }
                // The phone number is shown only in mode 0.
                if (!(mode == 1 || mode == 2) && !StringUtils.isEmpty(phone)) {
                    if (!StringUtils.isEmpty(info)) {
                        info +=  " | ";
                    }
					info = info + phone;
				}
                ageText.setText(info);

                // The display name wins and the nickname is used only when it is empty; with
                // neither, the name text keeps its previous value.
                String name = userInfo.getDisplayName();
                if (!StringUtils.isEmpty(name)) {
                    nameText.setText(name);
                } else {
                    String nickName = userInfo.getNickname();
                    if (!StringUtils.isEmpty(nickName)) {
                        nameText.setText(nickName);
                    }
                }
            }
        } else if (patientUser != null && (mode == 1 || mode == 2)) {
            headImage.setImageResource(R.drawable.ic_default_patient);
            String gender = String.valueOf(patientUser.getGender());
            if (StringUtils.isEmpty(gender) || gender.equals("-1")) {
                // This branch hides the gender icon with INVISIBLE, keeping its space, while the
                // own-profile branch uses GONE.
                sexImage.setVisibility(View.INVISIBLE);
            } else {
                if (gender.equals("0")) {
                    sexImage.setBackgroundResource(R.drawable.ic_title_female_new);
                } else {
                    sexImage.setBackgroundResource(R.drawable.ic_title_male_new);
                }
                sexImage.setVisibility(View.VISIBLE);
            }
            // The patient's age is a string here and is shown whenever it is non-empty, with no
            // range check.
            String age = patientUser.getAge();
            String info = "";
            if (!StringUtils.isEmpty(age)) {
                info = info +  " | " + age + "岁";
            }
            ageText.setText(info);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Paging is kept while the screen is away. refreshRecords starts again from page 1.
        savedFlag = 0;
    }

    /**
     * Only RESULT_OK for request code 22 reloads the list from page 1; every child screen here
     * that is started for a result uses that code, and other results are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case 22:
                        refreshRecords();
                        break;
                }
                break;
        }
    }
}
