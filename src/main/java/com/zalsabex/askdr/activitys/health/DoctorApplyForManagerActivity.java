/*
 * Shows a doctor's paged list of patient service applications and lets the doctor agree to one,
 * refuse it with a chosen reason, or open the applicant's illness history. Pull-to-refresh and
 * load-more both go through fillData, which requests the page named by the inherited pageNo and
 * pageSize and also reloads the refusal reasons. The list callback replaces applylist for page 1
 * and appends to it for later pages, and steps pageNo back when a later page fails. Refusing
 * stores the row's tid in serviceTid, opens a dialog over refuselist and posts the picked reason;
 * a successful refusal refreshes from page 1. Agreeing opens InvitePatientActivity for a result,
 * and a result code of 2 also refreshes.
 */
package com.zalsabex.askdr.activitys.health;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import base.ActivityLayout;
import base.RequestCallback;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.activitys.history.OtherIllnessActivity;
import com.zalsabex.askdr.activitys.usercenter.InvitePatientActivity;
import com.zalsabex.askdr.base.BaseActivity;
import com.zalsabex.askdr.base.BaseInterfaceActivity;
import com.zalsabex.askdr.common.bean.PageBean;
import com.zalsabex.askdr.bean.health.ApplyforBean;
import com.zalsabex.askdr.bean.user.order.RefuseApplyTo;
import com.zalsabex.askdr.bean.user.order.RefuseBean;
import com.zalsabex.askdr.constant.AppConstants;
import com.zalsabex.askdr.utils.ListViewUtil;
import com.zalsabex.askdr.utils.NetUtil;
import com.zalsabex.askdr.utils.Utils;
import com.zalsabex.askdr.widget.zpullistview.PullStartListener;
import com.zalsabex.askdr.widget.zpullistview.ZrcListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import util.Util;
import com.zalsabex.base.annotations.BindView;
import com.zalsabex.askdr.common.widget.ImageLoader;
import com.zalsabex.askdr.common.widget.ImageLoader2;

import com.zalsabex.base.widget.view.CircleImageView;

/**
 * 医生服务申请管理：查看患者的服务申请，同意或拒绝
 */
@ActivityLayout(R.layout.applyfor_servicelist_view)
public class DoctorApplyForManagerActivity extends BaseActivity implements BaseInterfaceActivity {
	@BindView(id = R.id.lv_applyfor_service, canClick = false)
	ZrcListView lv_applyfor_service;
	/**
	 * Assigned in onCreate before findView, because the adapters, dialogs and listeners all
	 * inflate or toast through it.
	 */
	Context context;
	@BindView(id = R.id.btn_apply, canClick = false)
	private Button btn_apply;
	/**
	 * Backing data for the main adapter; it is cleared only when a page-1 response succeeds, so a
	 * failed refresh keeps the rows already shown.
	 */
	List<ApplyforBean> applylist = new ArrayList<ApplyforBean>();
	ListView lv_refuse;
	Dialog refuseDialog;
	/**
	 * Refusal reasons from getRefusecommand; the row's refuse button opens the dialog only when
	 * this holds at least one entry.
	 */
	List<RefuseBean> refuselist = new ArrayList<RefuseBean>();
	@BindView(id = R.id.tv_nodata_hint)
	private TextView tv_nodata_hint;
	@BindView(id = R.id.viewNodata)
	View viewNodata;
	/**
	 * Tid of the application being refused, captured when a row's refuse button is pressed so the
	 * dialog's confirm button knows which one to send; closing the dialog sets it to "".
	 */
	String serviceTid;

	/**
	 * Loads the list of refusal reasons; getClz and getType together describe a List of
	 * RefuseBean, and dismiss() runs on success, error and failure alike.
	 */
	@SuppressWarnings("unchecked")
	private RequestCallback<ArrayList<RefuseBean>> getRefusecommand = new RequestCallback<ArrayList<RefuseBean>>() {

		@Override
		public String getAction() {
			return "/refuseList/findRefuseList.action";
		}

		@Override
		public Class<?> getClz() {
			return List.class;
		}

		@Override
		public Class<?> getType() {
			return RefuseBean.class;
		}

		@Override
		public void error(Throwable t) {
			super.error(t);
			dismiss();
		}

		@Override
		public void failure(int errorNo, String strMsg) {
			super.failure(errorNo, strMsg);
			dismiss();
		}

		@Override
		public void page(PageBean page) {
			super.page(page);

		}

		@Override
		public void success(ArrayList<RefuseBean> result) {
			// Clearing before adding means each fillData call replaces the reasons rather than
			// piling up copies, since the reasons are fetched again on every refresh and
			// load-more.
			refuselist.clear();
			dismiss();
			refuselist.addAll(result);
		}
	};
	/**
	 * Text and tid of the reason tapped in the dialog; null means nothing is chosen yet.
	 */
	String refuse = null;
	String refuseId = null;

