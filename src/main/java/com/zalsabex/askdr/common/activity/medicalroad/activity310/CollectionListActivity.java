/*
 * Shows the signed-in user's collected articles as a paged list with pages of 15 entries, fetched
 * through an ApiRequest whose callback writes into collectList. The swipe layout drives paging: a
 * pull-down refresh resets to page 1, and a pull-up load moves to the next page only when the
 * current one is full. Each successful response replaces everything from the start of the current
 * page onward with the returned rows. Tapping a row opens ArticleDetailsActivity with request code
 * 20, and an OK result re-fetches the current page.
 */
package com.zalsabex.askdr.common.activity.medicalroad.activity310;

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

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.medicalroad310.ArticleListBean;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.data.AppConstants;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.util.ImageOptionsUtils;
import com.zalsabex.askdr.common.util.ImageUrlResolver;
import com.zalsabex.askdr.common.widget.CountHeightTextView;
import com.zalsabex.askdr.common.widget.swiperefresh.SwipeRefreshLayout;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * 我的收藏列表
 */
public class CollectionListActivity extends BaseActivity {

	private SwipeRefreshLayout refreshLayout;

	private ListView listView;

	private ArrayList<ArticleListBean> collectList;

	private ArticleAdapter adapter;

	private DisplayImageOptions imageOptions;

	private LinearLayout noDataLayout;

