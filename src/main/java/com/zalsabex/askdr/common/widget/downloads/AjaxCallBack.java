package com.zalsabex.askdr.common.widget.downloads;

/**
 * Callbacks of a {@link FinalHttp} request, all called on the main thread. Every method does
 * nothing by default; override the ones needed.
 *
 * @param <T> the result type, a File for downloads
 */
public abstract class AjaxCallBack<T> {

	/** Before the request is sent. */
	public void onStart() {
	}

	/**
	 * Progress of the transfer.
	 *
	 * @param count total length in bytes (-1 when the server does not tell it)
	 * @param current bytes received so far
	 */
	public void onLoading(long count, long current) {
	}

	/**
	 * Called once the whole body is stored; for downloads t is the target file, which gets a final
	 * onLoading just before.
	 */
	public void onSuccess(T t) {
	}

	/**
	 * @param errorNo the HTTP status code, or 0 when no response arrived
	 */
	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
