/*
 * Shows the "doctor says" articles as a pull-to-refresh list, with a looping image carousel of top
 * articles as the list header and a paged list of bottom articles below it. The constructor
 * inflates the layout, builds the header and starts the first load. Each load sends the current
 * page number through the fragment's request object, and the callback replaces the top items,
 * resets or extends the bottom items, and rebuilds the carousel's indicator dots. Refresh resets
 * the page to 1, load-more advances it, and a failed load steps it back. The last selected top and
 * bottom positions are kept so that setcallBackCollect can later update the right item's collect
 * flag.
 */
package com.zalsabex.askdr.common.activity.medicalroad.view;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.activity.main.MedicalRoadFragment;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.medicalroad.DoctorSayBean;
import com.zalsabex.askdr.common.bean.medicalroad.DoctorSayItemBean;
import com.zalsabex.askdr.common.data.Constants;
import com.zalsabex.askdr.common.hander.RequestResultCallback;
import com.zalsabex.askdr.common.listener.AnimateFirstDisplayListener;
import com.zalsabex.askdr.common.operator.ImageLoaderOp;
import com.zalsabex.askdr.common.operator.OpenActivityOp;
import com.zalsabex.askdr.common.operator.StyleOp;
import com.zalsabex.askdr.common.widget.MyGallery;
import com.zalsabex.askdr.common.widget.swiperefresh.SwipeRefreshLayout;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 医学之路  专家说
 */
