/*
 * Holds a generic callback that receives either a result or an error.
 */
package com.zalsabex.askdr.base;

public class CallBack {

	public interface ReturnCallback<T> {
		void error(Throwable t);

		void back(T backData);
	}
}
