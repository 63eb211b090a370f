/*
 * Collects a doctor's second registration step (name, location, hospital, department, title,
 * email, ID number, licence images and agreement consent) and submits it as a DoctorRegisterTo.
 * onCreate reads the login name and password passed by the previous screen. findView seeds the
 * image list with a placeholder entry, and fillData fetches the department list that the
 * department dialog shows. Pickers and dialogs get this activity through listener classes, and
 * fields such as province, city, area, selectDept, selectDeptId and isCheckxy hold the choices
 * that the submit branch of onClick reads back.
 */
package com.zalsabex.askdr.activitys.register;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.base.BaseActivity;
import com.zalsabex.askdr.base.BaseInterfaceActivity;
import com.zalsabex.askdr.base.dialog.ChooseDialog;
import com.zalsabex.askdr.bean.history.CaseTo.QiNiuTo;
import com.zalsabex.askdr.bean.user.login.LoginBean;
import com.zalsabex.askdr.bean.user.register.DeptBean;
import com.zalsabex.askdr.bean.user.register.DoctorRegisterTo;
import com.zalsabex.askdr.constant.AppConstants;
import com.zalsabex.askdr.utils.BitmapUtils;
import com.zalsabex.askdr.utils.IdCardCheck;
import com.zalsabex.askdr.utils.LogUtil;
import com.zalsabex.askdr.utils.NetUtil;
import com.zalsabex.askdr.utils.QiniuUploadUtil;
import com.zalsabex.askdr.utils.Utils;
import com.zalsabex.askdr.widget.HorizontalListView;
import com.zalsabex.askdr.common.widget.RoundProgressBar;
import com.zalsabex.askdr.widget.choosephoto.PhotoActivity;
import com.zalsabex.askdr.widget.wheelCity.CityPickerDialog;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import base.ActivityLayout;
import base.RequestCallback;
import util.Util;
import com.zalsabex.base.annotations.BindView;

/**
 * 医生注册二
 *
 */
@ActivityLayout(layout = R.layout.doctor_register_over_view)
public class DoctorRegistrerOverActivity extends BaseActivity implements BaseInterfaceActivity {

	/**
	 * 上传图片
	 */
	@BindView(id = R.id.lv_image)
	HorizontalListView lv_image;
	/**
	 * Adapter over imagelist; the entry added in findView sits at index 0 as a placeholder, which
	 * is why submission requires at least two entries.
	 */
	ImageListAdapter imageAdapter;
	/**
	 * Comma-joined storage keys built at submission time; it starts as null, so the first
	 * concatenation yields a leading "null," that onClick strips before sending.
	 */
	private String doctorCard;

	/**
	 * 进度等待view
	 */
	@BindView(id = R.id.progress_upload)
	RoundProgressBar progress_upload;

	/** 用户名 */
	private String userName;
	/** 用户密码 */
	private String passWord;
	/** 获取七牛token值 */
	private String token;
	/** 姓名 */
	@BindView(id = R.id.et_register_doctorname)
	private EditText et_register_doctorname;
	/** 所在地 */
	@BindView(canClick = true, id = R.id.tv_register_doctoraddress)
	TextView tv_register_doctoraddress;
	/** 省：用于填写所在市下的医疗机构 */
	String province;
	/** 市：用于填写所在市下的医疗机构 */
	String city;
	/** 区：用于填写所在区下的医疗机构 */
	String area;
	/** 单位 */
	@BindView(canClick = true, id = R.id.tv_register_doctorunit)
	private TextView tv_register_doctorunit;
	/** 科室 */
	@BindView(canClick = true, id = R.id.tv_register_doctordept)
	TextView tv_register_doctordept;
	/** 科室选择框 */
	Dialog deptDialog;
	/** 父类部门itemlistview */
	ListView lv_parent_dept;
	/** 子集部门itemlistview */
	ListView lv_child_dept;
	/** 选中的科室名 */
	String selectDept;
	/** 选中的科室ID */
	String selectDeptId;
	/** 父 */
	String parentDept;
	/** 子 */
	String childDept;
	/** 科室列表 */
	List<DeptBean> parentDeptList = new ArrayList<DeptBean>();
	/* 子集部门 */
	ChildDeptAdapter childDeptAdapter;
	/** 职称 */
	@BindView(canClick = true, id = R.id.tv_register_jobname)
	private TextView tv_register_jobname;
	/** 职称选择 */
	String jobselect;
	/** 邮箱 */
	@BindView(id = R.id.et_register_email)
	private EditText et_register_email;
	/** 身份证 */
	@BindView(canClick = true, id = R.id.tv_register_doctorsfz)
	private TextView tv_register_doctorsfz;
	/** 下一步 提交 */
	@BindView(canClick = true, id = R.id.btn_submit_message)
	private Button btn_submit_message;
	/** 点击勾选 */
	@BindView(canClick = true, id = R.id.cb_xieyi)
	CheckBox cb_xieyi;
	/** 勾选标记 */
	boolean isCheckxy = false;
	/** 勾选左侧的协议文本 */
	@BindView(canClick = true, id = R.id.tv_xieyi_clause)
	private TextView tv_xieyi_clause;
	@BindView(canClick = true, id = R.id.iv_test)
	private ImageView iv_test;
	/** 获取图片列表 */
	ArrayList<QiNiuTo> imagelist = new ArrayList<QiNiuTo>();