	// 从服务端获取服务申请列表
	@SuppressWarnings("unchecked")
	private RequestCallback<ArrayList<ApplyforBean>> commandlist = new RequestCallback<ArrayList<ApplyforBean>>() {

		@Override
		public String getAction() {
			return "/serviceApply/findServiceApply.action";
		}

		@Override
		public Class<?> getClz() {
			return List.class;
		}

		@Override
		public Class<?> getType() {
			return ApplyforBean.class;
		}

		@Override
		public void error(Throwable t) {
			super.error(t);
			// On page 1 only the refresh is marked failed; on a later page pageNo is stepped back
			// so the next load-more asks for the same page again, e.g. a failed load of page 3
			// leaves pageNo at 2 and the next pull requests 3.
			if (pageNo == 1) {
				lv_applyfor_service.setRefreshFail();
			} else {
				pageNo = pageNo - 1;
				lv_applyfor_service.setLoadMoreSuccess();
			}
		}

		@Override
		public void failure(int errorNo, String strMsg) {
			super.failure(errorNo, strMsg);
			if (pageNo == 1) {
				lv_applyfor_service.setRefreshFail();
			} else {
				pageNo = pageNo - 1;
				lv_applyfor_service.setLoadMoreSuccess();
			}
		}

		@Override
		public void page(PageBean page) {
			super.page(page);
		}

		@Override
		public void success(ArrayList<ApplyforBean> result) {
			// Page 1 replaces the list and ends the refresh; any other page appends to what is
			// already shown.
			if (pageNo == 1) {
				applylist.clear();
				lv_applyfor_service.setRefreshSuccess();
			} else {
				lv_applyfor_service.setLoadMoreSuccess();
			}
			applylist.addAll(result);
			// The no-data view follows the combined list, so it appears only when page 1 came back
			// empty and nothing was appended.
			if (applylist != null && applylist.size() > 0) {
				viewNodata.setVisibility(View.GONE);
			} else {
				viewNodata.setVisibility(View.VISIBLE);
			}
			adapter.notifyDataSetChanged();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on resultCode, not requestCode: a result of 2 from any screen started here,
		// such as the invite screen opened with request 1, reloads the list from page 1.
		switch (resultCode) {
		case 2:
			onRefresh();
			break;

		default:
			break;
		}
	}

	/**
	 * Posts the refusal built by the dialog's confirm button; on success it toasts, reloads from
	 * page 1 so the row shows its new state, and dismisses the progress dialog.
	 */
	RequestCallback<String> refuseCommand = new RequestCallback<String>() {

		@Override
		public String getAction() {
			return "/serviceApply/rejectServiceApply.action";
		}

		@Override
		public Class<String> getClz() {
			return String.class;
		}

		@Override
		public void error(Throwable t) {
			super.error(t);
			dismiss();
		}

		@Override
		public void failure(int errorNo, String strMsg) {
			super.failure(errorNo, strMsg);
			dismiss();
		}

		@Override
		public void success(String result) {
			Utils.toast("拒绝成功！");
			onRefresh();
			dismiss();
		}
	};

	BaseAdapter adapter = new BaseAdapter() {

		@Override
		public View getView(int i, View convertView, ViewGroup parent) {
			// Each call inflates a new row and binds it from applylist.get(i); the holder is local
			// to this call.
			ViewHolder holder = new ViewHolder();
			View v = LayoutInflater.from(context).inflate(R.layout.doctor_applyfor_service_item, parent,
					false);
			holder.tv_username = (TextView) v.findViewById(R.id.tv_username);
			holder.tv_user_sex = (TextView) v.findViewById(R.id.tv_patient_sex);
			holder.iv_apply_state = (ImageView) v.findViewById(R.id.iv_apply_state);
			holder.iv_user_head = (CircleImageView) v.findViewById(R.id.iv_user_head);
			holder.tv_patient_age = (TextView) v.findViewById(R.id.tv_patient_age);
			holder.tv_illness_intro = (TextView) v.findViewById(R.id.tv_illness_intro);
			holder.btn_state = (Button) v.findViewById(R.id.btn_lookhistory);
			holder.btn_apply_refuse = (Button) v.findViewById(R.id.btn_apply_refuse);
			holder.rl_applyfor_state = (LinearLayout) v.findViewById(R.id.rl_applyfor_state);
			holder.btn_apply_agree = (Button) v.findViewById(R.id.btn_apply_agree);
			holder.btn_lookhistory = (Button) v.findViewById(R.id.btn_lookhistory);
			final ApplyforBean bean = applylist.get(i);
			if (!Utils.isEmpty(bean.getDisplayName())) {
				holder.tv_username.setText(bean.getDisplayName());
			}
			if (!Utils.isEmpty(bean.getIllDesc())) {
				holder.tv_illness_intro.setText(Html.fromHtml(bean.getIllDesc()));
			}
			holder.tv_patient_age.setText(bean.getAge() + "岁");

			// Gender "0" shows 女 and any other non-empty value except "-1" shows 男; empty or "-1"
			// leaves the layout's default text.
			if (!Utils.isEmpty(bean.getUser().getGender())) {
				if (!bean.getUser().getGender().equals("-1")) {
					if (bean.getUser().getGender().equals("0")) {
						holder.tv_user_sex.setText("女");

					} else {
						holder.tv_user_sex.setText("男");
					}
				}
			}

			// State 0 shows the agree/refuse button row; 1 and every other value hide it, each
			// with its own state icon.
			if (bean.getApplyState().intValue() == 0) {
				holder.iv_apply_state.setBackgroundResource(R.drawable.ic_doctor_sureing);
				holder.rl_applyfor_state.setVisibility(View.VISIBLE);
			} else if (bean.getApplyState().intValue() == 1) {
				holder.iv_apply_state.setBackgroundResource(R.drawable.ic_doctor_isagreen);
				holder.rl_applyfor_state.setVisibility(View.GONE);
			} else {
				holder.iv_apply_state.setBackgroundResource(R.drawable.ic_doctor_refuse);
				holder.rl_applyfor_state.setVisibility(View.GONE);
			}

			// The avatar URL is the bucket's base URL plus the stored key plus the image suffix,
			// loaded asynchronously into the row with the default head as fallback; without a key
			// the default head is set directly.
			if (!Utils.isEmpty(bean.getUser().getDoctorQiniuDesdKey())) {
				String url = AppConstants.getBucketUrl(bean.getUser().getBucket())
						+ bean.getUser().getDoctorQiniuDesdKey() + AppConstants.IMAGE_URL_SUFFIX;
				ImageLoader2 imageLoader = new ImageLoader2(holder.iv_user_head,
						512, ImageLoader.CURRENT_ROOT_DIR,
						R.drawable.default_userhead);
				imageLoader.execute(url);
			} else {
				holder.iv_user_head.setBackgroundResource(R.drawable.default_userhead);
			}
			holder.btn_apply_agree.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,InvitePatientActivity.class);
					
					// uid and token used in this class are inherited from the base activity.
					intent.putExtra("doctorTid",uid);//医生Tid
					intent.putExtra("patientId",bean.getPatientId());//患者Tid
					
					intent.putExtra("orderagree","applyagree");
					
					//服务Tid
					intent.putExtra("serviceTid",bean.getTid());
					intent.putExtra("patientPhone", bean.getCellphone());//患者电话
					intent.putExtra("patientname", bean.getDisplayName());// 患者真实名称
					// Request code 1; onActivityResult refreshes only when the result code is 2.
					DoctorApplyForManagerActivity.this.startActivityForResult(intent, 1);
				}
			});
			holder.btn_apply_refuse.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Recorded before the reason check, so serviceTid is set even when no reasons
					// have loaded and only the toast appears.
					serviceTid = bean.getTid();
					
					try {
						if (refuselist.size() > 0) {

							showrefuseDialog(refuselist);

						} else {
							Utils.toast("未获取到拒绝理由列表");

						}
					} catch (Exception e) {

					}
				}
			});
			holder.btn_lookhistory.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, OtherIllnessActivity.class);
					intent.putExtra("type", "applyfor");
					if (!Utils.isEmpty(bean.getPatientId())) {
						intent.putExtra("patientid", bean.getPatientId());
					}
					intent.putExtra("patientName", bean.getDisplayName());
					DoctorApplyForManagerActivity.this.startActivity(intent);
				}
			});
			return v;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the ApplyforBean; rows read applylist directly.
			return position;
		}

		@Override
		public int getCount() {
			return applylist.size();
		}
	};

	/**
	 * 显示弹出框
	 */
	final void showrefuseDialog(final List<RefuseBean> list) {
		refuseDialog = new Dialog(context, R.style.dialog);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_refuse_view, null);
		lv_refuse = (ListView) view.findViewById(R.id.lv_refuse);
		Button btnsure = (Button) view.findViewById(R.id.btnsure_refuse);
		ImageView tv_alertdialog_close = (ImageView) view.findViewById(R.id.iv_close_dialog);
		final RefuseAdapter adapter = new RefuseAdapter(list);
		lv_refuse.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		adapter.notifyDataSetInvalidated();
		lv_refuse.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				// The adapter only remembers the index; invalidating makes every row redraw its
				// radio icon against it, while refuse and refuseId keep the picked reason for the
				// confirm button.
				adapter.setSelectedPosition(position);
				adapter.notifyDataSetInvalidated();
				refuse = list.get(position).getRefuse().toString();
				refuseId = list.get(position).getRefuseListTid();
			}
		});
		tv_alertdialog_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears the pending refusal so a later dialog starts with no reason picked and no
				// application targeted.
				serviceTid = "";
				refuse = null;
				refuseId = null;
				refuseDialog.dismiss();
			}
		});
		btnsure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A reason must be picked first; refuseId stays null until a row in the dialog is
				// tapped and is reset when the dialog is closed or a refusal is sent.
				if (Utils.isEmpty(refuseId)) {
					Util.showToast(context, "请选择拒绝理由");
				} else {
					// The reason dialog closes before the network check; the request then carries
					// reason text, reason id, serviceTid and token, and the picked reason is
					// cleared after sending.
					refuseDialog.dismiss();
					if (NetUtil.checkNet(context)) {
						showDialog();
						RefuseApplyTo to =new RefuseApplyTo();
						to.setRefuse(refuse);
						to.setRefuseId(refuseId);
						to.setServiceTid(serviceTid);
						to.setToken(token);
						refuseCommand.request(to, 2, true).execute();
						refuse = null;
						refuseId = null;
					} else {
						Util.showToast(context, getResources().getString(R.string.noNetWork));
					}
				}

			}
		});
		refuseDialog.setContentView(view);
		refuseDialog.setCancelable(false);
		refuseDialog.setCanceledOnTouchOutside(false);
		refuseDialog.show();
		// The width is applied to the window after show(), as the screen width minus 40 pixels.
		Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
		WindowManager.LayoutParams p = refuseDialog.getWindow().getAttributes(); // 获取对话框当前的参数值
		p.width = d.getWidth() - 40; // 宽度设置为屏幕宽度减40
		refuseDialog.getWindow().setAttributes(p);
	}

	@Override
	protected void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_apply:

			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// context must be set before findView, which uses it to style the list and wire listeners.
		context = this;
		initTitle("服务申请记录");
		findView();
	}

	@Override
	public void findView() {
		tv_nodata_hint.setText("暂无服务申请");
		ListViewUtil.setStyleview(context, lv_applyfor_service);
		lv_applyfor_service.setOnRefreshStartListener(new PullStartListener() {

			@Override
			public void onStart() {
				if (NetUtil.checkNet(context)) {
					onRefresh();
				} else {
					// Without a network a refresh is marked failed and a load-more is stopped
					// before onLoadMore runs, so pageNo is left unchanged.
					lv_applyfor_service.setRefreshFail();
					Util.showToast(context, getResources().getString(R.string.noNetWork));
				}
			}
		});

		// 加载更多事件
		lv_applyfor_service.setOnLoadMoreStartListener(new PullStartListener() {

			@Override
			public void onStart() {
				if (NetUtil.checkNet(context)) {
					onLoadMore();
				} else {
					lv_applyfor_service.stopLoadMore();
					Util.showToast(context, getResources().getString(R.string.noNetWork));
				}
			}
		});
		lv_applyfor_service.setAdapter(adapter);
	}

	@Override
	public void fillData() {
		if (NetUtil.checkNet(context)) {
			// Both requests run on every call, including load-more, so the refusal reasons are
			// fetched again with each page.
			commandlist.request("&token=".concat(token) + "&pageNo=" + pageNo + "&pageSize=" + pageSize, 2, true).execute();
		} else {
			Util.showToast(context, getResources().getString(R.string.noNetWork));
		}
		// findRefuseList
		if (NetUtil.checkNet(context)) {
			getRefusecommand.request("&token=".concat(token), 2, true).execute();
		} else {
			Util.showToast(context, getResources().getString(R.string.noNetWork));
		}

	}

	// 下拉刷新
	public void onRefresh() {
		// Setting pageNo to 1 is what makes the list callback clear applylist instead of
		// appending.
		pageNo = 1;
		fillData();
	}

	// 上拉加载
	public void onLoadMore() {
		// The page number goes up before the request and is stepped back if it fails.
		pageNo++;
		fillData();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Page-end and pause here pair with the page-start and resume calls in onResume for the
		// analytics SDK.
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
	}

	/**
	 * Adapter for the refusal dialog; selectedPosition starts at -1, so no radio is checked until
	 * a row is tapped.
	 */
	public class RefuseAdapter extends BaseAdapter {
		ViewHolderdept holder = null;
		private List<RefuseBean> refuseList;

		public RefuseAdapter(List refuseList) {
			this.refuseList = refuseList;
		}

		@Override
		public int getCount() {
			return refuseList.size();
		}

		@Override
		public Object getItem(int i) {
			return refuseList.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View convertView, ViewGroup parent) {
			holder = new ViewHolderdept();
			View v = LayoutInflater.from(context).inflate(R.layout.myorder_refuse_item, parent, false);
			holder.tv_refuse_content = (TextView) v.findViewById(R.id.tv_refuse_content);
			holder.iv_select = (ImageView) v.findViewById(R.id.iv_select_refuse);
			holder.iv_refuse_xian = v.findViewById(R.id.iv_refuse_xian);
			RefuseBean bean = refuseList.get(i);
			if (!Utils.isEmpty(bean.getRefuse())) {
				holder.tv_refuse_content.setText(bean.getRefuse());
			}
			if (selectedPosition == i) {
				holder.iv_select.setBackgroundResource(R.drawable.rb_radio_res);
			} else {
				holder.iv_select.setBackgroundResource(R.drawable.rb_radio_nor);
			}
			try {
				// Hides the divider under the last row by comparing with refuselist, which is the
				// list showrefuseDialog is given from the refuse button, so it matches refuseList
				// here.
				if (refuselist.size() - 1 == i) {
					holder.iv_refuse_xian.setVisibility(View.GONE);
				} else {
					holder.iv_refuse_xian.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {

			}
			return v;
		}

		private int selectedPosition = -1;

		public void setSelectedPosition(int position){
			this.selectedPosition = position;
		}
	}

	/**
	 * Row views for the application list; btn_state and btn_lookhistory are both looked up from
	 * R.id.btn_lookhistory in getView.
	 */
	static class ViewHolder{
		public TextView tv_username;
		public TextView tv_userdept;
		public TextView tv_patient_age;
		public Button btn_state;
		public Button btn_show_state;
		public ImageView iv_apply_state;
		public CircleImageView iv_user_head;
		public TextView tv_illness_intro;
		public TextView tv_user_sex;
		public Button btn_apply_refuse;//拒绝
		public LinearLayout rl_applyfor_state;//按钮所在布局
		public Button btn_apply_agree;//同意
		public Button btn_lookhistory;//查看申请人病例
	}

	/**
	 * Row views for one refusal reason in the dialog.
	 */
	static class ViewHolderdept {
		public TextView tv_refuse_content;// 拒绝理由
		public ImageView iv_select;// 勾选未勾选图标
		public View iv_refuse_xian;// 分割线

	}
}
