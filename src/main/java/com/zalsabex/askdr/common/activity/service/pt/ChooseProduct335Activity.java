/*
 * Shows a doctor's profile header above a list of service projects that can be bought from that
 * doctor, who is identified by the "INTENT_DATA" extra. fillData requests the doctor info. On
 * success, showUserInfo fills the header and, only when the review state is 3, requests the
 * project list. refreshProductList then appends a locally built FAQ row of type 999 and attaches a
 * fresh adapter. Tapping a row opens the FAQ page, opens the apply screen, or shows the row's
 * error message, depending on its type and disable flag. The resume text is measured after a delay
 * through layoutHandler to decide whether the expand arrow appears, and onClick toggles it between
 * 3 and 999 lines.
 */
package com.zalsabex.askdr.common.activity.service.pt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.project.CommonProjectBean;
import com.zalsabex.askdr.common.bean.user.ProductBean;
import com.zalsabex.askdr.common.bean.user.UserInfoBean;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.util.DialogHelper;
import com.zalsabex.askdr.common.util.ImageOptionsUtils;
import com.zalsabex.askdr.common.util.ImageUrlResolver;
import com.zalsabex.askdr.common.listener.DialogListener;
import com.zalsabex.askdr.common.widget.SelectableRoundedImageView;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;
import com.zalsabex.base.widget.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 选购服务
 */
public class ChooseProduct335Activity extends BaseActivity {

	/** 图像 */
	private CircleImageView headImage;

	/** 认证状态 */
	private ImageView authStateImage;

	/** 医生的名字 */
	private TextView doctorNameText;

	/** 科室 */
	private TextView departmentText;

	/** 医院 */
	private TextView hospitalText;

	/** 医生的详细信息 */
	private TextView detailText;

	/** 状态行 */
	private TextView statisticLineText;

	/** 分割行 */
	private View lineView;

	/** 展开/收起详细信息 */
	private ImageView moreImage;

	/** 产品列表 */
	private ListView productListView;
	/** 产品列表data */
	private ArrayList<CommonProjectBean> projectList;

	/**
	 * Replaced by a new instance on every refreshProductList call.
	 */
	private ProductListAdapter adapter;

	/**
	 * Copied from the doctor info by showUserInfo and read later by layoutHandler to decide
	 * whether detailText is shown at all.
	 */
	private String resume = "";