	/**
	 * Requests the department list only when the network is available, otherwise just shows a
	 * toast; tapping the department field calls this again while parentDeptList is empty.
	 */
	@Override
	public void fillData() {

		if (NetUtil.checkNet(context)) {
			showDialog();
			getDeptcommand.request("", 2, true).execute();
		} else {
			Util.showToast(context,
					getResources().getString(R.string.noNetWork));
		}
	}

	@Override
	public void findView() {
		// 添加 +号
		QiNiuTo to = new QiNiuTo();
		// Index 0 keeps this "-1" entry ahead of uploaded images, and it counts toward
		// imagelist.size(), which the submit check relies on.
		to.setImgUrl("-1");
		imagelist.add(0, to);
		imageAdapter = new ImageListAdapter(this, imagelist);
		lv_image.setAdapter(imageAdapter);
		imageAdapter.notifyDataSetChanged();

		// Consent is tracked in isCheckxy, which starts false; the submit branch checks that flag,
		// not the checkbox directly.
		cb_xieyi.setOnCheckedChangeListener(new AgreementCheckListener2(this));
	}

	/** 请求科室列表 */
	private RequestCallback<ArrayList<DeptBean>> getDeptcommand = new DeptListCallback(
			this);

	/** 展示科室 选项对话框 */
	private void showdeptDialog(List<DeptBean> GroupList) {
		deptDialog = new Dialog(context, R.style.dialog);
		View dialogView = LayoutInflater.from(context).inflate(
				R.layout.dialog_dept_view, null);
		lv_parent_dept = (ListView) dialogView
				.findViewById(R.id.lv_parent_dept);
		lv_child_dept = (ListView) dialogView.findViewById(R.id.lv_child_dept);
		ImageView iv_close = (ImageView) dialogView
				.findViewById(R.id.iv_close_dept);
		// 父部门
		final ParentDeptAdapter parentAdapter = new ParentDeptAdapter(this,
				GroupList);
		lv_parent_dept.setAdapter(parentAdapter);
		parentAdapter.notifyDataSetChanged();
		// GroupList must be non-empty, because its first element supplies both the default parent
		// name and the initial child list.
		parentDept = GroupList.get(0).getDepartmentName();
		// 设置默认值
		parentAdapter.setSelectedPosition(0);
		// Invalidating makes the parent list redraw with row 0 shown as selected.
		parentAdapter.notifyDataSetInvalidated();
		// 子部门
		childDeptAdapter = new ChildDeptAdapter(this, GroupList.get(0)
				.getDeptChilds());
		lv_child_dept.setAdapter(childDeptAdapter);
		childDeptAdapter.notifyDataSetChanged();

		// item点击监听
		lv_parent_dept
				.setOnItemClickListener(new ParentDeptItemClickListener(this,
						parentAdapter));
		// Button Click
		iv_close.setOnClickListener(new DeptDialogCloseListener(this));
		deptDialog.setContentView(dialogView);
		deptDialog.setCancelable(true);
		deptDialog.setCanceledOnTouchOutside(true);
		deptDialog.show();

		Display display = getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams lp = deptDialog.getWindow().getAttributes();
		// Width is the display width less 40 pixels, applied after show(); on a 1080-pixel-wide
		// display the dialog is 1040 pixels wide.
		lp.width = display.getWidth() - 40;
		deptDialog.getWindow().setAttributes(lp);
	}

