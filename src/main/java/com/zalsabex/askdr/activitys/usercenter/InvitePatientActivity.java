/*
 * Lets a doctor invite a patient, or answer a patient's renewal or service request, by picking
 * illnesses and a service package and sending them to the server. findView reads the flow from the
 * intent extras. fillData then loads illnesses, normal packages and gift packages through
 * fillCallback, which refills the lists behind the three adapters and picks which package panel
 * shows and whether priceType is "1" or "2". The send button runs submitInvite, which joins the
 * selected ids into query-style strings and posts them with submitCallback; the reply either opens
 * an announcement screen or shows a dialog that can close this screen. The contact icon opens the
 * phone-contact picker, and its result fills the name and phone fields.
 */
package com.zalsabex.askdr.activitys.usercenter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.text.Html;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.base.BaseActivity;
import com.zalsabex.askdr.base.BaseInterfaceActivity;
import com.zalsabex.askdr.base.CallBack;
import com.zalsabex.askdr.base.dialog.GuideDialog;
import com.zalsabex.askdr.base.dialog.HintDialog;
import com.zalsabex.askdr.bean.user.invite.FreeProductsBean;
import com.zalsabex.askdr.bean.user.invite.IllNessBean;
import com.zalsabex.askdr.bean.user.invite.InvitePatientBean;
import com.zalsabex.askdr.bean.user.invite.ProductBean;
import com.zalsabex.askdr.bean.user.login.InvitePatientTo;
import com.zalsabex.askdr.utils.ListViewUtil;
import com.zalsabex.askdr.utils.LogUtil;
import com.zalsabex.askdr.utils.NetUtil;
import com.zalsabex.askdr.utils.SharedPrefUtil;
import com.zalsabex.askdr.utils.Utils;
import com.zalsabex.askdr.widget.JListView;
import com.umeng.analytics.MobclickAgent;

import base.HttpRequest;
import base.RequestCallback;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import util.Util;

public class InvitePatientActivity extends BaseActivity implements BaseInterfaceActivity {
    /**
     * Set to this activity in onCreate before findView runs, because findView and every callback
     * use it for preferences, toasts and dialogs.
     */
    Context context;

    private TextView emptyFreeServiceText;
    private TextView emptyServiceText;//服务周期
    private ImageView contactImage;
    private Button sendCodeButton;
    private RelativeLayout phoneLayout;
    private LinearLayout renewalLayout, patientInfoLayout;
    private TextView renewalText;

    /**
     * Read from the extra keyed "orderagree": the value "orderagree" selects the renewal flow,
     * "applyagree" the service-request flow, and null or empty a plain invite typed in by the
     * doctor.
     */
    String orderType;
    /**
     * Filled from intent extras in findView; only the renewal and service-request flows send
     * doctorId, patientName and patientPhone, and patientId is added to the load request only when
     * non-empty.
     */
    private String doctorId, patientPhone, orderId, serviceId, patientId,patientName;

    JListView illnessListView, serviceWeekListView,freeServiceListView;
    EditText patientNameEdit, patientPhoneEdit;
    IllnessAdapter illnessAdapter;
    ServiceWeekAdapter serviceWeekAdapter;
    FreeProductAdapter freeProductAdapter;

    /*服务疾病列表*/
    List<IllNessBean> illnesses = new ArrayList<IllNessBean>();
    /*套餐服务周期列表*/
    List<ProductBean> products = new ArrayList<ProductBean>();
    /**
     * Gift packages from the server, shown in freeServiceListView; fillCallback empties this list
     * in the freeFlag 1 case even when the server sent some.
     */
    List<FreeProductsBean> freeProducts = new ArrayList<FreeProductsBean>();
    /*选择不同疾病的状态*/
    List<String> illnessIds = new ArrayList<String>();
    /****************************选择普通套餐**********************************/
    List<String> selectedPriceIds = new ArrayList<String>();

