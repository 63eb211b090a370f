/*
 * Wraps the Hyphenate helpdesk ChatClient for the signed-in user. login reads credentials from the
 * application's LoginInfoBean, logout ends an existing session, and the message helpers read, mark
 * and send text in one fixed customer-service conversation. When a session already exists, login
 * logs out first and then logs in whether that logout succeeds or fails, so the new login is not
 * attempted on top of the old session. Sent text carries visitor info built from the user profile,
 * and fetchWelcomeMessage stores a welcome text fetched over HTTP through SPUtils, requesting it
 * only while nothing is stored.
 */
package com.zalsabex.askdr.common.http;

import android.content.Context;

import com.hyphenate.chat.ChatClient;
import com.hyphenate.chat.Conversation;
import com.hyphenate.chat.Message;
import com.hyphenate.helpdesk.callback.Callback;
import com.hyphenate.helpdesk.model.ContentFactory;
import com.hyphenate.helpdesk.model.VisitorInfo;
import com.zalsabex.askdr.common.base.BaseApplication;
import com.zalsabex.askdr.common.bean.user.LoginInfoBean;
import com.zalsabex.askdr.common.bean.user.UserInfoBean;
import com.zalsabex.askdr.common.data.AppConstants;
import com.zalsabex.askdr.common.util.ServiceApplyHelper;
import com.zalsabex.base.utils.HttpUtils;
import com.zalsabex.base.utils.L;
import com.zalsabex.base.utils.SPUtils;
import com.zalsabex.base.utils.StringUtils;

import java.util.List;

import org.json.JSONException;

/****************************************
 * Function：环信IM 帮助类
 ***************************************/
public class HuanxinHelper {

    /**
     * Same as login(null): the attempt runs but no caller learns the outcome.
     */
    public static void login(){
        login(null);
    }

