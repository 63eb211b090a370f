/*
 * Builds a vertical block that shows a medication plan: a section for each dose time, then
 * optionally symptoms, attachment thumbnails and a compare button. The bean's dose-time map is
 * keyed by dose time, and each value is keyed by meal time and holds a list of medicines. Sections
 * for dose times 0, 1 and 2 are added first and in that order, then any other dose time follows in
 * the map's own iteration order. fillMedicineItems builds the rows of each section, one row per
 * meal time. All content is added during construction.
 */
package com.zalsabex.askdr.common.activity.visit.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.activity.visit.ComparePatientChangeActivity;
import com.zalsabex.askdr.common.base.BaseApplication;
import com.zalsabex.askdr.common.bean.user.LoginInfoBean;
import com.zalsabex.askdr.common.bean.visit.MedicineValueEntity;
import com.zalsabex.askdr.common.bean.visit.UseMedicineBean;
import com.zalsabex.askdr.common.util.ImageOptionsUtils;
import com.zalsabex.askdr.common.util.ImageUrlResolver;
import com.zalsabex.askdr.common.widget.CornerImageView;
import com.zalsabex.askdr.common.widget.ImageLoader;
import com.zalsabex.askdr.common.widget.imageScroll.ImagePagerActivity;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class UseMedicineView2 extends LinearLayout {

	private DisplayImageOptions imageOptions;
	private boolean showDetail;
	private Context context;
	private int userType;

	/**
	 * Delegates to the full constructor with false for the compare-history flag.
	 */
	public UseMedicineView2(Context context, UseMedicineBean drugBean,
			boolean isShown, int userType) throws Exception {
		this(context, drugBean, false, isShown, userType);
		this.showDetail = isShown;
		this.context = context;
		this.userType = userType;
	}

	public UseMedicineView2(Context context, UseMedicineBean drugBean,
			boolean isShowCompareHistoryBtn, boolean isShown, int userType)
			throws Exception {
		super(context);
		this.setOrientation(VERTICAL);
		imageOptions = ImageOptionsUtils.getDisplayOptions(R.drawable.ic_default_doctor);

		this.showDetail = isShown;
		this.userType = userType;
		this.context = context;
		// Holders for dose times 0, 1 and 2, found in the first pass so their sections can be
		// added in a fixed order whatever order the HashMap yields its keys.
		Map<Integer, List<MedicineValueEntity>> sbs = null;
		Map<Integer, List<MedicineValueEntity>> wsb = null;
		Map<Integer, List<MedicineValueEntity>> nsb = null;
		// A null getDoseTimes() skips the ordered pass here and leaves the loop further down
		// with nothing to render.
		HashMap<Integer, Map<Integer, List<MedicineValueEntity>>> drugBeanMap = drugBean
				.getDoseTimes();
		if (drugBeanMap != null) {

			Iterator<Integer> keyItor = drugBeanMap.keySet().iterator();
			while (keyItor.hasNext()) {
				Integer doseTime = keyItor.next();
				if (doseTime == 0) {
					sbs = drugBeanMap.get(doseTime);
				} else if (doseTime == 1) {
					wsb = drugBeanMap.get(doseTime);
				} else if (doseTime == 2) {
					nsb = drugBeanMap.get(doseTime);
				}
			}
		}

		if(sbs!=null){
			addDoseTimeSection(0, sbs);
		}
		if(wsb!=null){
			addDoseTimeSection(1, wsb);
		}
		if(nsb!=null){
			addDoseTimeSection(2, nsb);
		}
		
		
		// The second pass adds a section for every dose time not handled above, with its time icon
		// hidden. For keys 0 and 3, the 0 section comes from the first pass and the 3 section
		// comes from here.
		Iterator<Integer> keyItor = (drugBeanMap != null ? drugBeanMap
				: new HashMap<Integer, Map<Integer, List<MedicineValueEntity>>>()).keySet().iterator();
		while (keyItor.hasNext()) {
			Integer doseTime = keyItor.next();
			View v = View.inflate(getContext(),
					R.layout.use_medicine_title_view, null);
			TextView tv1 = (TextView) v
					.findViewById(R.id.txt_am);
			ImageView iv_time = (ImageView) v
					.findViewById(R.id.iv_eattime);
			// Morning, noon and evening sections were already added above
			if (doseTime == 0) {
				iv_time.setBackgroundResource(R.drawable.ic_time);
				continue;
			} else if (doseTime == 1) {
				iv_time.setBackgroundResource(R.drawable.ic_time);
				continue;
			} else if (doseTime == 2) {
				iv_time.setBackgroundResource(R.drawable.ic_time);
				continue;
			} else {
				iv_time.setVisibility(View.GONE);
			}

			LinearLayout layout = (LinearLayout) v
					.findViewById(R.id.today_task_item_content);
			tv1.setText(getDoseTimeText(doseTime));
			fillMedicineItems(doseTime,drugBean.getDoseTimes().get(doseTime), layout);

			addView(v);
		}

		// With isShown, the symptom section always appears, and attachments follow only when their
		// list is non-empty.
		if (isShown) {
			addView(createSymptomView(drugBean));
		}
		if (isShown && drugBean.getAccessorys().size()>0) {
			addView(createAccessoryView(drugBean.getAccessorys()));
		}
		// The compare button is added only when the plan detail's isFeedback is 1 and userType is
		// 1; the click handler checks isFeedback again.
		if (drugBean.getPlanDetail().getIsFeedback() == 1 && userType == 1) {
			addView(createCompareButtonView(drugBean, context));

		}
	}

	/**
	 * Inflates one titled section, labels it with getDoseTimeText and fills its content layout
	 * with one row per meal time.
	 */
	public void addDoseTimeSection(Integer doseTime,
			Map<Integer, List<MedicineValueEntity>> valueEntity) throws Exception {
		
			View v = View.inflate(getContext(),
					R.layout.use_medicine_title_view, null);
			TextView tv1 = (TextView) v
					.findViewById(R.id.txt_am);
			ImageView view = (ImageView) v
					.findViewById(R.id.iv_eattime);
			if (doseTime == 0) {
			} else if (doseTime == 1) {
			} else if (doseTime == 2) {
			} else {
			}

			LinearLayout layout = (LinearLayout) v
					.findViewById(R.id.today_task_item_content);
			tv1.setText(getDoseTimeText(doseTime));
			fillMedicineItems(doseTime, valueEntity, layout);

			addView(v);

	}

	/**
	 * Maps meal-time codes 0 to 3 to their labels. Any other code gives an empty string, which
	 * leaves the row label blank.
	 */
	public String getMealTimeText(int mealTime) {
		String mealTimeStr = "";
		switch (mealTime) {
		case 0:
			mealTimeStr = "餐前";
			break;
		case 1:
			mealTimeStr = "餐后";
			break;
		case 2:
			mealTimeStr = "不限";
			break;
		case 3:
			mealTimeStr = "其他";
			break;
		default:
			break;
		}
		return mealTimeStr;
	}

	/**
	 * Uses the same scheme for dose-time codes 0 to 3; unknown codes give an empty section title.
	 */
	public String getDoseTimeText(int doseTime) {
		String doseTimeStr = "";
		switch (doseTime) {
		case 0:
			doseTimeStr = "早上";
			break;
		case 1:
			doseTimeStr = "中午";
			break;
		case 2:
			doseTimeStr = "晚上";
			break;
		case 3:
			doseTimeStr = "其他";
			break;
		default:
			break;
		}
		return doseTimeStr;
	}

	/**
	 * Builds two parallel text columns for each meal time: names with their dosage on the left and
	 * amounts on the right, padded with line breaks so each amount sits beside its medicine name.
	 */
	private void fillMedicineItems(Integer doseTime,Map<Integer, List<MedicineValueEntity>> map,LinearLayout layout)throws Exception {
		Iterator<Integer> keyItor = map.keySet().iterator();
		while (keyItor.hasNext()) {
			Integer mealTime = keyItor.next();
			View v = View.inflate(getContext(),	R.layout.use_medicine_item_view, null);
			TextView tv1 = (TextView) v.findViewById(R.id.tv_eat_time);
			TextView tv_medicinename = (TextView) v.findViewById(R.id.tv_medicine_name);
			TextView tv_unit = (TextView) v.findViewById(R.id.tv_medicine_unit);
			tv1.setText(getMealTimeText(mealTime));
			for (int i = 0; i < map.get(mealTime).size(); i++) {
				MedicineValueEntity drug = map.get(mealTime).get(i);	
				if (i > 0) {
					tv_medicinename.append("\n");
					tv_unit.append("\n");
				}
				tv_medicinename.append((i+1)+"、".concat(drug.getMedicineName()));
				tv_unit.append(String.valueOf(drug.getAmount()).concat(drug.getAmountUnit())
						+ "/次");
				tv_medicinename.append("\n");
				tv_unit.append("\n");
				tv_unit.append("\n");
				String dosage = String.valueOf(drug.getDosage()).concat(
						drug.getDosageUnit());
				tv_medicinename.append(dosage);
				// Dose time 3 adds a line with the dose remark, and meal time 3 adds the meal
				// remark, with a semicolon between them when both apply. These extra lines go only
				// into the name column.
				if(doseTime==3){
					tv_medicinename.append("\n");
					tv_medicinename.append("时限：");
					tv_medicinename.append(drug.getDoseRemark());
				}
				if(mealTime==3){
					if(doseTime==3){
						tv_medicinename.append(";");
					}
					tv_medicinename.append("\n");
					tv_medicinename.append("餐限：");
					tv_medicinename.append(drug.getMealRemark());
				}
				if(map.get(mealTime).size()-1!=i){
					tv_medicinename.append("\n");
				}
				tv_unit.append(" \u3000 ");

			}

			layout.addView(v);
		}
	}

	/**
	 * The symptom title is always shown; an empty symptom shows a fixed placeholder text instead.
	 */
	private View createSymptomView(UseMedicineBean detail) {
		View v = LayoutInflater.from(getContext()).inflate(
				R.layout.today_task_detail_main, null);
		TextView title = (TextView) v
				.findViewById(R.id.today_task_detail_edit_main_title);
		LinearLayout content = (LinearLayout) v
				.findViewById(R.id.today_task_detail_edit_main_content);
		TextView tv = (TextView) View.inflate(getContext(),
				R.layout.today_task_detail_1, null);
		if (!StringUtils.isEmpty(detail.getSymptom())) {
			title.setText("异常症状");
			title.setVisibility(View.VISIBLE);
			tv.setVisibility(View.VISIBLE);
			tv.setText(detail.getSymptom());
		} else {
			title.setVisibility(View.VISIBLE);
			tv.setVisibility(View.VISIBLE);
			title.setText("异常症状");
			tv.setText("无");
		}
		content.addView(tv);
		return v;
	}

	/**
	 * Builds a titled strip of 50dp square thumbnails with an 8dp left margin each, one per
	 * attachment URL.
	 */
	private View createAccessoryView(List<String> accessorys) {
		View v = LayoutInflater.from(getContext()).inflate(
				R.layout.today_task_detail_main, null);
		TextView title = (TextView) v
				.findViewById(R.id.today_task_detail_edit_main_title);
		LinearLayout content = (LinearLayout) v
				.findViewById(R.id.today_task_detail_edit_main_content);
		title.setText("附件");
		View rootView = LayoutInflater.from(getContext()).inflate(
				R.layout.today_task_text_detail_1, null);
		LinearLayout imgs = (LinearLayout) rootView
				.findViewById(R.id.today_task_item_attr_content);
		if (accessorys.size() > 0) {
			// imgPath holds the full-size URLs for the pager, indexed like the thumbnails. An
			// entry stays null when its URL is empty or no login token is available.
			final String[] imgPath = new String[accessorys.size()];
			for (int i = 0; i < accessorys.size(); i++) {
				CornerImageView iv = new CornerImageView(getContext(), 3);
				iv.setIndex(i);
				iv.setTag(accessorys.get(i));
				iv.setBackgroundColor(Color.TRANSPARENT);
				// Converts 50dp to pixels using the screen density, for example 100 px at density
				// 2.0.
				int dip50 = (int) TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 50f, getResources()
								.getDisplayMetrics());
				LayoutParams lp = new LayoutParams(dip50, dip50);
				lp.leftMargin = (int) Utils.getDIP(8, getContext());
				iv.setLayoutParams(lp);
				String imgUrl = accessorys.get(i);
				String imageUrlMin = imgUrl;
				String imageUrlMax = imgUrl;

				if (!StringUtils.isEmpty(imgUrl)) {
					BaseApplication app = BaseApplication.getInstance();
					if (app != null) {
						LoginInfoBean loginInfoBean = app.getLoginInfoBean();
						if (loginInfoBean != null) {
							String token = loginInfoBean.getToken();
							if (!StringUtils.isEmpty(token)) {

								if (!StringUtils.isEmpty(token)) {
									// The thumbnail URL gets the token, and the pager URL gets the
									// token plus width 800. Without a token, the thumbnail loads
									// the raw URL.
									imageUrlMin = ImageUrlResolver
											.resolveImageUrlWithToken(context,
													imageUrlMin, token);
									imageUrlMax = ImageUrlResolver
											.resolveImageUrlWithWidth(context,
													imageUrlMax, token, 800);
								}
								imgPath[i] = imageUrlMax;
							}
						}
					}
				}
				new ImageLoader(iv, 512,
						ImageLoader.CURRENT_ROOT_DIR).execute(imageUrlMin);
				imgs.addView(iv);
				iv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// The index stored by setIndex picks the starting page in the pager.
						CornerImageView v = (CornerImageView) arg0;
						openImagePager(v.getIndex(), imgPath);
					}
				});
			}
		}
		content.addView(rootView);
		return v;
	}

	/**
	 * The button opens ComparePatientChangeActivity with the plan detail tid and an "ismedicine"
	 * flag of "1".
	 */
	private View createCompareButtonView(final UseMedicineBean detail,
			final Context context) {
		View v = LayoutInflater.from(context).inflate(
				R.layout.compare_button_view, null);
		Button btn_compare = (Button) v
				.findViewById(R.id.btn_compare_task);
		btn_compare.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (detail.getPlanDetail().getIsFeedback() == 1) {
					Intent intentcompare = new Intent(context,
							ComparePatientChangeActivity.class);
					intentcompare.putExtra("tid", detail.getPlanDetail()
							.getTid());
					intentcompare.putExtra("ismedicine", "1");
					intentcompare.putExtra("resultname", "用药");
					context.startActivity(intentcompare);
				}

			}
		});
		return v;
	}

	/**
	 * Passes the URL array and the starting index to ImagePagerActivity under image_urls and
	 * image_index.
	 */
	public void openImagePager(int position, String[] urls) {
		Intent intent = new Intent(getContext(), ImagePagerActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		getContext().startActivity(intent);
	}

}
