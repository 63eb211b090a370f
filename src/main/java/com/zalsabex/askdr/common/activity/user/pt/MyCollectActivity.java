/*
 * Shows the user's collected articles in a paged list with pull-to-refresh at the top and
 * load-more at the bottom. onCreate builds the views and adapter, then fillData wires the swipe
 * listeners and requests the first page. Refresh and load-more both set the shared pageNo counter
 * and then call loadCollectList, whose callback either replaces or extends dataList, which the
 * adapter reads directly. Tapping a row opens the detail screen with request code 20, and an OK
 * result from it reloads from page one.
 */
package com.zalsabex.askdr.common.activity.user.pt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.activity.medicalroad.activity.DoctorSayDetailActivity;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.medicalroad.DoctorSayItemBean;
import com.zalsabex.askdr.common.util.ImageOptionsUtils;
import com.zalsabex.askdr.common.util.ImageUrlResolver;
import com.zalsabex.askdr.common.listener.DefaultImageLoadingListener;
import com.zalsabex.askdr.common.widget.swiperefresh.SwipeRefreshLayout;
import com.zalsabex.base.utils.AppUtils;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class MyCollectActivity extends BaseActivity {

	private SwipeRefreshLayout swipeRefresh;
	private ListView listView;
	private ArrayList<DoctorSayItemBean> dataList;
	private CollectAdapter adapter;
	private DisplayImageOptions imageOptions;
	private LinearLayout noCollectLayout;
	/**
	 * One-based page index shared by the request builder and the success callback, which reads the
	 * field when the response arrives to decide between clearing and appending.
	 */
	private int pageNo = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycollect);
		findView();
		fillData();
	}

	@Override
	protected void findView() {
		setTitle("我的收藏", true);
		tvNoData=(TextView) findViewById(R.id.tvNoData);
		// Hidden at start so the empty-state views only appear after a load has returned.
		tvNoData.setVisibility(View.GONE);
		imageOptions = ImageOptionsUtils.getDisplayOptions(R.drawable.ic_default_doctor);
		noCollectLayout = (LinearLayout) findViewById(R.id.llUncollection);
		swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipCollect);
		listView = (ListView) findViewById(R.id.lvCollect);
		// The adapter keeps this same list instance, so the callback must clear and fill it in
		// place; assigning a new list here later would leave the adapter showing the old one.
		dataList = new ArrayList<DoctorSayItemBean>();
		adapter = new CollectAdapter(this, dataList);
		listView.setAdapter(adapter);
	}

	@Override
	protected void fillData() {
		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshFromFirstPage();
			}
		});
		swipeRefresh.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {
			@Override
			public void onLoad() {
				loadNextPage();
			}
		});
		swipeRefresh.setColor(R.color.holo_blue_bright, R.color.holo_green_light, R.color.holo_orange_light, R.color.holo_red_light);
		// BOTH enables the top pull-to-refresh and the bottom load listener set above.
		swipeRefresh.setMode(SwipeRefreshLayout.Mode.BOTH);
		swipeRefresh.setLoadNoFull(true);
		// First request goes out with pageNo still at its initial value of 1.
		loadCollectList();
	}

	public void refreshFromFirstPage() {
		pageNo = 1;
		loadCollectList();
	}

	public void loadNextPage() {
		// The page counter advances before the request and a failed load-more takes it back, so
		// the next attempt asks for that page again.
		pageNo++;
		loadCollectList();
	}

	private void loadCollectList() {
		// Both callbacks dismiss this dialog and stop the swipe indicator, so every request ends
		// the spinner whichever way it finishes.
		showLoadingDialog();
		BaseRequest<DoctorSayItemBean> callback = new BaseRequest<DoctorSayItemBean>(this) {
			@Override
			public void onSuccess(ResultBaseBean<DoctorSayItemBean> result) {
				dismissLoadingDialog();
				swipeRefresh.setRefreshing(false);
				if (result != null) {
					ArrayList<DoctorSayItemBean> messageList = result.getDataList();
					if (messageList != null) {
						// Only the first page replaces the list; later pages are appended
						if (pageNo <= 1) {
							dataList.clear();
						}
						dataList.addAll(messageList);
						adapter.notifyDataSetChanged();
					}
				}
				// Visibility follows the accumulated list, not this page: if page 2 comes back
				// empty after page 1 gave 15 rows, the list stays visible. A null result also
				// reaches this check.
				if (dataList.size() > 0) {
					listView.setVisibility(View.VISIBLE);
					noCollectLayout.setVisibility(View.GONE);
					dismisNoDataView();
				} else {
					showNoDataView();
					noCollectLayout.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				}
			}

			@Override
			public void onFaild(String code, String msg) {
				dismissLoadingDialog();
				swipeRefresh.setRefreshing(false);
				// A failed first-page load leaves pageNo at 1 and does not touch dataList, so the
				// rows already shown remain.
				if (pageNo > 1) {
					pageNo--;
				}
				T.showShort(contex, msg);
			}
		};
		callback.isListData();
		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("token", getToken());
		reqParms.put("usersId", getTid());
		reqParms.put("clientId", AppUtils.getMyUUID(contex));
		reqParms.put("pageNo", String.valueOf(pageNo));
		// With a fixed size of 15, the second load-more after a refresh sends pageNo=3.
		reqParms.put("pageSize", String.valueOf(15));

		new ApiRequest("info.paper.findPaperCollect", reqParms, callback).send(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result with request code 20 reloads; any other result leaves the list as it
		// is.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Returning from the detail page reloads the collection
			case 20:
				refreshFromFirstPage();
				break;
			}
		}
	}

	/**
	 * Non-static inner adapter over the activity's dataList; it also uses the activity's
	 * imageOptions, noCollectLayout, token and startActivityForResult.
	 */
	private class CollectAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<DoctorSayItemBean> collectList;
		private ImageLoadingListener imageLoadingListener = new DefaultImageLoadingListener();

		public CollectAdapter(Context context, ArrayList<DoctorSayItemBean> collectList) {
			this.context = context;
			this.collectList = collectList;
		}

		@Override
		public int getCount() {
			return this.collectList.size();
		}

		@Override
		public Object getItem(int i) {
			return this.collectList.get(i);
		}

		@Override
		public long getItemId(int i) {
			// Row ids are just positions, so they shift whenever the list is refreshed.
			return i;
		}

		@Override
		public View getView(final int postion, View conview, ViewGroup viewGroup) {
			ViewHolder viewHolder;
			// Rows are recycled: a new view is inflated only when none is passed in, and its child
			// views are cached in a ViewHolder tag.
			if (conview == null) {
				viewHolder = new ViewHolder();
				conview = LayoutInflater.from(context).inflate(R.layout.doctor_say_item, null);
				viewHolder.titleView = (TextView) conview.findViewById(R.id.tv_doctorsay_title);
				viewHolder.authorView = (TextView) conview.findViewById(R.id.tv_say_author);
				viewHolder.dateView = (TextView) conview.findViewById(R.id.tv_doctor_date);
				viewHolder.imageView = (ImageView) conview.findViewById(R.id.iv_doctor_say);
				conview.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) conview.getTag();
			}
			if (collectList.size() > 0) {
				noCollectLayout.setVisibility(View.GONE);
			} else {
				noCollectLayout.setVisibility(View.VISIBLE);
			}
			final DoctorSayItemBean sayitemBean = collectList.get(postion);
			// Title, source and date are only written when present, so a recycled row keeps the
			// values from whichever item it showed before.
			if (!StringUtils.isEmpty(sayitemBean.getTitle())) {
				viewHolder.titleView.setText(sayitemBean.getTitle());
			}
			if (!StringUtils.isEmpty(sayitemBean.getPaperSource())) {
				viewHolder.authorView.setText(sayitemBean.getPaperSource());
				viewHolder.authorView.setTextColor(getResources().getColor(R.color.text_blue));
			}
			String thumbnail = sayitemBean.getThumbnail();
			if (!StringUtils.isEmpty(thumbnail)) {
				String imageUrl = ImageUrlResolver.resolveImageUrlWithToken(contex, thumbnail, getToken());
				// The resolved URL is stored on the bean so the detail screen receives it with the
				// bean passed in the intent below.
				sayitemBean.setShareImage(imageUrl);
				ImageLoader.getInstance().displayImage(imageUrl, viewHolder.imageView, imageOptions, imageLoadingListener);
			} else {
				viewHolder.imageView.setBackgroundResource(R.drawable.ic_defult_bg);
			}
			conview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, DoctorSayDetailActivity.class);
					intent.putExtra("sayitemBean", sayitemBean);
					intent.putExtra("INTENT_DATA", 0);
					// Request code 20 is the value onActivityResult checks to trigger the reload.
					startActivityForResult(intent, 20);
				}
			});
			// createTime is taken as epoch milliseconds and formatted as yyyy-MM-dd in the default
			// time zone; when it matches today's formatted date the row shows "今天", otherwise the
			// date string.
			Date date = new Date(sayitemBean.getCreateTime());
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String str_date = sdf.format(date);
			Date dt = new Date();
			String nowTime = sdf.format(dt);
			if (!StringUtils.isEmpty(str_date)) {
				if (str_date.equals(nowTime)) {
					viewHolder.dateView.setText("今天");
				} else {
					viewHolder.dateView.setText(str_date);
				}
			}
			return conview;
		}

		private class ViewHolder {
			public TextView titleView;
			public TextView dateView;
			public TextView authorView;
			public ImageView imageView;
		}
	}
}
