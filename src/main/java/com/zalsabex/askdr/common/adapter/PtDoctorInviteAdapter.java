/*
 * Lists a user's doctor invitations in two groups: pending invitations (status 0) first, then one
 * title row, then every invitation with another status. When both groups are empty, a single tip
 * row is shown instead. Pending rows have two buttons. Accept opens the apply screen and finishes
 * the current activity. Ignore posts a request and, on success, moves the invitation into the
 * processed group with status 2. The Context must be an Activity, because the tip row, the accept
 * button and the click handlers cast it.
 */
package com.zalsabex.askdr.common.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.contacts.DoctorInviteBean;
import com.zalsabex.askdr.common.bean.user.UserInfoBean;
import com.zalsabex.askdr.common.hander.RequestHandler;
import com.zalsabex.askdr.common.hander.RequestResultCallback;
import com.zalsabex.askdr.common.listener.AnimateFirstDisplayListener;
import com.zalsabex.askdr.common.operator.DataBaseOp;
import com.zalsabex.askdr.common.operator.ImageLoaderOp;
import com.zalsabex.askdr.common.operator.OpenActivityOp;
import com.zalsabex.askdr.common.operator.UploadFileOp;
import com.zalsabex.askdr.common.widget.SelectableRoundedImageView;
import com.zalsabex.base.utils.DensityUtils;
import com.zalsabex.base.utils.L;
import com.zalsabex.base.utils.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import de.greenrobot.dao.greendb.dao.DeptDB;

import java.util.ArrayList;
import java.util.HashMap;

public class PtDoctorInviteAdapter extends BaseAdapter {
	/**
	 * One builder is shared by every row, and getDoctorInfo clears it on each call, so its content
	 * always belongs to the most recently bound row.
	 */
	private final SpannableStringBuilder ssb = new SpannableStringBuilder();

	private Context context;
	private LayoutInflater layoutInflater;
	private DisplayImageOptions options;
	/**
	 * Invitations with status 0; alreadyProcess gets every other status, and rows are drawn in
	 * this order.
	 */
	private ArrayList<DoctorInviteBean> waitingProcess = new ArrayList<DoctorInviteBean>();
	private ArrayList<DoctorInviteBean> alreadyProcess = new ArrayList<DoctorInviteBean>();

	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	private String token;

	public PtDoctorInviteAdapter(Context context, String token) {
		super();
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
		this.options = ImageLoaderOp.getHeadOptions(R.drawable.ic_default_doctor);
		this.token = token;
	}

