/*
 * Shows the current user's follow-up reminder messages as an expandable list that pages backward
 * in time through plan.findMessage, with pull-to-refresh for the first page and pull-up for older
 * ones. Every group in messageList is a FindMessageBean, and the adapter reads it together with
 * its load-state flags. When the adapter asks for a day's detail, plan.findTodayResult attaches
 * the results to the matching group. When it asks for a week plan, plan.findNextWeek inserts one
 * new day group per result after the week group. Child clicks open a medicine-feedback,
 * publish-info or feedback-info screen, chosen by group type and result fields.
 */
package com.zalsabex.askdr.common.activity.user.pt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.activity.visit.APLFeedBackUseMedicineActivity;
import com.zalsabex.askdr.common.activity.visit.FeedBackInfoActivity;
import com.zalsabex.askdr.common.activity.visit.WatchPublishInfoActivity;
import com.zalsabex.askdr.common.adapter.TaskRemindAdapter;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.user.FindMessageBean;
import com.zalsabex.askdr.common.bean.user.FindTodayResultBean;
import com.zalsabex.askdr.common.bean.user.ResultListEntityBean;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.widget.swiperefresh.SwipeRefreshLayout;
import com.zalsabex.base.utils.DateUtils;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class TaskRmindAcctivity extends BaseActivity implements View.OnClickListener{
//APP 查询用户提醒信息  plan.findMessage

//用户点击提随访任务，查看今日结果  plan.findTodayResult

//用户查看未来一周的随访进度  plan.findNextWeek
	
	private SwipeRefreshLayout refreshLayout;
	private ExpandableListView listView;
	private TaskRemindAdapter adapter;
	private ArrayList<FindMessageBean> messageList;
	private LinearLayout noDataLayout,dataLayout;
	/**
	 * Empty means the first page: no minTime is sent and the list is cleared before the response
	 * is added.
	 */
	private String currTime;//当前时间-刷新后为空
	/**
	 * Paging cursor taken from the minTime of the last message in the latest page, moved one day
	 * earlier.
	 */
	private String nextMinTime;//加载更多时使用的起始时间
	private int pageSize;//当前每页查询条数
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_taskremind);
		setTitle("任务提醒", true);
		initViews();
		findView();
	}

	private void initViews(){
		refreshLayout = (SwipeRefreshLayout)findViewById(R.id.swipeTaskRmind);
		listView = (ExpandableListView)findViewById(R.id.lvTaskRmindPackage);
		noDataLayout = (LinearLayout)findViewById(R.id.llNoData);
		dataLayout = (LinearLayout)findViewById(R.id.llData);
		messageList = new ArrayList<FindMessageBean>();
		// The adapter holds this same list instance, so every change to messageList must be
		// followed by notifyDataSetChanged.
		adapter = new TaskRemindAdapter(this, messageList);
		listView.setAdapter(adapter);
		adapter.setOnTaskRemindListener(new TaskRemindAdapter.OnTaskRemindListener() {
			@Override
			public void onTodayDetailLoad(int groupListPos) {
				FindMessageBean msgBean = messageList.get(groupListPos);
				if(msgBean != null){
					// Load-state flag for today's detail: 1 while loading, 2 once results are
					// attached, 0 for day groups built from a week plan.
					messageList.get(groupListPos).setIsOnLoadTodayDetail(1);//正在加载中
					adapter.notifyDataSetChanged();
					//开始加载当日详情
					String startDate = msgBean.getContent();
					String str = "token="+getToken()+"&startDate="+startDate;
					str+="&patientId="+getTid();
					str+="&messageTid="+msgBean.getTid();
					//APP查询用户当日结果 plan.findTodayResult
					loadTodayResults(startDate,msgBean.getTid());
				}
			}

			@Override
			public void onWeekPlanLoad(int groupListPos) {
				FindMessageBean msgBean = messageList.get(groupListPos);
				if(msgBean != null){
					String str = "";
					// Week messages carry five comma-separated parts. Parts 3 and 4 are the
					// previous week's start and end dates, and any other part count is ignored.
					String[] arr = msgBean.getContent().split(",");
					if(arr != null){
						if(arr.length == 5){
							/**上一周 [startdate,enddate]*/
							String startDate = arr[3];
							String endDate = arr[4];
							// Both bounds come from the previous end date. If that week ends on
							// day D, the request covers D+1 through D+7, the week that follows.
							Calendar beginCal = DateUtils.addDay("yyyy-MM-dd", endDate, 1);
							Calendar endCal =DateUtils.addDay("yyyy-MM-dd", endDate, 7);
							if(beginCal != null){
								startDate = DateUtils.dateToString("yyyy-MM-dd", beginCal.getTime());
							}
							if(endCal != null){
								endDate = DateUtils.dateToString("yyyy-MM-dd", endCal.getTime());
							}
							str = "token="+getToken()+"&startDate="+startDate+"&endDate="+endDate;
							str+="&patientId="+getTid();
							str+="&messageTid="+msgBean.getTid();
							//将进度条显示出来
							messageList.get(groupListPos).setIsOnLoadWeekPlan(1);
							adapter.notifyDataSetChanged();
							loadNextWeekResults(startDate,endDate,msgBean.getTid());
						}
					}
				}
			}
		});
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView expandableListView, View v,
					int groupPosition, long id) {
				// Consuming the group click stops taps from collapsing groups, which are kept
				// expanded after each load.
				return true;
			}
		});
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				refresh();
			}

		});
		refreshLayout.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {

			@Override
			public void onLoad() {
				loadMore();
			}
		});
		refreshLayout.setColor(R.color.holo_blue_bright,
				R.color.holo_green_light,
				R.color.holo_orange_light,
				R.color.holo_red_light);
		// BOTH turns on pull-down refresh and pull-up load-more on the same layout.
		refreshLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
		refreshLayout.setLoadNoFull(true);
		currTime = "";
		pageSize = 15;
		loadData();
	}

	public void refresh(){
		// Clearing the cursor makes the response handler empty the list before adding the newest
		// page.
		currTime = "";
		loadData();
	}
	public void loadMore(){
		// If no cursor has been computed yet, currTime keeps its value. A load-more right after an
		// empty first page therefore requests the first page again and clears the list.
		if(!StringUtils.isEmpty(nextMinTime)){
			currTime = nextMinTime;
		}
		pageSize = 15;
		loadData();
	}

	private void loadData(){
		// Passes the field's current value, which the request's callback captures as its own
		// currTime at call time.
		loadMessages(currTime);
	}


	/**
	 * 初始化View
	 */
	@Override
	public void findView(){
		rightText = (TextView)this.findViewById(R.id.tvRight);
		rightText.setText("");
		rightText.setVisibility(View.VISIBLE);
		rightText.setOnClickListener(this);
		//初始化数据信息
		if(messageList.size()>0){
			listView.setVisibility(View.VISIBLE);
			noDataLayout.setVisibility(View.GONE);
		}else{
			listView.setVisibility(View.GONE);
			noDataLayout.setVisibility(View.VISIBLE);
		}
		//设置组项点击不做处理
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				return true;
			}
		});
		//处理子项点击事件
		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				/**
				 *   先获取组信息
				 */
				FindMessageBean msgBean = messageList.get(groupPosition);
				if(msgBean != null){
					/**
					 *   根据类型选择跳转的页面
					 */
					if(msgBean.getType() == 1){
						ArrayList<FindTodayResultBean> findTodayResultBeanList = msgBean.getFindTodayResultBeanList();
						if(findTodayResultBeanList != null){
							if(findTodayResultBeanList.size()>0){
								FindTodayResultBean findTodayResultBean = findTodayResultBeanList.get(0);
								if(findTodayResultBean != null){
									List<ResultListEntityBean> resultListEntityBeanList = findTodayResultBean.getResultList();
									if(resultListEntityBeanList != null){
										//取项-childPosition
										ResultListEntityBean resultListEntityBean = resultListEntityBeanList.get(childPosition);
										if(resultListEntityBean != null){
											String medicine = resultListEntityBean.getMedicine();
											String tid = resultListEntityBean.getTid();
											// A medicine value of "1" opens the medicine feedback
											// screen with the task id and task date. Any other
											// value opens the publish-info screen with the task,
											// feedback and stage fields.
											if("1".equals(medicine)) {
                                                //服药
												Intent intent = new Intent(contex , APLFeedBackUseMedicineActivity.class);
												intent.putExtra("INTENT_DATA", tid);
												intent.putExtra("INTENT_DATA_SEC", medicine);
												intent.putExtra("INTENT_DATA_SIX", "2");
												intent.putExtra("INTENT_DATA_SEVEN", resultListEntityBean.getTaskDate());
												startActivity(intent);
											}
                                            else{//其他情况跳转发布信息页面
												Intent intent = new Intent(contex , WatchPublishInfoActivity.class);
												intent.putExtra("INTENT_DATA", resultListEntityBean.getPublishTaskId());
												intent.putExtra("INTENT_DATA_SEC", resultListEntityBean.getFeedbackName());
												intent.putExtra("INTENT_DATA_SIX", resultListEntityBean.getStageName());
												intent.putExtra("INTENT_DATA_SEVEN", resultListEntityBean.getStageId());
												startActivity(intent);
											}
										}
									}
								}
							}
						}
					}else{//其他类型
						String str = msgBean.getContent();
						String[] arr = str.split(",");
						if(arr != null){
							// Other types pass the previous week's start and end dates, parts 3
							// and 4 of the content, to the feedback detail screen.
							if(arr.length == 5){
								//显示反馈详情
								Intent intent = new Intent(TaskRmindAcctivity.this,FeedBackInfoActivity.class);
								intent.putExtra("INTENT_DATA", arr[3]);//开始日期
								intent.putExtra("INTENT_DATA_SEC", arr[4]);//结束日期
								startActivity(intent);
							}
						}
					}
				}
				// Returning true marks every child click as handled, including clicks that start
				// no screen.
				return true;
			}
		});
	}
	/**初始化数据*/
	@Override
	protected void fillData() {
	}

	private TextView rightText;
	@Override
	public void onClick(View v) {
		// Clicks, including the cleared right-hand title text, are handled only by the base
		// activity.
		super.onClick(v);
	}


	/**
	 *   由loadData调用
	 *   查询消息信息 -plan.findMessage
	 */
	private void loadMessages(final String currTime){
		showLoadingDialog();
		BaseRequest<FindMessageBean> callback = new BaseRequest<FindMessageBean>(this){
			@Override
			public void onSuccess(ResultBaseBean<FindMessageBean> resultBase) {
				//-----------数据处理-----------
				dismissLoadingDialog();
				//刷新时先清空列表
				if(StringUtils.isEmpty(currTime)){//判断nuLL和""
					messageList.clear();
					adapter.notifyDataSetChanged();
				}
				if(resultBase != null){
					ArrayList<FindMessageBean> result = resultBase.getDataList();
					if(result != null){//若列表不为null
						/**增加到列表中*/
						messageList.addAll(result);
						/**增加到列表-再提示通知*/
						adapter.notifyDataSetChanged();
						//展开当前全部节点listView.expandGroup
						int planSize = messageList.size();
						// Expands every group, old and new, so children show without the user
						// tapping, which the group click listener also blocks.
						for(int i=0;i<planSize;i++){
							listView.expandGroup(i);
						}
						for (int i = 0; i < result.size(); i++) {
							// Only the last item of the page sets the cursor. Its minTime of day N
							// at 08:30:00 becomes day N-1 at 08:30:00 for the next page.
							if(i == result.size()-1){//最后一项
								/**获取最后一项的最小时间*/
								String maxTime = result.get(i).getMinTime();
								// An empty minTime, or a date that addDay returns as null, leaves
								// nextMinTime at its previous value.
								if(!StringUtils.isEmpty(maxTime)){
									Calendar calendar = DateUtils.addDay("yyyy-MM-dd HH:mm:ss", maxTime, -1);
									if(calendar != null){
										nextMinTime = DateUtils.dateToString("yyyy-MM-dd HH:mm:ss", calendar.getTime());
									}
								}
							}
						}
					}
				}
				//刷新完成，（load马上停止）
				refreshLayout.setRefreshing(false);
				refreshLayout.setLoading(false);
				if(messageList.size()>0){
					dismisNoDataView();
					listView.setVisibility(View.VISIBLE);
				}else{
					showNoDataView();
					listView.setVisibility(View.GONE);
				}                        
			}

			@Override
			public void onFaild(String errCode, String msg) {
				//关闭加载框
				dismissLoadingDialog();
				T.showShort(contex, msg);
				refreshLayout.setRefreshing(false);
				refreshLayout.setLoading(false);
			}
		};
		callback.isListData();
		//声明
		HashMap<String,String> reqParms = new HashMap<String,String>();
		reqParms.put("token", getToken());
		// The first page sends no minTime, and later pages send the cursor copied into currTime by
		// loadMore.
		if(!StringUtils.isEmpty(currTime)){
			reqParms.put("minTime", currTime);
		}
		reqParms.put("toId", getTid());//当前用户id
		reqParms.put("pageSize",String.valueOf(15));
		new ApiRequest("plan.findMessage", reqParms, callback).send(this);
	}

	/**
	 *   APP查询用户当日结果
	 *   plan.findTodayResult
	 */
	private void loadTodayResults(final String startDate,final String messageTid){
		showLoadingDialog();
		BaseRequest<FindTodayResultBean> callback = new BaseRequest<FindTodayResultBean>(this){
			@Override
			public void onSuccess(ResultBaseBean<FindTodayResultBean> resultBase) {
				//-----------数据处理-----------
				dismissLoadingDialog();
				//刷新完成，（load马上停止）
				refreshLayout.setRefreshing(false);
				refreshLayout.setLoading(false);
				if(resultBase != null){
					ArrayList<FindTodayResultBean> result = resultBase.getDataList();
					if(result != null){//若列表不为null
						String messageTid = "";
						int resultSize = result.size();
						// Only the first result's messageTid picks the target group, but the whole
						// result list is attached to it.
						if(resultSize>0){//只取首元素
							FindTodayResultBean findTodayResultBean = result.get(0);
							if(findTodayResultBean != null){
								messageTid = findTodayResultBean.getMessageTid();
							}
							if(!StringUtils.isEmpty(messageTid)){
								int groupListSize = messageList.size();
								for (int i = 0; i < groupListSize; i++) {
									FindMessageBean groupBean = messageList.get(i);//每次都取最新
									String tid = groupBean.getTid();
									if(tid.equals(messageTid)){//如果父节点tid相同
										//给其赋值，更新列表
										messageList.get(i).setFindTodayResultBeanList(result);//添加简报信息
										messageList.get(i).setIsOnLoadTodayDetail(2);//载入完成
										adapter.notifyDataSetChanged();//更新
										// Stops at the first group whose tid matches, so later
										// groups with the same tid are not updated.
										return;/**直接返回*/
									}
								}
							}
						}
					}
				}
			}

			@Override
			public void onFaild(String errCode, String msg) {
				//关闭加载框
				dismissLoadingDialog();
				T.showShort(contex, msg);
			}
		};
		callback.isListData();
		HashMap<String,String> reqParms = new HashMap<String,String>();
		reqParms.put("token", getToken());
		reqParms.put("startDate", startDate);
		reqParms.put("patientId", getTid());//用户id
		reqParms.put("messageTid", messageTid);
		new ApiRequest("plan.findTodayResult", reqParms, callback).send(this);
	}

	/**
	 *   APP查询用户未来一周随访进度
	 *   plan.findNextWeek
	 */
	private void loadNextWeekResults(final String startDate,final String endDate,final String messageTid){
		showLoadingDialog();
		BaseRequest<FindTodayResultBean> callback = new BaseRequest<FindTodayResultBean>(this){
			@Override
			public void onSuccess(ResultBaseBean<FindTodayResultBean> resultBase) {
				//-----------数据处理-----------
				dismissLoadingDialog();
				//刷新完成，（load马上停止）
				refreshLayout.setRefreshing(false);
				refreshLayout.setLoading(false);
				if(resultBase != null){
					ArrayList<FindTodayResultBean> result = resultBase.getDataList();
					if(result != null){//若列表不为null
						String messageTid = "";
						int resultSize = result.size();
						// Stays -1 unless a group's tid equals the first result's messageTid, and
						// in that case nothing is inserted.
						int parantPos = -1;
						if(resultSize>0){//只取首元素
							FindTodayResultBean findTodayResultBean = result.get(0);
							if(findTodayResultBean != null){
								messageTid = findTodayResultBean.getMessageTid();
							}
							if(!StringUtils.isEmpty(messageTid)){
								int groupListSize = messageList.size();
								for (int i = 0; i < groupListSize; i++) {
									FindMessageBean groupBean = messageList.get(i);//每次都取最新
									String tid = groupBean.getTid();
									if(tid.equals(messageTid)){//如果父节点tid相同
										parantPos = i;
										break;
									}
								}
							}
							// Without a matching week group the response is dropped: no insertion
							// and no change to any flag.
							if(parantPos < 0){
								return;
							}
							//执行循环将查询结果插入内部
							for (int i = 0; i < resultSize; i++) {
								FindMessageBean groupBean = new FindMessageBean();
								FindTodayResultBean findBean = result.get(i);
								if(findBean != null){
									// The task timestamp gives the group both its day label, which
									// later serves as the startDate for today's detail, and a
									// full-precision minTime.
									long label = findBean.getTaskDate();
									String dateStr = DateUtils.formatLongTime("yyyy-MM-dd", label);
									groupBean.setContent(dateStr);//日期
									String minTime = DateUtils.formatLongTime("yyyy-MM-dd HH:mm:ss", label);
									groupBean.setMinTime(minTime);
									groupBean.setTid(findBean.getMessageTid());
									groupBean.setGroupPos(i);
									// Type 1 makes the child click handler treat the group as a
									// day with actionable results.
									groupBean.setType(1);//传递给列表判断组数据类型
									// 0 marks the day's detail as not loaded, so the adapter can
									// still offer to load it.
									groupBean.setIsOnLoadTodayDetail(0);//未加载详情
									ArrayList<FindTodayResultBean> childList = new ArrayList<FindTodayResultBean>();
									// Each inserted day holds a single-item result list, which is
									// the element the child click handler reads at index 0.
									childList.add(findBean);
									groupBean.setFindTodayResultBeanList(childList);//添加简报信息
									// Each fetched day goes in directly after the parent week
									// group, keeping server order: parent at 2 with 3 results puts
									// them at 3, 4, 5. Results whose messageTid matches no
									// group are not inserted.
									messageList.add(parantPos+i+1,groupBean);//在parantPos之后插入内容
								}
							}
							//更新列表   
							messageList.get(parantPos).setIsOnLoadWeekPlan(2);//上级加载完成
							adapter.notifyDataSetChanged();//更新
							//更新列表-展开全部节点listView.expandGroup
							int groupSize = messageList.size();
							for(int i=0;i<groupSize;i++){
								listView.expandGroup(i);
							}
						}
					}
				}
			}

			@Override
			public void onFaild(String errCode, String msg) {
				//关闭加载框
				dismissLoadingDialog();
				T.showShort(contex, msg);
			}
		};
		callback.isListData();
		HashMap<String,String> reqParms = new HashMap<String,String>();
		reqParms.put("token", getToken());
		reqParms.put("startDate", startDate);
		reqParms.put("endDate", endDate);
		reqParms.put("patientId", getTid());//用户id
		reqParms.put("messageTid", messageTid);
		new ApiRequest("plan.findNextWeek", reqParms, callback).send(this);
	}



}
