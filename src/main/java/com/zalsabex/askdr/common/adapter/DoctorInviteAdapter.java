/*
 * Drives a list of doctor invitations in two sections: invites still awaiting an answer, then a
 * header row, then invites already answered. addInvites sorts incoming beans by status into
 * pendingList and processedList. getCount and getView work out the row layout from the sizes of
 * those two lists, and InviteViewHolder.bind maps each position back to a bean. On a pending row,
 * ignoring sends a request and on success moves the bean into processedList; accepting sends a
 * check request and on success opens the apply-service screen and finishes the activity. Tapping
 * an avatar fetches the doctor's service state to decide which screen to open.
 */
package com.zalsabex.askdr.common.adapter;

import android.graphics.Color;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.contacts.DoctorInviteBean;
import com.zalsabex.askdr.common.bean.user.DoctorInfoForRePay;
import com.zalsabex.askdr.common.bean.user.PtOrderBean;
import com.zalsabex.askdr.common.bean.user.UserInfoBean;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.listener.DefaultImageLoadingListener;
import com.zalsabex.askdr.common.listener.DialogListener;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.util.ChatDbUtils;
import com.zalsabex.askdr.common.util.DialogHelper;
import com.zalsabex.askdr.common.util.ImageOptionsUtils;
import com.zalsabex.askdr.common.util.ImageUrlResolver;
import com.zalsabex.askdr.common.util.ServiceApplyHelper;
import com.zalsabex.askdr.common.widget.SelectableRoundedImageView;
import com.zalsabex.base.utils.DensityUtils;
import com.zalsabex.base.utils.L;
import com.zalsabex.base.utils.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import de.greenrobot.dao.greendb.dao.DeptDB;

import java.util.ArrayList;
import java.util.HashMap;

public class DoctorInviteAdapter extends BaseAdapter {

    private BaseActivity activity;

    private LayoutInflater inflater;

    /**
     * Invites whose status is 0; they fill positions 0 to size-1.
     */
    private ArrayList<DoctorInviteBean> pendingList = new ArrayList<DoctorInviteBean>();

    /**
     * Invites with any non-zero status; they follow the header row that sits right after the
     * pending section.
     */
    private ArrayList<DoctorInviteBean> processedList = new ArrayList<DoctorInviteBean>();

    /**
     * One builder reused for every row's doctor text, so each buildInviteText call overwrites what
     * the previous call produced.
     */
    private final SpannableStringBuilder titleBuilder = new SpannableStringBuilder();

    /**
     * Passed to ImageUrlResolver when building avatar URLs; the profile lookup and the invite
     * requests take their tokens from other sources instead.
     */
    private String token;

