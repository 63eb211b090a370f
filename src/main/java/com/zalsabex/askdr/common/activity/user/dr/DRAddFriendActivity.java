/*
 * Lets a doctor invite colleagues: it shares an invitation link by SMS, WeChat chat, WeChat
 * Moments, QQ or Weibo, and looks up a colleague by country code and phone number. onCreate sends
 * loadShareUrl, which fills inviteUrl for every share button. fillData sends requestShareUrl,
 * which fills shareUrl. findView wires the views and starts loading the avatar used as the share
 * image. Tapping the phone row slides in a search panel; a submitted search must pass
 * checkAuthState, and searchFriend then opens the found doctor's detail screen or offers
 * sendInviteSms.
 */
package com.zalsabex.askdr.common.activity.user.dr;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.AskDrShareBean;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.contacts.DoctorBean;
import com.zalsabex.askdr.common.bean.share.ShareResultBean;
import com.zalsabex.askdr.common.bean.user.FriendInfoBean;
import com.zalsabex.askdr.common.bean.user.UserInfoBean;
import com.zalsabex.askdr.common.share.ShareBean;
import com.zalsabex.askdr.common.share.qq.QqShare;
import com.zalsabex.askdr.common.share.weibo.SinaShareHelper;
import com.zalsabex.askdr.common.share.weixin.WeixinShare;
import com.zalsabex.askdr.common.util.DialogHelper;
import com.zalsabex.askdr.common.util.H5UrlHelper;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.util.ImageUrlResolver;
import com.zalsabex.askdr.common.listener.DialogListener;
import com.zalsabex.base.utils.DensityUtils;
import com.zalsabex.base.utils.KeyBoardUtils;
import com.zalsabex.base.utils.L;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;
import com.zalsabex.base.widget.view.ClearEditText;
import com.zalsabex.base.widget.view.TextChangeListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import de.greenrobot.dao.greendb.dao.CountryRegionsDB;

import java.util.HashMap;

/**
 * [添加同事]
 *
 */
