/*
 * Runs a two-page doctor profile form inside a ViewPager: page 0 takes a display name and a title
 * picked from tags loaded from the local database, and page 1 takes a hospital and department.
 * Pressing next on page 0 checks both fields and posts them with RequestHandler, and a "0000"
 * reply moves the form to page 1. Pressing next on page 1 posts the hospital and department data,
 * writes them into the cached login bean, downloads messages into the local database and then
 * opens the main activity. The hosting activity supplies the login bean, the application object
 * and the company, department and hospital values. The field viewPager.currentPage, set by hand
 * next to each setCurrentItem call, decides how the buttons and titles behave.
 */
package com.zalsabex.askdr.common.activity.user.view;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.activity.user.dr.DoctorSetDefaultInfoActivity;
import com.zalsabex.askdr.common.base.BaseApplication;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.messages.MessageNetBean;
import com.zalsabex.askdr.common.bean.user.LoginInfoBean;
import com.zalsabex.askdr.common.bean.user.UserInfoBean;
import com.zalsabex.askdr.common.hander.RequestHandler;
import com.zalsabex.askdr.common.hander.RequestResultCallback;
import com.zalsabex.askdr.common.operator.DataBaseOp;
import com.zalsabex.askdr.common.operator.OpenActivityOp;
import com.zalsabex.askdr.common.service.CommService;
import com.zalsabex.askdr.common.widget.datepicker.OneCellPicker;
import com.zalsabex.askdr.common.widget.datepicker.OneCellPickerDialog;
import com.zalsabex.base.utils.KeyBoardUtils;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;
import com.zalsabex.base.widget.view.ClearEditText;
import com.zalsabex.base.widget.view.ScrollControlViewPager;
import com.zalsabex.base.widget.view.TextChangeListener;

import de.greenrobot.dao.greendb.dao.CommonTagDB;
import de.greenrobot.dao.greendb.dao.MessageDB;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One onClick method handles every clickable child of both pages by switching on the view id.
 */
public class DoctorSetDefaultInfoView extends LinearLayout implements View.OnClickListener{
    View registerParent;
    private ImageView ivLeft;
    private Button btnNext;
    private Button btnUp;
    
    private TextView tvTitleOne;
    private TextView tvTitleTwo;
    
