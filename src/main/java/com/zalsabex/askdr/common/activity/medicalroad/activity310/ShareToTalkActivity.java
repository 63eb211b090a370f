/*
 * Lets the user pick people inside the app and send a shared item to them as a chat message.
 * onCreate reads the share payload, the share kind (defaulting to 1) and an optional FAQ question
 * from the intent. findView then builds a patient list for doctor users or a doctor list for
 * everyone else, and fillData fills that list from the local database in a background task.
 * Doctors check patients and press the right title button, which sends one request per checked
 * patient. Other users tap a doctor row, and the remaining service count decides between sharing
 * the article and starting a renewal.
 */
package com.zalsabex.askdr.common.activity.medicalroad.activity310;


import com.zalsabex.askdr.R;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.base.BaseApplication;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.contacts.DoctorBean;
import com.zalsabex.askdr.common.bean.contacts.PatientGroupBean;
import com.zalsabex.askdr.common.bean.contacts.PatientInfoBean;
import com.zalsabex.askdr.common.bean.contacts.SereviceResultBean;
import com.zalsabex.askdr.common.bean.faq.DoctorAnswerBean;
import com.zalsabex.askdr.common.bean.faq.FaqQuestionBean;
import com.zalsabex.askdr.common.bean.user.DoctorInfoForRePay;
import com.zalsabex.askdr.common.bean.user.PtOrderBean;
import com.zalsabex.askdr.common.data.AppConstants;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.listener.DialogListener;
import com.zalsabex.askdr.common.share.ShareDetail;
import com.zalsabex.askdr.common.util.ChatDbUtils;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.util.DialogHelper;
import com.zalsabex.askdr.common.util.ImageOptionsUtils;
import com.zalsabex.askdr.common.util.ImageUrlResolver;
import com.zalsabex.askdr.common.util.ViewStyler;
import com.zalsabex.askdr.common.widget.SelectableRoundedImageView;
import com.zalsabex.base.utils.L;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;
import com.zalsabex.base.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.dao.greendb.dao.CommonTagDB;
import de.greenrobot.dao.greendb.dao.MessageDB;
import de.greenrobot.dao.greendb.dao.PatientIllDB;
import de.greenrobot.dao.greendb.dao.UserInfoDB;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class ShareToTalkActivity extends BaseActivity implements OnClickListener {

	private LinearLayout groupLayout;
	private TextView memberTipText;
	private ListView patientListView;
	private ListView doctorListView;
	/**
	 * Backing list for PatientAdapter, created only for doctor users; the adapter holds this same
	 * instance, so loadPatientGroups appends here and then notifies the adapter.
	 */
	private ArrayList<PatientInfoBean> patients;
	/**
	 * Backing list for DoctorAdapter, created only for non-doctor users and filled by loadDoctors
	 * the same way.
	 */
	private ArrayList<DoctorBean> doctors;
	private ShareDetail shareData;
	private PatientAdapter patientAdapterInstance;
	private DoctorAdapter doctorAdapterInstance;
	/**
	 * Article sharing is 1 and Q&A sharing is 2, following the branch comments in onClick; any
	 * other value makes the right button and the group row do nothing.
	 */
	private int shareType = 1;
	/**
	 * Read only on the kind 2 confirm path, where its doctor answer supplies the faqId.
	 */
	private FaqQuestionBean faqQuestion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_to_talk);
		Intent data = getIntent();
		if (data != null) {
			shareData = (ShareDetail) data.getSerializableExtra("INTENT_DATA");
			shareType = data.getIntExtra("INTENT_DATA_SEC", 1);
			faqQuestion = (FaqQuestionBean) data.getSerializableExtra("INTENT_DATA_THI");
		}
		// findView must run before fillData because the loaders write into the lists and adapters
		// that findView creates.
		findView();
		fillData();
	}

	@Override
	protected void findView() {
		setTitle("", false);
		groupLayout = (LinearLayout) findViewById(R.id.llChooseTalkGroup);
		groupLayout.setOnClickListener(this);
		memberTipText = (TextView) findViewById(R.id.tvMemberTip);
		patientListView = (ListView) findViewById(R.id.lvPatient);
		doctorListView = (ListView) findViewById(R.id.lvDocs);
		// The user's role decides which list is visible and which backing list and adapter exist,
		// so later code reaches patient data only behind isDoctor checks.
		if (isDoctor()) {
			memberTipText.setText("服务期内的患者");
			patientListView.setVisibility(View.VISIBLE);
			doctorListView.setVisibility(View.GONE);
			patients = new ArrayList<PatientInfoBean>();
			patientAdapterInstance = new PatientAdapter(patients);
			patientListView.setAdapter(patientAdapterInstance);

			// The confirm button is wired only for doctors, and its style follows
			// hasCheckedPatient; it starts disabled because the patient list is still empty.
			tvRight.setText("确定");
			tvRight.setOnClickListener(this);
			ViewStyler.setTextEnabledStyle(contex, tvRight, hasCheckedPatient());
		} else {
			memberTipText.setText("服务期内的医生");
			patientListView.setVisibility(View.GONE);
			doctorListView.setVisibility(View.VISIBLE);
			doctors = new ArrayList<DoctorBean>();
			doctorAdapterInstance = new DoctorAdapter(doctors);
			doctorListView.setAdapter(doctorAdapterInstance);
		}
		// The left icon is hidden and the left text acts as cancel, which finishes the activity.
		ivLeft.setVisibility(View.GONE);
		tvLeft.setText("取消");
		tvLeft.setOnClickListener(this);

	}

	/**
	 * Linear scan that returns at the first checked patient; it gives false for non-doctors, for
	 * an empty list, or when every entry is null or unchecked.
	 */
	public boolean hasCheckedPatient() {
		if (isDoctor()) {
			for (int i = 0; i < patients.size(); i++) {
				PatientInfoBean patientInfoBean = patients.get(i);
				if (patientInfoBean != null) {
					boolean isChecked = patientInfoBean.isChecked();
					if (isChecked) {
						return true;
					}
				}
			}
		}
		return false;
	}

	@Override
	protected void fillData() {
		if (isDoctor()) {
			loadPatientGroups();
		} else {
			loadDoctors();
		}

	}

	@Override
	public void onClick(View v) {
		// Three click sources reach this handler: cancel text, confirm text (doctors only) and the
		// group row.
		if (v.getId() == R.id.tvLeft) {
			finish();
		} else if (v.getId() == R.id.tvRight) {
			// Kind 1 shows the share dialog first; on confirm each checked patient gets its own
			// shareArticle request, and each successful request toasts and finishes the activity.
			if (shareType == 1) {
				//分享文章
				DialogHelper.showShareDialog(this, shareData, getToken(), new DialogListener() {

					@Override
					public void onConfirm() {
						if (isDoctor()) {
							for (int i = 0; i < patients.size(); i++) {
								PatientInfoBean patientInfoBean = patients.get(i);
								if (patientInfoBean != null) {
									boolean isChecked = patientInfoBean.isChecked();
									if (isChecked) {
										// The patient's user tid is the receiver, and the share
										// URL is sent as the article parameter.
										shareArticle(patientInfoBean.getUserInfoDB().getTid(), shareData.getShareUrl(), shareData.getShareContent());
									}
								}
							}
						}
					}

					@Override
					public void onCancel() {

					}

					@Override
					public void onClose() {

					}
				}).show();

			} else if (shareType == 2) {
				//分享问答
				List<String> targets = new LinkedList<>();
				// The checked patients' tids are collected before the dialog opens and are handed
				// to it together with the model value "200".
				if (isDoctor()) {
					for (int i = 0; i < patients.size(); i++) {
						PatientInfoBean patientInfoBean = patients.get(i);
						if (patientInfoBean != null) {
							boolean isChecked = patientInfoBean.isChecked();
							if (isChecked) {
								targets.add(patientInfoBean.getUserInfoDB().getTid());
							}
						}
					}
					DialogHelper.showShareToTargetsDialog(this, shareData, targets,"200", getToken(), new DialogListener() {

						@Override
						public void onConfirm() {
							if (isDoctor()) {
								for (int i = 0; i < patients.size(); i++) {
									PatientInfoBean patientInfoBean = patients.get(i);
									if (patientInfoBean != null) {
										boolean isChecked = patientInfoBean.isChecked();
										if (isChecked) {
											// Falls back to an empty string when the question has
											// no doctor answer; the answer's tid, not the
											// question's, becomes the faqId.
											String doctorAnswerTid = "";
											DoctorAnswerBean answerBean = faqQuestion.getDoctorAnswer();
											if (answerBean != null) {
												doctorAnswerTid = answerBean.getTid();
											}
											// Sends the current user as userId and target "0" with
											// the patient's tid, one request per checked patient.
											shareFaq(getTid(), doctorAnswerTid, "0", patientInfoBean.getUserInfoDB().getTid());
										}
									}
								}
							}
						}

						@Override
						public void onCancel() {

						}

						@Override
						public void onClose() {

						}
					}).show();
				}
			}
		} else if (v.getId() == R.id.llChooseTalkGroup) {
			// Kind 1 opens the group chooser plainly, and kind 2 uses the for-result variant; both
			// pass the same share payload.
			if (shareType == 1) {
				ActivityNavigator.openChooseTalkGroup(contex, shareData);
			} else if (shareType == 2) {
				ActivityNavigator.openChooseTalkGroupForResult(contex, shareData);
			}

		}
	}

	/*
*分享文章
*/
	private void shareArticle(String bindReciver, String fkTArtTid, String summary) {
		// On success the returned message is tagged with the current user's tid, saved as a
		// message relation, broadcast in INTENT_DATA, and the screen closes; a null result or null
		// data leaves the screen open with no toast.
		BaseRequest<MessageDB> callback = new BaseRequest<MessageDB>(contex) {
			@Override
			public void onSuccess(ResultBaseBean<MessageDB> result) {
				if (result != null) {
					MessageDB messageDB = result.getData();
					if (messageDB != null) {
						messageDB.setOwn_id(getTid());
						ChatDbUtils.saveMessageRelation(contex, messageDB);
						Intent intent = new Intent();
						intent.putExtra("INTENT_DATA", messageDB);
						intent.setAction("BROAD_CASE_MESSAGE_LIST_RECEIVE");
						intent.setAction("BROAD_CASE_MESSAGE_RECEIVE");
						sendBroadcast(intent);
						T.showShort(ShareToTalkActivity.this, "分享成功");
						ShareToTalkActivity.this.finish();
					}

				}
			}

			@Override
			public void onFaild(String errorType, String error) {
				// Failures only toast the server message, so the user stays on the list and can
				// retry.
				T.showShort(contex, error);
			}
		};

		// Fixed values go along with every article share: act "0" and model "200", posted to the
		// share-message endpoint with the environment key shown below.
		HashMap<String, String> reqParms = new HashMap<>();
		reqParms.put("token", getToken());
		reqParms.put("bindReciver", bindReciver);
		reqParms.put("fkTArtTid", fkTArtTid);
		reqParms.put("act", String.valueOf(0));
		reqParms.put("model", "200");
		reqParms.put("summary", summary);
		ApiRequest requestHandler = new ApiRequest("yltx.articleInfo.shareMsg", reqParms, callback);
		requestHandler.send(contex, "YLTX_TEST");
	}

	/**
	 * Posts one FAQ share; success toasts and finishes without reading the response body, and
	 * failure toasts the server message.
	 */
	private void shareFaq(String userId, String faqAnswerTid, String target, String targetId) {
		BaseRequest<Object> callback = new BaseRequest<Object>(contex) {
			@Override
			public void onSuccess(ResultBaseBean<Object> result) {
				T.showShort(ShareToTalkActivity.this, "分享成功");
				ShareToTalkActivity.this.finish();
			}

			@Override
			public void onFaild(String errorType, String error) {
				T.showShort(ShareToTalkActivity.this, error);
			}
		};
		HashMap<String, String> reqParms = new HashMap<>();
		reqParms.put("token", getToken());
		reqParms.put("userId", userId);
		reqParms.put("faqId", faqAnswerTid);
		reqParms.put("target", target);
		reqParms.put("targetId", targetId);
		ApiRequest requestHandler = new ApiRequest("faq.doctor.shareFAQ", reqParms, callback);
		requestHandler.send(contex, "URL_FAQ_333");
	}

	/**
	 * Reads the current user's doctor contacts on a background thread and appends them on the UI
	 * thread; a null result leaves the list empty, and because it appends, a second call would
	 * list every doctor twice.
	 */
	public void loadDoctors() {
		new AsyncTask<Integer, Integer, ArrayList<DoctorBean>>() {
			protected void onPreExecute() {
				super.onPreExecute();
			}

			;

			protected ArrayList<DoctorBean> doInBackground(Integer... params) {
				ArrayList<DoctorBean> doctorBeans = ChatDbUtils.getDoctorContacts(contex, BaseApplication.getSQLDatebase(contex), getTid());
				return doctorBeans;
			}

			protected void onPostExecute(ArrayList<DoctorBean> docLocalList) {
				super.onPostExecute(docLocalList);
				if (docLocalList != null) {

					doctors.addAll(docLocalList);
					doctorAdapterInstance.notifyDataSetChanged();
				}
			}
		}
				.execute();
	}

	/**
	 * Loads the current user's patient groups on a background thread and flattens their member
	 * lists into the single patient list.
	 */
	public void loadPatientGroups() {
		new AsyncTask<Integer, Integer, ArrayList<PatientGroupBean>>() {
			protected void onPreExecute() {
				super.onPreExecute();
			}

			;

			protected ArrayList<PatientGroupBean> doInBackground(Integer... params) {
				ArrayList<PatientGroupBean> groupListRes = ChatDbUtils.getPatientGroups(contex, BaseApplication.getSQLDatebase(contex), getTid());
				return groupListRes;
			}

			protected void onPostExecute(ArrayList<PatientGroupBean> groupListRes) {
				super.onPostExecute(groupListRes);
				// Skips null groups, groups without a tag, tags with an empty tid, the excluded
				// group tid and null member lists; for example, groups A with 2 members, the
				// excluded group with 3, and B with a null list give 2 rows.
				if (groupListRes != null) {
					ArrayList<PatientInfoBean> patientInfoList = new ArrayList<PatientInfoBean>();
					for (int i = 0; i < groupListRes.size(); i++) {
						PatientGroupBean groupBean = groupListRes.get(i);
						if (groupBean != null) {
							CommonTagDB commonTagDB = groupBean.getCommonTagDB();
							if (commonTagDB != null) {
								String tid = commonTagDB.getTid();
								if (!StringUtils.isEmpty(tid) && !tid.equals(AppConstants.EXCLUDED_GROUP_TID)) {
									ArrayList<PatientInfoBean> patientInfoLocal = groupBean.getUserInfoList();
									if (patientInfoLocal != null) {
										// Members are not de-duplicated, so a patient who is in
										// two groups shows up twice.
										patientInfoList.addAll(patientInfoLocal);
									}
								}
							}
						}
					}
					// Appended once after the loop, so the adapter is notified a single time.
					patients.addAll(patientInfoList);
					patientAdapterInstance.notifyDataSetChanged();
				}
			}
		}
				.execute();
	}

	/**
	 * Renders checkable patient rows over the activity's own patients list, so toggling a row
	 * changes the same beans that onClick and hasCheckedPatient read.
	 */
	public class PatientAdapter extends BaseAdapter {
		private ArrayList<PatientInfoBean> patientList;

		public PatientAdapter(ArrayList<PatientInfoBean> patientList) {
			this.patientList = patientList;
		}

		@Override
		public int getCount() {
			return patientList.size();
		}

		@Override
		public Object getItem(int position) {
			return patientList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are just positions; the list keeps no stable ids.
			return position;
		}

		@Override
		public View getView(final int pos, View convertView, ViewGroup viewGroup) {
			PatientViewHolder holder;
			// A new row is inflated only when no recycled view is offered, and its holder is
			// cached in the view tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(ShareToTalkActivity.this).inflate(R.layout.chileitem_patient_list, null);
				holder = new PatientViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (PatientViewHolder) convertView.getTag();
			}
			// Every field is reset before binding, because a recycled row would otherwise show the
			// previous patient's name, icons, description, check state or listeners.
			holder.nameText.setText("");
			holder.ageText.setText("");
			holder.ageText.setCompoundDrawables(null, null, null, null);
			holder.desText.setText("");
			holder.lineView.setVisibility(View.VISIBLE);
			holder.fontLayout.setBackgroundResource(R.drawable.item_bg_selector);

            holder.checkStateImage.setVisibility(View.GONE);
			holder.headImage.setImageResource(R.drawable.ic_default_patient);
			holder.fontLayout.setOnLongClickListener(null);

			final PatientInfoBean patientInfoBean = patientList.get(pos);
			if (patientInfoBean != null) {
				UserInfoDB userInfoDB = patientInfoBean.getUserInfoDB();
				if (userInfoDB != null) {
					String displayName = userInfoDB.getDisplay_name();
					if (!StringUtils.isEmpty(displayName)) {
						holder.nameText.setText(displayName);
					}
					String avatar = userInfoDB.getAvatar();
					if (!StringUtils.isEmpty(avatar)) {
						avatar = ImageUrlResolver.resolveImageUrlWithToken(contex, avatar, getToken());
					}
					// Called even when the avatar is empty, so the display options' default
					// patient icon covers a missing or failed image.
					ImageLoader.getInstance().displayImage(avatar, holder.headImage, ImageOptionsUtils.createDisplayOptions(R.drawable.ic_default_patient));

					String gender = userInfoDB.getGender();
					// Gender "0" gets the female icon and "1" the male icon; any other value keeps
					// the icon cleared earlier.
					if (String.valueOf(0).equals(gender)) {
						Drawable drawable = getResources().getDrawable(R.drawable.ic_female);
						drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
						holder.ageText.setCompoundDrawables(drawable, null, null, null);
					} else if (String.valueOf(1).equals(gender)) {
						Drawable drawable = getResources().getDrawable(R.drawable.ic_male);
						drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
						holder.ageText.setCompoundDrawables(drawable, null, null, null);
					}
					String age = userInfoDB.getAge();
					if (!StringUtils.isEmpty(age)) {
						holder.ageText.setText(age + "岁");
					}
					ArrayList<PatientIllDB> illList = patientInfoBean.getPatientIllList();
					if (illList != null) {
						// Illness names are joined with a separator that is added after each
						// non-empty name except at the last index, so two names "A" and "B" give
						// "A、B".
						StringBuffer sb = new StringBuffer();
						int illSize = illList.size();
						for (int i = 0; i < illSize; i++) {
							PatientIllDB illDB = illList.get(i);
							if (illDB != null) {
								String illName = illDB.getIll_name();
								if (!StringUtils.isEmpty(illName)) {
									sb.append(illName);
									if (i != illSize - 1) {
										sb.append("、");
									}
								}
							}
						}
						holder.desText.setText(sb.toString());
					}

				}

				// 显示选择按钮
				boolean isCheck = patientInfoBean.isChecked();
				// The check indicator is shown only for a non-null bean; its image follows the
				// bean's checked flag.
				holder.checkStateImage.setVisibility(View.VISIBLE);
				if (isCheck) {
					holder.checkStateImage.setBackgroundResource(R.drawable.ic_member_checked);
				} else {
					holder.checkStateImage.setBackgroundResource(R.drawable.ic_member_unchecked);
				}
				// Tapping flips the flag on the list item, redraws every row, and restyles the
				// confirm button from the new checked state.
				holder.fontLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						boolean isCheck = patientInfoBean.isChecked();
						patientList.get(pos).setIsChecked(!isCheck);
						notifyDataSetChanged();
						ViewStyler.setTextEnabledStyle(contex, tvRight, hasCheckedPatient());
					}
				});
			}
			return convertView;
		}

		/**
		 * Caches the row's child views so getView avoids repeated findViewById calls.
		 */
		class PatientViewHolder {
			private SelectableRoundedImageView headImage;
			private ImageView checkStateImage;
			private TextView nameText;
			private TextView ageText;
			private TextView desText;
			private Button remarkButton;
			private LinearLayout fontLayout;
			private View lineView;

			public PatientViewHolder(View view) {
				checkStateImage = (ImageView) view.findViewById(R.id.ivCheckState);
				headImage = (SelectableRoundedImageView) view.findViewById(R.id.ivHead);
				nameText = (TextView) view.findViewById(R.id.tvName);
				desText = (TextView) view.findViewById(R.id.tvDes);
				ageText = (TextView) view.findViewById(R.id.tvAge);
				lineView = view.findViewById(R.id.vLine);
				fontLayout = (LinearLayout) view.findViewById(R.id.llFontView);
				remarkButton = (Button) view.findViewById(R.id.btnRemark);
			}
		}
	}

	/**
	 * Asks the server whether this patient may renew service with this doctor; code "0000"
	 * continues to findDoctorForPatient with the doctor tid.
	 */
	private void checkRenewDept(final String doctorTid, final String patientTid) {
		HashMap<String, String> reqParams = new HashMap<String, String>();
		reqParams.put("token", getToken());
		reqParams.put("fkPatientTid", patientTid);
		reqParams.put("fkDoctorTid", doctorTid);

		BaseRequest<PtOrderBean> callback = new BaseRequest<PtOrderBean>(contex) {

			@Override
			public void onSuccess(ResultBaseBean<PtOrderBean> result) {
				if (result.getCode().equals("0000")) {
					findDoctorForPatient(doctorTid);
				}
			}

			@Override
			public void onFaild(String errorType, String error) {
				L.e(errorType);
				L.e(error);
				// Error type "2512" shows a two-button dialog whose confirm opens the patient's
				// order list; any other error only shows a toast.
				if (errorType.equals("2512")) {
					DialogHelper.showNamedButtonsDialog(
							contex,
							"不能重复提交服务申请", error, false, "取消", true, "查看", new DialogListener() {

								@Override
								public void onConfirm() {
									ActivityNavigator.openPtMyOrderForResult(contex);
								}

								@Override
								public void onCancel() {

								}

								@Override
								public void onClose() {
								}
							}).show();
				} else {
					Utils.showToast(contex, error);
				}
			}
		};

		ApiRequest requestHandler = new ApiRequest("order.order.checkDeptForRenew", reqParams, callback);
		requestHandler.send(contex);
	}

	/**
	 * Looks up the doctor's info for repayment by user tid and, when data comes back, opens the
	 * service submission screen with the returned tid and mode 1.
	 */
	private void findDoctorForPatient(String userInfoTid) {
		HashMap<String, String> reqParams = new HashMap<String, String>();
		reqParams.put("token", getToken());
		reqParams.put("fkUserInfoTid", userInfoTid);
		BaseRequest<DoctorInfoForRePay> callback = new BaseRequest<DoctorInfoForRePay>(contex) {

			@Override
			public void onSuccess(ResultBaseBean<DoctorInfoForRePay> result) {
				if (result != null) {
					DoctorInfoForRePay rePay = result.getData();
					if (rePay != null) {
						String fkUserInfoTid = rePay.getFkUserInfoTid();
						ActivityNavigator.openPtSubmitMyServiceByDoctor(contex, fkUserInfoTid, 1);
					}
				}
			}

			@Override
			public void onFaild(String errorType, String error) {
				L.e(errorType);
				L.e(error);
				Utils.showToast(contex, error);
			}
		};
		ApiRequest requestHandler = new ApiRequest("ucenter.doctor.patientsFindDoctor", reqParams, callback);
		requestHandler.send(contex);
	}

	/**
	 * 获取医生服务的次数
	 */
	private void checkServiceCount(final String fkDoctorTid, final String fkPatientTid) {
		// Checks how many service uses the doctor has left before sharing to them; only the doctor
		// tid is sent, and the patient tid is kept for the renewal path.
		BaseRequest<SereviceResultBean> callback = new BaseRequest<SereviceResultBean>(this) {

			@Override
			public void onSuccess(ResultBaseBean<SereviceResultBean> result) {
				// The loading dialog is dismissed on both the success and failure paths.
				dismissLoadingDialog();
				if (result != null && result.getCode().toString().trim().equals("0000")) {
					SereviceResultBean serviceState = result.getData();
					if (serviceState != null) {
						Integer state = serviceState.getSERVER_COUNT();
						// A count of zero offers renewal through checkRenewDept; any other count
						// shows the share dialog, whose confirm sends the article with the
						// doctor's tid as receiver.
						if (state == 0) {
							DialogHelper.showNamedButtonsDialog(contex, "",
									"不能分享给该医生，该医生的服务已到期",
									false, "取消", true, "续费", new DialogListener() {

										@Override
										public void onConfirm() {
											checkRenewDept(fkDoctorTid, fkPatientTid);
										}

										@Override
										public void onCancel() {

										}

										@Override
										public void onClose() {

										}
									}).show();
						} else {
							DialogHelper.showShareDialog(ShareToTalkActivity.this, shareData, ShareToTalkActivity.this.getToken(), new DialogListener() {

								@Override
								public void onConfirm() {
									shareArticle(fkDoctorTid, shareData.getShareUrl(), shareData.getShareContent());
								}

								@Override
								public void onCancel() {

								}

								@Override
								public void onClose() {

								}
							}).show();
						}
					}
				}

			}

			@Override
			public void onFaild(String errorType, String error) {
				dismissLoadingDialog();
				T.showShort(contex, error);
			}
		};
		HashMap<String, String> reqParms = new HashMap<>();
		reqParms.put("token", getToken());
		reqParms.put("fkDoctorTid", fkDoctorTid);
		ApiRequest requestHandler = new ApiRequest("order.order.findServiceCount", reqParms, callback);
		requestHandler.send(this);
	}

	/**
	 * Renders doctor rows with no check state; tapping a row starts the service-count check
	 * instead of selecting it.
	 */
	private class DoctorAdapter extends BaseAdapter {
		private ArrayList<DoctorBean> doctorList;

		public DoctorAdapter(ArrayList<DoctorBean> doctorList) {
			this.doctorList = doctorList;
		}

		@Override
		public int getCount() {
			return doctorList.size();
		}

		@Override
		public Object getItem(int position) {
			return doctorList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int tag, View view, ViewGroup parent) {
			DoctorViewHolder holder = null;
			if (view == null) {
				view = LayoutInflater.from(contex).inflate(R.layout.listitem_doc, null);
				holder = new DoctorViewHolder(view);
				view.setTag(holder);
			} else {
				holder = (DoctorViewHolder) view.getTag();
			}
			holder.nameText.setText("");
			holder.checkStateImage.setVisibility(View.GONE);
			// The divider line is hidden on the final row.
			if (tag == doctorList.size() - 1) {
				holder.lineView.setVisibility(View.GONE);
			}

			final DoctorBean doctorBean = doctorList.get(tag);
			if (doctorBean != null) {
				String display = doctorBean.getUserInfoDB().getDisplay_name();
				if (!StringUtils.isEmpty(display)) {
					holder.nameText.setText(display);
				}
				String avatar = doctorBean.getUserInfoDB().getAvatar();
				if (!StringUtils.isEmpty(avatar)) {
					avatar = ImageUrlResolver.resolveImageUrlWithToken(contex, avatar, getToken());
				}
				ImageLoader.getInstance().displayImage(avatar, holder.headImage, ImageOptionsUtils.createDisplayOptions(R.drawable.ic_default_doctor));
			}
			// A row tap passes the doctor's user tid and the current user's tid to
			// checkServiceCount.
			holder.fontLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					checkServiceCount(doctorBean.getUserInfoDB().getTid(), getTid());
				}
			});

			return view;
		}

		/**
		 * Caches the doctor row's child views, kept in the view tag for recycling.
		 */
		class DoctorViewHolder {
			private ImageView checkStateImage;
			private SelectableRoundedImageView headImage;
			private TextView nameText;
			private View lineView;
			private LinearLayout fontLayout;
			private Button deleteButton;

			private DoctorViewHolder(View view) {
				deleteButton = (Button) view.findViewById(R.id.btnDel);
				headImage = (SelectableRoundedImageView) view.findViewById(R.id.ivHead);
				checkStateImage = (ImageView) view.findViewById(R.id.ivCheckState);
				nameText = (TextView) view.findViewById(R.id.tvName);
				lineView = view.findViewById(R.id.vLine);
				fontLayout = (LinearLayout) view.findViewById(R.id.llFontView);
			}
		}
	}
}
