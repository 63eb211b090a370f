/*
 * Drives the purchase of a doctor service: it loads the offer for an invite code, lets the user
 * pick a price or product, creates an order, and handles the payment result that a started
 * activity passes back. onCreate reads the type, invite code, order id and card number from the
 * extras, then findView binds the product list and fillData sends the first request. Each network
 * step goes through its own RequestCallback field, and those callback classes handle the
 * responses; priceId, productId and orderNo are read here. routeByRoles sorts a user by role,
 * stores the profile and opens the main screen.
 */
package com.zalsabex.askdr.activitys.usercenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.activitys.login.UserLoginActivity;
import com.zalsabex.askdr.base.BaseActivity;
import com.zalsabex.askdr.base.BaseInterfaceActivity;
import com.zalsabex.askdr.base.dialog.HintDialog;
import com.zalsabex.askdr.bean.user.UserBean;
import com.zalsabex.askdr.bean.user.bankpay.CreateServiceBean;
import com.zalsabex.askdr.bean.user.bankpay.CreateServiceTo;
import com.zalsabex.askdr.bean.user.order.GetOrderBean;
import com.zalsabex.askdr.bean.user.register.GetAuthCodeTo;
import com.zalsabex.askdr.bean.user.servicedoctor.BuyserviceBean;
import com.zalsabex.askdr.bean.user.servicedoctor.PricesBean;
import com.zalsabex.askdr.bean.user.servicedoctor.illnessesbean;
import com.zalsabex.askdr.constant.AppConstants;
import com.zalsabex.askdr.fragment.main.FragmentMain;
import com.zalsabex.askdr.utils.NetUtil;
import com.zalsabex.askdr.utils.SharedPrefUtil;
import com.zalsabex.askdr.utils.Utils;
import com.zalsabex.askdr.widget.JListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import base.ActivityLayout;
import base.RequestCallback;

import util.Util;
import com.zalsabex.base.annotations.BindView;

import com.zalsabex.base.widget.view.CircleImageView;

