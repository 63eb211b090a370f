/*
 * Shows one list of the doctor applications to join projects for a
 * DoctorApplyServiceRecordActivity, with an agree or reject action on each pending entry.
 * setPageData sorts incoming beans by applyStatus into a pending list and a handled list, and
 * getCount and getView turn those two lists into rows. Pending rows come first, then one separator
 * row, then handled rows; when both lists are empty a single empty-state row is shown instead.
 * Agree, reject and long-press reject each post common.manager.setProjectDoctor. On success the
 * bean moves from pending to handled, the activity's ugApplyCount drops by one and its badge is
 * refreshed before the list redraws.
 */
package com.zalsabex.askdr.common.adapter;

import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.activity.user.dr.DoctorApplyServiceRecordActivity;
import com.zalsabex.askdr.common.base.BaseApplication;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.project.ProjectApplyBean;
import com.zalsabex.askdr.common.bean.user.UserInfoBean;
import com.zalsabex.askdr.common.dialog.LongPressDeleteDialog;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.util.AddressBookSyncer;
import com.zalsabex.askdr.common.util.ImageOptionsUtils;
import com.zalsabex.askdr.common.util.ImageUrlResolver;
import com.zalsabex.askdr.common.widget.SelectableRoundedImageView;
import com.zalsabex.base.utils.DensityUtils;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Row positions depend on both lists. With 2 pending and 3 handled there are 6 rows: 0 and 1 are
 * pending, 2 is the separator, and 3 to 5 map to handled indexes 0 to 2.
 */
public class ProjectApplyAdapter extends BaseAdapter {
  
    private final StringBuilder urlBuilder = new StringBuilder();
    /**
     * Holds only beans with applyStatus 0, in arrival order, and maps directly to positions 0 to
     * size-1. Success callbacks shrink it, so the same position can point to another bean after a
     * redraw.
     */
    private ArrayList<ProjectApplyBean> pendingApplies = new ArrayList<ProjectApplyBean>();
    /**
     * Holds beans with any nonzero status. Beans handled in this screen are appended, so they
     * appear after those loaded from the server.
     */
    private ArrayList<ProjectApplyBean> handledApplies = new ArrayList<ProjectApplyBean>();
    /**
     * Captured once at construction and sent with every setProjectDoctor request; avatar URLs
     * instead read the activity's token each time a row is bound.
     */
    private String token;
    private UserInfoBean userInfo;
    private LayoutInflater inflater;
    private DoctorApplyServiceRecordActivity activity;
    private DisplayImageOptions defaultAvatarOptions;

    /**
     * The activity must already have its user info and token available, because both are read here
     * and not read again.
     */
    public ProjectApplyAdapter(DoctorApplyServiceRecordActivity activity) {
        this.activity = activity;
        this.userInfo = activity.getUserInfoBean();
        this.token =  activity.getToken();
        this.inflater = LayoutInflater.from(activity);

        this.defaultAvatarOptions = ImageOptionsUtils.buildImageOptions(R.drawable.ic_default_doctor);
    }

    /**
     * Page 1 replaces everything and later pages append, so callers must load page 1 first or the
     * lists keep stale rows. A null list leaves both lists unchanged but still triggers a redraw,
     * and null entries inside the list are skipped.
     */
    public void setPageData(ArrayList<ProjectApplyBean> tempBeanList, int pageNo) {
        if (tempBeanList != null) {
            if (pageNo == 1) {
                pendingApplies.clear();
                handledApplies.clear();
            }
            int dataSize = tempBeanList.size();
            for (int i = 0; i < dataSize; i++) {
                ProjectApplyBean applyBean = tempBeanList.get(i);
                if (applyBean != null) {
                    int applyStatus = applyBean.getApplyStatus();
                    if (applyStatus == 0) { // 未处理
                        pendingApplies.add(applyBean);
                    } else {
                        handledApplies.add(applyBean);
                    }
                }
            }
        }
        // Runs even when tempBeanList is null, so the list always redraws after a page load.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // With no applies at all, one row is still reported so that getView can draw the
        // empty-state message.
        if (pendingApplies.size() + handledApplies.size() == 0) {
            return 1; // should show empty
        } else {
            
            // The +1 is the separator row between the two groups. It exists only when something
            // has been handled, so 4 pending and 0 handled gives exactly 4 rows.
            return handledApplies.size() > 0 ? (pendingApplies.size() + 1 + handledApplies.size()) : (pendingApplies.size());
        }
    }

