package com.zalsabex.askdr.common.adapter;

import android.content.Context;

import java.util.ArrayList;

/**
 * The text rows of the spinner popup (group_list): one row per string, as StringListAdapter.
 */
public class MySpinnerAdapter extends StringListAdapter {

	public MySpinnerAdapter(Context context, ArrayList<String> items) {
		// No behaviour of its own; every row comes from StringListAdapter.
		super(context, items);
	}
}
