/*
 * Runs a one-to-one chat screen: it loads history pages through request callbacks, exchanges live
 * messages through a bound socket service, and shows them in a pull-to-refresh list. One shared
 * list holds messages newest first, and the adapter reverses positions so the newest is drawn at
 * the bottom; sending, receiving and history loading all edit that list and then notify the
 * adapter. findView must run before fillData because it decides support mode, the server host and
 * the title, and empties the list; the service is bound in onStart and released in onPause.
 * Outgoing text and images are added locally in a pending state, and a delayed handler message
 * checks 10 seconds later whether the server has confirmed them. A doctor card message can open an
 * apply-for-service screen once two parallel requests have both counted.
 */
package com.zalsabex.askdr.fragment.chat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import base.ActivityLayout;
import base.RequestCallback;
import base.ServerUrls;

import com.zalsabex.askdr.utils.QiniuUploadUtil.UploadError;
import com.zalsabex.askdr.utils.QiniuUploadUtil.UploadResult;
import com.zalsabex.askdr.R;
import com.zalsabex.askdr.activitys.chat.ChatSearchActivtiy;
import com.zalsabex.askdr.activitys.chat.LoadUrlActivity;
import com.zalsabex.askdr.activitys.chat.QuickAnswerActivity;
import com.zalsabex.askdr.activitys.health.ApplyForServiceActivity;
import com.zalsabex.askdr.base.BaseFragment;
import com.zalsabex.askdr.base.BaseInterfaceActivity;
import com.zalsabex.askdr.base.CallBack;
import com.zalsabex.askdr.common.bean.PageBean;
import com.zalsabex.askdr.base.dialog.GuideDialog;
import com.zalsabex.askdr.base.dialog.HintDialog;
import com.zalsabex.askdr.base.dialog.SureDialog;
import com.zalsabex.askdr.bean.chat.MessageBean;
import com.zalsabex.askdr.bean.chat.MsgBean;
import com.zalsabex.askdr.bean.chat.SupportBean;
import com.zalsabex.askdr.bean.chat.UrlBean;
import com.zalsabex.askdr.bean.history.IllnessListBean;
import com.zalsabex.askdr.bean.history.IllnessListBeanTo;
import com.zalsabex.askdr.bean.user.PatientBean;
import com.zalsabex.askdr.bean.user.UserBean;
import com.zalsabex.askdr.constant.AppConstants;
import com.zalsabex.askdr.fragment.main.FragmentMain;
import com.zalsabex.askdr.fragment.workspace.WorkSpaceFragment;
import com.zalsabex.askdr.utils.AndroidUtil;
import com.zalsabex.askdr.utils.BitmapUtils;
import com.zalsabex.askdr.utils.EmojiFilter;
import com.zalsabex.askdr.utils.LogUtil;
import com.zalsabex.askdr.utils.NetUtil;
import com.zalsabex.askdr.utils.QiniuUploadUtil;
import com.zalsabex.askdr.utils.SharedPrefUtil;
import com.zalsabex.askdr.utils.StringUtil;
import com.zalsabex.askdr.utils.Utils;
import com.zalsabex.askdr.common.widget.RoundProgressBar;
import com.zalsabex.askdr.common.widget.pulllistview.PullListView;
import com.zalsabex.askdr.widget.pulllistview.PullListener;
import com.mimelia.socket.MessageService;
import com.mimelia.socket.SheySocket;
import com.mimelia.socket.SupportMessageService;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;

import util.Util;
import com.zalsabex.base.json.JsonUtil;
import util.other.ChoiceImage;
import com.zalsabex.askdr.common.widget.ImageLoader;
import com.zalsabex.askdr.common.widget.ImageLoader2;
import com.zalsabex.base.annotations.BindView;

import com.zalsabex.base.widget.view.CircleImageView;

/**
 * Implements ServiceConnection so it can pass itself to bindService, and PullListener so the
 * list's pull-down calls onRefresh. The ValidFragment lint check is suppressed because a second
 * constructor takes a PatientBean; a fragment the system recreates goes through the empty
 * constructor and keeps the default empty PatientBean.
 */
@SuppressLint("ValidFragment")
@ActivityLayout(R.layout.fragment_chat)
public class ChatFragment extends BaseFragment implements ServiceConnection,BaseInterfaceActivity,PullListener{

    /**
     * Text input for outgoing messages; findView reassigns it from the activity's view tree after
     * injection, and the emoji TextWatcher is attached to that instance.
     */
    @BindView(id = R.id.et_chat_content)
    EditText ed_content;
    @BindView(canClick = true,id = R.id.btn_send_chatcontent)
    private Button btn_send;
    @BindView(id = R.id.lv_chat)
    PullListView lv_chat;
    /**
     * Round progress shown only while an image upload runs; onProcess drives it from 0 to 100, and
     * completion, failure or a send timeout hides it again.
     */
    @BindView(id = R.id.progress_upload)
    RoundProgressBar progress_upload;
    @BindView(canClick = true,id = R.id.iv_send_pic)
    ImageView iv_send_pic;
    @BindView(canClick = true,id = R.id.iv_speak)
    private ImageView iv_speak;
    @BindView(canClick = true,id = R.id.lay_photo)
    private LinearLayout lay_photo;
    @BindView(canClick = true,id=R.id.lay_takephoto)
    private LinearLayout lay_takephoto;
    @BindView(canClick = true,id=R.id.lay_answer)
    private LinearLayout lay_answer;

    @BindView(canClick=true,id = R.id.rl_servicer_top)
    RelativeLayout rl_servicer_top;

    /**
     * Attachment panel with the gallery, camera and quick-answer entries; the picture button
     * toggles it, and tapping the input, opening quick answers or finishing an upload hides it.
     */
    @BindView(canClick = true, id = R.id.lay_image)
    LinearLayout lay_image;
    /**
     * Icon that spins while a new support agent is requested; every getKf outcome cancels its
     * animation.
     */
    @BindView(id = R.id.ic_kf)
    ImageView iv_kf;

    /**
     * Not injected; findView looks it up in the hosting activity's layout, so it is set only after
     * findView has run.
     */
    private TextView tv_bottom_chat;

    @BindView(id = R.id.tv_bottom_chattwo)
    private TextView tv_bottom_chattwo;

    /**
     * Drops the history paging cursor when the fragment is destroyed; findView reloads a value
     * from saved guide data the next time it runs.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        lastTime=null;
    }

    /**
     * Filtered text of the latest send attempt, read from the input just before sendContent is
     * called.
     */
    private String etContent;
    /**
     * True between a successful bindService in onStart and the unbind in onPause; it guards
     * onPause so logout and unbind happen once per binding.
     */
    private boolean isBindMs = false;
    /**
     * Binder of the chat socket service, set in onServiceConnected; it is null until the service
     * connects, which is why sends check it and the reconnect handler catches the exception.
     */
    MessageService.MessageBinder serviceBinder;
    /**
     * Messages in newest-first order: sends and live messages are put at index 0, and history
     * pages are appended at the end. The adapter reverses indices, so index 0 is drawn as the
     * bottom row.
     */
    List<MsgBean> list = new ArrayList<>();
    /**
     * Chat partner used when userType is not 1; its usersTid is the toId for sends and history,
     * and its flags decide support mode in findView.
     */
    PatientBean user = new PatientBean();

    public ChatFragment() {

    }

    public ChatFragment(PatientBean user) {
        this.user = user;
    }

    /**
     * Support mode flag, set in findView; it selects the support service, the support endpoint and
     * host, the head images and the left-row layouts.
     */
    boolean _IS_KF = false;

