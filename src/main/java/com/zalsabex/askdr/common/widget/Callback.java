/*
 * Generic varargs callback; CornerImageView calls it with itself when its close icon is touched.
 */
package com.zalsabex.askdr.common.widget;

public interface Callback<T> {
	void back(T...t);
}
