/*
 * Shows a doctor's profile, passed in through the launching intent, and collects a patient's
 * request for that doctor's service, then sends it to the server. onCreate reads the doctor, sets
 * the title and fills the views in findView. A tap on submit runs the checks in onClick, which
 * hand off to fillData to build and send the request. The callback closes the progress dialog on
 * success, failure and error, and on success opens the application list and closes this screen.
 * The fields displayname, cardNoAsterisk, cardNo and token are not declared here and are used as
 * inherited state.
 */
package com.zalsabex.askdr.activitys.health;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import base.ActivityLayout;
import base.RequestCallback;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.bean.health.ApplyForServiceTo;
import com.zalsabex.askdr.bean.user.UserBean;
import com.zalsabex.askdr.base.BaseActivity;
import com.zalsabex.askdr.base.BaseInterfaceActivity;
import com.zalsabex.askdr.constant.AppConstants;
import com.zalsabex.askdr.utils.IdCardCheck;
import com.zalsabex.askdr.utils.LogUtil;
import com.zalsabex.askdr.utils.NetUtil;
import com.zalsabex.askdr.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;

import util.Util;
import com.zalsabex.askdr.common.widget.ImageLoader;
import com.zalsabex.askdr.common.widget.ImageLoader2;
import com.zalsabex.base.annotations.BindView;

import com.zalsabex.base.widget.view.CircleImageView;

/**
 * 申请服务主界面
 */
