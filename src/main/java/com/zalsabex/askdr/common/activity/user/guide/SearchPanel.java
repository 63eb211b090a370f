/*
 * Provides a search box whose request, row views and state updates are supplied by a
 * SearchCallback. Tapping the collapsed placeholder reveals and focuses the input. Each text
 * change with non-blank trimmed text asks the callback for an ApiRequest and sends it, while blank
 * text hides the results and reports the empty state. setData refills the results list that the
 * adapter and the item click listener share, then shows the list. A footer row holds a second
 * input whose submit button shows only while that input has non-blank text, and the button passes
 * the text to onSubmit.
 */
package com.zalsabex.askdr.common.activity.user.guide;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.base.utils.KeyBoardUtils;
import com.zalsabex.base.utils.L;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.widget.view.ClearEditText;
import com.zalsabex.base.widget.view.TextChangeListener;

import java.util.ArrayList;

public class SearchPanel<T>  extends LinearLayout implements View.OnClickListener, TextChangeListener {
	private Context context;
	private EditText    etSearch;
	private SearchCallback<T> callback;
	private String hint;
	private String searchText;
	private TextView hintTitleText;
	private ListView resultList;
	private LinearLayout noDataLayout;
	private LinearLayout llSearchShow;
	private ImageView ivNoData;
	private TextView tvNoData;
	private View vLine;
	private ResultAdapter resultAdapter;
	/**
	 * The adapter and the click listener hold this same instance, so setData clears and refills it
	 * in place rather than replacing it.
	 */
	private ArrayList<T> results = new ArrayList<T>();
	 private ClearEditText footerEditText;
	 private Button btnSubmit;
	 /**
	  * Trimmed footer text, kept current by onTextChanged and handed to onSubmit by the submit
	  * button.
	  */
	 private String content;
	 private LinearLayout llSpeak;
	/**
	 * The hint goes to the search input, and search becomes the hint of the title text; the
	 * inflated layout is added as this panel's only child.
	 */
	public SearchPanel(Context context,SearchCallback<T> searchViewImplements,String hint ,String search) {
		super(context);
		this.context=context;
		this.callback=searchViewImplements;
		this.hint=hint;
		this.searchText=search;
		addView(createSearchView());
		
	}
	
	private View createSearchView() {
		View view = LayoutInflater.from(context).inflate(R.layout.view_serch_view, null);
		etSearch = (EditText)view.findViewById(R.id.etSearch);
		etSearch.setHint(hint);
		etSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
				// Trimming makes whitespace-only input count as empty, so typing three spaces
				// hides the results and reports an empty search.
				String resultText = s.toString().trim();
				int length = resultText.length();
				if(length==0){
					resultList.setVisibility(View.GONE);
					noDataLayout.setVisibility(View.GONE);
					vLine.setVisibility(View.INVISIBLE);
					if(callback!=null){
						callback.setSearchEmpty(true);
					}
				}
				// Runs on every change that leaves non-blank text, so each keystroke can send a
				// new request; a null callback or a null request sends nothing.
				if(length>0&&callback!=null){
				    callback.setSearching(true);
					L.i("onTextChanged:" + s);
					ApiRequest handler =callback.findHandler(resultText);
					if(handler!=null){
						handler.send(context);
					}
				}
				
				
			}

