/*
 * Callback reporting an item click with its position and view.
 */
package com.zalsabex.askdr.common.listener;

import android.view.View;

public interface AdapterListener {

	public void onItemClickListener(int position, View view);
}
