/*
 * Shows one column's articles: a looping banner of recommended articles above a list of all
 * articles, both inside a scroll view and loaded page by page through a swipe-refresh layout.
 * loadColumn resets paging, shows a loading dialog and calls requestArticles. On success a page-1
 * response clears both lists; every response then appends its items, rebuilds the banner adapter
 * and resizes the list to its full height. The banner reports Integer.MAX_VALUE pages and maps
 * positions back by modulo. A Timer posts to a UI Handler every 3000 ms to advance it, and
 * touching the banner pauses this. Clicking an article records its index so that
 * updateCollectState can change that item's collect flag.
 */
package com.zalsabex.askdr.common.activity.medicalroad.columndetails;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.activity.medicalroad.widget.DoctorSayCollectView;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.medicalroad310.ArticleListBean;
import com.zalsabex.askdr.common.bean.medicalroad310.ColumnArticleBean;
import com.zalsabex.askdr.common.data.AppConstants;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.listener.DefaultImageLoadingListener;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.util.ImageOptionsUtils;
import com.zalsabex.askdr.common.util.ImageUrlResolver;
import com.zalsabex.askdr.common.util.ServiceApplyHelper;
import com.zalsabex.askdr.common.util.ViewStyler;
import com.zalsabex.askdr.common.widget.CountHeightTextView;
import com.zalsabex.askdr.common.widget.LoadingDialog;
import com.zalsabex.askdr.common.widget.swiperefresh.SwipeRefreshLayout;
import com.zalsabex.base.utils.AppUtils;
import com.zalsabex.base.utils.DensityUtils;
import com.zalsabex.base.utils.L;
import com.zalsabex.base.utils.ScreenUtils;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.squareup.okhttp.Request;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 专栏详情视图：顶部推荐文章轮播，下方为分页加载的文章列表
 */
public class ColumnDetailView extends RelativeLayout implements DoctorSayCollectView {

	
	/**
	 * The page number is 1-based. loadColumn and refreshData reset it to 1, and loadMoreData
	 * increments it before the request. onFaild steps it back after a failed load-more, so the
	 * same page is asked for again next time.
	 */
	private int pageNo=1;
	private int pageSize=20;
	/**
	 * bottomList backs the list rows and topList backs the banner pages. Both are cleared only
	 * when a page-1 response arrives; later pages append to them.
	 */
	private ArrayList<ArticleListBean> bottomList = new ArrayList<ArticleListBean>();
	public ArrayList<ArticleListBean> topList = new ArrayList<ArticleListBean>();
	private LinearLayout bannerContainer;
	private FrameLayout recommendParent;
	private View recommendView;
	private ViewPager bannerPager;
	private BannerPagerAdapter bannerAdapter;
	private TextView titleView;
	private SwipeRefreshLayout swipeRefreshLayout;
	private ArticleAdapter articleAdapter;
	private ImageView overlayImageView;

	private Context context;
	private String columnId;
	private String token;
	private String uuid;
	
	private LoadingDialog loadingDialog;
	private ListView articleListView;
	private ScrollView scrollView;
	// 被点击的文章位置，用于更新收藏状态
	private int selectedBottomIndex;
	/**
	 * Set by the banner click listener and read by updateCollectState when the image type is
	 * "top".
	 */
	private int selectedTopIndex;
	private DisplayImageOptions imageOptions;

	private LinearLayout placeholderLayout = null;
	// 是否在点击
	private boolean touching = false;

	/**
	 * initRecommendView runs first because initViews adds recommendView to the banner container,
	 * so that view must already exist.
	 */
	public ColumnDetailView(Context context,String token) {
		super(context);
		this.context = context;
		this.token=token;
		this.uuid=AppUtils.getMyUUID(context);
        initRecommendView();
		initViews();
	}

	/**
	 * Holds the last index passed to setPointItem, even when that index was out of range.
	 */
	private int pointIndex = 0;
	// 选中项变化时更新标题
	AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
		public void onItemSelected(AdapterView<?> arg0, View arg1,
								   int selIndex, long arg3) {
			int index = selIndex % topList.size();
			setPointItem(index);
		}

