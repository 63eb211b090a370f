/*
 * Shows a patient's history of changes for one task, fetched from the
 * "plan.comparisonMemberFeedBack" API and shown in a pull-to-refresh list. The launching intent
 * supplies a title, a task id and a medicine flag. Refresh and load-more both go through loadPage,
 * which sends the request to one of two loaders depending on the flag. Each loader stores its
 * response in a field and installs its own adapter. The indicator adapter shows one row per index
 * with a CompareModel for each detail; the medication adapter shows a single row of symptom
 * entries and attachment thumbnails built by createCompareItem and createAccessoryView.
 */
package com.zalsabex.askdr.common.activity.visit;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.visit.AttributesBean;
import com.zalsabex.askdr.common.bean.visit.CompareMedicineBean;
import com.zalsabex.askdr.common.bean.visit.CompareModel;
import com.zalsabex.askdr.common.bean.visit.CompareTo;
import com.zalsabex.askdr.common.bean.visit.DetailsBean;
import com.zalsabex.askdr.common.bean.visit.IndexsBean;
import com.zalsabex.askdr.common.bean.visit.TodayTaskResult;
import com.zalsabex.askdr.common.bean.visit.ValueBean;
import com.zalsabex.askdr.common.util.ImageUrlResolver;
import com.zalsabex.askdr.common.widget.CornerImageView;
import com.zalsabex.askdr.common.widget.ImageLoader;
import com.zalsabex.askdr.common.widget.selectPhoto.ImageUtils;
import com.zalsabex.askdr.common.widget.zpullistview.ListViewUtil;
import com.zalsabex.askdr.common.widget.zpullistview.ZrcListView;
import com.zalsabex.base.utils.DateUtils;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;
import com.zalsabex.base.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 患者变化对比历史界面
 */
