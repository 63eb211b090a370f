/*
 * Backs a list of phone-book contacts, drawing each row with a letter section header and either an
 * invite link or an add-colleague icon. getView binds a Contact by position and wires two click
 * paths. The icon goes through checkDoctorAndInvite, which looks the phone up on the server, gates
 * on canInvite, and either opens the colleague's detail page or offers an SMS invite through
 * inviteBySms. The invite text asks for confirmation and calls inviteDoctor, which on success runs
 * syncAddressBook. syncAddressBook keeps two rows in the local status table, a LOADING/UNLOADING
 * flag and a per-user last-sync time, so a request goes out only while the flag reads UNLOADING.
 */
package com.zalsabex.askdr.common.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.activity.main.MainActivity;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.base.BaseApplication;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.contacts.Contact;
import com.zalsabex.askdr.common.bean.contacts.DoctorBean;
import com.zalsabex.askdr.common.bean.init.SyncAddressBookBean;
import com.zalsabex.askdr.common.bean.user.FriendInfoBean;
import com.zalsabex.askdr.common.bean.user.LoginInfoBean;
import com.zalsabex.askdr.common.bean.user.UserInfoBean;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.listener.DialogListener;
import com.zalsabex.askdr.common.service.CommService;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.util.ChatDbUtils;
import com.zalsabex.askdr.common.util.DialogHelper;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;

import de.greenrobot.dao.greendb.base.StatusDBOperator;
import de.greenrobot.dao.greendb.dao.StatusDB;
import de.greenrobot.dao.greendb.dao.StatusDBDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 通讯录联系人列表
 */
