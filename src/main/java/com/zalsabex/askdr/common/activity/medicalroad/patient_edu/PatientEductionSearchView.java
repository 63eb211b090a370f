/*
 * Supplies the search bar's views and search logic: a no-data view, a no-results view, and a
 * result view with separate published and favorites sections. search stores the keyword. When
 * searchType is -1 it runs searchAllSections, which sends a published request, then a favorites
 * request, and shows the no-results view only if both come back empty. Any other searchType goes
 * to searchSection, which queries just that section and hides the other one. Rows are built by
 * PatientEductionActivity.createArticleItemView with the keyword and share target. The create
 * methods must run before search, because search writes into the views they inflate.
 */
package com.zalsabex.askdr.common.activity.medicalroad.patient_edu;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.medicalroad310.ArticleListBean;
import com.zalsabex.askdr.common.listener.SearchViewProvider;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.util.ServiceApplyHelper;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;

import java.util.ArrayList;
import java.util.HashMap;

public class PatientEductionSearchView implements SearchViewProvider {
	
	private BaseActivity activity;
	private View noDataView;
	private View nullResultsView;
	private LinearLayout myPublishContainer;
	private TextView myPublishTitle;
	private View myPublishLine;
	private LinearLayout myFavorContainer;
	private TextView myFavorTitle;
	private View myFavorLine;
	private String lastKeyword = "";
	/**
	 * Each section's response sets its flag; searchAllSections reads both after the second
	 * response to decide whether to show the no-results view.
	 */
	boolean hasPublishResults = false;
	boolean hasFavorResults = false;
	private View searchResultView;

    /**
     * -1 means both sections are searched in turn; any other value is sent as the type parameter
     * of a single-section search.
     */
    private int searchType = -1;
    private String toShareUserTid;
    private String moduleType;

	public PatientEductionSearchView(BaseActivity activity, int currSearchType, String toShareUserTid, String moduleType) {
		this.activity = activity;
		this.searchType = currSearchType;
        this.toShareUserTid = toShareUserTid;
        this.moduleType = moduleType;
	}

    /**
     * Convenience constructor that searches both sections.
     */
    public PatientEductionSearchView(BaseActivity activity, String toShareUserTid, String moduleType) {
        this(activity, -1, toShareUserTid, moduleType);
    }
	
	@Override
	public View createNoDataView() {
		noDataView = activity.getLayoutInflater().inflate(
				R.layout.contact_search_example_talk_no_data_view, null);
		return noDataView;
	}

	@Override
	public View createNullView() {
		nullResultsView = activity.getLayoutInflater().inflate(
				R.layout.view_search_nullresults, null);
		return nullResultsView;
	}

	@Override
	public View createResultView() {
		searchResultView = activity.getLayoutInflater().inflate(R.layout.patient_edu_search_result_view, null);
		myPublishTitle = (TextView) searchResultView.findViewById(R.id.tvMyPublish);
		myPublishLine = searchResultView.findViewById(R.id.vMyPublishLine);
		myPublishContainer = (LinearLayout) searchResultView.findViewById(R.id.llMyPublish);
		myFavorTitle = (TextView) searchResultView.findViewById(R.id.tvMyFavor);
		myFavorLine = searchResultView.findViewById(R.id.vMyFavorLine);
		myFavorContainer = (LinearLayout) searchResultView.findViewById(R.id.llMyFavor);
		return searchResultView;
	}

