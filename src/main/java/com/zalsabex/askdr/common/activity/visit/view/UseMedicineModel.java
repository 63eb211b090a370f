/*
 * Builds a vertical stack of views for one medication plan entry: one section per dose time, one
 * row per meal-time group inside it, and optional symptom, attachment and compare-button sections.
 * All the work happens in the five-argument constructor. It reads the bean's nested map (dose
 * time, then meal time, then medicine list) and appends children in a fixed order: morning, noon,
 * evening, any other dose times, then the extra sections. addViewTime and productContent build
 * each dose-time section, and getDoseTime and getMealTime supply its labels. Tapping a thumbnail
 * opens ImagePagerActivity, and the compare button opens ComparePatientChangeActivity.
 */
package com.zalsabex.askdr.common.activity.visit.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.activity.visit.ComparePatientChangeActivity;
import com.zalsabex.askdr.common.base.BaseApplication;
import com.zalsabex.askdr.common.bean.user.LoginInfoBean;
import com.zalsabex.askdr.common.bean.visit.MedicineValueEntity;
import com.zalsabex.askdr.common.bean.visit.UseMedicineBean;
import com.zalsabex.askdr.common.operator.ImageLoaderOp;
import com.zalsabex.askdr.common.operator.UploadFileOp;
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

/**
 * Has no layout of its own; every child is inflated from resources and appended with addView, so
 * the order of addView calls is the display order.
 */
public class UseMedicineModel extends LinearLayout {
	// 当前控件列表是否包括标签，附件，history等
	private boolean isShown;
	/**
	 * Head-image display options, built with the default doctor drawable in the five-argument
	 * constructor.
	 */
	private DisplayImageOptions options;
	/**
	 * Assigned only in the four-argument constructor; the other methods use getContext() or a
	 * context passed to them.
	 */
	private Context context;
	// 用户类型
	private int userType;

	/**
	 * Delegates with isShowCompareHistoryBtn set to false, so every child view already exists when
	 * these assignments run; of the three, only context was not already set by the delegate.
	 */
	public UseMedicineModel(Context context, UseMedicineBean drugBean, boolean isShown, int userType)
			throws Exception {
		this(context, drugBean, false, isShown,userType);
		this.isShown = isShown;
		this.context = context;
		this.userType=userType;
	}
	/**
	 * 
	 * @param context
	 * @param drugBean
	 *            药品
	 * @param isShowCompareHistoryBtn
	 * @param isShown
	 * @param userType
	 * @throws Exception
	 */

