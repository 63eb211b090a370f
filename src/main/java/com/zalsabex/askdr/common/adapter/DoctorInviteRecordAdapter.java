/*
 * Backs a list of discussion-group invitations and join applications shown on the doctor's
 * service-record screen. loadRecords splits incoming records into an unaccepted list and an
 * accepted list, using the current user's side of each record. getCount and getView then lay them
 * out as unaccepted rows, one title row, then accepted rows, or as a single empty-state row when
 * both lists are empty. ViewHolder.bind fills each row and wires its actions: agreeing (gated by
 * checkCanJoin) moves a record to the accepted list, and a long-press delete removes it; both
 * lower the activity's ugApplyCount badge. Tapping a patient inviter's avatar opens that patient
 * only when the patient has orders.
 */
package com.zalsabex.askdr.common.adapter;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.activity.user.PatientNavigator;
import com.zalsabex.askdr.common.activity.user.dr.DoctorApplyServiceRecordActivity;
import com.zalsabex.askdr.common.base.BaseApplication;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.contacts.PatientDetailedInfoBean;
import com.zalsabex.askdr.common.bean.user.DoctorInvitedRecordsBean;
import com.zalsabex.askdr.common.bean.user.OrderBean;
import com.zalsabex.askdr.common.bean.user.UserInfoBean;
import com.zalsabex.askdr.common.dialog.LongPressDeleteDialog;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.listener.DialogListener;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.util.AddressBookSyncer;
import com.zalsabex.askdr.common.util.DialogHelper;
import com.zalsabex.askdr.common.util.ImageOptionsUtils;
import com.zalsabex.askdr.common.util.ImageUrlResolver;
import com.zalsabex.askdr.common.widget.SelectableRoundedImageView;
import com.zalsabex.base.utils.DensityUtils;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class DoctorInviteRecordAdapter extends BaseAdapter {

	private DoctorApplyServiceRecordActivity activity;
	/**
	 * Read once from the activity; loadRecords and bind compare each record's creator id against
	 * this user's tid to decide which status field and wording apply.
	 */
	private UserInfoBean userInfo;
	/**
	 * Captured once at construction; the delete and reply requests send this copy, while
	 * openPatientChat and avatar URL resolution read activity.getToken() afresh each time.
	 */
	private String token;
	/**
	 * Both auth dialogs are created lazily by checkCanJoin and then reused, so repeated taps
	 * re-show one dialog instead of stacking new ones.
	 */
	private Dialog authDialog;
	private Dialog pendingAuthDialog;// 待认证
	private LayoutInflater inflater;
	private DisplayImageOptions options;
	/**
	 * One builder shared by every ViewHolder; setInviterInfo empties it before each use, so its
	 * contents are only valid until the next row is bound.
	 */
	private final StringBuilder sb = new StringBuilder();
	/**
	 * Rows still awaiting this user's reply, shown first; accepted rows follow after one title
	 * row.
	 */
	private ArrayList<DoctorInvitedRecordsBean> unacceptRecords = new ArrayList<DoctorInvitedRecordsBean>();
	private ArrayList<DoctorInvitedRecordsBean> acceptedRecords = new ArrayList<DoctorInvitedRecordsBean>();

	public DoctorInviteRecordAdapter(DoctorApplyServiceRecordActivity activity) {
		this.activity = activity;
		this.userInfo = activity.getUserInfoBean();
		this.token = activity.getToken();
		this.inflater = LayoutInflater.from(activity);
		this.options = ImageOptionsUtils
				.getDisplayImageOptions(R.drawable.ic_default_doctor);
	}
	
	/**
	 * 按接受状态把记录分入两个列表
	 * @param tempBeanList
	 * @param pageNo
	 */
	public void loadRecords(ArrayList<DoctorInvitedRecordsBean> tempBeanList,int pageNo) {
		// A null list is ignored entirely: nothing is cleared and no refresh is triggered.
		if(tempBeanList!=null) {
			// Later pages append to the existing lists, so a page passed twice adds its records
			// twice.
			if(pageNo==1) {// 第一页时清空
				unacceptRecords.clear();
				acceptedRecords.clear();
			}
			for (int i = 0; i < tempBeanList.size(); i++) {
				// When the current user created the record, the creator status decides the list;
				// otherwise the invited status does. Only status 1 counts as accepted, and any
				// other value lands in the unaccepted list.
				if (tempBeanList.get(i).getCreatorId().equals(userInfo.getTid())) {
					if (tempBeanList.get(i).getCreaterStatus() == 1) {
						acceptedRecords.add(tempBeanList.get(i));
					} else {
						unacceptRecords.add(tempBeanList.get(i));
					}
				} else {
					if (tempBeanList.get(i).getInvitedStatus() == 1) {
						acceptedRecords.add(tempBeanList.get(i));
					} else {
						unacceptRecords.add(tempBeanList.get(i));
					}
				}
			}
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		// One extra row is the title separating the two lists, or the lone empty-state row. For
		// example, 2 unaccepted and 3 accepted records give 6 rows: positions 0–1 unaccepted, 2
		// the title, and 3–5 accepted.
		return unacceptRecords.size() + acceptedRecords.size() == 0 ? 1
				: unacceptRecords.size() + 1 + acceptedRecords.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not a record; callers needing the bean must map the
		// position through the two lists as bind does.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// One layout serves every row type, so each bind path must set the visibility of ll_top,
		// ll_title and ll_btm, because recycled views keep the previous state.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.item_dr_apply_chat_group, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (unacceptRecords.size() + acceptedRecords.size() == 0) {
			holder.showEmptyState();
		} else
			holder.bind(position);
		return convertView;
	}

	/**
	 * Fetches the patient's details first and navigates only if the response carries a non-empty
	 * order list. Success with no data or no orders does nothing, and a failure shows the server
	 * message as a toast.
	 */
	private void openPatientChat(String tid, String name) {
		final String chatName = name;
		final String pid = tid;
		BaseRequest<PatientDetailedInfoBean> callback = new BaseRequest<PatientDetailedInfoBean>(
				activity) {

			@Override
			public void onSuccess(ResultBaseBean<PatientDetailedInfoBean> resultBean) {
				// This local shadows the adapter's userInfo field within the callback.
				PatientDetailedInfoBean userInfo = resultBean.getData();
				if (userInfo != null) {
					ArrayList<OrderBean> orderList = userInfo.getOrderList();
					if (orderList != null && orderList.size() > 0) {// 有订单时才跳转，否则不做操作
						PatientNavigator nav = new PatientNavigator(activity);
						nav.openPatient(pid, chatName);
					}
				}

			}

			@Override
			public void onFaild(String errorNo, String msg) {
				T.showShort(activity, msg);
			}

		};
		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("token", activity.getToken());
		reqParms.put("fkPatientTid", pid);
		ApiRequest requestHandler = new ApiRequest(
				"order.order.getPatientDetails", reqParms, callback);
		requestHandler.send(activity);
	}

	class ViewHolder {
		private final boolean isBound = true;
		LinearLayout ll_top;
		LinearLayout rl_head;
		SelectableRoundedImageView ivHead;
		TextView tv_dr_info;
		TextView tv_time_and_money;
		Button btn_accept;
		Button btn_delete;
		Button btnAgree;
		TextView tvHasAgree;

		LinearLayout ll_title;
		TextView tv_title;

		LinearLayout ll_btm;
		ImageView iv_tips;
		TextView tv_tips;
		TextView tv_dr_info_detail;

		public ViewHolder(View view) {
			super();
			ll_top = (LinearLayout) view.findViewById(R.id.ll_top);
			rl_head = (LinearLayout) view.findViewById(R.id.rl_head);
			ivHead = (SelectableRoundedImageView) view.findViewById(R.id.ivHead);
			tv_dr_info = (TextView) view.findViewById(R.id.tv_dr_info);
			tv_time_and_money = (TextView) view.findViewById(R.id.tv_time_and_money);
			btn_accept = (Button) view.findViewById(R.id.btn_accept);
			btn_delete = (Button) view.findViewById(R.id.btn_delete);
			btnAgree = (Button) view.findViewById(R.id.btnAgree);
			tvHasAgree = (TextView) view.findViewById(R.id.tvHasAgree);

			ll_title = (LinearLayout) view.findViewById(R.id.ll_title);
			tv_title = (TextView) view.findViewById(R.id.tv_title);

			ll_btm = (LinearLayout) view.findViewById(R.id.ll_btm);
			iv_tips = (ImageView) view.findViewById(R.id.iv_tips);
			tv_tips = (TextView) view.findViewById(R.id.tv_tips);
			tv_dr_info_detail = (TextView) view.findViewById(R.id.tv_dr_info_detail);
		}

		/**
		 * Shows only the bottom tip block, with a top padding derived from screen height.
		 */
		public void showEmptyState() {
			ll_top.setVisibility(View.GONE);
			ll_title.setVisibility(View.GONE);

			ll_btm.setVisibility(View.VISIBLE);

			iv_tips.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_talkgroup_empty));

			DisplayMetrics dm = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

			// 顶部留白按屏幕高度计算
			ll_btm.setPadding(
					(int) DensityUtils.px2dp(activity, 12),
					(int) DensityUtils.px2dp(activity, dm.heightPixels) / 7 * 2
							+ (int) DensityUtils.px2dp(activity, 88),
					(int) DensityUtils.px2dp(activity, 12), 0
					);

			tv_tips.setText("没有讨论组申请");
		}

		/**
		 * Positions below unacceptRecords.size() map directly into that list. The position equal
		 * to its size is the title row, and higher positions map into acceptedRecords at position
		 * − (size + 1).
		 */
		public void bind(final int position) {
			ll_btm.setVisibility(View.GONE);

			if (position < unacceptRecords.size()) {// 待接受
				ll_title.setVisibility(View.GONE);
				ll_top.setVisibility(View.VISIBLE);
				final DoctorInvitedRecordsBean recordsBean = unacceptRecords
						.get(position);
				// A record the current user created is shown as someone applying to join;
				// otherwise it is an invitation to the current user. The flag passed on chooses
				// which reply endpoint the agree button calls.
				if (recordsBean.getCreatorId()
						.equals(userInfo.getTid())) {
					tv_time_and_money.setText(Html.fromHtml(String.format(
							"申请加入<font color='#46D2C9'>%s讨论组</font>",
							recordsBean.getGroupName())));
					bindInviteActions(true, recordsBean.getTid(), position);
					setInviterInfo(recordsBean,
							recordsBean.getInviterDisplayName());
				} else {
					tv_time_and_money.setText(Html.fromHtml(String.format(
							"邀请您加入<font color='#fbb668'>%s讨论组</font>",
							recordsBean.getGroupName())));
					bindInviteActions(false, recordsBean.getTid(), position);
					setInviterInfo(recordsBean,
							recordsBean.getInviterDisplayName());
				}

				String imageUrl = recordsBean.getInviterAvatar();
				// Only non-empty URLs are resolved with the token. Display is still requested for
				// an empty one, using the options built in the constructor.
				if (!StringUtils.isEmpty(imageUrl)) {
					imageUrl = ImageUrlResolver.resolveImageUrlWithToken(
									activity, imageUrl,
									activity.getToken());
				}
				ImageLoader.getInstance().displayImage(imageUrl,
						this.ivHead, options);

				// The listener captures this row's bean, not its position, so a confirmed delete
				// removes the right record even if the list has shifted meanwhile.
				ll_top.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {

						LongPressDeleteDialog deleteDialog = new LongPressDeleteDialog(
								activity, "删除", new LongPressDeleteDialog.OnDeleteListener() {
									@Override
									public void onDelete() {

										HashMap<String, String> reqParams = new HashMap<String, String>();
										reqParams.put("token", token);
										reqParams.put("tid",
												recordsBean.getTid());
										BaseRequest callback = new BaseRequest(
												activity) {
											@Override
											public void onSuccess(
													ResultBaseBean bean) {
												activity.runOnUiThread(new Runnable() {
													
													@Override
													public void run() {
														// The record bound to this row is removed, wherever
														// it now sits in the list.
														unacceptRecords.remove(recordsBean);
														// Deleting a pending row lowers the badge by one. A
														// failed delete is silently ignored and leaves both
														// the list and the badge unchanged.
														activity.ugApplyCount--;
														activity.updateBadge(activity.ugApplyCount, DoctorApplyServiceRecordActivity.ServiceTabType.ChatService);
														notifyDataSetChanged();
													}

												});

											}

											@Override
											public void onFaild(
													String errorNo, String msg) {
											}
										};
										ApiRequest requestHandler = new ApiRequest(
												"ucenter.userGroupInviteRop.deleteInvitedRecord",
												reqParams, callback);
										requestHandler.send(activity);
									}
								});
						deleteDialog.show();
						// Returning false leaves the long press unconsumed.
						return false;
					}
				});

				this.ivHead.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int inviterUserRole = recordsBean.getInviterUserRole();
						// Only inviters with role 0 (patients, per setInviterInfo) respond to an
						// avatar tap; other roles are ignored.
						if (inviterUserRole == 0) {
							openPatientChat(recordsBean.getInviterId(),
									recordsBean.getInviterDisplayName());
						}
					}
				});

			} else if (position == unacceptRecords.size()) {
				// The title row hides ll_top and shows ll_title.
				ll_top.setVisibility(View.GONE);
				ll_title.setVisibility(View.VISIBLE);
			} else {
				ll_title.setVisibility(View.GONE);
				ll_top.setVisibility(View.VISIBLE);
				final DoctorInvitedRecordsBean recordsBean = acceptedRecords
						.get(position - (unacceptRecords.size() + 1));
				if (recordsBean.getCreatorId()
						.equals(userInfo.getTid())) {
					tv_time_and_money.setText(Html.fromHtml(String.format(
							"邀请您加入<font color='#fbb668'>%s讨论组</font>",
							recordsBean.getGroupName())));
					// A creator status of 1 shows the agreed label and 0 shows the deleted label.
					// Any other value leaves tvHasAgree as a recycled view last set it.
					if (recordsBean.getCreaterStatus() == 1) {// 同意
						setAcceptState(true);
					} else if (recordsBean.getCreaterStatus() == 0) {// 删除
						setAcceptState(false);
					}
					setInviterInfo(recordsBean,
							recordsBean.getInviterDisplayName());
				} else {
					tv_time_and_money.setText(Html.fromHtml(String.format(
							"邀请您加入<font color='#fbb668'>%s讨论组</font>",
							recordsBean.getGroupName())));
					setAcceptState(true);
					setInviterInfo(recordsBean,
							recordsBean.getInviterDisplayName());
				}

				String imageUrl = recordsBean.getInviterAvatar();
				if (!StringUtils.isEmpty(imageUrl)) {
					imageUrl = ImageUrlResolver.resolveImageUrlWithToken(
							activity, imageUrl,
							activity.getToken());
				}
				ImageLoader.getInstance().displayImage(imageUrl,
						this.ivHead, options);

				ll_top.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {

						LongPressDeleteDialog deleteDialog = new LongPressDeleteDialog(
								activity, "删除", new LongPressDeleteDialog.OnDeleteListener() {
									@Override
									public void onDelete() {

										HashMap<String, String> reqParams = new HashMap<String, String>();
										reqParams.put("token", token);
										reqParams.put("tid",
												recordsBean.getTid());
										BaseRequest callback = new BaseRequest(
												activity) {
											@Override
											public void onSuccess(
													ResultBaseBean bean) {
												activity.runOnUiThread(new Runnable() {
													
													@Override
													public void run() {
														// The record bound to this row is removed, wherever
														// it now sits in the list.
														acceptedRecords.remove(recordsBean);
														// Deleting an accepted row also lowers ugApplyCount,
														// the same as deleting a pending one.
														activity.ugApplyCount--;
														activity.updateBadge(activity.ugApplyCount, DoctorApplyServiceRecordActivity.ServiceTabType.ChatService);
														notifyDataSetChanged();
													}

												});

											}

											@Override
											public void onFaild(
													String errorNo, String msg) {
											}
										};
										ApiRequest requestHandler = new ApiRequest(
												"ucenter.userGroupInviteRop.deleteInvitedRecord",
												reqParams, callback);
										requestHandler.send(activity);
									}
								});
						deleteDialog.show();
						return false;
					}
				});
				this.ivHead.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int inviterUserRole = recordsBean.getInviterUserRole();
						if (inviterUserRole == 0) {
							openPatientChat(recordsBean.getInviterId(),
									recordsBean.getInviterDisplayName());
						}
					}
				});
			}
		}

		/**
		 * Sets the name with a gender icon and builds the detail line in the shared builder.
		 * Gender 0 gives the female icon, 1 the male icon, and anything else no icon. Role 1 shows
		 * the hospital followed by " | ". Role 0 shows age and city, so age 30 in city X gives " |
		 * 30岁 | X". Any other role leaves the detail line empty.
		 */
		private void setInviterInfo(final DoctorInvitedRecordsBean recordsBean,
				String inviterName) {
			if (sb.length() != 0)
				sb.delete(0, sb.length());
			Drawable drawable = null;
			if (recordsBean.getInviterGender() == 0) {
				drawable = activity.getResources().getDrawable(
						R.drawable.ic_female);
			} else if (recordsBean.getInviterGender() == 1) {
				drawable = activity.getResources().getDrawable(
						R.drawable.ic_male);
			}
			tv_dr_info.setText(inviterName);
			tv_dr_info.setCompoundDrawables(null, null, drawable, null);

			if (1 == recordsBean.getInviterUserRole()) {// 医生
				sb.append(recordsBean.getInviterHospital()).append(" | ");
			} else if (recordsBean.getInviterUserRole() == 0) {// 病人
				sb.append(" | ").append(recordsBean.getInviterAge())
						.append("岁").append(" | ")
						.append(recordsBean.getInviterCity());
			}
			tv_dr_info_detail.setText(sb.toString());
		}

		/**
		 * Replaces the agree button with a status label. Both branches make the label visible and
		 * differ only in its text.
		 */
		private void setAcceptState(boolean accept) {
			btnAgree.setVisibility(View.GONE);
			if (accept) {// 是否同意
				tvHasAgree.setText("已同意");
				tvHasAgree.setVisibility(View.VISIBLE);
			} else {
				tvHasAgree.setText("已删除");
				tvHasAgree.setVisibility(View.VISIBLE);
			}
		}

		/**
		 * Prepares a pending row: the status label is hidden and the agree and delete buttons are
		 * shown. The agree click first passes checkCanJoin, then shows a loading dialog and sends
		 * optionType 0 to one of two reply endpoints.
		 */
		private void bindInviteActions(final boolean isCreator,
				final String recordId, final int position) {
			tvHasAgree.setVisibility(View.GONE);

			btnAgree.setText("同 意");
			btnAgree.setVisibility(View.VISIBLE);
			btnAgree.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (checkCanJoin()) {

						final DialogHelper dialogOp = new DialogHelper();
						dialogOp.showLoading(activity);

						HashMap<String, String> reqParams = new HashMap<String, String>();
						reqParams.put("token", token);
						reqParams.put("optionType", "0");// 0：同意
						reqParams.put("tid", recordId);
						BaseRequest callback = new BaseRequest(
								activity) {
							@Override
							public void onSuccess(ResultBaseBean bean) {
								dialogOp.dismissLoading(activity);

								// Accepting moves the record from the unaccepted list to the end
								// of the accepted list, sets its creator status to 1 and lowers
								// the badge count by one. The record is looked up by its tid.
								DoctorInvitedRecordsBean recordsBean = removeUnaccepted(recordId);
								if (recordsBean != null) {
									recordsBean.setCreaterStatus(1);
									acceptedRecords.add(recordsBean);
								}

								activity.ugApplyCount--;
								activity.updateBadge(activity.ugApplyCount, DoctorApplyServiceRecordActivity.ServiceTabType.ChatService);

								notifyDataSetChanged();

								// 更新群组
								AddressBookSyncer.syncAddressBook(token,
										BaseApplication.getInstance(),
										activity,
										"BROAD_CASE_UPDATE_TALK_GROUP_LIST",
										"BROAD_CASE_MESSAGE_LIST_RECEIVE");
							}

							@Override
							public void onFaild(String errorNo, String msg) {
								// The loading dialog is dismissed on both outcomes; failure only
								// shows the message and leaves both lists untouched.
								dialogOp.dismissLoading(activity);
								T.showShort(activity, msg);
							}
						};

						if (isCreator) {
							ApiRequest requestHandler = new ApiRequest(
									"ucenter.userGroupInviteRop.replyByCreator",
									reqParams, callback);
							requestHandler.send(activity);
						} else {
							ApiRequest requestHandler = new ApiRequest(
									"ucenter.userGroupInviteRop.replyByInvited",
									reqParams, callback);
							requestHandler.send(activity);
						}
					}
				}
			});

			btn_delete.setText("删  除");
			btn_delete.setVisibility(View.VISIBLE);
			btn_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});
		}

	}

	/**
	 * Scans in order and removes the first record whose tid matches, returning it. A null tid or
	 * no match returns null and leaves the list unchanged.
	 */
	private DoctorInvitedRecordsBean removeUnaccepted(String tid) {
		for (int i = 0; i < unacceptRecords.size(); i++) {
			if (tid != null && tid.equals(unacceptRecords.get(i).getTid())) {
				return unacceptRecords.remove(i);
			}
		}
		return null;
	}

	/**
	 * Non-doctors may always reply. A doctor who is not logged in is refused without a dialog, and
	 * a logged-in doctor with no user info is allowed. Pass status 0 or 2 refuses the reply and
	 * offers to start authentication, 1 refuses with a wait-for-review notice, and any other value
	 * allows it.
	 */
	public boolean checkCanJoin() {

		boolean canReplyInvite = true;

		if (activity.isDoctor()) {// 是否是医生
			if (activity.isLogin()) {// 是否登录
				UserInfoBean userInfo = activity.loginInfoBean.getUserInfo();
				if (userInfo != null) {
					int authStatus = userInfo.getIsPass();// 是否已认证
					if (authStatus == 0 || authStatus == 2) {// 未审核.或审核未通过
						canReplyInvite = false;
						if (authDialog == null) {
							authDialog = DialogHelper
									.showNamedButtonsDialog(
											activity,
											"温馨提示",
											"您需要认证通过后，才可加入讨论组",
											false,
											"取消",
											true,
											"去认证",
											new DialogListener() {
												@Override
												public void onCancel() {
												}

												@Override
												public void onConfirm() {
													ActivityNavigator
															.openDoctorAuthForResult(activity,
																	606);
												}

												@Override
												public void onClose() {

												}
											});
						}
						// The cached dialog is shown again only when it is not already on screen,
						// so repeated taps do not call show on a visible dialog.
						if (authDialog != null && !authDialog.isShowing()) {
							authDialog.show();
						}
					} else if (authStatus == 1) {// 待审核
						canReplyInvite = false;
						if (pendingAuthDialog == null) {
							pendingAuthDialog = DialogHelper
									.showNamedButtonsDialog(activity,
											"温馨提示", "您需要认证通过后，才可加入讨论组。"
													+ "<br/> 请耐心等待审核结果", false,
											"", false, "确定", null);
						}
						if (pendingAuthDialog != null
								&& !pendingAuthDialog.isShowing()) {
							pendingAuthDialog.show();
						}
					}
				}
			} else {
				canReplyInvite = false;
			}
		}

		return canReplyInvite;
	}

}
