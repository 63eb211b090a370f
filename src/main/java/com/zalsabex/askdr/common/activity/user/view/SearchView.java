/*
 * Generic search bar with a result list below it. Clicking the collapsed llSearchShow row reveals
 * the edit box and opens the keyboard. Each text change with non-empty trimmed text shows a
 * loading dialog through the host callback and posts the RequestHandler that the callback builds,
 * while empty text hides the results and asks the host to show its main view. The host later
 * passes results to setData, which refills the list shared with ResultAdapter and switches between
 * the list and the no-data state. Row views and item clicks are handed to the same callback, which
 * may be null.
 */
package com.zalsabex.askdr.common.activity.user.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.hander.RequestHandler;
import com.zalsabex.base.utils.KeyBoardUtils;
import com.zalsabex.base.widget.view.ClearEditText;
import com.zalsabex.base.widget.view.TextChangeListener;

import java.util.ArrayList;

public class SearchView<T> extends LinearLayout implements View.OnClickListener, TextChangeListener {

	private LinearLayout llSearchShow;
	private LinearLayout llSpeak;
	private ListView lvSearchResult;
	private LinearLayout llNoData;
	private ImageView ivNoData;
	private TextView tvNoData;
	private ClearEditText etSearch;

	private SearchViewImplements searchViewImplements;
	private Context context;
	private ResultAdapter resultAdapter;
	/**
	 * The same object is handed to ResultAdapter, so setData's clear and addAll followed by
	 * notifyDataSetChanged is what refreshes the rows.
	 */
	private ArrayList<T> resultList = new ArrayList<T>();
	private View vLine;
	private TextView tvhinttitle;

	private String hint;// 编辑框提示
	private String search;//搜索框提示
	public SearchView(Context context, SearchViewImplements searchViewImplements, String hint, String search) {
		super(context);
		this.context = context;
		this.searchViewImplements = searchViewImplements;
		this.hint = hint;
		this.search = search;
		// The layout is inflated without a parent and then added as this view's only child.
		addView(initView());
	}

