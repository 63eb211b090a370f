/*
 * Builds a pager page that shows three fixed article sections in an ExpandableListView that stays
 * expanded, filled by one paged request started from the constructor. The constructor inflates the
 * layout and wires the listeners, then requests page 1 with 10 items. On success, the first three
 * response entries fill the adapter's three child lists and are also kept for header and "more"
 * clicks. Header clicks and each group's last-row "more" button both go through switchOnclick,
 * which picks a screen by group index. A child click stores the clicked item, so
 * setcallBackCollect can later update its collect flag and redraw.
 */
package com.zalsabex.askdr.common.activity.medicalroad.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.activity.main.MedicalRoadFragment;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.info.PatientSayBean;
import com.zalsabex.askdr.common.bean.medicalroad.DoctorSayItemBean;
import com.zalsabex.askdr.common.data.Constants;
import com.zalsabex.askdr.common.hander.RequestResultCallback;
import com.zalsabex.askdr.common.listener.AnimateFirstDisplayListener;
import com.zalsabex.askdr.common.operator.ImageLoaderOp;
import com.zalsabex.askdr.common.operator.OpenActivityOp;
import com.zalsabex.askdr.common.operator.StyleOp;
import com.zalsabex.askdr.common.widget.swiperefresh.SwipeRefreshLayout;
import com.zalsabex.base.utils.L;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.squareup.okhttp.Request;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * FrameLayout that wraps the inflated ll_pt_say layout. It keeps the fragment to reach its
 * activity, its request object and its loading indicator.
 */
public class PagerPatientSayView extends FrameLayout {
	
	private LinearLayout llPtSay;
	private SwipeRefreshLayout swipePtSay;
	private ExpandableListView lvPtSay;
	private MedicalRoadFragment medicalRoadFragment;
	/**
	 * This class never changes pageNo, so getPatientSay always asks for page 1.
	 */
	private int pageNo = 1;
	