	/** 展示职称选择框 */
	private void showjobDialog(final TextView tvSex) {
		final String[] strings = new String[] { "主任医师", "副主任医师", "主治医师",
				"住院医师" };
		// jobselect is preset to the first title before the dialog opens, so it holds a value even
		// if no row is tapped.
		jobselect = strings[0];
		new ChooseDialog(context, "选择职称", 5, strings,
				new JobChooseConfirmListener(this), new JobChooseCancelListener(
						this), new JobChooseViewListener(this, tvSex),
				new JobChooseItemListener(this, strings, tvSex)).show();
	}

	/** 医生注册监听 */
	private RequestCallback<LoginBean> doctorcommand = new DoctorRegisterCallback(
			this);

	/**
	 * Shows the progress ring and uploads the file to the "askdrzj" bucket using the token field
	 * as it stands at call time; UploadImageCallback gets the compressed bitmap and the dp10
	 * dimension in pixels.
	 */
	private void uploadImage(String photoPath, Bitmap bitmap) {
		progress_upload.setVisibility(View.VISIBLE);
		QiniuUploadUtil util = new QiniuUploadUtil();
		util.setBucketName("askdrzj");
		float imgHeight = getResources().getDimension(R.dimen.dp10);
		util.upload(token, photoPath, new UploadImageCallback(this, bitmap, imgHeight));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 3 carries a chosen photo path, which is compressed and uploaded; code 11 is the
		// hospital chooser started from the unit field. For RESULT_OK, data must be non-null,
		// since it is read without a check.
		if (resultCode == RESULT_OK && requestCode == 3) {
			String photoPath = data.getStringExtra("photoPath");
			Bitmap bitmap = BitmapUtils.getCompaessBitmap(photoPath);
			uploadImage(photoPath, bitmap);
		}
		if (resultCode == RESULT_OK && requestCode == 11) {
			Bundle extras = data.getExtras();
			if (extras != null) {
				String hosptialName = extras.getString("hosptialName");
				tv_register_doctorunit.setText(hosptialName);
			}
		}

	}

	/**
	 * 展示注册成功对话框
	 */
	final void applyDialog() {
		Dialog applyDialog = new Dialog(this, R.style.dialog);
		View dialogView = getLayoutInflater().inflate(
				R.layout.dialog_docotorapply_success_view, null);
		Button btn_doctorapplysure = (Button) dialogView
				.findViewById(R.id.btn_doctorapplysure);
		TextView tv_doctorapplytitle = (TextView) dialogView
				.findViewById(R.id.tv_doctorapplytitle);
		TextView tv_doctorapplycontent = (TextView) dialogView
				.findViewById(R.id.tv_doctorapplycontent);
		// 设置代入信息
		tv_doctorapplytitle.setText("申请注册成功");
		tv_doctorapplycontent.setText("将于1个工作日内与您联系");
		btn_doctorapplysure.setOnClickListener(new ApplySuccessClickListener(
				this, applyDialog));
		applyDialog.setContentView(dialogView);
		// With back and outside touches disabled, only the confirm button's
		// ApplySuccessClickListener, which receives this dialog, can close it.
		applyDialog.setCancelable(false);
		applyDialog.setCanceledOnTouchOutside(false);
		applyDialog.show();

		Display display = getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams lp = applyDialog.getWindow()
				.getAttributes();
		lp.width = display.getWidth() - 40;
		applyDialog.getWindow().setAttributes(lp);
	}

