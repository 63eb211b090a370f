/*
 * Collects one medical-record entry (visit date, illness description, medication lines, inspection
 * items with uploaded images and recovery notes) and submits it to a remote API. onCreate reads
 * the intent. findView wires the views and, in update mode, rebuilds the medication and inspection
 * rows from a serialized CaseBean. Each inflated row carries its bean as the view tag, and text
 * watchers keep that bean in step with the row's fields, so collectMedicates and
 * collectInspections only walk the containers' children. Picked images go through
 * onActivityResult, uploadImage and the handler, which attaches them one at a time to the
 * inspection row whose add-image button was tapped last.
 */
package com.zalsabex.askdr.common.activity.contacts.history.dr;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.history.CaseBean;
import com.zalsabex.askdr.common.bean.history.IllnessListBean;
import com.zalsabex.askdr.common.bean.history.InspectionImageListBean;
import com.zalsabex.askdr.common.bean.history.InspectionListBean;
import com.zalsabex.askdr.common.bean.history.MedicateRecordListBean;
import com.zalsabex.askdr.common.bean.user.RespUploadBean;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.util.ImageOptionsUtils;
import com.zalsabex.askdr.common.util.ImageUrlResolver;
import com.zalsabex.askdr.common.widget.Callback;
import com.zalsabex.askdr.common.widget.CornerImageView;
import com.zalsabex.askdr.common.widget.SelectableRoundedImageView;
import com.zalsabex.askdr.common.widget.datepicker.DatePicker;
import com.zalsabex.askdr.common.widget.datepicker.DatePickerDialog;
import com.zalsabex.base.utils.KeyBoardUtils;
import com.zalsabex.base.utils.L;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class AddCaseActivity extends BaseActivity {

	private ScrollView scrollView;
	private TextView seeDoctorTimeText;
	private EditText illnessEdit;
	private LinearLayout medicateContainer;
	private ImageButton addMedicateBtn;
	private LinearLayout checkContainer;
	private ImageButton addCheckBtn;
	private EditText recoverySportEdit;
	private Button sureBtn;
	/**
	 * Supplied by the caller under "IllnessListBean"; onClick reads its fallIllMedicalTid for
	 * non-doctor users, so it must be present in that case.
	 */
	private IllnessListBean illnessBean;
	private Context activityContext;
	/**
	 * Holds "update" when an existing CaseBean is being edited; it picks the title, the prefilling
	 * in findView, and which request parameter carries medicalRecordTid.
	 */
	private String updateFlag;

	/**
	 * Overwritten by every createMedicateView call, so it refers to the newest medication row
	 * only.
	 */
	private EditText currentMedicateEdit;
	/**
	 * createCheckView points this and currentCheckRemarkEdit at the newest row's fields; findView
	 * relies on that to fill the row it has just created.
	 */
	private EditText currentCheckNameEdit;
	private EditText currentCheckRemarkEdit;

	private CaseBean caseBean;
	/**
	 * Assigned only in update mode, from the CaseBean passed in the intent.
	 */
	private String medicalRecordTid;
	/**
	 * Read from the extras only when isDoctor() is true; used on submit in place of illnessBean's
	 * id.
	 */
	private String fallIllMedicalTid;
	/**
	 * Inspection row whose add-image button was tapped last; the handler appends uploaded images
	 * to its list, so it must be set before any image result arrives.
	 */
	private InspectionListBean currentInspection;

	private DatePickerDialog datePickerDialog;

	/**
	 * Written by dateChangeListener in yyyy-MM-dd form; stays null until the picker reports a
	 * change, and confirming with null just closes the dialog.
	 */
	private String selectedDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_addhistorycheck);
		// Must be set before findView, because the row factories inflate with activityContext.
		activityContext = this;
		illnessBean = (IllnessListBean) getIntent().getSerializableExtra("IllnessListBean");
		findView();
		fillData();
	}

	/**
	 * Builds selectedDate from the picker values, zero-padding month and day so the string matches
	 * the yyyy-MM-dd pattern parsed in showDatePicker; for example year Y, month 4, day 7 gives
	 * "Y-04-07". Month is used as given, with no offset, and day_of_week is ignored.
	 */
	DatePicker.OnChangeListener dateChangeListener = new com.zalsabex.askdr.common.widget.datepicker.DatePicker.OnChangeListener() {
		@Override
		public void onChange(int year, int month, int day, int day_of_week) {
			String str_month = month + "";
			String str_day = day + "";
			if (month < 10) {
				str_month = "0" + month;
			}
			if (day < 10) {
				str_day = "0" + day;
			}
			selectedDate = year + "-" + str_month + "-" + str_day;
		}
	};

	@Override
	public void findView() {
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		seeDoctorTimeText = (TextView) findViewById(R.id.tv_addhistoryseeadoctortime);
		illnessEdit = (EditText) findViewById(R.id.et_addhistoryillness);
		medicateContainer = (LinearLayout) findViewById(R.id.rl_addhistoryusedrug);
		addMedicateBtn = (ImageButton) findViewById(R.id.btn_addhistoryusedrug);
		checkContainer = (LinearLayout) findViewById(R.id.rl_addcheck);
		addCheckBtn = (ImageButton) findViewById(R.id.btn_addcheck);
		recoverySportEdit = (EditText) findViewById(R.id.et_addrecoverysport);
		sureBtn = (Button) findViewById(R.id.btn_addhistorysure);
		// All four views route to this activity's onClick, which tells them apart by identity.
		seeDoctorTimeText.setOnClickListener(this);
		addMedicateBtn.setOnClickListener(this);
		addCheckBtn.setOnClickListener(this);
		sureBtn.setOnClickListener(this);
		setTitle("添加新病程", true);
		Bundle bundle = getIntent().getExtras();
		// With no extras at all neither branch runs, so no medication row is created and
		// updateFlag stays null.
		if (bundle != null) {
			updateFlag = bundle.getString("update");
			if(isDoctor()){
				fallIllMedicalTid = bundle.getString("fallIllMedicalTid");
			}
			if (updateFlag != null && updateFlag.equals("update")) {
				setTitle("修改病程", true);
				caseBean = (CaseBean) getIntent().getSerializableExtra("casebean");
				// In update mode the "casebean" extra must be present; it is dereferenced at once.
				medicalRecordTid = caseBean.getMedicalRecordTid();
				illnessEdit.setText(caseBean.getPathography());

				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				// The stored visit time goes through the Date constructor and is reformatted to
				// yyyy-MM-dd, the same form the picker writes and onClick extends with a midnight
				// time.
				Date date = new Date(caseBean.getSeeADoctorTime());
				String strdate = sdf.format(date);
				seeDoctorTimeText.setText(strdate);
				recoverySportEdit.setText(caseBean.getRecoverySport());

				List<MedicateRecordListBean> recordList = caseBean.getMedicateRecordList();
				// 填充用药记录
				if (recordList != null && recordList.size() > 0) {
					for (int i = 0; i < caseBean.getMedicateRecordList().size(); i++) {
						View v = createMedicateView(true);
						EditText et_chilehistorymedicine = (EditText) v.findViewById(R.id.et_chilehistorymedicine);
						// setText fires the row's TextWatcher, which copies the text into the
						// tagged bean; the next lines then add the original record id to that same
						// bean.
						et_chilehistorymedicine.setText(caseBean.getMedicateRecordList().get(i).getInfo());
						MedicateRecordListBean medicBean = (MedicateRecordListBean) v.getTag();
						medicBean.setMedicateRecordTid(caseBean.getMedicateRecordList().get(i).getMedicateRecordTid());
					}
				} else {
					createMedicateView(false);
				}

				// Expects a non-null inspection list in update mode.
				for (int i = 0; i < caseBean.getInspectionList().size(); i++) {
					View v = createCheckView();
					LinearLayout lv_images = (LinearLayout) v.findViewById(R.id.iv_imgs);
					// createCheckView has just pointed these fields at this row, and setText fires
					// its watchers, so the tagged bean gets the name and remark.
					currentCheckNameEdit.setText(caseBean.getInspectionList().get(i).getInspectionName());
					currentCheckRemarkEdit.setText(caseBean.getInspectionList().get(i).getRemark());
					InspectionListBean inspectionListBean = (InspectionListBean) v.getTag();
					inspectionListBean.setInspectionTid(caseBean.getInspectionList().get(i).getInspectionTid());

					for (int j = 0; j < caseBean.getInspectionList().get(i).getInspectionImageList().size(); j++) {
						InspectionImageListBean imagebean = caseBean.getInspectionList().get(i).getInspectionImageList().get(j);
						String bucket = imagebean.getImageQiniuBucket();
						String key = imagebean.getImageQiniuKey();
						// The image reference is built as key@bucket and then turned into a URL
						// with the current token.
						String imageUrl = key + "@" + bucket;
						imageUrl = ImageUrlResolver.resolveImageUrlWithToken(contex, imageUrl, getToken());
						// Existing images are copied into the new row's bean so they are sent
						// again on submit unless the user removes them.
						inspectionListBean.getInspectionImageList().add(imagebean);
						CornerImageView child = new CornerImageView(activityContext);
						child.openCloseBtn(new Callback<CornerImageView>() {
							@Override
							public void back(CornerImageView... dataes) {
								removeImage(dataes);

							}

							// Removes the image from the row's bean and its view from the strip
							// together, keeping the submitted list in step with what is shown.
							public void removeImage(CornerImageView... views) {
								CornerImageView iv = views[0];
								inspectionListBean.getInspectionImageList().remove(imagebean);
								LinearLayout layout = (LinearLayout) iv.getParent();
								layout.removeView(iv);
							}
						});

						// Thumbnails are 60dp square with an 8dp left margin; on a 2.0 density
						// screen that is 120px and 16px.
						int dip60 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dip60, dip60);
						lp.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
						child.setLayoutParams(lp);
						lv_images.addView(child);
						// Hands the resolved URL to the widget's image loader, with the default
						// background drawable as placeholder.
						new com.zalsabex.askdr.common.widget.ImageLoader(child, 512, com.zalsabex.askdr.common.widget.ImageLoader.CURRENT_ROOT_DIR, R.drawable.ic_defult_bg, true).setCorner(false).execute(imageUrl);
					}
				}
			} else {
				// A new record starts with one medication row that cannot be deleted.
				createMedicateView(false);
			}
		}
		scrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touching the scroll area hides the keyboard; returning false lets the touch
				// still scroll the view.
				KeyBoardUtils.closeKeyBox(contex);
				return false;
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Inflates a medication row, appends it to medicateContainer and tags it with a fresh bean;
	 * isShowDel only toggles the close icon, and INVISIBLE keeps its space in the layout.
	 */
	private View createMedicateView(boolean isShowDel) {
		final MedicateRecordListBean recordbean = new MedicateRecordListBean();
		final View convertView = LayoutInflater.from(activityContext).inflate(R.layout.chile_addhistory, null);
		// 加载到主布局
		medicateContainer.addView(convertView);

		convertView.setTag(recordbean);
		ImageView iv_chileistoryclose = (ImageView) convertView.findViewById(R.id.iv_chileistoryclose);
		if (isShowDel) {
			iv_chileistoryclose.setVisibility(View.VISIBLE);
		} else {
			iv_chileistoryclose.setVisibility(View.INVISIBLE);
		}

		EditText et_chilehistorymedicine = (EditText) convertView.findViewById(R.id.et_chilehistorymedicine);
		currentMedicateEdit = et_chilehistorymedicine;
		et_chilehistorymedicine.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				// Mirrors the whole field text into the bean on every change, so the bean always
				// holds the current text.
				recordbean.setInfo(arg0.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});

		iv_chileistoryclose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Removing the view is enough to drop its bean, since collectMedicates reads only
				// the container's current children.
				medicateContainer.removeView(convertView);
			}

		});
		return convertView;
	}

	/**
	 * Inflates an inspection row, appends it to checkContainer and tags it with a fresh bean; two
	 * watchers keep the bean's name and remark equal to the two fields.
	 */
	private View createCheckView() {
		final InspectionListBean inspectionListBean = new InspectionListBean();
		final View convertView = LayoutInflater.from(activityContext).inflate(R.layout.chile_addcheck, null);
		checkContainer.addView(convertView);
		convertView.setTag(inspectionListBean);
		final LinearLayout lv_images = (LinearLayout) convertView.findViewById(R.id.iv_imgs);
		EditText et_addcheck = (EditText) convertView.findViewById(R.id.et_addcheck);
		EditText et_addshuoming = (EditText) convertView.findViewById(R.id.et_addshuoming);
		ImageView iv_case_colse = (ImageView) convertView.findViewById(R.id.iv_case_colse);

		et_addcheck.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				inspectionListBean.setInspectionName(s.toString());
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});
		et_addshuoming.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				inspectionListBean.setRemark(s.toString());
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});

		currentCheckNameEdit = et_addcheck;
		currentCheckRemarkEdit = et_addshuoming;
		ImageView ib = (ImageView) convertView.findViewById(R.id.add_image_btn);
		ib.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Records which image strip and bean the picked images belong to before opening
				// the picker; the results come back through onActivityResult.
				imageContainer = lv_images;
				currentInspection = inspectionListBean;
				ActivityNavigator.openSelectPic(AddCaseActivity.this, false, false);
			}
		});

		iv_case_colse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Dropping the view also drops its bean and images from the next
				// collectInspections call.
				checkContainer.removeView(convertView);
			}
		});
		return convertView;

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == seeDoctorTimeText) {
			showDatePicker();
		}
		if (v == addMedicateBtn) {
			createMedicateView(true);
		}
		if (v == addCheckBtn) {
			createCheckView();
			uploadedCount = 0;
		}
		if (v == sureBtn) {
			String illness = illnessEdit.getText().toString();
			// Validation order is visit date, then illness description, then every inspection
			// name; the first failure passes a message to T.showShort and stops without sending
			// anything.
			if (StringUtils.isEmpty(seeDoctorTimeText.getText().toString())) {
				T.showShort(activityContext, "就诊日期不能为空");
			} else {
				if (!StringUtils.isEmpty(illness)) {
					String recoverySport = recoverySportEdit.getText().toString();
					String tid = "";
					String medicalRecordTidTmp="";
					// In update mode the record id goes out as tid and medicalRecordTid is empty;
					// otherwise tid is empty and medicalRecordTid takes the field, which findView
					// assigns only in update mode.
					if (updateFlag != null && updateFlag.equals("update")) {
						tid = medicalRecordTid;
					}else{
						medicalRecordTidTmp=medicalRecordTid;
					}
					String pathography = illness;
					// The picker stores only a day, so midnight is appended to send a full
					// timestamp.
					String seeADoctorTime = seeDoctorTimeText.getText().toString() + " 00:00:00";
					String fallIllMedicalTidTmp;
					String memberUsersId;
					// Doctors submit for the patient from getPatientID() with the id from the
					// extras; other users submit for themselves with the id taken from
					// illnessBean.
					if(isDoctor()){
						fallIllMedicalTidTmp = fallIllMedicalTid;
						memberUsersId=getPatientID();
					}else{
						fallIllMedicalTidTmp = illnessBean.getFallIllMedicalTid();
						memberUsersId=getTid();
					}

					Gson gson = new Gson();
					List<MedicateRecordListBean> recorlist = collectMedicates();
					String medicateRecordList;
					// collectMedicates already drops rows with empty text, so an all-blank form
					// sends "[]".
					if (recorlist != null && recorlist.size() > 0) {
						medicateRecordList = gson.toJson(recorlist);
					} else {
						medicateRecordList = "[]";
					}
					List<InspectionListBean> list = collectInspections();
					// 校验检查项目名称
					for (int i = 0; i < list.size(); i++) {
						if (StringUtils.isEmpty(list.get(i).getInspectionName())) {
							T.showShort(activityContext, "检查项目不能为空");
							return;
						}
					}
					String inspectionList = gson.toJson(list);
					if (updateFlag != null && updateFlag.equals(updateFlag))// UPDATE
					{
						updateRecord(recoverySport, memberUsersId, tid, medicalRecordTidTmp, pathography, seeADoctorTime, fallIllMedicalTidTmp, medicateRecordList, inspectionList);
						return;
					}
					insertRecord(recoverySport, memberUsersId, tid, medicalRecordTidTmp, pathography, seeADoctorTime, fallIllMedicalTidTmp, medicateRecordList, inspectionList);
				} else {
					T.showShort(activityContext, "病情描述不能为空");
				}
			}
		}
	}

	/**
	 * Sends the form as string parameters, with both lists as JSON text. On success it sets result
	 * code 1 and finishes; on failure it passes the server message to T.showShort and leaves the
	 * form intact for another try.
	 */
	private void insertRecord(String recoverySport, String memberUsersId, String tid, String medicalRecordTidTmp, String pathography, String seeADoctorTime, String fallIllMedicalTidTmp,
			String medicateRecordList, String inspectionList) {
		showLoadingDialog();
		BaseRequest<String> callback = new BaseRequest<String>(this) {

			@Override
			public void onSuccess(ResultBaseBean<String> result) {
				dismissLoadingDialog();
				T.showShort(activityContext, "添加成功");
				setResult(1);
				finish();
			}

			@Override
			public void onFaild(String code, String msg) {
				T.showShort(contex, msg);
				dismissLoadingDialog();
			}

		};
		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("token", getToken());
		reqParms.put("recoverySport", recoverySport);
		reqParms.put("memberUsersId", memberUsersId);
		reqParms.put("tid", tid);
		reqParms.put("medicalRecordTid", medicalRecordTidTmp);
		reqParms.put("pathography", pathography);
		reqParms.put("seeADoctorTime", seeADoctorTime);
		reqParms.put("fallIllMedicalTid", fallIllMedicalTidTmp);
		reqParms.put("medicateRecordList", medicateRecordList);
		reqParms.put("inspectionList", inspectionList);
		ApiRequest apiRequest = new ApiRequest("medicalrecord.medicalRecord.insertMedicalRecord", reqParms, callback);
		apiRequest.send(this);
	}

	/**
	 * Builds the same parameter map and calls the same API method name as insertRecord; only the
	 * success message differs.
	 */
	private void updateRecord(String recoverySport, String memberUsersId, String tid, String medicalRecordTidTmp, String pathography, String seeADoctorTime, String fallIllMedicalTidTmp,
			String medicateRecordList, String inspectionList) {
		showLoadingDialog();
		BaseRequest<String> callback = new BaseRequest<String>(this) {

			@Override
			public void onSuccess(ResultBaseBean<String> result) {
				dismissLoadingDialog();
				T.showShort(activityContext, "修改成功");
				setResult(1);
				finish();
			}

			@Override
			public void onFaild(String code, String msg) {
				T.showShort(contex, msg);
				dismissLoadingDialog();
			}

		};
		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("token", getToken());
		reqParms.put("recoverySport", recoverySport);
		reqParms.put("memberUsersId", memberUsersId);
		reqParms.put("tid", tid);
		reqParms.put("medicalRecordTid", medicalRecordTidTmp);
		reqParms.put("pathography", pathography);
		reqParms.put("seeADoctorTime", seeADoctorTime);
		reqParms.put("fallIllMedicalTid", fallIllMedicalTidTmp);
		reqParms.put("medicateRecordList", medicateRecordList);
		reqParms.put("inspectionList", inspectionList);
		ApiRequest apiRequest = new ApiRequest("medicalrecord.medicalRecord.insertMedicalRecord", reqParms, callback);
		apiRequest.send(this);
	}

	@Override
	public void fillData() {

	}

	/**
	 * The dialog is created once and reused, while its confirm and cancel listeners are set again
	 * on every opening.
	 */
	private void showDatePicker() {
		if (datePickerDialog == null) {
			datePickerDialog = new DatePickerDialog(activityContext, dateChangeListener);
		}
		datePickerDialog.setConfirmClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				// Today is formatted and parsed back so both sides are midnight values; a picked
				// day after today is rejected and the dialog stays open.
				String nowtime = sdf.format(new Date());
				// A null selection means the wheels never moved, so the dialog closes and the
				// visit date keeps its previous text.
				if (selectedDate == null) {
					datePickerDialog.dismiss();
					return;
				}
				try {
					Date selectTimeDate = sdf.parse(selectedDate);
					if (selectTimeDate.getTime() > sdf.parse(nowtime).getTime()) {
						T.showShort(activityContext, "就诊日期不能大于当天日期");
						return;
					}
					seeDoctorTimeText.setText(selectedDate);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				datePickerDialog.dismiss();
			}
		});
		datePickerDialog.setCancelClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				datePickerDialog.dismiss();
			}
		});
		datePickerDialog.show();
	}

	/**
	 * Paths from a multi-image pick, uploaded in order and indexed by uploadedCount.
	 */
	private ArrayList<String> pendingImagePaths = new ArrayList<String>();
	/**
	 * Number of images expected in the current batch; set to 1 for single-image results.
	 */
	private int pendingImageCount = 0;
	Bitmap bitmap;
	/**
	 * Picker result kind: 1 and 2 carry one "photoPath", 3 carries a "pictureListPath" list; any
	 * other value is ignored.
	 */
	private int chooseType;
	private String photoPath = null;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled pickers or results without data change nothing.
		if (resultCode == RESULT_OK && data != null) {
			chooseType = data.getIntExtra("chooseType", 0);
			switch (chooseType) {
			case 1:
				// Single-image results skip the handler queue and upload straight away.
				pendingImageCount = 1;
				photoPath = data.getStringExtra("photoPath");
				uploadImage(photoPath);
				break;
			case 2:
				pendingImageCount = 1;
				photoPath = data.getStringExtra("photoPath");
				uploadImage(photoPath);
				break;
			case 3:
				// A new selection starts a fresh queue and counter; the handler also empties them on -1.
				pendingImagePaths.clear();
				uploadedCount = 0;
				pendingImagePaths.addAll((ArrayList<String>) data.getSerializableExtra("pictureListPath"));
				pendingImageCount = pendingImagePaths.size();
				// Message 0 asks the handler to upload the first queued path.
				handler.sendEmptyMessage(0);
			}
		}
	}

	/**
	 * Images attached so far in the current batch; it doubles as the index of the next path to
	 * upload.
	 */
	private int uploadedCount = 0;

	/**
	 * what == -1 ends a batch, -2 attaches an uploaded image, and any other value is the index of
	 * a queued path to upload. For three paths the sequence is 0, -2, 1, -2, 2, -2, then -1 once
	 * uploadedCount reaches 3.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int count = msg.what;
			if (count == -1) {
				pendingImagePaths.clear();
				uploadedCount = 0;
			} else if (count == -2) {
				RespUploadBean uploadBean = (RespUploadBean) msg.obj;

				// 初始化显示图片的view
				final FrameLayout flImage = (FrameLayout) getLayoutInflater().inflate(R.layout.upload_image, null);
				final SelectableRoundedImageView ivHead = (SelectableRoundedImageView) flImage.findViewById(R.id.ivHead);
				ImageView ivDel = (ImageView) flImage.findViewById(R.id.ivDel);
				final InspectionImageListBean imgBean = new InspectionImageListBean();
				imgBean.setImageQiniuBucket(uploadBean.getBucket());
				imgBean.setImageQiniuKey(uploadBean.getFileName());
				// The new image is added to the target row's bean so it is sent on submit; the
				// delete button removes it from that same list.
				final List<InspectionImageListBean> imlist = currentInspection.getInspectionImageList();
				imlist.add(imgBean);

				ivDel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						imlist.remove(imgBean);
						imageContainer.removeView(flImage);
					}
				});

				// fullUrl was filled in by uploadImage before the -2 message was posted.
				ImageLoader.getInstance().displayImage(uploadBean.getFullUrl(), ivHead, ImageOptionsUtils.getDisplayOptions(R.drawable.ic_default_doctor));
				int dip60 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dip60, dip60);
				lp.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
				flImage.setLayoutParams(lp);
				try {
					imageContainer.addView(flImage);
					// Counting only after the view is added keeps the index of the next upload in
					// step with the images actually shown.
					uploadedCount = uploadedCount + 1;
					if (uploadedCount < pendingImageCount) {
						handler.sendEmptyMessage(uploadedCount);
					} else {
						handler.sendEmptyMessage(-1);
					}
				} catch (Exception e1) {
					// A failure to add the thumbnail ends the batch, and the -1 message clears the
					// queue.
					handler.sendEmptyMessage(-1);
				}
			} else if (pendingImagePaths.size() > 0) {
				// Uploads the path at the given index, so each upload's -2 result triggers the
				// next one until the count reaches pendingImageCount.
				uploadImage(pendingImagePaths.get(count).toString());
			}
		}
	};

	/**
	 * Image strip of the inspection row whose add-image button was tapped last.
	 */
	LinearLayout imageContainer;

	/**
	 * Returns every inspection bean in on-screen order, including rows with empty names; onClick
	 * rejects those.
	 */
	public List<InspectionListBean> collectInspections() {
		List<InspectionListBean> spectionlists = new ArrayList<InspectionListBean>();
		for (int i = 0; i < checkContainer.getChildCount(); i++) {
			View v = checkContainer.getChildAt(i);
			InspectionListBean inspectionListBean = (InspectionListBean) v.getTag();
			spectionlists.add(inspectionListBean);
		}
		return spectionlists;
	}

	/**
	 * Returns the medication beans in on-screen order, leaving out rows whose text is empty.
	 */
	public List<MedicateRecordListBean> collectMedicates() {
		List<MedicateRecordListBean> recordlists = new ArrayList<MedicateRecordListBean>();
		for (int i = 0; i < medicateContainer.getChildCount(); i++) {
			View v = medicateContainer.getChildAt(i);
			MedicateRecordListBean medicateRecordListBean = (MedicateRecordListBean) v.getTag();
			String info = medicateRecordListBean.getInfo();
			if (!StringUtils.isEmpty(info)) {
				recordlists.add(medicateRecordListBean);
			}
		}
		return recordlists;
	}

	/**
	 * Uploads the file, then builds a getInBucket URL (width 200, mode 1) for the stored file
	 * without sending that request, and posts the result to the handler as message -2. If the
	 * built URL is empty, no message is posted, so a multi-image batch stops there.
	 */
	public void uploadImage(String imgPath) {
		showLoadingDialog();
		BaseRequest<RespUploadBean> callback = new BaseRequest<RespUploadBean>(activityContext) {

			@Override
			public void onSuccess(ResultBaseBean<RespUploadBean> result) {
				dismissLoadingDialog();
				// A null result leaves the screen unchanged once the dialog is dismissed.
				if (result != null) {
					HashMap<String, String> reqParms = new HashMap<String, String>();
					reqParms.put("bucket", result.getData().getBucket());
					reqParms.put("fileName", result.getData().getFileName());
					reqParms.put("type", "IMAGE");
					reqParms.put("w", "200");
					reqParms.put("mode", "1");
					reqParms.put("token", getToken());
					ApiRequest apiRequestGetImage = new ApiRequest("files.file.getInBucket", reqParms);

					// 将bucket和filename利用contex以及token转换成可以访问的路径
					String imageUrl = apiRequestGetImage.buildRequestUrl(activityContext);

					if (!StringUtils.isEmpty(imageUrl)) {
						result.getData().setFullUrl(imageUrl);

						@SuppressWarnings("unused")
						String bucket = result.getData().getBucket();
						try {
							Message msg = new Message();
							msg.what = -2;
							msg.obj = result.getData();
							handler.sendMessage(msg);
						} catch (Exception e1) {
							L.i("ex");
						}

					}
				}
			}

			@Override
			public void onFaild(String code, String msg) {
				T.showShort(contex, msg);
				dismissLoadingDialog();
			}

		};

		HashMap<String, String> reqParms = new HashMap<String, String>();
		// Every upload goes to this fixed bucket name, with the session token.
		reqParms.put("bucket", "ASKDR_PT_MD");
		reqParms.put("token", getToken());
		ApiRequest apiRequest = new ApiRequest("files.file.storeWhole", reqParms, callback);
		// Sends the file at imgPath to the "files.file.storeWhole" method; the callback above
		// handles the reply.
		apiRequest.uploadImage(activityContext, imgPath);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Recycles the bitmap field if one is held, then drops the reference.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle(); // 回收图片所占的内存
			bitmap = null;
			System.gc();
		}
	}

}
