/*
 * Shows a doctor's paged list of FAQ questions with voice answers, and lets the doctor play,
 * share, edit or add an answer and filter the list by source and illness. onCreate reads intent
 * extras, binds views and calls fillData. fillData registers a phone-state receiver, wires
 * pull-to-refresh and load-more, and requests page one through loadFaqList, which every reload
 * goes through and which replaces or appends rows in faqList before refreshing FaqAdapter.
 * Playback state is shared across rows through playingPosition and the three view fields it points
 * at, which getView, the play click handler and the AudioPlayer callbacks all update. The filter
 * dialog edits pendingSource and the illness beans' check flags, and only its OK button copies
 * them into sourceFilter and illnessIdsParam and reloads page one. Playback is stopped on pause,
 * on destroy, on the Home key and when the phone rings.
 */
package com.zalsabex.askdr.common.activity.faq.operation;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.activity.faq.view.FaqShareDialog;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.contacts.PatientIllBean;
import com.zalsabex.askdr.common.bean.contacts.PatientIllnessStageBean;
import com.zalsabex.askdr.common.bean.faq.AddFaqBean;
import com.zalsabex.askdr.common.bean.faq.DoctorAnswerBean;
import com.zalsabex.askdr.common.bean.faq.FaqQuestionBean;
import com.zalsabex.askdr.common.bean.user.DoctorInfoForRePay;
import com.zalsabex.askdr.common.dialog.WorkmateEditMenuDialog;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.share.ShareBean;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.util.AudioPlayer;
import com.zalsabex.askdr.common.util.ChatDbUtils;
import com.zalsabex.askdr.common.util.ImageOptionsUtils;
import com.zalsabex.askdr.common.util.ImageUrlResolver;
import com.zalsabex.askdr.common.util.ViewStyler;
import com.zalsabex.askdr.common.widget.SelectableRoundedImageView;
import com.zalsabex.askdr.common.widget.ShowTwoLineTextView;
import com.zalsabex.askdr.common.widget.swiperefresh.NoDataRefreshLayout;
import com.zalsabex.askdr.common.widget.swiperefresh.SwipeRefreshLayout;
import com.zalsabex.base.utils.DateUtils;
import com.zalsabex.base.utils.DensityUtils;
import com.zalsabex.base.utils.L;
import com.zalsabex.base.utils.ScreenUtils;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import de.greenrobot.dao.greendb.dao.DeptDB;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FAQOperationActivity extends BaseActivity {

    /**
     * Looked up in fillData; the receiver uses it to attach callStateListener, and onDestroy uses
     * it to detach that listener.
     */
    private TelephonyManager telephonyManager;
    /**
     * Created once in fillData and registered there; onDestroy unregisters this same instance, so
     * fillData must have run before the activity is destroyed.
     */
    private PhoneStateReceiver phoneReceiver;
    /**
     * Built lazily on the first phone broadcast that is not an outgoing-call one, and reused after
     * that; it stays null if no such broadcast arrives, which onDestroy checks before detaching
     * it.
     */
    private PhoneStateListener callStateListener;

    private NoDataRefreshLayout refreshLayout;
    private ListView faqListView;
    private TextView noDataView;
    private TextView addFaqView;

    /**
     * Shared by reference with FaqAdapter, so rows change by clearing or appending here and then
     * calling notifyDataSetChanged.
     */
    private ArrayList<FaqQuestionBean> faqList;
    private FaqAdapter faqAdapter;

    /**
     * Obtained from AudioPlayer.getInstance() in findView; every play, pause and stop on this
     * screen goes through this object.
     */
    private AudioPlayer voicePlayer;

    /**
     * Holds the AnimationDrawable that startHornAnimation last took from the playing row's horn
     * background.
     */
    private AnimationDrawable hornAnimation;
    /**
     * Set in fillData; startHornAnimation casts the resulting background to AnimationDrawable, so
     * this resource must be an animation list.
     */
    private int hornResId;

    /**
     * Rebuilt on each successful illness request, wrapping the list that was just fetched.
     */
    private IllnessAdapter illnessAdapter;
    /**
     * Replaced on each successful illness request; the item-click listener and the OK button both
     * read and write the check flags of its PatientIllBean entries.
     */
    private ArrayList<PatientIllnessStageBean> illnessList;
    /**
     * Together with itemPaddingPx, gives the width passed to ShowTwoLineTextView.setTextSelf. For
     * example, a 1080 px screen at 3x density gives 1080 - 75 = 1005.
     */
    private int screenWidth;
    private int itemPaddingPx;

    /**
     * Time label of the row whose voice is current. getView sets it when it rebuilds that row, the
     * play click sets it, and the AudioPlayer callbacks write to it.
     */
    private TextView playTimeView;
    /**
     * State label of the current voice row; the handler and the player callbacks switch it between
     * the buffering, playing, pause and play-prompt texts.
     */
    private TextView playStateView;
    /**
     * Horn icon of the current voice row; the callbacks swap it between the static icon and the
     * animated one.
     */
    private ImageView hornView;
    /**
     * Adapter position of the current voice row. It stays -1 until the first play click, so until
     * then getView binds no row to the shared view fields.
     */
    private int playingPosition = -1;
    /**
     * Clip length of the row last bound to the shared views. When a different row is tapped, this
     * value restores the old row's time label.
     */
    private int playingVoiceTime;

    private List<String> selectedIllnessIds;// 选中的病症Id
    /**
     * Created on the first showFilterDialog and reused; the toolbar button checks isShowing to
     * toggle it open or closed.
     */
    private Dialog filterDialog;

    private String extraSecond;
    private String extraThird = "0";

    /**
     * The INTENT_DATA extra, 0 when it is absent; a value of 1 makes share clicks do nothing.
     */
    private int entryType = 0;

    // 筛选的数据来源
    private String sourceFilter = "-1";

    /**
     * Source chosen in the open filter dialog but not yet applied. showFilterDialog seeds it from
     * sourceFilter and only the OK button copies it back, so closing the dialog any other way
     * discards it.
     */
    private String pendingSource = "-1";

    /**
     * JSON array of the checked illness ids built by the OK button, or "" for no illness filter;
     * loadFaqList sends it only when it is non-empty.
     */
    private String illnessIdsParam = "";
    // 页码
    private int pageNo = 1;
    // 每页显示的个数
    private int pageSize = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq_operation);


        // Measured once, before findView, because getView needs both values to size the
        // reference-answer text.
        screenWidth = ScreenUtils.getScreenWidth(this);
        itemPaddingPx = DensityUtils.dp2px(this, 25.0F);
        // The extras are read before findView and fillData so that those steps and the adapter see
        // them.
        entryType = getIntent().getIntExtra("INTENT_DATA", 0);
        extraSecond = getIntent().getStringExtra("INTENT_DATA_SEC");
        extraThird = getIntent().getStringExtra("INTENT_DATA_THI");

        // findView must run before fillData: fillData sets listeners on refreshLayout, and
        // loadFaqList writes into faqList and faqAdapter, all of which findView creates.
        findView();
        fillData();
    }

    @Override
    protected void findView() {
        voicePlayer = AudioPlayer.getInstance();

        refreshLayout = (NoDataRefreshLayout) findViewById(R.id.swipe);
        faqListView = (ListView) findViewById(R.id.lvFAQ);
        noDataView = (TextView) findViewById(R.id.tvFAQNoData);
        addFaqView = (TextView) findViewById(R.id.tvAddFAQ);

        faqList = new ArrayList<>();
        faqAdapter = new FaqAdapter(faqList);
        faqListView.setAdapter(faqAdapter);

        addFaqView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.openAddNewFaq(FAQOperationActivity.this, false, null);
            }
        });
    }

    @Override
    protected void fillData() {
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // The receiver object is created only once; onDestroy unregisters this same instance.
        if (phoneReceiver == null) {
            phoneReceiver = new PhoneStateReceiver();
        }

        IntentFilter phoneFilter = new IntentFilter();
        // PHONE_STATE broadcasts cause the call-state listener to be installed; NEW_OUTGOING_CALL
        // is registered as well, but the receiver ignores it.
        phoneFilter.addAction("android.intent.action.PHONE_STATE");
        phoneFilter.addAction("android.intent.action.NEW_OUTGOING_CALL");

        registerReceiver(phoneReceiver, phoneFilter);

        setTitle("答疑解惑", true);
        setIvRightBackground(R.drawable.iv_faq_filter_selector);
        setIvRightSecondBackground(R.drawable.iv_faq_help_selector);
        hornResId = R.mipmap.ic_horn;

        // Load-more advances the page before requesting it. For example, at page 2, pulling up
        // sets pageNo to 3 and requests page 3; if that fails, onFaild sets it back to 2.
        refreshLayout.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                pageNo++;
                loadFaqList(getTid(), sourceFilter, illnessIdsParam, pageNo, String.valueOf(pageSize));
            }
        });

        // Refresh keeps the current source and illness filters, so a filtered list stays filtered
        // after a pull-down.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 从第一页重新加载数据
                pageNo = 1;
                loadFaqList(getTid(), sourceFilter, illnessIdsParam, pageNo, String.valueOf(pageSize));
            }
        });

        ViewStyler.configureSwipeRefresh(refreshLayout);
        // First load: sourceFilter "-1" and an empty illnessIdsParam add no filter parameters, so
        // page 1 of the unfiltered list is requested.
        loadFaqList(getTid(), sourceFilter, illnessIdsParam, pageNo, String.valueOf(pageSize));
    }

    /**
     * 加载答疑解惑列表
     */
    private void loadFaqList(String userId, final String source, final String illnessIds, final int pageNo,
                             String pageSize) {
        // The loading dialog opened here is dismissed in both onSuccess and onFaild.
        showLoadingDialog();

        // The callback captures this call's source, illnessIds and pageNo. A response is therefore
        // judged by the page and filters it was sent with, not by whatever the fields hold when it
        // arrives.
        BaseRequest<FaqQuestionBean> callback = new BaseRequest<FaqQuestionBean>(this) {
            @Override
            public void onSuccess(ResultBaseBean<FaqQuestionBean> result) {

                dismissLoadingDialog();

                // Both indicators are reset on every response, because the same method serves
                // refresh, load-more and filter changes.
                refreshLayout.setRefreshing(false);
                refreshLayout.setLoading(false);

                // A response with at least one row replaces the list on page 1 and appends to it
                // on later pages.
                if (result != null && result.getDataList() != null && result.getDataList().size() > 0) {

                    noDataView.setVisibility(View.INVISIBLE);

                    ArrayList<FaqQuestionBean> faqListTmp = result.getDataList();

                    if (faqListTmp != null) {
                        // Page 1 clears the list first so a refresh or a new filter drops stale
                        // rows. For example, page 1 with 20 rows leaves 20, then page 2 with 5
                        // rows leaves 25.
                        if (pageNo == 1) {
                            faqList.clear();
                        }
                        faqList.addAll(faqListTmp);

                        // Scans the whole merged list after each load and flags the first row
                        // whose source is "0"; getView shows the platform section header above
                        // that flagged row. The loop stops at the first match.
                        for (int i = 0; i < faqList.size(); i++) {
                            FaqQuestionBean faqBean = faqList.get(i);
                            String faqSource = faqBean.getSource();

                            if (String.valueOf("0").equals(faqSource)) {
                                faqList.get(i).setIsTypeFirst(true);
                                break;
                            }
                        }
                    }

                } else {

                    // Empty response. If rows are already shown and this was page 1, the list is
                    // emptied and the empty view is shown; an empty later page leaves the list
                    // unchanged, which is how the end of the data shows.
                    if (faqList != null && faqList.size() > 0) {

                        if (pageNo == 1) {
                            faqList.clear();
                            // The empty text depends on the filters: source "-1" with no illness
                            // ids gives the plain empty message, anything else gives the
                            // search-empty message. For example, the source "" set by
                            // onActivityResult takes the search-empty branch.
                            if ("-1".equals(source) && StringUtils.isEmpty(illnessIds)) {

                                Drawable drawable = getResources().getDrawable(R.drawable.iv_faq_list_nodata);
                                // setCompoundDrawables draws nothing without bounds, so they are
                                // set to the drawable's minimum size first.
                                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                noDataView.setCompoundDrawables(null, drawable, null, null);
                                noDataView.setText(getResources().getText(R.string.faq_faqlist_nodata));
                            } else {
                                Drawable drawable = getResources().getDrawable(R.drawable.ic_message_null);
                                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                noDataView.setCompoundDrawables(null, drawable, null, null);
                                noDataView.setText(getResources().getText(R.string.faq_faqlist_search_nodata));
                            }

                            noDataView.setVisibility(View.VISIBLE);
                        }

                    } else {

                        // Nothing was loaded before, so the empty view is shown for any page, with
                        // the same filter-based choice of text.
                        if ("-1".equals(source) && StringUtils.isEmpty(illnessIds)) {

                            Drawable drawable = getResources().getDrawable(R.drawable.iv_faq_list_nodata);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            noDataView.setCompoundDrawables(null, drawable, null, null);
                            noDataView.setText(getResources().getText(R.string.faq_faqlist_nodata));
                        } else {
                            Drawable drawable = getResources().getDrawable(R.drawable.ic_message_null);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            noDataView.setCompoundDrawables(null, drawable, null, null);
                            noDataView.setText(getResources().getText(R.string.faq_faqlist_search_nodata));
                        }

                        noDataView.setVisibility(View.VISIBLE);
                    }
                }

                // Runs on every success, including empty pages, so a list that was just cleared is
                // redrawn.
                faqAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFaild(String code, String msg) {
                // A failed load-more gives its page back, so the next attempt asks for it again.
                if (pageNo > 1 && FAQOperationActivity.this.pageNo == pageNo) {
                    // The rollback runs only while the field still equals the failed page, so a
                    // refresh that has since reset pageNo to 1 is not undone. For example, the
                    // field is 3 and the request for page 3 fails, so the field becomes 2.
                    FAQOperationActivity.this.pageNo = pageNo - 1;
                }
                T.showShort(FAQOperationActivity.this, msg);
                dismissLoadingDialog();

                refreshLayout.setRefreshing(false);
                refreshLayout.setLoading(false);
            }
        };

        callback.isListData();

        HashMap<String, String> reqParms = new HashMap<>();
        reqParms.put("userId", userId);

        // "-1" and "" both mean no source filter and leave the parameter out; any other value is
        // sent as it is.
        if (!StringUtils.isEmpty(source) && !source.equals("-1")) {
            reqParms.put("source", source);
        }

        if (!StringUtils.isEmpty(illnessIds)) {
            reqParms.put("illnessIds", illnessIds);
        }

        // pageSize arrives as a string; every caller passes String.valueOf(pageSize), which is
        // "20".
        reqParms.put("pageNo", String.valueOf(pageNo));
        reqParms.put("pageSize", pageSize);
        reqParms.put("token", getToken());

        ApiRequest apiRequest = new ApiRequest("faq.doctor.listFAQ", reqParms, callback);

        apiRequest.send(this, "URL_FAQ_333");
    }

    /**
     * Builds one row per FaqQuestionBean and holds the click handlers for playing, sharing,
     * editing and adding voice answers; it reads and writes the activity's playback fields
     * directly.
     */
    class FaqAdapter extends BaseAdapter {

        /**
         * Created with the adapter in findView on the main thread, so it handles messages on the
         * main looper; onPreparing sends it a message instead of touching views itself.
         */
        Handler playHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The only message sent is what 1, from onPreparing; it shows the static horn and
                // the buffering text on the current row.
                if (msg.what == 1) {
                    if (hornView != null) {
                        hornView.setBackgroundResource(R.drawable.ic_horn_3);
                    }

                    if (playStateView != null) {
                        playStateView.setText("正在缓冲");
                    }
                }
            }
        };
        /**
         * The same list object as the activity's faqList, passed in from findView; inside this
         * class this field shadows the outer one.
         */
        private ArrayList<FaqQuestionBean> faqList;

        public FaqAdapter(ArrayList<FaqQuestionBean> faqList) {
            this.faqList = faqList;
        }

        @Override
        public int getCount() {
            return faqList.size();
        }

        @Override
        public Object getItem(int i) {
            return faqList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int pos, View convertView, ViewGroup viewGroup) {
            // Every call inflates a new row and holder, so the click listeners and the bound views
            // belong to this call's view.
            View itemView = getLayoutInflater().inflate(R.layout.listitem_faq_operation, null);
            final FaqItemHolder viewHolder = new FaqItemHolder(itemView);

            // When the playing row is rebuilt, by scrolling or notifyDataSetChanged, the shared
            // fields are moved to the new row's views so later player callbacks update what is on
            // screen. The resets below then show idle labels until the next callback rewrites
            // them.
            if (pos == playingPosition) {
                playTimeView = viewHolder.voiceTimeView;
                playStateView = viewHolder.playView;
                hornView = viewHolder.hornView;
            }

            // Every row starts idle: static horn, play prompt, empty doctor info and no section
            // header. The branches below turn on only what applies.
            viewHolder.hornView.setBackgroundResource(R.drawable.ic_horn_3);
            viewHolder.playView.setText("点击播放");
            viewHolder.userInfoView.setText("");
            viewHolder.keyHintView.setTextSelf("", screenWidth - itemPaddingPx);

            viewHolder.typeLayout.setVisibility(View.GONE);
            viewHolder.typeLineView.setVisibility(View.GONE);
            viewHolder.userInfoView.setVisibility(View.GONE);

            final FaqQuestionBean faqBean = faqList.get(pos);

            if (faqBean != null) {
                String title = faqBean.getTitle();
                if (title == null) {
                    title = "";
                }
                viewHolder.titleView.setText(title);

                String createTime = faqBean.getCreateTime();
                Long createTimeL = 0L;
                // When present, createTime must parse as a long, or Long.parseLong throws
                // NumberFormatException; an empty or null value falls back to 0, which is
                // formatted too.
                if (!StringUtils.isEmpty(createTime)) {
                    createTimeL = Long.parseLong(createTime);
                }
                boolean isTypeFirst = faqBean.isTypeFirst();

                String createTimeFormat = DateUtils.formatLongTime("yy/MM/dd", createTimeL);
                viewHolder.dateView.setText(createTimeFormat);

                final String source = faqBean.getSource();

                // Source "0" rows hide the doctor line here and get the platform header only when
                // loadFaqList flagged them isTypeFirst; a recorded answer further down can still
                // show the doctor line.
                if (String.valueOf("0").equals(source)) {
                    viewHolder.userInfoView.setVisibility(View.GONE);

                    if (isTypeFirst) {
                        viewHolder.typeLayout.setVisibility(View.VISIBLE);
                        viewHolder.typeLineView.setVisibility(View.VISIBLE);
                        viewHolder.typeDescView.setText("示例平台提供的疑难问题及参考答案");
                        viewHolder.typeIconView.setBackgroundResource(R.drawable.ic_platfrom);
                    } else {
                        viewHolder.typeLayout.setVisibility(View.GONE);
                        viewHolder.typeLineView.setVisibility(View.GONE);
                    }

                } else if (String.valueOf("1").equals(source)) {

                    // Source "1" rows show the doctor line, and the "my added" header only at
                    // position 0, so that header appears only when such a row heads the list. Rows
                    // with any other source get no header.
                    viewHolder.userInfoView.setVisibility(View.VISIBLE);

                    if (pos == 0) {
                        viewHolder.typeLayout.setVisibility(View.VISIBLE);
                        viewHolder.typeLineView.setVisibility(View.VISIBLE);
                        viewHolder.typeDescView.setText("我添加的答疑解惑");
                        viewHolder.typeIconView.setBackgroundResource(R.drawable.ic_my_added);
                    } else {
                        viewHolder.typeLayout.setVisibility(View.GONE);
                        viewHolder.typeLineView.setVisibility(View.GONE);
                    }
                }

                // ShowTwoLineTextView lays out the reference answer in the computed width; an
                // empty answer hides the view and clears its text.
                if (!StringUtils.isEmpty(faqBean.getReferenceAnswer())) {
                    viewHolder.keyHintView.setVisibility(View.VISIBLE);
                    final String referenceAnswer = faqBean.getReferenceAnswer();
                    viewHolder.keyHintView.setTextSelf(referenceAnswer, screenWidth - itemPaddingPx);
                } else {
                    viewHolder.keyHintView.setVisibility(View.GONE);
                    viewHolder.keyHintView.setTextSelf("", screenWidth - itemPaddingPx);
                }

                // An answer with a non-empty tid counts as recorded, so its play, like, listen and
                // share controls are shown; otherwise only the add-record control is shown.
                final DoctorAnswerBean answerBean = faqBean.getDoctorAnswer();

                if (answerBean != null) {
                    if (!StringUtils.isEmpty(answerBean.getTid())) {
                        viewHolder.editRecordLayout.setVisibility(View.VISIBLE);
                        viewHolder.recordMarkLayout.setVisibility(View.VISIBLE);
                        viewHolder.addRecordView.setVisibility(View.GONE);
                        viewHolder.userInfoView.setVisibility(View.VISIBLE);

                        // hasLiked 0 picks the unfavor icon; any other value picks the favor icon.
                        int hasLiked = answerBean.getHasLiked();
                        int likeNum = answerBean.getLikeNum();
                        int listenNum = answerBean.getListenNum();
                        // voice is shown as, for example, 45" and is counted down in onProgress
                        // against playTime / 1000.
                        final int voice = answerBean.getVoiceLong();
                        final String voiceName = answerBean.getVoice();

                        viewHolder.favorCountView.setText(String.valueOf(likeNum));
                        viewHolder.listenCountView.setText(String.valueOf(listenNum));

                        if (hasLiked == 0) {
                            Drawable favorLeft = getResources().getDrawable(R.drawable.ic_unfavor);
                            favorLeft.setBounds(0, 0, favorLeft.getMinimumWidth(), favorLeft.getMinimumHeight());
                            viewHolder.favorCountView.setCompoundDrawables(favorLeft, null, null, null);
                        } else {
                            Drawable favorLeft = getResources().getDrawable(R.drawable.ic_favor);
                            favorLeft.setBounds(0, 0, favorLeft.getMinimumWidth(), favorLeft.getMinimumHeight());
                            viewHolder.favorCountView.setCompoundDrawables(favorLeft, null, null, null);
                        }

                        viewHolder.voiceTimeView.setText(voice + "\"");

                        final DoctorInfoForRePay doctorBean = answerBean.getDoctor();

                        if (doctorBean != null) {
                            String displayName = doctorBean.getDisplayName();
                            String hosName = doctorBean.getHospital();
                            String departName = doctorBean.getDepartName();
                            String commonTagName = doctorBean.getCommonTagName();

                            // Joins the available parts with "|" and skips the empty ones. For
                            // example, a name, hospital and department with no tag give
                            // "name|hospital|department".
                            String docInfo = displayName;

                            if (!StringUtils.isEmpty(hosName)) {
                                docInfo += "|" + hosName;
                            }

                            if (!StringUtils.isEmpty(departName)) {
                                docInfo += "|" + departName;
                            }

                            if (!StringUtils.isEmpty(commonTagName)) {
                                docInfo += "|" + commonTagName;
                            }

                            viewHolder.userInfoView.setText(docInfo);

                            // A non-empty avatar is resolved with the token before loading; an
                            // empty one is passed as it is, with the default doctor drawable given
                            // to createOptions.
                            String avatar = doctorBean.getAvatar();
                            if (!StringUtils.isEmpty(avatar)) {
                                avatar = ImageUrlResolver.resolveImageUrlWithToken(contex, avatar, getToken());
                            }

                            ImageLoader.getInstance().displayImage(avatar, viewHolder.headView,
                                    ImageOptionsUtils.createOptions(R.drawable.ic_default_doctor));
                        }

                        // Share does nothing when entryType is 1. Otherwise the ShareBean gets the
                        // title, a fixed content line and a link built from the answer tid; its
                        // bitmap is the avatar when one loads, or the launcher share icon when
                        // there is no avatar.
                        viewHolder.shareView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (entryType != 1) {

                                    String avatar = doctorBean != null ? doctorBean.getAvatar() : null;

                                    final ShareBean shareBean = new ShareBean();
                                    shareBean.setShareTitle(faqBean.getTitle());
                                    shareBean.setShareContent("2分钟时间的价值, 2分钟语音的治疗");
                                    shareBean.setShareUrl("http://share.example/dyjh/detail.html?faqId=" + faqBean.getDoctorAnswer().getTid());

                                    if (!StringUtils.isEmpty(avatar)) {
                                        avatar = ImageUrlResolver.resolveImageUrlWithToken(contex, avatar, getToken());
                                        // Loads the avatar off the main thread; the dialog opens once
                                        // it is in, or without it when loading fails.
                                        ImageLoader.getInstance().loadImage(avatar, new SimpleImageLoadingListener() {
                                            @Override
                                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                                shareBean.setShareBitmap(loadedImage);
                                                showShareDialog(shareBean, faqBean);
                                            }

                                            @Override
                                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                                showShareDialog(shareBean, faqBean);
                                            }
                                        });
                                    } else {
                                        shareBean.setShareBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher_share));
                                        showShareDialog(shareBean, faqBean);
                                    }
                                }
                            }
                        });

                        // Tapping a different row first restores the previous row's labels using
                        // playingVoiceTime, then rebinds the shared views to this row and plays.
                        // For example, with row 2 playing a 30" clip, tapping row 5 makes row 2
                        // show 30" and the play prompt while row 5 starts. Tapping the same row
                        // pauses it if it is playing, and otherwise calls playVoice again.
                        viewHolder.playLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (playingPosition != pos) {
                                    if (playTimeView != null) {
                                        playTimeView.setText(playingVoiceTime + "\"");
                                    }

                                    if (hornView != null) {
                                        hornView.setBackgroundResource(R.drawable.ic_horn_3);
                                    }

                                    if (playStateView != null) {
                                        playStateView.setText("点击播放");
                                    }

                                    playTimeView = viewHolder.voiceTimeView;
                                    playStateView = viewHolder.playView;
                                    hornView = viewHolder.hornView;
                                    playingVoiceTime = voice;
                                    playVoice(pos, voiceName, voice);
                                } else {
                                    // The same row is rebound too, because getView may have
                                    // rebuilt it since the last tap.
                                    playTimeView = viewHolder.voiceTimeView;
                                    playStateView = viewHolder.playView;
                                    hornView = viewHolder.hornView;
                                    playingVoiceTime = voice;

                                    if (voicePlayer.isPlaying()) {
                                        voicePlayer.pause();
                                    } else {
                                        playVoice(pos, voiceName, voice);
                                    }
                                }
                                // Set last so that the comparison at the top of this handler sees
                                // the previous position.
                                playingPosition = pos;
                            }
                        });

                        // A long press opens the edit menu; its callback opens the answer page
                        // with 2 for source "0" rows and with 1 for all others.
                        viewHolder.editRecordLayout.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                new WorkmateEditMenuDialog(FAQOperationActivity.this,
                                        new WorkmateEditMenuDialog.OnEventChangeListener() {
                                            @Override
                                            public void onEventChange() {
                                                if(String.valueOf("0").equals(source)){
                                                    ActivityNavigator.openFaqWebViewQuestion(FAQOperationActivity.this, faqBean,2);
                                                } else {
                                                    ActivityNavigator.openFaqWebViewQuestion(FAQOperationActivity.this, faqBean,1);
                                                }
                                            }
                                        }).showMenu();
                                // Returning true consumes the long press.
                                return true;
                            }
                        });
                    } else {
                        viewHolder.editRecordLayout.setVisibility(View.GONE);
                        viewHolder.recordMarkLayout.setVisibility(View.GONE);
                        viewHolder.addRecordView.setVisibility(View.VISIBLE);

                        // The add screen is seeded with the question title, the faq id and the
                        // reference answer, each only when it is non-empty.
                        viewHolder.addRecordView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                AddFaqBean addFaqBean = new AddFaqBean();

                                if (!StringUtils.isEmpty(faqBean.getTitle())) {
                                    addFaqBean.setQuestionTitle(faqBean.getTitle());
                                }

                                if (!StringUtils.isEmpty(faqBean.getTid())) {
                                    addFaqBean.setFaqId(faqBean.getTid());
                                }

                                String refrenceAnswer = faqBean.getReferenceAnswer();
                                if (!StringUtils.isEmpty(refrenceAnswer)) {
                                    addFaqBean.setReferenceAnswer(refrenceAnswer);
                                }

                                ActivityNavigator.openFaqWebViewAdd(FAQOperationActivity.this, addFaqBean, 0);
                            }
                        });
                    }
                }
            }
            return itemView;
        }

        /**
         * Called either directly or from the image-loader callbacks, once the ShareBean has its
         * bitmap or the avatar load has failed.
         */
        private void showShareDialog(ShareBean shareBean, FaqQuestionBean faqBean) {
            FaqShareDialog faqShareDialog = new FaqShareDialog(contex, shareBean, faqBean, null);
            // 设置dialog显示位置为底部
            faqShareDialog.getWindow().setGravity(Gravity.BOTTOM);
            // 设置为可以按外部关闭
            faqShareDialog.setCanceledOnTouchOutside(true);
            faqShareDialog.show();
        }

        /**
         * Builds the voice URL from the stored name with ImageUrlResolver.buildQiniuUrl and starts
         * the player with the row position. The callbacks write to the shared view fields, so they
         * reach whichever row was bound last; voice is the full clip length used to restore the
         * label.
         */
        public void playVoice(final int pos, String voiceName, final int voice) {
            String voiceAddress = ImageUrlResolver.buildQiniuUrl(voiceName);
            voicePlayer.play(contex, voiceAddress, pos, new AudioPlayer.PlayerCallback() {
                @Override
                public void onPreparing() {
                    Message msg = new Message();
                    msg.what = 1;
                    playHandler.sendMessage(msg);
                }

                @Override
                public void onPrepared2() {
                }

                // Completion restores the full-length label, the static horn and the play prompt.
                @Override
                public void onCompleted() {
                    L.i("onStop");
                    if (playTimeView != null) {
                        playTimeView.setText(voice + "\"");
                    }

                    if (hornView != null) {
                        hornView.setBackgroundResource(R.drawable.ic_horn_3);
                    }

                    if (playStateView != null) {
                        playStateView.setText("点击播放");
                    }
                }

                @Override
                public void onPlaying() {
                    if (hornView != null) {
                        hornView.setBackgroundResource(R.drawable.ic_horn_3);
                    }

                    if (playStateView != null) {
                        playStateView.setText("暂停");
                    }
                }

                @Override
                public void onProgress(int pos, long totalTime, long playTime) {
                    L.i("onPlayProgress:" + playTime);
                    // Remaining time is the clip length minus whole elapsed seconds. For example,
                    // voice 60 and playTime 12500 give playTimeInt 12 and a label of 48". Once
                    // playTime reaches totalTime the row goes back to idle.
                    int playTimeInt = (int) (playTime / 1000);
                    if (playTime >= totalTime) {
                        if (playTimeView != null) {
                            playTimeView.setText(voice + "\"");
                        }

                        if (hornView != null) {
                            hornView.setBackgroundResource(R.drawable.ic_horn_3);
                        }

                        if (playStateView != null) {
                            playStateView.setText("点击播放");
                        }

                    } else {
                        if (playTimeView != null) {
                            playTimeView.setText(voice - playTimeInt + "\"");
                        }

                        if (playStateView != null) {
                            playStateView.setText("播放中");
                        }

                        if (hornView != null) {
                            // Runs on every progress tick; startHornAnimation decides whether an
                            // animation actually needs starting.
                            startHornAnimation(hornView);
                        }
                    }
                }
            });
        }

        /**
         * Looks up the row's views once per inflated row; getView keeps it final so the click
         * listeners can bind the shared playback fields to this row.
         */
        class FaqItemHolder {
            private View typeLineView;
            private LinearLayout typeLayout;
            private FrameLayout playLayout;
            private TextView titleView;
            private TextView playView;
            private ImageView hornView;
            private TextView userInfoView;
            private SelectableRoundedImageView headView;
            private TextView voiceTimeView;
            private TextView dateView;
            private TextView listenCountView;
            private TextView favorCountView;
            private ImageView typeIconView;
            private TextView typeDescView;
            private ImageView shareView;
            private LinearLayout editRecordLayout;
            private ShowTwoLineTextView keyHintView;
            private LinearLayout recordMarkLayout;
            private TextView addRecordView;

            private FaqItemHolder(View v) {
                typeLineView = v.findViewById(R.id.vTypeLine);
                typeLayout = (LinearLayout) v.findViewById(R.id.llType);
                playLayout = (FrameLayout) v.findViewById(R.id.llPlay);
                titleView = (TextView) v.findViewById(R.id.tvTitle);
                playView = (TextView) v.findViewById(R.id.tvPlay);
                hornView = (ImageView) v.findViewById(R.id.ivHorn);
                userInfoView = (TextView) v.findViewById(R.id.tvUserInfo);
                headView = (SelectableRoundedImageView) v.findViewById(R.id.ivHead);
                voiceTimeView = (TextView) v.findViewById(R.id.tvVoiceTime);
                dateView = (TextView) v.findViewById(R.id.tvDate);
                listenCountView = (TextView) v.findViewById(R.id.tvListenCount);
                favorCountView = (TextView) v.findViewById(R.id.tvFavorCount);
                typeLayout = (LinearLayout) v.findViewById(R.id.llType);
                typeIconView = (ImageView) v.findViewById(R.id.ivType);
                typeDescView = (TextView) v.findViewById(R.id.tvTypeDes);
                shareView = (ImageView) v.findViewById(R.id.ivShare);
                editRecordLayout = (LinearLayout) v.findViewById(R.id.llEditRecord);
                keyHintView = (ShowTwoLineTextView) v.findViewById(R.id.tvFAQKeyHint);
                recordMarkLayout = (LinearLayout) v.findViewById(R.id.llRecordMark);
                addRecordView = (TextView) v.findViewById(R.id.tvAddRecord);
            }
        }

    }

    /**
     * 电话广播接收回调
     */
    private class PhoneStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Outgoing-call broadcasts are ignored. Other phone-state broadcasts register the single
            // call-state listener that stops playback when the phone rings.
            if (!action.equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
                // The listener is created once; later broadcasts pass the same object to listen
                // again.
                if (callStateListener == null) {
                    callStateListener = new PhoneStateListener() {

                    @Override
                    public void onCallStateChanged(int state, String incomingNumber) {
                        super.onCallStateChanged(state, incomingNumber);
                        switch (state) {
                            // Off-hook does nothing here; only ringing stops playback.
                            case TelephonyManager.CALL_STATE_OFFHOOK:
                                break;
                            case TelephonyManager.CALL_STATE_RINGING:
                                voicePlayer.stop();
                                break;
                        }
                    }
                };
                }
                telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            }
        }
    }

    /**
     * Makes the horn visible, switches its background to the animation resource and starts it from
     * a posted Runnable. View.setBackgroundResource returns early for an unchanged id, so on later
     * ticks the same drawable stays, isRunning is true and the animation is not restarted; after
     * the static icon has been set, a new drawable is created and started.
     */
    private void startHornAnimation(ImageView ivPlay) {
        ivPlay.setVisibility(View.VISIBLE);
        ivPlay.setBackgroundResource(hornResId);
        hornAnimation = (AnimationDrawable) ivPlay.getBackground();

        if (!hornAnimation.isRunning()) {
            ivPlay.post(new Runnable() {
                @Override
                public void run() {
                    hornAnimation.start();
                }
            });
        }
    }

    /**
     * Any RESULT_OK, for any request code, reloads page 1 with no illness ids and a source of "".
     * loadFaqList sends that source as no parameter, and the filter dialog shows it as both
     * sources checked.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            pageNo = 1;
            illnessIdsParam = "";
            sourceFilter = "";
            loadFaqList(getTid(), sourceFilter, illnessIdsParam, pageNo, String.valueOf(pageSize));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen stops the voice.
        if (voicePlayer != null) {
            voicePlayer.stop();
        }
    }

    /**
     * Undoes fillData's registration: the receiver is unregistered, the call-state listener is
     * detached with LISTEN_NONE, and playback stops.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(phoneReceiver);
        if (callStateListener != null && telephonyManager != null) {
            telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
        }

        if (voicePlayer != null) {
            voicePlayer.stop();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the Home key is handled here, by stopping playback; every key still reaches the
        // base handler.
        switch (keyCode) {
            case KeyEvent.KEYCODE_HOME:
                if (voicePlayer != null) {
                    voicePlayer.stop();
                }
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * After the base handler runs, the right icon toggles the filter dialog and the second icon
     * opens help.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.ivRight) {
            if (filterDialog != null && filterDialog.isShowing()) {
                filterDialog.dismiss();
            } else {
                showFilterDialog();
            }
        }

        if (id == R.id.ivRightSecond) {
            // 跳转帮助页面
            ActivityNavigator.openFaqHelp(this);
        }
    }

    // 选择过滤条件对话框
    private void showFilterDialog() {
        // Seeds the pending choice from the applied one, so closing the dialog without OK keeps
        // the applied filter.
        pendingSource = sourceFilter;

        View view = LayoutInflater.from(this).inflate(R.layout.view_faq_filter, null);
        ListView lvIllness = (ListView) view.findViewById(R.id.lvIllness);
        TextView tvFAQDepart = (TextView) view.findViewById(R.id.tvFAQDepart);
        LinearLayout llFAQUser = (LinearLayout) view.findViewById(R.id.llFAQUser);
        final ImageView ivFAQUserSelect = (ImageView) view.findViewById(R.id.ivFAQUserSelect);
        LinearLayout llFAQAskdr = (LinearLayout) view.findViewById(R.id.llFAQAskdr);
        final ImageView ivFAQAskdrSelect = (ImageView) view.findViewById(R.id.ivFAQAskdrSelect);
        Button btnOK = (Button) view.findViewById(R.id.btnOK);

        // Checkmarks from the applied source: "" shows both marks, "1" only ivFAQUserSelect, "0"
        // only ivFAQAskdrSelect, and "-1" neither.
        if (sourceFilter.equals("")) {
            ivFAQUserSelect.setVisibility(View.VISIBLE);
            ivFAQAskdrSelect.setVisibility(View.VISIBLE);
        } else if (sourceFilter.equals("1")) {
            ivFAQUserSelect.setVisibility(View.VISIBLE);
            ivFAQAskdrSelect.setVisibility(View.INVISIBLE);
        } else if (sourceFilter.equals("0")) {
            ivFAQUserSelect.setVisibility(View.INVISIBLE);
            ivFAQAskdrSelect.setVisibility(View.VISIBLE);
        } else if (sourceFilter.equals("-1")) {
            ivFAQUserSelect.setVisibility(View.INVISIBLE);
            ivFAQAskdrSelect.setVisibility(View.INVISIBLE);
        }

        // The illness list is fetched anew each time the dialog opens, and IllnessAdapter re-marks
        // the ids in selectedIllnessIds, so checks made without pressing OK are not carried over.
        loadIllnessList(lvIllness);

        if (filterDialog == null) {
            filterDialog = new Dialog(this, R.style.dialog_bottom);
        }

        // The dialog object is reused but gets the freshly inflated view each time, so the
        // listeners below are bound to this view's widgets.
        filterDialog.setContentView(view);
        // 设置dialog显示位置为右上角
        filterDialog.getWindow().setGravity(Gravity.RIGHT | Gravity.TOP);
        // 设置为可以按外部关闭
        filterDialog.setCanceledOnTouchOutside(true);

        // 显示医生所属的科室
        if (isLogin() && loginInfoBean != null) {
            // The department line is filled only when a department id exists, a parent department
            // with a name is found, and the user's own department name is non-empty; otherwise the
            // layout's text stays.
            String departName = loginInfoBean.getUserInfo().getDepartName();
            String departId = loginInfoBean.getUserInfo().getFkDeptTid();

            if (!StringUtils.isEmpty(departId)) {
                DeptDB deptDB = ChatDbUtils.getParentDept(this, departId);

                // 显示父部门
                if (deptDB != null && !StringUtils.isEmpty(deptDB.getDepartment_name())) {
                    String firstDepart = deptDB.getDepartment_name();
                    if (!StringUtils.isEmpty(departName)) {
                        tvFAQDepart.setText(firstDepart + " | " + departName + " | 疾病");
                    }
                }
            }
        }

        // The pending source encodes which marks are visible after the tap. For example, with both
        // marks visible, tapping the user row hides its mark and gives "0"; tapping it again shows
        // the mark and gives "".
        llFAQUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int userVisibility = ivFAQUserSelect.getVisibility();
                int askdrVisibility = ivFAQAskdrSelect.getVisibility();

                if (askdrVisibility == View.VISIBLE) {

                    if (userVisibility == View.VISIBLE) {
                        ivFAQUserSelect.setVisibility(View.INVISIBLE);
                        pendingSource = "0";
                    } else {
                        ivFAQUserSelect.setVisibility(View.VISIBLE);
                        pendingSource = "";
                    }
                } else {
                    if (userVisibility == View.VISIBLE) {
                        ivFAQUserSelect.setVisibility(View.INVISIBLE);
                        pendingSource = "-1";
                    } else {
                        ivFAQUserSelect.setVisibility(View.VISIBLE);
                        pendingSource = "1";
                    }
                }
            }
        });

        // Mirrors the user toggle: with the user mark visible, this mark flips between "" and "1";
        // without it, between "0" and "-1".
        llFAQAskdr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int userVisibility = ivFAQUserSelect.getVisibility();
                int askdrVisibility = ivFAQAskdrSelect.getVisibility();

                if (userVisibility == View.VISIBLE) {

                    if (askdrVisibility == View.VISIBLE) {
                        ivFAQAskdrSelect.setVisibility(View.INVISIBLE);
                        pendingSource = "1";
                    } else {
                        ivFAQAskdrSelect.setVisibility(View.VISIBLE);
                        pendingSource = "";
                    }
                } else {
                    if (askdrVisibility == View.VISIBLE) {
                        ivFAQAskdrSelect.setVisibility(View.INVISIBLE);
                        pendingSource = "-1";
                    } else {
                        ivFAQAskdrSelect.setVisibility(View.VISIBLE);
                        pendingSource = "0";
                    }
                }
            }
        });

        // Flips the check flag on the bean itself, which the OK button reads later; the row's
        // state icon is updated directly rather than through the adapter.
        lvIllness.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ImageView ivState = (ImageView) view.findViewById(R.id.ivState);

                PatientIllBean illness = illnessList.get(position).getIllnessDto();

                if (illness.isCheck()) {
                    illness.setCheck(false);
                    ivState.setVisibility(View.INVISIBLE);
                } else {
                    illness.setCheck(true);
                    ivState.setVisibility(View.VISIBLE);
                }
            }
        });

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // One list is reused and cleared, so the ids from the previous apply are replaced
                // rather than merged.
                if (selectedIllnessIds == null) {
                    selectedIllnessIds = new ArrayList<>();
                } else {
                    selectedIllnessIds.clear();
                }

                if (illnessList != null && illnessList.size() > 0) {
                    for (int i = 0; i < illnessList.size(); i++) {
                        PatientIllBean illness = illnessList.get(i).getIllnessDto();
                        if (illness.isCheck()) {
                            selectedIllnessIds.add(illness.getFkIllTid());
                        }
                    }
                }

                // A non-empty selection becomes a JSON array string through Gson; no selection
                // gives "", so no illnessIds parameter is sent.
                if (selectedIllnessIds != null && selectedIllnessIds.size() > 0) {
                    Gson gson = new Gson();
                    illnessIdsParam = gson.toJson(selectedIllnessIds);
                } else {
                    illnessIdsParam = "";
                }

                sourceFilter = pendingSource;

                // The toolbar icon takes the selected style whenever a source other than "-1" or
                // any illness is applied.
                if ("-1".equals(sourceFilter) && StringUtils.isEmpty(illnessIdsParam)) {
                    setIvRightBackground(R.drawable.iv_faq_filter_selector);
                } else {
                    setIvRightBackground(R.drawable.iv_faq_filter_selected_selector);
                }

                // Page 1 is requested directly and the field is reset to 1, so load-more continues
                // from page 2; because the request is for page 1, onFaild's rollback never applies
                // to it.
                loadFaqList(getTid(), sourceFilter, illnessIdsParam, 1, String.valueOf(pageSize));
                pageNo = 1;

                if (filterDialog.isShowing()) {
                    filterDialog.dismiss();
                }
            }
        });

        filterDialog.show();
    }

    // 选择过滤条件对话框里边的病症列表
    private void loadIllnessList(final ListView lvIllness) {
        // The loading dialog opened here is dismissed in both callbacks.
        showLoadingDialog();
        BaseRequest<PatientIllnessStageBean> callback = new BaseRequest<PatientIllnessStageBean>(this) {
            @Override
            public void onSuccess(ResultBaseBean<PatientIllnessStageBean> result) {
                dismissLoadingDialog();
                // Only a result whose code string, trimmed, equals "0000" is used; an empty or
                // missing list leaves the dialog's ListView without an adapter.
                if (result != null && result.getCode().toString().trim().equals("0000")) {

                    illnessList = result.getDataList();

                    if (illnessList != null && illnessList.size() > 0) {
                        illnessAdapter = new IllnessAdapter(illnessList);
                        lvIllness.setAdapter(illnessAdapter);
                    }
                }
            }

            @Override
            public void onFaild(String code, String msg) {
                dismissLoadingDialog();
                T.showShort(contex, msg);
            }
        };

        callback.isListData();

        HashMap<String, String> reqParms = new HashMap<>();
        reqParms.put("token", getToken());
        reqParms.put("pageNo", String.valueOf(1));
        // Page 1 with a page size of 10000 asks for the doctor's illness list in a single
        // response.
        reqParms.put("pageSize", String.valueOf(10000));

        ApiRequest apiRequest = new ApiRequest("order.doctorServiceIllness.getDoctorIllnessList", reqParms, callback);
        apiRequest.send(this);
    }

    /**
     * Cached row views, stored as the row's tag by IllnessAdapter.getView.
     */
    class IllnessItemHolder {
        private LinearLayout llIllness;
        private TextView tvIllnessName;
        private ImageView ivState;
        private View vLine;
    }

    /**
     * 病症的数据适配器
     */
    private class IllnessAdapter extends BaseAdapter {

        private ArrayList<PatientIllnessStageBean> illnessList;

        /**
         * Restores the applied selection onto freshly fetched beans by checking each illness whose
         * id is in selectedIllnessIds; flags are only set here, never cleared.
         */
        public IllnessAdapter(ArrayList<PatientIllnessStageBean> illnessList) {
            this.illnessList = illnessList;
            if (selectedIllnessIds != null && selectedIllnessIds.size() > 0) {
                for (PatientIllnessStageBean stage : illnessList) {
                    PatientIllBean illness = stage.getIllnessDto();
                    if (illness != null && selectedIllnessIds.contains(illness.getFkIllTid())) {
                        illness.setCheck(true);
                    }
                }
            }
        }

        @Override
        public int getCount() {
            return illnessList.size();
        }

        @Override
        public Object getItem(int position) {
            return illnessList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            IllnessItemHolder holder = null;
            // Rows are recycled through the holder kept in the tag, so the divider and state icon
            // are reset below before being set.
            if (convertView == null) {
                holder = new IllnessItemHolder();
                convertView = LayoutInflater.from(FAQOperationActivity.this)
                        .inflate(R.layout.listitem_faq_select_illness, null);
                holder.llIllness = (LinearLayout) convertView.findViewById(R.id.llIllness);
                holder.tvIllnessName = (TextView) convertView.findViewById(R.id.tvIllnessName);
                holder.ivState = (ImageView) convertView.findViewById(R.id.ivState);
                holder.vLine = convertView.findViewById(R.id.vLine);
                convertView.setTag(holder);
            } else {
                holder = (IllnessItemHolder) convertView.getTag();
            }

            holder.vLine.setVisibility(View.VISIBLE);

            // The divider is hidden on the last row only.
            if (position == illnessList.size() - 1) {
                holder.vLine.setVisibility(View.INVISIBLE);
            }

            holder.ivState.setVisibility(View.INVISIBLE);

            PatientIllBean illness = illnessList.get(position).getIllnessDto();

            if (illness != null) {
                if (!StringUtils.isEmpty(illness.getIllnessName())) {
                    holder.tvIllnessName.setText(illness.getIllnessName());
                }

                // The state icon shows only for illnesses whose bean is checked, whether from the
                // constructor or from a tap.
                if (illness.isCheck()) {
                    holder.ivState.setVisibility(View.VISIBLE);
                }
            }

            return convertView;
        }
    }

}