public class ComparePatientChangeActivity extends BaseActivity implements
		ZrcListView.ZrListViewListener {

	/** 历史对比数据 */
	private ZrcListView listView;

	/** 历史对比实体 */
	private TodayTaskResult feedbackResult = new TodayTaskResult();

	/**
	 * Read from the "resultname" extra and used only as the screen title, and only when non-empty.
	 */
	private String resultName;
	/**
	 * Starts as an empty bean and is replaced on each successful medication response;
	 * medicineAdapter reads it on every getView.
	 */
	private CompareMedicineBean medicineResult = new CompareMedicineBean();

	/**
	 * Task id from the "tid" extra, sent as the "tid" request parameter on both loading paths.
	 */
	private String tid;
	/**
	 * Only the exact value "0" selects the indicator-feedback loader; null, empty or any other
	 * value selects the medication loader.
	 */
	private String medicineFlag;
	/** 页码 */
	private int pageNo = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.compare_patient_change_view);
		listView = (ZrcListView) findViewById(R.id.lv_historycompare);
		// getExtras() is dereferenced directly below, so the launching intent must carry an extras
		// bundle.
		Bundle bundle = getIntent().getExtras();

		resultName = bundle.getString("resultname");
		tid = bundle.getString("tid");
		medicineFlag = bundle.getString("ismedicine");

		if (!StringUtils.isEmpty(resultName)) {
			setTitle(resultName, true);
		}
		// Requests are issued from the refresh and load-more callbacks registered in initListView.
		initListView();
	}


	@Override
	protected void findView() {

	}

	@Override
	protected void fillData() {

	}

	/**
	 * 初始化listview
	 */
	public void initListView() {
		listView = (ZrcListView) findViewById(R.id.lv_historycompare);
		// 设置样式
		ListViewUtil.setStyleview(contex, listView);
		// 下拉刷新事件回调
		listView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				// Routes the pull gesture into the listener method, so a gesture refresh resets
				// pageNo the same way as any other refresh.
				onRefresh();
			}
		});
		// 加载更多事件回调
		listView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				onLoadMore();
			}
		});
	}

	/**
	 * 刷新数据
	 */
	@Override
	public void onRefresh() {
		// A refresh always restarts the counter at 1; onLoadMore counts up from here.
		pageNo = 1;
		loadPage(pageNo);
	}

	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
		// Grows by one per load-more, so a refresh followed by two load-mores leaves pageNo at 3.
		pageNo++;
		loadPage(pageNo);
	}

	/**
	 * 加载数据
	 * 
	 * @param pageNo
	 */
	public void loadPage(int pageNo) {
		CompareTo listBeanDto = new CompareTo();
		listBeanDto.setToken(getToken());
		listBeanDto.setMedicine(medicineFlag);
		listBeanDto.setDoctorId(getTid());
		listBeanDto.setPatientId(getPatientID());
		listBeanDto.setTid(tid);
		// Checking emptiness first means a null flag falls through to the medication branch
		// instead of failing on equals.
		if (!StringUtils.isEmpty(medicineFlag) && medicineFlag.equals("0")) {
			loadFeedback(tid, medicineFlag);
		} else {
			loadMedicine(tid, medicineFlag);
		}

	}

	/**
	 * 获取今日任务反馈列表
	 * 
	 * @param tid
	 * @param medicine
	 */
	private void loadFeedback(String tid, String medicine) {
		// Both onSuccess and onFaild dismiss this dialog as their first step.
		showLoadingDialog();
		BaseRequest<TodayTaskResult> callback = new BaseRequest<TodayTaskResult>(
				this) {

			@Override
			public void onSuccess(ResultBaseBean<TodayTaskResult> resultParent) {
				dismissLoadingDialog();
				if (resultParent != null) {
					TodayTaskResult result = resultParent.getData();
					if (result != null) {
						feedbackResult = result;
						try {
							for (IndexsBean index : feedbackResult.getIndexs()) {
								for (DetailsBean detail : index.getDetails()) {
									// For each detail, builds a map from data version to the
									// values carrying that version, with versions kept in
									// first-seen order. For example, values with versions 2, 5 and
									// 2 across the attributes give {2:[v1,v3], 5:[v2]}.
									LinkedHashMap<Integer, List<ValueBean>> map = new LinkedHashMap<Integer, List<ValueBean>>();
									for (AttributesBean attribute : detail
											.getAttributes()) {
										for (ValueBean value : attribute
												.getValues2()) {
											List<ValueBean> sets = null;
											if (map.containsKey(value
													.getDataVersion())) {
												sets = map.get(value
														.getDataVersion());
											} else {
												Integer dataVersion = value
														.getDataVersion();
												sets = new LinkedList<ValueBean>();
												map.put(dataVersion, sets);
											}
											// Links each value back to its attribute, so code
											// reading the grouped map can still reach the
											// attribute a value came from.
											value.setAttributeBean(attribute);
											sets.add(value);
										}
									}
									// A detail with no attribute values gets an empty map rather
									// than null, so the filter below drops it by size.
									detail.setCompareDetail(map);
								}
							}
						} catch (Exception e) {
						}

						// Only indexes where at least one detail has values are kept. A detail
						// whose map was never set because of the swallowed exception has no
						// compare detail and is treated as having no values.
						ArrayList<IndexsBean> list = new ArrayList<IndexsBean>();
						for (IndexsBean indexEntity : feedbackResult
								.getIndexs()) {
							boolean isVerifyDetail = false;
							for (DetailsBean detailEntity : indexEntity
									.getDetails()) {
								if (detailEntity.getCompareDetail() != null
										&& detailEntity.getCompareDetail().size() > 0) {
									isVerifyDetail = true;
								}
							}
							if (isVerifyDetail) {
								list.add(indexEntity);
							}
						}

						// Replacing the index list before setting the adapter means getCount and
						// getView see only the filtered indexes.
						feedbackResult.setIndexs(list);
						listView.setAdapter(feedbackAdapter);
						feedbackAdapter.notifyDataSetChanged();
						listView.setRefreshSuccess();
					}

				}
			}

			@Override
			public void onFaild(String code, String msg) {
				dismissLoadingDialog();
				T.showShort(contex, msg);
				// Ends the refresh indicator on failure; feedbackResult and the current adapter
				// are left unchanged, so earlier data stays on screen.
				listView.setRefreshFail();
			}
		};
		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("token", getToken());
		reqParms.put("tid", tid);
		reqParms.put("medicine", medicine);
		// Uses the same API name as loadMedicine; only the medicine parameter and the expected
		// response type differ.
		new ApiRequest("plan.comparisonMemberFeedBack", reqParms, callback)
				.send(this);
	}

	/**
	 * 获取用药记录对比
	 * 
	 * @param tid
	 * @param medicines
	 */
	private void loadMedicine(String tid, String medicines) {
		showLoadingDialog();
		BaseRequest<CompareMedicineBean> callback = new BaseRequest<CompareMedicineBean>(
				this) {

			@Override
			public void onSuccess(
					ResultBaseBean<CompareMedicineBean> resultParent) {
				dismissLoadingDialog();
				if (resultParent != null) {
					CompareMedicineBean result = resultParent.getData();
					if (result != null) {
						// The adapter is set again on each success, so the list switches to the
						// medication layout even if it had no adapter before.
						medicineResult = result;
						listView.setAdapter(medicineAdapter);
						medicineAdapter.notifyDataSetChanged();
						listView.setRefreshSuccess();
					}
				}

			}

			@Override
			public void onFaild(String code, String msg) {
				dismissLoadingDialog();
				T.showShort(contex, msg);
				listView.setRefreshFail();
			}
		};
		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("token", getToken());
		reqParms.put("tid", tid);
		reqParms.put("medicine", medicines);
		new ApiRequest("plan.comparisonMemberFeedBack", reqParms, callback)
				.send(this);
	}

	/**
	 * 指标反馈对比适配器
	 */
	private BaseAdapter feedbackAdapter = new BaseAdapter() {
		FeedbackViewHolder holder = null;

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public int getCount() {

			// Only runs after loadFeedback has installed this adapter, and by then the index list
			// has already been filtered.
			return feedbackResult.getIndexs().size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated for every position and convertView is ignored, so attachLayout
			// always starts empty and CompareModel children are never added twice.
			holder = new FeedbackViewHolder();
			View v = LayoutInflater.from(contex).inflate(
					R.layout.compare_feedback_item, parent,false);
			holder.attachLayout = (LinearLayout) v
					.findViewById(R.id.relay_comparetail);
			holder.nameView = (TextView) v
					.findViewById(R.id.tv_project_name);
			IndexsBean index = feedbackResult.getIndexs().get(position);
			// An empty name leaves the text the layout already holds.
			if (!StringUtils.isEmpty(index.getIndexName())) {
				holder.nameView.setText(index.getIndexName());
			}
            int i = 0;

			ArrayList<DetailsBean> details = index.getDetails();

			for (DetailsBean detail : details) {

				i++;
				// Skips details whose grouping did not complete, since the swallowed exception
				// left them without a compare map.
				if (detail.getCompareDetail() == null) {
					continue;
				}
                // Each remaining detail becomes one CompareModel view, built from the token, the
                // detail and its parent index.
                CompareModel compareModel = new CompareModel(
                        contex, getToken(), detail, index);
                
                holder.attachLayout.addView(compareModel);

			}
			return v;
		}
	};

	/**
	 * 创建对用药对比界面
	 */
	BaseAdapter medicineAdapter = new BaseAdapter() {
		MedicineViewHolder holder = null;

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public int getCount() {

			// A single row holds both the symptom section and the attachment section.
			return 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflated fresh on each call, so the loops below start from empty layouts and don't
			// append duplicates on redraw.
			holder = new MedicineViewHolder();
			View v = LayoutInflater.from(contex).inflate(
					R.layout.compare_medicine_view, parent,false);
			holder.symptomLayout = (LinearLayout) v
					.findViewById(R.id.lay_symptom);
			holder.accessoryLayout = (LinearLayout) v
					.findViewById(R.id.lay_accessory);
			// A section with an empty list is hidden entirely instead of being shown blank.
			if (medicineResult.getSymptomList().size() > 0) {
				holder.symptomLayout.setVisibility(View.VISIBLE);
				for (int i = 0; i < medicineResult.getSymptomList().size(); i++) {

					holder.symptomLayout.addView(createCompareItem(contex,
							medicineResult.getSymptomList().get(i).getSymptom(),
							medicineResult.getSymptomList().get(i)
									.getCreateTime(), i, medicineResult
									.getSymptomList().size()));
				}
			} else {
				holder.symptomLayout.setVisibility(View.GONE);
			}

			if (medicineResult.getAccessoryList().size() > 0) {
				holder.accessoryLayout.setVisibility(View.VISIBLE);
				for (int j = 0; j < medicineResult.getAccessoryList().size(); j++) {

					List<String> accessorys = new ArrayList<String>();
					if (!StringUtils.isEmpty(medicineResult.getAccessoryList().get(j).getAccessory())) {
						// Attachments arrive as one comma-separated string: "a.jpg,b.jpg" gives
						// two thumbnails. An empty or null string leaves an empty list, so the
						// entry shows only its title and time.
						accessorys = Arrays
								.asList(medicineResult.getAccessoryList()
										.get(j).getAccessory().split(","));
					}

					holder.accessoryLayout.addView(createAccessoryView(contex,
							accessorys, medicineResult.getAccessoryList().get(j)
									.getCreateTime(), j, medicineResult
									.getAccessoryList().size()));
				}
			} else {
				holder.accessoryLayout.setVisibility(View.GONE);
			}

			return v;
		}
	};

	/**
	 * 症状与附件布局
	 */
	private class MedicineViewHolder {

		/** 症状布局 */
		public LinearLayout symptomLayout;

		/** 附件布局 */
		public LinearLayout accessoryLayout;

	}

	/**
	 * 创建症状项
	 * 
	 * @param name
	 * @param updatetime
	 */
	@SuppressWarnings("deprecation")
	private LinearLayout createCompareItem(Context context, String name,
			String updatetime, int pos, int size) {

		LinearLayout onelayout = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.compare_item, null);
		TextView tv_name = (TextView) onelayout
				.findViewById(R.id.tv_change_name);
		TextView tv_time = (TextView) onelayout
				.findViewById(R.id.tv_change_time);
		View viewxian = onelayout
				.findViewById(R.id.view_compare);
		tv_name.setText(name);
		tv_time.setText("");
		// The time must be a purely numeric string to be parsed as a long. Anything else leaves
		// the time blank. The pattern puts an ideographic space between the date and the time.
		if (!StringUtils.isEmpty(updatetime)
				&& StringUtils.isPureNumber(updatetime)) {
			String timeStr = DateUtils.formatLongToString(
					"yyyy-MM-dd\u3000HH:mm:ss", Long.parseLong(updatetime));
			if (!StringUtils.isEmpty(timeStr)) {
				tv_time.setText(timeStr);
			}
		}

		// With size 3, the names are red, gray, gray and the divider shows under the first two
		// only. A single entry is red and has no divider, because pos 0 is also size - 1.
		if (pos == 0) {
			tv_name.setTextColor(getResources().getColor(
					R.color.red_text));
		} else {
			tv_name.setTextColor(getResources().getColor(
					R.color.text_gray));
		}
		if (pos == size - 1) {
			viewxian.setVisibility(View.GONE);
		} else {
			viewxian.setVisibility(View.VISIBLE);
		}

		return onelayout;
	}

	/**
	 * 创建附件layout
	 * 
	 * @param accessorys
	 * @param time
	 */
	@SuppressWarnings("deprecation")
	private View createAccessoryView(Context context,
			final List<String> accessorys, String time, int pos, int size) {
		View v = LayoutInflater.from(context).inflate(
				R.layout.today_task_detail_main, null);
		TextView title = (TextView) v
				.findViewById(R.id.today_task_detail_edit_main_title);
		TextView tv_update_medicinetime = (TextView) v
				.findViewById(R.id.tv_update_medicinetime);
		LinearLayout content = (LinearLayout) v
				.findViewById(R.id.today_task_detail_edit_main_content);
		View viewxian = v.findViewById(R.id.view_symptom);
		title.setText("附件");
		tv_update_medicinetime.setText("");

		if (!StringUtils.isEmpty(time) && StringUtils.isPureNumber(time)) {
			String timeStr = DateUtils.formatLongToString(
					"yyyy-MM-dd\u3000HH:mm:ss", Long.parseLong(time));
			if (!StringUtils.isEmpty(timeStr)) {
				tv_update_medicinetime.setText(timeStr);
			}
		}

		// Uses the same first-red and last-without-divider rule as createCompareItem, so the two
		// sections look alike.
		if (pos == 0) {
			title.setTextColor(getResources().getColor(
					R.color.red_text));
		} else {
			title.setTextColor(getResources().getColor(
					R.color.text_gray));
		}
		if (pos == size - 1) {
			viewxian.setVisibility(View.GONE);
		} else {
			viewxian.setVisibility(View.VISIBLE);
		}
		// A second layout holds the thumbnail row and is appended to the content area of the
		// titled entry.
		View rootView = LayoutInflater.from(context).inflate(
				R.layout.today_task_text_detail_1, null);

		LinearLayout imgs = (LinearLayout) rootView
				.findViewById(R.id.today_task_item_attr_content);
		if (accessorys.size() > 0) {
			// Filled with the large URLs as the loop runs. Every click listener shares this array,
			// and taps only happen after the loop ends, so each tap sees all the entries.
			String[] imgPath = new String[accessorys.size()];
			for (int i = 0; i < accessorys.size(); i++) {
				CornerImageView iv = new CornerImageView(context);
				iv.setIndex(i);
				iv.setTag(accessorys.get(i));
				iv.setBackgroundColor(Color.TRANSPARENT);

				// Each thumbnail is a 60dp square with an 8dp left margin.
				int dip60 = (int) TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 60, getResources()
								.getDisplayMetrics());
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						dip60, dip60);
				lp.leftMargin = (int) Utils.getDIP(8, context);
				iv.setLayoutParams(lp);

				String imageUrl = accessorys.get(i);
				String imageUrlMin = imageUrl;
				String imageUrlMax = imageUrl;
				// An empty URL is passed through unchanged for both sizes instead of being
				// resolved.
				if (!StringUtils.isEmpty(imageUrl)) {
					imageUrlMin = ImageUrlResolver.resolveImageUrlWithToken(
							context, imageUrlMin, getToken());
					// The token-resolved URL feeds the thumbnail loader below, and the 800-width
					// URL is what the image browser opens.
					imageUrlMax = ImageUrlResolver.resolveImageUrlWithWidth(
							context, imageUrlMax, getToken(), 800);
				}
				imgPath[i] = imageUrlMax;
				new ImageLoader(iv, 512, ImageLoader.CURRENT_ROOT_DIR)
						.execute(imageUrlMin);
				imgs.addView(iv);
				iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// The index stored by setIndex(i) lets the browser open at the tapped
						// image inside imgPath.
						CornerImageView view = ((CornerImageView) arg0);
						ImageUtils.imageBrower(ComparePatientChangeActivity.this,
								view.getIndex(), imgPath);
					}
				});
			}
		}
		content.addView(rootView);
		return v;
	}

	/**
	 * Holds the index-name text and the container that receives one CompareModel per detail that
	 * has compare data.
	 */
	private class FeedbackViewHolder {
		/** 指标名称 */
		public TextView nameView;

		/** 每个指标子项的布局 */
		public LinearLayout attachLayout;
	}

}
