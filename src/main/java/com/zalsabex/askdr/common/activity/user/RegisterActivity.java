/*
 * Runs a two-step role chooser and registration screen: a doctor button and a patient button sit
 * between an upper and a lower hand panel, and tapping one slides a panel over the screen to show
 * the RegisterPageView inside it. fillData computes the screen size and hand height once, and
 * every slide distance, margin and button size is derived from them. The translate animations only
 * move pixels, so each onAnimationEnd rewrites the layout margins to the animated end position and
 * updates panelState, upPanelOpen and downPanelOpen. The back button steps the open page's pager
 * backwards before closing the panel or finishing. A loading dialog shown at start is dismissed
 * when an "init_data" broadcast arrives.
 */
package com.zalsabex.askdr.common.activity.user;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.activity.user.guide.RegisterPageView;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.base.BaseApplication;
import com.zalsabex.askdr.common.widget.KeyboardUtil;
import com.zalsabex.base.utils.BitmapUtils;
import com.zalsabex.base.utils.DensityUtils;
import com.zalsabex.base.utils.L;
import com.zalsabex.base.utils.SPUtils;
import com.zalsabex.base.utils.ScreenUtils;

import de.greenrobot.dao.greendb.dao.CountryRegionsDB;

public class RegisterActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Registered in fillData and unregistered in onDestroy, so onDestroy relies on fillData having
     * run.
     */
    private RegisterReceiver receiver;
    /**
     * Static, so the last country picked in onActivityResult outlives this activity instance for
     * the life of the process.
     */
    public static String countryCode;
    public static String countryName;
    /**
     * Only created by initKeyboard; the back button in onClick and onKeyDown both call it without
     * a null check, so initKeyboard must run before either is handled.
     */
    public KeyboardUtil keyboardUtil;
    private ImageView btnBack;
    private ImageView btnDoctor;
    private ImageView btnPatient;
    private LinearLayout upHandLayout;
    private LinearLayout upParentLayout;
    private ImageView upHandImage;
    private LinearLayout downHandLayout;
    private LinearLayout downParentLayout;
    private ImageView downHandImage;
    private LinearLayout backLayout;
    /**
     * Upper and lower pages are built alike with the same second argument 1; only their parent
     * layout and top padding differ.
     */
    private RegisterPageView<RegisterActivity> upPageView;
    private RegisterPageView<RegisterActivity> downPageView;
    private CountryRegionsDB countryRegion;

    /**
     * Index 0 is width and index 1 is height; fillData replaces the drawable's height with the
     * stored hand height, and every slide distance uses index 1.
     */
    private float[] handSize;
    private View rootView; //获取跟布局
    private int state = -1;//-1:未选择角色;1:医生;0:患者
    /**
     * Both sizes are set once in fillData; the handler below can later overwrite screenHeight with
     * the measured root height.
     */
    private int screenWidth=0;
    private int screenHeight=0;
    /**
     * Stays 0 in this class, so slide distances reduce to screenHeight minus the hand height.
     */
    private int topOffset=0;//上方偏移量
    private int panelState = 1;//1表示的是第一个页面,2表示的是打开二级页面
    private boolean upPanelOpen = false;
    private boolean downPanelOpen = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inflated root is kept so the handler can read its measured height later.
        rootView = this.getLayoutInflater().inflate(R.layout.activity_choose_role, null);
        setContentView(rootView);
        findView();
        fillData();
    }

    @Override
    protected void findView() {
        backLayout = (LinearLayout) findViewById(R.id.llBack);
        btnBack = (ImageView) findViewById(R.id.ivLeft);
        btnBack.setBackgroundResource(R.drawable.ic_back_selector);
        btnBack.setOnClickListener(this);
        btnDoctor = (ImageView) findViewById(R.id.ivDR);
        btnDoctor.setOnClickListener(this);
        btnPatient = (ImageView) findViewById(R.id.ivPT);
        btnPatient.setOnClickListener(this);
        upHandLayout = (LinearLayout) findViewById(R.id.llUpHand);
        upParentLayout = (LinearLayout) findViewById(R.id.llUpParent);
        upHandImage = (ImageView) findViewById(R.id.ivUpHand);
        downHandLayout = (LinearLayout) findViewById(R.id.llDownHand);
        downParentLayout = (LinearLayout) findViewById(R.id.llDownParent);
        downHandImage = (ImageView) findViewById(R.id.ivDownHand);
    }
    public void initKeyboard(Activity ac,Context mContext,EditText edittext){
        keyboardUtil = new KeyboardUtil(ac,mContext,edittext);
    }

    public void showKeyboard(EditText edittext){
        keyboardUtil.showKeyboard(edittext);
        edittext.requestFocus();
    }

    public void showAbcKeyboard(EditText edittext){
        keyboardUtil.showKeyboardWithABC(edittext);
        edittext.requestFocus();
    }

    @Override
    protected void fillData() {
        receiver = new RegisterReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("init_data");
        registerReceiver(receiver, intentFilter);
        // Uses the height stored under "sp8" if present, else the real screen height; the Integer
        // cast needs the stored value to be an Integer.
        Object screenRootHeight = SPUtils.get(this, "sp8", ScreenUtils.getScreenHeight(this));

        screenHeight = (Integer)screenRootHeight;

        screenWidth = ScreenUtils.getScreenWidth(this);

        // Width comes from the drawable; height starts at BaseApplication.ivHandViewHeight and is
        // then replaced by the "sp9" value if one is stored.
        handSize = BitmapUtils.getImageSize(this.getResources(), R.drawable.ic_hand_up_open);
        handSize[1] = BaseApplication.ivHandViewHeight;
        Object handHeight = SPUtils.get(this, "sp9", (int)handSize[1]);
        // Parsing via toString accepts the stored value whether it was saved as an int or a float.
        handSize[1] = Float.parseFloat(handHeight.toString());
        L.i("width:"+screenWidth+"|screenHeight:"+screenHeight+"|handUpOpenSize:"+handSize[1]);
        // Must follow the size setup above, because layoutButtons reads screenWidth, screenHeight
        // and handSize.
        layoutButtons();

        initUpPage();
        initDownPage();
        // The loading dialog is skipped only when "sp33" holds 3; otherwise RegisterReceiver
        // dismisses it when "init_data" arrives.
        Object provinceIndex = SPUtils.get(this, "sp33", 1);
        int pindex = (Integer)provinceIndex;
        if(pindex!=3){
            showLoadingDialog();
        }
    }
    public int getState() {
        return state;
    }

    public void initUpPage(){
        // The page fills its parent; the 150 px top padding is raw pixels, not dp, and only the
        // upper page gets it.
        upPageView = new RegisterPageView<RegisterActivity>(this,1);
        LinearLayout.LayoutParams upHandParams = (LinearLayout.LayoutParams) upPageView.getLayoutParams();
        if(upHandParams==null){
            upHandParams = new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        }
        upHandParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        upHandParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
        upPageView.setLayoutParams(upHandParams);
        upPageView.setPadding(0, 150, 0, 0);
        upParentLayout.addView(upPageView);
    }

    public void initDownPage(){
        downPageView = new RegisterPageView<RegisterActivity>(this,1);
        LinearLayout.LayoutParams downHandParams = (LinearLayout.LayoutParams) downPageView.getLayoutParams();
        if(downHandParams==null){
            downHandParams = new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        }
        downHandParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        downHandParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
        downPageView.setLayoutParams(downHandParams);

        downParentLayout.addView(downPageView);
    }
    public void slideOutDoctorButton(){
        // Moves the doctor button one screen width to the left; onAnimationEnd then sets
        // leftMargin to -screenWidth so it stays hidden once the animation's transform is dropped.
        TranslateAnimation leftButtonAnimation = new TranslateAnimation(0, -screenWidth, 0, 0);
        leftButtonAnimation.setDuration(500);
        leftButtonAnimation.setFillEnabled(true);
        leftButtonAnimation.setFillBefore(true);
        leftButtonAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {

            }
            @Override
            public void onAnimationRepeat(Animation arg0) {

            }
            @Override
            public void onAnimationEnd(Animation arg0) {
                resetDoctorButtonMargin();
            }
        });
        btnDoctor.startAnimation(leftButtonAnimation);
    }
    public void slideInDoctorButton(){
        // Starts from the hidden leftMargin of -screenWidth and moves right by one width;
        // onAnimationEnd restores the 10 dp margin so the button stays visible.
        TranslateAnimation leftButtonAnimation = new TranslateAnimation(0, screenWidth, 0, 0);
        leftButtonAnimation.setDuration(500);
        leftButtonAnimation.setFillEnabled(true);
        leftButtonAnimation.setFillBefore(true);
        leftButtonAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {

            }
            @Override
            public void onAnimationRepeat(Animation arg0) {

            }
            @Override
            public void onAnimationEnd(Animation arg0) {
                showDoctorButton();
            }
        });
        btnDoctor.startAnimation(leftButtonAnimation);
    }
    public void slideInPatientButton(){
        // Moves the patient button right by one width and, at the end, sets rightMargin to
        // -screenWidth so it stays off the right edge.
        TranslateAnimation leftButtonAnimation = new TranslateAnimation(0, screenWidth, 0, 0);
        leftButtonAnimation.setDuration(500);
        leftButtonAnimation.setFillEnabled(true);
        leftButtonAnimation.setFillBefore(true);
        leftButtonAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {

            }
            @Override
            public void onAnimationRepeat(Animation arg0) {

            }
            @Override
            public void onAnimationEnd(Animation arg0) {
                resetPatientButtonMargin();
            }
        });
        btnPatient.startAnimation(leftButtonAnimation);
    }
    public void slideOutPatientButton(){
        // Reverses the hide above: moves the button left by one width from off screen, then
        // restores the 10 dp right margin.
        TranslateAnimation leftButtonAnimation = new TranslateAnimation(0, -screenWidth, 0, 0);
        leftButtonAnimation.setDuration(500);
        leftButtonAnimation.setFillEnabled(true);
        leftButtonAnimation.setFillBefore(true);
        leftButtonAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {

            }
            @Override
            public void onAnimationRepeat(Animation arg0) {

            }
            @Override
            public void onAnimationEnd(Animation arg0) {
                showPatientButton();
            }
        });
        btnPatient.startAnimation(leftButtonAnimation);
    }
    public void slideDownUpHand(){
        // Example: screenHeight 1920, topOffset 0, hand height 300 gives a 1620 px drop;
        // layoutUpHand left the panel at topMargin -1620, so it lands at topMargin 0.
        TranslateAnimation uphandAnimation = new TranslateAnimation(0, 0, 0, screenHeight-topOffset-handSize[1]);
        uphandAnimation.setDuration(500);
        uphandAnimation.setFillEnabled(true);
        uphandAnimation.setFillBefore(true);
        uphandAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }
            @Override
            public void onAnimationRepeat(Animation arg0) {

            }
            @Override
            public void onAnimationEnd(Animation arg0) {
                // Commits the end position as topMargin -topOffset, swaps both hands to the closed
                // images and records that the upper panel is open.
                resetUpHandMargin();
                upHandImage.setBackgroundResource(R.drawable.ic_hand_up_close);
                downHandImage.setBackgroundResource(R.drawable.ic_hand_down_close);
                panelState = 2;
                upPanelOpen=true;
            }
        });
        upHandLayout.startAnimation(uphandAnimation);
    }

    public void slideUpUpHand(){
        // Exact reverse of slideDownUpHand; the open hand images are set at start, and
        // layoutUpHand at the end restores the resting margin.
        TranslateAnimation uphandAnimation = new TranslateAnimation(0, 0, 0, -(screenHeight-topOffset-handSize[1]));
        uphandAnimation.setDuration(500);
        uphandAnimation.setFillEnabled(true);
        uphandAnimation.setFillBefore(true);
        uphandAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
                upHandImage.setBackgroundResource(R.drawable.ic_hand_up_open_one);
                downHandImage.setBackgroundResource(R.drawable.ic_hand_down_open_one);
            }
            @Override
            public void onAnimationRepeat(Animation arg0) {

            }
            @Override
            public void onAnimationEnd(Animation arg0) {
                layoutUpHand();
                panelState = 1;
                upPanelOpen = false;
            }
        });
        upHandLayout.startAnimation(uphandAnimation);
    }
    public void slideUpDownHand(){
        int[] upHandLoction = new int[2];
        downHandLayout.getLocationOnScreen(upHandLoction);
        // Example: hand 300, topOffset 0, screen 1920 gives -1620, moving the lower panel up from
        // bottomMargin -1620 to bottomMargin 0.
        TranslateAnimation downhandAnimation = new TranslateAnimation(0, 0, 0, (handSize[1]+topOffset)-screenHeight);

        downhandAnimation.setDuration(500);
        downhandAnimation.setFillEnabled(true);
        downhandAnimation.setFillBefore(true);
        downhandAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {

            }
            @Override
            public void onAnimationRepeat(Animation arg0) {

            }
            @Override
            public void onAnimationEnd(Animation arg0) {
                // Mirrors the upper panel's end handling but pins bottomMargin and sets
                // downPanelOpen.
                resetDownHandMargin();
                upHandImage.setBackgroundResource(R.drawable.ic_hand_up_close);
                downHandImage.setBackgroundResource(R.drawable.ic_hand_down_close);
                panelState = 2;
                downPanelOpen = true;
            }
        });
        downHandLayout.startAnimation(downhandAnimation);
    }
    public void slideDownDownHand(){
        // Moves down by the same 1620 px from the example above; layoutDownHand at the end
        // restores bottomMargin to handSize[1] minus screenHeight.
        TranslateAnimation downHandAnimation = new TranslateAnimation(0, 0, 0, -((handSize[1]+topOffset)-screenHeight));

        downHandAnimation.setDuration(500);
        downHandAnimation.setFillEnabled(true);
        downHandAnimation.setFillBefore(true);
        downHandAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
                upHandImage.setBackgroundResource(R.drawable.ic_hand_up_open_one);
                downHandImage.setBackgroundResource(R.drawable.ic_hand_down_open_one);
            }
            @Override
            public void onAnimationRepeat(Animation arg0) {

            }
            @Override
            public void onAnimationEnd(Animation arg0) {
                layoutDownHand();
                panelState = 1;
                downPanelOpen = false;
            }
        });
        downHandLayout.startAnimation(downHandAnimation);
    }
    /***
     * 私有方法体
     */
    private void resetDoctorButtonMargin(){
        // These helpers assume a FrameLayout parent; with null params they change nothing.
        FrameLayout.LayoutParams upParams = (FrameLayout.LayoutParams) btnDoctor.getLayoutParams();
        if(upParams!=null){
            upParams.leftMargin = -screenWidth;
            btnDoctor.setLayoutParams(upParams);
        }
    }
    private void showDoctorButton(){
        FrameLayout.LayoutParams upParams = (FrameLayout.LayoutParams) btnDoctor.getLayoutParams();
        if(upParams!=null){
            // 10 dp matches half of the 20 dp that layoutButtons subtracts from the button width,
            // so the button is centred.
            upParams.leftMargin = DensityUtils.dp2px(this, 10);
            btnDoctor.setLayoutParams(upParams);
        }
    }
    private void resetPatientButtonMargin(){
        FrameLayout.LayoutParams upParams = (FrameLayout.LayoutParams) btnPatient.getLayoutParams();
        if(upParams!=null){
            upParams.rightMargin = -screenWidth;
            btnPatient.setLayoutParams(upParams);
        }
    }
    private void showPatientButton(){
        FrameLayout.LayoutParams upParams = (FrameLayout.LayoutParams) btnPatient.getLayoutParams();
        if(upParams!=null){
            upParams.rightMargin = DensityUtils.dp2px(this, 10);
            btnPatient.setLayoutParams(upParams);
        }
    }
    private void layoutUpHand(){
        // Makes the panel full screen and sets topMargin to hand height minus screen height, so
        // only its bottom handSize[1] pixels show at the top.
        FrameLayout.LayoutParams upParams = (FrameLayout.LayoutParams) upHandLayout.getLayoutParams();
        if(upParams!=null){
            upParams.height = screenHeight;
            upParams.width = screenWidth;
            int topSpace = (int)(handSize[1]-screenHeight);
            upParams.topMargin = topSpace;
            // Logs the requested size and margin before and after the layout params are applied.
            L.i("SetEndivUpHand----:"+upParams.height +"|upHandParams.topMargin:"+upParams.topMargin+"|getDensity:"+ScreenUtils.getDensity(contex));
            upHandLayout.setLayoutParams(upParams);
            FrameLayout.LayoutParams upParams1 = (FrameLayout.LayoutParams) upHandLayout.getLayoutParams();
            L.i("SetEndivUpHandEnd----:"+upParams1.height +"|upHandParams.topMargin:"+upParams1.topMargin+"|"+"");
        }
    }
    private void resetUpHandMargin(){
        FrameLayout.LayoutParams upParams = (FrameLayout.LayoutParams) upHandLayout.getLayoutParams();
        if(upParams!=null){
            upParams.topMargin = -topOffset;
            upHandLayout.setLayoutParams(upParams);
        }
    }
    private void layoutDownHand(){
        // Mirror of layoutUpHand: bottomMargin of hand height minus screen height leaves only the
        // top strip of the lower panel visible.
        FrameLayout.LayoutParams downParams = (FrameLayout.LayoutParams) downHandLayout.getLayoutParams();
        if(downParams!=null){
            downParams.height = screenHeight;
            downParams.width = screenWidth;
            downParams.bottomMargin = (int) (handSize[1]-screenHeight);
            downHandLayout.setLayoutParams(downParams);
        }
    }
    private void resetDownHandMargin(){
        FrameLayout.LayoutParams upParams = (FrameLayout.LayoutParams) downHandLayout.getLayoutParams();
        if(upParams!=null){
            upParams.bottomMargin = -topOffset;
            downHandLayout.setLayoutParams(upParams);
        }
    }
    private void layoutButtons(){
        // Hands are placed first, and each button's margin is then measured from the visible hand
        // height.
        layoutUpHand();
        layoutDownHand();

        FrameLayout.LayoutParams btnUpParams = (FrameLayout.LayoutParams) btnDoctor.getLayoutParams();
        if(btnUpParams!=null){
            float[] buttonDoctorSize = BitmapUtils.getImageSize(this.getResources(), R.drawable.btn_doctor_normal);
            // Below API 11 the drawable size is passed through px2sp before being used as the
            // aspect ratio.
            if(Build.VERSION.SDK_INT<11){
                buttonDoctorSize[0] = DensityUtils.px2sp(this, buttonDoctorSize[0]);
                buttonDoctorSize[1] = DensityUtils.px2sp(this, buttonDoctorSize[1]);
            }
            // Button spans the screen width minus 20 dp; its height is derived from that width and
            // the drawable size by getHeightByWidth.
            int buttonDoctorWidth = screenWidth-DensityUtils.dp2px(this, 20);
            int buttonDoctorHeight = BitmapUtils.getHeightByWidth(buttonDoctorSize, buttonDoctorWidth);
            btnUpParams.width = buttonDoctorWidth;
            btnUpParams.height = buttonDoctorHeight;
            // Places the doctor button 15 dp below the visible strip of the upper hand.
            btnUpParams.topMargin = (int)(handSize[1]+DensityUtils.dp2px(this, 15));
            btnDoctor.setLayoutParams(btnUpParams);
        }
        FrameLayout.LayoutParams btnDownParams = (FrameLayout.LayoutParams) btnPatient.getLayoutParams();
        if(btnDownParams!=null){
            float[] buttonPTSize = BitmapUtils.getImageSize(this.getResources(), R.drawable.btn_pt_normal_new);
            if(Build.VERSION.SDK_INT<11){
                buttonPTSize[0] = DensityUtils.px2sp(this, buttonPTSize[0]);
                buttonPTSize[1] = DensityUtils.px2sp(this, buttonPTSize[1]);
            }
            int buttonPTWidth = screenWidth-DensityUtils.dp2px(this, 20);
            int buttonPTHeight = BitmapUtils.getHeightByWidth(buttonPTSize, buttonPTWidth);
            btnDownParams.width = buttonPTWidth;
            btnDownParams.height = buttonPTHeight;
            // Places the patient button 15 dp above the visible strip of the lower hand.
            btnDownParams.bottomMargin = (int)(handSize[1]+DensityUtils.dp2px(this, 15));
            btnPatient.setLayoutParams(btnDownParams);
        }

    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.ivDR){
            // A role can be picked only while none is chosen (state -1); the doctor path drops the
            // upper panel and moves both buttons off screen.
            if(state == -1){
                state = 1;
                slideDownUpHand();
                slideOutDoctorButton();
                slideInPatientButton();
                btnBack.setBackgroundResource(R.drawable.ic_back_pressed_selector_for_white);
            }
        }else if (v.getId() == R.id.ivLeft) {
            // panelState 1 means no panel is open, so back leaves the activity.
            if(panelState == 1){
                finish();
            }else if(panelState == 2){
                // The upper panel is checked first; pager page 0 closes the panels and shows the
                // buttons again, and pages 1 and 2 step back one page instead.
                if(upPanelOpen){
                    if(upPageView.pager.currentPage==0){
                        slideInDoctorButton();
                        slideOutPatientButton();
                        // The open flags are cleared only in onAnimationEnd, so they still hold
                        // the pre-close values here.
                        if(upPanelOpen){
                            state = -1;
                            slideUpUpHand();
                            btnBack.setBackgroundResource(R.drawable.ic_back_selector);
                        }
                        if(downPanelOpen){
                            state = -1;
                            btnBack.setBackgroundResource(R.drawable.ic_back_selector);
                            slideDownDownHand();
                        }
                    }else if(upPageView.pager.currentPage == 1){
                        upPageView.goToPhoneStep();
                    }else if(upPageView.pager.currentPage == 2){
                        upPageView.goToCodeStep(true);
                    }
                }else if(downPanelOpen){
                    if(downPageView.pager.currentPage==0){
                        slideInDoctorButton();
                        slideOutPatientButton();
                        if(upPanelOpen){
                            state = -1;
                            slideUpUpHand();
                            btnBack.setBackgroundResource(R.drawable.ic_back_selector);
                        }
                        if(downPanelOpen){
                            state = -1;
                            btnBack.setBackgroundResource(R.drawable.ic_back_selector);
                            slideDownDownHand();
                        }
                    }else if(downPageView.pager.currentPage == 1){
                        downPageView.goToPhoneStep();
                    }else if(downPageView.pager.currentPage == 2){
                        downPageView.goToCodeStep(true);
                    }
                }
            }
            // Runs after every back-button path, including finish, so keyboardUtil must exist.
            keyboardUtil.hideKeyboard();
        }else if (v.getId() == R.id.ivPT) {
            // The patient path raises the lower panel but calls the same button helpers as the
            // doctor path, so both buttons leave the screen.
            if(state == -1){
                state = 0;
                btnBack.setBackgroundResource(R.drawable.ic_back_selector);
                slideUpDownHand();
                slideOutDoctorButton();
                slideInPatientButton();
            }
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = false;
        // With the soft keyboard up, back only hides it and returns false without passing the key
        // to super.
        if(keyCode == KeyEvent.KEYCODE_BACK && keyboardUtil.isKeyBoardShow()){
            keyboardUtil.hideKeyboard();
        }else{
            consumed = super.onKeyDown(keyCode, event);
        }
        return consumed;
    }
    @Override
    protected void onDestroy() {
        // The receiver is unregistered before super; the pages' code listeners are released
        // afterwards, and only if a page was built.
        unregisterReceiver(receiver);
        super.onDestroy();
        if(upPageView!=null){
            upPageView.unregisterCodeListener();
        }
        if(downPageView!=null){
            downPageView.unregisterCodeListener();
        }

    }
    /**
     * 广播接收器 接收初始化完成广播
     *
     */
    private class RegisterReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Any "init_data" broadcast clears the loading dialog shown in fillData.
            if("init_data".equals(action)){
                dismissLoadingDialog();
            }
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Accepts only request code 600 with RESULT_OK; the picked region arrives serialized under
        // "INTENT_DATA".
        if (resultCode == RESULT_OK && 600 == requestCode) {
            if (null != data) {
                countryRegion =(CountryRegionsDB)data.getSerializableExtra("INTENT_DATA");
                if(null !=countryRegion){
                    // The phone code gets a "+" prefix, for example 86 becomes "+86"; the values
                    // go only to the pages whose panels are open.
                    countryCode ="+"+countryRegion.getPhone_code();
                    countryName = countryRegion.getCountry_zh_name();
                    if(upPanelOpen){
                        upPageView.setCountryName(countryName);
                        upPageView.setCountryCode(countryCode);
                    }
                    if(downPanelOpen){
                        downPageView.setCountryName(countryName);
                        downPageView.setCountryCode(countryCode);
                    }
                }
            }
        }
    }

    /**
     * Posts a what=1 message to the handler after delaytime ms; handling it posts another after
     * 1000 ms, so once started it repeats every second.
     */
    private void postDelayedRefresh(int delaytime){
        Handler handler02=new Handler() ;
        // 当计时时间已经结束的时候，会执行此处代码
        handler02.postDelayed(new Runnable() {
            @Override
            public void run() {
                Message msg=new Message();
                msg.what=1;
                handler.sendMessage(msg);
            }
        }, delaytime);
    }

    /**
     * Made without an explicit Looper, so it binds to the thread that builds the activity, the
     * main thread.
     */
    Handler handler=new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==1){
                // Overwrites screenHeight with the root view's measured height, which later slide
                // distances then use.
                screenHeight = rootView.getHeight();
                L.i("|screenHeight:"+screenHeight);
                ViewGroup.LayoutParams upHandParams = rootView.getLayoutParams();
                android.widget.LinearLayout.LayoutParams ivUpHand = (LinearLayout.LayoutParams) upHandImage.getLayoutParams();
                if(ivUpHand!=null){
                    L.i("ivUpHand:"+ivUpHand.height +"|upHandParams.topMargin:"+ivUpHand.topMargin+"|rootHeigth:"+rootView.getHeight());
                }
                if(upHandParams!=null){
                    L.i("rootHeigth:"+upHandParams.height +"|rootHeigth:"+upHandImage.getHeight());
                }

                postDelayedRefresh(1000);
            }
        }
    };

}