    /**
     * Returns the position boxed as an Integer rather than a bean. Callers must index the lists
     * themselves, remembering the separator offset.
     */
    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Every row uses the same layout. Each bind path sets the visibility of the top, title and
     * bottom containers again, because a recycled view keeps whatever the previous row left.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            // Inflating with a null parent means the item root's layout parameters from XML are
            // not applied against the ListView.
            convertView = inflater.inflate(R.layout.item_dr_apply_project, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // This check matches the one in getCount, so position 0 here is the single placeholder row
        // and never indexes either list.
        if (pendingApplies.size() + handledApplies.size() == 0) {
            viewHolder.showEmpty();
        } else {
            viewHolder.bind(position);
        }
        return convertView;
    }

    /**
     * Removes and returns the pending apply with the given user and project tids, or null if it
     * is no longer pending.
     */
    private ProjectApplyBean removePending(String fkUserInfoTid, String fkCommonProjectTid) {
        for (int i = 0; i < pendingApplies.size(); i++) {
            ProjectApplyBean bean = pendingApplies.get(i);
            // String.valueOf turns a null tid into the text "null", so a null tid matches a bean
            // whose tid is also null rather than throwing.
            if (bean != null && String.valueOf(fkUserInfoTid).equals(String.valueOf(bean.getFkUserInfoTid()))
                    && String.valueOf(fkCommonProjectTid).equals(String.valueOf(bean.getFkCommonProjectTid()))) {
                // Only the first match is removed. A second success callback for the same pair
                // therefore gets null, which stops it from counting the apply twice.
                return pendingApplies.remove(i);
            }
        }
        return null;
    }

    /**
     * Caches the row's child views once per inflated view. The adapter's own methods reuse it for
     * every later position that view is recycled into.
     */
    class ViewHolder {
        LinearLayout topLayout; // 整项容器
        LinearLayout headLayout;
        SelectableRoundedImageView avatarView;
        TextView infoText; // 昵称
        TextView detailText; // 医院 科室
        TextView timeAndMoneyText;  // 申请加入项目名称
        Button deleteButton;
        TextView agreedText;
        Button agreeButton;
        Button acceptButton;
        LinearLayout titleLayout;
        TextView titleText;
        LinearLayout bottomLayout; // 无申请
        TextView tipsText; // 无结果
        ImageView tipsImage; // 无结果

        private final boolean bound = true;

        public ViewHolder(View view) {
            topLayout = (LinearLayout) view.findViewById(R.id.ll_top);
            headLayout = (LinearLayout) view.findViewById(R.id.rl_head);
            avatarView = (SelectableRoundedImageView) view.findViewById(R.id.ivHead);
            infoText = (TextView) view.findViewById(R.id.tv_dr_info);
            timeAndMoneyText = (TextView) view.findViewById(R.id.tv_time_and_money);
            acceptButton = (Button) view.findViewById(R.id.btn_accept);
            deleteButton = (Button) view.findViewById(R.id.btn_delete);
            agreeButton = (Button) view.findViewById(R.id.btnAgree);
            agreedText = (TextView) view.findViewById(R.id.tvHasAgree);
            titleLayout = (LinearLayout) view.findViewById(R.id.ll_title);
            titleText = (TextView) view.findViewById(R.id.tv_title);
            bottomLayout = (LinearLayout) view.findViewById(R.id.ll_btm);
            tipsImage = (ImageView) view.findViewById(R.id.iv_tips);
            tipsText = (TextView) view.findViewById(R.id.tv_tips);
            detailText = (TextView) view.findViewById(R.id.tv_dr_info_detail);
        }

        /**
         * The empty state hides the entry and title containers and shows only the bottom tips area
         * with a fixed image and the text "没有项目申请".
         */
        public void showEmpty() {
            topLayout.setVisibility(View.GONE);
            titleLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);

            tipsImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_talkgroup_empty));
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().
                    getMetrics(dm);
            // The top padding places the tip about two sevenths of the way down the screen, plus a
            // fixed offset. Integer division runs before the multiply, so a converted height of
            // 700 gives 700 / 7 * 2 = 200 before the 88 term is added.
            bottomLayout.setPadding((int) DensityUtils.px2dp(activity, 12f),
                    (int) DensityUtils.px2dp(activity, dm.heightPixels) / 7 * 2 + (int) DensityUtils.px2dp(activity, 88f),
                    (int) DensityUtils.px2dp(activity, 12f), 0);

            tipsText.setText("没有项目申请");
        }

        public void bind(final int position) {
            // Cleared first because a recycled view may still carry the reject listener of an
            // earlier pending row. Only the pending branch sets it again.
            topLayout.setOnLongClickListener(null);

            // btm
            bottomLayout.setVisibility(View.GONE);
            // Positions below the pending count are pending applies; all others are the separator
            // or handled rows.
            if (position < pendingApplies.size()) { // 待处理 top
                titleLayout.setVisibility(View.GONE);
                topLayout.setVisibility(View.VISIBLE);
                final ProjectApplyBean recordsBean = pendingApplies.get(position);
                // The project name is inserted into HTML, so markup characters inside the name are
                // interpreted rather than shown literally.
                timeAndMoneyText.setText(Html.fromHtml(String.format("申请加入<font color='#46D2C9'>%s</font>", recordsBean.getProjectName())));


                // This sets both buttons visible and hides the status text; it must run on every
                // pending bind because handled rows hide those buttons.
                bindActions(recordsBean.getFkUserInfoTid(),recordsBean.getFkCommonProjectTid(),position);
                bindInfo(recordsBean,recordsBean.getDisplayName());
                String avatar = recordsBean.getAvatar();
                // Only a non-empty avatar is resolved with the token; a null or empty value goes
                // to the loader unchanged, with the default doctor options.
                if(!StringUtils.isEmpty(avatar)){
                    avatar = ImageUrlResolver.resolveImageUrlWithToken(activity, avatar, activity.getToken());
                }
                ImageLoader.getInstance().displayImage(
                        avatar,
                        avatarView, defaultAvatarOptions);
                // Long-press is a second way to reject. The listener captures this exact bean, not
                // its position, so a later shift in positions does not change which apply it acts
                // on.
                topLayout.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View arg0) {
                        new LongPressDeleteDialog(activity, "拒绝", new LongPressDeleteDialog.OnDeleteListener() {
                            @Override
                            public void onDelete() {
                                // The dialog may be confirmed after this view has been rebound.
                                // The request is sent only while the agree button is still
                                // visible, which is the case only while the row is a pending one.
                                if (agreeButton.getVisibility() == View.VISIBLE) {
                                    HashMap<String, String> reqParams = new HashMap<String, String>();
                                    reqParams.put("token", token);
                                    reqParams.put("fkUserInfoTid", recordsBean.getFkUserInfoTid());
                                    reqParams.put("fkCommonProjectTid", recordsBean.getFkCommonProjectTid());
                                    // Status 1 is reject; the agree button sends 2, and showStatus
                                    // reads the same two values.
                                    reqParams.put("applyStatus", String.valueOf(1));
                                    BaseRequest callback = new BaseRequest(activity) {

                                        @Override
                                        public void onSuccess(ResultBaseBean result) {
                                            // The apply bound to this row is removed, wherever it
                                            // now sits in the list; once handled it is skipped.
                                            if (!pendingApplies.remove(recordsBean)) {
                                                // The bean is no longer pending, for example after a
                                                // page reload or an earlier success, so nothing is
                                                // moved or counted.
                                                return;
                                            }
                                            recordsBean.setApplyStatus(1);
                                            // The current user's tid is stored as the deciding
                                            // manager, so showStatus labels this row as "已拒绝"
                                            // rather than as another admin's decision.
                                            recordsBean.setFkManagerTid(userInfo.getTid());

                                            String recordTid = recordsBean.getTid();
                                            ProjectApplyBean tmpRecord = null;
                                            // Any handled entry with the same record tid is
                                            // dropped first, so a re-rejected apply appears once.
                                            // Only the first match is removed, and recordTid must
                                            // not be null for the equals call.
                                            if (handledApplies != null) {
                                                int hasSize = handledApplies.size();
                                                for (int i = 0; i < hasSize; i++) {
                                                    tmpRecord = handledApplies.get(i);
                                                    if (tmpRecord != null) {
                                                        String itemTid = tmpRecord.getTid();
                                                        if (recordTid.equals(itemTid)) {
                                                            handledApplies.remove(i);
                                                            break;
                                                        }
                                                    }
                                                }
                                            }
                                            // Appended at the end, so the newly rejected apply
                                            // shows as the last handled row.
                                            handledApplies.add(recordsBean);
                                            // The activity's pending counter is decremented by
                                            // exactly one per successful move out of the pending
                                            // list.
                                            activity.ugApplyCount = activity.ugApplyCount - 1;
                                            activity.updateBadge(activity.ugApplyCount , DoctorApplyServiceRecordActivity.ServiceTabType.ChatService);
                                            notifyDataSetChanged();
                                        }

                                        @Override
                                        public void onFaild(String errorNo, String strMsg) {
                                            T.showShort(activity, strMsg);
                                        }

                                    };
                                    ApiRequest requestHandler = new ApiRequest("common.manager.setProjectDoctor", reqParams, callback);
                                    requestHandler.send(activity,"URL_PROJECT_330");
                                }
                            }
                        }).show();

                        // Returning false reports the long press as not consumed.
                        return false;
                    }

                });
            } else {
                // The separator row hides the title, entry and bottom containers alike, so it
                // takes up a row with none of them shown.
                if (position == pendingApplies.size()) { // title
                    if (pendingApplies.size() <= 0) {
                        titleLayout.setVisibility(View.GONE);
                    } else {
                        titleLayout.setVisibility(View.GONE);
                    }
                    topLayout.setVisibility(View.GONE);
                } else { // result item
                    titleLayout.setVisibility(View.GONE);
                    topLayout.setVisibility(View.VISIBLE);
                    // The 1 skips the separator. With 2 pending, position 3 maps to handled index
                    // 0.
                    final ProjectApplyBean recordsBean = handledApplies.get(position - (pendingApplies.size() + 1));
                    timeAndMoneyText.setText(Html.fromHtml(String.format("申请加入<font color='#46D2C9'>%s</font>", recordsBean.getProjectName())));
                    // Handled rows compare the deciding manager with the current user to choose
                    // between "own decision" and "another admin's decision" wording.
                    showStatus(recordsBean.getApplyStatus(), recordsBean.getFkManagerTid(), userInfo.getTid());
                    bindInfo(recordsBean, recordsBean.getDisplayName());
                    String avatar = recordsBean.getAvatar();
                    if(!StringUtils.isEmpty(avatar)){
                        avatar = ImageUrlResolver.resolveImageUrlWithToken(activity, avatar, activity.getToken());
                    }
                    ImageLoader.getInstance().displayImage(
                            avatar,
                            avatarView, defaultAvatarOptions);
                }
            }

        }
        
        private void bindInfo(ProjectApplyBean recordsBean,String name) {
            infoText.setText(name);
            String hostipal = recordsBean.getHospital();
            String depa = recordsBean.getDepartName();
            String result = hostipal;
            // Hospital and department are joined only when a department is present, e.g. "A
            // Hospital | Cardiology"; a null hospital is concatenated as the text "null".
            if(!StringUtils.isEmpty(depa)){
                result = result + " | " +depa;
            }
            detailText.setText(result);
            // The combined text is still written, but the line stays hidden on every row.
            detailText.setVisibility(View.GONE);
        }

        /**
         * Any status other than 1 or 2 leaves the label empty. A null manager tid never equals
         * selfID and so is labelled as another admin's decision.
         */
        private void showStatus(int status,String fkMenageTid,String selfID){
            String result = "";
            if(status == 2){
                if(!selfID.equals(fkMenageTid)){
                    result = "其他管理员已同意";
                }else{
                    result = "已同意";
                }
            }else if(status == 1){
               
                if(!selfID.equals(fkMenageTid)){
                    result = "其他管理员已拒绝";
                }else{
                    result = "已拒绝";
                }
            }
            agreedText.setText(result);
            // Hiding both buttons keeps a recycled pending row from showing stale actions. Their
            // click listeners remain attached, but a hidden button cannot be clicked.
            agreeButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
            agreedText.setVisibility(View.VISIBLE);
        }

        /**
         * Pending rows get both buttons with listeners bound to this apply's user tid and project
         * tid. Both values are sent to common.manager.setProjectDoctor, which differs only in
         * applyStatus.
         */
        private void bindActions(final String fkUserInfoTid, final String fkCommonProjectTid, final int position) {
            // Pending rows reset the button text and visibility each time, because showStatus on a
            // handled row hides them.
            agreeButton.setText("同 意");
            agreeButton.setVisibility(View.VISIBLE);
            agreedText.setVisibility(View.GONE);
            agreeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HashMap<String, String> reqParams = new HashMap<String, String>();
                    reqParams.put("token", token);
                    reqParams.put("fkUserInfoTid", fkUserInfoTid);
                    reqParams.put("fkCommonProjectTid", fkCommonProjectTid);
                    // Status 2 marks the apply as agreed.
                    reqParams.put("applyStatus", String.valueOf(2));
                    BaseRequest callback = new BaseRequest(activity) {

                        @Override
                        public void onSuccess(ResultBaseBean result) {
                            // The bean is found again by its tids, not by position, because the
                            // list may have shifted while the request was in flight.
                            ProjectApplyBean recordsBean = removePending(fkUserInfoTid, fkCommonProjectTid);
                            if (recordsBean == null) {
                                return;
                            }
                            recordsBean.setApplyStatus(2);
                            recordsBean.setFkManagerTid(userInfo.getTid());
                            // Unlike the reject paths, agree appends without first dropping an
                            // existing handled entry with the same tid.
                            handledApplies.add(recordsBean);
                            activity.ugApplyCount = activity.ugApplyCount - 1;
                            activity.updateBadge(activity.ugApplyCount,DoctorApplyServiceRecordActivity.ServiceTabType.ProjectService);
                            notifyDataSetChanged();
                            // After agreeing, the address book is re-synced with the app context
                            // and two broadcast action names, presumably so other screens pick up
                            // the new membership.
                            AddressBookSyncer.syncAddressBook(token, BaseApplication.getInstance(), activity,"BROAD_CASE_UPDATE_TALK_GROUP_LIST","BROAD_CASE_MESSAGE_LIST_RECEIVE");
                        }

                        @Override
                        public void onFaild(String errorNo, String strMsg) {
                            T.showShort(activity, strMsg);
                        }

                    };
                    ApiRequest requestHandler = new ApiRequest("common.manager.setProjectDoctor", reqParams, callback);
                    requestHandler.send(activity,"URL_PROJECT_330");
                }
            });


            deleteButton.setText("拒  绝");
            deleteButton.setVisibility(View.VISIBLE);
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HashMap<String, String> reqParams = new HashMap<String, String>();
                    reqParams.put("token", token);
                    reqParams.put("fkUserInfoTid", fkUserInfoTid);
                    reqParams.put("fkCommonProjectTid", fkCommonProjectTid);
                    reqParams.put("applyStatus", String.valueOf(1));
                    BaseRequest callback = new BaseRequest(activity) {

                        @Override
                        public void onSuccess(ResultBaseBean result) {
                            // This mirrors the long-press reject path. The tid de-duplication
                            // rule is the same as described there.
                            ProjectApplyBean recordsBean = removePending(fkUserInfoTid, fkCommonProjectTid);
                            // Null means another callback or a reload has already taken this apply
                            // out of pending, so the counter and badge stay unchanged.
                            if (recordsBean == null) {
                                return;
                            }
                            recordsBean.setApplyStatus(1);
                            recordsBean.setFkManagerTid(userInfo.getTid());

                            // Same tid check as the long-press path: one older handled copy is
                            // replaced, so the apply is not listed twice.
                            String recordTid = recordsBean.getTid();
                            ProjectApplyBean tmpRecord = null;
                            if (handledApplies != null) {
                                int hasSize = handledApplies.size();
                                for (int i = 0; i < hasSize; i++) {
                                    tmpRecord = handledApplies.get(i);
                                    if (tmpRecord != null) {
                                        String itemTid = tmpRecord.getTid();
                                        if (recordTid.equals(itemTid)) {
                                            handledApplies.remove(i);
                                            break;
                                        }
                                    }
                                }
                            }

                            handledApplies.add(recordsBean);
                            activity.ugApplyCount = activity.ugApplyCount - 1;
                            // Updates the activity badge with the decremented count, then redraws
                            // so the row moves from the pending group to the end of the handled
                            // group.
                            activity.updateBadge(activity.ugApplyCount , DoctorApplyServiceRecordActivity.ServiceTabType.ChatService);
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onFaild(String errorNo, String strMsg) {
                            T.showShort(activity, strMsg);
                        }

                    };
                    ApiRequest requestHandler = new ApiRequest("common.manager.setProjectDoctor", reqParams, callback);
                    requestHandler.send(activity,"URL_PROJECT_330");
                }
            });
        }
    }

}
