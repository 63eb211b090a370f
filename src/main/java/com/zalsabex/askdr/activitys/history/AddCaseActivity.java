/*
 * Creates or edits one course-of-illness record: a visit date, an illness description, a
 * prognosis, any number of medication rows, and any number of examination rows, each examination
 * carrying uploaded images. Each row view carries a fresh bean as its tag, and the row's watchers
 * and image handlers receive that bean. On submit, getMedicineList and getCheckList collect the
 * tags in container order into a CaseTo. When the intent carries "update", findView rebuilds the
 * rows from a serialized CaseBean and copies existing tids into the row beans. Picked photos come
 * back through onActivityResult and are uploaded with QiniuUploadUtil, with progress shown in an
 * UpLoadDialog.
 */
package com.zalsabex.askdr.activitys.history;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.base.BaseActivity;
import com.zalsabex.askdr.base.BaseInterfaceActivity;
import com.zalsabex.askdr.base.dialog.UpLoadDialog;
import com.zalsabex.askdr.bean.history.CaseTo.CaseTo;
import com.zalsabex.askdr.bean.history.CaseVo.CaseBean;
import com.zalsabex.askdr.bean.history.CaseVo.InspectionImageListBean;
import com.zalsabex.askdr.bean.history.CaseVo.InspectionListBean;
import com.zalsabex.askdr.bean.history.CaseVo.MedicateRecordListBean;
import com.zalsabex.askdr.bean.history.IllnessListBean;
import com.zalsabex.askdr.constant.AppConstants;
import com.zalsabex.askdr.utils.NetUtil;
import com.zalsabex.askdr.utils.QiniuUploadUtil;
import com.zalsabex.askdr.utils.SharedPrefUtil;
import com.zalsabex.askdr.utils.Utils;
import com.zalsabex.askdr.widget.dialog.DateChangeListener;
import com.zalsabex.askdr.widget.dialog.DatePickerDialog;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import base.ActivityLayout;
import base.RequestCallback;
import util.Util;
import com.zalsabex.askdr.common.widget.ImageLoader;
import com.zalsabex.base.annotations.BindView;

import com.zalsabex.askdr.common.widget.CornerImageView;

/**
 * 添加新病程
 */
