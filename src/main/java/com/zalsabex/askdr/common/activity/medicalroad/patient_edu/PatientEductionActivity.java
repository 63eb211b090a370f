/*
 * Shows a patient-education screen made of a search bar and two short lists, the user's published
 * articles and favorited articles, each capped at three rows with a "check more" link. onCreate
 * reads two intent extras, binds the views, then fillData builds the search bar around a
 * PatientEductionSearchView. onResume reloads both lists each time the screen returns. Both
 * loaders ask for page 1 with page size 4, so a fourth item only tells the screen to show "check
 * more". The static createArticleItemView builds one row for both lists and passes the two extras
 * through as the share target and the module type.
 */
package com.zalsabex.askdr.common.activity.medicalroad.patient_edu;


import com.zalsabex.askdr.common.R;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsabex.askdr.common.activity.contacts.search.ContactSearchBar;
import com.zalsabex.askdr.common.activity.medicalroad.activity310.ArticleDetailsActivity;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.base.BaseApplication;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.medicalroad310.ArticleListBean;
import com.zalsabex.askdr.common.data.DataConfig;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.util.ImageOptionsUtils;
import com.zalsabex.askdr.common.util.ImageUrlResolver;
import com.zalsabex.askdr.common.util.ServiceApplyHelper;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 患教资料
 */

public class PatientEductionActivity extends com.zalsabex.askdr.common.base.BaseActivity {

