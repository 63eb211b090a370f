/*
 * Shows the history of one task or medication for comparison in a pull-to-refresh list. The intent
 * extras supply the title, the task id and the "ismedicine" flag. The flag decides whether
 * loadData sends the task request or the medication request, each with its own callback and
 * adapter built with this activity. refresh and loadMore set the shared pageNo before calling
 * loadData. The two builder methods inflate rows; the first row's title is red, the rest are gray,
 * and the last row hides its divider view.
 */
package com.zalsabex.askdr.activitys.project;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.ActivityLayout;
import base.HttpRequest;
import base.RequestCallback;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.base.BaseActivity;
import com.zalsabex.askdr.bean.project.to.CompareTo;
import com.zalsabex.askdr.bean.project.vo.CompareMedicineBean;
import com.zalsabex.askdr.bean.project.vo.todaytask.TodayTaskResult;
import com.zalsabex.askdr.constant.AppConstants;
import com.zalsabex.askdr.utils.ListViewUtil;
import com.zalsabex.askdr.utils.NetUtil;
import com.zalsabex.askdr.utils.Utils;
import com.zalsabex.askdr.widget.zpullistview.ZrcListView;

import java.util.List;

import util.Util;
import com.zalsabex.askdr.common.widget.ImageLoader;

import com.zalsabex.askdr.common.widget.CornerImageView;

@ActivityLayout(layout = R.layout.compare_patient_change_view)
public class ComparePatientChangeActivity extends BaseActivity {

	ZrcListView listView;

	/**
	 * 设置任务详情的请求信息
	 */
	private HttpRequest<TodayTaskResult> taskRequest;

	/**
	 * 设置用药详情的请求信息
	 */
	private HttpRequest<CompareMedicineBean> medicineRequest;

	/**
	 * 任务的result
	 */
	private String resultName;

	/**
	 * 任务的key
	 */
	private String taskId;

	/**
	 * 是否是用药
	 */
	private String isMedicine;

	/**
	 * 任务详情的对象
	 */
	TodayTaskResult taskResult = new TodayTaskResult();

	/**
	 * 用药详情的对象
	 */
	CompareMedicineBean medicineResult = new CompareMedicineBean();

	/**
	 * 任务的回调
	 */
	private RequestCallback<TodayTaskResult> taskCallback = new CompareTaskCallback(
			this);

	/**
	 * 设置任务的适配器
	 */
	BaseAdapter taskAdapter = new CompareTaskAdapter(this);

	/**
	 * 用药情况的回调
	 */
	private RequestCallback<CompareMedicineBean> medicineCallback = new CompareMedicineCallback(
			this);

	/**
	 * 设置用药的适配器
	 */
	BaseAdapter medicineAdapter = new CompareMedicineAdapter(this);
	
	/**
	 * 创建对比项的子view
	 */
	private RelativeLayout buildCompareItem(Context context, String titlestring,
			String timestring,int position,int total) {
		// The row is inflated with a null root, so the returned layout is not attached to any
		// parent yet.
		RelativeLayout taskLayout = (RelativeLayout) LayoutInflater
				.from(context).inflate(R.layout.compare_item, null);
		TextView title = (TextView) taskLayout
				.findViewById(R.id.tv_change_name);
		TextView time = (TextView) taskLayout.findViewById(R.id.tv_change_time);
		View viewlayout = taskLayout.findViewById(R.id.view_compare);
		title.setText(titlestring);
		time.setText(timestring);
		// position counts from 0 and total is the number of rows, so 0 marks the first row and
		// total-1 the last.
		if (position==0) {
			title.setTextColor(getResources().getColor(R.color.red_text));
		} else {
			title.setTextColor(getResources().getColor(R.color.text_gray));
		}
		if (position==total-1) {
			viewlayout.setVisibility(View.GONE);
		} else {
			viewlayout.setVisibility(View.VISIBLE);
		}
		return taskLayout;
	}