@ActivityLayout(R.layout.applyfor_service_view)
public class ApplyForServiceActivity extends BaseActivity 
implements BaseInterfaceActivity {
	
	/**
	 * Only tv_sfz and btn_submit_mess set canClick, and those are the two ids handled in onClick.
	 */
	@BindView(id = R.id.iv_user_head)
	private CircleImageView iv_user_head;//医生头像
	
	@BindView(id = R.id.tv_username)
	private TextView tv_username;//名字
	
	@BindView(id = R.id.tv_userdept)
	private TextView tv_userdept;//科室
	
	@BindView(id = R.id.tv_userjob)
	private TextView tv_userjob;//职务
	
	@BindView(id = R.id.tv_hosptial)
	private TextView tv_hosptial;//医院
	
	@BindView(id = R.id.tv_user_sc)
	private TextView tv_user_sc;//擅长
	
	@BindView(id = R.id.tv_service_applyLimit)
	private TextView tv_service_applyLimit;//申请限制
	
	@BindView(id = R.id.txt_service_applyLimit)
	private TextView txt_service_applyLimit;//申请限制
	
	@BindView(id = R.id.tv_service_content)
	private TextView tv_service_content;//服务类容

	@BindView(id = R.id.et_introduce)
	private EditText et_introduce;//疾病情况
	
	@BindView(id = R.id.et_username)
	private EditText et_username;//名字
	
	@BindView(canClick = true, id = R.id.tv_sfz)
	private TextView tv_sfz;//身份证
	
	@BindView(id = R.id.et_phone)
	private EditText et_phone;//手机号码
	
	@BindView(canClick = true, id = R.id.btn_submit_mess)
	private Button btn_submit_mess;//提交
	
	/**
	 * Read once in onCreate from the "doctorBean" extra; findView and fillData dereference it
	 * without a null check, so the extra must be present.
	 */
	private UserBean doctorBean;//医生的信息
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before findView, which reads every displayed value from this bean.
		doctorBean = (UserBean)getIntent().getSerializableExtra("doctorBean");
		initTitle("申请服务");
		findView();
	}
	@Override
	protected void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_sfz://身份证
			Utils.inputKeyBoard(context, tv_sfz);//禁止系统弹出软键盘
			break;
		case R.id.btn_submit_mess://提交服务申请
			// Checks run in order and only the first failure is toasted; e.g. with both the
			// description and the phone empty, only the description prompt appears.
			if(Utils.isEmpty(et_introduce.getText().toString())){//疾病信息
				Utils.toast("请输入病情说明");
			}else if(Utils.isEmpty(et_username.getText().toString())){//姓名
				Utils.toast("请输入您的姓名");
			}else if(Utils.isEmpty(et_phone.getText().toString())){//手机号码
				Utils.toast("请输入手机号");
			}else if(!Utils.isEmpty(et_phone.getText().toString()) && !Utils.isCheckPhone(et_phone.getText().toString())){//手机号码
				Utils.toast("请输入正确的手机号");
			}
			else if(Utils.isEmpty(cardNoAsterisk)){//判断是否绑定身份证，如果已经绑定，则直接提交申请  否则验证身份证的正确性	
				String cardNo = tv_sfz.getText().toString().trim();
				if(Utils.isEmpty(cardNo)){//判断身份证是否为空
					Utils.toast("身份证号不能为空");
				}else{
					try {
						if(!Utils.isEmpty(cardNo)){//正常情况下不会为空字符的  所以此处特殊处理
							// IDCardValidate returns a message; anything other than the success
							// text is shown to the user as the reason.
							if(!IdCardCheck.IDCardValidate(cardNo).equals("身份证合法")){
								Utils.toast(IdCardCheck.IDCardValidate(cardNo));
								// This break leaves the switch, so fillData is skipped and nothing
								// is sent for a rejected number.
								break;
							}
						}
					} catch (NumberFormatException e) {
						e.printStackTrace();
					} catch ( ParseException e ) {
						e.printStackTrace();
					}
					// 校验过程出错时仍然提交
					fillData();
				}
				
			}else{//通过审核  直接提交到后台
				fillData();
			}
			
			break;
		}
	}
	/**
	 * 提交服务申请
	 */
	@Override
	public void fillData() {
		ApplyForServiceTo s = new ApplyForServiceTo();
		s.setIllDesc(et_introduce.getText().toString());//疾病信息
		// When a card is on record the view holds the masked value, so the request takes the
		// cardNo field instead of the view text.
		if(!Utils.isEmpty(cardNoAsterisk)){
			s.setCardNo(cardNo);
		}else{
			s.setCardNo(tv_sfz.getText().toString());
		}
		s.setCellphone(et_phone.getText().toString());
		s.setDisplayName(et_username.getText().toString());
		s.setDoctorId(doctorBean.getUsersTid());
		s.setToken(token);
		// Without a network the dialog is never shown, so no callback is needed to close it.
		if (NetUtil.checkNet(context)) {
			// Shown before the request; each callback path below calls dismiss.
			showDialog("正在提交...");
			applyServiceCommand.request(s, 2, true).execute();
		} else {
			Util.showToast(context, getResources().getString(R.string.noNetWork));
		}
	}
	@Override
	public void findView() {
		//头像
		if(!Utils.isEmpty(doctorBean.getDoctorQiniuDesdKey())){
			// The URL is the bucket's base address, then the stored key, then the fixed image
			// suffix.
			String imageUrl = AppConstants.getBucketUrl(doctorBean.getBucket())
					+ doctorBean.getDoctorQiniuDesdKey() + AppConstants.IMAGE_URL_SUFFIX;
			ImageLoader2 mImageLoader = new ImageLoader2(iv_user_head, 512,
					ImageLoader.CURRENT_ROOT_DIR, R.drawable.default_userhead);
			mImageLoader.execute(imageUrl);
		}else{
			// No key means no remote image, so the default head is set directly.
			iv_user_head.setBackgroundResource(R.drawable.default_userhead);
		}
		
		//科室，等级，所在医院
		if(!Utils.isEmpty(doctorBean.getDoctorDept())){
			tv_userdept.setText(doctorBean.getDoctorDept());
		}
		
		if(!Utils.isEmpty(doctorBean.getDoctorTitle())){
			tv_userjob.setText(doctorBean.getDoctorTitle());
		}
		
		if(!Utils.isEmpty(doctorBean.getDoctorUnit())){
			tv_hosptial.setText(doctorBean.getDoctorUnit());
		}
		
		//姓名
		if (!Utils.isEmpty(doctorBean.getDisplayName())&&!Utils.isEmpty(doctorBean.getSuffix())) {
			tv_username.setText(doctorBean.getDisplayName()
					+ doctorBean.getSuffix());
		} else {
			tv_username.setText(doctorBean.getDisplayName());
		}
		
		//申请限制
		if(!Utils.isEmpty(doctorBean.getApplyLimit())){
			// Label and value are shown or hidden together so the label never appears without a
			// value.
			txt_service_applyLimit.setVisibility(View.VISIBLE);
			tv_service_applyLimit.setVisibility(View.VISIBLE);
			tv_service_applyLimit.setText(doctorBean.getApplyLimit());
		}else{
			txt_service_applyLimit.setVisibility(View.GONE);
			tv_service_applyLimit.setVisibility(View.GONE);
		}
		
		//擅长
		if(!Utils.isEmpty(doctorBean.getDoctorAdept())){
			// The text is parsed as HTML, so markup in the stored text is rendered rather than
			// shown raw.
			tv_user_sc.setText(Html.fromHtml(doctorBean.getDoctorAdept()));
		}else{
			tv_user_sc.setText("暂无内容");
		}
		//服务内容
		if(!Utils.isEmpty(doctorBean.getServiceContent())){
			tv_service_content.setText(Html.fromHtml(doctorBean.getServiceContent()));
		}else{
			tv_service_content.setText("暂无内容");
		}
		
		//用户名
		if(!Utils.isEmpty(displayname)){
			et_username.setText(displayname);
			et_username.setEnabled(false);
		}
		
		//身份证
		if(!Utils.isEmpty(cardNoAsterisk)){
			tv_sfz.setText(cardNoAsterisk);
			tv_sfz.setEnabled(false);
		}
	}
	
	// 申请服务回调
		private RequestCallback<String> applyServiceCommand = new RequestCallback<String>() {

			@Override
			public Class<String> getClz() {
				return String.class;
			}

			@Override
			public String getAction() {
				return "/serviceApply/serviceApply.action";
			}

			@Override
			public void success(String h) {
				dismiss();
				LogUtil.i(h);
				Utils.toast("申请成功！");
				// finish runs after starting the list so going back does not return to the filled
				// form.
				startActivity(new Intent(context,PatientApplyForManagerActivity.class));
				finish();
			}

			@Override
			public void failure(int errorCode, String error) {
				// super runs its own failure handling first; dismiss then closes the dialog shown
				// by fillData.
				super.failure(errorCode, error);
				dismiss();

			}

			@Override
			public void error(Throwable ex) {
				super.error(ex);
				dismiss();
			}
		};
	
	
	@Override
	public void onPause() {
		super.onPause();
		// Pairs with onPageStart and onResume in onResume, so each visit is counted from resume to
		// pause.
		MobclickAgent.onPageEnd("SplashScreen");// 统计页面
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen"); // 统计页面
		MobclickAgent.onResume(this);
	}
}