	/**
	 * One listener instance is passed to every displayImage call made by the child rows.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	//图片配置项
	private DisplayImageOptions options;
	/**
	 * Created in initView before getPatientSay runs, so the success callback always finds it set.
	 */
	private MyAdapter adapter;
	//标题
	private String[] titles = {"患者有话说", "你想知道的二三事", "越辩越明朗"};
	//构造函数,记录传递过来的值
	public PagerPatientSayView(MedicalRoadFragment medicalRoadFragment) {
		super(medicalRoadFragment.getActivity());
		this.medicalRoadFragment = medicalRoadFragment;
		initView();
		// Must follow initView, because the success callback writes into the adapter that initView
		// creates.
		getPatientSay();
	}
	//初始化控件以及数据
	private void initView() {
		
		// Fills the parent's width and wraps its content in height.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setLayoutParams(params);
		
		// Inflated with no parent and attached at the end of initView through addView.
		llPtSay = (LinearLayout)inflate(medicalRoadFragment.getActivity(), R.layout.ll_pt_say, null);
		swipePtSay = (SwipeRefreshLayout)llPtSay.findViewById(R.id.swipe_pt_say);
		lvPtSay = (ExpandableListView)llPtSay.findViewById(R.id.exlv_pt_say);
		
		//给ListView设置适配器
		adapter = new MyAdapter();
		lvPtSay.setAdapter(adapter);
		// The adapter builds its three empty groups in its constructor, so indices 0 to 2 exist
		// before any data arrives.
		lvPtSay.expandGroup(0);
		lvPtSay.expandGroup(1);
		lvPtSay.expandGroup(2);
		
		//去掉ExpandableListView默认的箭头
		lvPtSay.setGroupIndicator(null);
		
		//设置列表项的选择器
		lvPtSay.setSelector(getResources().getDrawable(R.drawable.item_bg_selector));
		
		// The clicked item is kept in nextBean before the detail screen opens with request code
		// 601. setcallBackCollect later updates that same item.
		lvPtSay.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
					int childPosition, long id) {
				nextBean = (DoctorSayItemBean) parent
						.getExpandableListAdapter().getChild(
								groupPosition, childPosition);
				OpenActivityOp.openDoctorSayDetailActivity(medicalRoadFragment.getActivity(),
						nextBean, null, 601);
				return true;
			}
		});
		
		// Returning true blocks the default expand/collapse toggle. Until data arrives,
		// patientSayBean is the empty initial list, so a header click does nothing.
		lvPtSay.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				//跳转到患者有说话详情
				if(!patientSayBean.isEmpty()) {

					// The field is assigned only after setPatientSayBean has read entries 0 to 2,
					// so a non-empty list here has an entry for every group.
					PatientSayBean classNameOfPatientSayBean = patientSayBean.get(groupPosition);
					//第一个和第三个是一样的列表
					switchOnclick(classNameOfPatientSayBean,groupPosition);
				}
				
				return true;
			}
		});
		
		//组被收起时重新展开,保持一直展开
		lvPtSay.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
			
			@Override
			public void onGroupCollapse(int groupPosition) {
				// Expands the group again at once, so the three sections never stay collapsed.
				lvPtSay.expandGroup(groupPosition);
			}
		});

		// The refresh and load-more listeners only stop their indicators and send no request, so
		// swiping never reloads or adds data.
		swipePtSay
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

					@Override
					public void onRefresh() {
						swipePtSay.setRefreshing(false);
					}
				});
		
		swipePtSay.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {
			@Override
			public void onLoad() {
				swipePtSay.setLoading(false);
			}
		});

		
		
		StyleOp.initSwipeLayoutAnimation(swipePtSay);
		//图片加载的设置
		options = ImageLoaderOp.getHeadOptions(R.drawable.ic_default_doctor);
		// Attaches the inflated layout only after the list, listeners and image options are set
		// up.
		this.addView(llPtSay);
	}
	//获取患者有话说页面的数据列表
	private void getPatientSay() {
		// Sends the current pageNo with a fixed page size of 10.
		HashMap<String, String> reqParams = new HashMap<String, String>();
		reqParams.put("pageNo", String.valueOf(pageNo));
		reqParams.put("pageSize", "10");
		RequestResultCallback<PatientSayBean>  callback = new RequestResultCallback<PatientSayBean>(
				medicalRoadFragment.getActivity()) {

			@Override
			public void onSuccess(ResultBaseBean<PatientSayBean> result) {
				// The adapter is filled first, then the list is stored for click handling. The
				// adapter appends with addAll, so a second success would add rows after the
				// existing ones rather than replace them.
				List<PatientSayBean> patientSayBean = result.getDataList();
				adapter.setPatientSayBean(patientSayBean);
				PagerPatientSayView.this.patientSayBean = patientSayBean;
			}
			
			@Override
			public void onFaild(String code, String msg) {
				// On failure, the code and message are logged and the message is shown as a toast.
				// The adapter and the stored list stay unchanged.
				L.e(code);
				L.e(msg);
				Utils.showToast(getContext(), msg);
			}
			
			@Override
			public void onBefore(Request request) {
				// The fragment's loading indicator is shown before the request and dismissed in
				// onAfter.
				medicalRoadFragment.showDefaultLoading();
			}
			
			@Override
			public void onAfter() {
				medicalRoadFragment.dismissLoading();
			}
		};
		callback.isListData();
		medicalRoadFragment.getRequest().getPtSay(reqParams, callback);
	
		
	}

	/**
	 * Holds the last child clicked; it stays null until the first child click.
	 */
	private DoctorSayItemBean nextBean;
	private Intent intent;
	/**
	 * Starts as an empty list, so a header click before the response arrives is ignored.
	 */
	private List<PatientSayBean> patientSayBean = new ArrayList<PatientSayBean>();

	/**
	 * 分组列表适配器
	 */
	class MyAdapter extends BaseExpandableListAdapter {
		// 数据容器
		private Map<Integer, List<DoctorSayItemBean>> dataMap = new HashMap<Integer, List<DoctorSayItemBean>>();
		/**
		 * Shared by all child rows to show each item's creation time as year/month/day.
		 */
		private SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd");
		/**
		 * Keys 0, 1 and 2 always exist, so getGroupCount returns 3 and getChild or
		 * getChildrenCount never looks up a missing key.
		 */
		public MyAdapter() {

			dataMap.put(0, new ArrayList<DoctorSayItemBean>());
			dataMap.put(1, new ArrayList<DoctorSayItemBean>());
			dataMap.put(2, new ArrayList<DoctorSayItemBean>());

		}
		
		/**
		 * Reads response entries 0, 1 and 2 and appends each entry's papers to the group with the
		 * same index. Entries after index 2 are ignored. Then it redraws the list.
		 */
		public void setPatientSayBean(List<PatientSayBean> patientSayBean) {
			PatientSayBean patientSay = patientSayBean.get(0);
			dataMap.get(0).addAll(patientSay.getPapers());
			
			PatientSayBean youKnowThat = patientSayBean.get(1);
			dataMap.get(1).addAll(youKnowThat.getPapers());
			
			PatientSayBean argue = patientSayBean.get(2);
			dataMap.get(2).addAll(argue.getPapers());
			
			notifyDataSetChanged();
		}

		@Override
		public DoctorSayItemBean getChild(int groupPosition, int childPosition) {
			return dataMap.get(groupPosition).get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// The child id is its position within its group, and the group id is its position,
			// which hasStableIds reports as stable.
			return childPosition;
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			// A recycled row reuses the holder kept in its tag, so the view lookups run only once
			// per inflated row.
			ChildViewHolder childViewHolder = null;
			if (convertView == null) {
				convertView = View.inflate(
						medicalRoadFragment.getActivity(),
						R.layout.layout_children, null);
				childViewHolder = new ChildViewHolder(convertView);
				convertView.setTag(childViewHolder);
			}else {
				childViewHolder = (ChildViewHolder) convertView.getTag();
			}
			// Runs on every bind because a recycled row may still show another row's "more"
			// section. This call either sets it up again or hides it.
			childViewHolder.showMoreLayout(groupPosition,childPosition);
			childViewHolder.handlerData(groupPosition,childPosition);
		
			return convertView;
		}
		
		//颜色
		private int[] colors = {getResources().getColor(R.color.trans_darkorange),getResources().getColor(R.color.main_bg_green_0x8000b4bb),getResources().getColor(R.color.authing_43A2DC)};
		//图片
		private Drawable[] drawables = {getContext().getResources().getDrawable(R.drawable.ic_patient_say_one),getContext().getResources().getDrawable(R.drawable.ic_patient_say_two),getContext().getResources().getDrawable(R.drawable.ic_patient_say_three)};
		@Override
		public int getChildrenCount(int groupPosition) {
			return dataMap.get(groupPosition).size();
		}

		@Override
		public List<DoctorSayItemBean> getGroup(int groupPosition) {
			return dataMap.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			// Always 3, since only the adapter constructor puts keys into dataMap.
			return dataMap.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			TitleViewHolder viewHolder = null;
			if (null == convertView) {
				convertView = View.inflate(
						medicalRoadFragment.getActivity(),
						R.layout.layout_parent, null);
				viewHolder = new TitleViewHolder(convertView);
				convertView.setTag(viewHolder);
			}else {
				viewHolder = (TitleViewHolder) convertView.getTag();
			}
			
			viewHolder.setTvTitle(groupPosition);
			
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	
		/**
		 * Group header holder. setTvTitle indexes colors, titles and drawables by group position;
		 * each array has three entries, one per group.
		 */
		class TitleViewHolder {
			View v;
			TextView tvTitle;
			ImageView ivPtSayIcon;
			public TitleViewHolder(View v) {
				this.v = v;
				tvTitle = (TextView) v.findViewById(R.id.parent_textview);
				ivPtSayIcon = (ImageView) v.findViewById(R.id.iv_pt_say_icon);
			}
			public void setTvTitle(int position) {
				v.setBackgroundColor(colors[position]);
				tvTitle.setText(titles[position]);
				ivPtSayIcon.setImageDrawable(drawables[position]);
			}

		}
		
		/**
		 * Child row holder. It binds one article and, on a group's last row, the "more" section.
		 */
		class ChildViewHolder {
			private ImageView ivNewsPic;
			private LinearLayout secondTextview;
			private TextView tvATitle;
			private TextView tvAuthor;
			private TextView tvDate;
			private LinearLayout viewPt;
			private Button btnMore;
			
			public ChildViewHolder(View v) {
				ivNewsPic = (ImageView) v.findViewById(R.id.iv_news_pic);
				secondTextview = (LinearLayout) v.findViewById(R.id.second_textview);
				tvATitle = (TextView) v.findViewById(R.id.tv_a_title);
				tvAuthor = (TextView) v.findViewById(R.id.tv_author);
				tvDate = (TextView) v.findViewById(R.id.tv_date);
				viewPt = (LinearLayout) v.findViewById(R.id.view_pt);
				btnMore = (Button) v.findViewById(R.id.btn_more);
		
			}
			
			/**
			 * tempSize is the last child index. For example, group 1 with 4 items gives 3, so only
			 * child 3 of that group shows the "more" section, tinted colors[1]. The three branches
			 * differ only in the color index. The button is made non-focusable so it does not take
			 * focus from the row, and row clicks still reach the child click listener.
			 */
			public void showMoreLayout(final int groupPosition, final int childPosition) {
				int tempSize = dataMap.get(groupPosition).size() -1;
				//第一组
				if(groupPosition == 0 && childPosition == tempSize) {
					viewPt.setVisibility(View.VISIBLE);
					btnMore.setTextColor(colors[0]);
					btnMore.setFocusable(false);
					btnMore.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							//跳转到对应的更多页面
							switchOnclick(patientSayBean.get(groupPosition),groupPosition);
						}
					});
					
				}else if(groupPosition == 1 && childPosition == tempSize) {
					viewPt.setVisibility(View.VISIBLE);
					btnMore.setTextColor(colors[1]);
					btnMore.setFocusable(false);
					btnMore.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							switchOnclick(patientSayBean.get(groupPosition),groupPosition);
						}
					});
					
				}else if(groupPosition == 2 && childPosition == tempSize) {
					viewPt.setVisibility(View.VISIBLE);
					btnMore.setTextColor(colors[2]);
					btnMore.setFocusable(false);
					btnMore.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							switchOnclick(patientSayBean.get(groupPosition),groupPosition);
						}
					});
				}else {
					// Every row that is not the last in its group hides the "more" section.
					viewPt.setVisibility(View.GONE);
				}
			}
			
			public void handlerData(int groupPosition, int childPosition) {
				// Shows a fixed default author label when the author name is empty.
				DoctorSayItemBean tempDoctorItem = dataMap.get(groupPosition).get(childPosition);
				
				if (StringUtils.isEmpty(tempDoctorItem.getAuthorUserName())) {
					tvAuthor.setText("易问医小编");
				} else {
					tvAuthor.setText(tempDoctorItem.getAuthorUserName());
				}
				tvATitle.setText(tempDoctorItem.getTitle());
				tvDate.setText(df.format(tempDoctorItem.getCreateTime()));
			
				// If the thumbnail is empty, no image is set, so a recycled row keeps the image it
				// had before.
				String imgurl = tempDoctorItem.getThumbnail();
				if (!StringUtils.isEmpty(imgurl)) {
					// Thumbnails are stored as "path@key". The part after '@' picks the base from
					// Constants.getQiniuUrl, and the path is appended to it. For example,
					// "a.jpg@k" becomes getQiniuUrl("k") + "a.jpg". A value without '@' has no
					// key, so no image is set for it.
					String[] imgInfo = imgurl.split("@", -1);
					if (imgInfo.length > 1) {
						String imageUrl = Constants.getQiniuUrl(imgInfo[1])
								+ imgInfo[0];
						ImageLoader.getInstance().displayImage(imageUrl, ivNewsPic,
								options, animateFirstListener);
					}

				}
			}
			
		}

	}
	//根据下标和内容判断跳转到何种title页面
	private void switchOnclick(PatientSayBean classNameOfPatientSayBean,int position) {
		// The title passed on is the group's header text. Position 1 opens the know-something
		// screen with the whole response entry. Position 0 opens the patient-say detail with type
		// "2", and any other position opens it with type "3". The cast holds because the context
		// is the fragment's activity given to the super constructor.
		String tmpTitle = titles[position];
		
		if(position == 0) {
			OpenActivityOp.openPatientSayDetailActivity((Activity)getContext(),"2",tmpTitle);
		}else if(position == 1) {
			OpenActivityOp.openKnowSomethingActivity((Activity)getContext(),classNameOfPatientSayBean,tmpTitle);
		}else {
			OpenActivityOp.openPatientSayDetailActivity((Activity)getContext(),"3",tmpTitle);
		}
	}

	/**
	 * Needs a prior child click, since nextBean is null until then; dataType is not used. nextBean
	 * came from getChild, so it is the same object stored in dataMap, and the redraw shows the new
	 * flag.
	 */
	public void setcallBackCollect(int isCollect, String dataType) {
		nextBean.setIsCollect(isCollect);
		adapter.notifyDataSetChanged();
		
	}
}
