package com.zalsabex.askdr.activitys.project;

import android.content.Context;
import android.view.View;

/** Makes the row view of a {@link BiBaseAdapter} and binds an item into it. */
abstract class BiBaseViewHolder {

	/**
	 * The view returned must be of exactly the class asked for, or it is never reused.
	 */
	abstract View createView(Context context);

	/**
	 * Called on every show of a row, so it must set every field.
	 */
	abstract void bind(Object item, int position);
}