@ActivityLayout(R.layout.view_addhistorycheck)
public class AddCaseActivity extends BaseActivity implements
		BaseInterfaceActivity {
	@BindView(id = R.id.et_addhistoryillness, canClick = true)
	private EditText illnessEdit;// 病情描述
	@BindView(id = R.id.tv_addhistoryseeadoctortime, canClick = true)
	TextView seeDoctorTimeView;// 就诊日期
	@BindView(id = R.id.rl_addhistoryusedrug, canClick = true)
	LinearLayout useDrugContainer;// 用药容器
	LinearLayout useDrugContainerUnused;
	@BindView(id = R.id.btn_addhistoryusedrug, canClick = true)
	private ImageButton addUseDrugButton;// 添加按钮
	@BindView(id = R.id.rl_addcheck, canClick = true)
	LinearLayout checkContainer;// 检查表单
	@BindView(id = R.id.btn_addcheck, canClick = true)
	private ImageButton addCheckButton;// 添加检查项目
	@BindView(id = R.id.et_addrecoverysport, canClick = true)
	private EditText recoverySportEdit;// 预后情况
	@BindView(id = R.id.btn_addhistorysure, canClick = true)
	private Button sureButton;// 提交
	Context context;

	private int chooseType;
	Bitmap bitmap;
	String imageUnused;
	private EditText currentMedicineEdit;
	/**
	 * Points at the edits of the most recently created check row. findView fills them right after
	 * each createCheckItemView call, so they match a row only until the next row is created.
	 */
	private EditText currentCheckNameEdit;
	private EditText currentCheckRemarkEdit;
	/**
	 * Holds the "update" extra; findView enters edit mode only for the exact value "update".
	 */
	private String updateFlag;// 修改标志
	private CaseBean caseBean;
	private String medicalRecordTid;// medicalRecordTid病历的id
	private IllnessListBean illnessListBean;
	InspectionListBean inspectionBeanUnused;
	/**
	 * Read from the extras only in user mode (userType 1); in doctor mode the tid comes from
	 * illnessListBean instead.
	 */
	private String fallIllMedicalTid;// 当用户在添加或修改病程时的fallIllMedicalTid

	@Override
	public void findView() {
		initTitle("添加新病程");
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			updateFlag = bundle.getString("update");// 修改标志
			if (userType == 1) {
				fallIllMedicalTid = bundle.getString("fallIllMedicalTid");//当用户在添加或修改病程时的fallIllMedicalTid
			}
			if (updateFlag != null && updateFlag.equals("update")) {// 修改数据
				initTitle("修改病程");
				caseBean = (CaseBean) getIntent().getSerializableExtra(
						"casebean");
				// In edit mode this id is later sent as the CaseTo tid.
				medicalRecordTid = caseBean.getMedicalRecordTid();//medicalRecordTid病历的id
				illnessEdit.setText(caseBean.getPathography());
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
						"yyyy-MM-dd");
				// getSeeADoctorTime is treated as epoch milliseconds and shown as yyyy-MM-dd, the
				// same text form that onClick later extends with a time.
				String pushLeaveDate = simpleDateFormat.format(new Date(caseBean
						.getSeeADoctorTime()));
				seeDoctorTimeView.setText(pushLeaveDate);
				recoverySportEdit.setText(caseBean.getRecoverySport());
				List<MedicateRecordListBean> usedMedicinelist = caseBean
						.getMedicateRecordList();
				// 修改用药情况
				for (int i = 0; i < usedMedicinelist.size(); i++) {
					// createMedicineItemView appends the row to useDrugContainer and tags it with
					// a fresh bean. Copying the stored tid into that bean makes the submitted row
					// refer to the existing medication record.
					View conterView = createMedicineItemView();
					EditText medicineNameEdit = (EditText) conterView
							.findViewById(R.id.et_chilehistorymedicine);
					medicineNameEdit.setText(caseBean.getMedicateRecordList()
							.get(i).getInfo());
					((MedicateRecordListBean)conterView.getTag()).setMedicateRecordTid(usedMedicinelist.get(i).getMedicateRecordTid());
				}
				// 修改检查项目
				List<InspectionListBean> inspectionList = caseBean
						.getInspectionList();
				for (int i = 0; i < inspectionList.size(); i++) {
					// Relies on createCheckItemView having just reassigned currentCheckNameEdit
					// and currentCheckRemarkEdit to this row's fields.
					View checkListContainer = createCheckItemView();
					LinearLayout imageView = (LinearLayout) checkListContainer
							.findViewById(R.id.iv_imgs);

					currentCheckNameEdit.setText(caseBean.getInspectionList()
							.get(i).getInspectionName());
					currentCheckRemarkEdit.setText(caseBean.getInspectionList()
							.get(i).getRemark());
					InspectionListBean inspectionBean = (InspectionListBean) (checkListContainer
							.getTag());
					inspectionBean.setInspectionTid(caseBean.getInspectionList()
							.get(i).getInspectionTid());

					for (int j = 0; j < (caseBean.getInspectionList().get(i)
							.getInspectionImageList().size()); j++) {
						InspectionImageListBean listBean = caseBean
								.getInspectionList().get(i)
								.getInspectionImageList().get(j);
						String bucket = listBean.getImageQiniuBucket();
						String key = listBean.getImageQiniuKey();
						// The image URL is the bucket's base URL from AppConstants, then the key,
						// then IMAGE_SUFFIX.
						String url = AppConstants.getBucketUrl(bucket) + key
								+ AppConstants.IMAGE_SUFFIX;
						// Existing images are added to the row bean's image list, so they are part
						// of the submitted check item.
						inspectionBean.getInspectionImageList().add(listBean);

						CornerImageView iv = new CornerImageView(context);
						iv.openCloseBtn(new ImageCloseClick(this, inspectionBean,
										listBean));

						// Each thumbnail is a 60dp square with an 8dp left margin, converted to
						// pixels for the screen density; at density 2.0 that is 120px with a 16px
						// margin.
						int px = (int) TypedValue.applyDimension(
								TypedValue.COMPLEX_UNIT_DIP, 60, getResources()
										.getDisplayMetrics());
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(px,
								px);
						int leftMagin = (int) TypedValue.applyDimension(
								TypedValue.COMPLEX_UNIT_DIP, 8, getResources()
										.getDisplayMetrics());

						params.leftMargin = leftMagin;
						iv.setLayoutParams(params);
						imageView.addView(iv);
						new ImageLoader(iv, 512,
								ImageLoader.CURRENT_ROOT_DIR,
								R.drawable.ic_defult_bg, true).setCorner(false)
								.execute(url);
					}
				}
			}
		} 
	}

	/**
	 * Reads the bean tag of every child of checkContainer in display order. Every child must have
	 * been built by createCheckItemView, or the cast fails.
	 */
	public List<InspectionListBean> getCheckList() {
		List<InspectionListBean> list = new ArrayList<InspectionListBean>();
		LinearLayout checkContents = checkContainer;
		final int childCount = checkContents.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = checkContents.getChildAt(i);
			InspectionListBean tag = (InspectionListBean) child.getTag();
			list.add(tag);
		}
		return list;
	}

	/**
	 * Collects medication rows the same way. Empty medicine rows are submitted as they are, since
	 * onClick validates only check-item names.
	 */
	public List<MedicateRecordListBean> getMedicineList() {
		List<MedicateRecordListBean> list = new ArrayList<MedicateRecordListBean>();
		LinearLayout medicineContents = useDrugContainer;
		final int childCount = medicineContents.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = medicineContents.getChildAt(i);
			MedicateRecordListBean tag = (MedicateRecordListBean) child.getTag();
			list.add(tag);
		}
		return list;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker, or a result without data, is ignored.
		if (resultCode == Activity.RESULT_OK && data != null) {
			chooseType = data.getIntExtra("chooseType", 0);
			switch (chooseType) {
			// chooseType 1 and 2 follow the same single-photo path: the count is set to 1 and the
			// photo is uploaded at once if the network is available. Without network, only a toast
			// is shown.
			case 1:
				pictureCount = 1;
				photoPath = data.getStringExtra("photoPath");
				if (NetUtil.checkNet(context)) {
					uploadImage(photoPath);
				} else {
					Util.showToast(context,
							getResources().getString(R.string.noNetWork));
				}
				break;
			case 2:
				pictureCount = 1;
				photoPath = data.getStringExtra("photoPath");
				if (NetUtil.checkNet(context)) {
					uploadImage(photoPath);
				} else {
					Util.showToast(context,
							getResources().getString(R.string.noNetWork));
				}
				break;
			// Type 3 appends a batch of paths and lets the handler drive the uploads. pictureCount
			// becomes the total queued; for example, 2 already held plus 3 new gives 5.
			case 3:
				ArrayList<String> list = (ArrayList) data
						.getSerializableExtra("pictureListPath");
				picturePaths.addAll(list);
				pictureCount = picturePaths.size();
				handler.sendEmptyMessage(0);
				break;
			}
		}
	}

	@Override
	protected void onClick(View v) {
		super.onClick(v);
		if (v == seeDoctorTimeView) {
			showDatePicker();
		}
		if (v == addUseDrugButton) {// 添加药物
			createMedicineItemView();
		}
		if (v == addCheckButton) {// 添加检查项目
			createCheckItemView();
			// Resets the progress numbering for the next upload round, since uploadImage shows
			// uploadedCount + 1 over pictureCount.
			uploadedCount = 0;
		}
		if (v == sureButton) {// 提交
			String illnessInfo = illnessEdit.getText().toString();// 病情描述

			// Validation runs in this order and stops at the first failure: visit date, illness
			// description, then every check item's name. Nothing is sent until all of them pass.
			if (Utils.isEmpty(seeDoctorTimeView.getText().toString())) {
				showToast(context, "就诊日期不能为空");
				return;
			}
			if (Utils.isEmpty(illnessInfo)) {
				showToast(context, "病情描述不能为空");
				return;
			}
			String recoverySport = recoverySportEdit.getText().toString();// 预后情况
			CaseTo caseTo = new CaseTo();
			if(updateFlag != null && updateFlag.equals(updateFlag)){//修改
				caseTo.setTid(medicalRecordTid);
			}else{//添加
				caseTo.setMedicalRecordTid(medicalRecordTid);
			}
			caseTo.setPathography(illnessInfo);// 病情描述
			// The picker text is yyyy-MM-dd, so appending " 00:00:00" sends midnight of that day.
			caseTo.setSeeADoctorTime(seeDoctorTimeView.getText().toString()
					+ " 00:00:00");// 就诊时间

			String memberUsersId = "";
			// User mode takes the patient id from stored preferences. Doctor mode uses uid as the
			// patient and takes the illness tid from the IllnessListBean passed in the intent.
			if (userType == 1) {// 如果是用户模式
				caseTo.setFallIllMedicalTid(fallIllMedicalTid);
				memberUsersId = SharedPrefUtil.getPatientId(context);
			} else {// 如果是医生模式
				caseTo.setFallIllMedicalTid(illnessListBean
						.getFallIllMedicalTid());
				memberUsersId = uid;
			}

			caseTo.setMemberUsersId(memberUsersId);// 患者id
			caseTo.setRecoverySport(recoverySport);// 预后情况
			List<MedicateRecordListBean> medicineList = getMedicineList();
			int size = medicineList.size();
			caseTo.setMedicateRecordList(medicineList);
			List<InspectionListBean> checkList = getCheckList();
			// Any check item with an empty name aborts the whole submission with a toast.
			for (int i = 0; i < checkList.size(); i++) {
				if (!Utils.isEmpty(checkList.get(i).getInspectionName())) {
				} else {
					showToast(context, "检查项目不能为空");
					return;
				}
			}

			caseTo.setInspectionList(checkList);

			Map<String, Object> params = new HashMap<String, Object>();
			try {
				params.put("token", token);
			} catch (Exception e) {
			}
			// The progress dialog appears only when a request is actually sent; offline, a toast
			// is shown instead.
			if (NetUtil.checkNet(context)) {
				showDialog();
				
				if (updateFlag != null && updateFlag.equals(updateFlag)) {// 修改病程
					saveWithUpdateCallback.request(caseTo,
							2, params, true).sendWithParams();
				} else {// 添加病程
					saveCallback.request(caseTo,
							2, params, true).sendWithParams();
				}
			} else {
				Util.showToast(context,
						getResources().getString(R.string.noNetWork));
			}
		}
	}

	DatePickerDialog datePicker;
	/**
	 * 当修改病程时可用
	 */
	private RequestCallback<String> saveWithUpdateCallback = new UpdateCaseCallback(
			this);
	/**
	 * 增加病程时可用
	 */
	private RequestCallback<String> saveCallback = new AddCaseCallback(this);

	/**
	 * The dialog is built once and reused, but its cancel and sure handlers are replaced on every
	 * call.
	 */
	private void showDatePicker() {
		if (datePicker == null) {
			datePicker = new DatePickerDialog(context, pickerListener);
		}
		datePicker.setOnCancelClick(new CaseDateCancelClick(this));
		datePicker.setOnSureClick(new CaseDateSureClick(this));
		datePicker.show();
	}

	DateChangeListener pickerListener = new CaseDateChangeListener(this);

	ArrayList<String> picturePaths = new ArrayList<String>();

	/**
	 * Total pictures in the current upload round, used as the denominator of the progress text.
	 */
	int pictureCount = 0;

	private String photoPath = null;
	/**
	 * Pictures finished so far in the round; with 0 finished of 3, the first upload shows "1/3".
	 */
	int uploadedCount = 0;

	Handler handler = new CaseUploadHandler(this);

	/**
	 * Each call uploads one file to the "askdrhistory" bucket with the session token and opens its
	 * own progress dialog at 0. The callback receives a new thumbnail view, the path and that
	 * dialog.
	 */
	final void uploadImage(String photoPath) {
		QiniuUploadUtil qlu = new QiniuUploadUtil();
		qlu.setBucketName("askdrhistory");
		final UpLoadDialog upLoadDialog = new UpLoadDialog(context);
		upLoadDialog.show();
		upLoadDialog.loadProgress(0);
		upLoadDialog.setLoadIndex((uploadedCount + 1) + "/" + pictureCount);
		CornerImageView iv = new CornerImageView(this);
		qlu.upload(token, photoPath, new CaseImageUploadCallback(AddCaseActivity.this, iv, photoPath, upLoadDialog));

	}

	/**
	 * Builds one check row, appends it to checkContainer, and tags it with a new bean. That same
	 * bean is handed to the row's name and remark watchers and its image button. The method also
	 * repoints currentCheckNameEdit and currentCheckRemarkEdit at this row.
	 */
	private View createCheckItemView() {
		InspectionListBean bean = new InspectionListBean();
		View itemView = LayoutInflater.from(context).inflate(
				R.layout.chile_addcheck, null);
		checkContainer.addView(itemView);
		itemView.setTag(bean);
		LinearLayout iv_imgs = (LinearLayout) itemView
				.findViewById(R.id.iv_imgs);
		// 检查
		EditText checkNameEdit = (EditText) itemView
				.findViewById(R.id.et_addcheck);
		// 说明
		EditText checkRemarkEdit = (EditText) itemView
				.findViewById(R.id.et_addshuoming);
		//删除
		ImageView close = (ImageView)itemView.findViewById(R.id.iv_case_colse);
		// 添加
		ImageView addImageBtn = (ImageView) itemView
				.findViewById(R.id.add_image_btn);

		currentCheckNameEdit = checkNameEdit;
		currentCheckRemarkEdit = checkRemarkEdit;
		checkNameEdit.addTextChangedListener(new CheckNameTextWatcher(this, bean));
		checkRemarkEdit.addTextChangedListener(new CheckRemarkTextWatcher(this, bean));
		addImageBtn.setOnClickListener(new AddCheckImageClick(this, iv_imgs,
				bean));
		close.setOnClickListener(new CheckCloseClick(this, itemView));
		return itemView;
	}

	/**
	 * Builds one medication row the same way: it is appended to useDrugContainer and tagged with a
	 * new bean, which is also handed to its text watcher. The close icon's handler receives the
	 * row view itself.
	 */
	private View createMedicineItemView() {
		MedicateRecordListBean bean = new MedicateRecordListBean();
		View medicineItemView = LayoutInflater.from(context).inflate(
				R.layout.chile_addhistory, null);
		useDrugContainer.addView(medicineItemView);

		medicineItemView.setTag(bean);
		ImageView closeMedicineContent = (ImageView) medicineItemView
				.findViewById(R.id.iv_chileistoryclose);
		EditText medicineNameEdit = (EditText) medicineItemView
				.findViewById(R.id.et_chilehistorymedicine);
		this.currentMedicineEdit = medicineNameEdit;
		medicineNameEdit.addTextChangedListener(new MedicineTextWatcher(this, bean));
		closeMedicineContent.setOnClickListener(new MedicineCloseClick(this,
				medicineItemView));
		return medicineItemView;
	}

	@Override
	public void fillData() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// context must be set before findView, because edit mode creates row views through
		// LayoutInflater.from(context).
		context = this;
		illnessListBean = ((IllnessListBean) getIntent().getSerializableExtra(
				"IllnessListBean"));
		findView();
		fillData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The bitmap is recycled at most once; the field is cleared right after, so a later check
		// finds null.
		if (bitmap != null) {
			if (!bitmap.isRecycled()) {
				bitmap.recycle();
				bitmap = null;
				System.gc();
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// Back finishes at once, and the -1 message lets the upload handler react while the
		// activity is closing. Other keys go to super.onKeyDown.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN
					&& event.getRepeatCount() == 0) {
				finish();
				handler.sendEmptyMessage(-1);
				return true;
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
		// Reached only for a Back event that is not the first key-down, such as a key-up or a
		// repeat. Returning true keeps it from super as well.
		return flag;

	}

	@Override
	public void onPause() {
		super.onPause();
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