	/**
	 * -1 before measuring, 3 while collapsed, 999 while expanded. onClick only checks for 3, so
	 * any other value collapses on the next tap.
	 */
	private int maxLinesState = -1;
	/**
	 * 医生用户Id
	 */
	private String userInfoTid;
	/**
	 * Holds the last doctor info that came back with code "0000".
	 */
	private UserInfoBean userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chooseproduct_335);
		// If the extra is missing, both network requests are skipped and the screen keeps its
		// inflated defaults.
		userInfoTid = getIntent().getStringExtra("INTENT_DATA");
		// The views must exist before fillData, because the request callbacks write into them.
		findView();
		fillData();
	}

	@Override
	protected void findView() {
		// The header becomes row 0 of the list, so every product row sits one position after its
		// index in projectList.
		View headView = createHeadView();
		lineView = this.findViewById(R.id.vLine);
		lineView.setVisibility(View.GONE);
		statisticLineText = (TextView) findViewById(R.id.tvStatisticLine);
		productListView = (ListView) findViewById(R.id.lvProduct);
		productListView.addHeaderView(headView);
		productListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Example: tapping the first product gives position 1, which is index 0. Tapping
				// the header gives -1 and returns early.
				int productListSize = projectList.size();
				int realPosition = position - 1;
				if (realPosition < 0) {
					return;
				}
				// Positions at or past the list size are ignored.
				if (realPosition < productListSize) {
					CommonProjectBean commonProjectBean = projectList.get(realPosition);
					if (commonProjectBean != null) {
						String productId = commonProjectBean.getTid();
						String productType = commonProjectBean.getProjectType();
						// Type 999 only comes from the FAQ row added in refreshProductList. It
						// opens the FAQ page for this doctor whatever the row's disable flag.
						if (String.valueOf(999).equals(productType)) {
							ActivityNavigator.openFaqWebViewByEntry(contex, 4,
									userInfoTid, null, null, null, false);
						} else {
							// Flag 0 means the row can be bought and 1 means it is blocked with a
							// message. Any other value does nothing on tap.
							int disableFlag = commonProjectBean.getDisableFlag();
							if (disableFlag == 0) {
								if (!StringUtils.isEmpty(productType) && !StringUtils.isEmpty(productId)
										&& !StringUtils.isEmpty(userInfoTid)) {
									ArrayList<ProductBean> productList = commonProjectBean.getProductList();
									// Hands over the whole project bean together with its product
									// list.
									ActivityNavigator.openApplyService335(ChooseProduct335Activity.this,
											commonProjectBean, userInfoTid, productList);
								}
							} else if (disableFlag == 1) {
								String errorMsg = commonProjectBean.getErrorMsg();
								// Shows the server's error text with an empty title and a single
								// named button.
								DialogHelper.showNamedButtonsDialog((Context) ChooseProduct335Activity.this, "", errorMsg, false,
										"", false, "\u77e5\u9053\u4e86", (DialogListener) null)
										.show();
							}
						}
					}
				}
			}
		});

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void fillData() {
		// The title is set before the request, so it shows even if the doctor info never arrives.
		setTitle(getResources().getString(R.string.choose_product_title), true);
		loadDoctorInfo();
	}

	// 创建头部view,就是医生信息
	private View createHeadView() {
		// Inflated without a parent, because the ListView adopts it through addHeaderView.
		View v = getLayoutInflater().inflate(R.layout.chooseproduct_335_headview, null);
		headImage = (CircleImageView) v.findViewById(R.id.ivHead);
		authStateImage = (ImageView) v.findViewById(R.id.ivAuthState);
		doctorNameText = (TextView) v.findViewById(R.id.tvDoctorName);
		departmentText = (TextView) v.findViewById(R.id.tvDoctorDepa);
		hospitalText = (TextView) v.findViewById(R.id.tvDoctorHospital);
		detailText = (TextView) v.findViewById(R.id.tvDoctorDetail);
		moreImage = (ImageView) v.findViewById(R.id.ivMore);
		// Clicks go to this activity's onClick. The arrow stays hidden until layoutHandler has
		// measured the resume.
		moreImage.setOnClickListener(this);
		moreImage.setVisibility(View.GONE);
		return v;
	}

	// 网络请求，获取医生数据
	private void loadDoctorInfo() {
		// Without a doctor id no request is made, and so the product list is never requested
		// either.
		if (!StringUtils.isEmpty(userInfoTid)) {
			BaseRequest<UserInfoBean> callback = new BaseRequest<UserInfoBean>(this) {
				@Override
				public void onFaild(String code, String msg) {

				}

				@Override
				public void onSuccess(ResultBaseBean<UserInfoBean> result) {
					// Only code "0000" is treated as success. Other codes leave the screen as
					// inflated.
					if (result.getCode().equals("0000")) {
						userInfo = result.getData();
						if (userInfo != null) {
							showUserInfo(userInfo);
						}
					}

				}
			};

			HashMap<String, String> reqParms = new HashMap<String, String>();
			reqParms.put("token", this.getToken());
			reqParms.put("fkUserInfoTid", userInfoTid);

			ApiRequest requestHandler = new ApiRequest("ucenter.doctor.findDoctorInfo", reqParms, callback);
			requestHandler.send(this);
		}
	}

	private void showUserInfo(UserInfoBean userInfoBean) {

		// The resume goes into statisticLineText first, because that view's line count later
		// decides whether detailText is collapsed.
		resume = userInfoBean.getResume();
		if (!StringUtils.isEmpty(resume)) {
			statisticLineText.setText(resume);
		}
		// Mapping: 0 and 2 show the unauthorized icon, 1 shows the review icon, and 3 shows the
		// authenticated icon and loads products. Any other value sets no icon and loads nothing.
		int authState = userInfoBean.getIsPass();
		if (authState == 0 || authState == 2) {
			authStateImage.setBackgroundResource(R.drawable.ic_unauthorized);
		} else if (authState == 1) {
			authStateImage.setBackgroundResource(R.drawable.ic_review);
		} else if (authState == 3) {
			authStateImage.setBackgroundResource(R.drawable.ic_authenticated);
			fetchProductList();
		}
		// 头像
		String avatar = userInfoBean.getAvatar();
		if (!StringUtils.isEmpty(avatar)) {
			// A non-empty avatar path is resolved with the session token. An empty one is passed
			// to the loader unchanged.
			avatar = ImageUrlResolver.resolveImageUrlWithToken(this, avatar, this.getToken());
		}
		if (headImage != null) {
			ImageLoader.getInstance().displayImage(avatar, headImage,
					ImageOptionsUtils.createDisplayOptions(R.drawable.ic_default_doctor));
		}
		// 名字
		String displayName = userInfoBean.getDisplayName();
		if (!StringUtils.isEmpty(displayName)) {
			doctorNameText.setText(displayName);
		}
		// 科室
		String departName = userInfoBean.getDepartName();
		if (!StringUtils.isEmpty(departName)) {
			// The department shows only when a tag name also exists, joined as "department | tag".
			String tagName = userInfoBean.getCommonTagName();
			if (!StringUtils.isEmpty(tagName)) {
				departmentText.setText(departName + " | " + tagName);
			}
		}
		// 医院
		String hospital = userInfoBean.getHospital();
		if (!StringUtils.isEmpty(hospital)) {
			hospitalText.setText(hospital);
		}
		// 详细信息
		sendDelayedUpdate(100);
	}

	/**
	 * The delay lets statisticLineText lay out first. TextView.getLineCount returns 0 before a
	 * layout exists, which would always hide the arrow.
	 */
	private void sendDelayedUpdate(int delay) {
		// 在View初始化完成之后，再重新layout一下，以便取得行数
		new Handler().postDelayed(new Runnable() {
			public void run() {
				Message msg = new Message();
				// Message code 1 is the only one layoutHandler reacts to.
				msg.what = 1;
				layoutHandler.sendMessage(msg);
			}
		}, delay);
	}

	/**
	 * Created with the no-argument constructor, so it is bound to the thread that builds the
	 * activity, and its views are touched on that thread.
	 */
	Handler layoutHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				if (!StringUtils.isEmpty(resume)) {
					// Example: a resume that wraps to 5 lines collapses to 3 with a down arrow.
					// One of 3 lines or fewer shows fully with no arrow.
					int lineCount = statisticLineText.getLineCount();
					if (lineCount <= 3) {
						moreImage.setVisibility(View.GONE);
					} else {
						moreImage.setVisibility(View.VISIBLE);
						maxLinesState = 3;
						detailText.setMaxLines(3);
						moreImage.setImageResource(R.drawable.ic_dark_down_arrow_normal);
					}
					// The full text is always set; setMaxLines alone decides how much is visible.
					detailText.setText(resume);
					detailText.setVisibility(View.VISIBLE);
				}else{
					detailText.setVisibility(View.GONE);
				}
			}
		};
	};

	// 请求产品数据
	private void fetchProductList() {
		// Both request callbacks dismiss this dialog.
		showLoadingDialog();
		if (!StringUtils.isEmpty(userInfoTid)) {
			HashMap<String, String> reqParams = new HashMap<String, String>();
			reqParams.put("token", this.getToken());
			reqParams.put("fkUserInfoTid", userInfoTid);
			// Project type "0" is sent as a request parameter.
			reqParams.put("projectType", String.valueOf(0));
			BaseRequest<CommonProjectBean> callback = new BaseRequest<CommonProjectBean>(contex) {
				@Override
				public void onFaild(String code, String msg) {
					dismissLoadingDialog();
					// The list is refreshed even on failure, so the FAQ row still appears below
					// the header.
					refreshProductList();
					// Code 2502 shows its message in a dialog; every other failure code is shown
					// as a short toast.
					if ("2502".equals(code)) {
						DialogHelper.showNamedButtonsDialog((Context) contex, "", msg, false, "", false,
								"\u77e5\u9053\u4e86", (DialogListener) null).show();
					} else {
						T.showShort(contex, msg);
					}
				}

				@Override
				public void onSuccess(ResultBaseBean<CommonProjectBean> result) {
					dismissLoadingDialog();
					// A null data list is later replaced by an empty one in refreshProductList.
					projectList = result.getDataList();
					refreshProductList();
				}
			};
			callback.isListData();
			ApiRequest requestHandler = new ApiRequest("order.doctorProduct.getDrPdTypeList", reqParams, callback);
			// Sent with the "URL_PERSON_SERVER_335" key, unlike the doctor request, which uses the
			// plain send.
			requestHandler.send(contex, "URL_PERSON_SERVER_335");
		}
	}

	// 刷新ListView
	public void refreshProductList() {
		if (projectList == null) {
			// After a null or failed result the list starts empty, so the FAQ row ends up as its
			// only entry.
			projectList = new ArrayList<CommonProjectBean>();
		}
		// The FAQ row is built locally with type 999, a name and a description but no tid.
		// onItemClick catches it by type before any id checks.
		CommonProjectBean projectBean = new CommonProjectBean();
		projectBean.setProjectType(String.valueOf(999));
		projectBean.setProjectName(getResources().getString(R.string.tip_faq_title));
		projectBean.setResume(getResources().getString(R.string.tip_faq_des));
		projectList.add(projectBean);
		// The adapter is only attached when there is at least one row. The FAQ entry means an
		// empty result still shows that row below the header.
		if (projectList != null && projectList.size() > 0) {
			adapter = new ProductListAdapter();
			productListView.setAdapter(adapter);
		}
	}

	private class ProductListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The header is not counted here, because the ListView adds it on top of the adapter
			// rows.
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
			ViewHolder holder;
			// Row views are recycled: new ones are inflated once and their children cached in a
			// ViewHolder tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(ChooseProduct335Activity.this).inflate(
						R.layout.listitem_productlist335, null);
				holder.iconView = (SelectableRoundedImageView) convertView.findViewById(R.id.ivHead);
				holder.disableImage = (SelectableRoundedImageView) convertView.findViewById(R.id.ivDisable);
				holder.productLayout = (LinearLayout) convertView.findViewById(R.id.llproduct);
				holder.nameText = (TextView) convertView.findViewById(R.id.tvProductName);
				holder.descText = (TextView) convertView.findViewById(R.id.tvProductDesc);
				holder.separatorView = convertView.findViewById(R.id.viewLine);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Reset first, because a recycled view may still show the marker from a disabled row.
			holder.disableImage.setVisibility(View.GONE);
			CommonProjectBean commonProjectBean = projectList.get(position);
			String projectName = commonProjectBean.getProjectName();
			if (!StringUtils.isEmpty(projectName)) {
				holder.nameText.setText(projectName);
			}
			String resume = commonProjectBean.getResume();
			if (!StringUtils.isEmpty(resume)) {
				holder.descText.setText(resume);
			}
			int disableFlag = commonProjectBean.getDisableFlag();
			// Flag 0 uses black text with no marker; flag 1 uses grey text with the disable
			// marker. Other values keep the colour from whichever row last used the recycled view.
			if (disableFlag == 0) {
				holder.disableImage.setVisibility(View.GONE);
				holder.nameText.setTextColor(getResources().getColor(R.color.main_text_black_323232));
			} else if (disableFlag == 1) {
				holder.nameText.setTextColor(getResources().getColor(R.color.main_text_dark_9d9d9d));
				holder.disableImage.setVisibility(View.VISIBLE);
			}
			String icon = commonProjectBean.getIcon();
			// Resolved for every row, though the FAQ row ignores it.
			icon = ImageUrlResolver.resolveImageUrlWithToken(contex, icon, getToken());
			String projectType = commonProjectBean.getProjectType();
			// Types 0, 1 and 3 each get their own placeholder drawable while the icon loads. Type
			// 999 uses a fixed drawable. Any other type uses the same placeholder as type 1.
			if (String.valueOf(0).equals(projectType)) {
				DisplayImageOptions imageOptions = ImageOptionsUtils.createDisplayOptions(R.drawable.ic_ill_mg);
				ImageLoader.getInstance().displayImage(icon, holder.iconView, imageOptions);
			} else if (String.valueOf(1).equals(projectType)) {
				DisplayImageOptions imageOptions = ImageOptionsUtils.createDisplayOptions(R.drawable.ic_custom_server);
				ImageLoader.getInstance().displayImage(icon, holder.iconView, imageOptions);
			} else if (String.valueOf(3).equals(projectType)) {
				DisplayImageOptions imageOptions = ImageOptionsUtils.createDisplayOptions(R.drawable.ic_family_server);
				ImageLoader.getInstance().displayImage(icon, holder.iconView, imageOptions);
			} else if (String.valueOf(999).equals(projectType)) {
				holder.iconView.setImageResource(R.drawable.ic_faq_normal);
			} else {
				DisplayImageOptions imageOptions = ImageOptionsUtils.createDisplayOptions(R.drawable.ic_custom_server);
				ImageLoader.getInstance().displayImage(icon, holder.iconView, imageOptions);
			}

			return convertView;
		}

		/**
		 * Caches the row's child views so getView avoids repeated findViewById calls.
		 */
		class ViewHolder {
			LinearLayout productLayout;// 产品项布局
			SelectableRoundedImageView iconView;
			SelectableRoundedImageView disableImage;
			TextView nameText;
			TextView descText;
			View separatorView; // 分割线
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks on other views are left to the base class.
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.ivMore) {
			// From the collapsed state (3) a tap expands to 999 lines with an up arrow. Any other
			// state collapses back to 3 with a down arrow.
			if (maxLinesState == 3) {
				maxLinesState = 999;
				detailText.setMaxLines(999);
				moreImage.setImageResource(R.drawable.ic_dark_up_arrow_normal);
			} else {
				maxLinesState = 3;
				detailText.setMaxLines(3);
				moreImage.setImageResource(R.drawable.ic_dark_down_arrow_normal);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// An OK result for request code 8001 also finishes this screen, so the user does not
		// return to it.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 8001) {
				ChooseProduct335Activity.this.finish();
			}
		}
	}

}