@ActivityLayout(layout = R.layout.view_buyservice)
public class BuyDoctorServiceActivity extends BaseActivity implements
        BaseInterfaceActivity {
    String type;
    @BindView(canClick = true, id = R.id.tv_left)
    private TextView leftView;
    @BindView(canClick = true, id = R.id.btn_buyservicebuy)
    private Button buyButton;
    @BindView(canClick = true, id = R.id.tv_buyservicename)
    TextView nameView;
    @BindView(canClick = true, id = R.id.tv_buyservicepost)
    TextView postView;
    @BindView(canClick = true, id = R.id.tv_buyservicehospital)
    TextView hospitalView;
    @BindView(canClick = true, id = R.id.tv_buyserviceoffice)
    TextView officeView;
    @BindView(canClick = true, id = R.id.tv_buyservicebegoogat)
    TextView goodAtView;
    @BindView(canClick = true, id = R.id.cb_buyserviceyinglian)
    CheckBox yinglianCheck;
    @BindView(canClick = true, id = R.id.rl_buyservicepayway)
    LinearLayout payWayLayout;
    @BindView(id = R.id.tv_service_product)
    TextView serviceProductView;
    @BindView(id = R.id.tv_buyservice_product)
    TextView productView;
    @BindView(id = R.id.iv_buyservicehead)
    CircleImageView headImage;
    @BindView(canClick = false, id = R.id.lv_buyservice_product)
    JListView productList;


    Context context;
    String inviteCode;

    /**
     * Holds the price entries shown in the product list; findView hands this same list object to
     * the adapter.
     */
    List<PricesBean> prices = new ArrayList<PricesBean>();
    List<illnessesbean> illnesses = new ArrayList<illnessesbean>();
    HashMap<Integer, Boolean> checkedStates = new HashMap<Integer, Boolean>();

    /**
     * There is one callback per request type, each created once with this activity.
     */
    private RequestCallback<BuyserviceBean> buyServiceCallback = new BuyServiceCallback(this);
    private RequestCallback<CreateServiceBean> createOrderCallback = new CreateOrderCallback(this);
    RequestCallback<CreateServiceBean> createServiceCallback = new CreateServiceCallback(this);
    RequestCallback<GetOrderBean> getOrderCallback = new GetOrderCallback(this);
    RequestCallback<CreateServiceBean> payConfirmCallback = new PayConfirmCallback(this);
    private RequestCallback<UserBean> userInfoCallback = new UserInfoCallback2(this);
    RequestCallback<UserBean> userRolesCallback = new UserRolesCallback(this);
    RequestCallback<String> stringCallback = new StringCallback(this);

    String priceId;
    String orderId;
    String productId;
    HintDialog hintDialog;
    HintDialog confirmDialog;
    private ProductAdapter productAdapter;
    String cardNo;
    String orderNo;
    Integer userType;
    
    /**
     * Attaches the current token to the user and flags whether any role code counts as doctor or
     * patient. It then fills in role size, role and type, opens FragmentMain and closes this
     * screen. With more than one role and both kinds present, roleSize is 2, the role is the first
     * entry's code, and nothing is saved to preferences. Otherwise roleSize is 1, and the doctor
     * and patient branches each save the user.
     */
    final void routeByRoles(UserBean data) {
		data.setToken(token);
        int size = data.getRolesList().size();
        boolean existDoctor = false;
        boolean existPatient = false;
        for (int i = 0; i < size; i++) {
            if (Utils.isDoctor(data.getRolesList().get(i).getRoleCode())) {
                existDoctor = true;
            }
            if (Utils.isPatient(data.getRolesList().get(i).getRoleCode())) {
                existPatient = true;
            }
        }
        if (size > 1 && existDoctor && existPatient) {  // 有两个角色
            data.setUserRole(data.getRolesList().get(0).getRoleCode());
            data.setRoleSize(2);
        } else {  // 有一个角色
            data.setRoleSize(1);
            int doctorRole = 0;
            int patientRole = 0;
            if (existDoctor) {  // 是医生
                // Each pass overwrites doctorRole, so the value kept is the one for the last role
                // in the list; for example, roles [A, B] leave B's value.
                for (int i = 0; i < size; i++) {
                    doctorRole = Utils.getDodoctorRole(data.getRolesList()
                            .get(i).getRoleCode());
                }
                // Both groups of doctor role constants are handled alike: the role is set, the
                // user type becomes 1, and the user is saved with type 1. A value in neither group
                // leaves role and type unset and saves nothing in this branch.
                if (doctorRole == AppConstants.FOURTH_DOCTOR_ROLE
                        || doctorRole == AppConstants.SECOND_DOCTOR_ROLE
                        || doctorRole == AppConstants.THIRD_DOCTOR_ROLE
                        || doctorRole == AppConstants.FIRST_DOCTOR_ROLE) {
                    data.setUserRole(doctorRole);
                    data.setUserType(1);
                    SharedPrefUtil.setUseInfo(mContext, data, 1);
                }
                if (doctorRole == AppConstants.FIFTH_DOCTOR_ROLE
                        || doctorRole == AppConstants.SIXTH_DOCTOR_ROLE
                        || doctorRole == AppConstants.SEVENTH_DOCTOR_ROLE) {
                    data.setUserRole(doctorRole);
                    data.setUserType(1);
                    SharedPrefUtil.setUseInfo(mContext, data, 1);
                }
            }
            if (existPatient) {  // 是患者
                for (int i = 0; i < size; i++) {
                    patientRole = Utils.getPatientRole(data.getRolesList()
                            .get(i).getRoleCode());
                }
                // Patients get type 0 and are saved with 0; if the doctor block also ran, these
                // later writes replace its role and type.
                data.setUserType(0);
                data.setUserRole(patientRole);
                SharedPrefUtil.setUseInfo(mContext, data, 0);
            }
        }
        // This runs in every case, whichever branch set the role.
        startActivity(new Intent(context, FragmentMain.class));  // 跳转到FragmentMain
        finish();
	}
    @Override
    public void fillData() {
        // Without a network, only a toast appears; no progress dialog or request starts.
        if (NetUtil.checkNet(context)) {
            showDialog();
            GetAuthCodeTo getRegCodeTo = new GetAuthCodeTo();
            getRegCodeTo.setInviteCode(inviteCode);
            // The card number and token are set on the request only when they are non-empty.
            if (!Utils.isEmpty(cardNo)) {
                getRegCodeTo.setCardNo(cardNo);
            }
            // Any exception from the token check is swallowed, which leaves the request without a
            // token.
            try {
                if (!Utils.isEmpty(token)) {
                    getRegCodeTo.setToken(token);
                }
            } catch (Exception e) {
            }
            buyServiceCallback.request(getRegCodeTo, 2, false).execute();

        } else {
            Util.showToast(context,
                    getResources().getString(R.string.noNetWork));
        }
    }

    @Override
    public void findView() {
        initTitle("购买医生服务");
        productAdapter = new ProductAdapter(this, prices);
        productList.setAdapter(productAdapter);

        // Checkbox changes go to a dedicated listener class instead of onClick.
        yinglianCheck.setOnCheckedChangeListener(new CheckedChangeListener(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /**
         * pay_result: string.equalsIgnoreCase(success) 支付成功； string.equalsIgnoreCase(fail)
         * 支付失败； string.equalsIgnoreCase(cancel) 支付取消；
         */

        if (data == null) {
            // A result with no data intent stops here, before the extras are read.
            return;
        }

        // pay_result is compared ignoring case, so SUCCESS and success both match; an empty value
        // or any other value is ignored without feedback.
        String string = data.getExtras().getString("pay_result");
        if (!Utils.isEmpty(string)) {
            if (string.equalsIgnoreCase("success")) {
                showDialog("正在确认支付状态");
                CreateServiceTo to =new CreateServiceTo();
                to.setOrderNo(orderNo);
                to.setToken(token);
                // Confirmation sends orderNo with the token through userInfoCallback, whose result
                // type is UserBean, while a progress dialog shows.
                userInfoCallback.request(to, 2, true).execute();
            } else if (string.equalsIgnoreCase("fail")) {
                Util.showToast(BuyDoctorServiceActivity.this, " 支付失败！ ");
            } else if (string.equalsIgnoreCase("cancel")) {
                Util.showToast(BuyDoctorServiceActivity.this, " 你已取消了本次订单的支付！ ");
            }
        }
    }

    @Override
    protected void onClick(View v) {
        super.onClick(v);
        if (v == buyButton) {
            // A purchase needs at least one of priceId and productId, and either one alone is
            // enough; with both empty, only a toast appears.
            if (!Utils.isEmpty(priceId) || !Utils.isEmpty(productId)) {
                showDialog();
                CreateServiceTo createServiceTo = new CreateServiceTo();

                createServiceTo.setOrderId(orderId);
                createServiceTo.setPriceId(priceId);
                createServiceTo.setProductId(productId);
                createServiceTo.setToken(token);
                // orderId is the tId extra from the starting intent, or null when none was passed.
                createOrderCallback.request(createServiceTo, 2, false).execute();
            } else {
                showToast(context, "服务周期不能为空");
            }
        }
        // The left title button leads to the login screen and closes this one, rather than simply
        // stepping back.
        if (v == leftView) {
            startActivity(new Intent(context, UserLoginActivity.class));
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // If the intent has no extras, type, inviteCode, orderId and cardNo stay null; fillData
        // still runs and sends the request with a null invite code.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            type = bundle.getString("type");
            inviteCode = bundle.getString("inviteCode");
            orderId = bundle.getString("tId");
            cardNo = bundle.getString("cardNo");
        }
        findView();
        fillData();
    }

    @Override
    public void onPause() {
        super.onPause();
        // These analytics calls and the matching ones in onResume bracket each time the screen is
        // visible.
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