public class DRAddFriendActivity extends BaseActivity implements
        View.OnClickListener, TextChangeListener {
    /** 微信好友 */
    private LinearLayout weChatLayout;
    /** 微信朋友圈 */
    private LinearLayout weChatFriendLayout;
    /** QQ好友 */
    private LinearLayout qqLayout;
    /** 新浪微博 */
    private LinearLayout sinaWeiboLayout;
    /** 手机短信 */
    private LinearLayout shortMessageLayout;
    /** 选择国家 */
    private TextView countryCodeText;
    /** 编辑邀请函 */
    private TextView invitationText;
    /** 手机号码 */
    private TextView phoneText;
    /** 手机通讯录导入 */
    private ImageView phoneBookImage;
    /** 搜索界面 */
    private View searchResultView;
    /** 搜索主界面 */
    private LinearLayout searchContainer;
    /** 国家代码 */
    private TextView countryCodeText2;
    /** 搜索输入 */
    private ClearEditText searchEdit;
    /** 取消 */
    private TextView cancelText;
    /** 显示搜索内容 */
    private LinearLayout searchTextLayout;
    /** 搜索按钮 */
    private ImageButton searchButton;
    /** 搜索文本框显示 */
    private TextView searchShowText;
    /**
     * Country returned by the chooser screen. While it is null, the chooser opens with a fixed
     * default name preselected.
     */
    private CountryRegionsDB selectedCountry;

    /**
     * Pixel height of 44 dp, computed once in onCreate. The shown search panel gets it as a
     * negative top margin, for example 132 px and a margin of -132 on a screen of density 3.
     */
    private int searchOffset;
    /**
     * Main-thread handler used only to post searchViewUpdater, so the margin change runs after the
     * current click has been handled.
     */
    Handler handler = new Handler();
    /**
     * Taken again from searchResultView on each run of searchViewUpdater. Its margins are edited
     * in place and then set back on the view.
     */
    private FrameLayout.LayoutParams searchLayoutParams;
    // 分享
    private ShareBean shareBean = new ShareBean();
    /**
     * Link delivered to requestShareUrl's callback; it is assigned only in that success path.
     */
    private String shareUrl;
    /**
     * Direction flag read by searchViewUpdater: true slides the panel in, false slides it out and
     * hides it.
     */
    private boolean searchVisible = false;

    /**
     * Invitation link from loadShareUrl. Each share branch turns a null into an empty string
     * first, so a share made before the response still goes out, just without a link.
     */
    private String inviteUrl;
    /**
     * Image URL for the QQ and Weibo shares: the token-resolved avatar, or an H5 default when the
     * user has no avatar.
     */
    private String avatarUrl;
    /**
     * Image for the WeChat shares. It stays null until the async avatar load completes, and the
     * WeChat branches skip it while it is null.
     */
    private Bitmap avatarBitmap;

    /**
     * Both dialogs are created lazily on the first blocked search and reused on later blocked
     * searches.
     */
    private Dialog authDialog; // 未认证
    private Dialog authPendingDialog; // 审核中
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // loadShareUrl is sent before the views are wired, so the share buttons can be tapped
        // while it is still in flight; the click handlers cope with a null inviteUrl.
        super.onCreate(savedInstanceState);
        // The layout must be set before findView looks up its views by id.
        this.setContentView(R.layout.activity_dr_add_friend);
        loadShareUrl("0");
        searchOffset = DensityUtils.dp2px(this, 44.0F);
        findView();
        fillData();
    }

    @Override
    protected void findView() {
        setTitle(String.valueOf(getResources().getText(
                R.string.tip_dr_add_colleagues_title)), true);

        // Every search widget is looked up inside this included panel, which stays GONE until
        // showSearch runs.
        searchResultView = findViewById(R.id.vSearchResultView);
        searchContainer = (LinearLayout) searchResultView
                .findViewById(R.id.llSearch);

        countryCodeText2 = (TextView) searchResultView
                .findViewById(R.id.tvChoose2);
        countryCodeText2.setOnClickListener(this);

        searchEdit = (ClearEditText) searchResultView.findViewById(R.id.etSearch);
        searchEdit.addTextChangedListener(searchTextWatcher);
        searchEdit.setOnEditorActionListener(editorActionListener);
        // Refreshes the echo row from the current text the same way searchTextWatcher does, so the
        // row reappears when the user returns to a non-empty field. Returning false lets the
        // EditText still handle the touch itself.
        searchEdit.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                searchEdit.requestFocus();
                String content = searchEdit.getText().toString().trim();
                if (!StringUtils.isEmpty(content)) {
                    searchTextLayout.setVisibility(View.VISIBLE);
                    searchShowText.setText(content);
                } else {
                    searchTextLayout.setVisibility(View.GONE);
                    searchShowText.setText("");
                }
                return false;
            }
        });

        cancelText = (TextView) searchResultView.findViewById(R.id.tvCancel);
        cancelText.setOnClickListener(this);
        searchTextLayout = (LinearLayout) searchResultView
                .findViewById(R.id.llSeachTextShow);
        // Tapping the echo row starts the search, just as the keyboard's search action does.
        searchTextLayout.setOnClickListener(this);
        searchButton = (ImageButton) searchResultView.findViewById(R.id.ibSearchBtn);
        searchShowText = (TextView) searchResultView.findViewById(R.id.tvSearchShow);
        searchResultView.setVisibility(View.GONE);

        weChatLayout = (LinearLayout) findViewById(R.id.llWeChat);
        weChatFriendLayout = (LinearLayout) findViewById(R.id.llWeChatFriend);
        qqLayout = (LinearLayout) findViewById(R.id.llQQ);
        sinaWeiboLayout = (LinearLayout) findViewById(R.id.llSinaWeibo);
        shortMessageLayout = (LinearLayout) findViewById(R.id.llShortMessage);
        countryCodeText = (TextView) findViewById(R.id.tvChoose);
        invitationText = (TextView) findViewById(R.id.tvInvitation);
        phoneText = (TextView) findViewById(R.id.tvPhone);
        phoneText.setOnClickListener(this);
        phoneBookImage = (ImageView) findViewById(R.id.ivPhoneBook);

        weChatLayout.setOnClickListener(this);
        weChatFriendLayout.setOnClickListener(this);
        qqLayout.setOnClickListener(this);
        sinaWeiboLayout.setOnClickListener(this);
        shortMessageLayout.setOnClickListener(this);
        countryCodeText.setOnClickListener(this);
        invitationText.setOnClickListener(this);
        phoneBookImage.setOnClickListener(this);

        shareBean.setShareTitle("有个专属医助，再忙我都得心应手");
        shareBean.setShareContent("轻松管理患者，清楚掌握患者病情，声名远播");
        // The link is set on the shared bean only when a session token exists.
        if (!StringUtils.isEmpty(getToken())) {
            shareBean.setShareUrl(shareUrl);
        }
        // A non-empty avatar is resolved into a token-bearing URL and loaded asynchronously.
        // Without one, a bundled drawable is decoded at once, so on that path avatarBitmap is
        // ready immediately.
        String avatar = getUserInfoBean().getAvatar();
        if (!StringUtils.isEmpty(avatar)) {
            avatar = ImageUrlResolver.resolveImageUrlWithToken(contex,
                    avatar, getToken());
            // Loads the avatar in the background during view setup; the bitmap is
            // later attached to WeChat shares.
            ImageLoader.getInstance().loadImage(avatar, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    avatarBitmap = loadedImage;
                }
            });
            // Set right away, unlike avatarBitmap, so QQ and Weibo get a URL even if the bitmap
            // load has not finished.
            avatarUrl = avatar;
        } else {
            avatarBitmap = BitmapFactory.decodeResource(
                    getResources(), R.drawable.ic_default_doctor);
            avatarUrl = H5UrlHelper.getH5Url(this, "ASKDR_DR_AVATAR");
        }
    }

    @Override
    protected void fillData() {
        // Asks for type "0", the same type loadShareUrl asks for, but this result goes into
        // shareUrl rather than inviteUrl.
        requestShareUrl("0");
    }

    @Override
    public void onClick(View v) {
        // BaseActivity sees every click first. The chain below then dispatches on the view id,
        // with one branch per id or id pair.
        super.onClick(v);
        if (v.getId() == R.id.ivLeft) {
            ActivityNavigator.finishWithTransition(this);
        }
        // 手机短信
        else if (v.getId() == R.id.llShortMessage) {
            // The null-to-empty guard repeats in every share branch. An empty link still yields
            // the message text, without a URL.
            if (inviteUrl == null) {
                inviteUrl = "";
            }
            String smsContext = "有个专属医助，再忙我都得心应手！轻松管理患者，清楚掌握患者病情，声名远播！还不快来看看→ "
                    + inviteUrl + "  @示例应用！";
            // smsto: with no number opens the messaging app with the body prefilled and leaves the
            // choice of recipient to the user.
            Uri smsToUri = Uri.parse("smsto:");
            Intent sendIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
            sendIntent.putExtra("sms_body", smsContext);
            startActivity(sendIntent);
        }
        // 微信好友
        else if (v.getId() == R.id.llWeChat) {
            if (inviteUrl == null) {
                inviteUrl = "";
            }
            // A fresh bean is built on each tap, so the current inviteUrl and avatarBitmap are
            // read at share time.
            ShareBean shareBean = new ShareBean();
            shareBean.setShareTitle("有个专属医助，再忙我都得心应手");
            shareBean.setShareContent("轻松管理患者，清楚掌握患者病情，声名远播");
            if (avatarBitmap != null) {
                shareBean.setShareBitmap(avatarBitmap);
            }
            shareBean.setShareUrl(inviteUrl);
            // false picks the chat target. The Moments branch below passes true and sets no
            // content text.
            new WeixinShare(this).share(false, shareBean);
        }
        // 朋友圈
        else if (v.getId() == R.id.llWeChatFriend) {
            if (inviteUrl == null) {
                inviteUrl = "";
            }
            ShareBean shareBean = new ShareBean();

            shareBean.setShareTitle("有个专属医助，再忙我都得心应手");
            if (avatarBitmap != null) {
                shareBean.setShareBitmap(avatarBitmap);
            }
            shareBean.setShareUrl(inviteUrl);
            new WeixinShare(this).share(true, shareBean);
        }
        // QQ
        else if (v.getId() == R.id.llQQ) {
            if (inviteUrl == null) {
                inviteUrl = "";
            }
            ShareBean shareBean = new ShareBean();
            shareBean.setShareTitle("有个专属医助，再忙我都得心应手");
            shareBean.setShareContent("轻松管理患者，清楚掌握患者病情，声名远播");
            shareBean.setShareUrl(inviteUrl);
            // QQ takes the avatar as a URL rather than as a bitmap.
            shareBean.setShareImage(avatarUrl);
            // Any exception from the QQ share is printed and swallowed, so the tap cannot end the
            // activity.
            try {
                new QqShare(this).share(shareBean);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // 新浪微博
        else if (v.getId() == R.id.llSinaWeibo) {
            if (inviteUrl == null) {
                inviteUrl = "";
            }
            ShareBean shareBean = new ShareBean();
            // Weibo gets an empty title; the whole sentence with the link goes in the content, the
            // same text the SMS branch builds.
            shareBean.setShareTitle("");
            shareBean
                    .setShareContent("有个专属医助，再忙我都得心应手！轻松管理患者，清楚掌握患者病情，声名远播！还不快来看看→ "
                            + inviteUrl + "  @示例应用！");
            shareBean.setShareUrl(inviteUrl);
            shareBean.setShareImage(avatarUrl);
            new SinaShareHelper(this).share(shareBean);
        }
        // 选择国家代码
        else if (v.getId() == R.id.tvChoose
                || v.getId() == R.id.tvChoose2) {
            // Both country labels open the same chooser with request code 600, which
            // onActivityResult matches. The current selection's Chinese name is passed so that it
            // shows as chosen.
            if (selectedCountry != null) {
                ActivityNavigator.openChooseCountryForResult(this, 600,
                        selectedCountry.getCountry_zh_name());
            } else {
                ActivityNavigator.openChooseCountryForResult(this, 600,
                        "中国");
            }
        }
        // 通讯录导入
        else if (v.getId() == R.id.ivPhoneBook) {
            ActivityNavigator.openDirectoryImport(this);
        }
        // 搜索好友
        else if (v.getId() == R.id.tvPhone) {
            // Only slides the panel in. The search itself starts from the echo row or the keyboard
            // search key.
            showSearch();
        } else if (v.getId() == R.id.tvCancel) {
            hideSearch();
        } else if (v.getId() == R.id.llSeachTextShow) {
            // Hides the keyboard and the echo row first. It searches only when the trimmed text is
            // non-empty and checkAuthState allows it, and checkAuthState may show a dialog along
            // the way.
            KeyBoardUtils.closeKeyBox(contex);
            searchTextLayout.setVisibility(View.GONE);
            if (hasSearchText()) {
                if (checkAuthState()) {
                    searchFriend();
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back while the panel is visible hides the panel directly and returns false without
        // calling super, so this press does not take the activity's usual back action.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (searchResultView.getVisibility() == View.VISIBLE) {
                searchResultView.setVisibility(View.GONE);
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Mirrors the trimmed input into the echo row on every change. Input of "  1380 " shows
     * "1380", while input of only spaces hides the row and blanks its text.
     */
    TextWatcher searchTextWatcher = new TextWatcher() {

        /** 输入前事件 */
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        /** 输入过程中事件 */
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            String content = searchEdit.getText().toString().trim();
            if (!StringUtils.isEmpty(content)) {
                searchTextLayout.setVisibility(View.VISIBLE);
                searchShowText.setText(content);
            } else {
                searchTextLayout.setVisibility(View.GONE);
                searchShowText.setText("");
            }
        }

        /** 过程结束后事件 */
        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * True when the trimmed input has at least one character. Both search triggers check it before
     * calling checkAuthState.
     */
    private boolean hasSearchText() {
        String phone = searchEdit.getText().toString().trim();
        return !StringUtils.isEmpty(phone);
    }

    private final android.widget.TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        /** 输入完成后事件 */
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the IME search action starts a search. Returning true consumes every editor
            // action, including the other ones.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchTextLayout.setVisibility(View.GONE);
                KeyBoardUtils.closeKeyBox(contex);
                if (hasSearchText()) {
                    if (checkAuthState()) {
                        searchFriend();
                    }
                }
            }
            return true;
        }

    };

    /**
     * Required by TextChangeListener and left empty; input is handled by searchTextWatcher.
     */
    @Override
    public void onTextChanged(ClearEditText view, CharSequence s, int start,
                              int count, int after) {
    }

    /**
     * [添加滑动效果]
     */
    public void showSearch() {
        // Visibility is set before posting, so searchResultView has layout params when the
        // runnable reads them. The 1 ms delay moves the margin and focus change to a later pass of
        // the message loop.
        searchVisible = true;
        searchResultView.setVisibility(View.VISIBLE);
        handler.postDelayed(searchViewUpdater, 1);
    }

    /**
     * [收回滑动效果]
     */
    public void hideSearch() {
        // Clearing the text first fires searchTextWatcher, which hides the echo row. The runnable
        // then resets the margin and hides the panel.
        searchEdit.setText("");
        KeyBoardUtils.closeKeybord(searchEdit, this);
        searchVisible = false;
        handler.postDelayed(searchViewUpdater, 1);
    }

    Runnable searchViewUpdater = new Runnable() {
        @Override
        public void run() {
            // Both branches work on the same params object. Shown means a top margin of
            // -searchOffset plus focus and an open keyboard; hidden means a margin of 0 and GONE.
            searchLayoutParams = (FrameLayout.LayoutParams) searchResultView
                    .getLayoutParams();
            if (searchVisible) {
                searchLayoutParams.setMargins(0, -searchOffset, 0, 0);
                searchResultView.setLayoutParams(searchLayoutParams);

                searchEdit.setFocusable(true);
                searchEdit.requestFocus();
                KeyBoardUtils.openKeybord(searchEdit, DRAddFriendActivity.this);
            } else {
                searchLayoutParams.setMargins(0, 0, 0, 0);
                searchResultView.setLayoutParams(searchLayoutParams);
                searchResultView.setVisibility(View.GONE);
            }
        }
    };

    /**
     * [搜索用户]
     */
    private void searchFriend() {
        // The loading dialog shown here is dismissed first thing in both callbacks.
        showLoadingDialog();
        BaseRequest<FriendInfoBean> callback = new BaseRequest<FriendInfoBean>(
                this) {
            @Override
            public void onSuccess(ResultBaseBean<FriendInfoBean> result) {
                dismissLoadingDialog();
                if (result != null) {
                    // Only a trimmed code of "0000" is acted on. Any other code in a success
                    // response leaves the screen unchanged.
                    if (result.getCode().toString().trim().equals("0000")) {
                        FriendInfoBean friendInfo = result.getData();
                        DoctorBean drInfo = new DoctorBean();
                        if (friendInfo != null) {
                            // Role 1 opens the doctor detail screen with the found record and
                            // clears the search. When the found tid equals getTid(), nothing
                            // happens, so searching one's own number shows neither a screen nor a
                            // dialog.
                            if (friendInfo.getUserRole() == 1) {
                                if (!getTid().equals(friendInfo.getTid())) {
                                    ActivityNavigator.openDrDetailedInfo(
                                            DRAddFriendActivity.this,
                                            1,
                                            friendInfo, "");
                                    searchEdit.setText("");
                                }
                            } else {
                                // 发送邀请短信
                                commonDialog = DialogHelper
                                        .showNamedButtonsDialog(
                                                DRAddFriendActivity.this,
                                                getResources()
                                                        .getString(
                                                                R.string.tip_dialog_title),
                                                getResources()
                                                        .getString(
                                                                R.string.tip_dr_invitation_friend),
                                                false, "取消", true, "马上邀请",
                                                new DialogListener() {
                                                    @Override
                                                    public void onCancel() {
                                                    }

                                                    @Override
                                                    public void onConfirm() {
                                                        sendInviteSms();
                                                    }

                                                    @Override
                                                    public void onClose() {
                                                    }
                                                });
                                // Any role other than 1 gets an invite dialog. Only its confirm
                                // button acts: it calls sendInviteSms, which reads the number
                                // still in the field.
                                commonDialog.show();
                            }
                        } else {
                            // 发送邀请短信
                            commonDialog = DialogHelper
                                    .showNamedButtonsDialog(
                                            DRAddFriendActivity.this,
                                            getResources()
                                                    .getString(
                                                            R.string.tip_dialog_title),
                                            getResources()
                                                    .getString(
                                                            R.string.tip_dr_invitation_friend),
                                            false, "取消", true, "马上确认邀请",
                                            new DialogListener() {
                                                @Override
                                                public void onCancel() {
                                                }

                                                @Override
                                                public void onConfirm() {
                                                    sendInviteSms();
                                                }

                                                @Override
                                                public void onClose() {
                                                }
                                            });
                            // A "0000" response with no data also offers the invitation. This
                            // dialog differs from the role branch only in its confirm label.
                            commonDialog.show();
                        }
                    }
                }
            }

            /**
             * [请求失败]
             */
            @Override
            public void onFaild(String code, String msg) {
                dismissLoadingDialog();
                // Only failure code "2103" reaches the user, as a one-button dialog carrying the
                // server message. Other failures only dismiss the loading dialog.
                if (code.equals("2103")) {
                    commonDialog = DialogHelper.showNamedButtonsDialog(
                            DRAddFriendActivity.this, "温馨提示", msg, false, "", false,
                            "确定", null);
                    commonDialog.show();
                }
            }
        };

        // The number and country code are read when the request is built. "+86" becomes "86", and
        // an empty label is sent as an empty string. The code comes from countryCodeText, which
        // onActivityResult keeps equal to countryCodeText2.
        String phone = searchEdit.getText().toString().trim();
        String code = countryCodeText.getText().toString().trim();
        if (!StringUtils.isEmpty(code)) {
            code = code.replace("+", "");
        }
        HashMap<String, String> reqParms = new HashMap<String, String>();
        reqParms.put("token", getToken());
        reqParms.put("countryCode", code);
        reqParms.put("doctorPhone", phone);
        new ApiRequest("ucenter.doctor.doctorFindColleagueDetail", reqParms,
                callback).send(this);

    }

    /**
     * [发送邀请短信]
     */
    private void sendInviteSms() {
        // Runs without a loading dialog. Success reacts only to code "0000"; failure passes the
        // server message to T.showShort.
        BaseRequest<FriendInfoBean> callback = new BaseRequest<FriendInfoBean>(
                this) {
            @Override
            public void onSuccess(ResultBaseBean<FriendInfoBean> result) {
                if (result != null) {
                    if (result.getCode().toString().trim().equals("0000")) {
                        T.showShort(DRAddFriendActivity.this, "发送短信成功");
                    }
                }
            }

            /**
             * [请求失败]
             */
            @Override
            public void onFaild(String code, String msg) {
                T.showShort(DRAddFriendActivity.this, msg);
            }
        };

        // Builds the same phone and country parameters as searchFriend, read from the same widgets
        // at the moment the user confirms.
        String phone = searchEdit.getText().toString().trim();
        String code = countryCodeText.getText().toString().trim();
        if (!StringUtils.isEmpty(code)) {
            code = code.replace("+", "");
        }
        HashMap<String, String> reqParms = new HashMap<String, String>();
        reqParms.put("token", getToken());
        reqParms.put("countryCode", code);
        reqParms.put("doctorPhone", phone);
        new ApiRequest("ucenter.addressBookList.doctorInviteDoctor", reqParms,
                callback).send(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 600 with RESULT_OK are used. A null intent or a missing
        // extra leaves the previous country and both labels unchanged.
        if (resultCode == RESULT_OK && requestCode == 600) {
            if (data != null) {
                selectedCountry = (CountryRegionsDB) data
                        .getSerializableExtra("INTENT_DATA");
                if (selectedCountry != null) {
                    // Writes the same "+code" text to both labels, so the main row and the search
                    // panel show the same country code.
                    countryCodeText.setText("+"
                            + selectedCountry.getPhone_code());
                    countryCodeText2.setText("+"
                            + selectedCountry.getPhone_code());
                }
            }
        }
    }

    /**
     * [获取分享链接]
     *
     * @param shareType 分享的类型
     */
    private void requestShareUrl(final String shareType) {
        final HashMap<String, String> reqParams = new HashMap<String, String>();
        reqParams.clear();
        reqParams.put("token", getToken());
        reqParams.put("type", shareType);
        BaseRequest<AskDrShareBean> callback = new BaseRequest<AskDrShareBean>(
                this) {
            @Override
            public void onSuccess(ResultBaseBean<AskDrShareBean> result) {
                // Stores the group share link in shareUrl and passes it to L.e. Closing the
                // loading dialog is left to onAfter.
                shareUrl = result.getData().getShareGroupUrlValue();
                L.e(shareUrl);
            }

            @Override
            public void onFaild(String code, String msg) {
                L.e(msg);
                L.e(code);
            }

            @Override
            public void onAfter() {
                // This request closes its loading dialog here, not in onSuccess or onFaild.
                dismissLoadingDialog();
            }
        };
        ApiRequest requestHandler = new ApiRequest(
                "ucenter.doctorShare.share", reqParams, callback);
        requestHandler.send(this);
        // The loading dialog is shown only after send has been called; onAfter dismisses it.
        showLoadingDialog();
    }

    /**
     * [校验认证状态]
     */
    public boolean checkAuthState() {
        // Defaults to allowed, so non-doctors pass, and so do logged-in doctors whose user info is
        // null.
        boolean isCan = true;
        if (isDoctor()) {
            if (isLogin()) {
                UserInfoBean userInfo = loginInfoBean.getUserInfo();
                if (userInfo != null) {
                    int authState = userInfo.getIsPass();
                    // isPass 0 or 2 is refused with a dialog that offers the authentication
                    // screen. isPass 1 is refused with an info-only waiting dialog. Any other
                    // value, for example 3, is allowed.
                    if (authState == 0
                            || authState == 2) {
                        isCan = false;
                        KeyBoardUtils.closeKeybord(searchEdit, contex);
                        if (authDialog == null) {
                            authDialog = DialogHelper.showNamedButtonsDialog(
                                    contex, "温馨提示", "您需要认证通过后，才可以添加同事",
                                    false, "取消", true, "去认证",
                                    new DialogListener() {
                                        @Override
                                        public void onCancel() {
                                        }

                                        @Override
                                        public void onConfirm() {
                                            // Opens authentication with request code 606;
                                            // onActivityResult here acts only on 600.
                                            ActivityNavigator
                                                    .openDoctorAuthForResult(
                                                            contex,
                                                            606);
                                        }

                                        @Override
                                        public void onClose() {
                                        }
                                    });
                        }
                        // The isShowing check keeps repeated search taps from showing the same
                        // dialog again while it is already up.
                        if (authDialog != null && !authDialog.isShowing()) {
                            authDialog.show();
                        }
                    } else if (authState == 1) {
                        isCan = false;
                        KeyBoardUtils.closeKeybord(searchEdit, contex);
                        if (authPendingDialog == null) {
                            authPendingDialog = DialogHelper
                                    .showNamedButtonsDialog(
                                            contex,
                                            "温馨提示",
                                            "您需要认证通过后，才可以添加同事。<br/> 请耐心等待审核结果",
                                            false, "", false, "确定", null);
                        }
                        if (authPendingDialog != null
                                && !authPendingDialog.isShowing()) {
                            authPendingDialog.show();
                        }
                    }
                }
            } else {
                // A doctor who is not logged in is refused without any dialog.
                isCan = false;
            }
        }
        return isCan;
    }

    /**
     * [加载获取分享链接]
     *
     * @param type
     */
    private void loadShareUrl(String type) {
        // Shown before sending; both callbacks dismiss it.
        showLoadingDialog();
        BaseRequest<ShareResultBean> callback = new BaseRequest<ShareResultBean>(
                this) {
            @Override
            public void onSuccess(ResultBaseBean<ShareResultBean> result) {
                dismissLoadingDialog();
                if (result != null) {
                    ShareResultBean shareResultBean = result.getData();
                    if (shareResultBean != null) {
                        // A null result or null data leaves inviteUrl as it was, and the share
                        // handlers then fall back to an empty link.
                        inviteUrl = shareResultBean.getShareGroupUrlValue();
                    }
                }
            }

            /**
             * [请求失败]
             */
            @Override
            public void onFaild(String code, String msg) {
                dismissLoadingDialog();
            }
        };

        HashMap<String, String> reqParms = new HashMap<String, String>();
        reqParms.put("token", getToken());
        // The type is the caller's string, "0" from onCreate, and the endpoint is the same one
        // requestShareUrl calls.
        reqParms.put("type", type);
        new ApiRequest("ucenter.doctorShare.share", reqParms, callback)
                .send(this);
    }
}
