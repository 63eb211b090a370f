/*
 * Shows a pull-to-refresh article list topped by an endlessly scrolling image banner with dot
 * indicators and a title. The constructor inflates the list first and then builds the banner
 * header, because the header step adds itself to that list. fillData posts one paged request whose
 * reply replaces the banner items and either replaces (page 1) or extends the lower list, then
 * redraws both adapters and rebuilds the dots. onRefresh and onLoadMore set pageNo and call
 * fillData, and failures step pageNo back. Taps open a detail screen, and setcallBackCollect
 * writes the returned favourite flag into the item that was opened.
 */
package com.zalsabex.askdr.fragment.health;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.HttpRequest;
import base.RequestCallback;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.activitys.health.DoctorSayDetailActivity;
import com.zalsabex.askdr.base.CallBack.ReturnCallback;
import com.zalsabex.askdr.common.bean.PageBean;
import com.zalsabex.askdr.bean.health.doctor.DoctorSayBean;
import com.zalsabex.askdr.bean.health.doctor.DoctorSayItemBean;
import com.zalsabex.askdr.bean.health.doctor.SayItemBeanTo;
import com.zalsabex.askdr.constant.AppConstants;
import com.zalsabex.askdr.utils.AndroidUtil;
import com.zalsabex.askdr.utils.ListViewUtil;
import com.zalsabex.askdr.utils.NetUtil;
import com.zalsabex.askdr.utils.Utils;
import com.zalsabex.askdr.common.widget.MyGallery;
import com.zalsabex.askdr.widget.zpullistview.PullStartListener;
import com.zalsabex.askdr.widget.zpullistview.ZrcListView;

import java.util.ArrayList;
import java.util.List;

import util.Util;
import com.zalsabex.askdr.common.widget.ImageLoader;

public class PagerDoctorSayView extends RelativeLayout {

	View viewNodata;
	Context context;
	/**
	 * Read once in findView; when it is empty, requests identify the device by UUID instead.
	 */
	private String token;// 登录成功后，后台给的密钥
	private RelativeLayout rl_illness, rl_xian_two;
	ZrcListView lv_doctorsay;// 列表
	View headView;// listView的头部
	// / 轮播部分的组件
	private TextView tv_img_title = null;
	private LinearLayout ll_focus_indicator_container = null;
	private MyGallery gallery = null;
	/**
	 * Id of the dot currently highlighted; setPointItem resets this dot before lighting the new
	 * one.
	 */
	private int preSelImgIndex = 0;
	
	/**
	 * Page last requested, starting at 1; load-more raises it and a failed request lowers it
	 * again.
	 */
	int pageNo=1;
	/**
	 * Banner index last selected, kept so setcallBackCollect can update that banner item.
	 */
	int topSelect;
	/**
	 * Row index of the lower list last tapped, used by setcallBackCollect for "bottom" results.
	 */
	int selectBottomPosition;
	
	private LinearLayout pointLinear;// 小圆点部分

	/**
	 * Lower list rows; page 1 replaces them and later pages append.
	 */
	List<DoctorSayItemBean> actileList = new ArrayList<DoctorSayItemBean>(); // 保存下面列表动作
	/**
	 * Banner items; every successful reply replaces them whole.
	 */
	List<DoctorSayItemBean> topActileList = new ArrayList<DoctorSayItemBean>(); // 保存轮播于表动作

	public PagerDoctorSayView(Context context) {
		super(context);
		this.context=context;
		findView();
		addHeadView();
	}
	/**
	 * Rebuilds one dot per banner item, so it must run after topActileList changes and before
	 * setPointItem looks dots up by id.
	 */
	final void InitFocusIndicatorContainer() {
		// 移除原来所有Views
		ll_focus_indicator_container.removeAllViews();

		// 根据数据数组长度增加ImageView
		for (int index = 0; index < topActileList.size(); index++) {
			ImageView imgView = new ImageView(context);
			// Ids equal list indexes 0..n-1, which is what lets setPointItem find a dot with
			// findViewById(index).
			imgView.setId(index);// 这里设置id 以后好确认是选中第几张
			imgView.setScaleType(ImageView.ScaleType.FIT_XY);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			imgView.setLayoutParams(params);
			imgView.setPadding(5, 5, 5, 5);
			imgView.setImageResource(R.drawable.feature_point);
			ll_focus_indicator_container.addView(imgView);
		}
	}
	