    /**
     * Returns without doing anything, and without calling the listener, when there is no login
     * info or no tid, and skips the SDK login when the Huanxin password is empty; otherwise the
     * listener hears onSuccess or onFailure from the SDK login callback.
     */
    public static void login(final LoginListener onLoginListener){
        String userTid = "";
        String password = "";
        String phone = "";

        LoginInfoBean loginInfoBean = BaseApplication.getInstance().getLoginInfoBean();
        L.i("Test-Huanxin", "hxLogin");
        if(loginInfoBean != null){
            UserInfoBean userInfoBean = loginInfoBean.getUserInfo();
            if(userInfoBean != null){
                userTid = userInfoBean.getTid();
                password = userInfoBean.getHxPwd();
                phone = userInfoBean.getPhone();
            }


            if(!StringUtils.isEmpty(userTid)) {
                // Hyphens are removed from the tid to form the IM user name, e.g. ab-12-cd becomes
                // ab12cd.
                userTid = userTid.replaceAll("-", "");

                // Final copies are needed because the anonymous SDK callbacks capture them.
                final String userTidFinal = userTid;
                final String phoneFinal = phone;
                final String passwordFinal = password;

                // An earlier session is logged out first; the login is repeated in both the logout
                // success and error callbacks, so a failing logout still proceeds to log in.
                boolean isLogged = ChatClient.getInstance().isLoggedInBefore();
                if(isLogged){
                    ChatClient.getInstance().logout(false, new Callback() {
                        @Override
                        public void onSuccess() {
                            L.i("Test-Huanxin", "logout success");
                            L.i("Test-Huanxin", "hxLogin->userTid:" + userTidFinal);
                            if(!StringUtils.isEmpty(userTidFinal) && !StringUtils.isEmpty(passwordFinal) ){
                                ChatClient.getInstance().login(userTidFinal, passwordFinal, new Callback() {
                                    @Override
                                    public void onSuccess() {
                                        L.i("Test-Huanxin", "login-Success:" + phoneFinal);
                                        if(onLoginListener != null){
                                            onLoginListener.onSuccess();
                                        }
                                    }

                                    @Override
                                    public void onError(int i, String s) {
                                        L.i("Test-Huanxin","Huanxin:login-onError:" + i + "|s:" + s);
                                        if(onLoginListener != null){
                                            onLoginListener.onFailure();
                                        }
                                    }

                                    @Override
                                    public void onProgress(int i, String s) {

                                    }
                                });
                            }
                        }

                        @Override
                        public void onError(int i, String s) {
                            L.i("Test-Huanxin","hxLogout--onError:"+s);
                            L.i("Test-Huanxin", "hxLogin->userTid:" + userTidFinal);
                            if(!StringUtils.isEmpty(userTidFinal) && !StringUtils.isEmpty(passwordFinal) ){
                                ChatClient.getInstance().login(userTidFinal, passwordFinal, new Callback() {
                                    @Override
                                    public void onSuccess() {
                                        L.i("Test-Huanxin", "login-Success:" + phoneFinal);
                                        if (onLoginListener != null) {
                                            onLoginListener.onSuccess();
                                        }
                                    }

                                    @Override
                                    public void onError(int i, String s) {
                                        L.i("Test-Huanxin", "Huanxin:login-onError:" + i + "|s:" + s);
                                        if (onLoginListener != null) {
                                            onLoginListener.onFailure();
                                        }
                                    }

                                    @Override
                                    public void onProgress(int i, String s) {

                                    }
                                });
                            }
                        }

                        @Override
                        public void onProgress(int i, String s) {
                            L.i("Test-Huanxin","onProgress:"+s);
                        }
                    });
                }else{
                    //login
                    L.i("Test-Huanxin", "hxLogin->userTid:" + userTid);
                    // The final copies hold the same values as userTid and password at this point,
                    // so either pair may be used.
                    if(!StringUtils.isEmpty(userTidFinal) && !StringUtils.isEmpty(passwordFinal) ){
                        ChatClient.getInstance().login(userTid, password, new Callback() {
                            @Override
                            public void onSuccess() {
                                L.i("Test-Huanxin", "login-Success:" + phoneFinal);
                                if (onLoginListener != null) {
                                    onLoginListener.onSuccess();
                                }
                            }

                            @Override
                            public void onError(int i, String s) {
                                L.i("Test-Huanxin", "Huanxin:login-onError:" + i + "|s:" + s);
                                if (onLoginListener != null) {
                                    onLoginListener.onFailure();
                                }
                            }

                            @Override
                            public void onProgress(int i, String s) {

                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Logs out only when the SDK reports a previous login; outcomes are logged and not reported to
     * callers.
     */
    public static void logout(){
        boolean isLogged = ChatClient.getInstance().isLoggedInBefore();
        L.i("Test-Huanxin", "isLogged:" + isLogged);
        if(isLogged){
            ChatClient.getInstance().logout(false, new Callback() {
                @Override
                public void onSuccess() {
                    L.i("Test-Huanxin","logout");
                }

                @Override
                public void onError(int i, String s) {
                    L.i("Test-Huanxin","onError:"+s);
                }

                @Override
                public void onProgress(int i, String s) {
                    L.i("Test-Huanxin","onProgress:"+s);
                }
            });
        }

    }

    /**
     * 忽略历史消息，可以标记为已读
     */
    public static void markAllMessagesRead(){
        // All conversation helpers use the same fixed service id; a conversation that does not
        // exist yet is skipped here.
        Conversation conversation = ChatClient.getInstance().getChat().getConversation("YOUR_KEFU_IM_SERVICE_ID");
        if(conversation != null){
            conversation.markAllMessagesAsRead();
        }
    }

    /**
     * 标记某条消息为已读
     */
    public static void markMessageRead(String messageId){
        Conversation conversation = ChatClient.getInstance().getChat().getConversation("YOUR_KEFU_IM_SERVICE_ID");
        conversation.markMessageAsRead(messageId);
    }

    /**
     * 分页查询消息
     * @param startMessageId
     * @param pageSize
     * @return
     */
    public static List<Message> loadMessages(String startMessageId, int pageSize){
        // Returns null when the conversation does not exist yet, otherwise up to pageSize messages
        // read from the local database, starting from startMessageId.
        List<Message> messages = null;
        Conversation conversation = ChatClient.getInstance().getChat().getConversation("YOUR_KEFU_IM_SERVICE_ID");
        if(conversation != null){
            messages = conversation.loadMoreMsgFromDB(startMessageId,pageSize);
        }
        return messages;
    }

    /**
     * 发送文本消息
     * @param content
     */
    public static void sendText(final String content){
        sendTextWithCallback(content, null);
    }

    /**
     * 发送文本消息
     * @param content
     */
    public static void sendTextWithCallback(final String content, final SendTextListener onSendTextListener){
        // Empty content sends nothing and the listener is never called.
        if(!StringUtils.isEmpty(content)){
            // Visitor info is attached even when no user info is available, in which case it
            // carries no nickname, name or description.
            VisitorInfo info = ContentFactory.createVisitorInfo(null);
            BaseApplication baseApplication =  BaseApplication.getInstance();
            if(baseApplication!=null)
            {
                LoginInfoBean loginInfoBean = baseApplication.getLoginInfoBean();
                if(loginInfoBean != null)
                {
                    UserInfoBean userInfoBean = loginInfoBean.getUserInfo();
                    if(userInfoBean != null)
                    {
                        String description = "";
                        String nickName = "";

                        //是否医生
                        if(ServiceApplyHelper.isDoctor()){
                            description = "医生";
                            String hisName = userInfoBean.getHospital();
                            String depaName= userInfoBean.getDepartName();
                            String titleName = userInfoBean.getCommonTagName();

                            nickName = userInfoBean.getDisplayName() + "医生";

                            if(!StringUtils.isEmpty(hisName)){
                                description += "_" + hisName;
                            }

                            if(!StringUtils.isEmpty(depaName)){
                                description += "_" + depaName;
                            }

                            if(!StringUtils.isEmpty(titleName)){
                                description += "_" + titleName;
                            }
                        }else{
                            // Patients get the plain description 患者 and their own nickname.
                            description = "患者";
                            nickName = userInfoBean.getNickname();
                        }

                        info.nickName(nickName).name(userInfoBean.getDisplayName()).description(description);
                    }
                }
            }

            // The message is addressed to the same fixed service id used by the conversation
            // helpers, and the visitor info travels with it as message content.
            Message message = Message.createTxtSendMessage(content, "YOUR_KEFU_IM_SERVICE_ID");
            message.addContent(info);

            //发送消息
            ChatClient.getInstance()
                    .getChat()
                    .sendMessage(message, new Callback() {
                        @Override
                        public void onSuccess() {
                            L.i("Huanxin", "[" + content + "]--send-Success");
                            if(onSendTextListener != null){
                                onSendTextListener.onSuccess();
                            }
                        }

                        @Override
                        public void onError(int i, String s) {
                            L.i("Huanxin", "[" + content + "]--send-onError--i:" + i + "|s:" + s);
                            if(onSendTextListener != null){
                                onSendTextListener.onFailure();
                            }
                        }

                        @Override
                        public void onProgress(int i, String s) {

                        }
                    });
        }
    }


    /**
     * Fetches only while nothing is stored under key sp35; whatever text the request returns is
     * stored as-is, and once it is non-empty later calls skip the request.
     */
    public static void fetchWelcomeMessage(final Context context){
        String welcomeMessage = (String) SPUtils.get(context, "sp35", "");
        if(StringUtils.isEmpty(welcomeMessage)){
            HttpUtils.doGetAsyn(AppConstants.WELCOME_URL, new HttpUtils.CallBack() {
                @Override
                public void onRequestComplete(String result) throws JSONException {
                    L.i("Huanxin","getAskdrWelcome:"+result);
                    SPUtils.put(context,"sp35",result);
                }
            });
        }
    }

    /**
     * Reports the outcome of an SDK login attempt; not called when login returns early for missing
     * credentials.
     */
    public interface LoginListener {
        void onSuccess();
        void onFailure();
    }

    /**
     * Reports the SDK send outcome; not called for empty content.
     */
    public interface SendTextListener {
        void onSuccess();
        void onFailure();
    }
}
