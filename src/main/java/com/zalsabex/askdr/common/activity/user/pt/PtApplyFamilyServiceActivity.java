/*
 * Shows a doctor's service project with its purchasable products and lets a patient submit either
 * a new application or a renewal. onCreate reads the order, illness, doctor and project ids from
 * the intent. findView binds the views and fillData requests the project's products, whose success
 * callback builds one selectable row per product, preselects the first, fills the project name,
 * description lines and avatar, and stores the returned project and doctor info. Those two fields
 * gate the submit click, which picks renewal or application from the doctor's service state and
 * sends the selected product. Each submit callback then routes on the returned order's type, state
 * and free flag to the pay screen, the service screen or the order list, finishing this screen.
 */
package com.zalsabex.askdr.common.activity.user.pt;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.project.CommonProjectBean;
import com.zalsabex.askdr.common.bean.project.PtApplyProjectServiceBean;
import com.zalsabex.askdr.common.bean.user.DoctorInfoForRePay;
import com.zalsabex.askdr.common.bean.user.ProductBean;
import com.zalsabex.askdr.common.bean.user.PtOrderBean;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.util.ImageOptionsUtils;
import com.zalsabex.askdr.common.util.ImageUrlResolver;
import com.zalsabex.base.utils.DensityUtils;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;
import com.zalsabex.base.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 选择家庭医生服务
 */
public class PtApplyFamilyServiceActivity extends BaseActivity implements View.OnClickListener {

	/** 服务产品容器 */
	private LinearLayout productContainer;

	/** 选择的服务 */
	private ProductBean selectedProduct;
	/** 保存所有服务图标容器 */
	private ArrayList<ImageView> productCheckIcons;
	/**
	 * 医生和服务项目信息
	 */
	private CommonProjectBean projectInfo;
	/**
	 * Doctor detail from the product lookup; its service state chooses renewal or application on
	 * submit, and submit does nothing while it is null.
	 */
	private DoctorInfoForRePay doctorInfo;
	/** 医生头像 */
	private ImageView doctorAvatar;
	/** 服务项目名称 */
	private TextView projectNameView;
	/** 服务描述 */
	private LinearLayout familyDescContainer;
	/** 提交按钮 */
	private Button submitButton;
	/** 服务项目Tid */
	private String projectTid;
	/** 医生Tid */
	private String doctorTid;
	/** 订单Tid */
	private String orderTid = "";

