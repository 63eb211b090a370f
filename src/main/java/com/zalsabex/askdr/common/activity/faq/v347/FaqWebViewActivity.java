/*
 * Hosts the bundled FAQ page (faq/index.html) in a Crosswalk view and backs it with native
 * actions: playing voice answers, sending an answer into a chat, and sharing it. onCreate copies
 * the launch extras into a map, and JsParams exposes that map to the page as "params". Page calls
 * post numbered messages to the handler, which does the view and dialog work on the main thread.
 * Voice files are cached in storageDir under the part of the voice string before "@". One
 * MediaPlayer is shared by play, stop, onPause and the handler, and its listeners report playback
 * state back to the page's $player object.
 */
package com.zalsabex.askdr.common.activity.faq.v347;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.buihha.audiorecorder.Mp3Recorder;
import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.base.MessageSender;
import com.zalsabex.askdr.common.data.AppConstants;
import com.zalsabex.askdr.common.share.ShareBean;
import com.zalsabex.askdr.common.util.ChatDbUtils;
import com.zalsabex.askdr.common.util.ImageUrlResolver;
import com.zalsabex.askdr.common.util.QiniuUploader;
import com.zalsabex.askdr.common.pay.taobao.Base64;
import com.zalsabex.askdr.common.widget.wheelCity.CallBack;
import com.zalsabex.askdr.notify.type.MessageType;
import com.zalsabex.base.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.dao.greendb.dao.UserInfoDB;

import java.io.File;
import java.io.IOException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.xwalk.core.JavascriptInterface;
import org.xwalk.core.XWalkJavascriptResult;
import org.xwalk.core.XWalkNavigationHistory;
import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkUIClient;
import org.xwalk.core.XWalkView;