	/**
	 * Appends rather than replaces. It first strips from the caller's list, which is modified in
	 * place, every item already held in either group, using equals. For example, if A and B are
	 * held and datas is A, C, only C is sorted into a group.
	 */
	public void setWaitingProcess(ArrayList<DoctorInviteBean> datas) {

		datas.removeAll(waitingProcess);
		datas.removeAll(alreadyProcess);

		for (DoctorInviteBean tempBean : datas) {
			if (tempBean.getInviteStatus() != 0) {
				alreadyProcess.add(tempBean);
			} else {
				waitingProcess.add(tempBean);
			}
		}
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Adds one row for the title between the groups; with no data, the single row is the tip.
		// For example, 2 pending and 3 processed give 6 rows: 0–1 pending, 2 title, 3–5 processed.
		if ((waitingProcess.size() + alreadyProcess.size()) == 0) {
			return 1;
		} else {
			return waitingProcess.size() + alreadyProcess.size() + 1;

		}

	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not a bean; callers must read the lists to get data.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		if (view == null) {
			view = layoutInflater.inflate(R.layout.item_dr_apply_chat_group, null);
			viewHolder = new ViewHolder(view);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// The same layout serves the tip, title and invitation rows, so each bind sets every
		// visibility again.
		if ((waitingProcess.size() + alreadyProcess.size()) == 0) {
			viewHolder.showTips();
		} else {
			viewHolder.handlerData(position);
		}

		return view;
	}

	/**
	 * Non-static so it can reach the adapter's context, token, lists and shared builder.
	 */
	class ViewHolder {
		LinearLayout llTop;
		LinearLayout rlHead;
		SelectableRoundedImageView ivHead;
		TextView tvDrInfo;
		TextView tvDrInfoDetail;
		TextView tvGroupName;
		Button btnAccept;
		Button btnDelete;
		LinearLayout llTitle;
		TextView tvTitle;
		LinearLayout llBtm;

		public ViewHolder(View view) {
			llTop = (LinearLayout) view.findViewById(R.id.ll_top);
			rlHead = (LinearLayout) view.findViewById(R.id.rl_head);
			ivHead = (SelectableRoundedImageView) view.findViewById(R.id.ivHead);
			tvDrInfo = (TextView) view.findViewById(R.id.tv_dr_info);
			tvDrInfoDetail = (TextView) view.findViewById(R.id.tv_dr_info_detail);
			tvGroupName = (TextView) view.findViewById(R.id.tv_time_and_money);
			btnAccept = (Button) view.findViewById(R.id.btn_accept);
			btnDelete = (Button) view.findViewById(R.id.btn_delete);
			llTitle = (LinearLayout) view.findViewById(R.id.ll_title);
			tvTitle = (TextView) view.findViewById(R.id.tv_title);
			llBtm = (LinearLayout) view.findViewById(R.id.ll_btm);
		}

		public void showTips() {
			llTop.setVisibility(View.GONE);
			llBtm.setVisibility(View.VISIBLE);
			// The top padding is the screen height in pixels, passed through DensityUtils.px2dp
			// and divided by 3; the side padding is 12 passed through the same conversion.
			DisplayMetrics dm = new DisplayMetrics();
			((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
			llBtm.setPadding((int) DensityUtils.px2dp(context, 12),
					(int) DensityUtils.px2dp(context, dm.heightPixels) / 3, (int) DensityUtils.px2dp(context, 12), 0);
		}

		public void handlerData(int position) {
			llTop.setVisibility(View.VISIBLE);
			llBtm.setVisibility(View.GONE);
			String avatar = "";
			// Branch on position: below the pending count is a pending row, equal to it is the
			// title row, and above it is a processed row.
			if (position < waitingProcess.size()) {
				final DoctorInviteBean waitingBean = waitingProcess.get(position);

				llTitle.setVisibility(View.GONE);
				llTop.setVisibility(View.VISIBLE);
				tvGroupName.setText("你好，希望为你提供服务");
				tvGroupName.setTextColor(context.getResources().getColor(R.color.main_text_dark_9d9d9d));
				tvDrInfo.setText(getDoctorInfo(waitingBean));
				tvDrInfoDetail.setVisibility(View.GONE);
				// Recycled views may come from a processed row, where btnAccept was hidden and
				// btnDelete lost its listener, so both buttons are fully reset here.
				setUnAcceptBtn(waitingBean);
				if (waitingBean != null) {
					UserInfoBean userInfoBean = waitingBean.getDoctorDto();
					if (userInfoBean != null) {
						avatar = userInfoBean.getAvatar();
					}
				}
				// Only a non-empty stored avatar is turned into a full URL through
				// UploadFileOp.getUrl with the token.
				if (!StringUtils.isEmpty(avatar)) {
					avatar = UploadFileOp.getUrl(context, avatar, token);
				}
				ImageLoader.getInstance().displayImage(avatar, ivHead, options);

			} else if (position == waitingProcess.size()) {
				llTitle.setVisibility(View.VISIBLE);
				llTop.setVisibility(View.GONE);
			} else {
				// Skips the pending rows and the title row; with 2 pending, position 3 maps to
				// processed index 0.
				final DoctorInviteBean processedBean = alreadyProcess.get(position
						- (waitingProcess.size() + 1));
				llTitle.setVisibility(View.GONE);
				llTop.setVisibility(View.VISIBLE);
				tvDrInfo.setText(getDoctorInfo(processedBean));
				tvGroupName.setText("你好，希望为你提供服务");
				tvGroupName.setTextColor(context.getResources().getColor(R.color.main_text_dark_9d9d9d));
				if (processedBean != null) {
					UserInfoBean userInfoBean = processedBean.getDoctorDto();
					if (userInfoBean != null) {
						avatar = userInfoBean.getAvatar();
					}
				}
				if (!StringUtils.isEmpty(avatar)) {
					avatar = UploadFileOp.getUrl(context, avatar, token);
				}
				ImageLoader.getInstance().displayImage(avatar, ivHead, options);

				// Statuses 1, 2 and 3 choose the label shown on btnDelete.
				switch (processedBean.getInviteStatus()) {
				case 1:
					setAcceptedBtn("已同意");
					break;
				case 2:
					setAcceptedBtn("已忽略");
					break;
				case 3:
					setAcceptedBtn("已失效");
					break;
				}
			}
		}

		/**
		 * Builds "name hospital | department". A grey, 12dp span runs from just after the name to
		 * the end, so the name keeps the view's own style. For example, name N, hospital H and
		 * department D give "N H | D", with "H | D" styled.
		 */
		private SpannableStringBuilder getDoctorInfo(DoctorInviteBean doctorInviteBean) {
			ssb.clear();
			if (doctorInviteBean.getDoctorDto() == null) {
				return ssb;
			}

			if (!StringUtils.isEmpty(doctorInviteBean.getDoctorDto().getDisplayName())) {
				ssb.append(doctorInviteBean.getDoctorDto().getDisplayName()).append(" ");
			}
			int start = ssb.length();
			if (!StringUtils.isEmpty(doctorInviteBean.getDoctorDto().getHospital())) {
				ssb.append(doctorInviteBean.getDoctorDto().getHospital());
			}
			// The condition is always true, so the separator is added even when the hospital is
			// empty.
			if (ssb != null) {
				ssb.append(" | ");
			}
			if (!StringUtils.isEmpty(doctorInviteBean.getDoctorDto().getDepartName())) {
				ssb.append(doctorInviteBean.getDoctorDto().getDepartName());
			} else {
				// When the department name is empty, it falls back to a local database lookup by
				// the department tid.
				if (!StringUtils.isEmpty(doctorInviteBean.getDoctorDto().getFkDeptTid())) {
					DeptDB deptDB = DataBaseOp.queryDeptDBByTid(context, doctorInviteBean.getDoctorDto().getFkDeptTid());
					ssb.append(deptDB.getDepartment_name());
				}
			}
			ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#9d9d9d")), start, ssb.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			ssb.setSpan(new AbsoluteSizeSpan(12, true), start, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			return ssb;
		}

		/**
		 * Marks a row as already handled: the status text goes on btnDelete with no click action.
		 * btnAccept is made INVISIBLE rather than GONE, so it keeps its space in the layout.
		 */
		private void setAcceptedBtn(String txt) {

			changeViewBg(btnAccept, R.drawable.btn_bg_white_circle_selector);

			btnDelete.setText(txt);
			btnDelete.setOnClickListener(null);
			btnDelete.setVisibility(View.VISIBLE);
			btnAccept.setVisibility(View.INVISIBLE);
			btnDelete.setTextColor(context.getResources().getColor(R.color.main_text_dark_9d9d9d));
		}

		private void setUnAcceptBtn(final DoctorInviteBean waitingBean) {
			btnAccept.setText("同  意");
			btnAccept.setVisibility(View.VISIBLE);
			btnAccept.setTextColor(context.getResources().getColor(R.color.text_white_normal_fffdfa));
			changeViewBg(btnAccept, R.drawable.btn_bg_blue_circle_selector);
			btnAccept.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Passes the inviter's tid to the apply screen, then finishes the host
					// activity.
					OpenActivityOp.openPtApplyActivity((Activity) context, waitingBean.getFkInviterTid());
					((Activity) context).finish();

				}
			});

			btnDelete.setText("忽 略");
			btnDelete.setVisibility(View.VISIBLE);
			btnDelete.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					refuseDoctor(waitingBean);
				}
			});

		}

		/**
		 * Uses setBackground from API 16 and the older setBackgroundDrawable below it.
		 */
		private void changeViewBg(View v, int drawableId) {
			if (android.os.Build.VERSION.SDK_INT >= 16) {
				v.setBackground(context.getResources().getDrawable(drawableId));
			} else {
				v.setBackgroundDrawable(context.getResources().getDrawable(drawableId));
			}
		}
	}

	// 主动拒绝
	private void refuseDoctor(final DoctorInviteBean waitingBean) {
		// Request fields for ignoring an invitation; inviteStatus "2" matches the status set
		// locally on success and the status-2 label case.
		HashMap<String, String> ceMap = new HashMap<String, String>();
		ceMap.put("token", token);
		ceMap.put("fkDoctorInviteTid", waitingBean.getDoctorInviteTid());
		ceMap.put("inviteType", "0");
		ceMap.put("inviteStatus", "2");
		RequestResultCallback<DoctorInviteBean> callback = new RequestResultCallback<DoctorInviteBean>(context) {

			@Override
			public void onSuccess(ResultBaseBean<DoctorInviteBean> t) {
				// Moves the bean between groups only after the server accepts: it is removed from
				// pending by equals, marked status 2, appended to the end of processed, and the
				// list is redrawn.
				waitingProcess.remove(waitingBean);
				waitingBean.setInviteStatus(2);
				alreadyProcess.add(waitingBean);
				notifyDataSetChanged();
			}

			@Override
			public void onFaild(String error_code, String error_msg) {
				// On failure the error is only logged; both lists and the row stay unchanged.
				L.e(error_code);
				L.e(error_msg);
			}
		};
		// Posts the parameters to the doctorInvitation action; the callback runs whichever branch
		// matches the result.
		RequestHandler rh1 = new RequestHandler("order.order.doctorInvitation", ceMap, callback);
		rh1.post(context);
	}
}