	/**
	 * Illness id sent with an application only when non-empty; onCreate overwrites this default
	 * with the extra, which getStringExtra returns as null when absent.
	 */
	private String patientIllTid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pt_apply_family_service);
		Intent intent = getIntent();
		// Only a starting value: a successful product load replaces it with the server's project,
		// even with null.
		projectInfo = (CommonProjectBean) intent
				.getSerializableExtra("INTENT_DATA");
		orderTid = getIntent().getStringExtra("orderTid");
		patientIllTid = getIntent().getStringExtra("patientIllTid");
		doctorTid = intent.getStringExtra("INTENT_DATA_SEC");
		// projectTid and doctorTid are the keys of the product lookup; doctorTid is also sent with
		// an application, and renewal receives it as a parameter.
		projectTid = intent.getStringExtra("projectTid");
		// findView must run before fillData, because the load callback writes into the views bound
		// there.
		findView();
		fillData();
	}

	@Override
	protected void findView() {
		setTitle("申请服务", true);
		productContainer = (LinearLayout) findViewById(R.id.llProducts);
		doctorAvatar = (ImageView) findViewById(R.id.ivProjectIcon);
		projectNameView = (TextView) findViewById(R.id.tvProjectName);
		familyDescContainer = (LinearLayout) findViewById(R.id.llFamilyServiceDesc);
		submitButton = (Button) findViewById(R.id.btnSubmit);
		submitButton.setOnClickListener(this);
	}

	@Override
	protected void fillData() {
		loadProjectProducts();
	}

	private void loadProjectProducts() {
		// Both callbacks below dismiss this dialog, so it closes on success and on failure.
		showLoadingDialog();
		BaseRequest<PtApplyProjectServiceBean> callback = new BaseRequest<PtApplyProjectServiceBean>(
				contex) {
			public void onSuccess(
					ResultBaseBean<PtApplyProjectServiceBean> result) {
				dismissLoadingDialog();
				PtApplyProjectServiceBean serviceData = result.getData();
				if (serviceData != null) {
					ArrayList<ProductBean> orderList = serviceData
							.getDATA_PRODUCT();
					// An empty or missing list leaves productCheckIcons null and selectedProduct
					// unset, so a later submit sends an empty product id (and num 0 when
					// applying).
					if (orderList != null && orderList.size() > 0) {
						// Icons are added in row order, so index i of this list belongs to row i,
						// which the row click handler relies on.
						productCheckIcons = new ArrayList<ImageView>();
						for (int i = 0; i < orderList.size(); i++) {
							addProductItem(orderList.get(i), i);
						}
						// Matches the check icon that addProductItem shows on row 0, so the
						// visible choice and the submitted product agree before any tap.
						selectedProduct = orderList.get(0);
					}
					// Both fields are replaced even when the response holds null, which then
					// leaves the submit button without effect.
					projectInfo = serviceData.getDATA_COMMONPROJECT();
					doctorInfo = serviceData.getDATA_DOCTORDETAIL();
					if (projectInfo != null) {
						String projectName = projectInfo.getProjectName();
						if (projectName == null) {
							projectName = "";
						}
						projectNameView.setText(projectName);
						if (!StringUtils.isEmpty(projectInfo.getResume())) {
							// The resume joins description lines with "@", e.g. "A@B" yields two
							// rows, A then B; String.split drops trailing empty parts, so "A@B@"
							// also yields two.
							String[] familyDescArray = projectInfo.getResume()
									.split("@");
							for (int i = 0; i < familyDescArray.length; i++) {
								addFamilyDescItem(familyDescArray[i],
										familyDescContainer);
							}
						}
					}
					if (doctorInfo != null) {
						String avatar = doctorInfo.getAvatar();
						if (!StringUtils.isEmpty(avatar)) {
							// The stored avatar is resolved together with the session token before
							// loading; the same drawable serves as placeholder and as fallback
							// when no avatar exists.
							avatar = ImageUrlResolver
									.resolveImageUrlWithToken(contex, avatar,
											getToken());
							ImageLoader.getInstance().displayImage(avatar,
									doctorAvatar,
									ImageOptionsUtils
											.getOptions(R.drawable.ic_choose_family));
						} else {
							doctorAvatar
									.setImageResource(R.drawable.ic_choose_family);
						}
					}
				}
			}

			@Override
			public void onFaild(String code, String msg) {
				dismissLoadingDialog();
				Utils.showToast(contex, msg);
			}

		};
		// The callback is built first and the request sent last; results arrive later through
		// onSuccess or onFaild.
		HashMap<String, String> reqParams = new HashMap<String, String>();
		reqParams.put("token", getToken());
		reqParams.put("fkCommonProjectTid", projectTid);
		reqParams.put("fkDoctorTid", doctorTid);
		ApiRequest requestHandler = new ApiRequest(
				"order.doctorProduct.findCommonProjectProduct", reqParams,
				callback);
		requestHandler.send(contex);
	}

	/**
	 * Inflates one product row showing duration in years and price, e.g. productNum 2 and
	 * formatted price p show "2年 / p元"; position picks the check icon slot and marks the first
	 * row.
	 */
	private void addProductItem(final ProductBean productBean, final int position) {
		View view = LayoutInflater.from(this).inflate(
				R.layout.view_choose_product, null);
		final LinearLayout llproduct = (LinearLayout) view
				.findViewById(R.id.llproduct);
		final TextView tvProjectPrice = (TextView) view
				.findViewById(R.id.tvProjectPrice);
		View viewTopLine = view.findViewById(R.id.viewTopLine);
		viewTopLine.setVisibility(View.VISIBLE);
		final ImageView ivProjectIsChecked = (ImageView) view
				.findViewById(R.id.ivProjectIsChecked);
		// ArrayList.add(index, …) throws IndexOutOfBoundsException when position exceeds the
		// current size, so rows must be added in order starting at 0.
		productCheckIcons.add(position, ivProjectIsChecked);
		if (position == 0) {
			viewTopLine.setVisibility(View.GONE);
		}
		if (productBean != null) {
			String price = StringUtils.getPrice(productBean.getProductPrice());
			tvProjectPrice.setText(productBean.getProductNum() + "年" + " / "
					+ price + "元");
			// Only row 0 starts checked, matching selectedProduct set after the loop.
			if (position == 0) {
				ivProjectIsChecked.setVisibility(View.VISIBLE);
			}
		}
		// Tapping a row selects its product, shows its own check icon and hides all the others, so
		// only one product appears selected at a time.
		llproduct.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedProduct = productBean;
				ivProjectIsChecked.setVisibility(View.VISIBLE);
				for (int i = 0; i < productCheckIcons.size(); i++) {
					if (i != position) {
						productCheckIcons.get(i).setVisibility(View.GONE);
					}
				}
			}
		});
		productContainer.addView(view);
	}

	/**
	 * Adds one description line with 75dp left and 15dp right and bottom margins, converted to
	 * pixels; the cast needs the text view's params to be LinearLayout.LayoutParams inside the
	 * inflated item.
	 */
	private void addFamilyDescItem(String content,
			LinearLayout llFamilyServiceDesc) {
		View view = LayoutInflater.from(this).inflate(
				R.layout.view_family_service_desc_item, null);
		TextView tvFamilyDesc = (TextView) view
				.findViewById(R.id.tvFamilyDesc);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tvFamilyDesc.getLayoutParams();
		params.bottomMargin = DensityUtils.dp2px(this, 15);
		params.leftMargin = DensityUtils.dp2px(this, 75);
		params.rightMargin = DensityUtils.dp2px(this, 15);
		tvFamilyDesc.setLayoutParams(params);
		tvFamilyDesc.setText(content);
		llFamilyServiceDesc.addView(view);
	}

	@Override
	public void onClick(View v) {
		// The base class handles its own clicks first; submitting only proceeds for the submit
		// button once project and doctor info have loaded.
		super.onClick(v);
		// 提交
		if (v.getId() == R.id.btnSubmit && projectInfo != null && doctorInfo != null) {
			// serviceState maps to orderType: 1 gives "0", 0 gives "2", 2 gives "1"; any other
			// value, including 3, leaves "", though 2 and 3 go to renewal, which sends no order
			// type.
			String orderType = "";
			int serviceState = 0;
			// This local shadows the field, so the project id sent comes from the loaded project
			// rather than the intent extra.
			String projectTid = "";
			String projectType = "";
			serviceState = doctorInfo.getServiceState();

			if (serviceState == 1) {
				orderType = "0";

			} else if (serviceState == 0) {
				orderType = "2";
			} else if (serviceState == 2) {
				orderType = "1";
			}
			if (projectInfo != null) {
				projectTid = projectInfo.getTid();
				projectType = projectInfo.getProjectType();
			}
			
			// States 2 and 3 renew the existing service; every other state applies, passing the
			// doctor's invite id when present.
			if (serviceState == 2 || serviceState == 3) {
				// 续期
				renewService(selectedProduct, orderTid, doctorTid,projectType,projectTid);
			} else {
					// 申请
				applyService(selectedProduct, orderType, orderTid,doctorInfo.getFkDoctorInviteTid(),projectType,projectTid);
			}
		}
	}

	/**
	 * 申请服务 
	 */
	private void applyService(ProductBean productBean, String orderType,
			String orderID,String fkDoctorInvitedTid,String projectType,String fkCommonProjectTid) {
		// Optional parameters (illness, invite and order id) are only added when non-empty, so
		// they are left out rather than sent as empty strings.
		HashMap<String, String> reqParams = new HashMap<String, String>();
		reqParams.put("fkDoctorTid", doctorTid);
		String productTid = "";
		// With no selected product, num is sent as "0" and the product id as "".
		int productNum = 0;
		if (productBean != null) {
			productTid = productBean.getTid();
			productNum = productBean.getProductNum();
		}
		reqParams.put("fkDoctorProductTid", productTid);
		if(!StringUtils.isEmpty(patientIllTid))
			reqParams.put("patientIllTid", patientIllTid);
		if(!StringUtils.isEmpty(fkDoctorInvitedTid)){
			reqParams.put("fkDoctorInviteTid", fkDoctorInvitedTid);
		}
		reqParams.put("num", String.valueOf(productNum));
		reqParams.put("token", getToken());
		reqParams.put("orderType", orderType);
		reqParams.put("projectType", projectType);
		reqParams.put("fkCommonProjectTid", fkCommonProjectTid);
		if (!StringUtils.isEmpty(orderID)) {
			reqParams.put("tid", orderID);
		}
		BaseRequest<PtOrderBean> callback = new BaseRequest<PtOrderBean>(
				contex) {
			@Override
			public void onSuccess(ResultBaseBean<PtOrderBean> result) {
				dismissLoadingDialog();
				if (result != null) {
					PtOrderBean ptOrderBean = result.getData();
					if (ptOrderBean != null) {
						int orderState = ptOrderBean.getOrderState();
						int orderType = ptOrderBean.getOrderType();
						// freeFlag stays -1 without a selected product, taking the paid branch.
						// Both branches check orderType 0, then orderState 2, then orderType 2:
						// the first two open the service screen when free or the pay screen
						// otherwise, and orderType 2 alone shows the waiting toast and opens the
						// order list, so type 2 with state 2 still opens service or pay; any other
						// combination stays here.
						int freeFlag = -1;
						if(selectedProduct != null){
							freeFlag = selectedProduct.getFreeFlag();
						}
						if (freeFlag == 1) {
							if(orderType == 0 ){
								ActivityNavigator.openPtMyService(contex);
								finish();
							}else if( orderState == 2 ){
								ActivityNavigator.openPtMyService(contex);
								finish();
							}else if(orderType == 2){
								// 等待确认
								Utils.showToast(contex, "申请成功，请等待医生同意");							
								Intent logoutIntent = new Intent(contex,
										PtMyOrderActivity.class);
								startActivityForResult(logoutIntent, 1115);
								finish();
							}
							
						}else{
							if(orderType == 0 ){
								//去支付
								ActivityNavigator.openPay(contex, ptOrderBean);
								finish();
							}else if( orderState == 2 ){
								//去支付
								ActivityNavigator.openPay(contex, ptOrderBean);
								finish();
							}else if(orderType == 2){
								// 等待确认
								Utils.showToast(contex, "申请成功，请等待医生同意");							
								Intent logoutIntent = new Intent(contex,
										PtMyOrderActivity.class);
								startActivityForResult(logoutIntent, 1115);
								finish();
							}
						}
					}
				}
			}

			@Override
			public void onFaild(String code, String msg) {
				dismissLoadingDialog();
				Utils.showToast(contex, msg);
			}
		};
		ApiRequest requestHandler = new ApiRequest(
				"order.order.serviceApplyInit", reqParams, callback);
		requestHandler.send(contex);
	}

	/**
	 * 续期
	 */
	private void renewService(ProductBean productBean, String orderTid,
			String dortorTid,String projectType,String projectTid) {
		// Unlike applyService, renewal identifies the patient by the logged-in user's tid and
		// sends the doctor id it is given.
		HashMap<String, String> reqParams = new HashMap<String, String>();
		reqParams.put("token", getToken());
		// Renewal sends the patient id and the chosen product (an empty id when none is
		// selected, as in applyService), but it sends no order type or count.
		reqParams.put("fkPatientTid", getTid());
		reqParams.put("fkDoctorTid", dortorTid);
		String productTid = "";
		if (productBean != null) {
			productTid = productBean.getTid();
		}
		reqParams.put("fkDoctorProductTid", productTid);
		reqParams.put("fkCommonProjectTid", projectTid);
		reqParams.put("projectType", projectType);
		if (!StringUtils.isEmpty(orderTid)) {
			reqParams.put("tid", orderTid);
		}

		// Here the free flag is read from the returned order's project as a string compared with
		// "1", not from the selected product.
		BaseRequest<PtOrderBean> callback = new BaseRequest<PtOrderBean>(contex) {
			public void onSuccess(ResultBaseBean<PtOrderBean> result) {
				// This toast appears on every successful renewal, before any routing.
				Utils.showToast(contex, "等待医生确认");
				PtOrderBean ptOrderBean = result.getData();
				if(ptOrderBean!=null){
					CommonProjectBean commonProjectBean = ptOrderBean.getCommonProject();
					int orderState = ptOrderBean.getOrderState();
					int orderType = ptOrderBean.getOrderType();
					String freeFlag = "";
					if(commonProjectBean != null){
						freeFlag = commonProjectBean.getFreeFlag();
					}
					if(String.valueOf(1).equals(freeFlag)){
						//免费订单
						if(orderType == 1 ){
							 if( orderState == 2 ){
								 ActivityNavigator.openPtMyService(contex);
								 finish(); 
							 }else{
								 // 等待确认
									Utils.showToast(contex, "申请成功，请等待医生同意");							
									Intent logoutIntent = new Intent(contex,
											PtMyOrderActivity.class);
									startActivityForResult(logoutIntent, 1115);
									finish();
							 }
						}		
					}else{
						 if(orderType == 1){
							 if( orderState == 2 ){
								 //去支付
									ActivityNavigator.openPay(contex, ptOrderBean);
									finish();
							 }else{
								// 等待确认
									Utils.showToast(contex, "申请成功，请等待医生同意");							
									Intent logoutIntent = new Intent(contex,
											PtMyOrderActivity.class);
									startActivityForResult(logoutIntent, 1115);
									finish();
							 }
						 }
					}
				}
				// This runs only when no branch above has navigated.
				if (ptOrderBean == null || ptOrderBean.getOrderType() != 1) {
					Intent logoutIntent = new Intent(PtApplyFamilyServiceActivity.this,
							PtMyOrderActivity.class);
					startActivityForResult(logoutIntent, 1115);
					PtApplyFamilyServiceActivity.this.finish();
				}
			}

			@Override
			public void onFaild(String code, String msg) {
				// Failure only shows the server message and leaves the screen open so the user can
				// retry.
				T.showShort(contex, msg);
			}
		};
		ApiRequest requestHandler = new ApiRequest(
				"order.order.renewInit", reqParams, callback);
		requestHandler.send(contex);
	}
}
