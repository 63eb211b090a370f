/*
 * Backs a ListView of discussion-group join requests and invitations for the signed-in user, laid
 * out as a pending section, a title row and a finished section. setRecordsBeanList sorts incoming
 * records into two lists by whether the user created the group and the matching status flag.
 * getCount and getView map each list position onto one of those lists or the title row. A per-row
 * ViewHolder binds text, avatar and buttons; accept and delete post requests through
 * RequestHandler and, on success, move or drop the record, lower the activity's pending counter
 * and badge, and refresh the list. With both lists empty, a single tips row is shown instead.
 */
package com.zalsabex.askdr.common.adapter;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.activity.user.dr.DoctorApplyServiceRecordActivity;
import com.zalsabex.askdr.common.base.BaseApplication;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.user.DoctorInvitedRecordsBean;
import com.zalsabex.askdr.common.bean.user.UserInfoBean;
import com.zalsabex.askdr.common.hander.RequestHandler;
import com.zalsabex.askdr.common.hander.RequestResultCallback;
import com.zalsabex.askdr.common.operator.ImageLoaderOp;
import com.zalsabex.askdr.common.operator.SyncAddressBookListOp;
import com.zalsabex.askdr.common.operator.UploadFileOp;
import com.zalsabex.askdr.common.widget.SelectableRoundedImageView;
import com.zalsabex.base.utils.DensityUtils;
import com.zalsabex.base.utils.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class DrApplyChatGroupListViewAdapter extends BaseAdapter {
	/**
	 * Pending records, shown first and given accept and delete buttons.
	 */
	private ArrayList<DoctorInvitedRecordsBean>			recordsBeanList	= new ArrayList<DoctorInvitedRecordsBean>();
	/**
	 * Finished records, shown after the title row; records accepted at run time are also appended
	 * here.
	 */
	private ArrayList<DoctorInvitedRecordsBean>			deletedBeanList	= new ArrayList<DoctorInvitedRecordsBean>();
	private LayoutInflater layoutInflater;
	/**
	 * Token read once from the activity; every request built here sends this value, while avatar
	 * URLs ask the activity for it again.
	 */
	private String token;
	private UserInfoBean infoBean;
	private DisplayImageOptions options;
	private DoctorApplyServiceRecordActivity activity; 
	/**
	 * Shared by all holders to build the detail line; setUserInfo empties it first so text from
	 * the previously bound row does not carry over.
	 */
	private final StringBuilder builder = new StringBuilder();
	
	
	
	public DrApplyChatGroupListViewAdapter(DoctorApplyServiceRecordActivity activity) {
		this.activity = activity;
		this.infoBean = activity.getUserInfoBean();
		this.token = activity.getToken();
		this.layoutInflater = LayoutInflater.from(activity);
		this.options = ImageLoaderOp.getHeadOptions(R.drawable.ic_default_doctor);
	}
	
	/**
	 * Splits each record by who the current user is: when the user created the group,
	 * createrStatus 1 marks it finished; otherwise invitedStatus 1 does, and any other value keeps
	 * it pending. Records are appended to whatever the lists already hold, and the view is
	 * refreshed once at the end.
	 */
	public void setRecordsBeanList(
			ArrayList<DoctorInvitedRecordsBean> tempBeanList) {
		for (int i = 0; i < tempBeanList.size(); i++) {
			if (tempBeanList.get(i).getCreatorId().equals(infoBean.getTid())) {// 当前用户为讨论组创建者
				if (tempBeanList.get(i).getCreaterStatus() == 1) {
					deletedBeanList.add(tempBeanList.get(i));
				} else {
					recordsBeanList.add(tempBeanList.get(i));
				}
			} else { // 当前用户为被邀请人
				if (tempBeanList.get(i).getInvitedStatus() == 1) {
					deletedBeanList.add(tempBeanList.get(i));
				} else {
					recordsBeanList.add(tempBeanList.get(i));
				}
			}
		}
		notifyDataSetChanged();
	}

	public int getRecordsSize() {
		return recordsBeanList.size();
	}

	/**
	 * Example: 2 pending and 3 finished give 2+1+3 = 6 rows, with positions 0-1 pending, 2 the
	 * title row, and 3-5 finished.
	 */
	@Override
	public int getCount() {
		// 无数据时显示一个提示项；有数据时在两个列表之间留一个分隔项
		return recordsBeanList.size() + deletedBeanList.size() == 0 ? 1 : recordsBeanList.size() + 1 + deletedBeanList.size();
	}

	/**
	 * Returns the position itself rather than a record; rows are resolved from the two lists
	 * inside the holder.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Rows are recycled through the holder tagged on convertView, so every binding path must set
	 * each view's visibility and text explicitly.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.item_dr_apply_chat_group, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (recordsBeanList.size() + deletedBeanList.size() == 0) {
			holder.showTips();
		} else {
			holder.handlerData(position);
		}
		return convertView;
	}

	class ViewHolder {

		private final boolean IS_CREATOR = true;
		LinearLayout		llTitle;
		LinearLayout		llTop;
		LinearLayout		llBtm;
		LinearLayout		rlHead;
		SelectableRoundedImageView  ivHead;
		TextView 			tvTitle;
		TextView 			_tvTips;
		TextView 			tvDrInfo;
		TextView 			tv_dr_info_detail;
		TextView 			tvGroupName;
		ImageView 			ivTips;
		Button			 	btnDelete;
		Button			 	btnAccept;
		
		public ViewHolder(View view) {
			llTop = (LinearLayout) view.findViewById(R.id.ll_top);
			rlHead = (LinearLayout) view.findViewById(R.id.rl_head);
			ivHead = (SelectableRoundedImageView) view.findViewById(R.id.ivHead);
			tvDrInfo = (TextView) view.findViewById(R.id.tv_dr_info);
			tvGroupName = (TextView) view.findViewById(R.id.tv_time_and_money);
			btnAccept = (Button) view.findViewById(R.id.btn_accept);
			btnDelete = (Button) view.findViewById(R.id.btn_delete);
			
			llTitle = (LinearLayout) view.findViewById(R.id.ll_title);
			tvTitle = (TextView) view.findViewById(R.id.tv_title);
			llBtm = (LinearLayout) view.findViewById(R.id.ll_btm);
			ivTips = (ImageView) view.findViewById(R.id.iv_tips);
			_tvTips = (TextView) view.findViewById(R.id.tv_tips);
			tv_dr_info_detail = (TextView) view.findViewById(R.id.tv_dr_info_detail);			

		}

		/**
		 * Hides the record and title parts and shows only the empty-state block.
		 */
		public void showTips(){
			llTop.setVisibility(View.GONE);
			llTitle.setVisibility(View.GONE);
			llBtm.setVisibility(View.VISIBLE);
			ivTips.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_talkgroup_empty));		
			DisplayMetrics dm = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			// Top padding is two sevenths of the converted screen height plus 88 converted units;
			// integer division runs before doubling, so a converted height of 960 gives 960/7 =
			// 137, times 2 = 274, plus the converted 88.
			llBtm.setPadding((int) DensityUtils.px2dp(activity, 12), (int) DensityUtils.px2dp(activity,dm.heightPixels) / 7 * 2+ (int) DensityUtils.px2dp(activity, 88), (int) DensityUtils.px2dp(activity, 12), 0);
			_tvTips.setText("没有讨论组申请");
		}
		/**
		 * Position picks the branch: below recordsBeanList.size() is pending, equal is the title
		 * row, above is finished at index position-(size+1). For example, with 2 pending, position
		 * 4 reads deletedBeanList index 1. Wording and colour follow whether the current user
		 * created the group.
		 */
		public void handlerData(final int position) {
			llBtm.setVisibility(View.GONE);
			if (position<recordsBeanList.size()) {
				llTitle.setVisibility(View.GONE);
				llTop.setVisibility(View.VISIBLE);					
				final DoctorInvitedRecordsBean  bean = recordsBeanList.get(position);
				if (bean.getCreatorId().equals(infoBean.getTid())) {// 当前用户为讨论组创建者
					tvGroupName.setText(String.format("申请加入--%s讨论组", bean.getGroupName()));
					tvGroupName.setTextColor(activity.getResources().getColor(R.color.item_table_line_46D2C9));
					setUnAcceptBtn(true, bean.getTid(),position);				
					setUserInfo(bean,bean.getInviterDisplayName());
				} else { // 当前用户为被邀请人
					tvGroupName.setText(String.format("邀请您加入--%s讨论组", bean.getGroupName()));
					tvGroupName.setTextColor(activity.getResources().getColor(R.color.btn_orante_bg_normal_fbb668));
					setUnAcceptBtn(false,bean.getTid(),position);				
					setUserInfo(bean,bean.getInviterDisplayName());
				}
				// An empty avatar is passed through unconverted and left for the head image
				// options built in the constructor.
				String avatar = bean.getInviterAvatar();
				if (!StringUtils.isEmpty(avatar)) {
					avatar = UploadFileOp.getUrl(activity, avatar,
							activity.getToken());
				}
				ImageLoader.getInstance().displayImage(avatar, ivHead, options);					
			}else if (position==recordsBeanList.size()) {
				llTop.setVisibility(View.GONE);
				llTitle.setVisibility(View.VISIBLE);
			}else {
				llTitle.setVisibility(View.GONE);
				llTop.setVisibility(View.VISIBLE);
				final DoctorInvitedRecordsBean  bean = deletedBeanList.get(position-(recordsBeanList.size()+1));
				if (bean.getCreatorId().equals(infoBean.getTid())) {// 当前用户为讨论组创建者
					tvGroupName.setText(String.format("申请加入--%s讨论组", bean.getGroupName()));
					tvGroupName.setTextColor(activity.getResources().getColor(R.color.item_table_line_46D2C9));
					// Only status 1 and 0 set the buttons; any other value leaves them as the
					// recycled row had them.
					if(bean.getCreaterStatus()==1){
						setAcceptedBtn(true);
					}else if(bean.getCreaterStatus()==0){
						setAcceptedBtn(false);
					}			
					setUserInfo(bean,bean.getInviterDisplayName());
				} else { // 当前用户为被邀请人
					tvGroupName.setText(String.format("邀请您加入--%s讨论组", bean.getGroupName()));
					tvGroupName.setTextColor(activity.getResources().getColor(R.color.btn_orante_bg_normal_fbb668));
					// An invitee's finished record always shows the accepted label.
					setAcceptedBtn(true);
					setUserInfo(bean,bean.getInviterDisplayName());
				}
				String avatar = bean.getInviterAvatar();
				if (!StringUtils.isEmpty(avatar)) {
					avatar = UploadFileOp.getUrl(activity, avatar,
							activity.getToken());
				}
				ImageLoader.getInstance().displayImage(avatar, ivHead, options);					
			}
		}
		/**
		 * Gender 0 and 1 pick an icon on the name's right end; any other value passes null, which
		 * clears an icon left by a recycled row. Role 1 yields the hospital followed by a
		 * separator, role 0 yields age and city behind separators, and any other role leaves the
		 * detail line empty.
		 */
		private void setUserInfo(DoctorInvitedRecordsBean bean,String displayName ) {
			if (builder.length() != 0) {
				builder.delete(0, builder.length());
			}
			Drawable sex = null;
			if (bean.getInviterGender() == 0) {
				sex = activity.getResources().getDrawable(
						R.drawable.ic_female);
			} else if (bean.getInviterGender() == 1) {
				sex = activity.getResources().getDrawable(
						R.drawable.ic_male);
			}
			tvDrInfo.setText(displayName);
			tvDrInfo.setCompoundDrawablesWithIntrinsicBounds(null, null, sex, null);// 放在右端
			if (1==bean.getInviterUserRole()) {
				builder.append(bean.getInviterHospital()).append(" | ");
			} else if (bean.getInviterUserRole() == 0) {
				builder.append(" | ").append(String.valueOf(bean.getInviterAge())).append("岁").append(" | ").append(bean.getInviterCity());
			}
			tv_dr_info_detail.setText(builder.toString());
			
		}
		/**
		 * Both cases first restyle the accept button grey. true shows a non-clickable accepted
		 * label and hides delete; false shows a deleted label on the delete button and hides
		 * accept.
		 */
		private void setAcceptedBtn(boolean isCreated){
			btnAccept.setTextColor(activity.getResources().getColor(
					R.color.main_text_dark_9d9d9d));
			changeViewBg(btnAccept, R.drawable.btn_bg_white_circle_selector);
			if (isCreated) {
				btnAccept.setText("已同意");
				btnAccept.setVisibility(View.VISIBLE);
				btnDelete.setVisibility(View.INVISIBLE);
				btnAccept.setClickable(false);
			}else{
				btnDelete.setText("已删除");
				btnDelete.setVisibility(View.VISIBLE);
				btnAccept.setVisibility(View.INVISIBLE);
			}
		}
		/**
		 * Binds pending-row buttons. The record is captured by reference at bind time, so the
		 * callbacks act on that object even if positions shift before the reply arrives.
		 */
		private void setUnAcceptBtn(final boolean isCreator,final String tid,final int position){
			final DoctorInvitedRecordsBean target = recordsBeanList.get(position);
			btnAccept.setText("同  意");
			btnAccept.setVisibility(View.VISIBLE);
			btnAccept.setTextColor(activity.getResources().getColor(
					R.color.text_white_normal_fffdfa));
			changeViewBg(btnAccept, R.drawable.btn_bg_blue_circle_selector);
			btnAccept.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Accept requests carry optionType 0, and the endpoint chosen below depends on
					// whether the user created the group.
					HashMap<String, String> reqParams = new HashMap<String, String>();
					reqParams.put("token", token);
					reqParams.put("optionType", "0");
					reqParams.put("tid", tid);
					RequestResultCallback getUserCallback = new RequestResultCallback(
							activity) {
						@Override
						public void onSuccess(ResultBaseBean resultBase) {
							// 更新 UI
							if (!recordsBeanList.remove(target)) {
								// remove returns false when the record is already gone, for
								// example when a second reply arrives after the first has removed
								// it, so the counter and badge are not lowered again.
								return;
							}
							DoctorInvitedRecordsBean record = target;
							// Setting createrStatus to 1 makes handlerData show the record as
							// accepted once it sits in the finished list.
							record.setCreaterStatus(1);
							deletedBeanList.add(record);
							// ugApplyCount counts pending applications and drives the red badge.
							// Every removal from recordsBeanList decrements it once.
							activity.ugApplyCount--;
							activity.updateBadge(
									activity.ugApplyCount,
									DoctorApplyServiceRecordActivity.ServiceTabType.ChatService);
							notifyDataSetChanged();
							// After an accept, the address book is resynced, with two broadcast
							// action names passed along.
							SyncAddressBookListOp.syncAddressBookList(token,BaseApplication.getInstance(),activity,"BROAD_CASE_UPDATE_TALK_GROUP_LIST","BROAD_CASE_MESSAGE_LIST_RECEIVE");
							
						}

						// A failed reply changes neither the lists nor the badge.
						@Override
						public void onFaild(String exception, String value) {
						}

					};
					RequestHandler requestHandler;
					if (isCreator) {
						requestHandler = new RequestHandler(
								"ucenter.userGroupInviteRop.replyByCreator",
								reqParams, getUserCallback);
					} else {
						requestHandler = new RequestHandler(
								"ucenter.userGroupInviteRop.replyByInvited",
								reqParams, getUserCallback);
					}
					requestHandler.post(activity);
				}
			});
			btnDelete.setText("删  除");
			btnDelete.setVisibility(View.VISIBLE);
			btnDelete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					HashMap<String, String> reqParams = new HashMap<String, String>();
					reqParams.put("token", token);
					reqParams.put("tid", tid);
					RequestResultCallback getUserCallback = new RequestResultCallback(
							activity) {
						@Override
						public void onSuccess(ResultBaseBean resultBase) {
							// Delete drops the record outright instead of moving it to the
							// finished list, with the same guard against a second removal.
							if (!recordsBeanList.remove(target)) {
								return;
							}
							activity.ugApplyCount--;
							activity.updateBadge(
									activity.ugApplyCount,
									DoctorApplyServiceRecordActivity.ServiceTabType.ChatService);
							notifyDataSetChanged();
						}

						@Override
						public void onFaild(String exception, String value) {
						}

					};
					RequestHandler	requestHandler = new RequestHandler(
								"ucenter.userGroupInviteRop.deleteInvitedRecord",
								reqParams, getUserCallback);
					requestHandler.post(activity);
				}
			});
		}
		/**
		 * setBackground exists from API 16 on; older versions fall back to setBackgroundDrawable.
		 */
		@SuppressWarnings("deprecation")
		private void changeViewBg(View view, int resId) {
			if (Build.VERSION.SDK_INT < 16) {
				view.setBackgroundDrawable(activity.getResources()
						.getDrawable(resId));
			} else {
				view.setBackground(activity.getResources()
						.getDrawable(resId));
			}
		}
		
	
	}
}