    LinearLayout serviceLayout,freeLayout,illnessLayout;
   /*****************************选择赠送套餐********************************/
    Set<String> freePriceIds = new HashSet<String>();

    /**
     * "1" makes submitInvite send selectedPriceIds, "2" makes it send freePriceIds; fillCallback
     * and showConfirmDialog both switch it.
     */
    String priceType = "1";
    /**
     * Created on every successful load but shown only while the "hintDialog" guide preference is
     * empty.
     */
    HintDialog hintDialog;

    /**
     * Carries no extras; the caller only receives RESULT_OK when the success dialog is confirmed.
     */
    private Intent resultIntent = new Intent();

    /**
     * The lists are refilled in place rather than replaced, because the adapters built in findView
     * hold these same list objects; after each notify, setListViewHeightBasedOnChildren resizes
     * the list to its rows.
     */
    private RequestCallback<InvitePatientBean> fillCallback = new RequestCallback<InvitePatientBean>() {
        @Override
        public String getAction() {
            return "/invite/findInviteInfo.action";
        }

        @Override
        public void onSuccess(InvitePatientBean data, int tag) {
            super.onSuccess(data, tag);
            // Closes the progress dialog that fillData opened.
            dismiss();
            illnesses.clear();
            // Illness selections are dropped on every load, even when the reply has no illness
            // list.
            illnessIds.clear();

            if (data != null && data.getIlls() != null) {
                illnesses.addAll(data.getIlls());
            }
            illnessAdapter.notifyDataSetChanged();
            ListViewUtil.setListViewHeightBasedOnChildren(illnessListView);


            // Both kinds of package selection are reset only when a price list comes back, so a
            // reply without prices keeps the earlier choices.
            if (data != null && data.getPrices() != null) {
                products.clear();
                selectedPriceIds.clear();
                freePriceIds.clear();
                products.addAll(data.getPrices());
            }
            serviceWeekAdapter.notifyDataSetChanged();
            ListViewUtil.setListViewHeightBasedOnChildren(serviceWeekListView);


            if (data != null && data.getFreeProducts() != null) {
                freeProducts.clear();
                freeProducts.addAll(data.getFreeProducts());
            }
            freeProductAdapter.notifyDataSetChanged();
            ListViewUtil.setListViewHeightBasedOnChildren(freeServiceListView);


            // The price line is set only when both prices are present; for example, 30 and 300
            // give 月价¥30/人     年价¥300/人.
            if(data!=null&&!Utils.isEmpty(data.getMonPrice())&&!Utils.isEmpty(data.getYearPrice())){
                String monPrice=data.getMonPrice();
                String yearPrice=data.getYearPrice();
                String s="月价¥"+monPrice+"/人     年价¥"+yearPrice+"/人";

                ((TextView)freeLayout.findViewById(R.id.tv_freepackageprice_doctor_detail)).setText(s);
            }
            freeLayout.setVisibility(View.VISIBLE);

            // Panel choice by flag: giveFlag 1 hides the gift panel and, through the final branch,
            // sets priceType to "2". freeFlag 1 with giveFlag 0 hides the normal packages, empties
            // the gift list and leaves priceType unchanged. Both flags at 0 show both panels with
            // priceType "1". A null reply also falls into the final branch.
            if(data!=null&&data.getGiveFlag()==1){
                freeLayout.setVisibility(View.GONE);
            }
            if(data!=null&&data.getFreeFlag()==1&&data.getGiveFlag()==0){
                //年套餐
                freeProducts.clear();
                freePriceIds.clear();
                serviceLayout.setVisibility(View.GONE);
                emptyFreeServiceText.setVisibility(View.GONE);
                freeLayout.setVisibility(View.VISIBLE);
                freeServiceListView.setVisibility(View.VISIBLE);
            }else if(data!=null&&data.getFreeFlag()==0&&data.getGiveFlag()==0){
                //月套餐
                selectedPriceIds.clear();
                serviceLayout.setVisibility(View.VISIBLE);
                freePriceIds.clear();
                emptyFreeServiceText.setVisibility(View.GONE);
                freeLayout.setVisibility(View.VISIBLE);
                freeServiceListView.setVisibility(View.VISIBLE);
                priceType="1";
            } else{
                serviceLayout.setVisibility(View.GONE);
                emptyFreeServiceText.setVisibility(View.VISIBLE);
                priceType="2";
                ((TextView)freeLayout.findViewById(R.id.tv_freepackageprice_doctor_detail)).setText("请选择赠送套餐");
            }

            // The preference is written before the hint is shown, so later loads skip it; the
            // Handler posts the dismissal 2000 ms later.
            hintDialog=new HintDialog(context,R.layout.invite_patient_hint_view);
            if(Utils.isEmpty(SharedPrefUtil.getGuideData(context, "hintDialog"))){
                SharedPrefUtil.saveGuideData(context, "hintDialog", "translucent");
                hintDialog.show();
                WindowManager.LayoutParams lp = hintDialog.getWindow().getAttributes();
                hintDialog.getWindow().setAttributes(lp);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hintDialog.dismiss();
                    }
                }, 2000);
            }
        }

        @Override
        public void onError(int errorCode, String errorMessage) {
            super.onError(errorCode, errorMessage);
            // Shows the server message and closes the progress dialog; the lists keep what they
            // held before.
            showToast(context, errorMessage);
            dismiss();
        }
    };

    /**
     * 设置监听器
     **/
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (v.getId() == R.id.btn_send_code) {
                Utils.cancleInput(context);
                // In the two request flows the input rows are hidden and the name and phone come
                // from the extras, so the phone check is skipped.
                if(orderType!=null&&(orderType.equals("orderagree")||orderType.equals("applyagree"))){
                    submitInvite();
                    return;

                }
                String phone = patientPhoneEdit.getText().toString();
                // Spaces are removed before the mobile-number check, so a number typed in groups
                // passes, while an empty field fails.
                phone=phone.replaceAll(" ", "");
                boolean isMobile = Utils.isMobile(phone);
                if (!isMobile || Utils.isEmpty(phone)) {
                    showToast(context, "请输入正确手机号");
                    return;
                }
                submitInvite();

            } else if (v.getId() == R.id.iv_contact) {
                // Request code 2 ties this pick to the case handled in onActivityResult.
                Intent textIntent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                InvitePatientActivity.this.startActivityForResult(textIntent, 2);

            }

        }

    };

    /**提交邀请*/
    private RequestCallback<InvitePatientBean> submitCallback = new RequestCallback<InvitePatientBean>() {
        @Override
        public String getAction() {
            return "/invite/invitePatient.action";
        }

        @Override
        public void onSuccess(InvitePatientBean data, int tag) {
            super.onSuccess(data, tag);
            // Every reply first closes the sending dialog opened in submitInvite.
            dismiss();
            if(orderType!=null&&(orderType.equals("orderagree")||orderType.equals("applyagree"))){
                // Both message checks run only when data is non-null.
                if (data != null && (!Utils.isEmpty(data.getNoPayMsg()) || !Utils.isEmpty(data.getErrorMsg()))) {
                    // The two messages are joined and rendered as HTML. Confirm only closes the
                    // dialog and leaves the form open, while cancel also finishes this screen.
                    ProgressDialogTwoBtnNoWarn(data.getNoPayMsg()+data.getErrorMsg(), "确定", "取消", new ReturnBack() {
                        @Override
                        public void done(Object result) {
                        }
                        @Override
                        public void doCancel(){
                            finish();
                        }
                    });
                }else if (data != null ) {
                    // The reply is stored under "inviteData" before the success dialog opens;
                    // confirming that dialog returns RESULT_OK to the caller.
                    SharedPrefUtil.saveData(context,"inviteData", data);
                    showCongratulationsDialog1(InvitePatientActivity.this, "提示", data.getMsg(), Gravity.CENTER,false);
                }
            }else{
                // A plain invite moves on only when the server returns an invite id; without one
                // the screen stays as it is.
                if (data != null && !Utils.isEmpty(data.getInviteId())) {
                    SharedPrefUtil.saveData(context,"inviteData", data);
                    Intent intent = new Intent(
                            InvitePatientActivity.this,
                            InviteVerifyAnnouncementActivity.class);
                    intent.putExtra("selectPatient","InvitePatientActivity");
                    startActivity(intent);
                }
            }



        }

        @Override
        public void onError(int errorCode, String errorMessage) {
            super.onError(errorCode, errorMessage);
            showToast(context, errorMessage);
            dismiss();
        }
    };
    /**
     * Holds the most recent request from either fillData or submitInvite; each call overwrites it.
     */
    private HttpRequest<InvitePatientBean> request;

    /**
     * 提交邀请
     **/
    @SuppressLint("ShowToast")
    final void submitInvite() {

        /***********************邀请服务疾病列表*******************************/
        String illStr = null;
        for (int i = 0; i < illnessIds.size(); i++) {
            // A null entry shows a toast, but the loop carries on with the rest.
            if(illnessIds.get(i)!=null){
                if (i == 0) {
                    illStr = illnessIds.get(i);
                } else {
                    illStr += "&serviceIllIds=" + illnessIds.get(i);
                }
            }else{
                showToast(context, "请选择服务疾病");
            }

        }
        if(!Utils.isEmpty(illStr)){
            if(illStr.contains("null&serviceIllIds")){
                illStr=illStr.replace("null&serviceIllIds", "");
            }
            LogUtil.e("ill---"+illStr);
        }

        String priStr=null;
        // Normal packages are joined the same way as illnesses, for example "p1&priceIds=p2".
        if(priceType.equals("1")){
            for (int i = 0; i < selectedPriceIds.size(); i++) {
                if(selectedPriceIds.get(i)!=null){
                    if (i == 0) {
                        priStr = selectedPriceIds.get(i);
                    } else {
                        priStr += "&priceIds=" + selectedPriceIds.get(i);
                    }
                }else{
                    showToast(context, "请选择服务周期");
                }
                LogUtil.e("pricelist"+selectedPriceIds.get(i));
            }
            if(!Utils.isEmpty(priStr)){
                if(priStr.contains("null&priceIds")){
                    priStr=priStr.replace("null&priceIds", "");
                }
                LogUtil.e("price----"+priStr);
            }
        }else{
            // Gift ids come from a HashSet, so their order is not fixed. priStr starts null, and
            // string concatenation turns that into "null", so ids x and y give
            // "null&priceIds=x&priceIds=y". The replace leaves "=x&priceIds=y", and deleting the
            // first character gives "x&priceIds=y".
            for (String str : freePriceIds) {
                priStr += "&priceIds=" + str;
                LogUtil.e("freelist"+str);
            }
            if(!Utils.isEmpty(priStr)&&priStr.contains("null&priceIds")){
                priStr=priStr.replace("null&priceIds", "");
            }
            // With no gift ids, priStr stays null and this step is skipped; the checks below then
            // stop the send.
            if (priStr != null) {
                StringBuffer sb = new StringBuffer(priStr);
                sb.deleteCharAt(0);

                priStr=sb.toString();
            }
            LogUtil.e("price----"+priStr);
        }

        // Validation runs after the strings are built, so a missing choice only shows a toast and
        // nothing is sent.
        if (illnessIds.size() < 1) {
            showToast(context, "请选择服务疾病");
        }
        else if (priceType.equals("1") && selectedPriceIds.size() < 1) {
            showToast(context, "请选择服务周期");
        }
        else if (priceType.equals("2") && freePriceIds.size() < 1) {
            showToast(context, "请选择服务周期");
        }
        else {
            showDialog("正在发送...");
            InvitePatientTo invitePatientTo = new InvitePatientTo();

            // Plain invites use the signed-in doctor's uid and read the name and phone from the
            // input fields.
            if (Utils.isEmpty(this.orderType)) {
                invitePatientTo.setDoctorId(uid);
                invitePatientTo.setPatientName(this.patientNameEdit.getText().toString());
                invitePatientTo.setPatientPhone(this.patientPhoneEdit.getText().toString());
                invitePatientTo.setPriceIds(priStr);
                invitePatientTo.setServiceIllIds(illStr);
            }else{
                // Renewal requests also send inviteType 1 and the order id taken from the extras.
                if(this.orderType.equals("orderagree")){
                    invitePatientTo.setDoctorId(this.doctorId);
                    invitePatientTo.setPatientName(this.patientName);
                    invitePatientTo.setPatientPhone(this.patientPhone);
                    invitePatientTo.setPriceIds(priStr);
                    invitePatientTo.setServiceIllIds(illStr);

                    invitePatientTo.setInviteType(1);
                    invitePatientTo.setOrderId(this.orderId);

                }else{
                    // Service requests send the serviceTid extra instead of an order id; any other
                    // orderType value leaves every field except the token unset.
                    if(this.orderType.equals("applyagree")){
                        invitePatientTo.setServiceTid(this.serviceId);
                        invitePatientTo.setDoctorId(this.doctorId);
                        invitePatientTo.setPatientName(this.patientName);
                        invitePatientTo.setPatientPhone(this.patientPhone);
                        invitePatientTo.setPriceIds(priStr);
                        invitePatientTo.setServiceIllIds(illStr);
                    }
                }
            }
            invitePatientTo.setToken(token);
            request = submitCallback.request(invitePatientTo, 2, true);
            request.execute();

        }

    }

    /** 两个按钮的提示框：确定交给 back.done，取消交给 back.doCancel */
    final void ProgressDialogTwoBtnNoWarn(String message, String sureText, String cancelText, final ReturnBack back) {
        final Dialog dialog = new Dialog(this, R.style.dialog);
        View view = getLayoutInflater().inflate(R.layout.dialog_exit, null);
        Button btnSure = (Button) view.findViewById(R.id.btnSure);
        Button btnCancel = (Button) view.findViewById(R.id.btnCancel);
        ((TextView) view.findViewById(R.id.tvshow)).setText(Html.fromHtml(message));
        btnSure.setText(sureText);
        btnCancel.setText(cancelText);
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                back.done(null);
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                back.doCancel();
            }
        });
        dialog.setContentView(view);
        // Not cancelable: back and outside taps do nothing, so the dialog closes only through a
        // button and its callback.
        dialog.setCancelable(false);
        dialog.show();
    }

    /** 处理成功的提示框：确定后带结果返回上一页 */
    final void showCongratulationsDialog1(Context context, String title, String message, int gravity, boolean cancelable) {
        HintDialog dialog = new HintDialog(context, title, message, null, new CallBack.ReturnCallback<Integer>() {
            @Override
            public void back(Integer backData) {
                // Only the confirm path acts; errors reported by the dialog are ignored.
                setResult(RESULT_OK, resultIntent);
                finish();
            }

            @Override
            public void error(Throwable t) {
            }
        });
        dialog.setCancelable(cancelable);
        // Gravity is applied to the dialog window before it is shown.
        dialog.getWindow().setGravity(gravity);
        dialog.show();
    }

    /**
     * Confirm dialog that switches the package mode. On confirm, a non-null, non-empty
     * freeProductsList switches to gift mode; a non-empty freeProductsListx is checked only when
     * freeProductsList is null and switches to normal mode. In both cases the loops work on the
     * activity's freeProducts and products lists, and the parameters only choose the branch.
     * Cancel with ffff "1" resets the normal-package flags and, when ppp is above 0, also
     * re-selects the first package.
     */
    public void showConfirmDialog(String s, List<FreeProductsBean> freeProductsList, List<ProductBean> freeProductsListx, int ppp, String ffff) {
        final Dialog dialog = new Dialog(this, R.style.dialog);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_exit, null);
        Button btnSure = (Button) view.findViewById(R.id.btnSure);
        Button btnCancel = (Button) view.findViewById(R.id.btnCancel);
        TextView tv = (TextView) view.findViewById(R.id.tvshow);
        tv.setText(s);
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /*****************************选择赠送离开面板*********************************/
                LogUtil.e("点击模拟当前支付按钮:"+freeProductsList);
                if(freeProductsList!=null){
                    if(freeProductsList.size()>0){
                        priceType = "2";
                        serviceLayout.setVisibility(View.GONE);
                        // Every gift package gets flag 1, then the first one gets 2; all their
                        // price ids join freePriceIds, and the set ignores ids it already holds.
                        for(int i=0;i<freeProducts.size();i++){
                            freeProducts.get(i).setFlag(1);
                        }
                        freeProducts.get(0).setFlag(2);
                        for(int i=0;i<freeProducts.size();i++){
                            freePriceIds.add(freeProducts.get(i).getPriceId());
                        }
                        freeProductAdapter.notifyDataSetChanged();
                        ((TextView)freeLayout.findViewById(R.id.tv_freepackageprice_doctor_detail)).setText("请选择赠送套餐");
                        freeLayout.setVisibility(View.VISIBLE);
                    }
                }else if(freeProductsListx!=null){
                    if(freeProductsListx.size()>0){
                        priceType = "1";
                        freeLayout.setVisibility(View.VISIBLE);
                        // Mirrors the gift branch with the flag values swapped: every package gets
                        // 2, the first gets 1, and every price id is appended to selectedPriceIds.
                        for(int j=0;j<products.size();j++){
                            products.get(j).setFlag(2);
                        }
                        products.get(0).setFlag(1);
                        for(int j=0;j<products.size();j++){
                            selectedPriceIds.add(products.get(j).getPriceId());
                        }
                        // After the refresh, the price line is written as, for example, Y30/Y50/年
                        // for a price of 30 and an old price of 50.
                        serviceWeekAdapter.notifyDataSetChanged();
                        ((TextView)freeLayout.findViewById(R.id.tv_freepackageprice_doctor_detail)).setText("Y"+products.get(0).getPriceNum()+"/"+"Y"+products.get(0).getOldPriceNum()+"/"+"年");
                        serviceLayout.setVisibility(View.VISIBLE);
                        freeServiceListView.setVisibility(View.GONE);
                        emptyFreeServiceText.setVisibility(View.VISIBLE);
                    }
                }
                dialog.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ffff.equals("1")) {
                    dialog.dismiss();
                    LogUtil.e("ppp=="+ppp);
                    for(int i=0;i<products.size();i++){
                        products.get(i).setFlag(1);
                    }
                    products.get(0).setFlag(2);
                    if(ppp>0){
                        // The loop runs once with i at 0. List.remove drops the first package's id
                        // if present and add appends it again, so [a, b] becomes [b, a], and a is
                        // added if it was missing.
                        for(int i=0;i<1;i++) {
                            selectedPriceIds.remove(products.get(i).getPriceId());
                            selectedPriceIds.add(products.get(0).getPriceId());
                        }
                        serviceWeekAdapter.notifyDataSetChanged();
                        ((TextView)freeLayout.findViewById(R.id.tv_freepackageprice_doctor_detail)).setText("Y"+products.get(0).getPriceNum()+"/"+"Y"+products.get(0).getOldPriceNum()+"/"+"年");
                    }
                } else {
                    dialog.dismiss();
                }
            }
        });
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams llp = dialog.getWindow().getAttributes();
        // The width is the display width minus 40 pixels, set after show so the window attributes
        // exist.
        llp.width = display.getWidth() - 40;
        dialog.getWindow().setAttributes(llp);
    }

    @Override
    public void fillData() {
        // Loads the form with a query string of token, doctorId and, when present, patientId, for
        // example "token=t&doctorId=d&patientId=p". Renewal requests use the doctorId extra; every
        // other flow, including service requests, uses the signed-in uid.
        showDialog("正在加载...");
        if(this.orderType!=null&&this.orderType.equals("orderagree")){
            if(!Utils.isEmpty(patientId)){
                request = fillCallback.request(("token=" ).concat(token).concat(("&doctorId=" + doctorId )).concat(("&patientId=" + patientId)), 2, true);
            }else{
                request = fillCallback.request(("token=" ).concat(token).concat(("&doctorId=" + doctorId )), 2, true);
            }
            request.execute();
        }else{
            if(!Utils.isEmpty(patientId)){
                request = fillCallback.request(("token=" ).concat(token).concat(("&doctorId=" + uid )).concat(("&patientId=" + patientId)), 2, true);
            }else{
                request = fillCallback.request(("token=" ).concat(token).concat(("&doctorId=" + uid )), 2, true);
            }
            request.execute();
        }


    }

    /**
     * Reads the flow from the extras, sets the title, binds the views and adapters and attaches
     * the click listener. It must run before fillData, because fillCallback uses these adapters
     * and layouts.
     */
    @Override
    public void findView() {
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            // Extra keys differ from the field names: the flow comes from "orderagree", doctorId
            // from "doctorTid" and orderId from "ordertid".
            orderType =bundle.getString("orderagree");
            doctorId =bundle.getString("doctorTid");
             patientPhone =bundle.getString("patientPhone");
             patientName =bundle.getString("patientname");
             orderId =bundle.getString("ordertid");
             serviceId =bundle.getString("serviceTid");
             patientId =bundle.getString("patientId");

        }
        if (orderType!=null && orderType.equals("orderagree")) {
            initTitle("续费申请处理");
        }else if(orderType!=null && orderType.equals("applyagree")){
            initTitle("服务申请处理");
        }else{
            initTitle("邀请患者");
            // The guide for the contact icon appears only in plain invites and only while the
            // "isInviteRead" guide value is empty; the same key is passed to GuideDialog.
            if(Utils.isEmpty(SharedPrefUtil.getGuideData(context, "isInviteRead"))){
                guideDialog=new GuideDialog(InvitePatientActivity.this, "点这里可以直接调取通讯录哦!", "isInviteRead", 20, new GuideDialog.GuideSkipListener(){

                    @Override
                    public void onSkip(int index) {
                        guideDialog.dismiss();
                    }
                });
                guideDialog.getWindow().setGravity(Gravity.TOP);
                guideDialog.setCanceledOnTouchOutside(false);
                guideDialog.show();
            }
        }


        patientNameEdit = (EditText) this
                .findViewById(R.id.et_Patientname);

        patientPhoneEdit = (EditText) this.findViewById(R.id.et_Patientphonex);
        contactImage = (ImageView) this.findViewById(R.id.iv_contact);
        phoneLayout = (RelativeLayout) this.findViewById(R.id.rt_phone);
        sendCodeButton = (Button) this.findViewById(R.id.btn_send_code);
        renewalLayout = (LinearLayout) this.findViewById(R.id.rl_renewal);
        patientInfoLayout = (LinearLayout) this.findViewById(R.id.rl_Patientmes);
        renewalText = (TextView) this.findViewById(R.id.tv_renewal);
        // In both request flows the name and phone inputs are hidden, the patient name is shown as
        // text and the button reads 确定.
        if(orderType!=null&&(orderType.equals("orderagree")||orderType.equals("applyagree"))){
            patientInfoLayout.setVisibility(View.GONE);
            renewalLayout.setVisibility(View.VISIBLE);
            renewalText.setText(patientName);
            sendCodeButton.setText("确定");
        }
        illnessListView = (JListView) this.findViewById(R.id.lv_service_illness);
        // Each adapter receives the same list object that fillCallback later refills.
        illnessAdapter = new IllnessAdapter(this, illnesses);
        serviceWeekListView = (JListView) this.findViewById(R.id.lv_service_week);
        serviceWeekAdapter = new ServiceWeekAdapter(this, products);
        freeServiceListView = (JListView)this.findViewById(R.id.lv_free_service_week);
        freeProductAdapter=new FreeProductAdapter(this, freeProducts);
        // All three lists get their adapters here.
        illnessListView.setAdapter(illnessAdapter);
        serviceWeekListView.setAdapter(serviceWeekAdapter);
        freeServiceListView.setAdapter(freeProductAdapter);
        sendCodeButton.setOnClickListener(clickListener);
        contactImage.setOnClickListener(clickListener);
        emptyFreeServiceText=(TextView)this.findViewById(R.id.tv_nol_freeservice_week);
        // fillCallback shows and hides these layouts, so the load must not start before they are
        // looked up here.
        serviceLayout = (LinearLayout) this.findViewById(R.id.layservice);
        freeLayout = (LinearLayout) this.findViewById(R.id.layfree);
        illnessLayout = (LinearLayout) this.findViewById(R.id.layilless);

        emptyServiceText = (TextView) this.findViewById(R.id.tv_nol_service_week);

    }

    // 对接收跳转后的数据进行处理
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Handles the contact pick from request code 2 without checking resultCode. A null Uri
        // breaks out, and a null intent throws inside the outer try, where it is only printed.
        switch (requestCode) {
            case 2:
                try {
                    Uri uri = data.getData();
                    String strNumber = null;
                    if(uri==null){break;}
                    try {
                        // The picked row gives the display name and the contact id; a second query
                        // then reads that contact's phone rows, and the first row fills the phone
                        // field.
                        Cursor cursor = managedQuery(uri, null, null, null, null);
                        cursor.moveToFirst();
                        String username = cursor.getString(cursor.getColumnIndexOrThrow(Phone.DISPLAY_NAME));
                        patientNameEdit.setText(username);

                        // 获得的联系人的ID号
                        int phoneColumn = cursor.getColumnIndex(Phone.CONTACT_ID);
                        int phoneNum = cursor.getInt(phoneColumn);
                        // 找到和联系人ID相同的联系人的电话号码 cursor获得数据集,Phone中取出Content type
                        Cursor phone = getContentResolver().query(Phone.CONTENT_URI, null,
                                Phone.CONTACT_ID + " = " + phoneNum, null, null);
                        // 用StringBuffer记录数据
                        StringBuffer sb = new StringBuffer();
                        if (phone.getCount() > 0) {
                            phone.moveToFirst();
                            int nameFieldColumnIndex = phone.getColumnIndex(Phone.TYPE);
                            int num = phone.getInt(nameFieldColumnIndex);
                            strNumber = phone.getString(phone.getColumnIndex(Phone.NUMBER));
                            sb.append(getString(Phone.getTypeLabelResource(num))
                                    + ": " + strNumber + '\n');
                            // Spaces and a +86 prefix are removed, so "+86 123 4567 8901" becomes
                            // "12345678901".
                            strNumber=strNumber.replaceAll(" ", "");
                            if(strNumber.contains("+86")){
                                strNumber=strNumber.replace("+86", "");
                            }
                            patientPhoneEdit.setText(strNumber);
                        } else {
                            sb.append("no Phone number found");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast(context, "未获取到联系人，请查看权限是否被禁止");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invite_patient_view);
        context = this;
        findView();
        // Without a network only a toast is shown and fillData is never called, so the lists stay
        // empty.
        if (NetUtil.checkNet(context)) {
            fillData();
        } else {
            Util.showToast(context, getResources().getString(R.string.noNetWork));
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        // Umeng page end and pause here pair with the start and resume in onResume, both under the
        // page name "SplashScreen".
        MobclickAgent.onPageEnd("SplashScreen");
        MobclickAgent.onPause(this);
    }
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SplashScreen");
        MobclickAgent.onResume(this);
    }

}
