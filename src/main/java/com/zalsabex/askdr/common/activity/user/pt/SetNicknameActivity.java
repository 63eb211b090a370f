/*
 * Collects a nickname during setup, saves it on the server and locally, then pulls pending
 * messages before opening the main screen. Each edit re-checks the trimmed text, and the confirm
 * button is enabled only when that text is non-empty. A confirm tap calls submitNickname. When the
 * server answers with code "0000", the nickname is written into the in-memory login info and the
 * local user record, and syncMessages runs. syncMessages stores each returned message as read or
 * received, reports a sync time to the comm service, and then opens the main activity. A failed
 * sync opens the main activity too.
 */
package com.zalsabex.askdr.common.activity.user.pt;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.activity.user.RecommendDoctorApply;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.base.BaseApplication;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.contacts.TalkGroupBean;
import com.zalsabex.askdr.common.bean.medicalroad310.ArticleListBean;
import com.zalsabex.askdr.common.bean.messages.MessageNetBean;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.service.CommService;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.util.ChatDbUtils;
import com.zalsabex.askdr.common.util.ViewStyler;
import com.zalsabex.base.utils.SPUtils;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;
import com.zalsabex.base.widget.view.ClearEditText;
import com.zalsabex.base.widget.view.TextChangeListener;

import de.greenrobot.dao.greendb.dao.MessageDB;
import de.greenrobot.dao.greendb.dao.UserGroupDB;
import de.greenrobot.dao.greendb.dao.UserInfoDB;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 设置昵称页面
 */
