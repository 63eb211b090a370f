/*
 * Wraps a generic callback that delivers either a result or a failure.
 */
package com.zalsabex.askdr.common.widget.selectPhoto;

public class CallBack {
	public interface ReturnCallback<T> {

		public void back(T data);

		public void error(Throwable e);
	}

}
