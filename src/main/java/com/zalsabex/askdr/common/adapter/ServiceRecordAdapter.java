/*
 * Shows a doctor's list of patient service applications and lets the doctor accept pending ones.
 * The activity loads rows through replaceRecords or appendRecords. getView turns each row into a
 * ViewHolder, which fills in the patient's name, age, city, avatar, service tag, price and a
 * status label or accept button. Tapping accept first checks the doctor's login and certification
 * state and, for non-project orders, the bank details. It then asks for confirmation, sends the
 * accept request and, once the server succeeds, chains a patient-label lookup. That lookup opens
 * the labelling screen and finishes the activity.
 */
package com.zalsabex.askdr.common.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.activity.user.dr.DoctorApplyServiceRecordActivity;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.contacts.MapBean;
import com.zalsabex.askdr.common.bean.contacts.PatientDetailsBean;
import com.zalsabex.askdr.common.bean.project.CommonProjectBean;
import com.zalsabex.askdr.common.bean.user.LoginInfoBean;
import com.zalsabex.askdr.common.bean.user.OrderBean;
import com.zalsabex.askdr.common.bean.user.OrderHisListBean;
import com.zalsabex.askdr.common.bean.user.UserInfoBean;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.listener.DefaultImageLoadingListener;
import com.zalsabex.askdr.common.listener.DialogListener;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.util.DialogHelper;
import com.zalsabex.askdr.common.util.ImageOptionsUtils;
import com.zalsabex.askdr.common.util.ImageUrlResolver;
import com.zalsabex.askdr.common.widget.SelectableRoundedImageView;
import com.zalsabex.base.utils.DensityUtils;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;
import com.zalsabex.base.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 服务记录adapter
 * 
 */