    private ScrollControlViewPager viewPager;
    private DisplayMetrics dm = new DisplayMetrics();
    private DoctorSetDefaultInfoActivity context;
    private View infOneView;
    private View infTwoView;
    private MyPagerAdapter pagerAdapter;
    /**
     * Holds the page views in page order, so index 0 is the name page and index 1 is the company
     * page; the adapter and currentPage both rely on this order.
     */
    private ArrayList<View> viewList = new ArrayList<View>();
    //职称List
    private ArrayList<CommonTagDB> commonTagList;
    /**
     * Display name: starts as the constructor argument, is refreshed from etName on each
     * validation and submit, and is used in the page-1 title and in both requests.
     */
    private String name;
    /**
     * Title text read back from tvCommonTag, as opposed to fkCommonTagTid, which holds the tag's
     * tid.
     */
    private String fkCommonTag;
    /**
     * Sent as fkCommonTagTid in both requests; it starts as the constructor value and is replaced
     * whenever the picker reports a tag name that matches.
     */
    private String fkCommonTagTid;
    private String company;
    //View
    private ClearEditText etName;
    private LinearLayout llInputName;
    private LinearLayout llPosition;
    private TextView tvCommonTag;
    private LinearLayout llCompany;
    private TextView tvCompany;
    /**
     * Last tag matched by the picker; the confirm button applies it, and it keeps its value
     * between openings of the dialog.
     */
    private CommonTagDB lastChooseTag;
    /**
     * initMainView must run before initSubView, because initSubView uses viewPager, the titles and
     * btnNext that it looks up. initSubView resets the form to page 0, and the constructor then
     * moves to the requested page. The title tags are loaded last; the llPosition handler checks
     * them for null before building its list.
     */
    public DoctorSetDefaultInfoView(DoctorSetDefaultInfoActivity context,int currentPage,String displayName,String fkCommonTagTid) {
        super(context);
        this.context = context;
        name = displayName;
        this.fkCommonTagTid = fkCommonTagTid;
        initMainView();
        initSubView();
        // currentPage is assigned before setCurrentItem because changePageByType, run from
        // onPageSelected, reads currentPage and not the position it receives.
        viewPager.currentPage = currentPage;
        viewPager.setCurrentItem(currentPage,true);
        commonTagList = new DataBaseOp().queryDoctorTitle(context);
    }
    public void initMainView() {
        registerParent = inflate(context, R.layout.view_dr_information, null);
        // A view inflated with a null root usually has no LayoutParams, so the fallback builds
        // MATCH_PARENT params for it.
        LinearLayout.LayoutParams parent = (LinearLayout.LayoutParams) registerParent.getLayoutParams();
        if (parent == null) {
            parent = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        }
        parent.width = LinearLayout.LayoutParams.MATCH_PARENT;
        parent.height = LinearLayout.LayoutParams.MATCH_PARENT;
        registerParent.setLayoutParams(parent);
        ivLeft = (ImageView) registerParent.findViewById(R.id.ivLeft);
        btnUp = (Button) registerParent.findViewById(R.id.btnUp);
        btnNext = (Button) registerParent.findViewById(R.id.btnNext);
        viewPager = (ScrollControlViewPager)registerParent.findViewById(R.id.viewpager);
        tvTitleTwo = (TextView)registerParent.findViewById(R.id.tvTitleTwo);
        tvTitleOne = (TextView)registerParent.findViewById(R.id.tvTitleOne);
        ivLeft.setOnClickListener(this);
        btnUp.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        
        addView(registerParent);
    }
    /**
     * Inflates both page views, wires their listeners, and attaches the adapter and page listener
     * to the pager before resetting it to page 0.
     */
    private void initSubView() {
        LayoutInflater inf = context.getLayoutInflater();
        infOneView = inf.inflate(R.layout.view_dr_information_one, null);
        etName = (ClearEditText) infOneView.findViewById(R.id.etName);
        llInputName = (LinearLayout) infOneView.findViewById(R.id.llInputName);
        llInputName.setOnClickListener(this);
        etName.setOnTextChangeListener(textChangeListener);
        etName.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
        // Applies the same gravity rule as textChangeListener on each touch (left-aligned when
        // empty, centered otherwise) and returns false, so the edit text still gets the touch for
        // focus and cursor placement.
        etName.setOnTouchListener(new OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                String name = etName.getText().toString();
                    if (StringUtils.isEmpty(name)) {
                        etName.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
                    }else {
                        etName.setGravity(Gravity.CENTER|Gravity.CENTER_VERTICAL);
                    }
                return false;
            }
        });
        llPosition= (LinearLayout)infOneView.findViewById(R.id.llPosition);
        tvCommonTag = (TextView)infOneView.findViewById(R.id.tvCommonTag);
        llPosition.setOnClickListener(this);
        infTwoView = inf.inflate(R.layout.view_dr_information_two, null);
        llCompany =(LinearLayout) infTwoView.findViewById(R.id.llCompany);
        tvCompany = (TextView) infTwoView.findViewById(R.id.tvCompany);
        llCompany.setOnClickListener(this);
        viewList.add(infOneView);
        viewList.add(infTwoView);

        pagerAdapter = new MyPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        
        viewPager.setOnPageChangeListener(pageChangeListener);
        // With a limit equal to the page count, both pages stay instantiated, so entered text and
        // chosen values survive moving between pages.
        viewPager.setOffscreenPageLimit(viewList.size());
        initViewPagerByUseType();
    }
    /**
     * Puts the name page's titles and button text in place and selects page 0; the texts match the
     * page-0 branch of changePageByType.
     */
    public void initViewPagerByUseType(){
        viewPager.currentPage = 0;
        tvTitleTwo.setText(context.getResources().getText(R.string.tip_register_dr_name));
        tvTitleOne.setVisibility(View.VISIBLE);
        tvTitleOne.setText("可别写错了~不然患者可不认识您了");
        btnNext.setText(context.getResources().getString(R.string.next_step));
        viewPager.setCurrentItem(0);

    }
    //根据Page页签切块,将内容显示或隐藏
    public void changePageByType(){
            // Any value other than 0 or 1 leaves the titles and button unchanged.
            if (viewPager.currentPage == 0) {
                tvTitleTwo.setText(context.getResources().getText(R.string.tip_register_dr_name));
                tvTitleOne.setVisibility(View.VISIBLE);
                tvTitleOne.setText("可别写错了~不然患者可不认识您了");
                btnNext.setText(context.getResources().getText(R.string.next_step));
            } else if (viewPager.currentPage == 1) {
                // The page-1 title puts the current display name in front of a string resource, so
                // name must already hold the entered name by the time page 1 is shown.
                tvTitleTwo.setText(name +context.getResources().getText(R.string.tip_register_dr_drname));
                tvTitleOne.setVisibility(View.GONE);
                btnNext.setText(context.getResources().getText(R.string.enter));
            } 
    }
    /**
     * checkCompany reads this TextView back, so whatever text is set here decides whether page 1
     * can be submitted.
     */
    public void setCompany(String Company){
        tvCompany.setText(Company);
    }
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ivLeft) {
            KeyBoardUtils.closeKeyBox(context);
            // On page 1 the back icon only hides the keyboard; it closes the activity only from
            // page 0.
            if (viewPager.currentPage == 0) {
                OpenActivityOp.closeActivity(context);
            } 
        }else if (view.getId() == R.id.btnUp) {
            KeyBoardUtils.closeKeyBox(context);
            if (viewPager.currentPage == 0) {
                OpenActivityOp.closeActivity(context);
            } else if (viewPager.currentPage == 1) {
                jumpNamePage();
            } 
        }else if (view.getId() == R.id.btnNext) {
            // The name field loses focus before nextStep reads the field values.
            etName.clearFocus();
            nextStep();
        }else if (view.getId() == R.id.llPosition) {
            context.closeInputMethod();
            KeyBoardUtils.closeKeyBox(context);
            // The picker receives tag names in the same order as commonTagList; a missing list
            // gives an empty picker.
            final ArrayList<String> commStrList = new ArrayList<String>();
            if (commonTagList != null) {
                int listSize = commonTagList.size();
                for (int i = 0; i < listSize; i++) {
                    commStrList.add(commonTagList.get(i).getTag_name());
                }
            }
            final OneCellPickerDialog dialog = new OneCellPickerDialog(context,new OneCellPicker.OnChangeListener() {
                @Override
                public void onChange(String unit) {
                    // Maps the picked name back to its tag by searching the list in order; the
                    // first tag with an equal name wins. fkCommonTagTid changes here, as soon as
                    // the selection changes, before confirm is pressed.
                    if (!StringUtils.isEmpty(unit)) {
                        for (int i = 0; i < commonTagList.size(); i++) {
                            CommonTagDB db = commonTagList.get(i);
                            if (db != null) {
                                String commonName = db.getTag_name();
                                if (unit.equals(commonName)) {
                                    lastChooseTag = db;
                                    fkCommonTagTid = db.getTid();
                                    return;
                                }
                            }
                        }
                    }
                }
            });
            dialog.setConfirmClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // The label and the cached user info change only when the user is logged in
                    // and a tag has been matched. The login bean is stored back on the application
                    // in every case.
                    if (context.isLogin() && lastChooseTag != null) {
                        context.loginInfoBean.getUserInfo().setCommonTagName(lastChooseTag.getTag_name());
                        tvCommonTag.setText(lastChooseTag.getTag_name());
                        tvCommonTag.setTextColor(getResources().getColor(R.color.main_text_black_323232));
                    }
                    context.app.setLoginInfoBean(context.loginInfoBean);
                }
            });
            dialog.setDate(commStrList);
            dialog.show();
        }else if (view.getId() == R.id.llCompany) {
            KeyBoardUtils.closeKeyBox(context);
            // 打开医院科室选择页
            OpenActivityOp.openChooseCompanyDeptActivity(context, 702, 0);
        }else if (view.getId() == R.id.llInputName) {
            // Tapping anywhere on the name row opens the keyboard on etName and puts the cursor at
            // the end of the text.
            KeyBoardUtils.openKeybord(etName, context);
            etName.requestFocus();
            etName.setSelectionEnd();
        }
    }
    //点击下一页或完成
    private void nextStep() {
        // On page 0, both a non-blank name and a non-blank title are needed; "  " trims to empty
        // and shows a toast instead of sending. On page 1, a blank company does nothing.
        if (viewPager.currentPage == 0) {
            if (checkInputIsEmpty()) {
                // The request is sent before the keyboard closes; the move to page 1 happens
                // later, in the request's success callback.
                defaultInfoRequest();
                context.closeInputMethod();
                KeyBoardUtils.closeKeyBox(context);
            } else {
                T.showShort(context, "请先填写信息");
            }
        } else if (viewPager.currentPage == 1) {
            if (checkCompany()) {
                defaultInfoRequestTwo();
            }
        }
    }
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            changePageByType();
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

    };
    /**
     * ViewPagerAdapter
     */
    class MyPagerAdapter extends PagerAdapter {
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(viewList.get(position));
        }
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = viewList.get(position);
            container.addView(view);
            return view;
        }
        @Override
        public int getItemPosition(Object object) {
            // The inherited result is POSITION_UNCHANGED, so notifyDataSetChanged keeps the
            // existing page views.
            return super.getItemPosition(object);
        }
        @Override
        public int getCount() {
            return viewList.size();
        }
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }
    //自动跳到真实姓名界面
    public void jumpNamePage(){
        etName.setSelectionEnd();
        etName.clearFocus();
        // The form is filled only for a logged-in user with a login bean. Local values win over
        // cached ones: if name is empty and the cached display name is non-empty, the cached name
        // is shown. The title label works the same way, with fkCommonTag checked before the cached
        // tag name.
        if(context.isLogin()&&context.loginInfoBean != null){
            UserInfoBean userInfoBean  = context.loginInfoBean.getUserInfo();
            if (userInfoBean!=null) {
                if (!StringUtils.isEmpty(name)) {
                    etName.setText(name);
                }else {
                    if (!StringUtils.isEmpty(userInfoBean.getDisplayName())) {
                        etName.setText(userInfoBean.getDisplayName());
                    }
                }
                if (!StringUtils.isEmpty(fkCommonTag)) {
                    tvCommonTag.setText(fkCommonTag);
                }else {
                    if (!StringUtils.isEmpty(userInfoBean.getCommonTagName())) {
                        tvCommonTag.setText(userInfoBean.getCommonTagName());
                    }
                }
            }
        }
        KeyBoardUtils.closeKeyBox(context);
        // currentPage is set before setCurrentItem so that the page-0 texts are applied.
        viewPager.currentPage = 0;
        viewPager.setCurrentItem(0,true);
    }
    
    //跳到公司修改界面  
    public void jumpDepartmentPage(){
        viewPager.currentPage = 1;
        KeyBoardUtils.closeKeyBox(context);
        viewPager.setCurrentItem(1,true);
        // Reads the name again after the move so the page-1 request sends the latest trimmed text.
        name = etName.getText().toString().trim();
    }
    
    //请求，提交默认信息
    private void defaultInfoRequest() {
        // 显示加载框
        context.showLoadingDialog();
        // Only a non-null result with code "0000" moves the form to page 1. Any other code on
        // success just closes the loading dialog and leaves page 0 showing; a failure shows the
        // server message.
        RequestResultCallback<LoginInfoBean> callback = new RequestResultCallback<LoginInfoBean>(context) {
            @Override
            public void onSuccess(ResultBaseBean<LoginInfoBean> result) {
                // 取消加载框
                context.dismissLoadingDialog();
                if (result != null) {
                    String resultCode = result.getCode().toString().trim();
                    if (resultCode.equals("0000")) {
                        jumpDepartmentPage();
                    }
                }
            }
            @Override
            public void onFaild(String code, String msg) {
                // 取消加载框
                context.dismissLoadingDialog();
                T.showShort(context, msg);
            }
        };
        // Reads the name and title again from the views, so the values sent match what is on
        // screen even if they changed after checkInputIsEmpty.
        name = etName.getText().toString().trim();
        fkCommonTag = tvCommonTag.getText().toString().trim();
        // 请求参数Map
        HashMap<String, String> reqParms = new HashMap<String, String>();
        reqParms.put("token", context.getToken());
        reqParms.put("displayName", name);
        reqParms.put("fkCommonTagTid", fkCommonTagTid);
        reqParms.put("commonTagName", fkCommonTag);
        RequestHandler handler = new RequestHandler("order.doctorProduct.doctorProjectInt",reqParms, callback);
        handler.post(context);
    }
    //保存科室，所属医院，名字，Tag
    private void defaultInfoRequestTwo(){
        // 显示加载框
        context.showLoadingDialog();
        RequestResultCallback<LoginInfoBean> callback = new RequestResultCallback<LoginInfoBean>(context) {
            @Override
            public void onSuccess(ResultBaseBean<LoginInfoBean> result) {
                // 取消加载框
                context.dismissLoadingDialog();
                // The cached login bean is updated with the hospital, department, name and title
                // only when a result arrived with code "0000". Any other code leaves the user on page 1.
                String resultCode = "";
                // token and uid stay empty when the result is null or no login bean is cached; the
                // else branch below then opens the main activity without syncing messages.
                String token = "";
                String uid = "";
                if (result != null) {
                    resultCode = result.getCode().toString().trim();
                    if (!resultCode.equals("0000")) {
                        return;
                    }
                        LoginInfoBean loginInfoBean = context.app.getLoginInfoBean();
                        if (loginInfoBean != null) {
                            loginInfoBean.getUserInfo().setHospital(context.company);
                            loginInfoBean.getUserInfo().setDepartName(context.department);
                            // context.title is stored as the department tid, the same value sent
                            // as fkDeptTid in the request.
                            loginInfoBean.getUserInfo().setFkDeptTid(context.title);
                            loginInfoBean.getUserInfo().setDisplayName(name);
                            loginInfoBean.getUserInfo().setFkCommonTagTid(fkCommonTagTid);
                            context.app.setLoginInfoBean(loginInfoBean);
                            UserInfoBean userInfoBean = loginInfoBean.getUserInfo();
                            token = loginInfoBean.getToken();
                            if (userInfoBean != null) {
                                uid = userInfoBean.getTid();
                            }
                        }
                }
                if (!StringUtils.isEmpty(token) && !StringUtils.isEmpty(uid)) {
                    syncMessages(token,uid);
                } else {
                    // 跳转系统首页
                    OpenActivityOp.openMainActivity(context);
                }
            }
            @Override
            public void onFaild(String code, String msg) {
                // 取消加载框
                context.dismissLoadingDialog();
                T.showShort(context, msg);
            }
        };
        // The company text is stored in a field, but the request takes the hospital from the
        // activity instead.
        company = tvCompany.getText().toString().trim();
        // 请求参数Map
        HashMap<String, String> reqParms = new HashMap<String, String>();
        reqParms.put("token", context.getToken());
        // A non-empty context.extraDataFourth is sent as fkHospitalTid; otherwise the hospital is
        // sent by its name, context.company.
        if (!StringUtils.isEmpty(context.extraDataFourth)) {
            reqParms.put("fkHospitalTid", context.extraDataFourth);
        }else {
            reqParms.put("hospital", context.company);
        }
        reqParms.put("fkDeptTid", context.title);
        reqParms.put("displayName", name);
        reqParms.put("fkCommonTagTid", fkCommonTagTid);
        RequestHandler handler = new RequestHandler("order.doctorProduct.doctorProjectInt", reqParms, callback);
        handler.post(context);
    }
    
    /**
     * Returns true only when both the trimmed name and the trimmed title label are non-empty. As a
     * side effect it stores both values in name and fkCommonTag.
     */
    private boolean checkInputIsEmpty() {
        boolean result = false;
        name = etName.getText().toString().trim();
        fkCommonTag = tvCommonTag.getText().toString().trim();
        if (!StringUtils.isEmpty(name) && !StringUtils.isEmpty(fkCommonTag)) {
            result = true;
        }
        return result;
    }
    /**
     * Stores the trimmed company text and returns whether it is non-empty.
     */
    private boolean checkCompany() {
        boolean result = false;
        company = tvCompany.getText().toString().trim();
        result = !StringUtils.isEmpty(company);
        return result;
    }
    //同步信息
    public void syncMessages(String token, final String bindReciver) {

        RequestResultCallback<MessageNetBean> callback = new RequestResultCallback<MessageNetBean>(context) {

            @Override
            public void onSuccess(ResultBaseBean<MessageNetBean> result) {

                if (result != null) {
                    // -1 means no time has been recorded yet. The first non-null message in list
                    // order sets lastTime, even if it is one of the skipped kinds. For example,
                    // with [A at 500 from module "2000", type 9001; B at 400], lastTime becomes
                    // 500 and only B is inserted.
                    long lastTime = -1;
                    ArrayList<MessageNetBean> messageList = result.getDataList();
                    if (messageList != null) {
                        int size = messageList.size();
                        for (int i = 0; i < size; i++) {
                            MessageNetBean netBean = messageList.get(i);
                            if (netBean != null) {
                                if (lastTime == -1)
                                    lastTime = netBean.getCreateTime();
                                String module = netBean.getModule();// 模块ID
                                int type = netBean.getType();// 消息类型

                                // 跳过这两种模块下的指定类型消息
                                if (!(module.equals("2000") && (type == 9001)) && !(module.equals("800") && (type == 2003))) {

                                    // Each stored row is tied to bindReciver through own_id and is
                                    // saved with state "1". Numeric fields such as type, act,
                                    // createTime and displayMode are stored as strings.
                                    MessageDB msgDB = new MessageDB();
                                    msgDB.setTid(netBean.getTid());
                                    msgDB.setOwn_id(bindReciver);
                                    msgDB.setBindSender(netBean.getBindSender());
                                    msgDB.setBindReciver(netBean.getBindReciver());
                                    msgDB.setContent(netBean.getContent());
                                    msgDB.setModule(netBean.getModule());

                                    msgDB.setType(String.valueOf(netBean.getType()));
                                    msgDB.setAct(String.valueOf(netBean.getAct()));
                                    msgDB.setExtra(netBean.getExtra());
                                    msgDB.setCreateTime(String.valueOf(netBean.getCreateTime()));
                                    msgDB.setState(String.valueOf(1));
                                    msgDB.setDisplayMode(String.valueOf(netBean.getDisplayMode()));
                                    msgDB.setHint(netBean.getHint());
                                    msgDB.setPushAlert(netBean.getPushAlert());
                                    msgDB.setFromID(netBean.getFromId());
                                    msgDB.setToID(netBean.getToId());

                                    // The insert uses the application context, not the activity.
                                    DataBaseOp.insertRelationMessage(BaseApplication.getInstance().getApplicationContext(), msgDB);
                                }
                            }
                        }
                    }
                    // The sync time is reported only if at least one non-null message arrived, and
                    // only when both the application and its CommService are available.
                    if (lastTime != -1) {
                        BaseApplication app = BaseApplication.getInstance();
                        if (app != null) {
                            CommService commService = app.getCommService();
                            if (commService != null) {
                                commService.replySyncTime(lastTime, bindReciver);
                            }
                        }
                    }
                    // 跳转系统首页
                    OpenActivityOp.openMainActivity(context);
                }
            }

            @Override
            public void onFaild(String code, String msg) {
                // 跳转系统首页
                OpenActivityOp.openMainActivity(context);
            }
        };

        // isListData() is called before posting; onSuccess reads the reply through
        // result.getDataList().
        callback.isListData();

        HashMap<String, String> reqParms = new HashMap<String, String>();
        reqParms.put("bindReciver", bindReciver);
        reqParms.put("token", token);
        RequestHandler handler = new RequestHandler("notify.push.syncMessages", reqParms, callback);
        handler.post(context, true);
    }
    /**
     * Sets the gravity again on every text change: an empty field is left-aligned and a non-empty
     * one is centered, the same rule the touch listener uses.
     */
    TextChangeListener textChangeListener = new TextChangeListener() {
        @Override
        public void onTextChanged(ClearEditText view, CharSequence s, int start, int count, int after) {
            String name = etName.getText().toString();
            if (StringUtils.isEmpty(name)) {
                etName.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
            }else {
                etName.setGravity(Gravity.CENTER|Gravity.CENTER_VERTICAL);
            }
        }
    };
}