	private void addHeadView() {
		headView = LayoutInflater.from(getContext()).inflate(
				R.layout.knowledge_doctorsay_headview, null);

		ll_focus_indicator_container = (LinearLayout) headView
				.findViewById(R.id.ll_focus_indicator_container);

		gallery = (MyGallery) headView.findViewById(R.id.banner_gallery);
		tv_img_title = (TextView) headView.findViewById(R.id.tv_img_title);

		// imageAdapter has no initializer and is first set here, so fillData's success path relies
		// on the constructor having run this method.
		imageAdapter = new ImageAdapter(PagerDoctorSayView.this,context);
		gallery.setAdapter(imageAdapter);

		gallery.setFocusable(true);
		ll_focus_indicator_container = (LinearLayout) headView
				.findViewById(R.id.ll_focus_indicator_container);
		gallery.setFocusable(true);
		gallery.setOnItemSelectedListener(onItemSelectedListener);
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				int pisition = position % topActileList.size();// 余数 position就是选中的第几张图片
				DoctorSayItemBean doctorSayItemBean = topActileList.get(pisition);
				Intent intent = new Intent(context,DoctorSayDetailActivity.class);
				intent.putExtra("sayitemBean", doctorSayItemBean);
				intent.putExtra("dataType", "top");
				((FragmentActivity)context).startActivityForResult(intent, 20);

			}
		});

		// Adds the banner header only while the list has fewer than two headers, so it is not
		// added on top of existing ones.
		if (lv_doctorsay.getHeaderViewsCount() < 2) {
			lv_doctorsay.addHeaderView(headView, null, false);
		}

		// Stays hidden until the first successful reply makes it visible.
		headView.setVisibility(INVISIBLE);

		// adapter is a field initializer, so it already exists when the constructor body reaches
		// this call.
		lv_doctorsay.setAdapter(adapter);
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static float dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// The added 0.5 rounds to nearest when the caller truncates: density 2.0 and 10 dp give
		// 20.5, which an int cast makes 20.
		return dpValue * scale + 0.5f;
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public static float px2dip(Context context, float pxValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		Log.i("msg", "scale:" + scale);
		// Same rounding in reverse: 31 px at density 2.0 gives 16.0, which an int cast keeps as
		// 16.
		return pxValue / scale + 0.5f;
	}

	/**
	 * 填充ListView数据
	 */
	public void fillData(int pageNo, final ReturnCallback<Integer> returnCallback) {
		SayItemBeanTo sayItemBeanTo = new SayItemBeanTo();
		// Stored before sending because the callbacks read this.pageNo to decide between replacing
		// and appending, and whether to step back.
		this.pageNo = pageNo;
		sayItemBeanTo.setPaperShowType(0);
		sayItemBeanTo.setPageSize(AppConstants.PAGE_SIZE);
		sayItemBeanTo.setPageNo(this.pageNo);
		if (!Utils.isEmpty(token)) {
			sayItemBeanTo.setToken(token);
		} else {
			sayItemBeanTo.setClientDevice(AndroidUtil.getMyUUID(context));
		}
		sayItemBeanTo.setClientType(AppConstants.CLIENT_TYPE);
		RequestCallback<DoctorSayBean> callback = new RequestCallback<DoctorSayBean>() {
			@Override
			public String getAction() {
				return "/paper/findPaper.action";
			}

			@Override
			public Class<DoctorSayBean> getClz() {
				return DoctorSayBean.class;
			}

			@Override
			public void success(DoctorSayBean bean) {
				// Only a first-page reply clears the old rows and ends the pull-to-refresh; later
				// pages add to the rows already shown.
				if (PagerDoctorSayView.this.pageNo == 1) {
					actileList.clear();
					lv_doctorsay.setRefreshSuccess();
				}
				topActileList.clear();
				topActileList.addAll(bean.getTop_display());
				actileList.addAll(bean.getBottom_display());
				headView.setVisibility(VISIBLE);
				adapter.notifyDataSetChanged();
				imageAdapter.notifyDataSetChanged();
				InitFocusIndicatorContainer();
				// An empty banner list skips highlighting, since setPointItem indexes into the
				// list.
				if (!topActileList.isEmpty()) {
					// The new list may be shorter: a stored index of 4 with only 3 items falls
					// back to 0.
					if (topSelect >= topActileList.size()) {
						topSelect = 0;
					}
					// The dots were just rebuilt, so the previous highlight is pointed at a dot
					// that exists before setPointItem clears it.
					preSelImgIndex = topSelect;
					setPointItem(topSelect);
				}
			}

			@Override
			public void page(PageBean bean) {
				super.page(bean);
				ListViewUtil.switchPage(PagerDoctorSayView.this.pageNo, bean.getTotalPage(), lv_doctorsay,
						viewNodata);
				// The caller's callback gets the total item count only through this page callback.
				returnCallback.back(bean.getTotalCount());
			}
			
			@Override
			public void error(Throwable t) {
				super.error(t);
				// Undoes the increment from onLoadMore, so the next pull asks for the same page
				// again; page 1 is never lowered.
				if (PagerDoctorSayView.this.pageNo > 1) {
					PagerDoctorSayView.this.pageNo -= 1;
					lv_doctorsay.setLoadMoreSuccess();
				}
				lv_doctorsay.setRefreshFail();
			}
			
			@Override
			public void failure(int rCode, String rDesc) {
				super.failure(rCode, rDesc);
				if (PagerDoctorSayView.this.pageNo > 1) {
					PagerDoctorSayView.this.pageNo -= 1;
					lv_doctorsay.setLoadMoreSuccess();
				}
				lv_doctorsay.setRefreshFail();
			}
		};
		if (NetUtil.checkNet(context)) {
			request = callback.request(sayItemBeanTo, 2, true);
			request.start();
		} else {
			Util.showToast(context, getResources().getString(R.string.noNetWork));
		}
	}
	
	private HttpRequest<DoctorSayBean> request;
	
	/**
	 * Inflates the layout into this view and wires the refresh and load-more gestures, so it must
	 * run before addHeadView uses lv_doctorsay.
	 */
	public void findView() {
		View childView =  inflate(context, R.layout.knowledge_doctorsay_view, this);
		lv_doctorsay = (ZrcListView)childView. findViewById(R.id.lv_doctorsay);
		viewNodata = childView.findViewById(R.id.viewNodata);
		// 上次登录成功，保存的token
		token = PreferenceManager.getDefaultSharedPreferences(context)
				.getString("tokenid", null);

		ListViewUtil.setStyleview(context, lv_doctorsay);

		lv_doctorsay.setOnRefreshStartListener(new PullStartListener() {

			@Override
			public void onStart() {
				// ListView下拉刷新操作接口

					if (NetUtil.checkNet(context)) {
						onRefresh();
					} else {
						// Without a network the pull is ended as failed right away, so the list
						// does not stay in its refreshing state.
						lv_doctorsay.setRefreshFail();
						Util.showToast(context, getResources().getString(R.string.noNetWork));
					}
			}
		});
		lv_doctorsay.setOnLoadMoreStartListener(new PullStartListener() {

			@Override
			public void onStart() {
				// ListView上拉加载操作接口
					if (NetUtil.checkNet(context)) {
						onLoadMore();
					} else {
						lv_doctorsay.stopLoadMore();
						Util.showToast(context, getResources().getString(R.string.noNetWork));
					}
			}
		});
	}

	/**
	 * 上拉加载方法
	 */
	public void onLoadMore() {
		// Advances before the request; a failed request moves it back in the error and failure
		// callbacks.
		pageNo += 1;
		fillData(pageNo,new ReturnCallback<Integer>() {
			@Override
			public void error(Throwable t) {
			}
			@Override
			public void back(Integer totalCount) {
			}
		});
	}

	/**
	 * 下拉刷新方法
	 */
	public void onRefresh() {
		pageNo = 1;
		fillData(pageNo,new ReturnCallback<Integer>() {
			@Override
			public void error(Throwable t) {
			}
			@Override
			public void back(Integer totalCount) {
			}
		});
	}

	AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {

			// Gallery positions are unbounded, so they are wrapped onto the banner list exactly as
			// ImageAdapter does.
			int index = position % topActileList.size();
			topSelect = index;
			setPointItem(index);
		}

		
		public void onNothingSelected(AdapterView<?> parent) {

		};
	};

	// 轮播的adapter
	ImageAdapter imageAdapter;

	/**
	 * Moves the highlight from the dot with id preSelImgIndex to the dot with id index and shows
	 * that item's title when it has one; index must be within topActileList.
	 */
	public void setPointItem(int index) {

		// 把之前选中图片的ID设为未选中

		((ImageView) ll_focus_indicator_container.findViewById(preSelImgIndex))
				.setImageDrawable(context.getResources().getDrawable(
						R.drawable.feature_point));

		if (!Utils.isEmpty(topActileList.get(index).getTitle())) {
			tv_img_title.setText(topActileList.get(index).getTitle());
		}

		((ImageView) ll_focus_indicator_container.findViewById(index))
				.setImageDrawable(context.getResources().getDrawable(
						R.drawable.feature_point_cur));
		preSelImgIndex = index;

	}

	// 下面列表adapter
	BaseAdapter adapter = new BaseAdapter() {
		DoctorSayViewHolder viewHolder = null;

		public int getCount() {
			return actileList.size();
		};

		public Object getItem(int position) {
			return position;
		};

		public long getItemId(int position) {
			return position;
		};

		public View getView(final int position, View convertView, ViewGroup parent) {
			viewHolder = new DoctorSayViewHolder();
			View mView = LayoutInflater.from(context).inflate(R.layout.doctor_say_item, parent, false);
			viewHolder.tv_doctorsay_title = (TextView) mView.findViewById(R.id.tv_doctorsay_title);
			viewHolder.tv_say_author = (TextView) mView.findViewById(R.id.tv_say_author);
			viewHolder.tv_doctorsay_date = (TextView) mView.findViewById(R.id.tv_doctor_date);
			viewHolder.iv_doctor_say = (ImageView) mView.findViewById(R.id.iv_doctor_say);
			final DoctorSayItemBean bean = actileList.get(position);
			if (!Utils.isEmpty(bean.getTitle())) {
				viewHolder.tv_doctorsay_title.setText(Html.fromHtml(bean.getTitle()));
			}
			if (!Utils.isEmpty(bean.getPaperSource())) {
				viewHolder.tv_say_author.setText(bean.getPaperSource());
				viewHolder.tv_say_author.setTextColor(getResources().getColor(R.color.text_blue));
			}
			if (!Utils.isEmpty(bean.getThumbnail())) {
				// A thumbnail without "@" makes imgUrls[1] throw, and the empty catch then leaves
				// the row's image unset.
				String[] imgUrls = bean.getThumbnail().split("@");
				try {
					String url = AppConstants.getImageHost(imgUrls[1])	+ imgUrls[0];
					// Saves the full image URL on the bean before the tap handler passes that bean
					// to the detail screen.
					bean.setShareImage(url+AppConstants.LIST_IMAGE_SUFFIX);
					new ImageLoader(viewHolder.iv_doctor_say,
							512,ImageLoader.CURRENT_ROOT_DIR,R.drawable.ic_default_two).execute(url+AppConstants.LIST_IMAGE_SUFFIX);
				} catch (Exception e) {
				}

			}else {
				viewHolder.iv_doctor_say.setBackgroundResource(R.drawable.ic_defult_bg);
			}
			mView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,DoctorSayDetailActivity.class);
					intent.putExtra("sayitemBean", bean);
					// Records which row was opened so setcallBackCollect can update that row.
					selectBottomPosition = position;
					intent.putExtra("dataType", "bottom");
					((FragmentActivity)context).startActivityForResult(intent, 20);
				}
			});

			Utils.getCreatDate(viewHolder.tv_doctorsay_date,bean.getCreateTime());
			return mView;
		}

	};
	
	/**
	 * Writes a favourite flag returned from the detail screen into the item that was opened: "top"
	 * uses topSelect, "bottom" uses selectBottomPosition, and any other type changes nothing.
	 */
	public void setcallBackCollect(int isCollect,String type){
		if (!Utils.isEmpty(type) && type.equals("top")) {
			topActileList.get(topSelect).setIsCollect(isCollect);
			imageAdapter.notifyDataSetChanged();
		}else if (!Utils.isEmpty(type) && type.equals("bottom")) {
			actileList.get(selectBottomPosition).setIsCollect(isCollect);
			adapter.notifyDataSetChanged();
		}
	}
}