public class ServiceRecordAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	/* 全部最新订单 -- 包括常规服务和项目服务 */
	private ArrayList<OrderHisListBean> expiredRecords = new ArrayList<OrderHisListBean>();// 已经过期的
	/**
	 * Current applications, one per list row. Position i in the list maps directly to
	 * recordList.get(i).
	 */
	private ArrayList<OrderHisListBean> recordList = new ArrayList<OrderHisListBean>();

	private BaseActivity activity;

	/**
	 * A single loading listener and one set of display options are shared by every avatar load, so
	 * nothing is rebuilt per row.
	 */
	private ImageLoadingListener imageLoadingListener = new DefaultImageLoadingListener();
	private DisplayImageOptions displayOptions;

	/**
	 * Starts false and flips to true only when the doctor confirms the bank-details prompt. After
	 * that, accept taps go straight to the confirmation dialog.
	 */
	private boolean bankWarningShown = false; // 收款方式警告，一次后自动铲除

	/**
	 * Both dialogs are built lazily on first need inside canServe and then reused, so repeated
	 * taps do not create new dialogs.
	 */
	private Dialog reviewDialog;
	private Dialog authDialog;

	/**
	 * Takes a record index, not a list row, so the position must be below getRecordCount(). The
	 * trailing row that getCount adds has no record behind it.
	 */
	@Override
	public Object getItem(int position) {
		return getRecord(position);
	}

	/**
	 * The activity is kept for resources, dialogs, tokens and login state. The default display
	 * options fall back to the patient placeholder drawable.
	 */
	public ServiceRecordAdapter(BaseActivity context) {
		activity = context;
		inflater = LayoutInflater.from(context);
		displayOptions = ImageOptionsUtils
				.getDisplayOptions(R.drawable.ic_default_patient);
	}

	/**
	 * replace record list
	 * 
	 * 
	 */
	public void replaceRecords(ArrayList<OrderHisListBean> newRecordBeans) {
		// Clearing first means a null argument empties the list, and the list then shows the
		// single empty-state row.
		recordList.clear();
		if (newRecordBeans != null) {
			recordList.addAll(newRecordBeans);
		}
		notifyDataSetChanged();
	}

	/**
	 * append record list
	 * 
	 * 
	 */

	public void appendRecords(ArrayList<OrderHisListBean> newRecordBeans) {
		// A null argument leaves the list and the view untouched; no refresh is triggered.
		if (newRecordBeans != null) {
			recordList.addAll(newRecordBeans);
			notifyDataSetChanged();
		}
	}

	/**
	 * Counts only real records. getCount is one larger because of the trailing row.
	 */
	public int getRecordCount() {
		return recordList.size();
	}

	/**
	 * Always one more than the record count. With no records this gives the single empty-state
	 * row; with three records it gives positions 0 to 2 for records and position 3 as a row whose
	 * sections are all hidden.
	 */
	@Override
	public int getCount() {
		return recordList.size() + 1;
	}

	public OrderHisListBean getRecord(int position) {
		return recordList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Defers to BaseAdapter, so every row shares one view type and any recycled view can be
	 * rebound to any position.
	 */
	@Override
	public int getItemViewType(int position) {
		return super.getItemViewType(position);
	}

	@Override
	public View getView(int position, View cView, ViewGroup viewGroup) {

		ViewHolder viewHolder;
		// A new row is inflated only when there is nothing to recycle. The holder is stored as the
		// view's tag so later binds skip the findViewById lookups.
		if (cView == null) {
			cView = inflater.inflate(R.layout.item_dr_service_all, null);

			viewHolder = new ViewHolder(cView);

			cView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) cView.getTag();
		}

		// With an empty list the only row (getCount is 1) becomes the empty-state prompt.
		// Otherwise bind decides which section the position belongs to.
		if (recordList.size() == 0) {
			viewHolder.showEmpty();
		} else {
			viewHolder.bind(position);
		}

		return cView;
	}

	/**
	 * Caches every child view of one row. Because rows are recycled, each bind must set the
	 * visibility, text and colour of every section it uses, or values from the row's previous
	 * position would show through.
	 */
	class ViewHolder {

		HashMap<String, String> tagCache = new HashMap<String, String>();

		public ViewHolder(View view) {

			topLayout = (RelativeLayout) view.findViewById(R.id.rl_top);
			headImage = (SelectableRoundedImageView) view
					.findViewById(R.id.ivHead);
			newTag = (TextView) view.findViewById(R.id.tv_is_new);
			drInfo = (TextView) view.findViewById(R.id.tv_dr_info);
			payWay = (TextView) view.findViewById(R.id.tv_pay_way);
			timeAndMoney = (TextView) view.findViewById(R.id.tv_time_and_money);

			titleLayout = (LinearLayout) view.findViewById(R.id.ll_title);

			historyLayout = (FrameLayout) view.findViewById(R.id.ll_history);
			headImage2 = (SelectableRoundedImageView) view
					.findViewById(R.id.ivHead2);
			payState = (TextView) view.findViewById(R.id.tv_pay_state);
			drInfo2 = (TextView) view.findViewById(R.id.tv_dr_info2);
			payWay2 = (TextView) view.findViewById(R.id.tv_pay_way2);
			timeAndMoney2 = (TextView) view.findViewById(R.id.tv_time_and_money2);


			// Both sections contain a view with the same divider id, so each lookup is scoped to
			// its own parent to get the right one.
			divider = topLayout.findViewById(R.id.view_my_divider);

			tempLayout = (LinearLayout) view.findViewById(R.id.ll_temp);
			divider2 = tempLayout.findViewById(R.id.view_my_divider);

			bottomLayout = (LinearLayout) view.findViewById(R.id.ll_btm);
			tipsIcon = (ImageView) view.findViewById(R.id.iv_tips);
			tipsText = (TextView) view.findViewById(R.id.tv_tips);

			drInfoDetail = (TextView)view.findViewById(R.id.tv_dr_info_detail);
			drInfoDetail2 = (TextView)view.findViewById(R.id.tv_dr_info_detail2);
			agreeButton = (Button) view.findViewById(R.id.btnAgreeApply);
			serviceStateText = (TextView) view.findViewById(R.id.tvServiceState);


		}

		RelativeLayout topLayout;
		FrameLayout historyLayout;
		LinearLayout tempLayout;
		LinearLayout bottomLayout;
		LinearLayout titleLayout;

		SelectableRoundedImageView headImage;
		SelectableRoundedImageView headImage2;

		View divider; // 分割线
		View divider2; // 分割线

		TextView newTag;

		TextView drInfo;
		TextView drInfoDetail;
		TextView payWay;
		TextView timeAndMoney;

		TextView payState;
		TextView drInfo2;
		TextView drInfoDetail2;
		TextView payWay2;
		TextView timeAndMoney2;

		ImageView tipsIcon;
		TextView tipsText;
		TextView serviceStateText;
		
		Button agreeButton;

		/**
		 * 空视图
		 * 
		 * 
		 */
		public void showEmpty() {
			// Hides the record sections and shows only the tips block with the "no applications"
			// icon and text.
			topLayout.setVisibility(View.GONE);
			titleLayout.setVisibility(View.GONE);
			historyLayout.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.VISIBLE);
			tipsIcon.setImageDrawable(activity.getResources().getDrawable(
					R.drawable.ic_null_myservice));
			// Reads the current display size so the tip can be pushed down in proportion to screen
			// height.
			DisplayMetrics dm = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

			// The top padding is two sevenths of the converted height, using integer division,
			// plus a fixed offset. For example, if the height converts to 640, then 640 / 7 = 91,
			// times 2 gives 182, before the converted 88 is added.
			bottomLayout.setPadding((int) DensityUtils.px2dp(activity, 12),
					(int) DensityUtils.px2dp(activity, dm.heightPixels) / 7 * 2
							+ (int) DensityUtils.px2dp(activity, 88),
					(int) DensityUtils.px2dp(activity, 12), 0);
			tipsText.setText("没有患者提交申请\n可将您的二维码分享给患者");
		}

		/**
		 * 列表视图
		 * 
		 * 
		 */
		public void bind(int position) {
			// The empty-state block is hidden first, because this row view may have been shown as
			// the empty prompt before.
			bottomLayout.setVisibility(View.GONE);
			// Positions below the record count draw a live record in the top section. Position
			// equal to the count is the trailing row. Positions beyond it index expiredRecords and
			// draw the history section.
			if (position < recordList.size()) {

				topLayout.setVisibility(View.VISIBLE);
				titleLayout.setVisibility(View.GONE);
				historyLayout.setVisibility(View.GONE);

				OrderHisListBean hisListBean = recordList.get(position);
				UserInfoBean infoBean = hisListBean.getUserInfoDto();
				OrderBean orderBean = hisListBean.getOrderDto();
				String avatar = infoBean.getAvatar();

				// The "new" tag shows only when the buy count is 0 and the order state is 0,
				// marked pending. Every other combination hides it.
				if(hisListBean.getBuyCount() == 0) {
					int orderState = orderBean.getOrderState();
					if(orderState == 0){//待处理
						newTag.setVisibility(View.VISIBLE);
					}else{
						newTag.setVisibility(View.GONE);
					}
				}else{
					newTag.setVisibility(View.GONE);
				}

				// Age is added only when positive and city only when non-empty. For example, age
				// 30 and an empty city give "  | 30岁 ".
				StringBuilder builder  = new StringBuilder();
				drInfo.setText(ellipsize(infoBean.getDisplayName()));
				drInfo.setCompoundDrawablesWithIntrinsicBounds(null,null,genderIcon(infoBean.getGender()),null);
				if(infoBean.getAge() > 0){
					builder.append(String.format("  | %s岁 ",infoBean.getAge()));
				}
				if(!StringUtils.isEmpty(infoBean.getCity())){
					builder.append(String.format(" | %s",infoBean.getCity()));
				}
				drInfoDetail.setText(builder.toString());

				// Returns the duration unit at index 0 and a colour int, encoded as a string, at
				// index 1. The text colour below parses that string back into an int.
				String[] pUnit = bindProjectTag(payWay, hisListBean);

				// priceBuilder is a static builder shared by all rows and all adapter instances.
				// It is cleared here so text from the previously bound row does not carry into
				// this one.
				priceBuilder.clear();
				if (orderBean.getNum() > 0) {
					priceBuilder.append(orderBean.getNum() + pUnit[0]);
				} else {
					priceBuilder.append("");
				}


				// The origin price goes through StringUtils.getPrice when positive, and a zero
				// price prints as "0元". A negative value adds nothing, leaving only the count and
				// unit.
				if (orderBean.getOriginPrice() > 0) {
					priceBuilder.append(StringUtils.getPrice(orderBean
							.getOriginPrice()) + "元");
				} else if (orderBean.getOriginPrice() == 0) {
					priceBuilder.append("0元");
				}


				// Project type 2 shows no price text at all. Every other type shows the built
				// price in the colour returned by bindProjectTag.
				int projectType = hisListBean.getProjectType();
				if (projectType == 2) {
					timeAndMoney.setText("");
				}else if (projectType == 3){
					timeAndMoney.setText(priceBuilder);
					// Integer.valueOf reverses the String.valueOf from the tag method. It also
					// round-trips negative colour ints such as opaque black, -16777216.
					timeAndMoney.setTextColor(Integer.valueOf(pUnit[1]));
				}else{
					timeAndMoney.setText(priceBuilder);
					timeAndMoney.setTextColor(Integer.valueOf(pUnit[1]));
				}

				divider.setVisibility(View.VISIBLE);

				// The divider under the last record is hidden, so the list ends without a trailing
				// line.
				if (position == recordList.size() - 1) {
					divider.setVisibility(View.GONE);
				} else {
					divider.setVisibility(View.VISIBLE);
				}

				// A non-empty avatar path is turned into a URL carrying the session token. This
				// cast requires the adapter's activity to be a DoctorApplyServiceRecordActivity.
				if (!StringUtils.isEmpty(avatar)) {
					avatar = ImageUrlResolver.resolveImageUrlWithToken(
							activity, avatar, ((DoctorApplyServiceRecordActivity)activity)
									.getToken());
				}

				ImageLoader.getInstance().displayImage(avatar, headImage,
						displayOptions, imageLoadingListener);

				// Sets the accept button or status label and its click handler for this record on
				// every bind, replacing the listener left by the row's previous position.
				bindActionButton(hisListBean, agreeButton, serviceStateText);

			} else if (position == recordList.size()
					&& (recordList.size() + expiredRecords.size() != 0)) {
				// The trailing row (position equal to the record count) hides every section, so it
				// takes no visible space.
				topLayout.setVisibility(View.GONE);
				titleLayout.setVisibility(View.GONE);
				historyLayout.setVisibility(View.GONE);
			} else if (position > recordList.size()) {


				topLayout.setVisibility(View.GONE);
				titleLayout.setVisibility(View.GONE);
				historyLayout.setVisibility(View.VISIBLE);


				// Subtracts the record count plus the trailing row. For example, with 3 records,
				// position 4 reads expiredRecords index 0.
				OrderHisListBean hisListBean = expiredRecords.get(position
						- recordList.size() - 1);

				UserInfoBean infoBean = hisListBean.getUserInfoDto();
				OrderBean orderBean = hisListBean.getOrderDto();
				String avatar = infoBean.getAvatar();


				StringBuilder builder  = new StringBuilder();
				drInfo2.setText(ellipsize(infoBean.getDisplayName()));
				drInfo2.setCompoundDrawablesWithIntrinsicBounds(null,null,genderIcon(infoBean.getGender()),null);
				if(infoBean.getAge() > 0){
					builder.append(String.format("  | %s岁 ",infoBean.getAge()));
				}
				if(!StringUtils.isEmpty(infoBean.getCity())){
					builder.append(String.format(" | %s",infoBean.getCity()));
				}
				drInfoDetail2.setText(builder.toString());


				// History rows use the type tag, which uses different labels and colours than the
				// live rows, but returns the same unit and colour pair.
				String[] pUnit = bindTypeTag(payWay2,hisListBean);


				priceBuilder.clear();
				if (orderBean.getNum() > 0) {
					priceBuilder.append(orderBean.getNum() + pUnit[0]);
				} else {
					priceBuilder.append("");
				}


				// The order state selects the history status label: state 1 means rejected, and
				// state 2 splits by payment status. Every other state shows as expired, with the
				// origin price formatted the same way as for rejected orders.
				switch (orderBean.getOrderState()) {
					case 1:
						if (orderBean.getOriginPrice() > 0) {
							priceBuilder.append(StringUtils.getPrice(orderBean
									.getOriginPrice()) + "元");
						} else if (orderBean.getOriginPrice() == 0) {
							priceBuilder.append("0元");
						}
						payState.setText("已拒绝");
						break;
					case 2:
						if (orderBean.getPayStatus() == 2) {
							if (orderBean.getPrice() > 0) {
								// These branches divide the origin price by 100 and truncate to an
								// int instead of using getPrice. For example, an origin price of
								// 12345 prints as "123元".
								priceBuilder.append((int) (orderBean
										.getOriginPrice() / 100)
										+ "元");
							} else if (orderBean.getOriginPrice() == 0) {
								priceBuilder.append("0元");
							}
							payState.setText("已支付");
						} else if (orderBean.getPayStatus() == 0
								|| orderBean.getPayStatus() == 1) {
							if (orderBean.getOriginPrice() > 0) {
								priceBuilder.append((int) (orderBean
										.getOriginPrice() / 100)
										+ "元");
							} else if (orderBean.getOriginPrice() == 0) {
								priceBuilder.append("0元");
							}
							payState.setText("待支付");
						} else {
							if (orderBean.getOriginPrice() > 0) {
								priceBuilder.append(StringUtils.getPrice(orderBean
										.getOriginPrice()) + "元");
							} else if (orderBean.getOriginPrice() == 0) {
								priceBuilder.append("0元");
							}
							payState.setText("已过期");
						}
						break;
					default:
						if (orderBean.getOriginPrice() > 0) {
							priceBuilder.append(StringUtils.getPrice(orderBean
									.getOriginPrice()) + "元");
						} else if (orderBean.getOriginPrice() == 0) {
							priceBuilder.append("0元");
						}
						payState.setText("已过期");
						break;
				}

				// The same project-type rule as for live rows: type 2 clears the price, and other
				// types apply the colour from bindTypeTag.
				int projectType = hisListBean.getProjectType();
				if (projectType == 2) {
					timeAndMoney2.setText("");
				}else if (projectType == 3){
					timeAndMoney2.setText(priceBuilder);
					timeAndMoney2.setTextColor(Integer.valueOf(pUnit[1]));
				}else{
					timeAndMoney2.setText(priceBuilder);
					timeAndMoney2.setTextColor(Integer.valueOf(pUnit[1]));
				}
				// Every history status is drawn in the same grey, whatever the state.
				payState.setTextColor(activity.getResources().getColor(
						R.color.main_text_dark_9d9d9d));

				// The divider is hidden when the expired index, position minus record count minus
				// 1, equals expiredRecords.size() minus 1, which is the last history entry.
				if (position - recordList.size() == expiredRecords.size()) {
					divider2.setVisibility(View.GONE);
				} else {
					divider2.setVisibility(View.VISIBLE);
				}

				// The same token-resolving step as for live rows, with the same requirement on the
				// activity's type.
				if (!StringUtils.isEmpty(avatar)) {
					avatar = ImageUrlResolver.resolveImageUrlWithToken(
							activity, avatar, ((DoctorApplyServiceRecordActivity)activity)
									.getToken());
				}
				ImageLoader.getInstance().displayImage(avatar, headImage2,
						displayOptions, imageLoadingListener);


			} else if (position == recordList.size()
					&& (recordList.size() + expiredRecords.size() == 0)) {

				topLayout.setVisibility(View.GONE);
				titleLayout.setVisibility(View.GONE);
				historyLayout.setVisibility(View.GONE);
			}


		}

		/**
		 * Sets the project-name tag with a background chosen by project type, and maps product
		 * type 0, 1 and 2 to day, month and year units. Any other product type leaves the unit
		 * empty. The returned colour is always the grey resource, not the tag's white text colour.
		 */
		private String[] bindProjectTag(TextView tv, OrderHisListBean hisListBean) {
			String pUnit = "";
			OrderBean orderBean = hisListBean.getOrderDto();
			int productType = hisListBean.getProductType();
			// getCommonProject() must not return null here, or binding the row throws; only the
			// project name itself is null-checked.
			CommonProjectBean commonProject = orderBean.getCommonProject();
			String projectName = commonProject.getProjectName();
			if(projectName != null){
				tv.setText(projectName);
			}
			if(productType == 0){

				pUnit = "天  ";
			}else if(productType == 1){
				pUnit = "个月  ";
			}else if(productType == 2){
				pUnit = "年  ";
			}

			tv.setTextColor(activity.getResources().getColor(R.color.white));
			int color = activity.getResources().getColor(R.color.main_text_dark_9d9d9d);
			int projectType = hisListBean.getProjectType();
			if (projectType == 2) {
				tv.setBackgroundResource(R.drawable.shap_solid_50d2c9);
			}else if (projectType == 3){
				tv.setBackgroundResource(R.drawable.shap_solid_eec80b);
			}else if (projectType == 0){
				tv.setBackgroundResource(R.drawable.shap_solid_45a2d4);
			}else{
				tv.setBackgroundResource(R.drawable.shap_solid_85d27d);
			}

			return new String[]{pUnit,String.valueOf(color)};
		}

		/**
		 * Unlike bindProjectTag, the returned colour matches the tag style. Type 2 returns white,
		 * type 3 the green resource, and other types yellow for daily or green for monthly
		 * products. The unit starts as null and is set only by the branches below.
		 */
		private String[] bindTypeTag(TextView tv,OrderHisListBean hisListBean) {
			String pUnit = null;
			int color = 0;
			int projectType = hisListBean.getProjectType();
			if(projectType == 2){
				color = activity.getResources().getColor(R.color.white);
				tv.setTextColor(color);
				tv.setText("特殊项目服务");
				tv.setBackgroundResource(R.drawable.blue_project_bg_shape);
			}else if(projectType == 3){
				color = activity.getResources().getColor(R.color.main_text_green_45b9bb);
				tv.setTextColor(activity.getResources().getColor(R.color.white));
				tv.setText("家庭医生服务");
				tv.setBackgroundResource(R.drawable.orange_family_bg_shape);
				// Family-doctor products default to a yearly unit, which is overridden to day or
				// month only for product types 0 and 1.
				pUnit = "年  ";
				if (hisListBean.getProductType() == 0) {//按日服务
					pUnit = "日  ";
				} else if (hisListBean.getProductType() == 1) {//按月服务
					pUnit = "个月  ";
				}
			}else{
				// Non-project orders get the plain search background. Only product types 0 and 1
				// set any text, colour or unit.
				tv.setBackgroundResource(R.drawable.search_bg);
				if (hisListBean.getProductType() == 0) {//按日服务
					color = activity.getResources().getColor(R.color.point_yello_fb9e2f);
					tv.setTextColor(color);
					tv.setText("按日服务");
					pUnit = "日  ";
				} else if (hisListBean.getProductType() == 1) {//按月服务
					color = activity.getResources().getColor(R.color.main_text_green_45b9bb);
					tv.setTextColor(color);
					tv.setText("按月服务");
					pUnit = "个月  ";
				}
			}

			return new String[]{pUnit, String.valueOf(color)};
		}

	}

	/**
	 * 拼装价格
	 */
	private static final SpannableStringBuilder priceBuilder = new SpannableStringBuilder();




	/**
	 * 对参数姓名进行精简
	 * 
	 * 
	 */
	private String ellipsize(String name) {
		// Names longer than 20 characters are cut to their first 20 characters plus "...", so a
		// 25-character name becomes 23 characters. A null name throws.
		return name.length() > 20 ? name.substring(0, 20) + "..." : name;
	}

	/**
	 * 返回男女icon
	 */
	private Drawable genderIcon(int gender) {
		// Gender 0 maps to the female icon and 1 to the male icon. Any other value returns null,
		// which clears the right-hand drawable.
		Drawable drawable = null;
		if (gender == 0) {
			drawable = activity.getResources().getDrawable(R.drawable.ic_female);
		} else if (gender == 1) {
			drawable = activity.getResources().getDrawable(R.drawable.ic_male);
		}
		return drawable;
	}

	/**
	 * Chooses between the accept button and a status label from the project type, payment status
	 * and order state, then wires the button's click. The values are captured as finals for the
	 * listener.
	 */
	private void bindActionButton(OrderHisListBean hisListBean ,Button btnAgreeApply,TextView tvServiceState){

		// 按项目类型分别处理按钮点击过程
		
		final int projectType = hisListBean.getProjectType();
		// The order and the patient info must be non-null; their ids are read up front for the
		// click handler.
		final OrderBean orderBean = hisListBean.getOrderDto();
		final String orderId = orderBean.getTid();
		final int payStatus = orderBean.getPayStatus();
		final int orderState = orderBean.getOrderState();
		final UserInfoBean userInfoBean = hisListBean.getUserInfoDto();
		final String patientId = userInfoBean.getTid();
		
		
		// 初始化 按钮状态
		btnAgreeApply.setVisibility(View.GONE);
		tvServiceState.setVisibility(View.GONE);
		// For special project orders (type 2), the button appears only when the payment status is
		// 0 and the order state is 0. Any pairing not listed keeps both views hidden, as reset
		// just above.
		if(projectType == 2){
			switch (payStatus) {
			case 5: 
				if(orderState == 2){
					btnAgreeApply.setVisibility(View.GONE);
					tvServiceState.setVisibility(View.VISIBLE);
					tvServiceState.setText("已失效"); 
				}
				break;
			case 0:
				//待支付
				if(orderState == 0){ // 待处理
					btnAgreeApply.setVisibility(View.VISIBLE);
					tvServiceState.setVisibility(View.GONE);
				}else if(orderState == 1){// 拒绝
					btnAgreeApply.setVisibility(View.GONE);
					tvServiceState.setVisibility(View.VISIBLE);
					tvServiceState.setText("已拒绝");
				}else if(orderState == 2){ // 通过
					btnAgreeApply.setVisibility(View.GONE);
					tvServiceState.setVisibility(View.VISIBLE);
					tvServiceState.setText("待患者支付");
				}else if(orderState == 3){// 过期
					btnAgreeApply.setVisibility(View.GONE);
					tvServiceState.setVisibility(View.VISIBLE);
					tvServiceState.setText("已失效"); 
				}
				break;
			case 1:
			case 2:
				//正常
				if(orderState == 2){ // 通过
					btnAgreeApply.setVisibility(View.GONE);
					tvServiceState.setVisibility(View.VISIBLE);
					tvServiceState.setText("正常服务");
				}
				break;
			default:
				break;
			}
		}else{
			// For other orders, the button appears only when the payment status is 1 or 2 and the
			// order state is pending. A pending order with payment status 0 instead shows "waiting
			// for patient payment".
			switch (payStatus) {
			case 0:
				if(orderState == 0) { // 待处理
					btnAgreeApply.setVisibility(View.GONE);
					tvServiceState.setVisibility(View.VISIBLE);
					tvServiceState.setText("待患者支付");
				}else if(orderState == 1){ // 已拒绝
					btnAgreeApply.setVisibility(View.GONE);
					tvServiceState.setVisibility(View.VISIBLE);
					tvServiceState.setText("已拒绝");
				}
				break;
			case 1:
			case 2:
				if(orderState == 0){ // 待处理
					btnAgreeApply.setVisibility(View.VISIBLE);
					tvServiceState.setVisibility(View.GONE);
				}else if(orderState == 2){
					btnAgreeApply.setVisibility(View.GONE);
					tvServiceState.setVisibility(View.VISIBLE);
					tvServiceState.setText("正常服务");
				}else if(orderState == 1) { // 已拒绝
					btnAgreeApply.setVisibility(View.GONE);
					tvServiceState.setVisibility(View.VISIBLE);
					tvServiceState.setText("已拒绝");
				}else if(orderState == 3){ // 已过期
					btnAgreeApply.setVisibility(View.GONE);
					tvServiceState.setVisibility(View.VISIBLE);
					tvServiceState.setText("已失效");
				}
				break;
			case 5:
				if(orderState == 0) { // 待处理
					btnAgreeApply.setVisibility(View.GONE);
					tvServiceState.setVisibility(View.VISIBLE);
					tvServiceState.setText("已失效");
				}
				break;
			default:
				break;
			}
		}

		// 处理点击事件

		btnAgreeApply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Type 2 orders whose order type is 1 carry their project, so they go straight to
				// confirmation with that project's id. A missing project or an empty id makes the
				// tap do nothing. Other type 2 orders fetch the doctor's projects first.
				if(projectType == 2){
					if(orderBean.getOrderType() == 1){
						CommonProjectBean commonProject = orderBean.getCommonProject();
						if (commonProject != null) {
							String projectId = commonProject.getTid();
							if (!StringUtils.isEmpty(projectId)) {
								confirmAcceptWithProject(hisListBean, patientId, orderId, projectId);
							}
						}
					}else {
						loadProjectsAndAccept(hisListBean, patientId, orderId);
					}
				}else{
					handleApplyClick(hisListBean,projectType,patientId,orderId);
				}


			}
		});

	}

	private void confirmAcceptWithProject(final OrderHisListBean hisListBean,final String patientId, final String orderId,final String projectId) {
		// Only a doctor gets the confirmation. The patient's trimmed name must be non-empty, or no
		// dialog is shown and nothing is sent.
		if (activity.isDoctor()) {
			UserInfoBean infoBean = hisListBean.getUserInfoDto();
			if (infoBean != null) {
				String name = infoBean.getDisplayName().trim();
				if (!StringUtils.isEmpty(name)) {
					Dialog commonDialog = DialogHelper.showReplyDialog(activity,
							"温馨提示", "确认接受" + name + "的服务申请？", false, "取消",true, "确认",
							new DialogListener() {

								@Override
								public void onCancel() {
								}

								@Override
								public void onConfirm() {
									agreeProjectApply(orderId,projectId,patientId);
								}

								@Override
								public void onClose() {

								}
							});
					commonDialog.show();
				}
			}
		}

	}


	private void handleApplyClick(final OrderHisListBean hisListBean,final int projectType,final String patientId, final String orderId ) {
		// canServe runs first and may pop up a certification dialog as a side effect. The login
		// and doctor checks are evaluated only when it returns true.
		if (canServe() && activity.isLogin() && activity.isDoctor()) {
			LoginInfoBean loginInfoBean = activity.loginInfoBean;
			if (loginInfoBean != null) {
				UserInfoBean userInfoBean = loginInfoBean.getUserInfo();
				if (userInfoBean != null) {
					final String bankCard = userInfoBean.getBankAccount();
					userInfoBean.getBankName();
					final int userRole = userInfoBean.getUserRole();
					// An empty bank account triggers the payment-details prompt, but only until
					// the doctor has once chosen to fill it in.
					if (StringUtils.isEmpty(bankCard)) {// 开户银行信息为空
						if (!bankWarningShown) {
							Dialog commonDialog = DialogHelper.showReplyDialog(activity, "温馨提示",
									"患者马上要付款啦,请补充收款信息", false, "取消", true,
									"去填写", new DialogListener() {

										@Override
										public void onCancel() {
										}

										@Override
										public void onConfirm() {
											// 去填开户银行信息
											ActivityNavigator.openSetBasicInfo(
													activity, 9,userRole);
											// The flag is set on confirm, not on cancel.
											// Cancelling means the prompt appears again on the
											// next tap.
											bankWarningShown = true;
										}

										@Override
										public void onClose() {

										}
									});
							commonDialog.show();
						} else {
							// Once the warning has been acted on, acceptance goes ahead even
							// though the account may still be empty. The same confirmation is used
							// as when the account is set.
							UserInfoBean infoBean = hisListBean.getUserInfoDto();
							if (infoBean != null) {
								String name = infoBean.getDisplayName().trim();
								if (!StringUtils.isEmpty(name)) {
									Dialog commonDialog = DialogHelper.showReplyDialog(activity,
											"温馨提示", "确认接受" + name + "的服务申请？", false, "取消",true, "确认",
											new DialogListener() {

												@Override
												public void onCancel() {
												}

												@Override
												public void onConfirm() {
													agreeApply(orderId, patientId);
												}

												@Override
												public void onClose() {

												}
											});
									commonDialog.show();
								}
							}

						}
					} else {

						UserInfoBean infoBean = hisListBean.getUserInfoDto();
						if (infoBean != null) {
							String name = infoBean.getDisplayName().trim();
							if (!StringUtils.isEmpty(name)) {
								Dialog commonDialog = DialogHelper.showReplyDialog(activity,
										"温馨提示", "确认接受" + name + "的服务申请？", false, "取消",true, "确认",
										new DialogListener() {

											@Override
											public void onCancel() {
											}

											@Override
											public void onConfirm() {
												agreeApply(orderId, patientId);
											}

											@Override
											public void onClose() {

											}
										});
								commonDialog.show();
							}
						}
					}

				}
			}
		}
	}

	/**
	 * 同意申请
	 * 
	 * 
	 */
	private void agreeApply(final String orderId, final String patientId) {
		// The loading dialog is left open on success, because inviteFromOrder runs next and
		// dismisses it when its own request ends.
		activity.showLoadingDialog();
		HashMap<String, String> reqParams = new HashMap<String, String>();
		reqParams.put("token", activity.getToken());
		reqParams.put("orderId", orderId);
		BaseRequest cb = new BaseRequest(activity) {
			@Override
			public void onSuccess(ResultBaseBean result) {
				// Acceptance is followed by the patient-label lookup for the same order and
				// patient.
				inviteFromOrder(orderId, patientId);

			}
			@Override
			public void onFaild(String code, String msg) {
				activity.dismissLoadingDialog();
				Utils.showToast(activity, msg);
			}
		};

		// Sends the accept call with the token and order id to the endpoint chosen by the given
		// server key.
		ApiRequest requestHandler = new ApiRequest("order.doctor.personal.agreeApply",
				reqParams, cb);
		requestHandler.send(activity, "URL_PERSON_SERVER_335");

	}
	/**
	 * 加载医生项目列表
	 */
	private void loadProjectsAndAccept(final OrderHisListBean hisListBean, final String patientId, final String orderId) {
		// Fetches the doctor's projects for this patient so a type 2 order can be bound to one
		// before acceptance.
		activity.showLoadingDialog();
		BaseRequest<CommonProjectBean> cb = new BaseRequest<CommonProjectBean>(
				activity) {

			@Override
			public void onSuccess(ResultBaseBean<CommonProjectBean> result) {
				activity.dismissLoadingDialog();
				// Only code "0000" counts as success. Other codes and a null list end silently
				// once the loading dialog is gone.
				if (result.getCode().equals("0000")) {
					ArrayList<CommonProjectBean> projectList = result
							.getDataList();
					if (projectList != null) {
						// Exactly one project is confirmed directly with its id. A list of any
						// other size, including an empty one, sends the doctor to the project
						// chooser.
						if (projectList.size() == 1) {// 只有一个服务项目 ,直接加入该项目服务
							CommonProjectBean commonProjectBean = projectList
									.get(0);
							String projectId = commonProjectBean.getTid();
							confirmAcceptWithProject(hisListBean, patientId,orderId,projectId);
						} else {// 弹出选择框，引导去项目服务页面
							showProjectChooser(patientId, hisListBean);
						}
					}

				}
			}

			@Override
			public void onFaild(String code, String msg) {
				activity.dismissLoadingDialog();
				T.showShort(activity,msg);
			}
		};
		// Marks the callback as expecting a list payload before the request is sent, so the
		// success handler can read getDataList().
		cb.isListData();
		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("token", activity.getToken());
		reqParms.put("fkPatientTid", patientId);
		reqParms.put("doctorId", activity.getTid());
		ApiRequest request = new ApiRequest(
				"order.doctorProduct.getDrProjectList", reqParms, cb);

		request.send(activity, "URL_PERSON_SERVER_335");
	}


	/**
	 * 项目选择
	 * @param patientId
	 * @param hisListBean
     */
	private void showProjectChooser(final String patientId, final OrderHisListBean hisListBean) {
		// Has no cancel button, only a "go choose" action. The dialog is shown immediately.
		DialogHelper.showReplyDialog(activity, null,
				"请为患者选择具体项目服务", false, null, true, "去选择", new DialogListener() {

					@Override
					public void onCancel() {

					}

					@Override
					public void onConfirm() {
						// Opens the patient's project list with this order record, passing the
						// code 8012 so the activity can recognise that screen's result.
						ActivityNavigator.openPatientLabelProjectList(activity, patientId, hisListBean, 8012);
					}

					@Override
					public void onClose() {

					}
				}).show();
	}

	/**
	 * 接受项目服务申请
	 * 
	 *
	 */

	public void agreeProjectApply(final String orderTid, String fkCommonProjectTid, final String patientId) {
		// Accepts a project order with the chosen project id. No loading dialog is shown here;
		// inviteFromOrder shows its own on success.
		HashMap<String, String> reqParams = new HashMap<String, String>();
		reqParams.clear();
		reqParams.put("tid", orderTid);
		reqParams.put("fkCommonProjectTid", fkCommonProjectTid);
		reqParams.put("token", activity.getToken());
		BaseRequest cb = new BaseRequest(activity) {
			@Override
			public void onSuccess(ResultBaseBean result) {
				inviteFromOrder(orderTid, patientId);
			}

			@Override
			public void onFaild(String code, String msg) {
				// A failure only shows the message, because this request opened no loading dialog
				// to dismiss.
				Utils.showToast(activity, msg);
			}
		};

		ApiRequest requestHandler = new ApiRequest("order.order.agreePtApplyDrPjSrv",
				reqParams, cb);
		requestHandler.send(activity, "URL_PERSON_SERVER_335");
	}
	
	
	/**
	 * 查询患者标签后跳转
	 * 
	 * 
	 */
	private void inviteFromOrder(final String orderId,final String patientId) {
		// Requires a logged-in user, since the inviter id comes from the activity's user info.
		activity.showLoadingDialog();
		BaseRequest<PatientDetailsBean> cb = new BaseRequest<PatientDetailsBean>(activity) {

			@Override
			public void onSuccess(ResultBaseBean<PatientDetailsBean> result) {
				activity.dismissLoadingDialog();
				// The result code is trimmed before being compared with "0000". Success with null
				// data returns without navigating.
				if (result != null
						&& result.getCode().toString().trim()
								.equals("0000")) {
					PatientDetailsBean patientDetails = result.getData();
					if (patientDetails == null) {
						return;
					}
					MapBean map = patientDetails.getMap();
					// After opening the labelling screen with the returned map, the current
					// activity is finished, so the doctor does not return to this list.
					ActivityNavigator.openDrPatientLabelWithOrder(activity, map, 2, patientId, orderId);
					activity.finish();
				}
			}

			@Override
			public void onFaild(String code, String msg) {
				activity.dismissLoadingDialog();
				T.showShort(activity,msg);
			}
		};
		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("token", activity.getToken());
		reqParms.put("fkInviterTid", activity.getUserInfoBean().getTid());
		reqParms.put("invitedTid", patientId);
		reqParms.put("orderTid", orderId);
		// The interface type is passed as the string "2".
		reqParms.put("interfaceType", String.valueOf(2));
		ApiRequest request = new ApiRequest("ucenter.doctorInvite.findPatientLabel", reqParms, cb);
		request.send(activity);
	}


	/**
	 * 对认证状态进行校验。未通过不能服务患者
	 * 
	 */
	public boolean canServe() {
		// Starts as allowed, so non-doctors, a missing user info bean and any certification state
		// other than 0, 1 or 2 all return true.
		boolean isCan = true;
		if (activity.isDoctor()) {
			if (activity.isLogin()) {
				UserInfoBean userInfoBean = activity.loginInfoBean.getUserInfo();
				if (userInfoBean != null) {
					int authState = userInfoBean.getIsPass();
					// States 0 and 2 offer a "go to certification" action opened with the code
					// 606. State 1 shows a single acknowledgement while review is pending. All
					// three return false.
					switch (authState) {
						case 0:
						case 2:
							isCan = false;
							// The dialog is built once per adapter and reused. It is shown again
							// only if it is not already visible, so repeated taps do not stack
							// dialogs.
							if (authDialog == null) {
								authDialog = DialogHelper.showReplyDialog(activity, "温馨提示",
										"您需要认证通过后，才可以服务患者", false, "取消", true, "去认证", new DialogListener() {

											@Override
											public void onCancel() {
											}

											@Override
											public void onConfirm() {
												// 去认证
												ActivityNavigator.openDoctorAuthForResult(activity, 606);
											}

											@Override
											public void onClose() {

											}
										});
							}
							if (authDialog != null && !authDialog.isShowing()) {
								authDialog.show();
							}
							break;
						case 1:
							isCan = false;
							if (reviewDialog == null) {
								reviewDialog = DialogHelper.showReplyDialog(activity, "温馨提示",
										"您需要认证通过后，才可以服务患者。<br/> 请耐心等待审核结果", false, "", false, "确定", (DialogListener) null);
							}
							if (reviewDialog != null && !reviewDialog.isShowing()) {
								reviewDialog.show();
							}
							break;
					}
				}
			} else {
				// A doctor who is not logged in is refused without any dialog.
				return false;
			}

		}
		return isCan;
	}

}
