package com.zalsabex.askdr.common.activity.service.pt;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.activity.service.view.ApplyMessageView;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.project.CommonProjectBean;
import com.zalsabex.askdr.common.bean.user.ProductBean;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.util.ViewStyler;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 申请服务 (335): applying for one product of a doctor's service type. INTENT_DATA is the service
 * type (CommonProjectBean), INTENT_DATA_SEC the doctor's tid, INTENT_DATA_THI its products. The
 * patient picks a product and fills in the illness part (ApplyMessageView); the application goes to
 * the doctor with order.doctor.personal.applyService. Success returns RESULT_OK (request 8001, which
 * closes the product choice) and opens the patient's orders.
 */
public class ApplyService335Activity extends BaseActivity {

	private CommonProjectBean serviceType;
	private String doctorId;
	private ArrayList<ProductBean> products;
	/**
	 * Stays -1 when the service type has no project type or it is not a number; every value but 3
	 * then gets the name, time and description form.
	 */
	private int projectType = -1;
	private ProductBean chosenProduct;
	private RadioGroup productGroup;
	private Button applyButton;
	private ApplyMessageView messageView;

	@Override
	@SuppressWarnings("unchecked")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_service_335_screens);
		serviceType = (CommonProjectBean) getIntent().getSerializableExtra("INTENT_DATA");
		doctorId = getIntent().getStringExtra("INTENT_DATA_SEC");
		products = (ArrayList<ProductBean>) getIntent().getSerializableExtra("INTENT_DATA_THI");
		if (serviceType != null && !StringUtils.isEmpty(serviceType.getProjectType())) {
			try {
				// Trimmed first, since surrounding spaces would make parsing fail and fall back to
				// -1.
				projectType = Integer.parseInt(serviceType.getProjectType().trim());
			} catch (NumberFormatException e) {
				projectType = -1;
			}
		}
		findView();
		fillData();
	}

	@Override
	protected void findView() {
		productGroup = (RadioGroup) findViewById(R.id.rgApplyProducts);
		applyButton = (Button) findViewById(R.id.btnApply);
		applyButton.setOnClickListener(this);
		// Relies on projectType being parsed in onCreate before findView runs, because the view is
		// built for that type.
		messageView = new ApplyMessageView(this, projectType, applyButton);
		((LinearLayout) findViewById(R.id.llApplyMessage)).addView(messageView.createView());
	}

	@Override
	protected void fillData() {
		setTitle("申请服务", true);
		TextView nameText = (TextView) findViewById(R.id.tvApplyProjectName);
		nameText.setText(serviceType != null && serviceType.getProjectName() != null ? serviceType.getProjectName() : "");
		if (products != null) {
			for (int i = 0; i < products.size(); i++) {
				final ProductBean product = products.get(i);
				RadioButton button = new RadioButton(this);
				// Ids are position + 1, so the first product gets id 1, which check(1) below
				// selects.
				button.setId(i + 1);
				button.setPadding(0, 24, 0, 24);
				button.setText(productText(product));
				// The choice is recorded by a click listener. check(1) below fires no click, so
				// the single product is also assigned by hand.
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						chosenProduct = product;
						ViewStyler.setButtonEnabledStyle(ApplyService335Activity.this, applyButton, isFormComplete());
					}
				});
				productGroup.addView(button);
			}
			// A single product is chosen already.
			if (products.size() == 1) {
				chosenProduct = products.get(0);
				productGroup.check(1);
			}
		}
		// Sets the button's style from the start, so it reads as enabled only when the form is
		// already complete.
		ViewStyler.setButtonEnabledStyle(this, applyButton, isFormComplete());
	}

	private String productText(ProductBean product) {
		String name = product.getProductName() == null ? "" : product.getProductName();
		// A free product shows no price. Otherwise price is used, and productPrice is the fallback
		// when price is null.
		if (product.getFreeFlag() == 1) {
			return name + "  免费";
		}
		Double price = product.getPrice();
		return name + "  ¥" + StringUtils.getPrice(price != null ? price : product.getProductPrice());
	}

	/**
	 * Whether the application can be sent: a product is chosen and the illness part is filled in
	 * (for type 3 the family description only, otherwise name, time and description).
	 */
	public boolean isFormComplete() {
		if (chosenProduct == null || messageView == null) {
			return false;
		}
		// The description is required for every type; for type 3 it is the family information.
		if (StringUtils.isEmpty(messageView.getIllnessDetail().trim())) {
			return false;
		}
		if (projectType == 3) {
			return true;
		}
		return !StringUtils.isEmpty(messageView.getIllnessName().trim())
				&& !StringUtils.isEmpty(messageView.getIllnessTime());
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Completeness is checked again here, so a tap never submits an incomplete form, whatever
		// style the button has.
		if (v.getId() == R.id.btnApply && isFormComplete()) {
			submitApply();
		}
	}

	private void submitApply() {
		showLoadingDialog();
		BaseRequest<String> callback = new BaseRequest<String>(this) {
			@Override
			public void onSuccess(ResultBaseBean<String> result) {
				dismissLoadingDialog();
				T.showShort(contex, "申请已提交");
				// Set before finish so the caller of request 8001 sees RESULT_OK and closes the
				// product choice.
				setResult(RESULT_OK);
				ActivityNavigator.openPtMyOrder(ApplyService335Activity.this);
				finish();
			}

			@Override
			public void onFaild(String code, String msg) {
				dismissLoadingDialog();
				T.showShort(contex, msg);
			}
		};
		HashMap<String, String> reqParams = new HashMap<String, String>();
		reqParams.put("token", getToken());
		reqParams.put("doctorId", doctorId);
		reqParams.put("productId", chosenProduct.getTid());
		// fkCommonProjectTid is left out when no service type came with the intent.
		if (serviceType != null) {
			reqParams.put("fkCommonProjectTid", serviceType.getTid());
		}
		reqParams.put("projectType", String.valueOf(projectType));
		// Type 3 sends only familyInfo. Other types send the name, time and description, plus the
		// pictures as JSON when there are any.
		if (projectType == 3) {
			reqParams.put("familyInfo", messageView.getIllnessDetail().trim());
		} else {
			reqParams.put("illName", messageView.getIllnessName().trim());
			reqParams.put("sickTime", messageView.getIllnessTime());
			reqParams.put("illDesc", messageView.getIllnessDetail().trim());
			String images = messageView.getImageJson();
			if (images != null) {
				reqParams.put("images", images);
			}
		}
		new ApiRequest("order.doctor.personal.applyService", reqParams, callback).send(contex, "URL_PERSON_SERVER_335");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 3 is the picture choice ApplyMessageView opens: one photo as a Uri (type 1) or a
		// list of paths (type 3).
		if (requestCode == 3 && resultCode == RESULT_OK && data != null) {
			// A missing chooseType reads as 0, which matches neither branch, so nothing is added.
			int chooseType = data.getIntExtra("chooseType", 0);
			if (chooseType == 1) {
				Uri photoUri = data.getData();
				if (photoUri != null) {
					messageView.addPicture(photoUri.getPath());
				}
			} else if (chooseType == 3) {
				ArrayList<String> paths = data.getStringArrayListExtra("pictureListPath");
				if (paths != null) {
					for (int i = 0; i < paths.size(); i++) {
						messageView.addPicture(paths.get(i));
					}
				}
			}
		}
	}
}