	public UseMedicineModel(Context context, UseMedicineBean drugBean,
			boolean isShowCompareHistoryBtn, boolean isShown, int userType) throws Exception {
		super(context);
		// Vertical orientation stacks the sections top to bottom in addView order.
		this.setOrientation(LinearLayout.VERTICAL);
		options = ImageLoaderOp.getHeadOptions(R.drawable.ic_default_doctor);

		this.isShown = isShown;
		this.userType = userType;

		View v;
		TextView tv1;

		Map<Integer, List<MedicineValueEntity>> morningDrug = null;
		Map<Integer, List<MedicineValueEntity>> noonDrug = null;
		Map<Integer, List<MedicineValueEntity>> eveningDrug = null;
		Integer doseTime;
		// The outer key is the dose time (0 morning, 1 noon, 2 evening, others), and the inner key
		// is the meal-time code passed to getMealTime.
		HashMap<Integer, Map<Integer, List<MedicineValueEntity>>> drugBeanMap = drugBean
				.getDoseTimes();

		if (drugBeanMap != null) {

			// A HashMap gives no key order, so this pass only picks out the three fixed dose
			// times, which are added afterwards in a set sequence.
			Iterator iterator = drugBeanMap.keySet().iterator();
			// 循环遍历判断早中晚
			while (iterator.hasNext()) {
				doseTime = (Integer) iterator.next();
				if (doseTime == 0) {
					morningDrug = drugBeanMap.get(doseTime);
				} else if (doseTime == 1) {
					noonDrug = drugBeanMap.get(doseTime);
				} else if (doseTime == 2) {
					eveningDrug = drugBeanMap.get(doseTime);
				}
			}
		}
		// 判断早中晚加不加view
		if (morningDrug != null) {
			// 加早的View
			int m = 0;
			// Adding morning, noon and evening in this sequence keeps them first and in order
			// however the map iterates; a missing time simply produces no section.
			addViewTime(m, morningDrug);
		}
		if (noonDrug != null) {
			int m = 1;

			// 加中
			addViewTime(m, noonDrug);
		}
		if (eveningDrug != null) {
			int m = 2;

			// 加晚
			addViewTime(m, eveningDrug);
		}

		// 早中晚已在上面添加，这里只添加其他时点
		Iterator iterator = (drugBeanMap != null ? drugBeanMap
				: new HashMap<Integer, Map<Integer, List<MedicineValueEntity>>>()).keySet().iterator();
		// With a null map, the loop runs over an empty key set and adds nothing.
		while (iterator.hasNext()) {
			doseTime = (Integer) iterator.next();

			/**
			 * 加载下线和title
			 */

			v = View.inflate(getContext(), R.layout.use_medicine_title_view,
					null);
			tv1 = (TextView) v.findViewById(R.id.txt_am);
			ImageView iv_time = (ImageView) v.findViewById(R.id.iv_eattime);
			// Keys 0 to 2 were already rendered by addViewTime, so their freshly inflated title
			// view is dropped by continue; only other keys reach the code below.
			if (doseTime == 0) {
				iv_time.setBackgroundResource(R.drawable.ic_am);
				continue;
			} else if (doseTime == 1) {
				iv_time.setBackgroundResource(R.drawable.ic_cm);
				continue;
			} else if (doseTime == 2) {
				iv_time.setBackgroundResource(R.drawable.ic_pm);
				continue;
			} else {
				// Other dose times show no icon. getDoseTime names only key 3, so a key above 3
				// gets a section with a blank title.
				iv_time.setVisibility(View.GONE);
			}

			LinearLayout layout1 = (LinearLayout) v
					.findViewById(R.id.today_task_item_content);

			tv1.setText(getDoseTime(doseTime));
			// 生成content
			productContent(doseTime, drugBean.getDoseTimes().get(doseTime),
					layout1);
			this.addView(v);
		}

		// The symptom section is added whenever isShown is true, even when there is no symptom
		// text.
		if (isShown) {
			// 加标签和附件
			this.addView(buildDiseaseView(drugBean));

		}
		// Attachments need both isShown and at least one entry; an empty list adds no section.
		if (isShown && drugBean.getAccessorys().size() > 0) {

			this.addView(buildImageView(drugBean.getAccessorys()));
		}
		// 需要反馈且用户类型为1时显示对比按钮
		if (drugBean.getPlanDetail().getIsFeedback() == 1 && userType == 1) {
			// The compare button is appended last, below any symptom and attachment sections.
			this.addView(compassButton(drugBean, context));
		
		}
		
	}

	/**
	 * Renders one dose-time section: a title row with a time icon and name, plus a content
	 * container that productContent fills. Because the method is public, it can be called after
	 * construction, and it then appends below the existing children.
	 */
	public void addViewTime(Integer doseTime,
			Map<Integer, List<MedicineValueEntity>> valueEntity)
			throws Exception {

		View v = View.inflate(getContext(), R.layout.use_medicine_title_view,
				null);
		TextView tv1 = (TextView) v.findViewById(R.id.txt_am);
		ImageView iv_time = (ImageView) v.findViewById(R.id.iv_eattime);
		if (doseTime == 0) {
			iv_time.setBackgroundResource(R.drawable.ic_am);
		} else if (doseTime == 1) {
			iv_time.setBackgroundResource(R.drawable.ic_cm);

		} else if (doseTime == 2) {
			iv_time.setBackgroundResource(R.drawable.ic_pm);

		} else {
			iv_time.setVisibility(View.GONE);
		}

		LinearLayout layout1 = (LinearLayout) v
				.findViewById(R.id.today_task_item_content);

		tv1.setText(getDoseTime(doseTime));
		// 生成content
		productContent(doseTime, valueEntity, layout1);
		this.addView(v);
	}

	/**
	 * 获取就餐信息
	 * 
	 * @param mealTime
	 *            0餐前 1餐后 2不限 3其他
	 * @return
	 */
	public String getMealTime(int mealTime) {
		// The newline between the two characters stacks the label vertically in its narrow column;
		// a code outside 0 to 3 leaves the label with no text.
		String mealTimeStr = "";
		switch (mealTime) {
		case 0:
			mealTimeStr = "餐\n前";
			break;
		case 1:
			mealTimeStr = "餐\n后";
			break;
		case 2:
			mealTimeStr = "不\n限";
			break;
		case 3:
			mealTimeStr = "其\n他";
			break;
		}
		return mealTimeStr;
	}