	@Override
	public void search(String content) {
		// Every search, even an empty one, hides the no-data view.
		if (noDataView != null) {
			noDataView.setVisibility(View.GONE);
		}
		lastKeyword = content;
		// A non-empty keyword sends requests; an empty one clears and hides both sections without
		// sending anything.
		if (!StringUtils.isEmpty(content)) {
			if (searchType == -1) {
				// The all-sections search starts with type 2, and its callback continues with type
				// 1.
				searchAllSections(content, "2");
			} else {
				searchSection(content, searchType+"");
			}
		} else {
			// Uses the views inflated by createResultView; the no-results view keeps whatever
			// state it had.
			myPublishContainer.removeAllViews();
			myPublishTitle.setVisibility(View.GONE);
			myPublishContainer.setVisibility(View.GONE);
			myPublishLine.setVisibility(View.GONE);
			
			myFavorContainer.removeAllViews();
			myFavorTitle.setVisibility(View.GONE);
			myFavorContainer.setVisibility(View.GONE);
			myFavorLine.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 查询所有模块
	 * @param searchType 1为收藏，2为发表
	 */
	private void searchAllSections(final String searchContent , final String searchType) {
        // The dialog is shown again for the chained second request. It is dismissed only after the
        // favorites response or on a failure.
        activity.showLoadingDialog();
		BaseRequest<ArticleListBean> baseRequest = new BaseRequest<ArticleListBean>(activity) {

			@Override
			public void onSuccess(ResultBaseBean<ArticleListBean> result) {
				// searchType here is the String parameter, not the field; it tells the callback
				// which section this response fills.
				if(String.valueOf(2).equals(searchType)) {//发表
					myPublishContainer.removeAllViews();
					ArrayList<ArticleListBean> articleList = result.getDataList();
					if (articleList != null && articleList.size() > 0) {
						hasPublishResults = true;
						myPublishTitle.setVisibility(View.VISIBLE);
						myPublishContainer.setVisibility(View.VISIBLE);
						myPublishLine.setVisibility(View.VISIBLE);
						for (int i = 0; i < articleList.size(); i++) {
							ArticleListBean bean = articleList.get(i);
							boolean isHasLine = true;
							// Every row except the last draws a divider; for example, 3 results
							// give lines on rows 0 and 1.
							if (i == articleList.size() -1) {
								isHasLine = false;
							}
							View view = PatientEductionActivity
									.createArticleItemView(
											activity, 
											bean, 
											isHasLine, 
											searchContent, toShareUserTid, moduleType);
							if (view != null) {
								myPublishContainer.addView(view);
							}
						}
					} else {
						hasPublishResults = false;
						myPublishTitle.setVisibility(View.GONE);
						myPublishContainer.setVisibility(View.GONE);
						myPublishLine.setVisibility(View.GONE);
					}
					// The favorites request is sent only after the published one succeeds, so a
					// failure stops the chain and the favorites section keeps its previous
					// contents.
					searchAllSections(searchContent, "1");
				} else if(String.valueOf(1).equals(searchType)){//收藏
					myFavorContainer.removeAllViews();
					ArrayList<ArticleListBean> articleList = result.getDataList();
					if (articleList != null && articleList.size() > 0) {
						hasFavorResults = true;
						myFavorTitle.setVisibility(View.VISIBLE);
						myFavorContainer.setVisibility(View.VISIBLE);
						myFavorLine.setVisibility(View.VISIBLE);
						for (int i = 0; i < articleList.size(); i++) {
							ArticleListBean bean = articleList.get(i);
							boolean isHasLine = true;
							if (i == articleList.size() -1) {
								isHasLine = false;
							}
							View view = PatientEductionActivity
									.createArticleItemView(
											activity, 
											bean, 
											isHasLine, 
											searchContent, toShareUserTid, moduleType);
							if (view != null) {
								myFavorContainer.addView(view);
							}
						}
					} else {
						hasFavorResults = false;
						myFavorTitle.setVisibility(View.GONE);
						myFavorContainer.setVisibility(View.GONE);
						myFavorLine.setVisibility(View.GONE);
					}
					//如果有发表有收藏 置null为Gon  否则  置null为显示
					if(hasPublishResults || hasFavorResults){
						nullResultsView.setVisibility(View.GONE);
					}else{
						nullResultsView.setVisibility(View.VISIBLE);
					}
					activity.dismissLoadingDialog();
				}
			}

			@Override
			public void onFaild(String code, String msg) {
                // On failure the dialog is dismissed and the server message is shown; the sections
                // and the no-results view keep their previous state.
                activity.dismissLoadingDialog();
				T.showShort(activity, msg);
			}
		};
		baseRequest.isListData();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", ServiceApplyHelper.getToken());
		params.put("keyword", searchContent);
		params.put("type", searchType);
		// Always requests page 1 with up to 100 results; search results are not paged.
		params.put("pageNo", "1");
		params.put("pageSize", "100");
		ApiRequest apiRequest = new ApiRequest("yltx.userArtCollect.searchArtList", params, baseRequest);
		apiRequest.send(activity, "URL_344");//YLTX总模块-用户收藏文章-搜索文章
	}
	
	/**
	 * 查询某一个模块
	 * @param searchType 1为收藏，2为发表
	 */
	private void searchSection(final String searchContent, final String searchType) {
        activity.showLoadingDialog();
		BaseRequest<ArticleListBean> baseRequest = new BaseRequest<ArticleListBean>(activity) {

			@Override
			public void onSuccess(ResultBaseBean<ArticleListBean> result) {
				if(String.valueOf(2).equals(searchType)) {//发表
					// Single-section mode hides the other section completely, and also hides this
					// section's title and line, so only its rows show.
					myPublishContainer.removeAllViews();
					myFavorTitle.setVisibility(View.GONE);
					myFavorContainer.setVisibility(View.GONE);
					myFavorLine.setVisibility(View.GONE);
					ArrayList<ArticleListBean> articleList = result.getDataList();
					if (articleList != null && articleList.size() > 0) {
						hasPublishResults = true;
						myPublishTitle.setVisibility(View.GONE);
						myPublishContainer.setVisibility(View.VISIBLE);
						myPublishLine.setVisibility(View.GONE);
						// Here the no-results view depends on this one section alone.
						nullResultsView.setVisibility(View.GONE);
						for (int i = 0; i < articleList.size(); i++) {
							ArticleListBean bean = articleList.get(i);
							boolean isHasLine = true;
							if (i == articleList.size() -1) {
								isHasLine = false;
							}
							View view = PatientEductionActivity
									.createArticleItemView(
											activity, 
											bean, 
											isHasLine, 
											searchContent, toShareUserTid, moduleType);
							if (view != null) {
								myPublishContainer.addView(view);
							}
						}
					} else {
						hasPublishResults = false;
						myPublishTitle.setVisibility(View.GONE);
						myPublishContainer.setVisibility(View.GONE);
						myPublishLine.setVisibility(View.GONE);
						nullResultsView.setVisibility(View.VISIBLE);
					}
				} else if(String.valueOf(1).equals(searchType)) {//收藏
					myFavorContainer.removeAllViews();
					myPublishTitle.setVisibility(View.GONE);
					myPublishContainer.setVisibility(View.GONE);
					myPublishLine.setVisibility(View.GONE);
					ArrayList<ArticleListBean> articleList = result.getDataList();
					if (articleList != null && articleList.size() > 0) {
						hasFavorResults = true;
						myFavorTitle.setVisibility(View.GONE);
						myFavorContainer.setVisibility(View.VISIBLE);
						myFavorLine.setVisibility(View.GONE);
						nullResultsView.setVisibility(View.GONE);
						for (int i = 0; i < articleList.size(); i++) {
							ArticleListBean bean = articleList.get(i);
							boolean isHasLine = true;
							if (i == articleList.size() -1) {
								isHasLine = false;
							}
							View view = PatientEductionActivity
									.createArticleItemView(
											activity, 
											bean, 
											isHasLine, 
											searchContent, toShareUserTid, moduleType);
							if (view != null) {
								myFavorContainer.addView(view);
							}
						}
					} else {
						hasFavorResults = false;
						myFavorTitle.setVisibility(View.GONE);
						myFavorContainer.setVisibility(View.GONE);
						myFavorLine.setVisibility(View.GONE);
						nullResultsView.setVisibility(View.VISIBLE);
					}
				}
                // Dismisses the dialog after either branch; a type other than 1 or 2 leaves all
                // views unchanged.
                activity.dismissLoadingDialog();
			}

			@Override
			public void onFaild(String code, String msg) {
                activity.dismissLoadingDialog();
				T.showShort(activity, msg);
			}
		};
		baseRequest.isListData();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", ServiceApplyHelper.getToken());
		params.put("keyword", searchContent);
		params.put("type", searchType);
		params.put("pageNo", "1");
		params.put("pageSize", "100");
		ApiRequest apiRequest = new ApiRequest("yltx.userArtCollect.searchArtList", params, baseRequest);
		apiRequest.send(activity, "URL_344");//YLTX总模块-用户收藏文章-搜索文章
	}
}