			@Override
			public void afterTextChanged(Editable s) {
			
			}
		});
		
		llSearchShow = (LinearLayout)view.findViewById(R.id.llSearchShow);
		llSearchShow.setOnClickListener(this);
		vLine = view.findViewById(R.id.vLine);
		llSpeak = (LinearLayout)view.findViewById(R.id.llSpeak);
		resultList = (ListView)view.findViewById(R.id.lvSearchResult);
		noDataLayout = (LinearLayout)view.findViewById(R.id.llNoData);
		ivNoData = (ImageView)view.findViewById(R.id.ivNoData);
		tvNoData = (TextView)view.findViewById(R.id.tvNoData);
		hintTitleText = (TextView)view.findViewById(R.id.tv_hint_title);
		hintTitleText.setHint(searchText);
		resultAdapter = new ResultAdapter(results);
		// The footer is added before setAdapter, which older ListView versions require.
		resultList.addFooterView(createFooterView());
		resultList.setAdapter(resultAdapter);
		resultList.setOnItemClickListener(itemClickListener);
		// The panel starts with the results, the empty-state layout and the divider hidden until
		// text is typed or setData runs.
		resultList.setVisibility(View.GONE);
		noDataLayout.setVisibility(View.GONE);
		ivNoData.setVisibility(View.GONE);
		tvNoData.setText(R.string.search_noData);
		vLine.setVisibility(View.INVISIBLE);
		return view;
	}
	
	private View createFooterView() {
		View footerView = LayoutInflater.from(context).inflate(R.layout.view_choose_hostipal_foot_view, null);
		footerEditText = (ClearEditText) footerView.findViewById(R.id.etContent);
		footerEditText.setOnTextChangeListener(this);
		btnSubmit = (Button) footerView.findViewById(R.id.btnSubmit);
		btnSubmit.setVisibility(View.GONE);
		btnSubmit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(callback!=null){
					callback.onSubmit(content);
				}
			    footerEditText.setText("");
			}
		});
		footerEditText.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				KeyBoardUtils.openKeybord(footerEditText, context);
				// Returning false leaves the touch to the input's normal handling, so focus and
				// cursor placement still work.
				return false;
			}
		});
		return footerView;
	}
	
	AdapterView.OnItemClickListener itemClickListener=new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
			if(callback!=null){
				// The callback receives the live results list, so it can look up the clicked row
				// by position.
				callback.onResultClick(results,parent, view, position, id);
			}	
		}
		
	};
	/**
	 * Row views come from the callback's getItemView; the item id is just the position.
	 */
	public class ResultAdapter extends BaseAdapter{

		public ArrayList<T> items;
		public ResultAdapter(ArrayList<T> resultList){
			items=resultList;
		}
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(callback!=null){
				return callback.getItemView(items,position, convertView, parent);
			}
            else{
            	return null;
            }
		}
		
	}
	

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.llSearchShow){
			showSearchInput();
		}
		
	}
	
    public void showSearchInput(){
    	llSearchShow.setVisibility(View.GONE);
    	etSearch.setVisibility(View.VISIBLE);
    	etSearch.setFocusable(true);
    	etSearch.requestFocus();
    	KeyBoardUtils.openKeybord(etSearch, context);
    }
    public void setEtSearchHint(String hint){
    	etSearch.setHint(hint);
    }
    /**
     * Sets the text, not the hint, so the watcher runs: non-blank text sends a search request, and
     * blank text hides the results.
     */
    public void setEtSearchHText(String hint){
    	etSearch.setText(hint);
    }
    public void hideKeyboard(){
    	KeyBoardUtils.closeKeybord(etSearch, context);
    }
    /**
     * Returns true if the list was visible, in which case the list and the divider are hidden.
     */
    public boolean hideResultsIfVisible() {
		boolean hidden = false;
		if(resultList.getVisibility() == View.VISIBLE) {
			resultList.setVisibility(View.GONE);
			vLine.setVisibility(View.INVISIBLE);
			hidden = true;
		}
		return hidden;
	}
    
	public void clearSearch() {
		resultList.setVisibility(View.GONE);
		vLine.setVisibility(View.INVISIBLE);
		// Setting empty text triggers the watcher, which also hides the empty-state layout and
		// reports setSearchEmpty(true).
		etSearch.setText("");
	}
	@Override
	public void onTextChanged(ClearEditText view, CharSequence s, int start,
			int before, int count) {
		// Reads the footer input directly rather than s and trims it, so spaces alone keep the
		// submit button hidden.
		content = footerEditText.getText().toString().trim();
        if (!StringUtils.isEmpty(content)) {
            btnSubmit.setVisibility(View.VISIBLE);
        } else {
            btnSubmit.setVisibility(View.GONE);
        }
	}
	public void setData(ArrayList<T> result) {
		results.clear();
		// A null result is treated as an empty list.
		if(result != null) results.addAll(result);
		resultAdapter.notifyDataSetChanged();
		
	
		if (results.size() > 0) {
			resultList.setVisibility(View.VISIBLE);
			noDataLayout.setVisibility(View.GONE);
			vLine.setVisibility(View.VISIBLE);
			if(callback!=null){
				callback.setSearchEmpty(false);
			}
		} else {
			// With no results, the list (then showing only the footer) and the divider still
			// become visible, and the callback is not told.
			resultList.setVisibility(View.VISIBLE);
			noDataLayout.setVisibility(View.GONE);
			vLine.setVisibility(View.VISIBLE);	
		}
	}
	

	/**
	 * Caller hooks for building and clicking rows, creating the request for a query, handling
	 * footer submits and tracking the empty and searching states.
	 */
	public interface  SearchCallback<T>{

		void onResultClick(ArrayList<T> items,AdapterView<?> parent, View view, int position, long id);

		View getItemView(ArrayList<T> items, int position, View convertView,ViewGroup parent);

		ApiRequest findHandler(String resultText);

		void onSubmit(String content);

		void setSearchEmpty(boolean isEmpty);

		void setSearching(boolean isSearching);
		
	}
	
}