public class ContactImportAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    BaseActivity activity;
    /**
     * Looked up only by getItem, with the key at the same position in sectionKeys; getView never
     * reads it.
     */
    private Map<String, String> nameToPhoneMap = new HashMap<String, String>();
    /**
     * Its length alone sets getCount, so contacts must hold at least that many entries or
     * contacts.get in getView throws for the extra positions.
     */
    private String[] sectionKeys;
    private View.OnClickListener itemClickListener;
    /**
     * This and authDialog are built on first need in canInvite and then kept, so repeated taps
     * reshow one dialog instead of stacking new ones.
     */
    private Dialog auditDialog;
    private Dialog authDialog;
    /**
     * Replaced by a freshly built dialog on every lookup in checkDoctorAndInvite that finds a user
     * whose role is not 1.
     */
    public Dialog inviteDialog;
    /**
     * Row data indexed by list position; the entry before each row is also read to decide whether
     * that row starts a new section.
     */
    private ArrayList<Contact> contacts;

    public ContactImportAdapter(BaseActivity context, String[] sectionKeys,
                                Map<String, String> map, ArrayList<Contact> contacts,
                                View.OnClickListener itemClickListener) {
        inflater = LayoutInflater.from(context);
        this.activity = context;
        this.itemClickListener = itemClickListener;
        this.sectionKeys = sectionKeys;
        this.nameToPhoneMap = map;
        this.contacts = contacts;
    }

    @Override
    public int getCount() {
        // A null key array gives an empty list, so getView is never called.
        return sectionKeys == null ? 0 : sectionKeys.length;
    }

    @Override
    public Object getItem(int position) {
        return sectionKeys != null ? nameToPhoneMap.get(sectionKeys[position]) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Rows are inflated once and then recycled; the ViewHolder kept in the tag avoids repeated
        // findViewById calls, which means every view state set below carries over to the next
        // position that reuses the row unless it is set again.
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.item_directory_import, null);
            holder = new ViewHolder();
            holder.firstCharHint = (TextView) convertView.findViewById(R.id.text_first_char_hint);
            holder.nameText = (TextView) convertView
                    .findViewById(R.id.cbName);
            holder.phoneLayout = (LinearLayout) convertView
                    .findViewById(R.id.llPhoneNo);
            holder.divider = convertView.findViewById(R.id.vLine);
            holder.inviteText = (TextView) convertView
                    .findViewById(R.id.tvInvitation);
            holder.addFriendIcon = (ImageView) convertView.findViewById(R.id.ivAddFriend);
            holder.phoneText = (TextView) convertView.findViewById(R.id.tvPhone);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Contact contact = contacts.get(position);
        if (null != contact) {
            String currentItem = contact.getPinyin();
            if (null == currentItem) {
                currentItem = "";
            }
            String phone = null;
            String name = contact.getName();
            phone = contact.getPhone();
            if (!StringUtils.isEmpty(name)) {
                // A name beginning with "." gets the add-colleague icon instead of the invite
                // text, and every dot is removed before display, e.g. ".Li.Ming" shows as
                // "LiMing".
                if (name.startsWith(".")) {
                    name = name.replace(".", "");
                    holder.inviteText.setVisibility(View.GONE);
                    holder.addFriendIcon.setVisibility(View.VISIBLE);
                    holder.addFriendIcon.setBackgroundResource(R.drawable.ic_add_friend);
                } else {
                    holder.addFriendIcon.setVisibility(View.GONE);
                    holder.inviteText.setVisibility(View.VISIBLE);
                }
                holder.nameText.setText(name);
            }
            holder.phoneText.setText(contact.getPhone());
            // A space stands for "no previous row", so at position 0 any pinyin that doesn't
            // itself start with a space counts as a new section.
            char previewFirstChar = ' ';
            int preItemPosition = position - 1;
            if (preItemPosition >= 0) {
                final Contact preContact = contacts.get(preItemPosition);
                if (null != preContact) {
                    String privItem = preContact.getPinyin();
                    if (null == privItem) {
                        privItem = "";
                    }
                    previewFirstChar = (privItem.length() > 0 ? privItem.charAt(0) : ' ');
                }
            }
            // Copied into finals so the anonymous listeners can capture them; both actions send
            // the fixed country code "86".
            final String finalPhone = phone;
            holder.addFriendIcon.setTag(position);
            holder.addFriendIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkDoctorAndInvite(finalPhone, "86");
                }
            });
            // This is the dot-stripped name when the name was non-empty, otherwise the raw name,
            // and it is used in both the dialog text and the invite request.
            final String displayName = name;
            holder.inviteText.setTag(position);
            holder.inviteText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The invite is sent only from onConfirm; cancel and close do nothing, so
                    // dismissing the dialog sends no request.
                    DialogHelper.showReplyDialog(activity, "温馨提示", "确认邀请" + displayName + "加入易问医?",
                            false, "取消", true, "确认邀请",
                            new DialogListener() {
                                @Override
                                public void onCancel() {

                                }

                                @Override
                                public void onConfirm() {
                                    inviteDoctor(displayName, finalPhone, "86");
                                }

                                @Override
                                public void onClose() {

                                }
                            }
                    ).show();
                }
            });
            // An empty pinyin skips this block, leaving header and divider visibility exactly as
            // the recycled row last had them.
            if (!StringUtils.isEmpty(currentItem)) {
                char currentFirstChar = currentItem.charAt(0);
                // A header appears only where the first pinyin character changes, e.g. previous
                // "li" and current "liu" share 'l' and fall to the else branch, while previous
                // "li" and current "ma" differ and show "M".
                if (currentFirstChar != previewFirstChar) {
                    holder.divider.setVisibility(View.VISIBLE);
                    // For a letter both branches do the same thing: show the uppercase letter and
                    // hide the divider, whatever the position.
                    if (isLetter(currentFirstChar)) {
                        if (position != 0) {
                            holder.firstCharHint.setVisibility(View.VISIBLE);
                            holder.divider.setVisibility(View.GONE);
                        } else {
                            holder.firstCharHint.setVisibility(View.VISIBLE);
                            holder.divider.setVisibility(View.GONE);
                        }
                        holder.firstCharHint.setText(String.valueOf(currentFirstChar).toUpperCase());
                    } else {
                        holder.firstCharHint.setVisibility(View.VISIBLE);
                        // Two non-letter starts in a row give "#" when the previous pinyin began
                        // with "." and "+" otherwise, e.g. position 0 with pinyin "1ab" compares
                        // against the space and shows "+".
                        if (!isLetter(previewFirstChar)) {
                            if ((""+previewFirstChar).equals(".")) {
                                holder.firstCharHint.setText("#");
                            } else {
                                holder.firstCharHint.setText("+");
                            }
                            holder.divider.setVisibility(View.GONE);
                        } else {
                            // The first non-letter after a lettered row is labelled "#", and its
                            // divider stays visible from the earlier assignment.
                            holder.firstCharHint.setText("#");
                        }
                    }
                } else {
                    // Same first character as the row before: no header, only the divider between
                    // the two rows.
                    holder.divider.setVisibility(View.VISIBLE);
                    holder.firstCharHint.setVisibility(View.GONE);
                }
            }
        }

        return convertView;
    }

    public final class ViewHolder {
        public TextView firstCharHint;
        public TextView nameText;
        private LinearLayout phoneLayout;
        private TextView inviteText;
        private TextView phoneText;
        private ImageView addFriendIcon;
        private View divider;
    }

    /***
     * 判断是否是字母
     */
    public boolean isLetter(char item) {
        boolean isNum = false;
        if (!(""+item).equals(".")) {
            Pattern pattern = Pattern.compile("^[A-Za-z]+$");
            Matcher isNums = pattern.matcher(String.valueOf(item));
            if (isNums.matches()) {
                isNum = true;
            }
        }
        return isNum;
    }

    /**
     * Queries the server for the user behind this phone number; the network result, not the
     * contact list, decides whether to open a profile or offer an SMS invite.
     */
    private void checkDoctorAndInvite(final String phone, final String codeTmp) {
        BaseRequest<FriendInfoBean> callback = new BaseRequest<FriendInfoBean>(
                activity) {
            @Override
            public void onSuccess(ResultBaseBean<FriendInfoBean> result) {
                // Only code "0000" is acted on; any other code on the success path is dropped
                // without a message, while onFaild shows the server's text.
                if (result != null && result.getCode().toString().trim().equals("0000")) {
                    FriendInfoBean data = result.getData();
                    new DoctorBean();
                    if (null == data) {
                        return;
                    }
                    // canInvite may itself show an authentication or audit dialog and return
                    // false, in which case nothing further happens for this tap.
                    if (canInvite()) {
                        //是否是医生
                        if (data.getUserRole() == 1) {
                            ActivityNavigator.openDrDetailedInfo(activity, 1, data, "");
                        } else {
                            inviteDialog = DialogHelper.showReplyDialog(activity, "温馨提示", "  这位医生还不在易问医上哦，邀请他以前来用吧",
                                    false, "取消", true, "马上确认邀请",
                                    new DialogListener() {
                                        @Override
                                        public void onCancel() {

                                        }

                                        @Override
                                        public void onConfirm() {
                                            // The SMS invite is sent only after this second
                                            // confirmation, using the same phone and country code
                                            // as the lookup.
                                            inviteBySms(phone, codeTmp);
                                        }

                                        @Override
                                        public void onClose() {

                                        }
                                    }
                            );
                            inviteDialog.show();
                        }
                    }
                }
            }

            @Override
            public void onFaild(String code, String info) {
                T.showShort(activity, info);
            }
        };
        // The token comes from the hosting activity, so the lookup runs under the signed-in
        // account.
        HashMap<String, String> reqParms = new HashMap<String, String>();
        reqParms.put("token", activity.getToken());
        reqParms.put("countryCode", codeTmp);
        reqParms.put("doctorPhone", phone);
        new ApiRequest("ucenter.doctor.doctorFindColleagueDetail", reqParms,
                callback).send(activity);
    }

    /**
     * Calls the same endpoint as inviteDoctor but without displayName, and on success restarts the
     * main screen instead of syncing the address book.
     */
    private void inviteBySms(final String phone, final String codeTmp) {
        BaseRequest<FriendInfoBean> callback = new BaseRequest<FriendInfoBean>(
                activity) {
            @Override
            public void onSuccess(ResultBaseBean<FriendInfoBean> result) {
                if (result != null && result.getCode().toString().trim().equals("0000")) {
                    Intent intent = new Intent(activity, MainActivity.class);
                    // NEW_TASK together with CLEAR_TASK discards the current back stack, so
                    // MainActivity becomes the only screen; the toast is shown through the old
                    // activity's context.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    activity.startActivity(intent);
                    T.showShort(activity, "发送短信成功");
                }
            }

            @Override
            public void onFaild(String code, String info) {
                T.showShort(activity, info);
            }
        };
        HashMap<String, String> reqParms = new HashMap<String, String>();
        reqParms.put("token", activity.getToken());
        reqParms.put("countryCode", codeTmp);
        reqParms.put("doctorPhone", phone);
        new ApiRequest("ucenter.addressBookList.doctorInviteDoctor", reqParms,
                callback).send(activity);
    }

    /**
     * Shows a loading dialog for the whole request; both callbacks dismiss it, so it never stays
     * up after a reply or a failure.
     */
    private void inviteDoctor(final String displayName, final String phoneNo, final String countryCode) {
        activity.showLoadingDialog();
        BaseRequest<String> callback = new BaseRequest<String>(
                activity) {
            @Override
            public void onSuccess(ResultBaseBean<String> result) {
                activity.dismissLoadingDialog();
                // This toast is shown on every success callback, before the result code is
                // checked, so it appears even when the code is not "0000".
                T.showShort(activity, "邀请已发出");
                if (result != null && result.getCode().toString().trim().equals("0000")) {
                    // Only a "0000" reply refreshes the local address book, and that sync finishes
                    // the activity once its data is stored.
                    syncAddressBook(activity.getToken(), BaseApplication.getInstance(), activity, "BROAD_CASE_UPDATE_WORKMATE_LIST");
                }
            }

            @Override
            public void onFaild(String code, String info) {
                activity.dismissLoadingDialog();
                T.showShort(activity, info);
            }
        };
        HashMap<String, String> reqParms = new HashMap<String, String>();
        reqParms.put("token", activity.getToken());
        reqParms.put("doctorPhone", phoneNo);
        reqParms.put("countryCode", countryCode);
        reqParms.put("displayName", displayName);

        new ApiRequest("ucenter.addressBookList.doctorInviteDoctor", reqParms,
                callback).send(activity);
    }

    /***
     * 判断是否可以加好友
     */
    public boolean canInvite() {
        boolean isCan = true;
        if (activity.isDoctor()) {
            // A doctor who is not logged in is refused with no dialog shown.
            if (!activity.isLogin()) {
                isCan = false;
            } else {
                UserInfoBean userInfo = activity.loginInfoBean.getUserInfo();
                if (null != userInfo) {
                    int isPass = userInfo.getIsPass();
                    // Status 0 or 2 both count as not authenticated and get the dialog that leads
                    // to the authentication screen.
                    if (isPass == 0 || isPass == 2) {
                        isCan = false;
                        if (authDialog == null) {
                            authDialog = DialogHelper.showReplyDialog(activity, "温馨提示",
                                    "您需要认证通过后，才可以添加同事", false, "取消", true, "去认证",
                                    new DialogListener() {
                                        @Override
                                        public void onCancel() {

                                        }

                                        @Override
                                        public void onConfirm() {
                                            // Opens authentication with request code 606, so the
                                            // result returns to this activity's onActivityResult.
                                            ActivityNavigator.openDoctorAuthForResult(activity, 606);
                                        }

                                        @Override
                                        public void onClose() {

                                        }
                                    }
                            );
                        }
                        // The dialog is reshown only when it is not already on screen, so fast
                        // repeated taps don't call show twice.
                        if (null != authDialog && !authDialog.isShowing()) {
                            authDialog.show();
                        }
                    } else if (isPass == 1) {//审核中
                        // Status 1 shows an OK-only notice; the message holds a <br/> tag, so it
                        // relies on DialogHelper rendering HTML.
                        isCan = false;
                        if (auditDialog == null) {
                            auditDialog = DialogHelper.showNamedButtonsDialog(activity, "温馨提示",
                                    "您需要认证通过后，才可以添加同事。<br/> 请耐心等待审核结果", false, "", false, "确定", (DialogListener) null);
                        }
                        if (null != auditDialog && !auditDialog.isShowing()) {
                            auditDialog.show();
                        }
                    }
                }
            }

        }
        // Any other status value, e.g. 3, falls through with isCan still true.
        return isCan;
    }

    /**
     * Fetches address-book changes since the stored sync time and writes them locally through
     * CommService; broadAction names the broadcast sent when the data is stored.
     */
    public void syncAddressBook(final String token, final BaseApplication application, final Activity contex,
                                final String broadAction) {
        // With no login info the user id stays empty, so the time key becomes
        // "STATUS_TYPE_SYNC_ADDRESS_TIME" with no suffix.
        String userIDTmp = "";
        LoginInfoBean loginInfoBean = application.getLoginInfoBean();
        if (null != loginInfoBean) {
            UserInfoBean userInfoBean = loginInfoBean.getUserInfo();
            if (null != userInfoBean) {
                userIDTmp = userInfoBean.getTid();
            }
        }
        final String userID = userIDTmp;
        BaseRequest<SyncAddressBookBean> callback = new BaseRequest<SyncAddressBookBean>(
                contex) {
            @Override
            public void onSuccess(
                    ResultBaseBean<SyncAddressBookBean> result) {
                // Dismisses the loading dialog on the adapter's activity, not on the contex
                // argument, even when the two differ.
                activity.dismissLoadingDialog();
                StatusDBDao statusDao = BaseApplication.getDaoSession(contex).getStatusDBDao();
                StatusDBOperator statusDBOperator = new StatusDBOperator(statusDao, BaseApplication.getDaoSession(contex));
                if (null != result) {
                    Long systemTime = result.getSystemTime();
                    boolean isSuccess = true;
                    SyncAddressBookBean info = result.getData();
                    // A null payload or a null CommService leaves isSuccess true, so the sync time
                    // still advances and the broadcast still goes out.
                    if (null != info) {
                        CommService commService = null;
                        // Any exception from the CommService updates marks the sync as failed. The
                        // sync time, the broadcast and finish() are then skipped.
                        try {
                            commService = application.getCommService();
                            if (null != commService) {
                                commService.saveAddressBookList(info, userID);
                                commService.initCommonTagData(info.getT_common_tag(), userID);
                                commService.savePatientIll(info, userID);
                                commService.saveUserGroups(info, userID);
                                commService.saveUserGroupMembers(info, userID);
                                commService.saveUserInfos(info, userID);
                                commService.saveProjects(info, userID);
                            }
                        } catch (Exception e) {
                            isSuccess = false;
                        }

                    }
                    // The flag is reset before isSuccess is checked, so a failed store still lets
                    // a later call start a new sync.
                    statusDBOperator.updateStatusByType("STATUS_TYPE_SYNC_ADDRESS_SQL_STATE", "UNLOADING");
                    Intent intentPatient = new Intent(broadAction);
                    if (isSuccess) {
                        //更新sync address book update_time
                        statusDBOperator.updateStatusByType("STATUS_TYPE_SYNC_ADDRESS_TIME" + userID, String.valueOf(systemTime));
                        intentPatient.putExtra("INTENT_DATA", -1);
                        contex.sendBroadcast(intentPatient);
                        // Finishes the adapter's activity after the broadcast, which closes the
                        // contact screen once the sync succeeds.
                        activity.finish();
                    }
                }
            }

            @Override
            public void onFaild(String code, String info) {
                //失败
                activity.dismissLoadingDialog();
                // On a network or server failure the flag goes back to UNLOADING; otherwise it
                // would stay LOADING and block every later sync.
                new StatusDBOperator(BaseApplication.getDaoSession(contex).getStatusDBDao(), BaseApplication.getDaoSession(contex))
                        .updateStatusByType("STATUS_TYPE_SYNC_ADDRESS_SQL_STATE", "UNLOADING");
            }
        };

        // Defaults to "0" when no time is stored for this user, which asks the server for the full
        // book.
        String updateTimeValue = "0";
        StatusDBDao statusDBDao = BaseApplication.getDaoSession(contex).getStatusDBDao();
        StatusDBOperator statusDBOperator = new StatusDBOperator(statusDBDao, BaseApplication.getDaoSession(contex));
        StatusDB statusDBItem = statusDBOperator.getItemByField(StatusDBDao.Properties.Type.eq("STATUS_TYPE_SYNC_ADDRESS_TIME" + userID));
        if (null != statusDBItem) {
            String status = statusDBItem.getStatus();
            if (!StringUtils.isEmpty(status)) {
                updateTimeValue = status;
            }
        }

        // A missing or empty state row counts as UNLOADING, so the first sync on a fresh database
        // is allowed.
        String isUpdating = "UNLOADING";
        StatusDB statusDBUpdate = ChatDbUtils.getStatusByCondition(contex, StatusDBDao.Properties.Type.eq("STATUS_TYPE_SYNC_ADDRESS_SQL_STATE"));
        if (null != statusDBUpdate) {
            String stateStr = statusDBUpdate.getStatus();
            if (!StringUtils.isEmpty(stateStr)) {
                isUpdating = statusDBUpdate.getStatus();
            }
        }
        // The flag is set to LOADING before sending, so a second call made while this request is
        // in flight sees LOADING and sends nothing.
        if (isUpdating.equals("UNLOADING")) {
            statusDBOperator.updateStatusByType("STATUS_TYPE_SYNC_ADDRESS_SQL_STATE", "LOADING");
            HashMap<String, String> reqParms = new HashMap<String, String>();
            reqParms.put("updateTime", updateTimeValue);
            reqParms.put("token", activity.getToken());
            new ApiRequest("ucenter.addressBookList.dataSyncAddressBookList", reqParms,
                    callback).send(contex, true);
        }
    }
}
