/*
 * Lets a patient pick a service group for a doctor. onCreate reads the doctor tid and an open mode
 * from the intent, then asks the server for the doctor's service groups and lists them. Each row
 * routes a tap, by its project type, to the submit, apply, family-doctor or renewal flow.
 * serviceMode 1 selects submit and renewal; any other value selects the apply screens. Renewal
 * posts an order request, and the reply's free flag, order type and order state decide whether the
 * pay, my-service or order-list screen opens next.
 */
package com.zalsabex.askdr.common.activity.user.pt;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.project.CommonProjectBean;
import com.zalsabex.askdr.common.bean.user.PtOrderBean;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.util.ImageOptionsUtils;
import com.zalsabex.askdr.common.util.ImageUrlResolver;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;
import com.zalsabex.base.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 服务类型选择
 * 
 */
public class ChooseServiceActivity extends BaseActivity implements View.OnClickListener {
	// 页面控件
	private ListView serviceListView;
	private ServiceAdapter adapter;

	// 服务组
	private ArrayList<CommonProjectBean> projectList;

	// 医生的编号
	private String userInfoTid;
	// 打开模式
	private int serviceMode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_service);

		// The doctor tid is later sent as fkUserInfoTid in the list request and as fkDoctorTid in
		// the renewal request.
		userInfoTid = this.getIntent().getStringExtra("INTENT_DATA");
		// A missing extra gives 0, so only callers that pass exactly 1 get the submit and renewal
		// branches.
		serviceMode = this.getIntent().getIntExtra("INTENT_DATA_SEC", 0);
		// findView has to run before fillData, because the list request's callback sets the
		// adapter on serviceListView.
		findView();
		fillData();
	}

	@Override
	protected void findView() {
		serviceListView = (ListView) this.findViewById(R.id.lvService);
	}

	@Override
	protected void fillData() {
		setTitle("选择服务", true);
		loadServiceList();
	}

	/**
	 * 查询可选服务组
	 * 
	 */
	private void loadServiceList() {
		showLoadingDialog();
		// A non-empty result replaces the adapter each time. An empty or missing list only
		// refreshes an adapter that already exists, so a first empty load leaves the list with no
		// adapter.
		BaseRequest<CommonProjectBean> callback = new BaseRequest<CommonProjectBean>(contex) {

			@Override
			public void onSuccess(ResultBaseBean<CommonProjectBean> result) {
				dismissLoadingDialog();
				projectList = result.getDataList();
				if (projectList != null && projectList.size() > 0) {
					adapter = new ServiceAdapter();
					serviceListView.setAdapter(adapter);
				} else if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFaild(String code, String msg) {
				T.showShort(ChooseServiceActivity.this, msg);
				dismissLoadingDialog();
			}
		};
		callback.isListData();
		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("token", getToken());
		reqParms.put("fkUserInfoTid", userInfoTid);
		new ApiRequest("common.commonProject.findPatientMarkCommonProject", reqParms, callback)
				.send(contex, "URL_PROJECT_330");
	}

	/**
	 * 服务列表点击事件处理
	 * 
	 * @param serviceType
	 *            类型值
	 */
	private void onServiceChosen(int serviceType, CommonProjectBean commonProjectBean) {
		// serviceType is the row's parsed project type. Any value outside 0, 2 and 3, including
		// the -1 used for an unparseable type, falls to default, so the tap does nothing and the
		// screen stays open.
		switch (serviceType) {
		case 0:
			if (serviceMode == 1) {
				// 提交
				ActivityNavigator.openPtSubmitMyService(contex, getTid(), userInfoTid, 1);
			} else {
				// 申请时打开
				ActivityNavigator.openPtApplyService(contex, userInfoTid, 0, 1);
			}

			// The screen closes right after the next one is started, so back navigation skips this
			// chooser.
			finish();
			break;

		// 续单
		case 2:
			if (serviceMode == 1) {
				// 续单
				requestRenewOrder(userInfoTid, String.valueOf(2));
			} else {
				// 申请时打开
				ActivityNavigator.openPtApplyService(contex, userInfoTid, 2, 1);
			}
			// In mode 1 this finish runs while the renewal request is still pending. The request's
			// callback then starts the next screen itself.
			finish();
			break;

		// 家庭医生
		case 3:
			// The family route needs a project tid. Without one, nothing is opened, but the screen
			// still closes at the finish below.
			if (commonProjectBean != null && !StringUtils.isEmpty(commonProjectBean.getTid())) {
				if (serviceMode == 1) {
					ActivityNavigator.openPtApplyFamilyService(contex, commonProjectBean, userInfoTid, "", "", commonProjectBean.getTid());
				} else {
					// 申请时打开 携带项目 编号
					ActivityNavigator.openPtApplyServiceWithProject(contex, userInfoTid, 3, 1, commonProjectBean.getTid());
				}
			}
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	/**
	 * 服务列表适配器
	 * 
	 */
	private class ServiceAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// projectList is non-empty whenever onSuccess creates this adapter.
			return projectList.size();
		}

		@Override
		public Object getItem(int position) {
			return projectList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ServiceViewHolder holder;
			// Inflated rows are reused: the child views are looked up once, kept in a holder, and
			// stored as the row's tag.
			if (convertView == null) {
				holder = new ServiceViewHolder();
				convertView = LayoutInflater.from(ChooseServiceActivity.this).inflate(R.layout.listitem_choose_service, null);
				holder.clickLayout = (LinearLayout) convertView.findViewById(R.id.llServiceClick);
				holder.iconView = (ImageView) convertView.findViewById(R.id.ivServiceIcon);
				holder.nameView = (TextView) convertView.findViewById(R.id.tvServiceName);
				holder.descView = (TextView) convertView.findViewById(R.id.tvServiceDesc);
				holder.topLine = convertView.findViewById(R.id.viewLine);
				holder.wideLine = convertView.findViewById(R.id.viewWideLine);
				holder.arrowView = (ImageView) convertView.findViewById(R.id.ivArrow);
				convertView.setTag(holder);
			} else {
				holder = (ServiceViewHolder) convertView.getTag();
			}

			// 服务实体
			final CommonProjectBean commonProjectBean = projectList.get(position);
			// A null entry leaves the row exactly as it was inflated or recycled, with its
			// previous listener still attached.
			if (commonProjectBean != null) {

				holder.topLine.setVisibility(View.VISIBLE);
				holder.wideLine.setVisibility(View.VISIBLE);
				holder.arrowView.setVisibility(View.VISIBLE);
				holder.iconView.setVisibility(View.VISIBLE);

				// 图标
				String imageUrl = "";
				// With no icon, the loader receives an empty URL together with the type's drawable
				// options.
				if (!StringUtils.isEmpty(commonProjectBean.getIcon())) {
					imageUrl = ImageUrlResolver.resolveImageUrlWithToken(ChooseServiceActivity.this, commonProjectBean.getIcon(), getToken());
				}
				// The type arrives as a string, and anything that cannot be parsed becomes -1
				// ("abc" → -1). Types -1 and 0 share the person icon. Any other unlisted type
				// skips displayImage, so a recycled row keeps the icon it showed before.
				final int projectType = StringUtils.convertToInt(commonProjectBean.getProjectType(), -1);
				switch (projectType) {
				case -1:
					ImageLoader.getInstance().displayImage(imageUrl, holder.iconView, ImageOptionsUtils.getDisplayOptions(R.drawable.ic_choose_person));
					break;

				case 0:
					ImageLoader.getInstance().displayImage(imageUrl, holder.iconView, ImageOptionsUtils.getDisplayOptions(R.drawable.ic_choose_person));
					break;

				case 2:
					ImageLoader.getInstance().displayImage(imageUrl, holder.iconView, ImageOptionsUtils.getDisplayOptions(R.drawable.ic_choose_project));
					break;

				case 3:
					ImageLoader.getInstance().displayImage(imageUrl, holder.iconView, ImageOptionsUtils.getDisplayOptions(R.drawable.ic_choose_family));
					break;
				}

				// 名字
				if (!StringUtils.isEmpty(commonProjectBean.getProjectName())) {
					holder.nameView.setText(commonProjectBean.getProjectName());
				}

				// 解释内容
				if (!StringUtils.isEmpty(commonProjectBean.getRemark())) {
					holder.descView.setText(commonProjectBean.getRemark());
				}

				// 点击事件
				holder.clickLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onServiceChosen(projectType, commonProjectBean);
					}
				});
			}
			return convertView;
		}
	}

	/**
	 * 服务按钮组
	 * 
	 */
	private class ServiceViewHolder {
		private LinearLayout clickLayout;
		private ImageView iconView;
		private TextView nameView;
		private TextView descView;
		private View topLine;
		private View wideLine;
		private ImageView arrowView;
	}

	/**
	 * Asks the server to start a renewal order between the logged-in patient (getTid) and the
	 * given doctor, for the given project type.
	 */
	private void requestRenewOrder(String dortorTid, final String projectType) {
		HashMap<String, String> reqParams = new HashMap<String, String>();
		reqParams.put("token", getToken());
		reqParams.put("fkPatientTid", getTid());
		reqParams.put("fkDoctorTid", dortorTid);
		reqParams.put("projectType", projectType);

		BaseRequest<PtOrderBean> callback = new BaseRequest<PtOrderBean>(contex) {

			@Override
			public void onSuccess(ResultBaseBean<PtOrderBean> result) {
				// This toast appears on every successful reply, before the order is checked.
				Utils.showToast(contex, "等待医生确认");
				PtOrderBean ptOrderBean = result.getData();
				if (ptOrderBean != null) {
					CommonProjectBean commonProjectBean = ptOrderBean.getCommonProject();
					int orderState = ptOrderBean.getOrderState();
					int orderType = ptOrderBean.getOrderType();

					String freeFlag = "";
					if (commonProjectBean != null) {
						freeFlag = commonProjectBean.getFreeFlag();
					}
					// 免费
					if (String.valueOf(1).equals(freeFlag)) {
						if (orderType == 1) {

							if (orderState == 2) {
								ActivityNavigator.openPtMyService(contex);
								finish();
							} else {
								Utils.showToast(contex, "申请成功，请等待医生同意");
								Intent logoutIntent = new Intent(contex, PtMyOrderActivity.class);
								startActivityForResult(logoutIntent, 1115);
								finish();
							}
						}
					} else {
						// With a missing common project, freeFlag stays empty, so the order takes
						// this paid branch.
						if (orderType == 1) {

							if (orderState == 2) {
								ActivityNavigator.openPay(contex, ptOrderBean);
								finish();
							} else {
								Utils.showToast(contex, "申请成功，请等待医生同意");

								Intent logoutIntent = new Intent(contex, PtMyOrderActivity.class);
								startActivityForResult(logoutIntent, 1115);
								finish();
							}
						}
					}
				}

				// This runs only when no branch above has navigated.
				if (ptOrderBean == null || ptOrderBean.getOrderType() != 1) {
					Intent logoutIntent = new Intent(contex, PtMyOrderActivity.class);
					startActivityForResult(logoutIntent, 1115);
					finish();
				}
			}

			@Override
			public void onFaild(String code, String msg) {
				// A failure only shows the message; the chooser has already been finished in
				// onServiceChosen.
				T.showShort(contex, msg);
			}
		};

		// Unlike the list request, this one is sent without a URL key.
		ApiRequest requestHandler = new ApiRequest("order.order.renewInit", reqParams, callback);
		requestHandler.send(contex);
	}

}
