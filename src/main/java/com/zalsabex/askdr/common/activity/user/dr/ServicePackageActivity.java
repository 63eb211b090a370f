/*
 * Shows the service packages on offer. onCreate binds the views, then fillData requests the first
 * page of up to 15 products from the order.productType.findPageList API with the user's token and
 * tag tid. On success the response is split into personal, special-disease and family-doctor
 * lists, and showPackageSections inflates one row per product into the matching container. It
 * hides sections whose list is null or empty. Clicking the package-info row opens the package
 * introduction, and clicking the modify-price row only shows a dialog pointing to customer
 * service.
 */
package com.zalsabex.askdr.common.activity.user.dr;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.user.ProductBean;
import com.zalsabex.askdr.common.bean.user.ProductListBean;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.listener.DialogListener;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.util.DialogHelper;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 套餐
 */

public class ServicePackageActivity extends BaseActivity{

    private LinearLayout personLayout; //个人服务
    private LinearLayout projectLayout; //专病服务
    private LinearLayout packageInfoLayout; //套餐详情
    private LinearLayout modifyPriceLayout; //修改套餐价格
    private LinearLayout familyLayout; //家庭服务
    private LinearLayout familyContentLayout; //家庭服务内容部分
    private LinearLayout packageProjectLayout; //专病服务标题
    private LinearLayout packagePersonLayout; //个人服务标题

    private ArrayList<ProductBean> personProducts; //个人套餐
    private ArrayList<ProductBean> specialProducts; //专病套餐
    private ArrayList<ProductBean> familyDoctorProducts; //家庭套餐