	private View buildTaskDetailView(Context context,
			List<String> fileslist,String tasktime,
			int position, int total) {
		// Builds an attachment row made of a title, an optional time and one thumbnail per file
		// entry, all placed in the row's content area.
		View taskitem = LayoutInflater.from(context).inflate(
				R.layout.today_task_detail_main, null);
		TextView title = (TextView) taskitem
				.findViewById(R.id.today_task_detail_edit_main_title);
		TextView taskTime = (TextView) taskitem.findViewById(R.id.tv_update_medicinetime);
		LinearLayout contain = (LinearLayout) taskitem
				.findViewById(R.id.today_task_detail_edit_main_content);
		View viewsymptom = taskitem.findViewById(R.id.view_symptom);
		title.setText("附件");
		// A null or empty time leaves the time view with the text from its layout.
		if (!Utils.isEmpty(tasktime)) {
			taskTime.setText(tasktime);
		}
		if (position == 0) {
			title.setTextColor(getResources().getColor(R.color.red_text));
		} else {
			title.setTextColor(getResources().getColor(R.color.text_gray));
		}
		if (position == total - 1) {
			viewsymptom.setVisibility(View.GONE);
		} else {
			viewsymptom.setVisibility(View.VISIBLE);
		}

		View attachLayout = LayoutInflater.from(context).inflate(
				R.layout.today_task_text_detail_1, null);
		LinearLayout attachcontent = (LinearLayout) attachLayout
				.findViewById(R.id.today_task_item_attr_content);

		// With an empty list the attachment layout is still added, just without any images.
		if (fileslist.size() > 0) {
			// One array of full-size URLs is shared by every image's click listener. The loop
			// fills it entry by entry, so by the time a user taps an image it holds every entry.
			final String[] imageUrlList ;
			imageUrlList = new String[fileslist.size()];
			for (int i = 0; i < fileslist.size(); i++) {
				String imageName = "";
				CornerImageView imageView = new CornerImageView(context);
				imageView.setIndex(i);
				imageView.setTag(fileslist.get(i));
				imageView.setBackgroundColor(Color.TRANSPARENT);
				String fileString = fileslist.get(i);
				// Each thumbnail is a 60dp square converted to pixels with the display metrics,
				// with an 8dp left margin.
				int width = (int) TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 60, getResources()
								.getDisplayMetrics());
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						width, width);
				params.leftMargin = (int) Util.getDIP(8, context);
				imageView.setLayoutParams(params);
				// Each entry is split on '@': part 0 is the image name and part 1 is passed to
				// AppConstants.imagePrefix, so an entry without '@' throws here. For "a@b" the
				// thumbnail URL is imagePrefix("b") + "a" + IMAGE_SUFFIX_THUMB.
				String[] filenames = fileString.split("@");
				imageName = filenames[0];

				String imgUrl = AppConstants
						.imagePrefix(filenames[1]) + imageName;
				imageUrlList[i] = imgUrl + AppConstants.IMAGE_SUFFIX_FULL;

				// 加载缩略图
				new ImageLoader(imageView, 512, ImageLoader.CURRENT_ROOT_DIR)
						.execute(imgUrl + AppConstants.IMAGE_SUFFIX_THUMB);

				attachcontent.addView(imageView);

				imageView.setOnClickListener(new CompareImageClickListener(this, imageUrlList));
			}
		} 
		contain.addView(attachLayout);
		return taskitem;
	}

	/**
	 * 初始化ListView
	 */
	public void initListView() {
		listView = (ZrcListView) findViewById(R.id.lv_historycompare);
		ListViewUtil.setStyleview(context, listView);

		listView.setOnRefreshStartListener(new CompareRefreshListener(this));

		listView.setOnLoadMoreStartListener(new CompareLoadMoreListener(this));

	}

	/**
	 * 加载数据
	 * 
	 * @param pageNO
	 */
	public void loadData(int pageNO) {

		CompareTo requestTo = new CompareTo();
		requestTo.setToken(token);
		requestTo.setMedicine(isMedicine);
		requestTo.setDoctorId(uid);
		requestTo.setPatientId(patientid);
		requestTo.setTid(taskId);

		// Only the exact value "0" selects the task request; null, empty or any other value sends
		// the medication request.
		if (!Utils.isEmpty(isMedicine) && isMedicine.equals("0")) {

			if (NetUtil.checkNet(context)) {
				taskRequest = taskCallback.request(requestTo,
						2, true);
				taskRequest.execute();
			} else {
				Util.showToast(context,
						getResources().getString(R.string.noNetWork));
			}

		} else {

			if (NetUtil.checkNet(context)) {
				medicineRequest = medicineCallback.request(requestTo,
						2, true);
				medicineRequest.execute();
			} else {
				Util.showToast(context,
						getResources().getString(R.string.noNetWork));
			}

		}

	}

	public void refresh() {
		pageNo = 1;
		loadData(pageNo);
	}

	public void loadMore() {
		pageNo += 1;
		loadData(pageNo);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getExtras() is dereferenced directly, so this screen must be started with extras; a
		// missing key only yields null.
		Bundle bundle = this.getIntent().getExtras();
		resultName = bundle.getString("resultname");
		taskId = bundle.getString("tid");
		isMedicine = bundle.getString("ismedicine");
		if (!Utils.isEmpty(resultName)) {
			initTitle(resultName);
		}
		// onCreate sends no request itself; data is loaded through loadData, which refresh and
		// loadMore call.
		initListView();

	}
}
