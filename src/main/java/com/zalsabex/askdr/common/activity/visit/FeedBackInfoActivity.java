/*
 * Shows a plan's feedback for a date range as a list with two sections: entries not yet fully fed
 * back, then entries fully fed back. onCreate reads the range from intent extras, binds a
 * RecyclerView to an adapter over the shared dataList, and calls loadData, which picks the id and
 * calls requestFeedBack. The success callback flattens the grouped response into dataList, tagging
 * each row with a section marker (viewTitle 14 to 17), a position code (viewType 2 to 5) and a
 * count, then notifies the adapter. onBindViewHolder reads those tags to choose which header, date
 * title and connector lines appear, builds a "[done/total]" prefix, and opens a detail screen on
 * tap.
 */
package com.zalsabex.askdr.common.activity.visit;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.user.FindTodayResultBean;
import com.zalsabex.askdr.common.bean.user.ResultListEntityBean;
import com.zalsabex.askdr.common.bean.user.ResultListEntitysBean;
import com.zalsabex.askdr.common.bean.visit.TodayTaskFeedBackBean;
import com.zalsabex.askdr.common.data.AppConstants;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.widget.ImageLoader;
import com.zalsabex.askdr.common.widget.ImageLoader2;
import com.zalsabex.askdr.common.widget.swiperefresh.SwipeRefreshLayout;
import com.zalsabex.base.utils.DateUtils;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;
import com.zalsabex.base.widget.view.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 计划反馈情况
 *
 */
