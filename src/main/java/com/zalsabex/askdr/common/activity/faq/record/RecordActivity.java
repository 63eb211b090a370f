/*
 * Records a spoken FAQ answer as MP3, plays it back and uploads it, then sends it to the server
 * either as a new FAQ or as the answer to an existing one. An integer state (idle, recording,
 * recorded, playing) decides what the play, record and retake buttons do. Two daemon timers tick
 * every 100 ms: one advances the round progress bar and auto-stops recording at 1200 ticks, the
 * other stops playback once its count reaches the recorded count. The shared recordTicks value
 * sets the recording length, the playback length and the submitted length in seconds. onCreate
 * registers headset and phone-state receivers and a proximity sensor, and onDestroy unregisters
 * them; the sensor switches audio between speaker and earpiece.
 */
package com.zalsabex.askdr.common.activity.faq.record;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.buihha.audiorecorder.Mp3Recorder;
import com.google.gson.Gson;
import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.activity.faq.view.RoundProgressBar;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.contacts.PatientIllBean;
import com.zalsabex.askdr.common.bean.faq.AddFaqBean;
import com.zalsabex.askdr.common.bean.faq.DoctorAnswerBean;
import com.zalsabex.askdr.common.bean.faq.FaqQuestionBean;
import com.zalsabex.askdr.common.data.AppConstants;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.listener.DialogListener;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.util.AudioPlayer;
import com.zalsabex.askdr.common.util.DialogHelper;
import com.zalsabex.askdr.common.util.ImageUrlResolver;
import com.zalsabex.askdr.common.util.QiniuUploader;
import com.zalsabex.askdr.common.util.ViewStyler;
import com.zalsabex.askdr.common.widget.ShowTwoLineTextView;
import com.zalsabex.base.utils.DensityUtils;
import com.zalsabex.base.utils.ScreenUtils;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/*
 * 录音
 */
public class RecordActivity extends BaseActivity implements SensorEventListener {
    /**
     * The first progress tracks recording ticks and the second progress tracks playback, and the
     * first-progress colour changes while playing.
     */
    private RoundProgressBar progressBar;
    private Chronometer chronometer; //显示录音时间计时器
    private TextView stateText;
    private ImageView playButton;
    private ImageView retakeButton;
    private ImageView tapeButton;
    private LinearLayout submitLayout;
    private Button submitButton;
    private TextView noteText;
    private ImageView editButton;
    private TextView titleText;
    private ShowTwoLineTextView keyHintText;
    /**
     * screenWidth minus the 25 dp padding is the text width handed to the reference-answer hint.
     */
    private int screenWidth;
    private int padding;

    /**
     * Static, so it is computed once when the class loads; it is both the folder of local
     * recordings used for playback and the folder given to the uploader.
     */
    private static final String savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + AppConstants.AUDIO_DIR;

    /**
     * Counts 100 ms ticks, 10 per second, capped at 1200 (120 s). Edit mode preloads it as
     * voiceLong * 10, so 35 s becomes 350, and submission sends recordTicks / 10.
     */
    private int recordTicks = 0;
    private int playTicks = 0;
    /**
     * startRecording sets 1, stopRecording and stopPlayback set 2, startPlayback sets 3,
     * resetRecording sets 0, and onClick branches on it.
     */
    private int state = 0; //0:空闲，1:录音中，2:录音结束，播放未开始, 3:播放中

    /**
     * Timers and tasks are created lazily and set to null on stop, because a cancelled
     * java.util.Timer refuses new schedules and a TimerTask can only be scheduled once.
     */
    private Timer recordTimer;
    private Timer playTimer;

    private TimerTask recordTask;
    private TimerTask playTask;

    private Mp3Recorder recorder;
    private AudioPlayer audioPlayer;

    /**
     * Only read in edit mode to choose the retake tooltip, and cleared by the first confirmed
     * retake.
     */
    private boolean firstRecording = true;

    /**
     * File name returned by the recorder; empty after a reset. A non-empty value makes confirmExit
     * ask first and makes playback use the local file instead of voiceUrl.
     */
    private String recordedPath;
    /**
     * Stored voice reference of an existing answer, taken from the question in edit mode.
     */
    private String voiceUrl;
    private boolean recording = false;
    private AddFaqBean addFaqBean;
    private FaqQuestionBean questionBean;