public class PagerDoctorSayView extends RelativeLayout{
	private Context context;
	private ListView lvDoctorsay;
	private SwipeRefreshLayout swipDoctorsay;
	/**
	 * The page requested by the next loadData call; it starts at 1 and each page asks for 15
	 * items.
	 */
	private int pageNo = 1; 
	private View headView;
	private LinearLayout ll_focus_indicator_container;
	private MedicalRoadFragment medicalRoadFragment;
	private DisplayImageOptions options;
	
	
	public PagerDoctorSayView(Context context,MedicalRoadFragment medicalRoadFragment) {
		super(context);
		this.medicalRoadFragment = medicalRoadFragment;
		this.context = context;
		findView();
		// findView must run first because addHeadView attaches the header to lvDoctorsay. The
		// field initializers for adapter and onItemSelectedListener have already run before this
		// body, so both are non-null here.
		addHeadView();
		loadData();
	}
	private int topSelect; //头部选中索引
	private int selectBottomPosition;//底部选中索引
	/**
	 * Backs the bottom list adapter and grows page by page; topActileList is replaced wholesale on
	 * every successful response.
	 */
	private List<DoctorSayItemBean> actileList = new ArrayList<DoctorSayItemBean>();
	private List<DoctorSayItemBean> topActileList = new ArrayList<DoctorSayItemBean>();
	public void findView() {
		options = ImageLoaderOp.getHeadOptions(com.zalsabex.askdr.common.R.drawable.ic_default_doctor);
		View v = inflate(context, R.layout.view_knowledge_doctorsay, this);
		lvDoctorsay = (ListView)v.findViewById(R.id.lvDoctorsay);
		swipDoctorsay = (SwipeRefreshLayout)v.findViewById(R.id.swipDoctorsay);
		swipDoctorsay.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				onLoadRefresh();
			}
		});

		swipDoctorsay.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {
			@Override
			public void onLoad() {
				onLoadMore();
			}
		});
		StyleOp.initSwipeLayoutAnimation(swipDoctorsay);
		swipDoctorsay.setMode(SwipeRefreshLayout.Mode.BOTH);
		swipDoctorsay.setLoadNoFull(true);
	}
	
	private int entryType = 0;
	
	public void setEntryType(int entryType) {
		this.entryType = entryType;
	}

	public void loadData(){
		RequestResultCallback<DoctorSayBean> rCallback = new RequestResultCallback<DoctorSayBean>(context) {
			
			@Override
			public void onSuccess(ResultBaseBean<DoctorSayBean> t) {
				// Both the refresh spinner and the load-more indicator are cleared, whichever
				// gesture started the request.
				swipDoctorsay.setRefreshing(false);
				swipDoctorsay.setLoading(false);
				if(t!=null){
					DoctorSayBean doctorSayBean = t.getData();
					if(doctorSayBean!=null){
						//清除底部数据
						if(pageNo == 1){
							actileList.clear();
							// Notifying right after clearing keeps the ListView from reading a
							// stale count before the new page is appended.
							adapter.notifyDataSetChanged();
						}
						//增加头部数据
						topActileList.clear();
						topActileList.addAll(doctorSayBean.getTop_display());
						//增加底部数据
						actileList.addAll(doctorSayBean.getBottom_display());
						
						headView.setVisibility(View.VISIBLE);
						//刷新底部
						adapter.notifyDataSetChanged();
						//刷新头部
						imageAdapter.notifyDataSetChanged();
						// The dots are rebuilt for the new top items before setPointItem runs,
						// because setPointItem looks them up by view id.
						InitFocusIndicatorContainer();
						setPointItem(topSelect);
						// The header was made visible above, and is hidden again only when the
						// response carried no top items.
						if(topActileList.size()<=0){
							headView.setVisibility(View.GONE);
						}else {
							lvDoctorsay.setVisibility(View.VISIBLE);
						}
					}
				}
			}
			
			@Override
			public void onFaild(String errorNo, String strMsg) {
				// This rolls back the increment from onLoadMore so the next load-more asks for the
				// same page again; for example, a failure on page 3 leaves pageNo at 2. Page 1 is
				// never reduced.
				if (pageNo > 1) {
					pageNo = pageNo - 1;
				}
				swipDoctorsay.setRefreshing(false);
				swipDoctorsay.setLoading(false);
				T.showShort(context, getResources().getString(R.string.tip_init_data_faild));
			}
			
			@Override
			public void onBefore(Request request) {
				medicalRoadFragment.showDefaultLoading();
			}
			
			@Override
			public void onAfter() {
				medicalRoadFragment.dismissLoading();
			}
		};
		HashMap<String,String> reqParms = new HashMap<String,String>();
		reqParms.put("paperShowType", "0");
		reqParms.put("pageNo", String.valueOf(pageNo));
		reqParms.put("pageSize", String.valueOf(15));
		// The response arrives through rCallback, which updates the lists and adapters.
		medicalRoadFragment.getRequest().getDrSay(reqParms, rCallback);
	}
	
	private ImageAdapter imageAdapter;
 	/**
 	 * Builds the carousel header and attaches it together with the list adapter; it needs
 	 * lvDoctorsay from findView.
 	 */
 	private void addHeadView() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		headView = inflater.inflate(R.layout.knowledge_doctorsay_headview, null);
		ll_focus_indicator_container = (LinearLayout) this.headView
				.findViewById(R.id.ll_focus_indicator_container);
		gallery = (MyGallery) headView.findViewById(R.id.banner_gallery);
		tv_img_title = (TextView) this.headView.findViewById(R.id.tv_img_title);
		imageAdapter = new ImageAdapter(context);
		gallery.setAdapter(imageAdapter);
		this.gallery.setFocusable(true);
		ll_focus_indicator_container = (LinearLayout) this.headView
				.findViewById(R.id.ll_focus_indicator_container);
		gallery.setFocusable(true);
		gallery.setOnItemSelectedListener(onItemSelectedListener);
		
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The carousel reports a huge item count, so raw positions are reduced modulo the
				// real size; with 3 top items, position 7 opens item 1.
				int i = position % topActileList.size();
				DoctorSayItemBean topitemBean = topActileList.get(i);
				OpenActivityOp.openDoctorSayDetailActivity((Activity)context, topitemBean, "top", 602);
			}
		});
		// The header is added only while the list has fewer than 2 header views.
		if(lvDoctorsay.getHeaderViewsCount()<2){
			lvDoctorsay.addHeaderView(headView);
		}
		// The header stays invisible but keeps its space until the first successful load sets it
		// visible.
		headView.setVisibility(View.INVISIBLE);
		lvDoctorsay.setAdapter(adapter);
	}
	
	private int preSelImgIndex = 0;
	
	/**
	 * Each dot's view id equals its index, as set by InitFocusIndicatorContainer. The previous dot
	 * is reset and the current one highlighted. The title changes only when the index is in range
	 * and the title is non-empty; otherwise the old title stays.
	 */
	public void setPointItem(int itemIndex){
		ImageView preSelImg = (ImageView) ll_focus_indicator_container
				.findViewById(preSelImgIndex);
		if (preSelImg != null)
			preSelImg.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.feature_point));
		if (topActileList != null && itemIndex < topActileList.size() && !StringUtils.isEmpty(topActileList.get(itemIndex).getTitle())) {
			tv_img_title.setText(topActileList.get(itemIndex).getTitle());
		}
		ImageView curSelImg = (ImageView) ll_focus_indicator_container
				.findViewById(itemIndex);
		if (curSelImg != null)
			curSelImg.setImageDrawable(context.getResources().getDrawable(
					R.drawable.feature_point_cur));
		preSelImgIndex = itemIndex;
	}
	
	/**
	 * Called by the swipe layout's refresh gesture; page 1 makes the callback clear the bottom
	 * list before adding the new page.
	 */
	public void onLoadRefresh(){
		pageNo = 1;
		loadData();
	}
	
	public void onLoadMore(){
		pageNo++;
		loadData();
	}
	
	AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int selIndex, long id) {
			// Maps the carousel's virtual position onto the real list; selIndex 10 with 4 items
			// gives 2. That index is stored in topSelect for setcallBackCollect.
			int index = selIndex % topActileList.size();
			topSelect =  index;
			setPointItem(index);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};
	 
	private static class ViewHolder {
		public TextView  tv_doctorsay_title,tv_say_author;
		public TextView tv_doctorsay_date;
		public ImageView iv_doctor_say;
	}
	
	private static class ViewHolder2 {
		ImageView iv_top; 
	} 
	
	BaseAdapter adapter = new BaseAdapter() {
		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.doctor_say_item, parent, false);
		    holder = new ViewHolder();
		    holder.tv_doctorsay_title = (TextView)convertView.findViewById(R.id.tv_doctorsay_title);
		    holder.tv_say_author = (TextView)convertView.findViewById(R.id.tv_say_author);
		    holder.tv_doctorsay_date = (TextView)convertView.findViewById(R.id.tv_doctor_date);
		    holder.iv_doctor_say = (ImageView)convertView.findViewById(R.id.iv_doctor_say);
		    convertView.setTag(holder);
			}else{
				 holder = (ViewHolder)convertView.getTag();
			}
			// Header rows are not counted in this adapter's positions, so position indexes
			// actileList directly.
			final DoctorSayItemBean bottomitemBean = actileList.get(position);
			if(!StringUtils.isEmpty(bottomitemBean.getTitle())){
				holder.tv_doctorsay_title.setText(Html.fromHtml(bottomitemBean.getTitle()));
			}
			if(!StringUtils.isEmpty(bottomitemBean.getPaperSource())){
				holder.tv_say_author.setText(bottomitemBean.getPaperSource());
				holder.tv_say_author.setTextColor(getResources().getColor(R.color.authed_2FC8B0));
			}
			if(!StringUtils.isEmpty(bottomitemBean.getThumbnail())){
				// The thumbnail holds a path before "@" and a key after it; the key picks the base
				// URL, so "a.jpg@k" becomes getQiniuUrl("k") + "a.jpg". A thumbnail without "@"
				// throws on imgInfo[1], and the catch leaves the image as it was.
				String[] imgInfo = bottomitemBean.getThumbnail().split("@");
				String imageUrl = "";
				try {
					imageUrl = Constants.getQiniuUrl(imgInfo[1])+imgInfo[0];
					// The bean's share image is set to the same 100x100 URL that is displayed.
					bottomitemBean.setShareImage(imageUrl+Constants.QINIU_100X100_PARAMS);
					ImageLoader.getInstance().displayImage(imageUrl+Constants.QINIU_100X100_PARAMS,holder.iv_doctor_say,options,animateFirstListener);
				} catch (Exception e) {}
			}else{
				holder.iv_doctor_say.setBackgroundResource(R.drawable.ic_defult_bg);
			}
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					OpenActivityOp.openDoctorSayDetailActivity((Activity)context, bottomitemBean, "bottom",602);
					// Records the clicked row so setcallBackCollect("bottom") updates this bean.
					selectBottomPosition = position;
				}
			});
			return convertView;
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the bean.
			return position;
		}
		
		@Override
		public int getCount() {
			return actileList.size();
		}
	};
	
	private TextView tv_img_title;
	private MyGallery gallery;
	public class ImageAdapter extends BaseAdapter {
		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
		private Context _context;

		public ImageAdapter(Context context) {
			_context = context;
		}

		@Override
		public int getCount() {
			// Integer.MAX_VALUE makes the gallery seem to loop endlessly over the top items; an
			// empty list gives 0 so nothing is drawn.
			return topActileList.size() > 0 ? Integer.MAX_VALUE : 0;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder2 holder = null;
			if (convertView == null) {
				holder = new ViewHolder2();
				ImageView imageView = new ImageView(_context);
				imageView.setAdjustViewBounds(true);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT,
								Gallery.LayoutParams.FILL_PARENT));
				convertView = imageView;
				holder.iv_top = (ImageView)convertView;
				convertView.setTag(holder);
			}else{
				 holder = (ViewHolder2)convertView.getTag();
			}
			// The same modulo mapping as the click and selection listeners, so a view and its
			// click refer to the same item.
			final DoctorSayItemBean topitemBean = topActileList.get(position % topActileList.size());
			String imgurl  = topitemBean.getThumbnail();
			if(!StringUtils.isEmpty(imgurl)){
				String[] imgInfo = imgurl.split("@");
				// Here a thumbnail without "@" is skipped, not caught as an exception, so the
				// recycled view keeps whatever it showed before.
				if(imgInfo.length > 1){
					String imageUrl = Constants.getQiniuUrl(imgInfo[1])+imgInfo[0];
					 ImageLoader.getInstance().displayImage(imageUrl,holder.iv_top,options,animateFirstListener);
				}
			}else{
				holder.iv_top.setBackgroundResource(com.zalsabex.askdr.common.R.drawable.ic_default_doctor);
			}
			return convertView;
		}
	}
	
	// 更新头部或底部选中文章的收藏状态
	public void setcallBackCollect(int collect,String dataType) {
		// "top" updates the item at topSelect and "bottom" the item at selectBottomPosition; any
		// other value, including null or empty, does nothing.
		if(!StringUtils.isEmpty(dataType) && dataType.equals("top")){
			DoctorSayItemBean topitemBean = topActileList.get(topSelect);
			topitemBean.setIsCollect(collect);
			//刷新头部
			imageAdapter.notifyDataSetChanged();
		}else if(!StringUtils.isEmpty(dataType) && dataType.equals("bottom")){
			DoctorSayItemBean bottomitemBean = actileList.get(selectBottomPosition);
			bottomitemBean.setIsCollect(collect);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Adds 0.5 so that truncating the result to int rounds to the nearest pixel; for example, 10dp
	 * at density 1.5 gives 15.5, which truncates to 15.
	 */
	public static float dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return dpValue * scale + 0.5f;
	}

	/**
	 * Uses the same half-unit offset in reverse; 30px at density 2 gives 15.5. The density is
	 * logged on each call.
	 */
	public static float px2dip(Context context, float pxValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		Log.i("msg", "scale:" + scale);
		return pxValue / scale + 0.5f;
	}

	/**
	 * Removes the old dots and adds one unselected dot per top item, each with its index as view
	 * id, so the count always matches topActileList and setPointItem can find a dot by index.
	 */
	private void InitFocusIndicatorContainer() {
		ll_focus_indicator_container.removeAllViews();
		for (int i = 0; i < topActileList.size(); i++) {
			ImageView pointView = new ImageView(context);
			pointView.setId(i);
			pointView.setScaleType(ImageView.ScaleType.FIT_XY);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			pointView.setLayoutParams(params);
			pointView.setPadding(5, 5, 5, 5);
			pointView.setImageResource(R.drawable.feature_point);
			ll_focus_indicator_container.addView(pointView);
		}
	}

}