public class FeedBackInfoActivity extends BaseActivity {
	private SwipeRefreshLayout swipeRefresh;
	private RecyclerView recyclerView;
	/**
	 * Backing list shared with the adapter, which holds the same instance; it is rebuilt in place
	 * by the request callback rather than replaced.
	 */
	private ArrayList<ResultListEntityBean> dataList;
	private FeedBackAdapter adapter;
	/**
	 * Filled from the intent in onCreate; requestFeedBack only sends a date that
	 * StringUtils.isEmpty does not reject.
	 */
	private String startDate = "";
	private String endDate = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_feedback_info);
		setTitle("反馈情况", true);

		Intent in = getIntent();
		startDate = in.getStringExtra("INTENT_DATA");
		endDate = in.getStringExtra("INTENT_DATA_SEC");

		recyclerView = (RecyclerView) findViewById(R.id.lvPublish);
		swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipePublish);

		recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		// The row count changes on refresh, but setHasFixedSize only tells the RecyclerView that
		// item changes do not resize the list view itself.
		recyclerView.setHasFixedSize(true);

		dataList = new ArrayList<ResultListEntityBean>();
		adapter = new FeedBackAdapter(dataList);
		adapter.setListener(new ItemListener() {
		});
		recyclerView.setAdapter(adapter);

		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				refresh();
			}
		});
		swipeRefresh.setColor(R.color.holo_blue_bright,
				R.color.holo_green_light, R.color.holo_orange_light,
				R.color.holo_red_light);
		swipeRefresh.setMode(SwipeRefreshLayout.Mode.PULL_FROM_START);
		swipeRefresh.setLoadNoFull(true);
		// Initial load; pull-to-refresh later calls the same path through refresh().
		loadData();
	}

	@Override
	protected void findView() {

	}

	@Override
	protected void fillData() {
	}

	/**
	 * Sends the patient id from getPatientID() when isDoctor() is true, otherwise getTid(); an
	 * exception thrown while getting the id or building the request is caught and dropped, so no
	 * request is sent and nothing is shown.
	 */
	public void loadData() {
		try {
			String pid;
			if (isDoctor()) {
				pid = getPatientID();
			} else {
				pid = getTid();
			}
			requestFeedBack(pid,startDate,endDate);
		} catch (Exception e) {
		}
	}

	/**
	 * Re-requests the same startDate and endDate; duplicates do not pile up because onSuccess
	 * clears dataList before refilling it.
	 */
	public void refresh() {
		loadData();
	}

	private void requestFeedBack(String pid,String startDate,String endDate) {
		showLoadingDialog();
		BaseRequest<TodayTaskFeedBackBean> req = new BaseRequest<TodayTaskFeedBackBean>(
				this) {
			@Override
			public void onSuccess(ResultBaseBean<TodayTaskFeedBackBean> data) {
				dismissLoadingDialog();
				// Both the refresh and the load indicators are stopped here and in onFaild, so the
				// swipe widget never stays spinning after a reply.
				swipeRefresh.setRefreshing(false);
				swipeRefresh.setLoading(false);
				if (data != null) {
					TodayTaskFeedBackBean result = data.getData();
					// The list is cleared only once a non-null reply arrives; the unfeedback rows
					// are then appended before the feedback rows, which fixes the order of the two
					// sections on screen.
					dataList.clear();
					if (result != null) {
						// Running total of kept entries across every date group in the unfeedback
						// section; the header logic below depends on it growing group by group.
						int count = 0;
						ArrayList<FindTodayResultBean> unfeedbacks = result
								.getNoFeedback();
						if(unfeedbacks != null){
							for (int i = 0; i < unfeedbacks.size(); i++) {
								FindTodayResultBean FeedBackBean = unfeedbacks
										.get(i);
								if(FeedBackBean != null){
									List<ResultListEntityBean> resuList = FeedBackBean
											.getResultList();
									List<ResultListEntityBean> resuLists = new ArrayList<ResultListEntityBean>();
									if(resuList != null){
										for (int j = 0; j < resuList.size(); j++) {
											// num counts completed entries (taskState 1) in this
											// date entry; the entry is kept only when at least one
											// is not completed.
											int num = 0;
											ResultListEntityBean contents = resuList
													.get(j);
											if(contents != null){
												long id = contents.getTaskDate();
												ArrayList<ResultListEntitysBean> resultLists = contents.getResultList();
												if(resultLists != null){
													for (int k = 0; k < resultLists.size(); k++) {
														ResultListEntitysBean FeedBackInfo = resultLists.get(k);
														// 任务完成的不显示
														if (FeedBackInfo.getTaskState() == 1) {
															num++;
														}
													}
													// Rows are added only when isDoctor() is false, so
													// for a doctor both sections stay empty.
													if(!isDoctor() && num!= resultLists.size())
													{
														resuLists.add(contents);
														count = count+1;
													}
												}
											}
										}
									}
									
									// Assigns layout tags to this group's kept entries: viewType 3
									// for a lone row, 2 for the first of several, 4 for the middle
									// rows and 5 for the last, which the binder turns into a date
									// title and connecting lines.
									int size = resuLists.size();
									for (int j = 0; j < size; j++) {
										ResultListEntityBean tp = resuLists
												.get(j);
										if(tp != null){
											// Only the first row of the first date in the group
											// that has qualifying entries gets 16 and is drawn
											// with the group header.
											if(count == size && j == 0){
												tp.setViewTitle(16);
											}else{
												tp.setViewTitle(17);
											}
											if (size > 1) {
												if (j == 0) {
													tp.setViewType(2);
												} else if (j == (size - 1)) {
													tp.setViewType(5);
												} else {
													tp.setViewType(4);
												}
											} else {
												tp.setViewType(3);
											}
											tp.setCount(count);
											// Each row takes the date of its enclosing group,
											// overriding the date it carried.
											tp.setTaskDate(FeedBackBean.getTaskDate());
											dataList.add(tp);
										}
									}
								}
							}
							// The header row got the running count at the time it was tagged, so
							// it is reset to the final total here. Example: groups with 2 and then
							// 3 kept entries give the header 2 first, and this pass changes it to
							// 5.
							for(int i= 0;i<dataList.size();i++){
								ResultListEntityBean item = dataList.get(i);
								if(item != null){
									int type = item.getViewTitle();
									if(type == 16){
										dataList.get(i).setCount(count);
									}
								}
							}
						}
						// Reset so the feedback section counts its own entries from zero.
						count = 0;
						ArrayList<FindTodayResultBean> feedbacks = result
								.getFeedback();
						if(feedbacks != null){
							for (int i = 0; i < feedbacks.size(); i++) {
								FindTodayResultBean FeedBackBean = feedbacks.get(i);
								if(FeedBackBean != null){
									List<ResultListEntityBean> resuList = FeedBackBean
											.getResultList();
									List<ResultListEntityBean> resuLists = new ArrayList<ResultListEntityBean>();

									if(resuList != null){
										for (int j = 0; j < resuList.size(); j++) {
											int num = 0;
											ResultListEntityBean contents = resuList
													.get(j);
											if(contents != null){
												long id = contents.getTaskDate();
												ArrayList<ResultListEntitysBean> resultLists = contents.getResultList();
												if(resultLists != null){
													
													for (int k = 0; k < resultLists.size(); k++) {
														// 任务完成的显示
														ResultListEntitysBean FeedBackInfo = resultLists
																.get(k);

														Integer code = FeedBackInfo
																.getCode();
														if (code == null) {
															code = 0;
														}
														// An entry counts as settled when completed
														// (taskState 1) or when its code is 3, with a null
														// code treated as 0; the entry goes to this section
														// only when every result is settled, the reverse of
														// the unfeedback filter.
														if (FeedBackInfo.getTaskState() == 1
																|| 3 == code) {
															num++;
														}
													}
													if (isDoctor()) {

													} else {
														if (num== resultLists.size()) {
															
																resuLists.add(contents);
																count = count+1;
															
														}
													}
												}
												
											}
											
										}
									}
									
									int size = resuLists.size();
									
									for (int k = 0; k < size; k++) {
										ResultListEntityBean jk = resuLists.get(k);
										if(jk != null){
											// Same header rule as the unfeedback section: only the
											// first row of the first group with kept entries
											// satisfies count == size, so it alone gets 14 and
											// carries the "已反馈" header.
											if(count == size && k == 0){
												jk.setViewTitle(14);
											}else{
												jk.setViewTitle(15);
											}
											if (size > 1) {
												if (k == 0) {
													jk.setViewType(2);
												} else if (k == (size - 1)) {
													jk.setViewType(5);
												} else {
													jk.setViewType(4);
												}
											} else {
												jk.setViewType(3);
											}
											jk.setCount(count);
											jk.setTaskDate(FeedBackBean.getTaskDate());
											dataList.add(jk);
										}
									}
								}
							}
						}
						// Fixes the feedback header's count to the section total, just as the
						// earlier pass does for 16.
						for(int i= 0;i<dataList.size();i++){
							ResultListEntityBean item = dataList.get(i);
							if(item != null){
								int type = item.getViewTitle();
								if(type == 14){
									dataList.get(i).setCount(count);
								}
							}
						}
						adapter.notifyDataSetChanged();
					}
				}
			}

			// The error text e is shown as a short toast; dataList and the adapter keep whatever
			// was displayed before.
			@Override
			public void onFaild(String errorDesc, String e) {
				dismissLoadingDialog();
				swipeRefresh.setRefreshing(false);
				swipeRefresh.setLoading(false);
				T.showShort(contex, e);
			}
		};
		// The token and patientId are always sent; each date is added only when non-empty, so a
		// missing range lets the server choose the period.
		HashMap<String, String> parms = new HashMap<String, String>();
		parms.put("token", getToken());
		parms.put("patientId", pid);
		if (!StringUtils.isEmpty(startDate)) {
			parms.put("startDate", startDate);
		}
		if (!StringUtils.isEmpty(endDate)) {
			parms.put("endDate", endDate);
		}
		ApiRequest apiq = new ApiRequest("plan.findFeedBack", parms, req);
		apiq.send(this);
	}


	interface ItemListener {
	}

	/**
	 * Renders every row from one layout and toggles its parts from the viewTitle and viewType tags
	 * set in requestFeedBack.
	 */
	class FeedBackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		ItemListener listener;
        private ArrayList<ResultListEntityBean> items;

        public FeedBackAdapter(ArrayList<ResultListEntityBean> resultList) {
            // Keeps the caller's list rather than a copy, so notifyDataSetChanged after the
            // callback refills dataList is enough to show new rows.
            this.items = resultList;
        }



		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
			// Every position uses the same inflated layout and holder; the row look comes only
			// from visibility changes in onBindViewHolder.
			View v = LayoutInflater.from(contex).inflate(
					R.layout.listitem_feedback_info, null);
			RecyclerView.ViewHolder holder = new FirstViewHolder(v);
			return holder;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
			FirstViewHolder firstHolder = (FirstViewHolder) holder;
			// All optional parts are hidden first because holders are recycled; without this a row
			// would keep the header or lines of the row last bound to it.
			firstHolder.tipLayout.setVisibility(View.GONE);
			firstHolder.itemSpaceView.setVisibility(View.GONE);
			firstHolder.firstTitleLayout.setVisibility(View.GONE);
			firstHolder.itemLayout.setVisibility(View.GONE);
			firstHolder.upLine.setVisibility(View.INVISIBLE);
			firstHolder.downLine.setVisibility(View.INVISIBLE);
			firstHolder.underLine.setVisibility(View.INVISIBLE);
			
			// The avatar is shown only when isDoctor() is false, and the image loading below
			// checks this visibility.
			if(isDoctor()){
				firstHolder.headView.setVisibility(View.GONE);				
			}else{
				firstHolder.headView.setVisibility(View.VISIBLE);
			}
			
			final ResultListEntityBean bean = items.get(position);
			if(bean != null){
				int viewTitle = bean.getViewTitle();
				// Only section-header rows (14 or 16) show the group label and the section total
				// set by the count fix-up passes.
				if(viewTitle == 14){
					firstHolder.tipLayout.setVisibility(View.VISIBLE);
					firstHolder.groupNameView.setText("已反馈");
					firstHolder.numView.setText(bean.getCount()+"项");
				}
				if(viewTitle == 16){
					firstHolder.tipLayout.setVisibility(View.VISIBLE);
					firstHolder.groupNameView.setText("未反馈");
					firstHolder.numView.setText(bean.getCount()+"项");
				}
				int type = bean.getViewType();
				// 2 is the first of several rows and shows the date title, the row, and lines
				// going down; 3 is a lone row with title but no lines; 4 is a middle row with
				// lines both ways; 5 is the last row with only the upward line.
				switch (type) {
				case 2:
					firstHolder.firstTitleLayout.setVisibility(View.VISIBLE);
					firstHolder.itemLayout.setVisibility(View.VISIBLE);
					firstHolder.downLine.setVisibility(View.VISIBLE);
					firstHolder.underLine.setVisibility(View.VISIBLE);
					// A spacer separates date groups, except at the first group of a section,
					// where the section header already gives the gap.
					if(viewTitle == 14 || viewTitle == 16){
						firstHolder.itemSpaceView.setVisibility(View.GONE);
					}else{
						firstHolder.itemSpaceView.setVisibility(View.VISIBLE);
					}
					break;
				case 3:
					firstHolder.firstTitleLayout.setVisibility(View.VISIBLE);
					firstHolder.itemLayout.setVisibility(View.VISIBLE);
					if(viewTitle == 14 || viewTitle == 16){
						firstHolder.itemSpaceView.setVisibility(View.GONE);
					}else{
						firstHolder.itemSpaceView.setVisibility(View.VISIBLE);
					}
					break;
				case 4:
					firstHolder.itemLayout.setVisibility(View.VISIBLE);
					firstHolder.upLine.setVisibility(View.VISIBLE);
					firstHolder.downLine.setVisibility(View.VISIBLE);
					firstHolder.underLine.setVisibility(View.VISIBLE);
					break;
				case 5:
					firstHolder.itemLayout.setVisibility(View.VISIBLE);
					firstHolder.upLine.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}

				bean.getBucket();
				String qiniuDesdKey = bean.getQiniuDesdKey();
				if (firstHolder.headView.getVisibility() == View.VISIBLE) {
					// The avatar URL joins the portrait base URL, the stored key and
					// AppConstants.imageSuffix and loads at size 512; without a key the default
					// doctor drawable is set instead.
					if (!StringUtils.isEmpty(qiniuDesdKey)) {
						final String HEAD_URL = AppConstants.getUrl("askdrportrait");
						String imageUrl = HEAD_URL + qiniuDesdKey + AppConstants.imageSuffix;
						int defalutImage = R.drawable.ic_default_doctor;
						ImageLoader2 loader = new ImageLoader2(
								firstHolder.headView, 512,
								ImageLoader.CURRENT_ROOT_DIR, defalutImage);
						loader.execute(imageUrl);
					} else {
						firstHolder.headView.setBackgroundResource(R.drawable.ic_default_doctor);
					}
				}

				long time = bean.getTaskDate();
				// The date is formatted for every row but written only where the date title is
				// visible, i.e. types 2 and 3.
				String date = DateUtils.formatToTodayOrTomorrow(time);
				if(firstHolder.firstTitleLayout.getVisibility() == View.VISIBLE){
					firstHolder.timeView.setText(date);
				}
			
				ArrayList<ResultListEntitysBean> resultList = bean.getResultList();
				int needFeckbackLength = 0;
				int done = 0;
				int doneFecedback = 0;
				String contents = "";
				String prefix = "";
				int code7Count = 0;
				int feedbackflagcount = 0;
				if(resultList != null){
					int length = resultList.size();
					// Entries with code 3 and entries with feedbackFlag 0 are tallied so they can
					// be left out of the total; others are counted by taskState: 1 done with
					// feedback, 0 done, 2 needing feedback. Names of all entries are joined with
					// "、".
					for (int j = 0; j < length; j++) {
						ResultListEntitysBean resultListEntityBean = resultList.get(j);
						Integer code = resultListEntityBean.getCode();
						if(code != null && code == 3){
							code7Count = code7Count+1;
						}
						if(resultListEntityBean.getFeedbackFlag()==0){
							feedbackflagcount+=1;
						}else{
							if (resultListEntityBean.getTaskState() == 1) {
								doneFecedback += 1;
							} else if (resultListEntityBean.getTaskState() == 0) {
								done += 1;
							}else if (resultListEntityBean.getTaskState() == 2) {
								needFeckbackLength = needFeckbackLength + 1;
							}
						}
						contents += resultListEntityBean.getResultName();
						if (j != (length - 1)) {
							contents += "、";
						}
						
					}
					// Example: 5 results, one with code 3, another with feedbackFlag 0 and two
					// with taskState 1 give length 3 and prefix "[2/3]". A result with both code 3
					// and flag 0 is subtracted twice.
					length = length-code7Count-feedbackflagcount;
					prefix = "[" + doneFecedback + "/"+ length + "]";
					// When nothing is left to count, the prefix is dropped and only the names
					// show.
					if(length == 0){
						prefix = "";
					}
					firstHolder.nameView.setText(prefix + contents);
					if (isDoctor()) {

					} else {
						// Outside doctor mode, a row is marked red with the unread icon when not
						// every counted result has taskState 1 and isOverdueDate(time) is true;
						// otherwise it gets the done icon and black text.
						if (doneFecedback != length && DateUtils.isOverdueDate(time)) {
							firstHolder.stateIcon.setBackgroundResource(R.drawable.ic_task_unread);
							firstHolder.nameView.setTextColor(getResources().getColor(
									R.color.red_text_feedback));
						} else {
							firstHolder.stateIcon.setBackgroundResource(R.drawable.ic_task_done);
							firstHolder.nameView.setTextColor(getResources().getColor(
									R.color.black_text));
						}
					}
				}

				 // Copied to final locals so the anonymous click listener can capture them.
				 final String finalDate = date;
				 final String finalPrefix = prefix;
				firstHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Doctors always open WatchPublishInfoActivity; others open the medicine
						// feedback screen when getMedicine() is "1" and WatchPublishInfoActivity
						// otherwise, with the same extras as the doctor path.
						if (isDoctor()) {
							Intent in = new Intent(contex,
									WatchPublishInfoActivity.class);
							in.putExtra("INTENT_DATA",
									bean.getPublishTaskId());
							// The second extra joins the shown date with the "[done/total]"
							// prefix, so the detail screen can reuse the row's text as a title.
							in.putExtra("INTENT_DATA_SEC", finalDate
									+ finalPrefix);
							in.putExtra("INTENT_DATA_THI", finalDate);

							in.putExtra("INTENT_DATA_SIX", bean.getStageName());
							in.putExtra("INTENT_DATA_SEVEN", bean.getStageId());
							startActivity(in);
						} else {
							String medi = bean.getMedicine();
							if ("1".equals(medi)) {// 药品反馈
								Intent in = new Intent(contex,
										APLFeedBackUseMedicineActivity.class);
								in.putExtra("INTENT_DATA", bean.getTid());
								in.putExtra("INTENT_DATA_SEC", medi);
								in.putExtra("INTENT_DATA_SEVEN",
										bean.getTaskDate());
								startActivity(in);
							} else {// 常规任务反馈
								Intent in = new Intent(contex,
										WatchPublishInfoActivity.class);
								in.putExtra("INTENT_DATA",
										bean.getPublishTaskId());
								in.putExtra("INTENT_DATA_SEC", finalDate
										+ finalPrefix);
								in.putExtra("INTENT_DATA_THI", finalDate);
								in.putExtra("INTENT_DATA_SIX", bean.getStageName());
								in.putExtra("INTENT_DATA_SEVEN", bean.getStageId());
								startActivity(in);
							}
						}
					}
				});
			}
		}

		public void setListener(ItemListener listener) {
			this.listener = listener;
		}

		@Override
		public int getItemCount() {
			// Reads the shared list directly, so its size matches dataList after each
			// notifyDataSetChanged.
			return items.size();
		}


		/**
		 * Holds the views every row has: the connector lines above and below, the state icon, the
		 * avatar, the name text and the bottom divider.
		 */
		class ItemViewHolder extends RecyclerView.ViewHolder {
			public View upLine;
			public ImageView stateIcon;
			public View downLine;
			 public CircleImageView headView;
			public TextView nameView;
			public View underLine;

			public ItemViewHolder(View itemView) {
				super(itemView);
				upLine = itemView.findViewById(R.id.vUpLine);
				stateIcon = (ImageView) itemView.findViewById(R.id.ivState);
				downLine = itemView.findViewById(R.id.vDownLine);
				 headView = (CircleImageView )itemView.findViewById(R.id.ivHead);
				nameView = (TextView) itemView.findViewById(R.id.tvName);
				underLine = itemView.findViewById(R.id.vUnderLine);
			}

		}

		/**
		 * Adds the section header, date title, row container and spacer that onBindViewHolder
		 * shows or hides per row; it is the only holder type created.
		 */
		class FirstViewHolder extends ItemViewHolder {
			 public LinearLayout tipLayout;
			 public LinearLayout firstTitleLayout;
			public LinearLayout itemLayout;
			public View itemSpaceView;
			public TextView timeView;
			public TextView groupNameView;
			public TextView numView;

			public FirstViewHolder(View itemView) {
				super(itemView);
				tipLayout = (LinearLayout) itemView.findViewById(R.id.llTip);
				firstTitleLayout = (LinearLayout) itemView
						.findViewById(R.id.llFirstTitle);
				itemLayout = (LinearLayout) itemView.findViewById(R.id.llItem);
				itemSpaceView = itemView.findViewById(R.id.vItemSpace);
				timeView = (TextView) itemView.findViewById(R.id.tvTime);
				groupNameView = (TextView) itemView
						.findViewById(R.id.tvGroupName);
				numView = (TextView) itemView.findViewById(R.id.tvNum);
			}
		}
	}

}