	/**
	 * 展示协议dialog
	 */
	private void xieyi() {
		Dialog Dialog = new Dialog(this, R.style.dialogStyleHint);
		View dialogView = getLayoutInflater().inflate(R.layout.dialog_xieyi,
				null);
		WebView webView = (WebView) dialogView.findViewById(R.id.web_service);
		TextView tvXieyi = (TextView) dialogView.findViewById(R.id.tv_xieyi);
		Button btReadxieyi = (Button) dialogView
				.findViewById(R.id.btn_readxieyi);
		// 设置标题
		tvXieyi.setText("易问医专家使用协议");
		// 设置代入信息
		webView.getSettings().setJavaScriptEnabled(true);
		// Utils.clearCacheFolder gets the cache directory and the current time, and LOAD_NO_CACHE
		// makes the WebView skip its cache, so the agreement page is loaded from the network each
		// time.
		Utils.clearCacheFolder(context.getCacheDir(),
				System.currentTimeMillis());
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.loadUrl(AppConstants.BASE_URL
				+ "/resource/doctor_use_agreement.html");
		btReadxieyi.setOnClickListener(new AgreementReadClickListener(this,
				Dialog));
		Dialog.setContentView(dialogView);
		// Back and outside touches are ignored, so only btn_readxieyi's
		// AgreementReadClickListener, which holds this dialog, closes it.
		Dialog.setCancelable(false);
		Dialog.setCanceledOnTouchOutside(false);
		Dialog.show();

		Display display = getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams lp = Dialog.getWindow().getAttributes();
		lp.width = display.getWidth() - 40;
		Dialog.getWindow().setAttributes(lp);
	}

	@Override
	protected void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_xieyi_clause:
			xieyi();
			break;
		case R.id.btn_submit_message:
			// Checks run in field order and stop at the first failure with a toast: name of at
			// least 2 characters (so "李" fails and "李明" passes), location, unit, department,
			// title, email format, ID number, licence images, agreement, then network.
			if (Utils.isEmpty(et_register_doctorname.getText().toString())) {
				Utils.toast("姓名不能为空");
			} else if (!Utils.isEmpty(et_register_doctorname.getText()
					.toString())
					&& !(et_register_doctorname.getText().toString().length() >= 2)) {
				Utils.toast("姓名长度不能少于2个字符");
			} else {
				if (Utils.isEmpty(tv_register_doctoraddress.getText()
						.toString())) {
					Utils.toast("所在地不能为空");
				} else if (Utils.isEmpty(tv_register_doctorunit.getText()
						.toString())) {
					Utils.toast("单位不能为空");
				} else if (Utils.isEmpty(tv_register_doctordept.getText()
						.toString()) && Utils.isEmpty(selectDeptId)) {
					Utils.toast("科室不能为空");
				} else if (Utils.isEmpty(tv_register_jobname.getText()
						.toString())) {
					Utils.toast("职称不能为空");
				} else if (Utils.isEmpty(et_register_email.getText().toString())) {
					Utils.toast("邮箱不能为空");
				} else if (!Utils.isEmpty(et_register_email.getText()
						.toString())
						&& !Utils.isEmail(et_register_email.getText()
								.toString())) {
					Utils.toast("请输入正确的邮箱");
				} else {
					// The value is trimmed, so an ID field holding only spaces counts as empty.
					final String sfzStr = tv_register_doctorsfz.getText()
							.toString().trim();// 身份证
					// 判断身份证
					if (Utils.isEmpty(tv_register_doctorsfz.getText()
							.toString().trim())) {
						Utils.toast("身份证号不能为空");
					} else {
						try {
							// IDCardValidate returns a message; anything other than "身份证合法" is
							// shown as the toast, and break leaves the switch without submitting.
							if (!Utils.isEmpty(sfzStr)
									&& !IdCardCheck.IDCardValidate(sfzStr)
											.equals("身份证合法")) {
								Toast.makeText(this,
										IdCardCheck.IDCardValidate(sfzStr),
										Toast.LENGTH_SHORT).show();
								break;
							}
						} catch (NumberFormatException e) {
							e.printStackTrace();
						} catch (ParseException e) {
							e.printStackTrace();
						}
						// A size of 2 means the placeholder plus at least one uploaded licence
						// image.
						if (imagelist.size() >= 2) {
							if (isCheckxy) {
								if (NetUtil.checkNet(context)) {
									showDialog("正在提交...");
									DoctorRegisterTo doctorTo = new DoctorRegisterTo();
									// 图片上传
									for (int i = 0; i < imagelist.size(); i++) {
										doctorCard = doctorCard
												+ ","
												+ imagelist.get(i)
														.getImageQiniuKey();
										LogUtil.i("size="
												+ imagelist.size());
									}

									if (!Utils.isEmpty(doctorCard)) {
										if (doctorCard
												.contains("null,")) {
											doctorCard = doctorCard
													.replace("null,",
															"");
										}
										LogUtil.i("上传地址："
												+ doctorCard);
									}
									doctorTo.setAddress(tv_register_doctoraddress.getText().toString());
									doctorTo.setCardNo(sfzStr);
									doctorTo.setDisplayName(et_register_doctorname.getText().toString());
									doctorTo.setDoctorCard(doctorCard);
									// The department sent is selectDept, not the text shown in the
									// department field.
									doctorTo.setDoctorDept(selectDept);
									doctorTo.setDoctorTitle(tv_register_jobname.getText().toString());
									doctorTo.setDoctorDeptId(selectDeptId);
									doctorTo.setDoctorUnit(tv_register_doctorunit.getText().toString());
									doctorTo.setEmail(et_register_email.getText().toString());
									doctorTo.setUserName(userName);
									// The password is passed through Utils.createSign before
									// sending, as the patient screen also does.
									doctorTo.setUserPwd(Utils.createSign(passWord));
									// The reply is handled by DoctorRegisterCallback, which was
									// created with this activity.
									doctorcommand.request(doctorTo, 1, true).execute();
								} else {
									Util.showToast(context,
											getResources()
													.getString(
															R.string.noNetWork));
								}
							} else {
								Utils.toast("请勾选专家使用协议");
							}

						} else {
							Utils.toast("请上传行医执照图片");
						}
					}
				}
			}

