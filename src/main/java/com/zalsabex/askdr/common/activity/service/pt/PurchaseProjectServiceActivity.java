/*
 * Shows an order for a project service package and lets the user go on to payment. onCreate reads
 * a PtOrderBean from the intent and caches its project and project tid. findView then wires the
 * views before fillData fills them. The apply button's enabled style follows whether the duration
 * and price text is non-blank, and a text watcher re-checks it when updatePriceText sets that
 * text. Tapping the description's detail link fetches full project info from the server and opens
 * the project message screen with it.
 */
package com.zalsabex.askdr.common.activity.service.pt;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.project.CommonProjectBean;
import com.zalsabex.askdr.common.bean.user.PtOrderBean;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.util.ViewStyler;
import com.zalsabex.askdr.common.widget.ShowThreeLineTextView;
import com.zalsabex.base.utils.DensityUtils;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;

import java.util.HashMap;

/**
 * <p>
 * Description: 项目-项目订购界面
 */
public class PurchaseProjectServiceActivity extends BaseActivity {


    //订单信息
    private TextView projectNameView, timeView;
    /**
     * Order passed in by the caller; fillData reads it without a null check, so the activity
     * relies on the intent carrying a PtOrderBean under INTENT_DATA.
     */
    private PtOrderBean order;
    private CommonProjectBean project;
    private String doctorTid;
    private String orderTid;
    private Button applyButton;
    private ShowThreeLineTextView descView;
    /**
     * Set only when both the order and its project are present; it stays null otherwise, and then
     * the detail link never starts a server fetch.
     */
    private String projectTid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_project_service);

        order = (PtOrderBean)getIntent().getSerializableExtra("INTENT_DATA");
        if(order!=null){
            doctorTid = order.getFkDoctorTid();
            orderTid = order.getTid();
            project = order.getCommonProject();
            if(project!=null){
                projectTid = project.getTid();;
            }

        }

        // findView must run before fillData, because fillData sets text on timeView,
        // projectNameView and descView, which findView looks up.
        findView();
        fillData();

    }

    @Override
    protected void findView(){

        findViewById(R.id.vLine).setVisibility(View.GONE);

       projectNameView = (TextView)findViewById(R.id.tvProjectName);
        timeView = (TextView)findViewById(R.id.tvProjectTime);
        applyButton = (Button) findViewById(R.id.btnApply);
        applyButton.setOnClickListener(this);
        descView = (ShowThreeLineTextView)findViewById(R.id.tvDesc);


        // The first style comes from whatever text the layout gives timeView; the watcher below
        // updates it once fillData writes the price.
        ViewStyler.setButtonEnabledStyle(PurchaseProjectServiceActivity.this,applyButton, hasProjectTime());


        timeView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int start, int before, int count) {
                // Runs on each change of timeView, including the setText in updatePriceText, so
                // the button style tracks the current text.
                ViewStyler.setButtonEnabledStyle(PurchaseProjectServiceActivity.this,applyButton, hasProjectTime());
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });

    }

    @Override
    protected void fillData(){

        setTitle(getResources().getString(R.string.title_purchase_project), true);

        int productNum = order.getProductNum();
        int productType = order.getProductType();
        double originPrice = order.getOriginPrice();
        int freeFlag = order.getFreeFlag();//1-免费 其它 非免费

        //项目套餐
        if(project!=null){
            // Name and description are filled only when the order has a project; otherwise those
            // views keep their layout content.
            showProject(project);

        }
        //更新订单价格
        updatePriceText(productNum, productType, originPrice, freeFlag);
    }


    //*************************************************************************************************
    //
    //	更新价格 价格＋时长
    //
    //*************************************************************************************************
    private void updatePriceText(int productNum,int productType,double originPrice,int freeFlag){
        String timePrice="";


        // productType chooses the unit: 0 days, 1 months, 2 years. Any other value leaves
        // timePrice empty, so only the price part shows. Example: productNum 3, productType 1,
        // freeFlag 0 gives "3个月" plus three spaces, the formatted originPrice and "元".
        if(productType==1){
            timePrice = productNum+"个月";
        }else if(productType==0){
            timePrice = productNum+"天";
        }else if(productType==2){
            timePrice = productNum+"年";
        }

        // freeFlag 1 replaces the price with the free label, and every other value shows
        // originPrice. Either way the text ends in a non-blank suffix, so the trimmed text is
        // never blank.
        if(freeFlag==1){
            timePrice = timePrice+"   免费";
        }else{
            timePrice = timePrice+"   "+StringUtils.getPrice(originPrice)+"元";
        }

        timeView.setText(timePrice);

    }


    //*************************************************************************************************
    //
    //	显示项目名称和描述
    //
    //*************************************************************************************************
    private void showProject(final CommonProjectBean commonProjectBean){


      String projectName = commonProjectBean.getProjectName();
      String resume = commonProjectBean.getResume();


        // An empty name leaves projectNameView with its layout text rather than clearing it.
        if(!StringUtils.isEmpty(projectName)){
            projectNameView.setText(projectName);
        }

        //======================
        //
        //项目描述
        //
        //======================
        if(!StringUtils.isEmpty(resume)){

            // Shown only when there is a resume; the else branch hides the view so no empty block
            // remains.
            descView.setVisibility(View.VISIBLE);

            WindowManager wm=getWindowManager();
            int width=wm.getDefaultDisplay().getWidth();//手机屏幕的宽度

            // Collapses to three lines with a coloured detail link. Clicking the link calls
            // fetchProjectInfo only when projectTid is known.
            descView.setShortLine(3);  //设置默认最大显示行数
            descView.setStyleShowShort(true);
            descView.setDetailText("详细介绍>>");  //设置详情按钮文字
            descView.setColorResourdId(R.color.color_01ffef);
            descView.setOnDetailClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //展开项目详情页面
                    if(!StringUtils.isEmpty(projectTid)){
                        fetchProjectInfo(projectTid);
                    }
                }
            });
            // The widget gets the pixel width it can use for its lines: the screen width minus 30
            // dp of side margins. On a 1080 px screen where 30 dp is 90 px, this yields 990.
            int width1=width-DensityUtils.dp2px(contex, 30.0F);   //设置TextView 宽度;剪去左右边距
            descView.setTextSelf(resume,width1);
        }else{
            descView.setVisibility(View.GONE);
        }

    }

    private boolean hasProjectTime(){
        // Trimmed, so text made only of whitespace counts as no time.
        String projectTime = timeView.getText().toString().trim();
        return !StringUtils.isEmpty(projectTime);

    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first so the base class still handles its own clicks.
        super.onClick(v);

        int id = v.getId();

        //
        //应用按钮
        //
        if(id==R.id.btnApply){
            // Opens payment with the order and request code 1004, then at once reports RESULT_OK
            // to the caller and closes. The caller's result therefore does not wait for payment to
            // finish.
            ActivityNavigator.openPay335ForResult(PurchaseProjectServiceActivity.this,order,1004);
            setResult(RESULT_OK);
            finish();
            return;
        }


    }



    /**
     * 获取项目详细信息
     */
    private void fetchProjectInfo(String projectId){
        // Both callbacks dismiss the loading dialog, so success and failure each leave it closed.
        showLoadingDialog();
        BaseRequest<CommonProjectBean> callback= new BaseRequest<CommonProjectBean>(contex) {
            @Override
            public void onSuccess(ResultBaseBean<CommonProjectBean> result) {
                dismissLoadingDialog();
                CommonProjectBean projectBen=result.getData();
                if(project!=null){
                    // Opens the project message screen with the freshly fetched bean, not the one
                    // from the order.
                    ActivityNavigator.openProjectMessage(PurchaseProjectServiceActivity.this,
                            projectBen);
                }

            }

            @Override
            public void onFaild(String code, String msg) {
                dismissLoadingDialog();
                T.showShort(PurchaseProjectServiceActivity.this, msg);
            }
        };
        HashMap<String,String> reqParms=new HashMap<String,String>();
        reqParms.put("token", getToken());
        reqParms.put("fkCommonProjectTid", projectId);
        // Sends token and fkCommonProjectTid to common.manager.getProjectInfo at the
        // URL_PROJECT_330 endpoint key. A failure shows the server message as a short toast.
        ApiRequest requestHandler=new ApiRequest("common.manager.getProjectInfo", reqParms, callback);
        requestHandler.send(contex, "URL_PROJECT_330");
    }


}