    private QiniuUploader uploader;

    /**
     * Besides the 0/non-0 split, mode 1 shows the edit button and mode 2 hides it.
     */
    private int mode; //0:添加, 非0:编辑
    private Sensor proximitySensor;
    private PowerManager powerManager;
    private PowerManager.WakeLock wakeLock;
    private HeadsetReceiver headsetReceiver;
    private PhoneStateReceiver phoneStateReceiver;
    private TelephonyManager telephonyManager;
    private PhoneStateListener phoneStateListener;

    @Override
    protected void onCreate ( Bundle savedInstanceState ) {
        super.onCreate ( savedInstanceState );
        setContentView ( R.layout.activity_record );
        screenWidth = ScreenUtils.getScreenWidth(this);
        padding = DensityUtils.dp2px(this, 25);

        Intent intent = getIntent ();
        // Only one bean is read per launch: AddFaqBean for mode 0, FaqQuestionBean otherwise, so
        // code must null-check the one that doesn't apply.
        mode = intent.getIntExtra("INTENT_DATA_SEC",0);
        if(mode == 0){
            addFaqBean = (AddFaqBean) intent.getSerializableExtra("INTENT_DATA");
        }else{
            questionBean = (FaqQuestionBean) intent.getSerializableExtra("INTENT_DATA_THI");
        }

        if(headsetReceiver == null){
            headsetReceiver = new HeadsetReceiver();
        }
        if(phoneStateReceiver == null){
            phoneStateReceiver = new PhoneStateReceiver();
        }
        IntentFilter headsetFilter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        // Headset plug broadcasts route audio through HeadsetReceiver for as long as the activity
        // lives.
        registerReceiver(headsetReceiver, headsetFilter);

        IntentFilter phoneFilter = new IntentFilter();
        phoneFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        phoneFilter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);;
        // The phone receiver only installs a PhoneStateListener on its first phone-state
        // broadcast; the outgoing-call action is received but ignored.
        registerReceiver(phoneStateReceiver, phoneFilter);

        SensorManager sensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
        // getDefaultSensor returns null on devices without a proximity sensor, which
        // onSensorChanged and onDestroy check for.
        proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        sensorManager.registerListener(this, proximitySensor,
                SensorManager.SENSOR_DELAY_NORMAL);