    /**
     * Nothing here changes it, so only the first page is ever requested.
     */
    private int pageNo = 1; //第几页

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_package);
        // findView must run before fillData, since the response callback adds rows to the layouts
        // that findView looks up.
        findView();
        fillData();
    }

    @Override
    protected void findView() {
        setTitle("服务套餐",true);
        personLayout = (LinearLayout)findViewById(R.id.llPerson);
        familyLayout = (LinearLayout)findViewById(R.id.llFamily);
        projectLayout = (LinearLayout)findViewById(R.id.llProject);
        packageInfoLayout = (LinearLayout)findViewById(R.id.llServicePackageInfo);
        modifyPriceLayout = (LinearLayout)findViewById(R.id.llModifyPrice);
        packageInfoLayout.setOnClickListener(this);
        modifyPriceLayout.setOnClickListener(this);
        familyContentLayout = (LinearLayout)findViewById(R.id.llFamilyContent);
        packageProjectLayout = (LinearLayout)findViewById(R.id.llPackageProject);
        packagePersonLayout = (LinearLayout)findViewById(R.id.llPackagePerson);
    }

    @Override
    protected void fillData() {
        loadServicePackages();
    }

    /**
     * 获取套餐列表
     */
    private void loadServicePackages() {
        showLoadingDialog();
        HashMap<String, String> reqParams = new HashMap<String, String>();
        reqParams.clear();
        reqParams.put("pageNo", String.valueOf(pageNo));
        reqParams.put("pageSize", String.valueOf(15));
        reqParams.put("token", getToken());
        // pageSize is fixed at 15, and the tag tid comes from the logged-in user's info bean.
        reqParams.put("fkCommonTagTid",getUserInfoBean().getFkCommonTagTid());

        BaseRequest<ProductListBean> callback = new BaseRequest<ProductListBean>(
                contex) {

            @Override
            public void onSuccess(ResultBaseBean<ProductListBean> result) {
                // The loading dialog is dismissed on both success and failure.
                dismissLoadingDialog();
                ProductListBean projectList = result.getData();
                // Null data leaves every section as laid out, with nothing added and nothing
                // hidden.
                if (projectList != null) {   //套餐种类分类
                    personProducts = projectList.getSERVICE_PERSION();
                    specialProducts = projectList.getSERVICE_SPECIAL();
                    familyDoctorProducts = projectList.getSERVICE_FAMILYDOCTOR();
                    showPackageSections();
                }
            }

            @Override
            public void onFaild(String code, String msg) {
                dismissLoadingDialog();
                T.showShort(contex, msg);
            }

        };

        ApiRequest requestHandler = new ApiRequest("order.productType.findPageList", reqParams, callback);
        requestHandler.send(contex);
    }

    /**
     * 展示不同套餐信息
     */
    private void showPackageSections(){
        //家庭服务
        if(familyDoctorProducts != null && familyDoctorProducts.size() > 0){
            addProductViews(familyDoctorProducts,familyContentLayout);
        }else{
            // An empty family list hides the whole family layout, while the two sections below
            // only hide their title layout and leave their empty containers in place.
            familyLayout.setVisibility(View.GONE);
        }

        //个人服务
        if(personProducts != null && personProducts.size() > 0){
            packagePersonLayout.setVisibility(View.VISIBLE);
            addProductViews(personProducts,personLayout);
        }else{
            packagePersonLayout.setVisibility(View.GONE);
        }

        //专病服务
        if(specialProducts != null && specialProducts.size() > 0){
            packageProjectLayout.setVisibility(View.VISIBLE);
            addProductViews(specialProducts,projectLayout);
        }else{
            packageProjectLayout.setVisibility(View.GONE);
        }

    }

    /**
     * 动态往页面中添加套餐项目条目view
     */
    private synchronized void addProductViews(ArrayList<ProductBean> productList, LinearLayout packageLayot){
        // Every row but the last gets a visible divider: with 3 products, rows 0 and 1 pass true
        // and row 2 passes false.
        for(int i = 0;i < productList.size();i++){
            if(i==productList.size()-1){
                addProductItem(productList.get(i), false, packageLayot);
            }else{
                addProductItem(productList.get(i), true, packageLayot);
            }

        }
    }

    /**
     * 新建单条套餐信息view
     */
    private void addProductItem(ProductBean productBean, boolean show, LinearLayout packageLayot){
        if(productBean != null){
            // Inflating with a null parent means the item layout's own root layout params are not
            // applied; the row is added later with addView's defaults.
            View view = LayoutInflater.from(this).inflate(R.layout.item_service_package,null);
            ImageView ivPoint = (ImageView)view.findViewById(R.id.ivPoint);
            TextView ivProductName = (TextView)view.findViewById(R.id.ivProductName);
            TextView tvPrice = (TextView)view.findViewById(R.id.tvPrice);
            View vLine = view.findViewById(R.id.vLine);

            //服务单位：0 天 1 月 2 年
            Integer productType = productBean.getProductType();
            // Type picks the dot colour and price unit: 0 is per day, 1 per month, 2 per year, and
            // -1 hides the price. A null or other type leaves the row with its inflated defaults
            // and no name set.
            if(productType != null){
                Double pricePer = -1.0;
                switch (productType){
                    case 0:
                        ivPoint.setBackgroundResource(R.drawable.yellow_fc9e2d_circle);
                        // The name is only set when non-empty, so otherwise the layout's default
                        // text stays.
                        if(!StringUtils.isEmpty(productBean.getProductName())){
                            ivProductName.setText(productBean.getProductName());
                        }
                        // Prices arrive in hundredths and are divided by 100, e.g. 12345 becomes
                        // 123.45 before comma formatting; a negative price leaves tvPrice as
                        // inflated.
                        pricePer = productBean.getPrice();
                        if(pricePer >= 0.0){
                            pricePer = pricePer/100.0;
                            tvPrice.setVisibility(View.VISIBLE);
                            String priceStr = StringUtils.getCommaFormat(new BigDecimal(pricePer));
                            tvPrice.setText(Html.fromHtml("<font color='#51d0c7'>"+priceStr+"</font>"+"元/日"));

                        }
                        break;
                    case 1:
                        ivPoint.setBackgroundResource(R.drawable.yellow_51d0c7_circle);
                        if(!StringUtils.isEmpty(productBean.getProductName())){
                            ivProductName.setText(productBean.getProductName());
                        }
                        pricePer = productBean.getPrice();
                        if(pricePer >= 0.0){
                            pricePer = pricePer/100.0;
                            tvPrice.setVisibility(View.VISIBLE);
                            String priceStr = StringUtils.getCommaFormat(new BigDecimal(pricePer));
                            tvPrice.setText(Html.fromHtml("<font color='#51d0c7'>"+priceStr+"</font>"+"元/月"));

                        }
                        break;
                    case 2:
                        ivPoint.setBackgroundResource(R.drawable.yellow_ffdb33_circle);
                        if(!StringUtils.isEmpty(productBean.getProductName())){
                            ivProductName.setText(productBean.getProductName());
                        }
                        pricePer = productBean.getPrice();
                        if(pricePer >= 0.0){
                            pricePer = pricePer/100.0;
                            tvPrice.setVisibility(View.VISIBLE);
                            String priceStr = StringUtils.getCommaFormat(new BigDecimal(pricePer));
                            tvPrice.setText(Html.fromHtml("<font color='#51d0c7'>"+priceStr+"</font>"+"元/年"));
                        }
                        break;
                    case -1:
                        ivPoint.setBackgroundResource(R.drawable.yellow_66b4bf_circle);
                        if(!StringUtils.isEmpty(productBean.getProductName())){
                            ivProductName.setText(productBean.getProductName());
                        }
                        tvPrice.setVisibility(View.GONE);
                        break;
                }
            }

            if(show){
                vLine.setVisibility(View.VISIBLE);
            }else{
                // INVISIBLE rather than GONE keeps the divider's space, so the last row has the
                // same height as the others.
                vLine.setVisibility(View.INVISIBLE);
            }

            packageLayot.addView(view);
        }
    }

    @Override
    public void onClick(View v) {
        // BaseActivity's handler runs first, then the two package rows are matched by id.
        super.onClick(v);
        if(v.getId() == R.id.llServicePackageInfo){
            ActivityNavigator.openPackageIntroduce(this);
        }

        if(v.getId() == R.id.llModifyPrice){
            // All three callbacks are empty, so the dialog only tells the user to contact customer
            // service; no price change is made here.
            DialogHelper.showNamedButtonsDialog(this, "温馨提示", "联系客服处理", false, "", false, "确定", new DialogListener() {

                @Override
                public void onConfirm() {

                }

                @Override
                public void onClose() {
                }

                @Override
                public void onCancel() {

                }

            }).show();
        }

    }
}