    /**
     * Created lazily on the first gallery or camera tap; case 1000 in onActivityResult reads the
     * camera file back from it, so it must still exist when that result arrives.
     */
    private ChoiceImage choiceImage = null;
    /**
     * Only RESULT_OK results are handled. Codes 1 and 1234 return early after updating text or
     * showing a toast; codes 1000 and 2000 resolve an image path into key and fall through to the
     * upload below, and any other code is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == Activity.RESULT_OK) {
            String key = "";
            switch (requestCode) {
                case 1:
                    // Quick answer result from lay_answer, request code 1: the chosen text is
                    // appended to whatever is already typed.
                    String content = data.getExtras().getString("content");

                    if (!Utils.isEmpty(content)) {

                        ed_content.setText(
                                ed_content.getText().toString().concat(
                                        content));

                        // The cursor goes to an offset equal to the appended text's length,
                        // counted from the start of the whole field.
                        ed_content.setSelection(
                                content.length());

                    }
                    return;
                case 1000:// 照相
                    // Camera capture: the photo is read from the file ChoiceImage holds for the
                    // capture.
                    key = choiceImage.getF().getAbsolutePath();
                    break;
                case 2000:// 相册
                    final Uri uri = data.getData();
                    String[] proj = {MediaStore.Images.Media.DATA};
                    // Gallery pick: the returned URI is turned into a file path by reading its
                    // MediaStore DATA column from the first cursor row.
                    Cursor cursor = getActivity().getContentResolver().query(uri,
                            proj, null, null, null);
                    cursor.moveToFirst();
                    key = cursor.getString(cursor
                            .getColumnIndex(proj[0]));
                    cursor.close();
                    break;
                case 1234:
                    // 取得语音的字符个体
                    ArrayList<String> matches = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    // All recognition candidates are joined without separators and only shown as a
                    // toast; nothing is put into the input field.
                    String result = "";
                    for (int i = 0; i < matches.size(); i++) {
                        result += matches.get(i);
                    }
                    Utils.toast(getActivity(), result);
                    return;
                default:
                    return;
            }
            // Passes the chosen path through BitmapUtils.imagePath and uploads the resulting file
            // with the inherited token into the askdrchat bucket, showing the round progress
            // meanwhile.
            String _key = BitmapUtils.imagePath(key, getActivity());
            progress_upload.setVisibility(View.VISIBLE);
            QiniuUploadUtil uploadUtil = new QiniuUploadUtil();
            uploadUtil.setBucketName("askdrchat");
            uploadUtil.upload(token, _key, new QiniuUploadUtil.UploadCallback() {

                @Override
                public void success(UploadResult result) {
                    // The stored content is the uploaded key, an @ and the bucket name, so key
                    // abc.jpg gives abc.jpg@askdrchat; getView splits it on @ and puts
                    // AppConstants.bucketBaseUrl of the bucket in front of the key to build the
                    // image URL.
                    String content = result.getKey().concat("@") + "askdrchat";
                    MsgBean bject = new MsgBean();
                    bject.setTid(UUID.randomUUID().toString());
                    bject.setContent(content);
                    // userType 1 addresses the patient id saved in preferences; other users
                    // address the PatientBean passed in.
                    if (userType == 1) {
                        bject.setToId(SharedPrefUtil.getPatientId(getActivity()));
                    } else {
                        bject.setToId(user.getUsersTid());
                    }
                    bject.setMsgType(1);
                    bject.setFromId(uid);
                    // -1 marks the message as pending; replaceMsg sets it to 0 when the server
                    // confirms, and the code 12 check looks for a state that is still -1.
                    bject.setSendState(-1);
                    Message message = new Message();
                    message.obj = bject;
                    message.what = 12;
                    // Timeout check: handler code 12 runs 10000 ms later with this bean; if it is
                    // still pending, the upload progress is hidden and a timeout toast is shown.
                    handler.sendMessageDelayed(message, 10000);
                    // Without a bound service the message is only added locally, and the timeout
                    // check above is what reports it.
                    if (serviceBinder != null) {
                        serviceBinder.sendMessage(bject);
                    }
                    bject.setCreateTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                            .format(new Date()));
                    // Rebuilds the list with the new message at index 0, which the reversed
                    // adapter draws as the last row; the view then scrolls to the end.
                    ArrayList<MsgBean> _tmp = new ArrayList<MsgBean>();
                    _tmp.addAll(list);

                    list.clear();
                    list.add(bject);
                    list.addAll(_tmp);
                    adapter.notifyDataSetChanged();
                    ed_content.setText("");
                    lv_chat.setSelection(list.size());
                }

                @Override
                public void onProcess(long current, long total) {
                    // Percentage sent, computed in float before truncation: 512 of 2048 bytes
                    // gives 0.25 * 100 = 25. Only a tick of exactly 100 closes the attachment
                    // panel and resets the progress for the next upload.
                    int result = (int) ((float) current / total * 100);
                    progress_upload.setProgress(result);
                    if (result == 100) {
                        Utils.toast("发送成功！");
                        lay_image.setVisibility(View.GONE);
                        iv_send_pic.setBackgroundResource(R.drawable.chat_img_nor);
                        progress_upload.setVisibility(View.GONE);
                        progress_upload.setProgress(0);

                    }
                }

                @Override
                public Context getContext() {
                    return null;
                }

                @Override
                public void onFailure(UploadError err) {
                    // Failure only hides the progress; no message was added to the list yet, so
                    // nothing else has to be undone.
                    progress_upload.setVisibility(View.GONE);
                }
            });

        }
    }

    /**
     * Dispatches clicks on the bound views. Sending and the picture button both post handler code
     * 40961 after 1 ms, which asks the socket service to connect again.
     */
    @Override
    protected void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_speak: {
                Utils.showReconigizerDialog(getActivity(), ed_content);
            }
            break;
            case R.id.iv_send_pic: {
                handler.sendEmptyMessageDelayed(40961, 1);
                // Opening the panel hides the keyboard, swaps the picture icon to its active
                // drawable and scrolls to the newest row; for userType other than 1 the
                // quick-answer entry is made INVISIBLE, which keeps its space in the row.
                if (!lay_image.isShown()) {
                    if(userType!=1){

                        lay_answer.setVisibility(View.INVISIBLE);
                    }
                    lay_image.setVisibility(View.VISIBLE);
                    Utils.goneKeyboard(getActivity(), ed_content);
                    iv_send_pic.setBackgroundResource(R.drawable.chat_img_res);
                    lv_chat.setSelection(adapter.getCount());
                } else {
                    lay_image.setVisibility(View.GONE);
                    iv_send_pic.setBackgroundResource(R.drawable.chat_img_nor);
                }
            }
            break;
            case R.id.btn_send_chatcontent:
                if (NetUtil.checkNet(getActivity())) {
                    handler.sendEmptyMessageDelayed(40961, 1);
                    // Emoji are stripped before the emptiness check, so input made only of emoji
                    // counts as empty and shows the prompt toast instead of sending.
                    etContent = EmojiFilter.filterEmoji(ed_content.getText().toString());
                    if (!Utils.isEmpty(etContent)) {
                        sendContent(etContent, -1);
                    } else {
                        showToast(getActivity(), "请输入发送内容");
                    }
                } else {
                    Util.showToast(getActivity(), getResources().getString(R.string.noNetWork));
                }
                break;
            case R.id.et_chat_content:
                lay_image.setVisibility(View.GONE);
                break;
            case R.id.lay_photo:
                if (NetUtil.checkNet(getActivity())) {
                    if (choiceImage == null) {

                        choiceImage = new ChoiceImage(getActivity());
                    }
                    choiceImage.goGallery();
                } else {
                    Util.showToast(getActivity(), getResources().getString(R.string.noNetWork));
                }
                break;
            case R.id.lay_takephoto:
                if (NetUtil.checkNet(getActivity())) {
                    if (choiceImage == null) {
                        choiceImage = new ChoiceImage(getActivity());
                    }
                    // The camera path needs mounted external storage; otherwise only a toast is
                    // shown and no capture starts.
                    String state = Environment.getExternalStorageState();
                    if (state.equals(Environment.MEDIA_MOUNTED)) {
                        choiceImage.goCamera();
                    } else {
                        Utils.toast("没sdcard");
                    }
                } else {
                    Util.showToast(getActivity(), getResources().getString(R.string.noNetWork));
                }
                break;
            case R.id.lay_answer:
                Intent intent = new Intent(getActivity(), QuickAnswerActivity.class);
                lay_image.setVisibility(View.GONE);
                iv_send_pic.setBackgroundResource(R.drawable.chat_img_nor);
                // Started through the activity with request code 1, which onActivityResult handles
                // by appending the chosen text.
                getActivity().startActivityForResult(intent, 1);
                break;
            // The top bar is shown in support mode; confirming the dialog with status 1 requests
            // another support agent through getSupport when the network is up.
            case R.id.rl_servicer_top:
                SureDialog dialog = new SureDialog(getActivity(), "更换客服", "您真的要更换别的客服吗？",
                        new CallBack.ReturnCallback<Integer>() {
                            @Override
                            public void back(Integer status) {
                                if (status == 1) {
                                    if (NetUtil.checkNet(getActivity())) {
                                        getSupport();
                                    } else {
                                        Util.showToast(getActivity(), getResources().getString(R.string.noNetWork));
                                    }
                                }
                            }

                            @Override
                            public void error(Throwable e) {
                            }
                        });
                dialog.show();
                break;
            default:
                break;
        }
    }

    /**
     * 获取历史聊天记录
     */
    private RequestCallback<ArrayList<MsgBean>> getMesscommand = new RequestCallback<ArrayList<MsgBean>>() {
        @Override
        public Class<?> getClz() {
            return List.class;
        }
        @Override
        public String getAction() {

            // Support and ordinary chats read history from different endpoints, chosen by _IS_KF
            // each time a request is built.
            return _IS_KF ? "/support/findMessage.action" :
                    "/message/findMessage.action";
        }

        @Override
        public Class<?> getType() {
            return MsgBean.class;
        }

        // Appends an older page to the end of the newest-first list, which places it above the
        // rows already shown. A page shorter than AppConstants.PAGE_SIZE means no older history is
        // left, so pull-to-refresh is switched off; a full page keeps it on.
        @Override
        public void success(ArrayList<MsgBean> result) {
            dismiss();
            noLoad();
            if (result.size() < AppConstants.PAGE_SIZE) {
                lv_chat.setPullRefreshEnable(false);
            } else {
                lv_chat.setPullRefreshEnable(true);
            }
            list.addAll(result);
            if (flag) {
                flag = false;
            }
            adapter.notifyDataSetChanged();
            // An empty lastTime means a first load, so the view jumps to the newest row; a paged
            // load jumps to the top, where the older rows were inserted. lastTime is then cleared
            // until getView records the new top row.
            if (Utils.isEmpty(lastTime)) {
                lv_chat.setSelection(list.size());
            } else {
                lv_chat.setSelection(0);
            }
            lastTime = null;
        }

        // Failure and error also clear lastTime and close the dialog, so the next pull uses
        // whatever getView records next.
        @Override
        public void failure(int code, String msg) {
            super.failure(code, msg);
            lastTime = null;
            dismiss();
        }

        @Override
        public void error(Throwable ex) {
            super.error(ex);
            lastTime = null;
            dismiss();
        }

        @Override
        public void page(PageBean bean) {
            super.page(bean);
        }
    };

    /**
     * History paging cursor: getView stores the createTime of the row at position 0, the oldest
     * shown, and fillData sends it so the server returns the page before it. findView seeds it
     * from saved guide data.
     */
    String lastTime;

    /**
     * Callbacks from the socket service. List updates are wrapped in runOnUiThread, so the adapter
     * is notified on the main thread whatever thread delivers the callback.
     */
    SheySocket.MessageCallback callback = new SheySocket.MessageCallback() {
        @Override
        public void onMessage(String msg) {
            LogUtil.i("UIreceive--" + msg);
            // One payload carries a batch of messages; each is marked confirmed with state 0 and
            // given a head image URL that depends on userType and support mode.
            MessageBean messageBean = new JsonUtil().parserJson(msg, MessageBean.class);
            JSONArray arr = new JSONArray();
            //过滤出当前用户的信息
            final List<MsgBean> _tmp = new ArrayList<MsgBean>();
            // myId holds the partner's id, the same value used as toId when sending: the saved
            // patient id for userType 1, the PatientBean's usersTid otherwise.
            String myId = null;
            if (userType == 1) {
                myId = SharedPrefUtil.getPatientId(getActivity());
            } else {
                myId = user.getUsersTid();
            }

            for (int i = 0; i < messageBean.getMsg().size(); i++) {
                MsgBean bean = messageBean.getMsg().get(i);
                bean.setSendState(0);
                if (userType == 1) {
                    if (_IS_KF) {
                        if (!Utils.isEmpty(getDoctorhead())) {
                            bean.setHeadImg(getDoctorhead());
                        }
                    }
                } else {
                    if (_IS_KF) {
                        if (!Utils.isEmpty(user.getSupportHeadurl())) {
                            bean.setHeadImg(user.getSupportHeadurl());
                        }
                    } else {
                        bean.setHeadImg(user.getDoctorQiniuDesdKey());
                    }
                }
                String id = bean.getTid();
                // Outside support mode only messages whose fromId is the current partner are kept,
                // so a message from another conversation is dropped; in support mode every message
                // is kept. The tids of kept messages are collected in arr.
                if (_IS_KF || bean.getFromId().equals(myId)) {
                    _tmp.add(bean);
                    arr.put(id);
                }

            }
            // Acknowledges the kept message ids back to the service; dropped messages are not
            // acknowledged.
            serviceBinder.reply(arr);

            // The batch is reversed before being put in front, so its last message lands at index
            // 0 and is drawn at the bottom: a batch [m1, m2] gives [m2, m1, older...].
            if (_tmp.size() > 0) {
                Collections.reverse(_tmp);
            }
            if (getActivity() != null) {

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Holds the list's monitor while rebuilding, the same one the code 11
                        // redraw takes before reading it.
                        synchronized (list) {
                            ArrayList<MsgBean> oldlist = new ArrayList<MsgBean>();
                            oldlist.addAll(list);
                            list.clear();
                            list.addAll(_tmp);
                            list.addAll(oldlist);
                            adapter.notifyDataSetChanged();
                            lv_chat.setSelection(adapter.getCount() - 1);
                        }

                    }
                });
            }
        }

        @Override
        public void onLogin() {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        LogUtil.e("LOGIN SUCCESS!");
                    }

                });
            }
        }

        @Override
        public void onLogout() {
        }

        // Once the socket connects, the service is marked connected and the user logs in again
        // with uid.
        @Override
        public void onConnected() {
            serviceBinder.connected();
            serviceBinder.login(uid);
        }

        // A socket error schedules a reconnect through handler code 40961 after 3 seconds.
        @Override
        public void onError(String desc) {
            LogUtil.i(desc);
            handler.sendEmptyMessageDelayed(40961, 3000);
        }

        // A send failure puts the newest entry, index 0, back to the pending state -1; no redraw
        // is requested here.
        @Override
        public void onFailure(int code, String desc) {
            if (!list.isEmpty()) {
                list.get(0).setSendState(-1);
            }
        }

        @Override
        public void replaceMsg(String old, String tid) {
            handler.sendEmptyMessageDelayed(11, 0);
            // The message whose tid matches old is marked confirmed and takes the new tid. Code 11
            // then redraws the list and scrolls to the bottom.
            for (int i = 0; i < list.size(); i++) {
                MsgBean bean = list.get(i);
                if (old != null && old.equals(bean.getTid())) {
                    bean.setSendState(0);
                    bean.setTid(tid);
                    break;
                }
            }
        }

        @Override
        public void clientHeartbeat() {

        }
    };

    /**
     * Both SupportMessageService and MessageService have short class names ending in
     * MessageService, so either binding passes this check. The callback is registered before
     * connecting, and login follows only when connect returns true; otherwise it waits for
     * onConnected. Any exception, such as a failing cast, is printed, and serviceBinder may then
     * stay null.
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        if (name.getShortClassName().endsWith("MessageService")) {
            try {
                serviceBinder = (MessageService.MessageBinder) service;
                serviceBinder.init(callback);
                boolean b = serviceBinder.connect();
                if (b) {
                    serviceBinder.login(uid);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }

    /**
     * Message handler keyed by what: 40961 reconnects the socket, 11 redraws and scrolls to the
     * newest row, and 12 is the 10-second send timeout for one MsgBean carried in obj.
     */
    Handler handler = new Handler() {

        public void handleMessage(Message message) {
            switch (message.what) {
                case 40961:
                    try {
                        // Before the service is bound, the binder is null and this throws; the
                        // exception is only printed.
                        serviceBinder.connect();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 11:
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                synchronized (list) {
                                    adapter.notifyDataSetChanged();
                                    lv_chat.setSelection(adapter.getCount() - 1);
                                }
                            }
                        });
                    }

                    break;
                case 12:
                    MsgBean msgObject = (MsgBean) message.obj;
                    int msgType = msgObject.getMsgType();
                    // Only messages still pending time out: text messages become failed (2), which
                    // getView shows with the fail icon, and image messages hide the upload
                    // progress. A message already confirmed to 0 by replaceMsg only triggers a
                    // redraw, so a text confirmed after 3 seconds is left as it is at the
                    // 10-second check.
                    if (msgObject.getSendState() == -1) {
                        if (msgType == 0) {
                            msgObject.setSendState(2);
                        }
                        if (msgType == 1) {
                            progress_upload.setVisibility(View.GONE);// 发送失败
                        }
                        Utils.toast("网络不给力,发送超时!");
                    }
                    adapter.notifyDataSetChanged();

                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Server used for history and support requests; findView switches it to IP_KF in support mode
     * and to IP_CHAT_WEB otherwise.
     */
    private ServerUrls host = ServerUrls.IP_CHAT_WEB;
    /**
     * Adapter over the newest-first list. Positions are reversed, so position 0 is the oldest
     * loaded message and the last position the newest.
     */
    BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public MsgBean getItem(int position) {
            // Maps a position to the reversed index: with list [C, B, A], position 0 returns A at
            // index 2, and position 2 returns C at index 0.
            return list.get(list.size() - 1 - position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        ViewHolder viewHolder = null;

        // Builds a fresh row on every call: convertView is ignored, and a right or left layout is
        // inflated depending on whether the message came from uid. Holder fields found only in the
        // other layout stay null.
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final MsgBean message = getItem(position);
            viewHolder = new ViewHolder();
            boolean isMine = false;
            if (message.getFromId().equals(uid)) {
                convertView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.chat_right_text, parent, false);

                viewHolder.rl_rightimg = (RelativeLayout) convertView.findViewById(R.id.rl_rightimg);
                viewHolder.rl_rightimg = (RelativeLayout) convertView.findViewById(R.id.rl_rightimg);
                viewHolder.rl_pb = (RelativeLayout) convertView
                        .findViewById(R.id.rl_pb);
                viewHolder.pbsending = (ProgressBar) convertView
                        .findViewById(R.id.pbsending);
                viewHolder.iv_send_fail = (ImageView) convertView
                        .findViewById(R.id.iv_send_fail);
                isMine = true;
            } else {
                convertView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.chat_left_text, parent, false);
                viewHolder.btn_apply_service = (Button) convertView.findViewById(R.id.btn_apply_service);

                viewHolder.rl_doctor_mess = (RelativeLayout) convertView.findViewById(R.id.rl_doctor_mess);
                viewHolder.tv_doctor_hosptial = (TextView) convertView.findViewById(R.id.tv_chat_doctor_hosptial);
                viewHolder.iv_chat_doctor_userhead = (CircleImageView) convertView.findViewById(R.id.iv_chat_doctor_userhead);
                viewHolder.tv_chat_doctor_name = (TextView) convertView.findViewById(R.id.tv_chat_doctor_name);
                viewHolder.tv_doctor_dept = (TextView) convertView.findViewById(R.id.tv_chat_doctor_dept);
                viewHolder.rl_leftimg = (RelativeLayout) convertView.findViewById(R.id.rl_leftimg);
                viewHolder.rl_auto_mess_url= (RelativeLayout) convertView.findViewById(R.id.rl_auto_mess_url);
                viewHolder.tv_auto_content= (TextView) convertView.findViewById(R.id.tv_auto_content);

                viewHolder.rl_support_content= (RelativeLayout) convertView.findViewById(R.id.rl_support_content);
                viewHolder.tv_chat_user_name= (TextView) convertView.findViewById(R.id.tv_chat_user_name);
                viewHolder.tv_support_chat_content= (TextView) convertView.findViewById(R.id.tv_support_chat_content);
                viewHolder.rl_support_leftimg= (RelativeLayout) convertView.findViewById(R.id.rl_support_leftimg);
                viewHolder.tv_support_name= (TextView) convertView.findViewById(R.id.tv_support_name);
                viewHolder.tv_support_name_three= (TextView) convertView.findViewById(R.id.tv_support_name_three);
                viewHolder.iv_img_two= (ImageView) convertView.findViewById(R.id.iv_chat_img_two);

            }
            viewHolder.tv_chact_content = (TextView) convertView
                    .findViewById(R.id.tv_chat_content);
            viewHolder.iv_img = (ImageView) convertView
                    .findViewById(R.id.iv_chat_img);
            viewHolder.tv_chat_time = (TextView) convertView.findViewById(R.id.tv_chat_time);
            viewHolder.iv_userhead = (CircleImageView) convertView.findViewById(R.id.iv_chat_head);

            // Bubble text width is capped relative to the screen width: a width of 1080 gives 1080
            // - 250 = 830, and a width of 720 gives 720 - 180 = 540.
            if (getActivity() != null) {
                if (AndroidUtil.getScreenWidth(getActivity()) > 720) {
                    viewHolder.tv_chact_content.setMaxWidth(AndroidUtil.getScreenWidth(getActivity()) - 250);
                } else {
                    viewHolder.tv_chact_content.setMaxWidth(AndroidUtil.getScreenWidth(getActivity()) - 180);
                }
            }
            // Drawing position 0 records the oldest shown message's createTime as the cursor for
            // the next history page.
            if (position == 0) {
                lastTime = message.getCreateTime();
            }

            // Rows without a createTime keep the time view's space but hide it.
            if (!Utils.isEmpty(message.getCreateTime())) {
                viewHolder.tv_chat_time.setText(message.getCreateTime());
            } else {
                viewHolder.tv_chat_time.setVisibility(View.INVISIBLE);
            }
            // headurl is the partner's avatar and useheldurl the current user's own avatar from
            // getUserHeadUrl; in support mode the partner avatar is the head image that onMessage
            // set on each message.
            String headurl = null;
            String useheldurl = null;
            if (userType == 1) {
                if (_IS_KF) {
                    headurl = message.getHeadImg();
                } else {
                    headurl = SharedPrefUtil.getPatienthead(getActivity());
                }
                useheldurl = getUserHeadUrl();
            } else {
                if (_IS_KF) {
                    headurl = message.getHeadImg();
                } else {
                    headurl = user.getDoctorQiniuDesdKey();
                }
                useheldurl = getUserHeadUrl();
            }

            int msgType = message.getMsgType();
            final String[] imgUrl = {null};
            try {
                if (isMine) {
                    switch (msgType) {
                        case 0:
                            viewHolder.rl_rightimg.setVisibility(View.GONE);
                            viewHolder.tv_chact_content.setVisibility(View.VISIBLE);
                            viewHolder.tv_chact_content.setText(message.getContent());
                            // Send state on own text rows: -1 shows the spinner, 2 shows the fail
                            // icon without the spinner, and any other state leaves the indicators
                            // as the layout defines them.
                            if (message.getSendState() == -1) {
                                viewHolder.rl_pb.setVisibility(View.VISIBLE);
                                viewHolder.pbsending.setVisibility(View.VISIBLE);
                            } else if (message.getSendState() == 2) {
                                viewHolder.rl_pb.setVisibility(View.VISIBLE);// 发送失败
                                viewHolder.pbsending.setVisibility(View.GONE);
                                viewHolder.iv_send_fail.setVisibility(View.VISIBLE);
                            }
                            break;
                        case 1:
                            viewHolder.rl_rightimg.setVisibility(View.VISIBLE);
                            viewHolder.tv_chact_content.setVisibility(View.GONE);
                            // 判断URL是否包含bucket
                            if (!Utils.isEmpty(message.getContent()) && message.getContent().contains("@")) {
                                String[] arr = message.getContent().split("@");
                                imgUrl[0] = AppConstants.bucketBaseUrl(arr[1]) + arr[0];
                                new ImageLoader(viewHolder.iv_img, 512, ImageLoader.CURRENT_ROOT_DIR, R.drawable.ic_defult_bg)
                                        .execute(imgUrl[0] + AppConstants.THUMB_SUFFIX);
                            }
                            break;
                    }
                    // Own avatar; only the fallback drawable differs by userType.
                    if (userType == 1) {
                        new ImageLoader2(viewHolder.iv_userhead, 512,
                                ImageLoader.CURRENT_ROOT_DIR, R.drawable.ic_doctor_default)
                                .execute(useheldurl);
                    } else {
                        new ImageLoader2(viewHolder.iv_userhead, 512,
                                ImageLoader.CURRENT_ROOT_DIR, R.drawable.default_userhead)
                                .execute(useheldurl);
                    }
                } else {
                    // Partner avatar: support mode uses the support fallback drawable, otherwise
                    // the fallback depends on userType.
                    if (_IS_KF) {
                        new ImageLoader2(viewHolder.iv_userhead, 512,
                                ImageLoader.CURRENT_ROOT_DIR, R.drawable.ic_default_support)
                                .execute(headurl);
                    } else {
                        if (userType == 1) {
                            new ImageLoader2(viewHolder.iv_userhead, 512,
                                    ImageLoader.CURRENT_ROOT_DIR, R.drawable.default_userhead)
                                    .execute(headurl);
                        } else {
                            new ImageLoader2(viewHolder.iv_userhead, 512,
                                    ImageLoader.CURRENT_ROOT_DIR, R.drawable.ic_doctor_default)
                                    .execute(headurl);
                        }

                    }
                    switch (msgType) {
                        case 0:
                            viewHolder.rl_leftimg.setVisibility(View.GONE);
                            // In support mode, text goes into the support block with a sender line
                            // of the nickname followed directly by the fromId, so nickname N and
                            // id 12 give N12; otherwise the plain bubble is used.
                            if(_IS_KF){
                                viewHolder.rl_support_leftimg.setVisibility(View.GONE);
                                viewHolder.tv_chact_content.setVisibility(View.GONE);
                                viewHolder.rl_support_content.setVisibility(View.VISIBLE);
                                if(!Utils.isEmpty(message.getNickName())){
                                    viewHolder.tv_chat_user_name.setText(message.getNickName()+message.getFromId());
                                }
                                viewHolder.tv_support_chat_content.setText(message.getContent());

                            }else{
                                viewHolder.tv_chact_content.setVisibility(View.VISIBLE);
                                viewHolder.tv_chact_content.setText(message.getContent());
                            }

                            break;
                        case 1:
                            viewHolder.tv_chact_content.setVisibility(View.GONE);
                            if (!Utils.isEmpty(message.getContent()) && message.getContent().contains("@")) {
                                String[] arr = message.getContent().split("@");
                                imgUrl[0] = AppConstants.bucketBaseUrl(arr[1]) + arr[0];
                                // Support mode draws received images in the support image block
                                // with its own large-image click listener; otherwise the shared
                                // left image view is used, and the listener set at the end of this
                                // method opens it.
                                if(_IS_KF){
                                    if(!Utils.isEmpty(message.getNickName())){
                                        viewHolder.tv_support_name.setText(message.getNickName()+message.getFromId());
                                    }

                                    viewHolder.rl_support_leftimg.setVisibility(View.VISIBLE);
                                    viewHolder.rl_leftimg.setVisibility(View.GONE);
                                    new ImageLoader(viewHolder.iv_img_two, 512, ImageLoader.CURRENT_ROOT_DIR, R.drawable.ic_defult_bg)
                                            .execute(imgUrl[0] + AppConstants.THUMB_SUFFIX);
                                    final String[]  imgUrl_two= {imgUrl[0] + AppConstants.LARGE_SUFFIX};
                                    viewHolder.iv_img_two.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            imageBrower(0, imgUrl_two);
                                        }
                                    });
                                }else{
                                    viewHolder.rl_leftimg.setVisibility(View.VISIBLE);
                                    viewHolder.rl_support_leftimg.setVisibility(View.GONE);
                                    new ImageLoader(viewHolder.iv_img, 512, ImageLoader.CURRENT_ROOT_DIR, R.drawable.ic_defult_bg)
                                            .execute(imgUrl[0] + AppConstants.THUMB_SUFFIX);
                                }


                            }
                            break;
                        case 2:
                            // Doctor card: StringUtil.parse splits the content into positional
                            // fields: 0 user id, 1 name, 2 department, 3 title, 4 adept, 5 unit, 7
                            // description, 8 image key, 9 bucket, 10 apply limit, 11 service
                            // content; field 6 is not read. Each non-empty field is copied into
                            // bean for the apply flow. A list with fewer fields throws inside the
                            // try, and the row is returned partly filled.
                            final UserBean bean = new UserBean();
                            viewHolder.rl_leftimg.setVisibility(View.GONE);
                            viewHolder.tv_chact_content.setVisibility(View.GONE);
                            viewHolder.rl_doctor_mess.setVisibility(View.VISIBLE);
                            if(!Utils.isEmpty(message.getNickName())){
                                viewHolder.tv_support_name_three.setText(message.getNickName()+message.getFromId());
                            }

                            if (!Utils.isEmpty(message.getContent())) {
                                List<String> arr = StringUtil.parse(message.getContent());
                                if (!Utils.isEmpty(arr.get(0))) {
                                    bean.setUsersTid(arr.get(0));
                                }
                                if (!Utils.isEmpty(arr.get(1))) {
                                    bean.setDisplayName(arr.get(1));
                                    viewHolder.tv_chat_doctor_name.setText(Html.fromHtml(arr.get(1)));
                                }
                                if (!Utils.isEmpty(arr.get(2))) {
                                    bean.setDoctorDept(arr.get(2));
                                    // The department line shows field 3, a space, then field 2, so
                                    // title T and department D give "T D".
                                    viewHolder.tv_doctor_dept.setText(arr.get(3) + " " + arr.get(2));
                                }
                                if (!Utils.isEmpty(arr.get(3))) {
                                    bean.setDoctorTitle(arr.get(3));
                                }
                                if (!Utils.isEmpty(arr.get(4))) {
                                    bean.setDoctorAdept(arr.get(4));
                                }
                                if (!Utils.isEmpty(arr.get(5))) {
                                    bean.setDoctorUnit(arr.get(5));
                                    viewHolder.tv_doctor_hosptial.setText(Html.fromHtml(arr.get(5)));
                                }
                                if (!Utils.isEmpty(arr.get(7))) {
                                    bean.setDoctorDescription(arr.get(7));
                                }
                                if (!Utils.isEmpty(arr.get(10))) {
                                    bean.setApplyLimit(arr.get(10));
                                }
                                if (!Utils.isEmpty(arr.get(11))) {
                                    bean.setServiceContent(arr.get(11));
                                }
                                // The doctor avatar needs both key and bucket; its URL is
                                // bucketBaseUrl of field 9 followed by field 8, otherwise the
                                // default head drawable is set as the background.
                                if (!Utils.isEmpty(arr.get(8)) && !Utils.isEmpty(arr.get(9))) {
                                    bean.setDoctorQiniuDesdKey(arr.get(8));
                                    bean.setBucket(arr.get(9));
                                    String headerimg_url = AppConstants.bucketBaseUrl(arr.get(9)) + arr.get(8);
                                    new ImageLoader2(viewHolder.iv_chat_doctor_userhead, 512, ImageLoader.CURRENT_ROOT_DIR, R.drawable.default_userhead)
                                            .execute(headerimg_url);
                                } else {
                                    viewHolder.iv_chat_doctor_userhead.setBackgroundResource(R.drawable.default_userhead);
                                }
                            }
                            // Apply is handled only with a non-empty uid and a userType other than
                            // 1. It resets the counter, shows a loading dialog and fires two
                            // requests, the illness history and getPatientIllness with field 0;
                            // startServiceActivity opens the apply page once both have counted.
                            viewHolder.btn_apply_service.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (!Utils.isEmpty(uid) && userType != 1) {
                                        if (NetUtil.checkNet(getActivity())) {
                                            totalRequest = 0;
                                            showDialog("正在加载...");
                                            getIllness(bean);
                                            if (!Utils.isEmpty(message.getContent())) {
                                                List<String> arr = StringUtil.parse(message.getContent());
                                                if (!Utils.isEmpty(arr.get(0))) {
                                                    getPatientIllness(arr.get(0), bean);
                                                }
                                            }
                                        } else {
                                            Util.showToast(getActivity(), getResources().getString(R.string.noNetWork));
                                        }
                                    }
                                }
                            });


                            break;
                        // Link card: field 0 is the title shown and field 1 the URL; tapping the
                        // card opens LoadUrlActivity with the UrlBean. Empty content leaves the
                        // card without a click listener.
                        case 3:
                            viewHolder.rl_leftimg.setVisibility(View.GONE);
                            viewHolder.tv_chact_content.setVisibility(View.GONE);
                            viewHolder.rl_doctor_mess.setVisibility(View.GONE);
                            viewHolder.rl_auto_mess_url.setVisibility(View.VISIBLE);
                            final UrlBean bean_url = new UrlBean();
                            if (!Utils.isEmpty(message.getContent())) {
                                List<String> arr = StringUtil.parse(message.getContent());
                                if (!Utils.isEmpty(arr.get(0))) {
                                    viewHolder.tv_auto_content.setText(arr.get(0));
                                    bean_url.setTitle(arr.get(0));
                                }
                                if (!Utils.isEmpty(arr.get(1))) {
                                    bean_url.setUrl(arr.get(1));
                                }
                                viewHolder.rl_auto_mess_url.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent=new Intent(getActivity(),LoadUrlActivity.class);
                                        intent.putExtra("UrlBean",bean_url);
                                        startActivity(intent);

                                    }
                                });
                                LogUtil.i(arr.get(0)+"/"+arr.get(1));
                            }
                            break;
                        default:
                            break;
                    }

                }

                // Every row gets a large-image listener on iv_img built from imgUrl plus
                // LARGE_SUFFIX; imgUrl is null unless an image branch above filled it.
                final String[]  imgUrl_two= {imgUrl[0] + AppConstants.LARGE_SUFFIX};
                viewHolder.iv_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        imageBrower(0, imgUrl_two);
                    }
                });
            } catch (Exception e) {
            }


            return convertView;
        }

    };

    /**
     * Counts successful requests of the apply flow; the apply button resets it before starting,
     * and startServiceActivity resets it when it reaches 2.
     */
    int totalRequest = 0;

    /**
     * 进入申请服务页面
     */
    final void startServiceActivity(int totalRequest, Context context, UserBean doctorbean) {
        // Opens the apply page only on the second success. For example, history succeeds and the
        // count becomes 1, so nothing happens; then the department request succeeds, the count
        // becomes 2, the page opens with the doctor bean, the dialog closes and the counter goes
        // back to 0. The two callbacks may finish in either order.
        if (totalRequest == 2) {
            Intent intent = new Intent(context, ApplyForServiceActivity.class);
            intent.putExtra("doctorBean", doctorbean);
            context.startActivity(intent);
            dismiss();
            this.totalRequest = 0;
        }
    }



    /**
     * 获取患者的病症史
     */
    final void getIllness(final UserBean doctorbean) {
        RequestCallback<ArrayList<IllnessListBean>> command = new RequestCallback<ArrayList<IllnessListBean>>() {
            @Override
            public Class<?> getClz() {
                return List.class;
            }

            @Override
            public String getAction() {

                return "/fallIllMedical/findFallIllByUser.action";
            }

            @Override
            public Class<?> getType() {
                return IllnessListBean.class;
            }

            @Override
            public void success(ArrayList<IllnessListBean> t) {
                // Only a non-empty illness history counts toward the two requests that open the
                // apply page; without one the loading dialog is closed.
                if (t.size() > 0) {
                    totalRequest++;

                } else {
                    dismiss();
                }
                startServiceActivity(totalRequest, getActivity(), doctorbean);
            }

            @Override
            public void error(Throwable ex) {
                super.error(ex);
                dismiss();
            }

            @Override
            public void failure(int code, final String msg) {
                super.failure(code, msg);
                dismiss();
                // Confirming the failure dialog with status 1 leaves for FragmentMain with
                // intentType applyfor, finishes this activity and resets the counter.
                final HintDialog dialog = new HintDialog(getActivity(), null, msg, null, new CallBack.ReturnCallback<Integer>() {
                    @Override
                    public void back(Integer status) {
                        if (status == 1) {
                            Intent intent = new Intent(getActivity(), FragmentMain.class);
                            intent.putExtra("intentType", "applyfor");
                            startActivity(intent);
                            getActivity().finish();
                            totalRequest = 0;
                        }
                    }

                    @Override
                    public void error(Throwable e) {
                    }
                });
                dialog.show();
            }
        };

        // The request is sent only with a non-empty token; pageNo and pageSize come from inherited
        // fields, and delflag and dataSource are both sent as 0.
        if (NetUtil.checkNet(getActivity())) {
            if (!Utils.isEmpty(token)) {
                IllnessListBeanTo illnessListBean=new IllnessListBeanTo();
                illnessListBean.setPageNo(pageNo);
                illnessListBean.setPageSize(pageSize);
                illnessListBean.setToken(token);
                illnessListBean.setDelflag(0);
                illnessListBean.setDataSource(0);
                command.request(illnessListBean, 2, false).execute();

            }
        } else {
            Util.showToast(getActivity(), getResources().getString(R.string.noNetWork));
        }

    }


    /**
     * 与病症史请求一起计数，两次都成功后进入申请服务页面
     */
    final void getPatientIllness(String urlArr, final UserBean doctorbean) {

        // Requests department data for the doctor whose id arrives in urlArr. Only the outcome
        // matters here: the response string is ignored, and success counts toward the apply flow.
        RequestCallback command = new RequestCallback<String>() {
            @Override
            public Class<?> getClz() {
                return String.class;
            }

            @Override
            public String getAction() {

                return "/dept/findDeptForPatient.action";
            }

            @Override
            public Class<?> getType() {
                return String.class;
            }

            @Override
            public void success(String u) {
                // Counts on any success, whereas the illness history counts only when it is
                // non-empty.
                totalRequest++;

                startServiceActivity(totalRequest, getActivity(), doctorbean);
            }

            @Override
            public void error(Throwable ex) {

                super.error(ex);
                dismiss();
            }

            @Override
            public void failure(int code, String msg) {
                super.failure(code, msg);
                dismiss();
                final HintDialog dialog = new HintDialog(getActivity(), null, msg, null, new CallBack.ReturnCallback<Integer>() {
                    @Override
                    public void back(Integer status) {
                        // Confirming this failure dialog only resets the counter; the screen stays
                        // where it is.
                        if (status == 1) {
                            totalRequest = 0;
                        }
                    }

                    @Override
                    public void error(Throwable e) {
                    }
                });
                dialog.show();
            }


        };

        if (NetUtil.checkNet(getActivity())) {
            try {
                // The guard checks doctorbean's usersTid, but the query sends urlArr as doctorId;
                // both come from field 0 of the card, which sets usersTid only when that field is
                // non-empty. Any exception while building or sending shows a toast.
                if (!Utils.isEmpty(token) && !Utils.isEmpty(doctorbean.getUsersTid())) {
                    command.request("&token=".concat(token)
                            + "&doctorId=".concat(urlArr)
                            , 2, false).execute();
                }
            } catch (Exception e) {
                Utils.toast("未获取到医生信息");
            }

        } else {
            Util.showToast(getActivity(), getResources().getString(R.string.noNetWork));
        }
    }

    /**
     * Plain holder for the views of one row; getView creates a new one for each row and fills only
     * the fields present in the inflated layout.
     */
    private static class ViewHolder {
        public TextView tv_chat_doctor_name;
        public TextView tv_doctor_dept;
        public TextView tv_doctor_hosptial;
        public ProgressBar pbsending;
        public RelativeLayout rl_pb;
        public ImageView iv_send_fail;
        public ImageView iv_img;
        public TextView tv_chact_content;
        public RelativeLayout rl_rightimg;
        public CircleImageView iv_userhead;
        public TextView tv_chat_time;
        public CircleImageView iv_chat_doctor_userhead;
        public RelativeLayout rl_leftimg;
        public RelativeLayout rl_doctor_mess;
        public Button btn_apply_service;
        public RelativeLayout rl_auto_mess_url;
        public TextView tv_auto_content;
        public TextView tv_support_chat_content;
        public RelativeLayout rl_support_content;
        public RelativeLayout rl_support_leftimg;
        public TextView tv_chat_user_name;
        public TextView tv_support_name;
        public TextView tv_support_name_three;
        public ImageView iv_img_two;
    }


    boolean flag = true;
    /**
     * Ends the pull-to-refresh and load-more indicators and stamps the refresh time; history
     * success calls it first.
     */
    final void noLoad() {
        lv_chat.stopRefresh();
        lv_chat.stopLoadMore();
        lv_chat.setRefreshTime(Utils.getCurrentDate());

    }

    /***************请求客服*****************/
    private RequestCallback<SupportBean> getKf = new RequestCallback<SupportBean>() {
        @Override
        public Class<?> getClz() {
            return SupportBean.class;
        }

        @Override
        public String getAction() {
            return "/support/getkf.action";
        }

        @Override
        public Class<?> getType() {
            return SupportBean.class;
        }

        // Every outcome cancels the spinning icon; View.getAnimation returns null when no
        // animation is set, and the empty catch absorbs the resulting exception.
        @Override
        public void failure(int code, String msg) {
            super.failure(code, msg);
            try {
                iv_kf.getAnimation().cancel();
            } catch (Exception e) {
            }
        }

        @Override
        public void error(Throwable ex) {
            super.error(ex);
            try {
                iv_kf.getAnimation().cancel();
            } catch (Exception e) {
            }
        }

        @Override
        public void success(SupportBean iGuideData) {
            try {
                iv_kf.getAnimation().cancel();
            } catch (Exception e) {

            }
            // A result with both nickname and tid becomes the new partner. For userType 1 it is
            // written to the patientInf preferences under both the patient keys and the support
            // keys; otherwise the PatientBean takes its id and name, the head URL is saved only
            // when present, and the bean is marked as support. The title then shows nickname
            // followed by tid, and the greeting toast appears for any non-null result, even one
            // with empty fields.
            if (iGuideData != null) {
                if (!Utils.isEmpty(iGuideData.getNickName()) && !Utils.isEmpty(iGuideData.getTid())) {
                    if (userType == 1) {
                        SharedPreferences preferences;
                        preferences = getActivity().getSharedPreferences("patientInf", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("user_id", iGuideData.getTid());
                        editor.putString("user_patient_name", iGuideData.getNickName());
                        editor.putString("user_patient_head", iGuideData.getHeadImg());

                        editor.putString("support_doctro_head_url", iGuideData.getHeadImg());
                        editor.putString("support_doctor_username", iGuideData.getNickName());
                        editor.commit();
                    } else {
                        user.setUsersTid(iGuideData.getTid());
                        user.setDisplayName(iGuideData.getNickName());
                        SharedPreferences preferences;
                        if (!Utils.isEmpty(iGuideData.getHeadImg())) {
                            preferences = getActivity().getSharedPreferences("patientInf", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putString("support_head_url", iGuideData.getHeadImg());
                            editor.putString("support_username", iGuideData.getNickName());
                            editor.commit();
                            user.setSupportHeadurl(iGuideData.getHeadImg());
                        }
                        user.setSupport(true);
                    }

                    initTitle(iGuideData.getNickName() + iGuideData.getTid());
                    title.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.push_bottom_in));
                }
                myToast(iGuideData.getNickName() + iGuideData.getTid() + ",用心为您服务!");
            }

        }

    };


    /***
     * 重新获取客服的方法
     */
    final void getSupport() {
        // Starts the spinner and asks the current host for a new agent with reload=1; getKf stops
        // the spinner in every outcome.
        if (NetUtil.checkNet(getActivity())) {
            iv_kf.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_indefinitely));
            getKf.requestChat("userId=" + uid + "&reload=1", host, true).execute();
        } else {
            Util.showToast(getActivity(), getResources().getString(R.string.noNetWork));
        }
    }

    /**
     * Last raw Y seen by the support-mode touch listener, updated on every move so direction is
     * measured step by step.
     */
    int downY = 0;

    /**
     * Centered short toast with the custom toast_define layout; used for the agent greeting.
     */
    final void myToast(String msgText) {
        View toastView = getActivity().getLayoutInflater().inflate(R.layout.toast_define, null);
        TextView tv_msg = (TextView) toastView.findViewById(R.id.tv_toast);
        tv_msg.setText(msgText);
        Toast toast = new Toast(getActivity());
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(toastView);
        toast.show();


    }

    @Override
    public void onStart() {
        super.onStart();
        // Binds to SupportMessageService in support mode and to MessageService otherwise; _IS_KF
        // must already be decided, which findView does in onActivityCreated, before a fragment's
        // onStart runs.
        isBindMs = getActivity().bindService(new Intent(getActivity(), _IS_KF ? SupportMessageService.class : MessageService.class), this,
                Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SplashScreen");
        MobclickAgent.onPause(getActivity());
        // Logs out and unbinds only when the bind in onStart succeeded; the flag is cleared first,
        // so an exception from logout does not lead to another attempt on the next pause.
        if (isBindMs) {
            isBindMs = false;
            try {
                serviceBinder.logout();
                getActivity().unbindService(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {

        super.onResume();
        MobclickAgent.onPageStart("SplashScreen");
        MobclickAgent.onResume(getActivity());
        // For userType 1 the root view takes focus so backKeyListener receives the back key; a
        // View.OnKeyListener gets key events only while its view has focus.
        if (userType == 1) {
            //顯示返回键功能
            getView().setFocusable(true);
            getView().setFocusableInTouchMode(true);
            getView().requestFocus();
            getView().setOnKeyListener(backKeyListener);
        }
        // Sets the issupport flag to 1 for every userType other than 1, and for userType 1 only in
        // support mode; the back key clears it again.
        if (getActivity() != null) {
            if (userType != 1) {
                SharedPrefUtil.setSupportData(getActivity(), "issupport", "1");
            } else {
                if (_IS_KF) {
                    SharedPrefUtil.setSupportData(getActivity(), "issupport", "1");
                }
            }

        }
    }

    String tmp;
    boolean resetText = false;

    @Override
    public void findView() {
        // Seeds the paging cursor from saved guide data, then decides support mode: userType 1
        // asks isPatientSupport, and others read it from the PatientBean. The rest of setup
        // depends on that mode, so it is settled first.
        lastTime = SharedPrefUtil.getGuideData(getActivity(), "lastTime");
        // The hosting activity must be a FragmentMain; menus, side icons and navigation all go
        // through ra.
        ra = (FragmentMain) getActivity();
        //隐藏底部mess
        isShowMess(11);
        if (userType == 1) {
            showRightSearch(true);
            _IS_KF = isPatientSupport();
        } else {
            showRightSearch(false);
            //隐藏底部mess
            isShowMess(0);
            ra.goneRightIcon();
            if (user != null) {
                try {
                    _IS_KF = user.isSupport();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (_IS_KF) {
                isShowMess(0);
                ra.stopRightMenu();
                ra.stopLeftMenu();
                if (getActivity() != null) {
                    SharedPrefUtil.setGuideData(getActivity(), "isSupport", "1");
                }
                // Swipe direction toggles the top agent bar: a move to a larger raw Y shows it,
                // and any other move hides it. For example, downY 300 and moveY 320 give -20, so
                // the bar shows and the list gets 65 top padding. Returning false lets the list
                // keep handling the touch.
                lv_chat.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                downY = (int) event.getRawY();
                                break;
                            case MotionEvent.ACTION_MOVE:
                                int moveY = (int) event.getRawY();
                                if (downY - moveY < 0) {
                                    rl_servicer_top.setVisibility(View.VISIBLE);
                                } else {
                                    rl_servicer_top.setVisibility(View.GONE);
                                }
                                downY = moveY;
                                if (rl_servicer_top.isShown()) {
                                    lv_chat.setPadding(0, 65, 0, 0);
                                } else {
                                    lv_chat.setPadding(0, 0, 0, 0);
                                }
                                break;
                            default:
                                break;
                        }

                        return false;
                    }
                });
                // Support requests go to IP_KF, and fillData sends history requests to the same
                // host.
                host = ServerUrls.IP_KF;
                rl_servicer_top.setVisibility(View.VISIBLE);
                //顯示搜索圖表 替換退出
                showRightSearch(false);
                showRightSearchTwo(true);
                initLeftback(true);
                ra.goneLeftIcon();
                ra.goneRightIcon();
                ivRightSearchTwo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), ChatSearchActivtiy.class);
                        intent.putExtra("user", user);
                        intent.putExtra("isKf", _IS_KF);
                        getActivity().startActivity(intent);
                    }
                });
                // Only userType 1 gets a left-back action here; like the back key in support mode,
                // it leads to WorkSpaceFragment.
                if(userType == 1){
                    ivLeftback.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WorkSpaceFragment f = new WorkSpaceFragment();
                            switchFragment(f);
                        }
                    });
                }

        } else {
            host = ServerUrls.IP_CHAT_WEB;
            ra.showRightMenu();
            rl_servicer_top.setVisibility(View.GONE);
            if (userType != 1) {
                ra.stopLeftMenu();
                ra.goneRightIcon();
                showRightSearch(false);
                showRightSearchTwo(true);
                ivRightSearchTwo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), ChatSearchActivtiy.class);
                        intent.putExtra("user", user);
                        intent.putExtra("isKf", _IS_KF);
                        getActivity().startActivity(intent);
                    }
                });
            } else {
                ra.showRightIcon();
                showRightSearch(true);
                ivRightSearch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), ChatSearchActivtiy.class);
                                intent.putExtra("user", user);
                                intent.putExtra("isKf", _IS_KF);
                        getActivity().startActivity(intent);

                    }
                });
            }

        }
        iv_send_pic.setBackgroundResource(R.drawable.chat_img_nor);
        // Both views are looked up through the activity, so they must be in its current layout;
        // ed_content replaces the injected reference.
        tv_bottom_chat = (TextView) getActivity().findViewById(R.id.tv_bottom_chat);
        ed_content = (EditText) getActivity().findViewById(R.id.et_chat_content);
        // Undoes two-character insertions according to EmojiFilter.containsEmoji by restoring the
        // text saved in beforeTextChanged. resetText guards the nested callbacks that setText
        // fires: beforeTextChanged skips saving and onTextChanged only clears the flag, so the
        // restore does not run its own check.
        ed_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (!resetText) {
                    // count is the number of characters inserted; only insertions of exactly two
                    // are checked, so typing one letter or pasting three never reverts.
                    if (count == 2 && !EmojiFilter.containsEmoji(s.toString().substring(start, start + 2))) {
                        resetText = true;
                        ed_content.setText(tmp);
                        ed_content.invalidate();
                        // The cursor moves to the end only when the restored text is longer than
                        // one character.
                        if (ed_content.getText().length() > 1) {
                            Selection.setSelection(ed_content.getText(),
                                    ed_content.getText().length());
                        }
                        Utils.toast("不支持表情输入");
                    }
                } else {
                    resetText = false;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
                if (!resetText) {
                    tmp = s.toString();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        if (getActivity() != null) {

            // Shows at most one first-run guide: the isDoctorChatRead guide for userType 1, the
            // isPatientChatRead guide for others, or the isSupportChatRead guide in support mode.
            // Each appears only while its key is empty in guide data.
            if (userType == 1 && Utils.isEmpty(SharedPrefUtil.getGuideData(getActivity(), "isDoctorChatRead"))
                    && !_IS_KF) {
                showHint("在这里您可以跟患者一对一的聊天", "isDoctorChatRead");
            } else if (userType != 1 && Utils.isEmpty(SharedPrefUtil.getGuideData(getActivity(), "isPatientChatRead"))
                    && !_IS_KF) {
                showHint("在这里您可以跟医生一对一的聊天", "isPatientChatRead");
            } else if (_IS_KF && Utils.isEmpty(SharedPrefUtil.getGuideData(getActivity(), "isSupportChatRead"))) {
                showHint("在这里您可以跟客服一对一的聊天", "isSupportChatRead");
            }
        }
        // Pull-down calls onRefresh to load older history; load-more is disabled, and onLoadMore
        // does nothing.
        lv_chat.setAdapter(adapter);
        lv_chat.setPullLoadEnable(false);
        lv_chat.setXListViewListener(this);
        lv_chat.setPullRefreshEnable(true);
        tv_bottom_chattwo.setText(getResources().getString(R.string.hint_chat_bottom));
        // Title and footer text: userType 1 shows the saved patient name, with the patient id
        // appended in support mode; support mode hides the first footer and puts the work-hours
        // text in the second.
        if (userType == 1) {
            SharedPrefUtil.getPatientId(getActivity());
            if (!Utils.isEmpty(SharedPrefUtil.getPatientdispalyName(getActivity())) && _IS_KF) {
                initTitle(SharedPrefUtil.getPatientdispalyName(getActivity()) + SharedPrefUtil.getPatientId(getActivity()));
            } else {
                //设置对话人名
                initTitle(SharedPrefUtil.getPatientdispalyName(getActivity()));
            }
            if (_IS_KF) {
                tv_bottom_chat.setVisibility(View.GONE);
                tv_bottom_chattwo.setText(Html.fromHtml(getResources().getString(R.string.hint_kf_worktime))
                );
            } else {
                tv_bottom_chat.setText(Html.fromHtml(getResources().getString(R.string.hint_five)));
            }
        } else {
            //设置对话人名
            if (_IS_KF) {
                tv_bottom_chat.setVisibility(View.GONE);
                tv_bottom_chattwo.setText(Html.fromHtml(getResources().getString(R.string.hint_kf_worktime))
                );
            } else {
                tv_bottom_chat.setText(getResources().getString(R.string.hint_four));
            }
            // Exceptions while reading the PatientBean are swallowed, leaving the title and back
            // arrow as they were.
            try {
                String tid = user.getUsersTid();
                if (!Utils.isEmpty(user.getDisplayName()) && _IS_KF) {
                    initTitle(user.getDisplayName() + tid);
                } else {
                    initTitle(user.getDisplayName() + user.getSuffix());
                }
                // A doctorCount other than 1 shows a left back arrow that runs back(), which then
                // opens DoctorsFragment.
                if(user.getDoctorCount()!=1){
                    ra.goneLeftIcon();
                    initLeftback(true);
                    ivLeftback.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            back();

                        }
                    });
                }
            } catch (Exception e) {


            }


        }

        // Starts from an empty list so the first fillData loads a fresh page; ra is taken from the
        // activity again.
        list.clear();
        ra = (FragmentMain) getActivity();

    }

    @Override
    public void fillData() {
        // Requests one history page for the current partner on the current host. toId is the saved
        // patient id for userType 1 when present, otherwise the PatientBean's usersTid; with
        // neither, nothing is requested. A non-empty lastTime adds a lastTime parameter, so a
        // query such as toId=7&fromId=3 gains &lastTime= and the cursor value for an older page.
        lv_chat.setSelection(list.size());
        if (NetUtil.checkNet(getActivity())) {
            if (!Utils.isEmpty(lastTime)) {
                if (userType == 1 && !Utils.isEmpty(SharedPrefUtil.getPatientId(getActivity()))) {
                    showDialog("正在加载...");
                    getMesscommand.requestChat("toId=" + SharedPrefUtil.getPatientId(getActivity()) + "&fromId=" + uid + "&lastTime=" + lastTime, host, true).execute();
                } else if (!Utils.isEmpty(user.getUsersTid())) {
                    showDialog("正在加载...");
                    getMesscommand.requestChat("toId=" + user.getUsersTid() + "&fromId=" + uid + "&lastTime=" + lastTime, host, true).execute();
                }
            } else {

                if (userType == 1 && !Utils.isEmpty(SharedPrefUtil.getPatientId(getActivity()))) {
                    showDialog("正在加载...");
                    getMesscommand.requestChat("toId=" + SharedPrefUtil.getPatientId(getActivity()) + "&fromId=" + uid, host, true).execute();
                } else if (!Utils.isEmpty(user.getUsersTid())) {
                    showDialog("正在加载...");
                    getMesscommand.requestChat("toId=" + user.getUsersTid() + "&fromId=" + uid, host, true).execute();
                }
            }
        } else {
            Util.showToast(getActivity(), getResources().getString(R.string.noNetWork));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // findView must precede fillData: it sets the mode, host and cursor and empties the list
        // that the history request fills.
        findView();
        fillData();

    }


    @Override
    public void onRefresh() {

        // Pulling down loads the page before the lastTime that getView recorded for the top row.
        fillData();
    }

    @Override
    public void onLoadMore() {
    }

    /**
     * 发送消息时的内容显示和服务器数据的发送
     */
    private void sendContent(String content, int isPic) {

        // Sends a text message without waiting for the server: the bean gets a random UUID tid,
        // pending state -1 and type 0, goes to the bound service if there is one, and is then
        // stamped with the local time and put at index 0, so it shows as the newest row.
        // replaceMsg later matches this tid to confirm it.
        MsgBean messBean = new MsgBean();
        messBean.setTid(UUID.randomUUID().toString());
        messBean.setContent(content);
        if (userType == 1) {
            messBean.setToId(SharedPrefUtil.getPatientId(getActivity()));
        } else {
            messBean.setToId(user.getUsersTid());
        }
        messBean.setSendState(-1);
        messBean.setMsgType(0);
        messBean.setFromId(uid);
        if (serviceBinder != null) {
            serviceBinder.sendMessage(messBean);
        }
        messBean.setCreateTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(new Date()));
        ArrayList<MsgBean> _tmp = new ArrayList<MsgBean>();
        _tmp.addAll(list);
        list.clear();
        list.add(messBean);
        list.addAll(_tmp);
        adapter.notifyDataSetChanged();
        ed_content.getText().clear();
        Message msg = new Message();
        msg.obj = messBean;
        msg.what = 12;
        // The code 12 check 10 seconds later marks this message failed (2) unless a confirmation
        // has set it to 0 by then.
        handler.sendMessageDelayed(msg, 10000);
        ed_content.setSelection(ed_content.getText().toString().length());
        Utils.goneKeyboard(getActivity(), ed_content);
        lv_chat.setSelection(list.size());


        // Requests focus for the root view again so backKeyListener, which only gets keys while
        // its view has focus, works after the input had focus.
        if(userType == 1){
            getView().setFocusable(true);
            getView().setFocusableInTouchMode(true);
            getView().requestFocus();
            getView().setOnKeyListener(backKeyListener);
        }


    }

    /**
     * On back key release, userType 1 returns to WorkSpaceFragment in support mode or opens the
     * left menu otherwise, and other users run back() and close the dialog. The issupport flag is
     * cleared and the event consumed; key-down events pass through.
     */
    private final View.OnKeyListener backKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (userType == 1) {
                        if (_IS_KF) {
                            WorkSpaceFragment f = new WorkSpaceFragment();
                            switchFragment(f);
                        } else {
                            ra.showLeftItemMenu();
                        }
                    } else {
                        back();
                        dismiss();
                    }
                    if (getActivity() != null) {
                        SharedPrefUtil.setSupportData(getActivity(), "issupport", null);
                    }
                    return true;
                }
            }
            return false;
        }
    };


    final void back() {
            // A doctorCount of exactly 1 returns to the left menu; any other count opens
            // DoctorsFragment.
            if(user.getDoctorCount()==1){
                //无论接来是什么界面。都退回主页
                ra.showLeftItemMenu();
            }else{
                switchFragment(new DoctorsFragment());
            }
    }


    /**
     * Current first-run guide, kept in a field so its own callback can dismiss it.
     */
    Dialog hintdialog;
    /**
     * After the main guide is confirmed with 1, a second guide about searching past chats is
     * shown, but only while the type's Search key is still empty and the type key itself is set.
     * The support and patient guides pass style 32, and other types pass 31.
     */
    private void showHint(String dialogContent, final String type) {
        hintdialog = new GuideDialog(getActivity(), dialogContent, type, 30, new CallBack.ReturnCallback<Integer>() {
            @Override
            public void back(Integer integer) {
                hintdialog.dismiss();
                if (integer == 1) {
                    if (Utils.isEmpty(SharedPrefUtil.getGuideData(getActivity(), type.concat("Search")))
                            && (!Utils.isEmpty(SharedPrefUtil.getGuideData(getActivity(), type)))) {
                        if (type.equals("isSupportChatRead") || type.equals("isPatientChatRead")) {

                            searchdialog = new GuideDialog(getActivity(), "这里您可以搜索过去聊天记录", type.concat("Search"),
                                    32, new CallBack.ReturnCallback<Integer>() {
                                @Override
                                public void back(Integer integer) {
                                    searchdialog.dismiss();
                                }

                                @Override
                                public void error(Throwable e) {

                                }
                            });
                            searchdialog.getWindow().setGravity(Gravity.CENTER);
                            searchdialog.setCanceledOnTouchOutside(false);
                            searchdialog.show();
                        } else {
                            searchdialog = new GuideDialog(getActivity(), "这里您可以搜索过去聊天记录", type.concat("Search"),
                                    31, new CallBack.ReturnCallback<Integer>() {
                                @Override
                                public void back(Integer integer) {
                                    searchdialog.dismiss();
                                }

                                @Override
                                public void error(Throwable e) {

                                }
                            });
                            searchdialog.getWindow().setGravity(Gravity.CENTER);
                            searchdialog.setCanceledOnTouchOutside(false);
                            searchdialog.show();
                        }
                    }
                }
            }

            @Override
            public void error(Throwable throwable) {

            }
        });
        hintdialog.getWindow().setGravity(Gravity.CENTER);
        hintdialog.setCanceledOnTouchOutside(false);
        hintdialog.show();
    }

    //显示搜索myDialog
    GuideDialog searchdialog;
}