        powerManager = (PowerManager)getSystemService(POWER_SERVICE);
        // Created up front; releaseWakeLock nulls it and acquireWakeLock recreates it on demand.
        wakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "RecordActivity");
        telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);

        // The beans must be read before findView, which needs them for the hint, and the views
        // must exist before fillData configures them.
        findView ();
        fillData ();

    }

    @Override
    protected void onResume () {
        super.onResume();
    }

    @Override
    protected void findView () {
        progressBar = (RoundProgressBar)findViewById(R.id.roundPb);
        chronometer = (Chronometer)findViewById(R.id.clock);
        stateText = (TextView)findViewById(R.id.tvRecordState);
        playButton = (ImageView)findViewById(R.id.ivPlay);
        playButton.setOnClickListener(this);
        retakeButton = (ImageView)findViewById(R.id.ivReTake);
        retakeButton.setOnClickListener(this);
        tapeButton = (ImageView)findViewById(R.id.ivTape);
        tapeButton.setOnClickListener(this);
        submitLayout = (LinearLayout)findViewById(R.id.llSubmit);
        submitButton = (Button)findViewById(R.id.btnSubmit);
        submitButton.setOnClickListener(this);
        noteText = (TextView)findViewById(R.id.tvRecordNote);
        editButton = (ImageView)findViewById(R.id.ivEdit);
        editButton.setOnClickListener(this);
        titleText = (TextView)findViewById(R.id.tvQuestionTitle);
        keyHintText = (ShowTwoLineTextView)findViewById(R.id.tvFAQKeyHint);

        // The reference answer comes from addFaqBean first and falls back to questionBean; when
        // both are empty the hint view is hidden.
        String referenceAnswer = "";
        if(addFaqBean != null){
            referenceAnswer = addFaqBean.getReferenceAnswer();
        }
        if(StringUtils.isEmpty(referenceAnswer)){
            if(questionBean != null){
                referenceAnswer = questionBean.getReferenceAnswer();
            }
        }
        if(StringUtils.isEmpty(referenceAnswer)){
            keyHintText.setVisibility(View.GONE);
        }else{
            keyHintText.setVisibility(View.VISIBLE);
            keyHintText.setIsOpen(true);
            keyHintText.setTextSelf(referenceAnswer, screenWidth - padding);
        }

    }

    @Override
    protected void fillData () {
        recorder = new Mp3Recorder();
        audioPlayer = AudioPlayer.getInstance();
        // The uploader gets its file name later, in submit, once a recording exists.
        uploader = new QiniuUploader(RecordActivity.this,getToken(),savePath);

        // Runs before the mode setup so that, in edit mode, recordTicks, voiceUrl and the
        // chronometer already reflect the stored answer.
        initProgress();

        if(mode == 0){
            setTitle("录制答案",true);
            setupAddMode();
        }else{
            setTitle("编辑录音",true);
            setupEditMode();
        }
    }

    /**
     * Idle layout, used on launch in add mode and by resetRecording in either mode: only the
     * record button works, and submit is visible but disabled until a recording ends.
     */
    private void setupAddMode(){
        if(addFaqBean != null){
            if(!StringUtils.isEmpty(addFaqBean.getQuestionTitle())){
                titleText.setText(addFaqBean.getQuestionTitle());
            }
        }
        playButton.setImageResource(R.drawable.btn_play_no);
        playButton.setClickable(false);
        tapeButton.setImageResource(R.drawable.btn_tape);
        tapeButton.setClickable(true);
        retakeButton.setImageResource(R.drawable.btn_retake_no);
        retakeButton.setClickable(false);
        submitLayout.setVisibility(View.VISIBLE);

        // The non-zero branch is reached only through resetRecording in edit mode, which makes the
        // submit row visible there for the first time.
        if(mode == 0){ //添加
            noteText.setText("");
            stateText.setText(getString(R.string.recode_state_prior));
            submitButton.setText("确定添加");
            editButton.setVisibility(View.GONE);
        }else{
            stateText.setText(getString(R.string.recode_state_prior_edit));
            noteText.setText("");
            submitButton.setText("确定修改");
            if(mode == 2){
                editButton.setVisibility(View.GONE);
            }else if(mode == 1){
                editButton.setVisibility(View.VISIBLE);
            }
        }

        ViewStyler.setButtonEnabledStyle(this,submitButton,false);
    }

    /**
     * Starts in state 2 with the stored answer: play and retake are active, recording is locked
     * and the submit row is hidden until a retake.
     */
    private void setupEditMode(){
        if(mode == 2){
            editButton.setVisibility(View.GONE);
        }else if(mode == 1){
            editButton.setVisibility(View.VISIBLE);
        }
        if(questionBean != null){
            if(!StringUtils.isEmpty(questionBean.getTitle())){
                titleText.setText(questionBean.getTitle());
            }
        }
        submitLayout.setVisibility(View.GONE);
        submitButton.setText("确定修改");
        stateText.setText(getString(R.string.record_state_edit));
        playButton.setImageResource(R.drawable.btn_play);
        playButton.setClickable(true);
        tapeButton.setImageResource(R.drawable.btn_tape_recording);
        tapeButton.setClickable(false);
        retakeButton.setImageResource(R.drawable.btn_retake);
        retakeButton.setClickable(true);
        state = 2;
    }

    private void initProgress(){
        WindowManager wm = this.getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // Integer arithmetic runs before the float conversion, so a 1080 px wide screen gives 1080
        // * 15 / 750 = 21 (not 21.6).
        float strokeWidth = width * 15 / 750;
        progressBar.setRoundWidth(strokeWidth);

        if(mode != 0 && questionBean != null){//获取上次录音进度
            final DoctorAnswerBean doctorAnswer = questionBean.getDoctorAnswer();
            if(doctorAnswer != null){
                if(!StringUtils.isEmpty(doctorAnswer.getVoice())){
                    voiceUrl = doctorAnswer.getVoice();
                }
                if(doctorAnswer.getVoiceLong() > 0){
                    final int voiceLong = doctorAnswer.getVoiceLong();
                    // Converts stored seconds to 100 ms ticks so that playback and resubmission
                    // use the same length.
                    recordTicks = voiceLong * 10;
                    // Progress is set only once the bar reports its radius: it is the share
                    // voiceLong/120 of the circumference 2πr, so radius 100 and 60 s give about
                    // 314, half the circle.
                    progressBar.setRadiusChangeListener(new RoundProgressBar.RadiusChangeListener() {
                        @Override
                        public void onRadiusChanged(float radius) {
                            float progress =(float) (Math.PI * 2 * radius * voiceLong / 120);
                            progressBar.setProgress(progress);
                        }
                    });
                    // Backdating the base makes the stopped chronometer show the stored length,
                    // for example 00:35 for 35 s.
                    chronometer.setBase(SystemClock.elapsedRealtime() - voiceLong * 1000);
                }
            }
        }
    }

    /*开始录音*/
    private void startRecording(){
        recording = true;
        state = 1;
        // The count restarts from 0, so a new take replaces any preloaded or earlier length.
        recordTicks = 0;
        chronometer.setBase(SystemClock.elapsedRealtime());
        chronometer.start();
        if(recordTimer == null){
            // A daemon timer thread does not keep the process alive.
            recordTimer = new Timer(true);
        }
        if(recordTask == null){
            recordTask = new TimerTask() {
                @Override
                public void run() {
                    // Runs on the timer thread, which is why stopRecording posts its view changes
                    // with runOnUiThread. On the auto-stop tick the counter still increments to
                    // 1201, which still submits as 120 s.
                    if(recordTicks == 1200){ //每100毫秒计一次，最多录制120秒
                        stopRecording();
                    }else{
                        progressBar.incrementProgress();
                    }
                    recordTicks++;
                }
            };
        }
        // The first tick fires 100 ms after start, then one every 100 ms.
        recordTimer.schedule(recordTask, 100, 100);

        try {
            // The path is kept only when the recorder returns a non-empty name, and an IOException
            // is only logged, so the UI still switches to the recording layout.
            String fileNameTmp = recorder.startRecording();
            if(!StringUtils.isEmpty(fileNameTmp)){
                recordedPath = fileNameTmp;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        stateText.setText(getString(R.string.record_state_recording));
        noteText.setText("");
        // The play button stays clickable with the playing icon because, in state 1, onClick sends
        // it to stopRecording.
        playButton.setImageResource(R.drawable.btn_playing);
        playButton.setClickable(true);
        tapeButton.setImageResource(R.drawable.btn_tape_recording);
        tapeButton.setClickable(false);
        retakeButton.setImageResource(R.drawable.btn_retake_no);
        retakeButton.setClickable(false);
        ViewStyler.setButtonEnabledStyle(this,submitButton,false);
    }

    /*结束录音，录音超过120秒自动结束*/
    private void stopRecording(){
        // Called from a click, the 120 s timer tick, an incoming call or onDestroy.
        state = 2; //录音已结束，未播放
        chronometer.stop();
        // Cancelling and nulling lets the next startRecording build a fresh timer and task.
        if(recordTimer != null){
            recordTimer.cancel();
            recordTimer = null;
        }
        if(recordTask != null){
            recordTask = null;
        }

        try {
            recorder.stopRecording();
        } catch (IOException e) {
            e.printStackTrace();
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                stateText.setText(getString(R.string.record_state_end));
                if(mode == 0){
                    noteText.setText(getString(R.string.record_note_add));
                }else{
                    noteText.setText(getString(R.string.record_note_edit));
                }
                playButton.setImageResource(R.drawable.btn_play);
                playButton.setClickable(true);
                tapeButton.setImageResource(R.drawable.btn_tape_recording);
                tapeButton.setClickable(false);
                retakeButton.setImageResource(R.drawable.btn_retake);
                retakeButton.setClickable(true);
                // Submit is enabled only here and in stopPlayback, so a finished recording is
                // required before upload.
                ViewStyler.setButtonEnabledStyle(RecordActivity.this,submitButton,true);
            }
        });
    }

    /*播放录音*/
    private void startPlayback(){
        // The view changes are posted because this can be reached from outside the UI thread.
        state = 3;
        playTicks = 0;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                stateText.setText(getString(R.string.record_state_playing));
                noteText.setText("");
                playButton.setImageResource(R.drawable.btn_playing);
                playButton.setClickable(true);
                tapeButton.setImageResource(R.drawable.btn_tape_recording);
                tapeButton.setClickable(false);
                retakeButton.setImageResource(R.drawable.btn_retake);
                retakeButton.setClickable(true);
                ViewStyler.setButtonEnabledStyle(RecordActivity.this,submitButton,false);
                // Playback switches the bar to the light-blue colour, and stopPlayback restores
                // the green.
                progressBar.setRoundFirstProgressColor(getResources().getColor(R.color.main_color_b8dfe0));//播放时进度条颜色天蓝色
                chronometer.setBase(SystemClock.elapsedRealtime());
                chronometer.start();
            }
        });
        if(playTimer == null){
            playTimer = new Timer(true);
        }
        if(playTask == null){
            playTask = new TimerTask() {
                @Override
                public void run() {
                    // Playback ends by tick count rather than player completion, whose callback is
                    // empty; 350 recorded ticks stop it after about 35 s.
                    if(playTicks == recordTicks){
                        stopPlayback();
                    }else{
                        progressBar.incrementSecondProgress();
                    }
                    playTicks++;
                    Log.i("RecordActivity","------"+recordTicks+"-----"+playTicks);
                }
            };
        }
        playTimer.schedule(playTask, 100, 100);

        String url;
        // The server file is played only when a stored voiceUrl exists and nothing was recorded
        // this session; otherwise the local file savePath/recordedPath is played.
        if(!StringUtils.isEmpty(voiceUrl) && StringUtils.isEmpty(recordedPath)){//自带路径
            url = ImageUrlResolver.buildQiniuUrl(voiceUrl);
        }else{
            url = savePath+"/"+recordedPath;
        }
        // All callbacks are empty, so the UI and the stop point depend only on playTimer.
        audioPlayer.play(this,url,new AudioPlayer.PlayerCallback(){
            @Override
            public void onPreparing () {
            }

            @Override
            public void onPrepared2 () {
            }

            @Override
            public void onCompleted () {
            }

            @Override
            public void onPlaying () {
            }

            @Override
            public void onProgress (int position, long duration, long avail) {
            }
        });
    }

    /*停止播放*/
    private synchronized void stopPlayback(){
        // Synchronized because both the playback timer thread and UI-thread callers (clicks,
        // calls, retake, onDestroy) invoke it.
        state = 2;
        if(playTimer != null){
            playTimer.cancel();
        }
        if(progressBar != null) {
            // The second progress is cleared so the next playback sweep starts from zero.
            progressBar.setSecondProgress(0);
            progressBar.setRoundFirstProgressColor(getResources().getColor(R.color.main_bg_green_00b4bb));//停止播放时进度条颜色草绿色
        }

        if(playTimer != null){
            playTimer = null;
        }
        if(playTask != null){
            playTask = null;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Shows the recorded length again, recordTicks * 100 ms, so 350 ticks
                        // display 00:35.
                        chronometer.setBase(SystemClock.elapsedRealtime() - recordTicks * 100);
                        chronometer.stop();
                    if(mode == 0){
                        stateText.setText(getString(R.string.record_state_end));
                    }else{
                        stateText.setText(getString(R.string.record_state_edit));
                    }
                    noteText.setText(getString(R.string.record_note_add));
                        playButton.setImageResource(R.drawable.btn_play);
                        playButton.setClickable(true);
                        tapeButton.setImageResource(R.drawable.btn_tape_recording);
                        tapeButton.setClickable(false);
                        retakeButton.setImageResource(R.drawable.btn_retake);
                        retakeButton.setClickable(true);
                    ViewStyler.setButtonEnabledStyle(RecordActivity.this,submitButton,true);
                    }
                });
            }
        });
        // Stops the player after the timer and views are reset.
        audioPlayer.stop();
    }

    /*重新录音*/
    private void resetRecording(){
        // Clearing the path stops confirmExit from asking and makes playback fall back to
        // voiceUrl; recordTicks is only reset by the next startRecording.
        recordedPath = "";
        state = 0;
        chronometer.setBase(SystemClock.elapsedRealtime());
        chronometer.stop();
        setupAddMode();
        progressBar.setProgress(0);
        progressBar.setSecondProgress(0);
    }

    @Override
    public void onClick (View v) {
        // The id checks are separate ifs, and each id matches at most one of them.
        int id = v.getId ();
        if(id == R.id.ivPlay){
            // The play button acts as stop-recording, play or stop-playing depending on state; in
            // state 0 it is disabled.
            if(state == 1){ //录音中
                stopRecording();
            }else if(state == 2){ //未播放
                // Set before startPlayback as well as inside it, so a second tap before the first
                // tick already sees state 3.
                state = 3;
                startPlayback();
            }else if(state == 3){ //播放中
                stopPlayback();
                state = 2;
            }
        }
        if(id == R.id.ivTape){
            // Reachable only in the idle layout, where the record button is the only clickable
            // control.
            startRecording();
        }
        if(id == R.id.ivReTake){
            // Playback is stopped before the dialog. Recording needs no check because retake is
            // disabled while recording.
            if(state == 3){
                stopPlayback();
            }
            // Add mode always uses the add tooltip. Edit mode warns differently on the first
            // retake, which discards the stored answer.
            if(mode == 0){//重新录制
                showTipDialog(getString(R.string.faq_retake_tooltip_add));
            }else{
                if(firstRecording){//第一次重新录制(编辑录音)
                    showTipDialog(getString(R.string.faq_retake_tooltip_edit));
                }else{//不是第一次重新录制(编辑录音)
                    showTipDialog(getString(R.string.faq_retake_tooltip_add));
                }
            }

        }
        // The edited title and illnesses come back through onActivityResult.
        if(id == R.id.ivEdit){
            //编辑题目和标签
            ActivityNavigator.openAddNewFaq(this,true,questionBean);
        }
        if(id == R.id.btnSubmit){
            submit();
        }
        // Exits through the same confirmation as the back key.
        if(id == R.id.ivLeft){
            confirmExit();
        }
    }

    /*询问重新录制*/
    private void showTipDialog(String content){
        // Only confirm has an effect: cancel and close leave the recording untouched.
        DialogHelper.showNamedButtonsDialog(this, "温馨提示", content, false, "取消", true,
                "确定", new DialogListener() {

                    @Override
                    public void onCancel () {

                    }

                    @Override
                    public void onConfirm () {
                        // Clearing the flag here means every later retake in edit mode shows the
                        // add tooltip.
                        if(mode != 0 ){
                            if(firstRecording){
                                firstRecording = false;
                            }
                        }
                        resetRecording();
                    }

                    @Override
                    public void onClose () {

                    }
                }
        ).show();
    }

    /**
     * Uploads the local recording first; the FAQ request is sent only after the upload returns a
     * non-empty URL, and an empty URL does nothing.
     */
    private void submit(){
        uploader.setFileName(recordedPath);
        uploader.uploadFile(new QiniuUploader.UploadCallback() {
            @Override
            public void onUploaded (String audioUrl) {

                if(!StringUtils.isEmpty(audioUrl)){
                    if(mode == 0){
                        // In add mode an existing faqId means only the answer is sent; otherwise a
                        // new FAQ is created with the voice in one request.
                        if(!StringUtils.isEmpty(addFaqBean.getFaqId())){
                            submitEditAnswer(audioUrl);
                        }else{
                            //还没有faqId时先创建faq
                            List<String> illnessIds =addFaqBean.getIllnessIds();
                            Gson gson = new Gson();
                            // Gson turns the id list into a JSON array string, for example
                            // ["12","34"], sent as a single parameter.
                            String illnessId = gson.toJson(illnessIds);
                            createFaq(illnessId,audioUrl);
                        }
                    }else{
                        // In edit mode nothing is sent unless the question has a tid.
                        if(questionBean != null && !StringUtils.isEmpty(questionBean.getTid())){
                            submitEditAnswer(audioUrl);
                        }
                    }
                }


            }
        });

    }

    /**
     * Shared by add mode with an existing faqId and by edit mode; success returns RESULT_OK and
     * closes, failure shows the server message and stays.
     */
    private void submitEditAnswer(String audioUrl) {
        showLoadingDialog();
        BaseRequest<String> req = new BaseRequest<String>(this) {
            @Override
            public void onSuccess(ResultBaseBean<String> result) {
                dismissLoadingDialog();
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFaild(String error_code, String error_msg) {
                dismissLoadingDialog();
                T.showShort(contex, error_msg);
            }
        };

        HashMap<String , String> reqParms = new HashMap<> ();
        reqParms.put("token",getToken());
        reqParms.put("userId",getTid());
        if(mode == 0){
            // The FAQ id comes from the bean that matches the mode.
            reqParms.put("faqId",addFaqBean.getFaqId());
        }else{
            reqParms.put("faqId",questionBean.getTid());
        }
        reqParms.put("voice",audioUrl);
        // Integer division turns ticks into whole seconds, so 357 ticks are sent as 35.
        reqParms.put("voiceLong",String.valueOf(recordTicks/10));

        ApiRequest apiRequest = new ApiRequest("faq.doctor.answerFAQ", reqParms, req);
        apiRequest.send(this, "URL_FAQ_333");
    }

    /*创建faq*/
    private void createFaq(String illnessId,String audioUrl){
        // Creates the FAQ with title, illness ids and voice together; success and failure are
        // handled like submitEditAnswer.
        showLoadingDialog();

        BaseRequest<FaqQuestionBean> req = new BaseRequest<FaqQuestionBean>(this) {
            @Override
            public void onSuccess(ResultBaseBean<FaqQuestionBean> result) {
                dismissLoadingDialog();
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFaild(String error_code, String error_msg) {
                dismissLoadingDialog();
                T.showShort(contex, error_msg);
            }
        };

        HashMap<String , String> reqParms = new HashMap<> ();
        reqParms.put("token", getToken());
        reqParms.put("userId", getTid());
        reqParms.put("illnessIds",illnessId);
        reqParms.put("title",addFaqBean.getQuestionTitle());
        reqParms.put("voice",audioUrl);
        reqParms.put("voiceLong",String.valueOf(recordTicks/10));

        ApiRequest apiRequest = new ApiRequest("faq.doctor.createFAQ", reqParms, req);
        apiRequest.send(this, "URL_FAQ_333");

    }

    @Override
    public boolean onKeyDown (int keyCode, KeyEvent event) {
        boolean flag = false;
        // The back key is routed to confirmExit instead of the default handling.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            flag = false;
            confirmExit();
        }else if(keyCode == KeyEvent.KEYCODE_HOME){
            if(audioPlayer != null){
                audioPlayer.stop();
            }
            flag = super.onKeyDown(keyCode, event);
        }else{
            flag = super.onKeyDown (keyCode, event);
        }
        return flag;
    }


    private void confirmExit(){
        // Asks for confirmation only when a recording exists in this session; otherwise it closes
        // immediately.
        if(!StringUtils.isEmpty(recordedPath)){
            DialogHelper.showNamedButtonsDialog(this, "", getString(R.string.faq_record_note), false, "取消", true,
                    "确定", new DialogListener() {

                        @Override
                        public void onCancel () {

                        }

                        @Override
                        public void onConfirm () {
                            finish();
                        }

                        @Override
                        public void onClose () {

                        }
                    }
            ).show();
        }else{
            finish();
        }
    }

    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reads the title and illness list returned by the edit screen. Illnesses are replaced
        // only when the list is non-empty, and RESULT_OK is set so the caller sees the change even
        // without a new upload.
        if (resultCode == RESULT_OK && requestCode == 6002) {
            if (data != null) {
                String faqTitle = data.getStringExtra("INTENT_DATA");
                List<PatientIllBean> resultPatientList = (List<PatientIllBean>) data.getSerializableExtra("INTENT_DATA_SEC");
                titleText.setText(faqTitle);
                if(questionBean != null){
                    questionBean.setTitle(faqTitle);
                    if(resultPatientList != null && resultPatientList.size()>0){
                        questionBean.setIllnesses(resultPatientList);
                    }
                }
                this.setResult(RESULT_OK);
            }
        }
    }

    @Override
    public void onSensorChanged (SensorEvent event) {
        // Only a reading equal to the sensor's maximum range counts as far; any other value counts
        // as near.
        float distance = event.values[0];
        if(audioPlayer != null && proximitySensor != null){
            // While playing, near moves audio to the earpiece and turns the screen off, and far
            // restores the speaker. When not playing, only far is handled.
            if(audioPlayer.isPlaying() ){
                if (distance == proximitySensor.getMaximumRange()) {
                    audioPlayer.enableSpeaker();
                    releaseWakeLock();
                } else {
                    audioPlayer.useEarpiece();
                    acquireWakeLock();
                }
            } else {
                if (distance == proximitySensor.getMaximumRange()) {
                    audioPlayer.enableSpeaker();
                    releaseWakeLock();
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged (Sensor sensor, int accuracy) {

    }

    private void acquireWakeLock() {
        // Recreated here because releaseWakeLock nulls the field.
        if(wakeLock == null) {
            wakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "RecordActivity");
        }
        wakeLock.acquire();
    }

    private void releaseWakeLock() {
        if (wakeLock != null) {
            // With reference counting off, one release frees the lock however many times acquire
            // ran on repeated near readings.
            wakeLock.setReferenceCounted(false);
            wakeLock.release();
            wakeLock = null;
        }
    }

    private class HeadsetReceiver extends BroadcastReceiver{
        @Override
        public void onReceive (Context context, Intent intent) {
            String action = intent.getAction();
            if(action.equals(Intent.ACTION_HEADSET_PLUG)){
                // The headset-plug broadcast puts 1 in "state" when a headset is plugged in and 0
                // when it is removed; plugging in disables the speaker.
                int state = intent.getIntExtra("state", 0);
                if (state == 1) {
                    audioPlayer.disableSpeaker();
                } else if (state == 0) {
                    audioPlayer.enableSpeaker();
                }
            }
        }
    }

    @Override
    protected void onDestroy () {
        // Receivers, the sensor and the phone listener are unregistered, then an active recording
        // is stopped and playback is reset before the player reference is dropped.
        super.onDestroy();
        if(headsetReceiver != null){
            unregisterReceiver(headsetReceiver);
            headsetReceiver = null;
        }
        if(proximitySensor != null){
            ((SensorManager)getSystemService(Context.SENSOR_SERVICE)).unregisterListener(this);
            proximitySensor = null;
        }
        if(phoneStateListener != null){
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            phoneStateListener = null;
        }
        if(state == 1){
            stopRecording();
        }
        if(phoneStateReceiver != null){
            unregisterReceiver(phoneStateReceiver);
            phoneStateReceiver = null;
        }
        if(audioPlayer != null){
            stopPlayback();
            audioPlayer = null;
        }
    }

    private class PhoneStateReceiver extends BroadcastReceiver{
        @Override
        public void onReceive (Context context, Intent intent) {
            if(intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)){
            }else if(phoneStateListener == null){
                // The first phone-state broadcast registers a single listener. A ringing call stops
                // a running recording, or else the audio and the playback timer and UI.
                phoneStateListener = new PhoneStateListener() {
                    @Override
                    public void onCallStateChanged(int state, String incomingNumber) {
                        super.onCallStateChanged(state, incomingNumber);
                        switch (state) {
                            case TelephonyManager.CALL_STATE_OFFHOOK://接听
                                break;
                            case TelephonyManager.CALL_STATE_RINGING://来电
                                // The outer class is named because the callback parameter state
                                // shadows the activity's state field.
                                if(RecordActivity.this.state == 1){
                                    stopRecording();
                                }else{
                                    audioPlayer.stop();
                                    stopPlayback();
                                }
                                break;
                            case TelephonyManager.CALL_STATE_IDLE://空闲
                                break;
                        }
                    }
                };
                // The listener stays registered until onDestroy replaces it with LISTEN_NONE.
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            }
        }
    }

    @Override
    protected void onPause () {
        super.onPause();
        // Stops audio output when the activity leaves the foreground.
        if(audioPlayer != null){
            audioPlayer.stop();
        }
    }
}