	/**
	 * One-based page number sent as pageNo. refreshData, loadMore and the success callback all
	 * read it, and the callback uses it to decide which slice of collectList to overwrite.
	 */
	private int pageNo = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collect_list);
		findView();
		fillData();
	}

	@Override
	protected void findView() {

		setTitle("我的收藏", true);
		tvNoData = (TextView) findViewById(R.id.tvNoData);
		tvNoData.setVisibility(View.GONE);
		imageOptions = ImageOptionsUtils.buildOptions(R.drawable.ic_default_doctor);
		noDataLayout=(LinearLayout) findViewById(R.id.llUncollection);
		noDataLayout.setVisibility(View.GONE);
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipCollect);
		listView = (ListView) findViewById(R.id.lvCollect);
		collectList = new ArrayList<ArticleListBean>();
		adapter = new ArticleAdapter(this, collectList);
		listView.setAdapter(adapter);
	}

	@Override
	protected void fillData() {
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshData();
			}
		});
		refreshLayout.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {
			@Override
			public void onLoad() {
				loadMore();
			}
		});
		refreshLayout.setColor(R.color.holo_blue_bright, R.color.holo_green_light, R.color.holo_orange_light, R.color.holo_red_light);
		refreshLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
		refreshLayout.setLoadNoFull(true);
		loadArticles();
	}

	public void refreshData() {
		pageNo = 1;
		loadArticles();
	}

	public void loadMore() {
		// The page only advances when every page so far is full. With 30 items on page 2, 30 >=
		// 2*15 moves to page 3. With 20 items on page 2, it stays on 2 and page 2 is fetched
		// again, which picks up any rows added since.
		if (collectList.size() >= pageNo * 15) {
			pageNo++;
		}
		loadArticles();

	}

	/**
	 * 停止刷新动画
	 */
	private void stopRefreshAnimation() {
		// Waits 200 ms, then clears both the load-more and the refresh indicators, because either
		// gesture may have triggered the request.
		refreshLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				refreshLayout.setLoading(false);
				refreshLayout.setRefreshing(false);
			}
		}, 200);
	}

	private void loadArticles() {
		// The dialog is dismissed in both onSuccess and onFaild, so every request closes it
		// whatever the outcome.
		showLoadingDialog();
		BaseRequest<ArticleListBean> callback = new BaseRequest<ArticleListBean>(this) {
			@Override
			public void onSuccess(ResultBaseBean<ArticleListBean> result) {
				dismissLoadingDialog();
				stopRefreshAnimation();
				if (result != null) {
					ArrayList<ArticleListBean> articleList = result.getDataList();
					if (articleList != null) {
						// Drops the stale copy of the current page before appending the new one.
						// On refresh (page 1, 45 items) the range is 0..45, so the whole list is
						// replaced. When loading page 3 with 30 items, min(30, 30) = 30 gives an
						// empty range and the rows are simply appended. Math.min keeps fromIndex
						// no greater than size, so subList never throws.
						collectList.subList(Math.min((pageNo - 1) * 15, collectList.size()), collectList.size()).clear();
						collectList.addAll(articleList);
						adapter.notifyDataSetChanged();
					}
				}
				// Runs even when result or its list is null, so the empty-state views always match
				// what collectList already holds.
				if (collectList.size()>0){
					listView.setVisibility(View.VISIBLE);
					noDataLayout.setVisibility(View.GONE);
					dismisNoDataView();
				}else {
					showNoDataView();
					noDataLayout.setVisibility(View.VISIBLE);
					listView.setVisibility(View.INVISIBLE);
				}

			}
			@Override
			public void onFaild(String code, String msg) {
				dismissLoadingDialog();
				stopRefreshAnimation();
				T.showShort(contex, msg);
			}
		};
		callback.isListData();
		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("token", getToken());
		reqParms.put("pageNo", String.valueOf(pageNo));
		reqParms.put("pageSize", String.valueOf(15));
		ApiRequest req = new ApiRequest("yltx.userArtCollect.findUserArtCollect", reqParms, callback);
		req.send(this, "YLTX_TEST");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 20 is handled, which is the code used when a row opens the detail
		// screen. pageNo is unchanged, so the current page is re-fetched and replaces the tail of
		// the list.
		if (resultCode == this.RESULT_OK) {
			switch (requestCode) {
			case 20:
				loadArticles();
				break;
			}
		}
	}

	/**
	 * Holds the same ArrayList instance as collectList. This is why the callback can change
	 * collectList in place and then call notifyDataSetChanged to redraw.
	 */
	private class ArticleAdapter extends BaseAdapter {

		private Context context;

		private ArrayList<ArticleListBean> items;

		public ArticleAdapter(Context context, ArrayList<ArticleListBean> itemss) {
			this.context = context;
			this.items = itemss;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int i) {
			return items.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int postion, View conview, ViewGroup viewGroup) {
			ArticleViewHolder viewHolder;
			// Inflates a row only when the ListView has no recycled view to offer. Otherwise it
			// reuses the holder stored in the view's tag and skips the findViewById lookups.
			if (conview == null) {
				viewHolder = new ArticleViewHolder();
				conview = LayoutInflater.from(context).inflate(R.layout.columndetails_item, null);
				viewHolder.title = (CountHeightTextView) conview.findViewById(R.id.tv_doctorsay_title);
				viewHolder.author = (TextView) conview.findViewById(R.id.tv_say_author);
				viewHolder.date = (TextView) conview.findViewById(R.id.tv_doctor_date);
				viewHolder.cover = (ImageView) conview.findViewById(R.id.iv_doctor_say);
				viewHolder.line = conview.findViewById(R.id.vLine);
				conview.setTag(viewHolder);
			} else {
				viewHolder = (ArticleViewHolder) conview.getTag();
			}
			int collectSize = items.size();
			if (collectSize > 0) {
				noDataLayout.setVisibility(View.GONE);
				// Hides the divider on the last row only.
				if (postion == collectSize - 1) {
					viewHolder.line.setVisibility(View.GONE);
				} else {
					viewHolder.line.setVisibility(View.VISIBLE);
				}
			} else {
				noDataLayout.setVisibility(View.VISIBLE);
			}
			final ArticleListBean sayitemBean = items.get(postion);
			if (!StringUtils.isEmpty(sayitemBean.getArtTitle())) {
				viewHolder.title.setText(sayitemBean.getArtTitle());
			}
			if (!StringUtils.isEmpty(sayitemBean.getAuthor())) {
				viewHolder.author.setText(sayitemBean.getAuthor());
			}
			String thumbnail = sayitemBean.getCoverUrl();
			if (!StringUtils.isEmpty(thumbnail)) {
				// Turns the stored cover value into a loadable URL sized to
				// AppConstants.thumbnailSize, using the session token, before handing it to
				// ImageLoader.
				thumbnail = ImageUrlResolver.resolveImageUrlWithSize(context, thumbnail, getToken(), AppConstants.thumbnailSize);
				ImageLoader.getInstance().displayImage(thumbnail, viewHolder.cover, imageOptions);
			} else {
				viewHolder.cover.setBackgroundResource(R.drawable.ic_defult_bg);
			}
			// The listener is replaced on every bind so a recycled row opens the bean now at this
			// position, not the one it showed before.
			conview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, ArticleDetailsActivity.class);
					intent.putExtra("sayitemBean", sayitemBean);
					intent.putExtra("INTENT_DATA", 0);
					startActivityForResult(intent, 20);
				}
			});

			// createTime is treated as epoch milliseconds. Both it and the current time are
			// formatted as yyyy-MM-dd and compared as strings, so a creation time earlier today
			// shows "今天" and one from yesterday shows its full date.
			Date date = new Date(sayitemBean.getCreateTime());
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String str_date = sdf.format(date);
			Date dt = new Date();
			String NowTime = sdf.format(dt);
			if (!StringUtils.isEmpty(str_date)) {
				if (str_date.equals(NowTime)) {
					viewHolder.date.setText("今天");
				} else {
					viewHolder.date.setText(str_date);
				}
			}
			return conview;
		}

		/**
		 * Caches the row's child views so getView can rebind them without looking them up again.
		 */
		private class ArticleViewHolder {
			public CountHeightTextView title;
			public TextView author;
			public TextView date;
			public ImageView cover;
			public View line;
		}
	}
}