	private FrameLayout messageContainer;
	private LinearLayout searchLayout;
	private LinearLayout publishLayout;
	private TextView checkMorePublishView;
	private TextView noPublishView;
	private Button contactServerButton;
	private LinearLayout favorLayout;
	private TextView checkMoreFavorView;
	private Button checkYltxButton;
	private TextView noFavorView;
	ContactSearchBar searchHelper;
	PatientEductionSearchView articleAdapter;
	private String intentDataSec;
	/**
	 * Both extras may be null. They are forwarded to the search view, the "more" screens and every
	 * row; a non-empty intentDataSec makes a row tap open the quick-send screen instead of article
	 * details.
	 */
	private String intentDataThird;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_patient_education);
		intentDataSec = getIntent().getStringExtra("INTENT_DATA_SEC");
		intentDataThird = getIntent().getStringExtra("INTENT_DATA_THI");
		// findView must run before fillData, because fillData adds views into searchLayout and
		// messageContainer.
		findView();
		fillData();
	}

	@Override
	protected void findView() {
		messageContainer = (FrameLayout) findViewById(R.id.fmMessage);
		searchLayout = (LinearLayout) findViewById(R.id.llSearch);
		publishLayout = (LinearLayout) findViewById(R.id.llMyPublish);
		checkMorePublishView = (TextView) findViewById(R.id.tvCheckMorePublish);
		checkMorePublishView.setOnClickListener(this);
		noPublishView = (TextView) findViewById(R.id.tvNoPublish);
		contactServerButton = (Button) findViewById(R.id.btnContactServer);
		contactServerButton.setOnClickListener(this);
		favorLayout = (LinearLayout) findViewById(R.id.llMyFavor);
		checkMoreFavorView = (TextView) findViewById(R.id.tvCheckMoreFavor);
		checkMoreFavorView.setOnClickListener(this);
		noFavorView = (TextView) findViewById(R.id.tvNoFavor);
		checkYltxButton = (Button) findViewById(R.id.btnCheckYLTX);
		checkYltxButton.setOnClickListener(this);
	}

	/*
	 * 患教资料
	 */

	@Override
	protected void fillData() {
		setTitle("患教资料", true);
		articleAdapter = new PatientEductionSearchView(PatientEductionActivity.this, intentDataSec, intentDataThird);
		searchHelper = new ContactSearchBar(PatientEductionActivity.this, articleAdapter);
		// The search bar supplies two views: the normal bar goes into searchLayout and the frame
		// view into messageContainer. onKeyDown relies on searchHelper being set here.
		searchLayout.addView(searchHelper.createNormalView(true));
		messageContainer.addView(searchHelper.createFrameView());
		searchHelper.setHint("标题、作者");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The lists load here rather than in onCreate, so they refresh after the user returns from
		// the details or "more" screens. Both requests run at once, and each shows and dismisses
		// the loading dialog itself.
		loadPublishedArticles();
		loadFavoredArticles();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.btnContactServer) {// 联系我们
			ActivityNavigator.openChatNew(PatientEductionActivity.this);
		} else if (v.getId() == R.id.btnCheckYLTX) {// 查看YLTX
			// The static flag is set before openMainActivity, so it already holds "1001" when that
			// activity starts.
			BaseApplication.isOtherAppTo = "1001";
			ActivityNavigator.openMainActivity(PatientEductionActivity.this);
		} else if (v.getId() == R.id.tvCheckMoreFavor) {// 查看更多收藏
			// The favorites link passes 1 and the published link passes 2 to the same "more"
			// screen.
			ActivityNavigator.openPatientEducationMore(PatientEductionActivity.this, 1,
					intentDataSec, intentDataThird);
		} else if (v.getId() == R.id.tvCheckMorePublish) {// 查看更多发布
			ActivityNavigator.openPatientEducationMore(PatientEductionActivity.this, 2,
					intentDataSec, intentDataThird);
		}
	}

	/**
	 * Returns null when bean is null, so callers must check the result. isNeedLine shows or hides
	 * the divider, searchContent highlights matches in the title, and toShareUserTid decides where
	 * a tap goes.
	 */
	public static View createArticleItemView(final Activity context, final ArticleListBean bean, boolean isNeedLine,
			String searchContent, String toShareUserTid, String moduleType) {
		View view = null;
		if (bean != null) {
			view = LayoutInflater.from(context).inflate(R.layout.listitem_patient_eduction, null);
			ImageView ivImg = (ImageView) view.findViewById(R.id.ivImg);
			TextView tvArtTitle = (TextView) view.findViewById(R.id.tvArtTitle);
			TextView tvDes = (TextView) view.findViewById(R.id.tvDes);
			View vLine = view.findViewById(R.id.vLine);
			if (isNeedLine) {
				vLine.setVisibility(View.VISIBLE);
			} else {
				vLine.setVisibility(View.GONE);
			}
			String artTitle = bean.getArtTitle();
			String author = bean.getAuthor();
			String coverUrl = bean.getCoverUrl();
			String doctorUnit = bean.getDoctorUnit();
			if (!StringUtils.isEmpty(artTitle)) {
				if (!StringUtils.isEmpty(searchContent)) {
					// searchContent is used as a regular expression, and each match is wrapped in
					// a #4dd0c8 font tag that Html.fromHtml renders as colored text. For example,
					// title "Diabetes diet" with search "diet" becomes "Diabetes <font
					// color="#4dd0c8">diet</font>". The loaders in this activity pass "", so they
					// get no highlighting.
					artTitle = artTitle.replaceAll(searchContent,
							"<font color=\"#4dd0c8\">" + searchContent + "</font>");
				}
				tvArtTitle.setText(Html.fromHtml(artTitle));
			}
			if (!StringUtils.isEmpty(author)) {
				if (!StringUtils.isEmpty(doctorUnit)) {
					// The unit is shown only with a non-empty author; for example, author "Li"
					// with unit "Clinic" shows "Li | Clinic".
					author += " | " + doctorUnit;
				}
				tvDes.setText(author);
			}
			// The cover URL is resolved with the token and DataConfig.COVER_IMAGE_SIZE. An empty
			// cover sets the default drawable as the background instead of loading an image.
			if (!StringUtils.isEmpty(coverUrl)) {
				String imageUrl = ImageUrlResolver.resolveImageUrlWithSize(context, coverUrl,
						ServiceApplyHelper.getToken(), DataConfig.COVER_IMAGE_SIZE);
				ImageLoader.getInstance().displayImage(imageUrl,
						ivImg,
						ImageOptionsUtils.getDisplayOptions(R.drawable.ic_default_two));
			} else {
				ivImg.setBackgroundResource(R.drawable.ic_default_two);
			}
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// With a share target, the tap opens quick-send with the bean, its share link
					// and moduleType. Otherwise it opens ArticleDetailsActivity with the bean and
					// INTENT_DATA 0 under request code 20.
					if (!StringUtils.isEmpty(toShareUserTid)) {
						ActivityNavigator.openWebViewQuickSend(context, bean, bean.getShareLink(), toShareUserTid,
								moduleType);
					} else {
						Intent intent = new Intent(context, ArticleDetailsActivity.class);
						intent.putExtra("sayitemBean", bean);
						intent.putExtra("INTENT_DATA", 0);
						// onActivityResult here acts only on codes 9011 and 9012, so this result
						// changes nothing there; the lists refresh anyway through onResume.
						context.startActivityForResult(intent, 20);
					}
				}
			});

		}
		return view;
	}

	/*
	 * yltx.userArtCollect.findUserArtPublish 我的发布文章(前N条)
	 */
	private void loadPublishedArticles() {
		showLoadingDialog();
		BaseRequest<ArticleListBean> callback = new BaseRequest<ArticleListBean>(this) {
			@Override
			public void onSuccess(ResultBaseBean<ArticleListBean> result) {
				dismissLoadingDialog();
				// The old rows are cleared first, because onResume runs this load again and would
				// otherwise append duplicate rows.
				publishLayout.removeAllViews();
				ArrayList<ArticleListBean> articleList = result.getDataList();
				if (articleList != null && articleList.size() > 0) {
					int size = articleList.size();
					// A size above 3 is possible only because pageSize is 4, so a fourth item
					// means more exist.
					if (size > 3) {
						checkMorePublishView.setVisibility(View.VISIBLE);
					} else {
						checkMorePublishView.setVisibility(View.GONE);
					}
					publishLayout.setVisibility(View.VISIBLE);
					noPublishView.setVisibility(View.GONE);
					contactServerButton.setVisibility(View.GONE);
					int forSize = size;
					if (forSize > 3) {
						forSize = 3;
					}
					for (int i = 0; i < forSize; i++) {
						ArticleListBean bean = articleList.get(i);
						boolean hasLine = true;
						// Only the last row loses its divider, and only when no "check more" link
						// follows. With size 2, row 0 keeps its line and row 1 drops it; with size
						// 4, all three shown rows keep theirs.
						if (i == forSize - 1 && size <= 3) {
							hasLine = false;
						}
						View view = createArticleItemView(contex, bean, hasLine, "", intentDataSec, intentDataThird);
						if (view != null) {
							publishLayout.addView(view);
						}
					}
				} else {
					// A null or empty list hides the list and the more link and shows the empty
					// text and the contact button.
					publishLayout.setVisibility(View.GONE);
					checkMorePublishView.setVisibility(View.GONE);
					noPublishView.setVisibility(View.VISIBLE);
					contactServerButton.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFaild(String code, String msg) {
				// On failure the rows from the previous load stay as they were, and only the
				// message is shown.
				dismissLoadingDialog();
				T.showShort(contex, msg);
			}
		};
		callback.isListData();
		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("token", getToken());
		reqParms.put("pageNo", "1");
		// One more than the three rows shown, so the size > 3 check above can detect more items.
		reqParms.put("pageSize", "4");

		new ApiRequest("yltx.userArtCollect.findUserArtPublish", reqParms, callback).send(PatientEductionActivity.this,
				"URL_344");
	}

	/*
	 * yltx.userArtCollect.findUserArtCollect 我的收藏
	 */
	private void loadFavoredArticles() {
		showLoadingDialog();

		BaseRequest<ArticleListBean> callback = new BaseRequest<ArticleListBean>(this) {
			@Override
			public void onSuccess(ResultBaseBean<ArticleListBean> result) {
				dismissLoadingDialog();
				favorLayout.removeAllViews();
				ArrayList<ArticleListBean> articleList = result.getDataList();
				// Mirrors the published list above, but an empty result shows checkYltxButton
				// instead of the contact button.
				if (articleList != null && articleList.size() > 0) {
					int size = articleList.size();
					if (size > 3) {
						checkMoreFavorView.setVisibility(View.VISIBLE);
					} else {
						checkMoreFavorView.setVisibility(View.GONE);
					}
					favorLayout.setVisibility(View.VISIBLE);
					noFavorView.setVisibility(View.GONE);
					checkYltxButton.setVisibility(View.GONE);
					int forSize = size;
					if (forSize > 3) {
						forSize = 3;
					}
					for (int i = 0; i < forSize; i++) {
						ArticleListBean bean = articleList.get(i);
						boolean hasLine = true;
						if (i == forSize - 1 && size <= 3) {
							hasLine = false;
						}
						View view = createArticleItemView(contex, bean, hasLine, "", intentDataSec, intentDataThird);
						if (view != null) {
							favorLayout.addView(view);
						}
					}
				} else {
					favorLayout.setVisibility(View.GONE);
					checkMoreFavorView.setVisibility(View.GONE);
					noFavorView.setVisibility(View.VISIBLE);
					checkYltxButton.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFaild(String code, String msg) {
				dismissLoadingDialog();
				T.showShort(contex, msg);
			}
		};
		callback.isListData();
		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("token", getToken());
		reqParms.put("pageNo", "1");
		reqParms.put("pageSize", "4");

		new ApiRequest("yltx.userArtCollect.findUserArtCollect", reqParms, callback).send(PatientEductionActivity.this,
				"YLTX_TEST");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bol = false;
		// While the search view is expanded, back collapses it and is consumed by returning true;
		// otherwise back goes to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK && searchHelper.isExpanded()) {
			searchHelper.collapse();
			bol = true;
		} else {
			bol = super.onKeyDown(keyCode, event);
		}
		return bol;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The screen finishes only on RESULT_OK with request code 9011 or 9012; every other result
		// is ignored.
		if (resultCode == RESULT_OK) {
			if (requestCode == 9012 || requestCode == 9011) {
				finish();
			}
		}
	}
}