			break;
		// 展示所在地选择
		case R.id.tv_register_doctoraddress:
			// Each picker level reports through its own listener holding this activity; the
			// province, city and area stored this way are passed to the hospital chooser.
			new CityPickerDialog(context, new ProvinceSelectListener(this),
					new CitySelectListener(this), new AreaSelectListener(this),
					new CityPickCancelListener(this)).show();
			break;
		// 所在医院展示
		case R.id.tv_register_doctorunit:
			// The hospital list is scoped by province, city and area, which stay null until a
			// location has been picked.
			Intent intent = new Intent(context, ChooseHosptialActivity.class);
			intent.putExtra("province", province);
			intent.putExtra("city", city);
			intent.putExtra("area", area);
			startActivityForResult(intent, 11);
			break;
		// 科室
		case R.id.tv_register_doctordept:
			// A loaded list is reused; an empty one triggers a fresh request instead of opening
			// the dialog.
			if (parentDeptList.size() > 0) {
				showdeptDialog(parentDeptList);
			} else {
				fillData();
			}
			break;
		// 展示职称选择
		case R.id.tv_register_jobname:
			showjobDialog(tv_register_jobname);
			break;
		case R.id.tv_register_doctorsfz:
			// The ID field is a TextView, so input is opened through Utils.inputKeyBoard instead
			// of by focus.
			Utils.inputKeyBoard(context, tv_register_doctorsfz);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitle("申请注册");
		// The starting Intent must carry extras with "loginName" and "passWord"; with no extras,
		// getString is called on null and throws.
		Bundle bundle = getIntent().getExtras();
		userName = bundle.getString("loginName");
		passWord = bundle.getString("passWord");
		findView();
		fillData();
	}

	@Override
	protected void onDestroy() {
		// 释放图片内存
		for (int i = 0; i < PhotoActivity.bitmapList.size(); i++) {
			PhotoActivity.bitmapList.get(i).recycle();
		}
		PhotoActivity.bitmapList.clear();
		imagelist.clear();
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		// The page is reported as "SplashScreen", ended here before MobclickAgent.onPause and
		// started in onResume after MobclickAgent.onResume is paired with it.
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