	/**
	 * Keeps any existing params and forces only the width to MATCH_PARENT, and uses MATCH_PARENT
	 * by WRAP_CONTENT when there are none. Existing params must be LinearLayout.LayoutParams, or
	 * the cast throws.
	 */
	public void resetSize() {
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getLayoutParams();
		if (layoutParams == null) {
			layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		}
		layoutParams.width = LayoutParams.MATCH_PARENT;
		setLayoutParams(layoutParams);
	}
	private View initView() {
		View view = LayoutInflater.from(context).inflate(R.layout.view_serch_view, null);
		etSearch = (ClearEditText) view.findViewById(R.id.etSearch);
		etSearch.setClearDrawableID(R.drawable.del_selector);
		etSearch.setHint(hint);
		etSearch.setOnTextChangeListener(this);

		llSearchShow = (LinearLayout) view.findViewById(R.id.llSearchShow);
		llSearchShow.setOnClickListener(this);

		vLine = view.findViewById(R.id.vLine);
		llSpeak = (LinearLayout) view.findViewById(R.id.llSpeak);
		lvSearchResult = (ListView) view.findViewById(R.id.lvSearchResult);
		llNoData = (LinearLayout) view.findViewById(R.id.llNoData);
		ivNoData = (ImageView) view.findViewById(R.id.ivNoData);
		tvNoData = (TextView) view.findViewById(R.id.tvNoData);
		tvhinttitle =(TextView) view.findViewById(R.id.tv_hint_title);
		tvhinttitle.setHint(search);

		resultAdapter = new ResultAdapter(resultList);
		lvSearchResult.setAdapter(resultAdapter);
		lvSearchResult.setOnItemClickListener(onItemClickListener);
		// The starting state has no list, no no-data message and no divider; the divider is
		// INVISIBLE, so it still takes up space.
		lvSearchResult.setVisibility(View.GONE);
		llNoData.setVisibility(View.GONE);
		ivNoData.setVisibility(View.GONE);
		tvNoData.setText(R.string.search_noData);
		vLine.setVisibility(View.INVISIBLE);
		return view;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.llSearchShow) {
			forcusEditSearch();
		}
	}

	/**
	 * Swaps the collapsed row for the edit box, then focuses it and opens the keyboard on it.
	 */
	public void forcusEditSearch() {
		llSearchShow.setVisibility(View.GONE);
		etSearch.setVisibility(View.VISIBLE);
		etSearch.setFocusable(true);
		etSearch.requestFocus();
		KeyBoardUtils.openKeybord(etSearch, context);
	}

	public void setEtSearchHint(String hint) {
		etSearch.setHint(hint);
	}

	public void setEtSearchHText(String hint) {
		etSearch.setText(hint);
	}



	/**
	 * Only closes the keyboard; the collapsed row stays hidden.
	 */
	public void disableEditSearch() {
		KeyBoardUtils.closeKeybord(etSearch, context);
	}

	@Override
	public void onTextChanged(ClearEditText view, CharSequence s, int start, int before, int count) {
		// Trimming makes text of only spaces count as empty.
		String resultText = s.toString().trim();
		int length = resultText.length();

		if (length == 0) {
			lvSearchResult.setVisibility(View.GONE);
			llNoData.setVisibility(View.GONE);
			vLine.setVisibility(View.INVISIBLE);
			if (searchViewImplements != null) {
				searchViewImplements.showMainView(true);
			}
		}

		// Each change posts a new request, and nothing here cancels earlier ones. If the handler
		// is null, the loading dialog has still been requested.
		if (length > 0 && searchViewImplements != null) {
			searchViewImplements.showLoadingImpDialog(true);
			RequestHandler handler = searchViewImplements.generalHandler(resultText);
			if (handler != null) {
				handler.post(context);
			}
		}
	}

	/**
	 * Besides reporting whether the list is visible, it hides the divider when the list is shown.
	 */
	public boolean isShow() {
		if (lvSearchResult.getVisibility() == View.VISIBLE) {
			vLine.setVisibility(View.INVISIBLE);
			return true;
		}
		return false;
	}

	public void closeResultView() {
		lvSearchResult.setVisibility(View.GONE);
		vLine.setVisibility(View.INVISIBLE);
	}

	/**
	 * A null result is ignored entirely. An empty list shows the no-data message and the divider
	 * but does not call showMainView; for example, three items show the list and call
	 * showMainView(false).
	 */
	public void setData(ArrayList<T> result) {
		if (result != null) {
			resultList.clear();
			resultList.addAll(result);
			resultAdapter.notifyDataSetChanged();

			if (result.size() > 0) {
				lvSearchResult.setVisibility(View.VISIBLE);
				llNoData.setVisibility(View.GONE);
				vLine.setVisibility(View.VISIBLE);
				if (searchViewImplements != null) {
					searchViewImplements.showMainView(false);
				}
			} else {
				lvSearchResult.setVisibility(View.GONE);
				llNoData.setVisibility(View.VISIBLE);
				vLine.setVisibility(View.VISIBLE);
			}
		}
	}

	public interface SearchViewImplements<T> {
		public void showLoadingImpDialog(boolean showLoadingAnim);

		public RequestHandler generalHandler(String searchKeyword);

		public void showMainView(boolean show);

		public void onItemClick(ArrayList<T> resultList, AdapterView<?> parent, View view, int position, long id);

		public View getView(ArrayList<T> resultList, int position, View convertView, ViewGroup parent);
	}

	/**
	 * Passes the shared list, so position indexes the same items the adapter shows.
	 */
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			if (searchViewImplements != null) {
				searchViewImplements.onItemClick(resultList, parent, view, position, id);
			}
		}
	};

	/**
	 * Its resultList field refers to the outer list object and is not a copy.
	 */
	public class ResultAdapter extends BaseAdapter {
		public ArrayList<T> resultList;

		public ResultAdapter(ArrayList<T> objects) {
			resultList = objects;
		}

		/** 获取数据的数量 */
		@Override
		public int getCount() {
			return resultList.size();
		}

		/** 获取数据 */
		@Override
		public Object getItem(int position) {
			return resultList.get(position);
		}

		/** 获取数据的ID */
		@Override
		public long getItemId(int position) {
			// Row ids are just positions, so they change when the list is refilled.
			return position;
		}

		/** 获取每个Item的显示内容 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Returns null when there is no callback; otherwise the host builds every row.
			return searchViewImplements != null ? searchViewImplements.getView(resultList, position, convertView, parent) : null;
		}
	}
}
