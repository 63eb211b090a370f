/*
 * Builds the two halves of a contact search: a normal bar with a tappable search row, and a hidden
 * result panel that holds an edit field, a cancel button and the no-data and result views supplied
 * by a CommonSearchViewListener. Tapping the search row calls jumpSearch, which shows the panel
 * and posts countDownRunnable to pull it up by the title height and open the keyboard. Cancel runs
 * backToShow, which clears the text, closes the keyboard and posts the same runnable to reset the
 * margin and hide the panel. Typing and the keyboard's search action pass the trimmed query to the
 * listener's research. createNormalView must run before createResultView, which looks up a child
 * of the normal view, and both must run before any jump or cancel.
 */
package com.zalsabex.askdr.common.activity.contacts.view;

import android.app.Activity;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.iml.CommonSearchViewListener;
import com.zalsabex.base.utils.DensityUtils;
import com.zalsabex.base.utils.KeyBoardUtils;
import com.zalsabex.base.utils.StringUtils;

public class CommonSearchView implements OnClickListener {
	private Activity activity;
	private View llSearch;
	private EditText etSearch;
	private TextView tvCancel, tvSearch;
	private View searchNormalView;// 正常显示的view
	private View searchResultView;
	private FrameLayout.LayoutParams resultViewParams;
	private LinearLayout llSearchResult;
	private LinearLayout llNoData;
	private LinearLayout llNullData;
	/**
	 * Pixel value of 44 dp, computed once in the constructor and applied as a negative top margin
	 * so the result panel is shifted up by that height while searching.
	 */
	private int titleHeight;
	/**
	 * Set by jumpSearch and backToShow just before countDownRunnable is posted; the runnable reads
	 * it to choose between the search layout and the reset layout.
	 */
	private boolean isMarginTop = false;
	private CommonSearchViewListener commonSearchViewListener;

	public CommonSearchView(Activity context, CommonSearchViewListener commonSearchViewListener) {
		this.activity = context;
		this.commonSearchViewListener = commonSearchViewListener;
		titleHeight = DensityUtils.dp2px(activity, 44.0F);
	}

	/**
	 * 默认view
	 */
	public View createNormalView(boolean showSearch) {
		searchNormalView = activity.getLayoutInflater().inflate(R.layout.searchview_normal, null);
		llSearch = searchNormalView.findViewById(R.id.llSearch);
		tvSearch = (TextView) searchNormalView.findViewById(R.id.tvSearch);
		// Only the label's visibility depends on showSearch; llSearch gets the click listener
		// either way, so tapping still opens the search panel.
		if (showSearch) {
			tvSearch.setVisibility(View.VISIBLE);
		} else {
			tvSearch.setVisibility(View.GONE);
		}
		llSearch.setOnClickListener(this);
		return searchNormalView;
	}

	/**
	 * 搜索齐view
	 */
	public View createResultView() {
		searchResultView = activity.getLayoutInflater().inflate(R.layout.search_frame_view, null);
		etSearch = (EditText) searchResultView.findViewById(R.id.etSearch);
		etSearch.addTextChangedListener(textWatcher);
		etSearch.setOnEditorActionListener(editorActionListener);
		tvCancel = (TextView) searchResultView.findViewById(R.id.tvCancel);
		llSearchResult = (LinearLayout) searchResultView.findViewById(R.id.llSearchResult);
		llNoData = (LinearLayout) searchResultView.findViewById(R.id.llNoData);
		llNullData = (LinearLayout) searchNormalView.findViewById(R.id.llNullData);
		etSearch.getText().toString().trim();
		// The listener is optional: with null, the containers stay empty and typing or searching
		// calls nothing.
		if (commonSearchViewListener != null) {
			View noDataView = commonSearchViewListener.getNoDataView();
			if (noDataView != null) {
				llNoData.addView(noDataView);
			}
		}
		if (commonSearchViewListener != null) {
			// the null-data view is created but not attached
			commonSearchViewListener.getNullDataView();
		}
		if (commonSearchViewListener != null) {
			View resultView = commonSearchViewListener.getResultView();
			if (resultView != null) {
				llSearchResult.addView(resultView);
			}
		}
		// The panel starts hidden and is shown only by jumpSearch.
		searchResultView.setVisibility(View.GONE);
		tvCancel.setOnClickListener(this);
		return searchResultView;
	}

	public void jumpSearch() {
		isMarginTop = true;
		searchResultView.setVisibility(View.VISIBLE);
		// The margin and keyboard work is posted to a later message-loop turn, not run inline. The
		// runnable casts the layout params to FrameLayout.LayoutParams, so the result view must
		// already be attached to a FrameLayout by then.
		countDownHandler.postDelayed(countDownRunnable, 1);
	}

	public void backToShow() {
		// setText triggers textWatcher, so research("") is already called here; the cancel click
		// then calls it a second time.
		etSearch.setText("");
		KeyBoardUtils.closeKeybord(etSearch, activity);
		isMarginTop = false;
		countDownHandler.postDelayed(countDownRunnable, 1);
	}

	TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Reads the field rather than s and trims it, so "  ab " sends "ab" and
			// whitespace-only input sends "".
			String content = etSearch.getText().toString().trim();
			if (commonSearchViewListener != null) {
				if (!StringUtils.isEmpty(content)) {
					commonSearchViewListener.research(content);
				} else {
					commonSearchViewListener.research("");
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	private final OnEditorActionListener editorActionListener = new OnEditorActionListener() {
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Only the search action forwards the query, but true is returned for every action, so
			// the editor treats all actions as consumed.
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				String content = etSearch.getText().toString().trim();
				if (commonSearchViewListener != null) {
					commonSearchViewListener.research(content);
				}
			}
			return true;
		};
	};

	/**
	 * new Handler() binds to the looper of the thread that builds this object, so
	 * countDownRunnable runs on that thread, which is expected to be the UI thread.
	 */
	Handler countDownHandler = new Handler();
	Runnable countDownRunnable = new Runnable() {
		public void run() {
			resultViewParams = (FrameLayout.LayoutParams) searchResultView.getLayoutParams();
			if (isMarginTop) {
				resultViewParams.setMargins(0, -titleHeight, 0, 0);
				searchResultView.setLayoutParams(resultViewParams);
				// Focus and the keyboard are requested only after the panel has been made visible
				// and moved into place.
				etSearch.setFocusable(true);
				etSearch.requestFocus();
				KeyBoardUtils.openKeybord(etSearch, activity);
			} else {
				resultViewParams.setMargins(0, 0, 0, 0);
				searchResultView.setLayoutParams(resultViewParams);
				// The panel is hidden in the runnable, after its margin is restored, rather than
				// directly in backToShow.
				searchResultView.setVisibility(View.GONE);
			}
		}
	};

	@Override
	public void onClick(View v) {
		// Only llSearch and tvCancel are given this listener; clicks from any other id do nothing.
		if (v.getId() == R.id.llSearch) {
			jumpSearch();
		} else if (v.getId() == R.id.tvCancel) {
			backToShow();
			// commonSearchViewListener is null-checked here, as in the watchers.
			if (commonSearchViewListener != null) {
				commonSearchViewListener.research("");
			}
		}
	}
}