	/**
	 * 获取服药时点信息
	 * 
	 * @param doseTime
	 *            0早上 1 中午 2 晚上 3 其他
	 * @return
	 */
	public String getDoseTime(int doseTime) {
		// Codes 0 to 3 get a label, and any other code yields a title with no text.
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
		}

		return doseTimeStr;
	}

	/**
	 * 
	 * @param doseTime
	 *            服药时间
	 * @param map
	 *            餐时对应的药品
	 * @param layout1
	 *            content
	 */
	private void productContent(Integer doseTime,
			Map<Integer, List<MedicineValueEntity>> map, LinearLayout layout1)
			throws Exception {

		// 实现用药的内容
		View v;
		TextView tv_medicinename;
		TextView tv_unit;

		TextView tv1;
		Integer ptime;
		// One item row per meal-time key, in the map's iteration order. Each row lists every
		// medicine for that meal time in two parallel text columns, name and unit.
		Iterator iterator = map.keySet().iterator();

		while (iterator.hasNext()) {
			ptime = (Integer) iterator.next();
			v = View.inflate(getContext(), R.layout.use_medicine_item_view, null);
			tv1 = (TextView) v.findViewById(R.id.tv_eat_time);
			tv_medicinename = (TextView) v.findViewById(R.id.tv_medicine_name);
			tv_unit = (TextView) v.findViewById(R.id.tv_medicine_unit);
			tv1.setText(this.getMealTime(ptime));
			// Grey is set on the meal label and the name column; the unit column keeps its layout
			// colour.
			tv1.setTextColor(Color.parseColor("#989999"));
			tv_medicinename.setTextColor(Color.parseColor("#989999"));
			for (int i = 0; i < map.get(ptime).size(); i++) {
				MedicineValueEntity med = map.get(ptime).get(i);

				// Separates this medicine from the previous one with an extra line in both
				// columns; the first medicine needs none.
				if (i > 0) {
					tv_medicinename.append("\n");
					tv_unit.append("\n");
				}

				// Evaluated left to right, i + 1 is summed as a number before the string join, so
				// for i = 0 the text reads 1、 followed by the medicine name.
				tv_medicinename.append(i + 1 + "、".concat(med.getMedicineName()));
				// For example, amount 2 with unit mg gives 2mg/次.
				tv_unit.append(String.valueOf(med.getAmount())
						.concat(med.getAmountUnit()) + "/次");
				// The name column gets one break before the dosage, and the unit column gets two.
				// Traced for two medicines without remarks, the name lines are name 1, dosage 1,
				// blank, name 2, dosage 2, so each unit string lands on the same line as its name.
				tv_medicinename.append("\n");
				tv_unit.append("\n");
				tv_unit.append("\n");

				String dosage = String.valueOf(med.getDosage())
						.concat(med.getDosageUnit());
				// Html.fromHtml turns the font markup into a grey styled span, so the tags
				// themselves are not shown.
				tv_medicinename
						.append(Html.fromHtml("<font color=\"#989999\">"
								+ dosage + "</font>"));

				// Dose time 3 is the free-form time point, so each medicine also shows its dose
				// remark on a line of its own.
				if (doseTime == 3) {
					// 时点备注：
					tv_medicinename.append("\n");
					tv_medicinename.append("时限：");
					tv_medicinename.append(med.getDoseRemark());

				}
				// Meal time 3 adds the meal remark; when both remarks appear, the semicolon ends
				// the dose-remark line first.
				if (ptime == 3) {
					if (doseTime == 3) {
						tv_medicinename.append(";");
					}
					tv_medicinename.append("\n");
					tv_medicinename.append("餐限：");
					tv_medicinename.append(med.getMealRemark());
				}
				// No break follows the last medicine, so the name text ends with its final dosage
				// or remark.
				if ((map.get(ptime).size() - 1) != (i)) {
					tv_medicinename.append("\n");
				}
				// Half-width and full-width spaces pad the unit column's third line for each
				// medicine.
				tv_unit.append(" ");
				tv_unit.append("　 ");
			}

			layout1.addView(v);

		}
	}

	/**
	 * Both branches give the title the same text and make it visible. Only the body differs: the
	 * symptom text, or 无 when getSymptom is empty.
	 */
	private View buildDiseaseView(UseMedicineBean detail) {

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
		tv.setTextColor(getResources().getColor(R.color.text_blue));
		content.addView(tv);
		// Utils.getDIP converts 8 dp to pixels. The params are LinearLayout's, matching this
		// parent, and the margin separates this section from the medicine sections above.
		int topPadding = (int) Utils.getDIP(8, getContext());
		LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		param.topMargin = topPadding;
		
		
		v.setLayoutParams(param);
		return v;
	}

	/**
	 * Lays out one 60 dp square CornerImageView per attachment, in list order, inside a single
	 * titled section.
	 */
	private View buildImageView(final List<String> accessorys) {
		View v = LayoutInflater.from(getContext()).inflate(
				R.layout.today_task_detail_main, null);
		TextView title = (TextView) v
				.findViewById(R.id.today_task_detail_edit_main_title);
		LinearLayout content = (LinearLayout) v
				.findViewById(R.id.today_task_detail_edit_main_content);
		title.setText("附件");

		View rootView = LayoutInflater.from(getContext()).inflate(
				R.layout.today_task_text_detail_1, null);
		final LinearLayout imgs = (LinearLayout) rootView
				.findViewById(R.id.today_task_item_attr_content);
		// Shared by every click listener. Each slot holds the resolved URL and stays null where
		// the path was empty or no login token was available.
		final String[] imgPath;
		if (accessorys.size() > 0) {
			imgPath = new String[accessorys.size()];
			for (int i = 0; i < accessorys.size(); i++) {
				CornerImageView iv = new CornerImageView(getContext());
				// The index ties a thumbnail back to its slot in imgPath when it is tapped.
				iv.setIndex(i);
				iv.setTag(accessorys.get(i));
				iv.setBackgroundColor(Color.TRANSPARENT);
				int dip = (int) TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 60, getResources()
								.getDisplayMetrics());
				LayoutParams param = new LayoutParams(dip, dip);
				int pad = (int) Utils.getDIP(8, getContext());
				param.leftMargin = pad;
				iv.setLayoutParams(param);
				String imgUrl = accessorys.get(i);
				// Resolving the URL needs a non-empty path, an application instance, a login and a
				// token; if any of these is missing, ImageLoader gets the raw path.
				if (!StringUtils.isEmpty(imgUrl)) {
					BaseApplication app = BaseApplication.getInstance();
					if (app != null) {
						LoginInfoBean loginInfoBean = app.getLoginInfoBean();
						if (loginInfoBean != null) {
							String token = loginInfoBean.getToken();
							if (!StringUtils.isEmpty(token)) {
								imgUrl = UploadFileOp.getUrl(getContext(), imgUrl,
										token);
								imgPath[i] = imgUrl;
							}
						}
					}
				}

				// A loader is started for every thumbnail, whether or not its URL was resolved.
				new ImageLoader(iv, 512, ImageLoader.CURRENT_ROOT_DIR)
						.execute(imgUrl);
				imgs.addView(iv);
				iv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						CornerImageView view = (CornerImageView) arg0;
						// The loop has finished by click time, so the viewer receives the whole
						// array and opens at the tapped index.
						imageBrower(view.getIndex(), imgPath);

					}
				});
			}
		}
		content.addView(rootView);
		return v;
	}

	/**
	 * 对比按钮，点击进入对比页面
	 * 
	 * @param detail
	 * @param context
	 * @return
	 */
	private View compassButton(final UseMedicineBean detail,
			final Context context) {
		// Inflation and the activity start both use the context passed in, not getContext().
		View v = LayoutInflater.from(context).inflate(
				R.layout.compare_button_view, null);
		Button btn_compare = (Button) v.findViewById(R.id.btn_compare_task);
		btn_compare.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 仅在需要反馈时跳转
				if (detail.getPlanDetail().getIsFeedback() == 1) {
					Intent intentcompare = new Intent(context,
							ComparePatientChangeActivity.class);
					// ismedicine为1表示用药
					intentcompare.putExtra("tid", detail.getPlanDetail()
							.getTid());
					// ismedicine is put as the string 1, so the receiving activity reads a String
					// extra, not an int.
					intentcompare.putExtra("ismedicine", "1");
					intentcompare.putExtra("resultname", "用药");
					context.startActivity(intentcompare);
				}
			}
		});
		return v;
	}

	/**
	 * Starts ImagePagerActivity from the view's own context; urls can hold null entries for
	 * attachments whose URL was not resolved.
	 */
	public void imageBrower(int position, String[] urls) {

		Intent intent = new Intent(getContext(), ImagePagerActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		getContext().startActivity(intent);
	}

}
