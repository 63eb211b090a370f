/*
 * Callback that receives a text change together with the ClearEditText it happened in.
 */
package com.zalsabex.base.widget.view;

public interface TextChangeListener {
	public void onTextChanged(ClearEditText editText, CharSequence s, int start, int before, int count);
}