		public void onNothingSelected(AdapterView<?> arg0) {
		}
	};

	// 页面发生变化
	ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		// position indexes the virtually endless pager, and the modulo maps it to a real item. For
		// example, position 7 with 3 items shows item 1's title. Storing currentPageIndex lets
		// auto-scroll continue from a page the user swiped to.
		public void onPageSelected(int position) {
			currentPageIndex = position;
			int recommListSize = topList.size();
			int currPos = (position) % recommListSize;
			setPointItem(currPos);
		}

		public void onPageScrolled(int position, float positionOffset,
								   int positionOffsetPixels) {

		}

		public void onPageScrollStateChanged(int state) {
		}
	};
	private int currentPageIndex = 0;
	// 默认定时器时间
	private long autoScrollIntervalMs = 3000;
	/**
	 * Created on the thread that builds the view, so messages sent from the Timer thread are
	 * handled on that thread's looper. Each message 1 advances the banner one page with a smooth
	 * scroll.
	 */
	private final Handler autoScrollHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					currentPageIndex = currentPageIndex + 1;
					bannerPager.setCurrentItem(currentPageIndex, true);
					break;
				default:
					break;
			}
		}
	};
	private Timer autoScrollTimer = null;
	private TimerTask autoScrollTask = null;

	private void initViews() {

		// These options are shared by the list covers and the banner images.
		imageOptions = ImageOptionsUtils
				.getDisplayOptions(R.drawable.ic_defult_bg);

		View v = View.inflate(context,
				R.layout.view_columndetails, this);

		articleListView = (ListView) v.findViewById(R.id.lvDoctorsay);

		swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipDoctorsay);

		scrollView = (ScrollView) v.findViewById(R.id.scrollview);

		bannerContainer = (LinearLayout) v.findViewById(R.id.llBanner);

		// 将推荐轮播视图加入顶部容器，并按 580:370 的比例设置高度
		bannerContainer.addView(recommendView);
		// For example, a 1080 px wide screen gives 1080 / 580 ≈ 1.862, times 370 ≈ 688.97,
		// truncated to a height of 688 px.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) bannerContainer
				.getLayoutParams();
		lp.width = ScreenUtils.getScreenWidth(context);
		float kuan = lp.width / 580.0f;
		float gao = 370f * kuan;
		lp.height = (int) gao;
		bannerContainer.setLayoutParams(lp);

		// Pulling down reloads page 1; reaching the bottom requests the next page of the same
		// column.
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshData();
			}
		});

		swipeRefreshLayout.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {
			@Override
			public void onLoad() {
				loadMoreData();
			}
		});
		ViewStyler.configureSwipeRefresh(swipeRefreshLayout);
		// BOTH turns on pull-to-refresh and load-more gestures together.
		swipeRefreshLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
		swipeRefreshLayout.setLoadNoFull(true);
		articleListView.setVisibility(View.VISIBLE);

		articleAdapter = new ArticleAdapter();
		articleListView.setAdapter(articleAdapter);

	}

	// 获取文章列表

	private void requestArticles(String fkTColTid) {
		// Both outcomes dismiss the dialog and set it to null, so the next showLoading creates a
		// fresh one.
		BaseRequest<ColumnArticleBean> callbcak = new BaseRequest<ColumnArticleBean>(
				context) {
			@Override
			public void onSuccess(ResultBaseBean<ColumnArticleBean> data) {
				// A first page puts the scroll view back at the top, whether it came from a new
				// column or from a refresh.
				if(pageNo==1){
					scrollView.scrollTo(0, 0);
				}
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
					loadingDialog = null;
				}
				if (data != null) {
					ColumnArticleBean coluumnArticleBean = data.getData();
					if (coluumnArticleBean != null) {
						// Only a first page replaces the lists. Recommended items on later pages
						// are also appended to topList, and the banner's visibility follows the
						// most recent response.
						if(pageNo==1){
							topList.clear();
							bottomList.clear();
						}

						ArrayList<ArticleListBean> allArticleList = (ArrayList<ArticleListBean>) coluumnArticleBean
								.getALL();
						ArrayList<ArticleListBean> appArticleList = (ArrayList<ArticleListBean>) coluumnArticleBean
								.getAPP_RECOMMEND();

						if (appArticleList.size() > 0) {
							topList.addAll(appArticleList);
							bannerContainer.setVisibility(View.VISIBLE);
						}else{
							bannerContainer.setVisibility(View.GONE);
						}
						
						if (allArticleList.size() > 0) {
							bottomList.addAll(allArticleList);
						}
							

						articleAdapter.notifyDataSetChanged();

						// This shows the first recommended title; setPointItem ignores index 0
						// when topList is empty.
						setPointItem(0);

						try {
							// A new adapter is built on every success. Its constructor calls
							// setItems, which restarts auto-scroll when there are at least two
							// items.
							bannerAdapter = new BannerPagerAdapter(topList);
							bannerPager.setAdapter(bannerAdapter);
							bannerPager
									.setOnPageChangeListener(pageChangeListener);
							// A press stops the timer and a release restarts it. Returning false
							// leaves the touch events to the pager, so swiping still works.
							bannerPager.setOnTouchListener(new OnTouchListener() {
								@Override
								public boolean onTouch(View view,
													   MotionEvent event) {
									if (event.getAction() == MotionEvent.ACTION_DOWN) {
										touching = true;
										stopAutoScroll();
										L.i("onTouch:ACTION_DOWN");
									}

									if (event.getAction() == MotionEvent.ACTION_UP) {
										touching = false;
										stopAutoScroll();
										startAutoScroll();
										L.i("onTouch:ACTION_UP");
									}

									if (event.getAction() == MotionEvent.ACTION_CANCEL) {
										L.i("onTouch:ACTION_CANCEL");
									}

									if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
										L.i("onTouch:ACTION_OUTSIDE");
									}
									return false;
								}
							});
							bannerPager.setCurrentItem(0, true);

						} catch (Exception e) {
							L.i("loadData:" + e.toString());
						}
						// The list sits inside a ScrollView, so it is given an explicit height
						// covering all rows.
						resizeListView();
					}
					stopRefreshAnimation();
				}
				

			}

			@Override
			public void onFaild(String errCode, String errMsg) {
				// The page number rolls back only after a load-more; a failed page-1 request
				// leaves it at 1.
				if (pageNo > 1) {
					pageNo = pageNo - 1;
				}
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
					loadingDialog = null;
				}
				T.showShort(context,getResources().getString(R.string.tip_init_data_faild));
				stopRefreshAnimation();

			}

			@Override
			public void onBefore(Request request) {

			}

			@Override
			public void onAfter() {

			}
		};

		// The token from ServiceApplyHelper is used when present; otherwise the device UUID is
		// sent as "creater".
		HashMap<String, String> reqParms = new HashMap<String, String>();
		if (!StringUtils.isEmpty(ServiceApplyHelper.getToken())) {
			reqParms.put("token", ServiceApplyHelper.getToken());
		} else {
			reqParms.put("creater", uuid);
		}
		reqParms.put("fkTColTid", fkTColTid);
		reqParms.put("pageNo", String.valueOf(pageNo));
		reqParms.put("pageSize", String.valueOf(pageSize));
		ApiRequest request = new ApiRequest("yltx.articleInfo.findBottomListPage",
				reqParms, callbcak);
		request.send(context, "YLTX_TEST");

	}
	
	/**
	 * This is the entry point for showing a column. The column id is stored so that refresh and
	 * load-more can query the same column later.
	 */
	public void loadColumn(String fkTColTid,String token) {
		this.columnId=fkTColTid;
		this.token=token;
		pageNo=1;
		pageSize=20;
		showLoading("");
		requestArticles(fkTColTid);
	}

	private void initRecommendView() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// The view is inflated without a parent; it gets layout params when initViews adds it to
		// the banner container.
		recommendView = inflater.inflate(R.layout.view_columndetails_recommend, null);
		recommendParent = (FrameLayout) recommendView
				.findViewById(R.id.llRecommendParent);
		bannerPager = (ViewPager) recommendView.findViewById(R.id.vBanner);
		titleView = (TextView) recommendView
				.findViewById(R.id.tv_img_title);

		overlayImageView = (ImageView) recommendView
				.findViewById(R.id.ivPicOverlay);
	}

	/**
	 * The title is cut to at most 32 GBK bytes, and "..." is appended when the original was
	 * longer. In GBK a Chinese character takes 2 bytes and ASCII takes 1, so a 20-character
	 * Chinese title (40 bytes) becomes its first 16 characters plus "...". An encoding exception
	 * is caught and leaves the text unchanged.
	 */
	private void setPointItem(int itemIndex) {

		if (topList != null && itemIndex < topList.size()) {
			String title = topList.get(itemIndex).getArtTitle();
			if (!StringUtils.isEmpty(title)) {
				try {
					String string = truncateTitle(title, 32);
					if ((title.getBytes("GBK")).length > 32) {
						string = string + "...";
					}
					titleView.setText(string);
				} catch (Exception e) {
					e.printStackTrace();
				}
				titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			}
		}
		pointIndex = itemIndex;
	}

	private void refreshData() {
		pageNo = 1;
		pageSize = 20;
		requestArticles(columnId);
	}


	private void loadMoreData() {
		pageNo = pageNo + 1;
		pageSize = 20;
		requestArticles(columnId);
	}

	/**
	 * After 200 ms, both the load-more and pull-to-refresh spinners are cleared.
	 */
	private void stopRefreshAnimation() {
		swipeRefreshLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				swipeRefreshLayout.setLoading(false);
				swipeRefreshLayout.setRefreshing(false);
			}
		}, 200);

	}

	/**
	 * 更新收藏状态
	 * 
	 * @param isCollect
	 */
	public void updateCollectState(int isCollect, String imgtype) {
		// 判断收藏标记
		if (!StringUtils.isEmpty(imgtype) && imgtype.equals("top")) {
			// The index comes from the last banner click. setItems rebuilds every page view and
			// restarts auto-scroll when there is more than one item.
			ArticleListBean topitemBean = topList.get(selectedTopIndex);
			topitemBean.setIsCollect(isCollect);
			bannerAdapter.setItems(topList);
		} else if (!StringUtils.isEmpty(imgtype) && imgtype.equals("bottom")) {
			// The row is refreshed and the list resized again, because a changed row can change
			// the total height.
			ArticleListBean bottomitemBean = bottomList.get(selectedBottomIndex);
			bottomitemBean.setIsCollect(isCollect);
			articleAdapter.notifyDataSetChanged();
			resizeListView();
		}
	}

	/**
	 * The method drops the last character recursively until the GBK byte length is at most num.
	 * For example, "abcdef" with num 4 gives "abcd". A title already within the limit is returned
	 * as it is.
	 */
	private static String truncateTitle(String title, int num)
			throws Exception {
		int changdu = title.getBytes("GBK").length;
		if (changdu > num) {
			return truncateTitle(title.substring(0, title.length() - 1), num);
		} else {
			return title;
		}
	}

	// 文章的数据适配器
	public class ArticleAdapter extends BaseAdapter {

		@Override
		public View getView(final int pos, View conview, ViewGroup arg2) {

			// A new row is inflated on every call and conview is not reused; resizeListView also
			// calls this with null to measure each row.
			View view = LayoutInflater.from(context).inflate(
					R.layout.columndetails_item, null);
			ArticleViewHolder viewHolder = new ArticleViewHolder();
			viewHolder.titleTextView = (CountHeightTextView) view
					.findViewById(R.id.tv_doctorsay_title);
			viewHolder.authorTextView = (TextView) view.findViewById(R.id.tv_say_author);
			viewHolder.dateTextView = (TextView) view.findViewById(R.id.tv_doctor_date);
			viewHolder.coverImageView = (ImageView) view.findViewById(R.id.iv_doctor_say);
			viewHolder.dividerLine = view.findViewById(R.id.vLine);
			view.setTag(viewHolder);

			// 给分割线设置样式
			viewHolder.dividerLine.setVisibility(View.VISIBLE);
			// The last row hides its divider, so no line is drawn under the list.
			int articleSize = bottomList.size();
			if (pos == articleSize - 1) {
				viewHolder.dividerLine.setVisibility(View.GONE);
			}

			final ArticleListBean bottomitemBean = bottomList.get(pos);
			if (!StringUtils.isEmpty(bottomitemBean.getArtTitle())) {
				String title = bottomitemBean.getArtTitle() + "";
				// fromHtml removes markup, so "<b>A</b>" is shown as "A".
				String titlestring=Html.fromHtml(title)+"";
				viewHolder.titleTextView.setText(titlestring);										
			}

			if (!StringUtils.isEmpty(bottomitemBean.getAuthor())) {
				if (viewHolder != null && viewHolder.authorTextView != null) {
					viewHolder.authorTextView.setText(bottomitemBean
							.getAuthor());
				}
			}
			if (!StringUtils.isEmpty(bottomitemBean.getCoverUrl())) {

				// The cover URL is resolved with the token for a width of 100.
				String imageUrl = ImageUrlResolver.resolveImageUrlWithWidth(context,
						bottomitemBean.getCoverUrl(),token,100);
				if (viewHolder != null && viewHolder.coverImageView != null) {
					ImageLoader.getInstance().displayImage(imageUrl,
							viewHolder.coverImageView,
							imageOptions);
				}
			} 
			else {
				viewHolder.coverImageView
						.setBackgroundResource(R.drawable.ic_defult_bg);
			}
			// The click opens article details tagged "bottom" with code 608 and records the row so
			// that updateCollectState("bottom") can find it.
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ActivityNavigator.openArticleDetails(
							(Activity) context, bottomitemBean,
							"bottom", 608);
					selectedBottomIndex = pos;
				}
			});

			// 时间
			if(viewHolder.dateTextView!=null)
				viewHolder.dateTextView.setText("");
			// SimpleDateFormat.format accepts a Long as milliseconds since the epoch and renders
			// it in the default time zone.
			Long date = bottomitemBean.getCreateTime();
			if(date!=null)
			{
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				String str = sdf.format(date);
				if (!StringUtils.isEmpty(str)  && viewHolder.dateTextView != null) {
					viewHolder.dateTextView.setText(str);
				}
			}
			
			return view;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public Object getItem(int arg0) {
			return arg0;
		}

		@Override
		public int getCount() {
			return bottomList.size();
		}
	}

	private class ArticleViewHolder {
		public CountHeightTextView titleTextView;
		public TextView dateTextView;
		public TextView authorTextView;
		public ImageView coverImageView;
		public View dividerLine;
	}


	/**
	 * 推荐文章的Adapter
	 */
	class BannerPagerAdapter extends PagerAdapter {

		/**
		 * These fields are per adapter: items copies the list, and pageViews holds one prebuilt
		 * view per item, reused for every virtual position.
		 */
		private ImageLoadingListener imageLoadingListener = new DefaultImageLoadingListener();

		private int startIndex = 0;
		public ArrayList<ArticleListBean> items = new ArrayList<ArticleListBean>();
		private ArrayList<View> pageViews = new ArrayList<View>();

		public BannerPagerAdapter(ArrayList<ArticleListBean> topList) {
			setItems(topList);
		}

		public void setItems(final ArrayList<ArticleListBean> topList) {
			items.clear();
			items.addAll(topList);
			pageViews.clear();
			
			for (int i=0;i<topList.size();i++) {
				final ArticleListBean articleListBean=topList.get(i);
				final int index = i;
				View view = LayoutInflater.from(context).inflate(
						R.layout.page_item_image, null);
				ImageView ivShow = (ImageView) view
						.findViewById(R.id.ivShow);
				String imgurl="";
				if(articleListBean!=null){
					
					imgurl=articleListBean.getCoverUrl();
				}
				if (!StringUtils.isEmpty(imgurl)) {
					// The part after "@" is passed to buildQiniuUrl and the part before it is
					// appended. For example, "a.jpg@x" loads buildQiniuUrl("x") + "a.jpg". A URL
					// without "@" splits into one part, so no image is loaded.
					String[] imgInfo = imgurl.split("@", -1);
					if (imgInfo.length > 1) {
						String imageUrl = AppConstants.buildQiniuUrl(imgInfo[1])+imgInfo[0];
						ImageLoader.getInstance().displayImage(imageUrl, ivShow,
								imageOptions, imageLoadingListener);
					}
				} else {
					ivShow.setBackgroundResource(R.drawable.ic_defult_bg);
				}
				ivShow.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						
						if(articleListBean!=null)
							ActivityNavigator.openArticleDetails(
								(Activity) context, articleListBean, "top",
								608);
						// The banner index is recorded so that updateCollectState("top") can
						// update this item.
						selectedTopIndex = index;
					}
				});
				pageViews.add(view);
			}
			
			// 如果 viewPage的数量超过一个，那么就执行定时器服务
			if (topList.size() > 1) {

				// Stopping first means startAutoScroll builds a fresh Timer and TimerTask, because
				// a TimerTask that has already been scheduled cannot be scheduled again.
				stopAutoScroll();
				startAutoScroll();
			}

		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The virtual position is mapped to the shared view that is shown there.
			container.removeView(pageViews.get(position % pageViews.size()));
			L.i("destroyItem-->position:" + position);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// With few items, one view can be asked for at a second position while still attached.
			// For example, with 2 items positions 1 and 3 share a view, so it is detached from its
			// old parent before being added.
			View view = pageViews.get(position % pageViews.size());
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
			container.addView(view, 0);
			return view;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public int getCount() {
			// 多于一页时无限循环
			return pageViews.size() > 1 ? Integer.MAX_VALUE : pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

	}

	// 显示文章加载的时候一个进度条
	private void showLoading(CharSequence text) {
		// The dialog object is reused while it exists. The request callbacks set it to null once
		// they dismiss it.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(context, text.toString());
		}
		if (!loadingDialog.isShowing())
			loadingDialog.show();
	}

	// 文章列表的高度适配
	public void resizeListView() {
		ListAdapter mListAdapter = articleListView.getAdapter();
		if (mListAdapter == null) {
			// when adapter is null
			return;
		}
		int height = 0; // 总高度
		int count = mListAdapter.getCount();
		View listItem;
		for (int i = 0; i < count; i++) {
			// measure(0, 0) measures each row with unspecified size; the heights are summed and
			// the dividers added. For example, 3 rows of 200 px with 1 px dividers give 600 + 2 =
			// 602 px.
			listItem = mListAdapter.getView(i, null, articleListView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			height += listItem.getMeasuredHeight(); // 计算总高度
			L.i("totalHeight:" + "i:" + i
					+ "|DividerHeight:" + listItem.getMeasuredHeight()
					+ "|nine:" + DensityUtils.dp2px(context, 100));
		}

		ViewGroup.LayoutParams params = articleListView.getLayoutParams();
		params.height = height
				+ (articleListView.getDividerHeight() * (count - 1));
		articleListView.setLayoutParams(params);
	}

	/**
	 * Both timer objects are cancelled and set to null, so that the next startAutoScroll creates
	 * new ones.
	 */
	public void stopAutoScroll() {
		if (autoScrollTimer != null) {
			autoScrollTimer.cancel();
			autoScrollTimer = null;
		}
		if (autoScrollTask != null) {
			autoScrollTask.cancel();
			autoScrollTask = null;
		}
	}

	/**
	 * The first tick comes after 3000 ms, then one every 3000 ms. Each tick runs on the Timer
	 * thread and only sends message 1 to the handler.
	 */
	private void startAutoScroll() {
		if (autoScrollTimer == null) {
			autoScrollTimer = new Timer();
		}
		if (autoScrollTask == null) {
			autoScrollTask = new TimerTask() {
				@Override
				public void run() {
					autoScrollHandler.sendEmptyMessage(1);
				}
			};
		}
		autoScrollTimer.schedule(autoScrollTask, autoScrollIntervalMs,
				autoScrollIntervalMs);
	}

}