public class SetNicknameActivity extends BaseActivity implements View.OnClickListener,
        TextChangeListener {
    /**
     * 确认按钮
     */
    private Button enterButton;
    /**
     * 返回按钮
     */
    private ImageView backButton;
    /**
     * 输入框
     */
    private ClearEditText nicknameEdit;
    private RecommendDoctorApply userActivityHelper;

    /**
     * 输入的昵称
     */
    private String nickname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.view_pt_set_nickname);

        getIntent();

        findView();
        fillData();
    }

    @Override
    protected void fillData() {

    }

    @Override
    protected void findView() {
        backButton = (ImageView) findViewById(R.id.ivLeft);
        // INVISIBLE hides the back arrow but keeps its layout space, so this page shows no back
        // control even though the button still has a click listener.
        backButton.setVisibility(View.INVISIBLE);
        nicknameEdit = (ClearEditText) findViewById(R.id.etSetName);
        nicknameEdit
                .setClearDrawableID(R.drawable.del_selector);
        nicknameEdit.setOnTextChangeListener(this);
        nicknameEdit.isCheckNum = true;
        nicknameEdit.num = 30;

        // 下一步
        enterButton = (Button) findViewById(R.id.btnEnter);

        backButton.setOnClickListener(this);
        enterButton.setOnClickListener(this);

        // The button starts disabled because the field starts empty; onTextChanged turns it on
        // once text is entered.
        ViewStyler.setButtonEnabledStyle(this, enterButton, false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnEnter) {
            // 下一步
            submitNickname();
        } else if (v.getId() == R.id.ivLeft) {
            // The keyboard is closed before finishing so it does not stay open over the next
            // screen.
            closeInputMethod();
            finish();
        }

    }

    /**
     * 验证昵称是否有效
     */
    public boolean isNicknameValid() {
        boolean flag = true;
        // Besides returning the result, this stores the trimmed text in the nickname field and
        // switches the input to bold (style 1) once it has content; empty input leaves the
        // typeface unchanged.
        nickname = nicknameEdit.getText().toString().trim();
        if (StringUtils.isEmpty(nickname)) {
            flag = false;
        } else {
            nicknameEdit.setTypeface(Typeface.defaultFromStyle(1));
        }
        return flag;
    }

    /**
     * 输入框改变监听
     */
    @Override
    public void onTextChanged(ClearEditText view, CharSequence s,
                              int start, int count, int after) {
        // Runs on every edit, so the button state and the cached nickname always follow the latest
        // text.
        ViewStyler.setButtonEnabledStyle(this, enterButton, isNicknameValid());
    }

    /**
     * 提交昵称
     */
    private void submitNickname() {
        showLoadingDialog();
        BaseRequest<String> callback = new BaseRequest<String>(this) {

            @Override
            public void onSuccess(ResultBaseBean<String> result) {
                dismissLoadingDialog();
                // Only code "0000" counts as success. Any other code just closes the dialog,
                // leaving the user on this page with no message.
                if (result != null
                        && result.getCode().toString().trim().equals("0000")) {
                    //保存昵称并更新当前app的loginInfoBean
                    if(isLogin()){
                        // The nickname is copied into loginInfoBean only for a logged-in user, but
                        // the bean is handed to the application either way.
                        loginInfoBean.getUserInfo().setNickname(nickname);
                    }

                    app.setLoginInfoBean(loginInfoBean);

                    UserInfoDB userInfoDB = ChatDbUtils.getUserInfoByTid(contex, getTid());

                    // The local user row is updated only if it already exists and the nickname is
                    // non-empty; no new row is created here.
                    if(userInfoDB !=null && !StringUtils.isEmpty(nickname)){
                        userInfoDB.setNickname(nickname);
                        ChatDbUtils.saveUserInfo(contex, userInfoDB);
                    }

                    //请求msg
                    syncMessages(getToken(), getTid());
                }
            }

            @Override
            public void onFaild(String code, String msg) {
                dismissLoadingDialog();
                T.showShort(SetNicknameActivity.this, msg);
            }
        };

        // The text is read and trimmed again at submit time instead of relying on the value cached
        // by the last validation.
        nickname = nicknameEdit.getText().toString().trim();
        HashMap<String, String> reqParms = new HashMap<String, String>();

        reqParms.put("token", getToken());
        reqParms.put("nickname", nickname);
        reqParms.put("registerFlag", String.valueOf(0));

        new ApiRequest("ucenter.userInfo.updatePatientInfo", reqParms, callback).send(this);
    }

    /**
     * 请求msg
     */
    @Override
    public void syncMessages(final String token, final String bindReciver) {
        BaseRequest<MessageNetBean> callback = new BaseRequest<MessageNetBean>(
                this) {

            @Override
            public void onSuccess(ResultBaseBean<MessageNetBean> result) {
                // 此处用于批量存储msg

                long lastTime = -1;
                if (result != null) {
                    ArrayList<MessageNetBean> messageList = result.getDataList();
                    if (messageList != null) {
                        int size = messageList.size();
                        if (size > 0) {
                            // Walks from the last index to the first, so messages are saved in
                            // reverse list order and lastTime ends as the createTime of the
                            // lowest-index non-null entry. Example: times 300, 200, 100 at indexes
                            // 0 to 2 are saved as 100, 200, 300, and lastTime is 300.
                            for (int i = size - 1; i >= 0; i--) {
                                MessageNetBean netBean = messageList.get(i);
                                if (netBean != null) {
                                    // lastTime is set before the skip checks, so skipped system
                                    // messages still move it.
                                    lastTime = netBean.getCreateTime();
                                    // 跳过这两类系统消息，不存储
                                    String module = netBean.getModule();
                                    int type = netBean.getType();

                                    if (module.equals("2000") && type == 9001) {
                                        continue;
                                    } else if (module.equals("800")
                                            && type == 2003) {
                                        continue;
                                    }

                                    MessageDB msgDB = new MessageDB();
                                    msgDB.setTid(netBean.getTid());
                                    // own_id ties each stored message to the user id that was
                                    // passed as bindReciver.
                                    msgDB.setOwn_id(bindReciver);
                                    msgDB.setBindSender(netBean.getBindSender());
                                    msgDB.setBindReciver(netBean.getBindReciver());
                                    msgDB.setContent(netBean.getContent());
                                    msgDB.setModule(netBean.getModule());
                                    msgDB.setType(String.valueOf(netBean
                                            .getType()));
                                    msgDB.setAct(String.valueOf(netBean.getAct()));
                                    msgDB.setExtra(netBean.getExtra());
                                    msgDB.setHint(netBean.getHint());
                                    msgDB.setPushAlert(netBean.getPushAlert());
                                    msgDB.setFromID(netBean.getFromId());
                                    msgDB.setToID(netBean.getToId());
                                    msgDB.setCreateTime(String.valueOf(netBean.getCreateTime()));

                                    String bindSender = netBean.getBindSender();
                                    String selfID = bindReciver;
                                    boolean isSenderBySelf = false;
                                    // A message counts as sent by the user only when the user's
                                    // id is non-empty and equals the sender id. Such a message is
                                    // stored as read (2).
                                    if (!StringUtils.isEmpty(selfID)) {
                                        if (selfID.equals(bindSender)) {
                                            isSenderBySelf = true;
                                        }
                                    }

                                    // 1: 已收到(RECIVED), 2: 已读(READ)
                                    int messageStateType;
                                    // A message from someone else is marked read (2) when its
                                    // conversation is the current one. That means module "200"
                                    // with currToUserID equal to the sender, or module "800" with
                                    // the current group tid equal to the sender. Modules "900" and
                                    // "1000" mark every incoming message read. Otherwise it stays
                                    // received (1). Example: with currModule "200", a sender equal
                                    // to currToUserID gives 2 and any other sender gives 1.
                                    if (isSenderBySelf) {
                                        messageStateType = 2;
                                    } else {
                                        messageStateType = 1;
                                        if (!StringUtils
                                                .isEmpty(BaseApplication.currModule)) {
                                            if (BaseApplication.currModule
                                                    .equals("200")) {
                                                if (!StringUtils
                                                        .isEmpty(BaseApplication.currToUserID)) {
                                                    if (BaseApplication.currToUserID
                                                            .equals(bindSender)) {
                                                        messageStateType = 2;
                                                    }
                                                }
                                            } else if (BaseApplication.currModule
                                                    .equals("800")) {

                                                TalkGroupBean talkGroupBean = BaseApplication.currTalkGroupBean;
                                                if (talkGroupBean != null) {
                                                    UserGroupDB userGroupDB = talkGroupBean
                                                            .getUserGroupDB();
                                                    if (userGroupDB != null) {
                                                        String groupTid = userGroupDB
                                                                .getTid();
                                                        if (!StringUtils
                                                                .isEmpty(groupTid)) {
                                                            if (groupTid
                                                                    .equals(bindSender)) {
                                                                messageStateType = 2;
                                                            }
                                                        }
                                                    }
                                                }
                                            } else if (BaseApplication.currModule
                                                    .equals("900")) {
                                                messageStateType = 2;
                                            } else if (BaseApplication.currModule
                                                    .equals("1000")) {
                                                messageStateType = 2;
                                            }
                                        }
                                    }
                                    msgDB.setState(String.valueOf(messageStateType));

                                    msgDB.setDisplayMode(String.valueOf(netBean
                                            .getDisplayMode()));

                                    // Saved with the application context rather than the
                                    // activity's.
                                    ChatDbUtils
                                            .saveMessageRelation(
                                                    BaseApplication
                                                            .getInstance()
                                                            .getApplicationContext(),
                                                    msgDB);
                                }
                            }
                        }
                        // A time is reported only when at least one non-null message was seen and
                        // both the app and its comm service exist.
                        if (lastTime != -1) {
                            if (app != null) {
                                CommService commService = app.getCommService();
                                if (commService != null) {
                                    commService
                                            .replySyncTime(lastTime, getTid());
                                }
                            }

                        }
                    }
                }

                //跳转主页面
                ActivityNavigator.openMainActivity(SetNicknameActivity.this);
                userActivityHelper = new RecommendDoctorApply(
                        SetNicknameActivity.this, false);

                // When the sp2002 flag is true, article details open for the bean stored under
                // sp2006. Then sp2002 is reset to false and sp2003 to empty so the detour is not
                // repeated; sp2006 itself is not cleared.
                boolean isNutrition = (Boolean) SPUtils.get(
                        SetNicknameActivity.this, "sp2002", false);
                if(isNutrition){
                    String from = (String)SPUtils.get(SetNicknameActivity.this, "sp2003","");
                    ArticleListBean articleBean = (ArticleListBean)SPUtils.get(SetNicknameActivity.this, "sp2006", null);

                    ActivityNavigator.openArticleDetails(SetNicknameActivity.this, articleBean,
                        null, 0);
                    SPUtils.put(SetNicknameActivity.this, "sp2002", false);
                    SPUtils.put(SetNicknameActivity.this, "sp2003", "");
                }

            }

            @Override
            public void onFaild(String code, String msg) {
                // A sync failure shows the server message but still opens the main activity; the
                // nickname already saved is kept.
                T.showShort(SetNicknameActivity.this, msg);
                //跳转主页面
                ActivityNavigator.openMainActivity(SetNicknameActivity.this);
            }
        };
        callback.isListData();
        HashMap<String, String> reqParms = new HashMap<String, String>();
        reqParms.put("bindReciver", bindReciver);
        reqParms.put("token", getToken());
        new ApiRequest("notify.push.syncMessages", reqParms, callback).send(this, true);
    }



}
