/*
 * Shows one page-by-page list of the user's own articles, either favorites or published, with a
 * search bar above it. onCreate reads the list type, share target and module type from the intent.
 * findView connects both SwipeRefreshLayouts to the same refresh and load listeners. fillData
 * builds the search bar and the shared adapter, shows the list that matches listType and then
 * loads page one. reloadFirstPage and loadNextPage move pageNo and choose the favorites or
 * published request; each callback clears the shared articles list on page 1, appends the results
 * and stops both layouts' indicators. Tapping a row either quick-sends the article to a user or
 * opens the article details screen.
 */
package com.zalsabex.askdr.common.activity.medicalroad.patient_edu;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.activity.contacts.search.ContactSearchBar;
import com.zalsabex.askdr.common.activity.medicalroad.activity310.ArticleDetailsActivity;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.medicalroad310.ArticleListBean;
import com.zalsabex.askdr.common.data.AppConstants;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.util.ImageOptionsUtils;
import com.zalsabex.askdr.common.util.ImageUrlResolver;
import com.zalsabex.askdr.common.widget.swiperefresh.SwipeRefreshLayout;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class PatientEductionMoreActivity extends BaseActivity {

    PatientEductionSearchView searchView;
	private FrameLayout nullResultContainer;
	private LinearLayout searchContainer;
	ContactSearchBar searchHelper;
	private SwipeRefreshLayout publishRefreshLayout;
	private ListView publishListView;
	private SwipeRefreshLayout favorRefreshLayout;
	/**
	 * 1 selects the favorites list and request, 2 the published ones; it comes from the
	 * INTENT_DATA extra and defaults to 2. Any other value changes neither list's visibility and
	 * sends no request.
	 */
	private int listType;
	/**
	 * Comes from INTENT_DATA_SEC. When it is non-empty, tapping a row sends the article to this
	 * user instead of opening its details, and the search view receives it for the same purpose.
	 */
	private String toShareUserTid;
	private String moduleType;
	private ListView favorListView;
    /**
     * Page most recently requested, starting at 1. loadNextPage increments it before sending, and
     * a failed later page steps it back so the next load asks for the same page again.
     */
    private int pageNo = 1;
    private int pageSize = 15;
    /**
     * Backing list that the adapter holds by reference, so clearing or appending here and then
     * calling notifyDataSetChanged is how the visible rows change.
     */
    private ArrayList<ArticleListBean> articles;
    private ArticleListAdapter adapter;
    /**
     * Becomes true after the first successful response. After that, refresh and load-more skip the
     * blocking loading dialog and rely on the layout's own indicator.
     */
    private boolean dataLoaded = false;

    /**
     * Shared by both layouts; a pull-down always restarts from page 1.
     */
    SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            reloadFirstPage();
        }
    };

    /**
     * Shared by both layouts; it fetches the page after the current pageNo.
     */
    SwipeRefreshLayout.OnLoadListener loadListener = new SwipeRefreshLayout.OnLoadListener() {
        @Override
        public void onLoad() {
            loadNextPage();
        }
    };

    /**
     * Renders each ArticleListBean as a row with a cover, a title and an author line; it reads the
     * activity's articles list directly.
     */
    class ArticleListAdapter extends BaseAdapter {

        ArrayList<ArticleListBean> articles;

        public ArticleListAdapter(ArrayList<ArticleListBean> artList) {
            this.articles = artList;
        }

        @Override
        public int getCount() {
            return articles.size();
        }

        @Override
        public Object getItem(int position) {
            return articles.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Rows are recycled: the ViewHolder is stored as the view's tag when the row is
            // inflated and read back on later binds.
            if (convertView == null) {
                convertView = LayoutInflater.from(contex).inflate(
                        R.layout.listitem_patient_eduction, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Resets the divider and both texts first, because a recycled row may still show a
            // previous article's values; any field that is empty below stays blank.
            viewHolder.dividerView.setVisibility(View.VISIBLE);
            viewHolder.titleView.setText("");
            viewHolder.descView.setText("");
            final ArticleListBean bean = articles.get(position);
            if (bean != null) {
                // The last row hides its divider; for example, with 15 articles, position 14 gets
                // no line.
                if (position == articles.size() -1) {
                    viewHolder.dividerView.setVisibility(View.GONE);
                }

                String artTitle = bean.getArtTitle();
                String author = bean.getAuthor();
                String imgUrl = bean.getCoverUrl();
                String doctorUnit = bean.getDoctorUnit();
                if (!StringUtils.isEmpty(artTitle)) {
                    // Titles go through Html.fromHtml, so markup in a title is shown styled rather
                    // than as raw tags.
                    viewHolder.titleView.setText(Html.fromHtml(artTitle));
                }
                if (!StringUtils.isEmpty(author)) {
                    // The description is the author alone, or "author | unit" when a unit is
                    // present; author A with unit U gives "A | U". With no author, the unit is not
                    // shown either.
                    if (!StringUtils.isEmpty(doctorUnit)) {
                        author = author + " | " + doctorUnit;
                    }
                    viewHolder.descView.setText(author);
                }

                if (!StringUtils.isEmpty(imgUrl)) {

                    // The cover URL is resolved with the session token and the fixed cover size
                    // before ImageLoader displays it.
                    String encodeUrl = ImageUrlResolver.resolveImageUrlWithSize(
                            contex, imgUrl, getToken(), AppConstants.COVER_IMAGE_SIZE);
                    ImageLoader.getInstance().displayImage(encodeUrl,
                            viewHolder.imageView,
                            ImageOptionsUtils
                                    .getDisplayOptions(R.drawable.ic_default_two));
                } else {
                    // Without a cover, any pending load for this recycled ImageView is cancelled
                    // so an earlier row's image cannot arrive here later, and the default drawable
                    // is set as the background.
                    ImageLoader.getInstance().cancelDisplayTask(viewHolder.imageView);
                    viewHolder.imageView.setImageDrawable(null);
                    viewHolder.imageView.setBackgroundResource(R.drawable.ic_default_two);
                }

                // The listener is reattached on every bind so it captures this position's bean.
                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // A target user tid changes the tap from opening details to the quick-send
                        // web view, using the bean's share link and the module type.
                        if (!StringUtils.isEmpty(toShareUserTid)) {
                            ActivityNavigator.openWebViewQuickSend(contex,
                                    bean, bean.getShareLink(), toShareUserTid, moduleType);
                        } else {
                            // Otherwise the tapped bean is passed to the details screen, which is
                            // started for a result with request code 20.
                            Intent mIntent = new Intent(contex, ArticleDetailsActivity.class);
                            mIntent.putExtra("sayitemBean", bean);
                            mIntent.putExtra("INTENT_DATA", 0);
                            contex.startActivityForResult(mIntent, 20);
                        }
                    }
                });

            }
            return convertView;
        }

        class ViewHolder {
            public ImageView imageView;
            public TextView titleView;
            public TextView descView;
            public View dividerView;

            public ViewHolder(View view) {
                imageView = (ImageView) view.findViewById(R.id.ivImg);
                titleView = (TextView) view.findViewById(R.id.tvArtTitle);
                descView = (TextView) view.findViewById(R.id.tvDes);
                dividerView = view.findViewById(R.id.vLine);
            }
        }
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_patient_education_more);
		// These extras must be read before fillData, which passes all three to the search view.
		listType = getIntent().getIntExtra("INTENT_DATA", 2);
		toShareUserTid = getIntent().getStringExtra("INTENT_DATA_SEC");
		moduleType = getIntent().getStringExtra("INTENT_DATA_THI");
		// findView must run before fillData, because fillData adds views into the containers that
		// findView looks up.
		findView();
		fillData();
	}

	@Override
	protected void findView() {
        nullResultContainer = (FrameLayout) findViewById(R.id.fmMessage);
        publishRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipePublish);
        searchContainer = (LinearLayout) findViewById(R.id.llSearch);
        favorRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeFavor);
        publishListView = (ListView) findViewById(R.id.lvPublish);
        favorListView = (ListView) findViewById(R.id.lvFavor);
        publishRefreshLayout.setOnRefreshListener(refreshListener);
        publishRefreshLayout.setOnLoadListener(loadListener);
        publishRefreshLayout.setColor(R.color.holo_blue_bright, R.color.holo_green_light,
                R.color.holo_orange_light, R.color.holo_red_light);
        publishRefreshLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
        publishRefreshLayout.setLoadNoFull(true);

        favorRefreshLayout.setOnRefreshListener(refreshListener);
        favorRefreshLayout.setOnLoadListener(loadListener);
        favorRefreshLayout.setColor(R.color.holo_blue_bright, R.color.holo_green_light,
                R.color.holo_orange_light, R.color.holo_red_light);
        favorRefreshLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
        favorRefreshLayout.setLoadNoFull(true);
	}

	@Override
	protected void fillData() {
        // The search view receives the same list type, so a search covers only that one section.
        searchView = new PatientEductionSearchView(this, listType, toShareUserTid, moduleType);
		searchHelper = new ContactSearchBar(this, searchView);
		// The search bar's normal view goes into searchContainer, and its frame view goes into
		// nullResultContainer.
		searchContainer.addView(searchHelper.createNormalView(true));
		nullResultContainer.addView(searchHelper.createFrameView());
		searchHelper.setHint("\u6807\u9898\u3001\u4f5c\u8005");
        // One list and one adapter serve whichever ListView is attached below.
        articles = new ArrayList<ArticleListBean>();
        adapter = new ArticleListAdapter(articles);

        // 1 = favorites, 2 = published articles
        if (listType == 1) {
            setTitle("\u6211\u7684\u6536\u85cf", true);
            favorListView.setAdapter(adapter);
            favorRefreshLayout.setVisibility(View.VISIBLE);
            publishRefreshLayout.setVisibility(View.GONE);
        } else if (listType == 2) {
            setTitle("\u6211\u7684\u53d1\u8868", true);
            publishListView.setAdapter(adapter);
            favorRefreshLayout.setVisibility(View.GONE);
            publishRefreshLayout.setVisibility(View.VISIBLE);
        }
        // Loads the first page; the loading dialog appears because dataLoaded is still false.
        reloadFirstPage();
	}

    public void reloadFirstPage() {
        pageNo = 1;
        if (listType == 1) {
            loadFavorPage(pageNo);
        } else if (listType == 2) {
            loadPublishPage(pageNo);
        }
    }

    /**
     * Increments before sending, so after page 1 the request asks for page 2; if it fails, the
     * callback rolls the counter back.
     */
    public void loadNextPage() {
        pageNo++;
        if (listType == 1) {
            loadFavorPage(pageNo);
        } else if (listType == 2) {
            loadPublishPage(pageNo);
        }
    }

    /**
     * Fetches one page of the user's published articles. The final pageNo parameter hides the
     * field and is captured by the callback, so the callback knows which page it answered.
     */
    private void loadPublishPage(final int pageNo) {

        if (!dataLoaded) {
            showLoadingDialog();
        }
        BaseRequest<ArticleListBean> callback = new BaseRequest<ArticleListBean>(this){

            @Override
            public void onSuccess(ResultBaseBean<ArticleListBean> result) {
                dismissLoadingDialog();
                dataLoaded = true;
                // Stops the indicators on both layouts, including the hidden one, so the callback
                // does not need to check the list type.
                publishRefreshLayout.setRefreshing(false);
                favorRefreshLayout.setRefreshing(false);
                publishRefreshLayout.setLoading(false);
                favorRefreshLayout.setLoading(false);

                ArrayList<ArticleListBean> articleList = result.getDataList();
                // Page 1 replaces the list, as a refresh does, while later pages append. An empty
                // or null page leaves the list unchanged but still notifies the adapter.
                if (pageNo == 1) {
                    articles.clear();
                }
                if (articleList != null && articleList.size() > 0) {
                    articles.addAll(articleList);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFaild(String code, String msg) {
                // Steps the field back only when a page above 1 fails and no newer page was
                // requested meanwhile. With the field at 3, a failed page 3 sets it to 2; a failed
                // page 2 leaves it at 3.
                if (pageNo > 1 && PatientEductionMoreActivity.this.pageNo == pageNo) {
                    PatientEductionMoreActivity.this.pageNo = pageNo - 1;
                }
                dismissLoadingDialog();
                publishRefreshLayout.setRefreshing(false);
                favorRefreshLayout.setRefreshing(false);
                publishRefreshLayout.setLoading(false);
                favorRefreshLayout.setLoading(false);
                T.showShort(contex, msg);
            }
        };
        callback.isListData();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", getToken());
        params.put("pageNo", pageNo + "");
        params.put("pageSize", pageSize + "");
        // Each request asks for a fixed page size of 15.
        ApiRequest apiRequest = new ApiRequest("yltx.userArtCollect.findUserArtPublish", params, callback);
        apiRequest.send(this, "URL_344");
    }

    /**
     * Same flow as loadPublishPage, but it calls the favorites endpoint; the two callbacks are
     * identical.
     */
    private void loadFavorPage(final int pageNo) {

        if (!dataLoaded) {
            showLoadingDialog();
        }
        BaseRequest<ArticleListBean> callback = new BaseRequest<ArticleListBean>(this){

            @Override
            public void onSuccess(ResultBaseBean<ArticleListBean> result) {
                dismissLoadingDialog();
                dataLoaded = true;
                publishRefreshLayout.setRefreshing(false);
                favorRefreshLayout.setRefreshing(false);
                publishRefreshLayout.setLoading(false);
                favorRefreshLayout.setLoading(false);

                ArrayList<ArticleListBean> articleList = result.getDataList();
                if (pageNo == 1) {
                    articles.clear();
                }
                if (articleList != null && articleList.size() > 0) {
                    articles.addAll(articleList);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFaild(String code, String msg) {
                if (pageNo > 1 && PatientEductionMoreActivity.this.pageNo == pageNo) {
                    PatientEductionMoreActivity.this.pageNo = pageNo - 1;
                }
                dismissLoadingDialog();
                publishRefreshLayout.setRefreshing(false);
                favorRefreshLayout.setRefreshing(false);
                publishRefreshLayout.setLoading(false);
                favorRefreshLayout.setLoading(false);
                T.showShort(contex, msg);
            }
        };
        callback.isListData();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", getToken());
        params.put("pageNo", pageNo + "");
        params.put("pageSize", pageSize + "");
        ApiRequest apiRequest = new ApiRequest("yltx.userArtCollect.findUserArtCollect", params, callback);
        apiRequest.send(this, "URL_344");
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {		
		boolean back=true;
		// Back first collapses an expanded search bar and consumes the key; every other case uses
		// the normal handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && searchHelper.isExpanded()) {
			searchHelper.collapse();
			back=true;
		} else {
			back=super.onKeyDown(keyCode, event);
		}
		return back;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When a launched screen returns OK for request code 9012, this screen also finishes with
		// OK, passing the result on to its own caller.
		if(resultCode==RESULT_OK&&requestCode==9012){
			setResult(RESULT_OK);
			finish();
		}
	}
}