public class FaqWebViewActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * Computed once, when the class loads; the voice cache and the uploader both use this
     * directory.
     */
    private static final String storageDir = Environment
            .getExternalStorageDirectory().getAbsolutePath()
            + AppConstants.storageSubDir;

    private XWalkView webView;
    private UserInfoDB userInfoDB;
    private QiniuUploader uploader;
    private Mp3Recorder audioRecorder;

    /**
     * Created with the activity and reused for every answer; handler case 2 resets it before each
     * new source.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * Kept so the handler can read values back from the map, including the title and questionId
     * that sendToChat and share store.
     */
    private JsParams jsParams = null;
    /**
     * Prefix for share links; case 65531 appends "d=<doctorId>&q=<questionId>", so doctor 7 and
     * question 42 give "...faq/?d=7&q=42".
     */
    private String baseUrl = AppConstants.getServerRoot(com.zalsabex.askdr.common.base.BaseApplication.getInstance()) + "faq/?";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq_webview);
        setTitle("答疑解惑", true);
        audioRecorder = new Mp3Recorder();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                // Lets the page's player reset its controls when a clip ends on its own.
                webView.loadUrl("javascript:$player.stop()", null);
            }
        });
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                webView.loadUrl("javascript:$player.prepared()", null);
            }
        });
        uploader = new QiniuUploader(this, getToken(), storageDir);
        webView = (XWalkView) findViewById(R.id.webview);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // The right-hand button is set up hidden; the page shows it through showRight and hides it
        // through hideRight.
        setTvRight("保存", false);
        tvRight.setVisibility(View.GONE);
        // Values are stored as Objects and read back through String.valueOf, so the ints become
        // strings such as "3", and a string extra that is absent is stored as null and read as
        // "null".
        Map<String, Object> params = new HashMap<String, Object>();

        // questionId is present only when the activity opens on one answer; otherwise getParam
        // returns null for it until sendToChat or share stores one.
        if (bundle.containsKey("faqId")) {
            params.put("questionId", bundle.getString("faqId"));
        }
        params.put("token", getToken());
        params.put("doctorId", bundle.getString("doctorId"));
        // Looked up from the doctorId extra; its avatar and display name feed both the chat
        // message and the share text.
        userInfoDB = ChatDbUtils.getUserInfoByTid(this,
                (String) params.get("doctorId"));
        params.put("toId", bundle.getString("toId"));
        // getInt gives 0 when the extra is absent, so the page then reads "0".
        params.put("moduleType", bundle.getInt("moduleType"));
        params.put("location", bundle.getString("location"));
        params.put("entryType", bundle.getInt("entryType"));
        params.put("isCanEdit", bundle.getString("isCanEdit"));
        // The FAQ site of the app's server, where the page reads the doctor's questions and answers.
        params.put("faqUrl", AppConstants.getServerRoot(this) + "faq/");
        // Non-doctors get "" rather than no key, so the page reads an empty string instead of
        // null.
        if (isDoctor())
            params.put("currentDoctorId", getUserInfoBean().getTid());
        else
            params.put("currentDoctorId", "");
        webView.setUIClient(new XWalkUIClient(webView) {

            @Override
            public boolean onJsAlert(XWalkView view, String url, String message,
                                     XWalkJavascriptResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });
        webView.setResourceClient(new XWalkResourceClient(webView) {

            @Override
            public void onLoadFinished(XWalkView view, String url) {
                super.onLoadFinished(view, url);
            }
        });
        // Every request from this view carries an extra " askdrapp" token at the end of its user
        // agent.
        webView.getSettings().setUserAgentString(
                webView.getSettings().getUserAgentString().concat(" askdrapp"));
        // Registered before loadUrl, so "params" is already available to the page's first scripts.
        webView.addJavascriptInterface(jsParams = new JsParams(params),
                "params");
        webView.loadUrl("file:///android_asset/faq/index.html");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == (R.id.ivLeft)) {
            // The back arrow first steps back through the page's own history; only on the first
            // page does the base class handle it.
            if (webView.getNavigationHistory().canGoBack()) {
                webView.getNavigationHistory().navigate(XWalkNavigationHistory.Direction.BACKWARD, 1);
            } else {
                super.onClick(v);
            }
        } else if (v.getId() == (R.id.tvRight)) {
            // The right-hand button has no native action; the page's $delegate.navi.right handler
            // decides what it does.
            webView.loadUrl("javascript:$delegate.navi.right()");
        } else {
            super.onClick(v);
        }
    }

    // Exposes the launch parameters to the page's scripts, and takes the page's requests to the
    // handler: each posts the handler's code with what that case reads.
    class JsParams {
        /**
         * Shared with the handler; sendToChat and share write into it, so the handler reads
         * whatever title and questionId were stored last.
         */
        Map<String, Object> params;

        public JsParams(Map<String, Object> params) {
            this.params = params;
        }

        @JavascriptInterface
        public String getParam(String key) {
            // A missing key gives null, while a key stored with a null value gives the string
            // "null".
            return params.containsKey(key) ? String.valueOf(params.get(key)) : null;
        }

        /** The title bar's right-hand button with the page's label (65533). */
        @JavascriptInterface
        public void showRight(String text) {
            Message msg = handler.obtainMessage(65533);
            msg.getData().putString("text", text);
            msg.sendToTarget();
        }

        @JavascriptInterface
        public void hideRight() {
            // Code 65534 hides the right-hand button.
            handler.sendEmptyMessage(65534);
        }

        /** Sends the answer to the chat of "toId" as a link (65532). */
        @JavascriptInterface
        public void sendToChat(String title, String questionId) {
            // Stored before the message is posted so the handler can read them back through
            // getParam; a second call before the handler runs replaces them.
            params.put("title", title);
            params.put("questionId", questionId);
            handler.sendEmptyMessage(65532);
        }

        /** The share dialog for the answer (65531). */
        @JavascriptInterface
        public void share(String title, String questionId) {
            params.put("title", title);
            params.put("questionId", questionId);
            handler.sendEmptyMessage(65531);
        }

        /**
         * Plays the answer's voice ("name@bucket"): a file already fetched at once (2), otherwise
         * after it is fetched from the bucket into storageDir, behind the loading dialog (1).
         */
        @JavascriptInterface
        public void play(final String voice) {
            // Only an "@" after the first character splits the string: "a.mp3@bucket" gives
            // "a.mp3", while "@x" is kept whole.
            final String fileName = voice.indexOf("@") > 0 ? voice.split("@")[0] : voice;
            final File file = new File(storageDir, fileName);
            if (file.exists()) {
                postPlay(2, voice);
                return;
            }
            // The loading dialog is shown on the UI thread, and the download runs on the executor
            // so the network read stays off the calling thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showLoadingDialog();
                }
            });
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // The copy goes into a ".part" file and is renamed only after the whole stream
                    // is written, so a partial download never sits under the name that
                    // file.exists() checks.
                    File part = new File(storageDir, fileName + ".part");
                    try {
                        part.getParentFile().mkdirs();
                        InputStream in = new URL(ImageUrlResolver.buildQiniuUrl(voice)).openStream();
                        OutputStream out = new FileOutputStream(part);
                        try {
                            byte[] buffer = new byte[8192];
                            for (int n; (n = in.read(buffer)) != -1; ) {
                                out.write(buffer, 0, n);
                            }
                        } finally {
                            in.close();
                            out.close();
                        }
                        part.renameTo(file);
                        // Code 1 closes the loading dialog and then plays, because the handler
                        // falls through to case 2.
                        postPlay(1, voice);
                    } catch (IOException e) {
                        // On failure the partial file is removed, the dialog is closed, and code 3
                        // resets the page's player.
                        part.delete();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoadingDialog();
                            }
                        });
                        handler.sendEmptyMessage(3);
                    }
                }
            });
        }

        /** Stops the answer playing; the page's player shows it stopped (3). */
        @JavascriptInterface
        public void stop() {
            // stop() is called only while playing, because MediaPlayer throws
            // IllegalStateException when stop() is called in some states.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            // The page is told that playback stopped whether or not anything was playing.
            handler.sendEmptyMessage(3);
        }

        /**
         * The message carries the raw voice string, and case 2 strips the "@" suffix again.
         */
        private void postPlay(int what, String fileName) {
            Message msg = handler.obtainMessage(what);
            msg.getData().putString("fileName", fileName);
            msg.sendToTarget();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null)
            webView.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback ends when the activity leaves the foreground.
        if (mediaPlayer.isPlaying())
            mediaPlayer.stop();
        if (webView != null) {
            // Pauses the page's JavaScript timers and marks the view hidden; onResume undoes both.
            webView.pauseTimers();
            webView.onHide();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.resumeTimers();
            webView.onShow();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are handed to the Crosswalk view rather than to the base class.
        if (webView != null)
            webView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        if (webView != null)
            webView.onNewIntent(intent);
    }

    /**
     * A cached pool creates threads as needed; voice downloads and avatar loads share it.
     */
    ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Built during activity construction on the main thread, so every case runs there and may
     * touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 65534:
                    tvRight.setVisibility(View.GONE);
                    break;
                case 65533:
                    String text = msg.getData().getString("text");
                    tvRight.setText(text);
                    tvRight.setVisibility(View.VISIBLE);
                    break;
                case 65532:
                    // Reads the title and questionId that sendToChat has just stored in the map.
                    String faqTitle = jsParams.getParam("title");
                    String questionId = jsParams.getParam("questionId");
                    String fromId = getUserInfoBean().getTid();
                    String doctorId = fromId;
                    String toId = jsParams.getParam("toId");
                    String avatar = userInfoDB.getAvatar();
                    // Builds an in-app link message with doctorId, faqId and avatar parameters and
                    // the "faq_detail" page, then sends its toByteArray bytes Base64-encoded
                    // through MessageSender.
                    MessageType.InnerLink.Builder builder = MessageType.InnerLink.newBuilder();
                    builder.setTitle(faqTitle);
                    builder.setContent(String.format("这是一则%s医生录制的【答疑解惑】语音答疑！", userInfoDB.getDisplay_name()));

                    MessageType.Parameter.Builder parameter = MessageType.Parameter.newBuilder();
                    parameter.setKey("doctorId");
                    parameter.setValue(doctorId);
                    builder.addParameter(parameter.build());

                    MessageType.Parameter.Builder parameter2 = MessageType.Parameter.newBuilder();
                    parameter2.setKey("faqId");
                    parameter2.setValue(questionId);
                    builder.addParameter(parameter2.build());

                    MessageType.Parameter.Builder parameter3 = MessageType.Parameter.newBuilder();
                    parameter3.setKey("avatar");
                    parameter3.setValue(avatar);
                    builder.addParameter(parameter3.build());

                    // moduleType was put in the map as an int and is read back as a string, so
                    // this parses it again; an absent extra gives 0.
                    Integer moduleType = Integer.valueOf(jsParams.getParam("moduleType"));
                    builder.setIcon("faq_doctor_msg.png@askdrarticle");
                    builder.setIconName("答疑解惑");
                    builder.setPage("faq_detail");
                    MessageSender.getInstance().sendMessage(FaqWebViewActivity.this, toId, fromId, Base64.encode(builder.build().toByteArray()), String.valueOf(moduleType), true, false);
                    break;
                case 65531:
                    String faqTitle1 = jsParams.getParam("title");
                    String questionId1 = jsParams.getParam("questionId");
                    String doctorId1 = jsParams.getParam("doctorId");
                    String avatar1 = userInfoDB.getAvatar();
                    Bitmap head;
                    // With an avatar, the signed URL is fetched on the executor and the share
                    // resumes here with the result; without one, the bundled launcher image is used.
                    if (!StringUtils.isEmpty(avatar1)) {
                        avatar1 = ImageUrlResolver.resolveImageUrlWithToken(contex, avatar1,
                                getToken());
                        // On the first pass obj is not a Bitmap[], so the avatar is loaded on the
                        // executor. The re-posted 65531 message then carries it, and the second
                        // pass continues below.
                        if (!(msg.obj instanceof Bitmap[])) {
                            final String avatarUrl = avatar1;
                            executor.execute(new Runnable() {
                                @Override
                                public void run() {
                                    Message loaded = handler.obtainMessage(65531);
                                    // The bitmap is wrapped in an array so the second pass is
                                    // recognised by instanceof even when the load gives null.
                                    loaded.obj = new Bitmap[]{ImageLoader.getInstance().loadImageSync(avatarUrl)};
                                    loaded.sendToTarget();
                                }
                            });
                            // Ends this pass; the dialog is built when the loaded message arrives.
                            break;
                        }
                        head = ((Bitmap[]) msg.obj)[0];
                    } else {
                        head = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher_share);
                    }

                    ShareBean shareBean = new ShareBean();
                    shareBean.setShareTitle(faqTitle1);
                    shareBean.setShareImage("http://qn.medapp.example/ic_guide_icon.png");
                    shareBean.setShareContent(String.format("这是一则%s医生录制的【答疑解惑】语音答疑！", userInfoDB.getDisplay_name()));
                    shareBean.setShareUrl(baseUrl + "d=" + doctorId1 + "&q=" + questionId1);
                    shareBean.setShareBitmap(head);
                    shareBean.setUserId(getUserInfoBean().getTid());
                    shareBean.setAvatar(avatar1);
                    shareBean.setDoctorId(doctorId1);
                    shareBean.setFaqId(questionId1);
                    // ShareDialog's channel buttons act only when this flag is true.
                    shareBean.setLoadFinish(true);

                    String toId2 = jsParams.getParam("toId");
                    Integer moduleType1 = Integer.valueOf(jsParams.getParam("moduleType"));
                    // The callback receives the channel number (1 to 4) from ShareDialog, and
                    // handleResult does nothing with it.
                    ShareDialog dialog = new ShareDialog(FaqWebViewActivity.this, null,
                            shareBean, new CallBack.ReturnCallback() {
                        @Override
                        public void back(Object object) {
                            handleResult((Integer) object);
                        }

                        @Override
                        public void error(Throwable t) {
                        }

                        public void handleResult(Integer result) {

                        }
                    });
                    dialog.show();
                    break;
                case 3:
                    // Code 3 tells the page's player that playback stopped.
                    webView.loadUrl("javascript:$player.stop()", null);
                    break;
                case 1:
                    // Code 1 follows a download, so the loading dialog is closed and execution
                    // continues into case 2 to play the file.
                    dismissLoadingDialog();
                    // falls through to playback
                case 2:
                    String fileName = msg.getData().getString("fileName");
                    if (fileName.indexOf("@") > 0)
                        fileName = fileName.split("@")[0];
                    try {
                        // reset returns the player to idle, so a new source can be set whether or
                        // not an earlier clip played or failed.
                        mediaPlayer.reset();
                        mediaPlayer.setDataSource(FaqWebViewActivity.this, Uri
                                .parse(storageDir + File.separator + fileName));
                        // prepare blocks the main thread until the file is ready; the prepared
                        // listener then notifies the page before start runs.
                        mediaPlayer.prepare();
                        mediaPlayer.start();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    @Override
    protected void findView() {
    }

    @Override
    protected void fillData() {
    }
}