    public DoctorInviteAdapter(BaseActivity activity, String token) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        displayOptions = ImageOptionsUtils.createDisplayOptions(R.drawable.ic_default_doctor);
        this.token = token;
    }

    /**
     * Merges a new batch into the two lists and refreshes the list. The incoming list is modified
     * in place: removeAll drops any bean already held in either list, matched through
     * DoctorInviteBean.equals, so re-sending known invites adds nothing. Duplicates inside the
     * same batch are not checked against each other, so each copy is added.
     */
    public void addInvites(ArrayList<DoctorInviteBean> waitingProcess) {

        waitingProcess.removeAll(pendingList);
        waitingProcess.removeAll(processedList);
        // Status 0 means pending; every other value, including values the status labels do not
        // cover, goes to the processed list.
        for (DoctorInviteBean tempBean : waitingProcess) {
            if (tempBean.getInviteStatus() != 0) {
                processedList.add(tempBean);
            } else {
                pendingList.add(tempBean);
            }
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // With no invites a single row shows the empty state. Otherwise one extra row is the
        // header between the sections, and it is counted even when processedList is empty. For 2
        // pending and 3 processed invites the count is 6, with the header at position 2.
        return (pendingList.size() + processedList.size() == 0) ? 1
                : pendingList.size() + 1 + processedList.size();
    }

    /**
     * Returns the position itself, not a bean; bind resolves rows through the lists.
     */
    @Override
    public Object getItem(int index) {
        return index;
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    private ImageLoadingListener imageLoadListener = new DefaultImageLoadingListener();

    /**
     * Built in the constructor with the default doctor drawable and used for every avatar load.
     */
    private DisplayImageOptions displayOptions;

    /**
     * Every row kind shares one layout, and the holder switches its sections between visible and
     * gone, so any recycled view can serve any position.
     */
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        InviteViewHolder inviteViewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_dr_apply_chat_group, null);
            inviteViewHolder = new InviteViewHolder(convertView);
            convertView.setTag(inviteViewHolder);
        } else {
            inviteViewHolder = (InviteViewHolder) convertView.getTag();
        }
        // Uses the same emptiness test as getCount, so the single row reported in that case is
        // always the empty-state row.
        if ((pendingList.size() + processedList.size() == 0)) {
            inviteViewHolder.showEmptyState();
        } else {
            inviteViewHolder.bind(position);
        }
        return convertView;
    }

    /**
     * Caches the views of one inflated row and binds them, reading the adapter's lists, builder,
     * token and display options directly.
     */
    class InviteViewHolder {

        TextView titleText;

        TextView timeAndMoneyText;

        LinearLayout topLayout;

        LinearLayout headLayout;

        SelectableRoundedImageView avatarView;

        TextView infoText;

        TextView infoDetailText;

        Button acceptButton;

        Button deleteButton;

        LinearLayout titleLayout;

        LinearLayout bottomLayout;

        @SuppressWarnings("deprecation")
        public InviteViewHolder(View view) {
            topLayout = (LinearLayout) view.findViewById(R.id.ll_top);
            headLayout = (LinearLayout) view.findViewById(R.id.rl_head);
            avatarView = (SelectableRoundedImageView) view.findViewById(R.id.ivHead);
            infoText = (TextView) view.findViewById(R.id.tv_dr_info);
            infoDetailText = (TextView) view.findViewById(R.id.tv_dr_info_detail);
            timeAndMoneyText = (TextView) view.findViewById(R.id.tv_time_and_money);
            acceptButton = (Button) view.findViewById(R.id.btn_accept);
            deleteButton = (Button) view.findViewById(R.id.btn_delete);
            titleLayout = (LinearLayout) view.findViewById(R.id.ll_title);
            titleText = (TextView) view.findViewById(R.id.tv_title);
            bottomLayout = (LinearLayout) view.findViewById(R.id.ll_btm);

        }

        /**
         * Shows only the bottom section and pushes it down with a top padding based on a third of
         * the screen height, so the empty-state content sits lower on the screen.
         */
        public void showEmptyState() {
            topLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            // All three padding values pass through DensityUtils.px2dp before use; the bottom
            // padding is 0.
            bottomLayout.setPadding((int) DensityUtils.px2dp(activity, 12.0F),
                    (int) DensityUtils.px2dp(activity, dm.heightPixels) / 3, (int) DensityUtils.px2dp(activity, 12.0F), 0);
        }

        /**
         * Splits position into three ranges: below pendingList.size() is a pending invite, exactly
         * pendingList.size() is the header, and above it is a processed invite. Each branch sets
         * the visibility of the title and top sections itself, because the row may have been
         * recycled from another range.
         */
        public void bind(int position) {

            topLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);
            if (position < pendingList.size()) {
                final DoctorInviteBean waitingBean = pendingList.get(position);
                titleLayout.setVisibility(View.GONE);
                topLayout.setVisibility(View.VISIBLE);
                timeAndMoneyText.setText("你好，希望为你提供服务");
                timeAndMoneyText.setTextColor(activity.getResources().getColor(
                        R.color.main_text_dark_9d9d9d));
                infoText.setText(buildInviteText(waitingBean));
                infoDetailText.setVisibility(View.GONE);
                bindActionButtons(waitingBean);
                // Stays empty when the bean or its doctor is missing or has no avatar; only a
                // non-empty value is turned into a full URL with the token.
                String avatar = "";
                if (waitingBean != null) {
                    UserInfoBean udb = waitingBean.getDoctorDto();
                    if (udb != null) {
                        avatar = udb.getAvatar();
                    }
                }
                if (!StringUtils.isEmpty(avatar)) {
                    avatar = ImageUrlResolver.resolveImageUrlWithToken(activity, avatar, token);
                }

                ImageLoader.getInstance().displayImage(avatar, avatarView, displayOptions);
                // The listener is replaced on every bind, so a recycled avatar always opens the
                // current row's doctor. It re-checks the bean and the doctor and does nothing
                // without a doctor id.
                avatarView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (waitingBean != null) {
                            UserInfoBean udb = waitingBean.getDoctorDto();
                            if (udb != null) {
                                String id = udb.getFkUserInfoTid();
                                if (!StringUtils.isEmpty(id)) {
                                    openDoctorProfile(id);
                                }
                            }
                        }
                    }
                });
            } else if (position == pendingList.size()) {
                // Header row: only the title section shows.
                titleLayout.setVisibility(View.VISIBLE);
                topLayout.setVisibility(View.GONE);
            } else {
                // Skips the pending rows and the header: with 2 pending invites, position 4 maps
                // to processedList index 1.
                final DoctorInviteBean processedBean = processedList.get(position - (pendingList.size() + 1));
                titleLayout.setVisibility(View.GONE);
                topLayout.setVisibility(View.VISIBLE);
                infoText.setText(buildInviteText(processedBean));
                timeAndMoneyText.setText("你好，希望为你提供服务");
                timeAndMoneyText.setTextColor(activity.getResources().getColor(
                        R.color.main_text_dark_9d9d9d));
                String avatar = "";
                if (processedBean != null) {
                    UserInfoBean udb = processedBean.getDoctorDto();
                    if (udb != null) {
                        avatar = udb.getAvatar();
                    }
                }
                if (!StringUtils.isEmpty(avatar)) {
                    avatar = ImageUrlResolver.resolveImageUrlWithToken(activity, avatar, token);
                }

                ImageLoader.getInstance().displayImage(avatar, avatarView, displayOptions);
                avatarView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        if (processedBean != null) {
                            UserInfoBean udb = processedBean.getDoctorDto();
                            if (udb != null) {
                                String id = udb.getFkUserInfoTid();
                                if (!StringUtils.isEmpty(id)) {
                                    openDoctorProfile(id);
                                }
                            }
                        }
                    }
                });

                // Only statuses 1, 2 and 3 set a label. Any other value leaves the buttons as the
                // recycled view last had them, because this branch never calls bindActionButtons.
                switch (processedBean.getInviteStatus()) {
                    case 1:
                        setStatusButton("已同意");
                        break;
                    case 2:
                        setStatusButton("已忽略");
                        break;
                    case 3:
                        setStatusButton("已失效");
                        break;
                }
            }
        }
        
        /**
         * Looks up the doctor before navigating. Both callbacks dismiss the loading dialog opened
         * here. A response whose code is not "0000", or that has no data, only dismisses it.
         */
        private void openDoctorProfile(final String id) {
            activity.showLoadingDialog();
            BaseRequest<DoctorInfoForRePay> requestCallBack =
                    new BaseRequest<DoctorInfoForRePay>(activity) {

                @Override
                public void onSuccess(ResultBaseBean<DoctorInfoForRePay> result) {
                    activity.dismissLoadingDialog();
                    if (result != null && result.getCode().toString().trim().equals("0000")) {
                        DoctorInfoForRePay doctorBean = result.getData();
                        if (doctorBean != null) {
                            // Service state 0 or 1 opens the product choice screen for the doctor;
                            // any other value opens the doctor detail screen.
                            int serviceState = doctorBean.getServiceState();
                            if (serviceState == 0 || serviceState == 1) {
                                ActivityNavigator.openChooseProduct335(activity, id);
                            } else {
                                ActivityNavigator.openDoctorDetail(activity, id);
                            }
                        }
                    }

                }

                @Override
                public void onFaild(String errCode, String errDesc) {
                    activity.dismissLoadingDialog();
                }

            };
            requestCallBack.isListData();
            HashMap<String, String> reqParms = new HashMap<String, String>();
            // This request uses the activity's token, not the adapter's token field.
            reqParms.put("token", activity.getToken());
            reqParms.put("fkUserInfoTid", id);
            ApiRequest requestHandler =
                    new ApiRequest("ucenter.doctor.patientsFindDoctor", reqParms,
                            requestCallBack);
            requestHandler.send(activity);
        }

        /**
         * Builds "name hospital | department". The hospital and department part is drawn grey at
         * 12dp. The builder is shared and cleared on each call, so the returned object is only
         * valid until the next row binds. Callers therefore pass it straight to setText.
         * An invite without getDoctorDto gives empty text.
         */
        private SpannableStringBuilder buildInviteText(DoctorInviteBean doctorInviteBean) {
            titleBuilder.clear();
            if (doctorInviteBean.getDoctorDto() == null) {
                return titleBuilder;
            }
            if (!StringUtils.isEmpty(doctorInviteBean.getDoctorDto().getDisplayName())) {
                titleBuilder.append(doctorInviteBean.getDoctorDto().getDisplayName()).append(" ");
            }
            // Everything from start to the end gets styled, while the name and its trailing space
            // keep the TextView's own look. With the name "Li", start is 3.
            int start = titleBuilder.length();
            if (!StringUtils.isEmpty(doctorInviteBean.getDoctorDto().getHospital())) {
                titleBuilder.append(doctorInviteBean.getDoctorDto().getHospital());
            }
            // titleBuilder is a final field that is never null, so the separator is always
            // appended, even when hospital and department are both empty.
            if (titleBuilder != null) {
                titleBuilder.append(" | ");
            }
            if (!StringUtils.isEmpty(doctorInviteBean.getDoctorDto().getDepartName())) {
                titleBuilder.append(doctorInviteBean.getDoctorDto().getDepartName());
            } else if (!StringUtils.isEmpty(doctorInviteBean.getDoctorDto().getFkDeptTid())) {
                // When there is no department name, the department is looked up by its tid in the
                // local chat database.
                DeptDB deptDB =
                        ChatDbUtils.getDeptByTid(activity, doctorInviteBean.getDoctorDto()
                                .getFkDeptTid());
                titleBuilder.append(deptDB.getDepartment_name());
            }
            // Both spans cover the same range: a grey colour, and a size of 12 where true means
            // density-independent pixels.
            titleBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#9d9d9d")), start,
                    titleBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            titleBuilder.setSpan(new AbsoluteSizeSpan(12, true), start, titleBuilder.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return titleBuilder;
        }

        /**
         * Turns a row into a read-only status. The delete button shows the label with its click
         * handler removed. The accept button is hidden, but because it is INVISIBLE it still takes
         * up its space.
         */
        private void setStatusButton(String txt) {
            setBackgroundCompat(acceptButton, R.drawable.btn_bg_white_circle_selector);
            deleteButton.setText(txt);
            deleteButton.setOnClickListener(null);
            deleteButton.setVisibility(View.VISIBLE);
            acceptButton.setVisibility(View.INVISIBLE);
            deleteButton.setTextColor(activity.getResources().getColor(
                    R.color.main_text_dark_9d9d9d));
        }

        /**
         * Restores the accept button's text, visibility, colour, blue background and click
         * handler, which a recycled row may have had changed by setStatusButton, and gives the
         * delete button its text, visibility and handler. Each handler captures this row's bean.
         */
        private void bindActionButtons(final DoctorInviteBean waitingBean) {

            acceptButton.setText("同  意");
            acceptButton.setVisibility(View.VISIBLE);
            acceptButton.setTextColor(activity.getResources().getColor(
                    R.color.text_white_normal_fffdfa));
            setBackgroundCompat(acceptButton, R.drawable.btn_bg_blue_circle_selector);
            acceptButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    acceptInvite(waitingBean);
                }
            });

            deleteButton.setText("忽 略");
            deleteButton.setVisibility(View.VISIBLE);
            deleteButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ignoreInvite(waitingBean);
                }
            });

        }

        /**
         * setBackground exists from API 16; older versions use the deprecated
         * setBackgroundDrawable with the same drawable.
         */
        @SuppressWarnings("deprecation")
        private void setBackgroundCompat(View view, int id) {

            if (Build.VERSION.SDK_INT >= 16) {
                view.setBackground(activity.getResources().getDrawable(id));
            } else {
                view.setBackgroundDrawable(activity.getResources().getDrawable(id));
            }

        }
    }

    /**
     * Reports the invite as ignored to the server. The status is sent as "2", the same value
     * stored locally on success, so the row then shows the matching processed label.
     */
    private void ignoreInvite(final DoctorInviteBean waitingBean) {
        HashMap<String, String> reqParams = new HashMap<String, String>();
        reqParams.put("token", ServiceApplyHelper.getToken());
        reqParams.put("fkDoctorInviteTid", waitingBean.getDoctorInviteTid());
        reqParams.put("inviteType", "0");
        reqParams.put("inviteStatus", "2");

        BaseRequest<DoctorInviteBean> requestCallBack = new BaseRequest<DoctorInviteBean>(activity) {

            @Override
            public void onSuccess(ResultBaseBean<DoctorInviteBean> result) {
                // On success the bean leaves the pending section and is appended to the end of the
                // processed section. A failure only logs, and the row stays pending.
                pendingList.remove(waitingBean);
                waitingBean.setInviteStatus(2);
                processedList.add(waitingBean);
                notifyDataSetChanged();
            }

            @Override
            public void onFaild(String errCode, String errDesc) {
                L.e(errCode);
                L.e(errDesc);
            }
        };

        ApiRequest requestHandler =
                new ApiRequest("order.order.doctorInvitation", reqParams,
                        requestCallBack);
        requestHandler.send(activity);
    }

    /**
     * Checks with the server, keyed on the inviting doctor, whether a service application can
     * start. The lists are not changed: on success the user leaves this screen, and on failure a
     * dialog explains why.
     */
    private void acceptInvite(final DoctorInviteBean waitingBean) {
        HashMap<String, String> reqParams = new HashMap<String, String>();
        reqParams.put("token", ServiceApplyHelper.getToken());
        reqParams.put("fkDoctorTid", waitingBean.getFkInviterTid());
        
        BaseRequest<PtOrderBean> requestCallBack = new BaseRequest<PtOrderBean>(activity) {

            @Override
            public void onSuccess(ResultBaseBean<PtOrderBean> result) {
                // A non-empty common project tid selects the variant that carries the project.
                // Both variants pass the inviter tid, the project type and 0.
                if(!StringUtils.isEmpty(waitingBean.getFkCommonProjectTid())){
                    ActivityNavigator.openPtApplyServiceWithProject(activity, waitingBean.getFkInviterTid(),
                            waitingBean.getProjectType(), 0, waitingBean.getFkCommonProjectTid());
                }else{
                    ActivityNavigator.openPtApplyService(activity, waitingBean.getFkInviterTid(),
                            waitingBean.getProjectType(), 0);
                }
                // Finishes the hosting activity after launching the next screen, so pressing back
                // does not return to the invite list.
                activity.finish();
            }

            @Override
            public void onFaild(String errCode, String errDesc) {
                String title="温馨提示";
                // Two specific error codes replace the default title with a duplicate-submission
                // title; the message is always the server's errDesc.
                if("2509".equals(errCode)||"2502".equals(errCode)){
                    title="不能重复提交服务申请";
                }
                DialogHelper.showNamedButtonsDialog(activity,
                        title, errDesc, false,
                        "取消", true, "查看", new DialogListener() {

                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onConfirm() {
                                // Only the confirm button acts, opening the user's orders for
                                // result; the cancel and close callbacks do nothing here.
                                ActivityNavigator.openPtMyOrderForResult(activity);

                            }

                            @Override
                            public void onClose() {
                            }

                        }).show();
                
                
            }
        };
        ApiRequest requestHandler =
                new ApiRequest("order.order.checkDept",
                        reqParams,requestCallBack);
        requestHandler.send(activity);
    }
}
