package com.zalsabex.askdr.common.listener;

import android.view.View;

/**
 * Content of a ContactSearchBar: the views it shows below the search box and the search itself.
 * A view may be null, then nothing is shown in its place.
 */
public interface SearchViewProvider {

	/** shown while nothing has been searched yet */
	public View createNoDataView();

	/** shown when a search finds nothing */
	public View createNullView();

	/** holds the search results */
	public View createResultView();

	/** searches for the keyword ("" when the box is cleared) */
	public void search(String content);
}
