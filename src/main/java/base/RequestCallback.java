package base;

import android.content.Context;
import android.widget.Toast;

import com.zalsabex.askdr.common.base.BaseApplication;
import com.zalsabex.askdr.common.bean.PageBean;

import java.util.Map;

import util.error.Management;

/**
 * One server command: names its path ({@link #getAction()}) and the type of the reply's data
 * ({@link #getClz()}, the element type of a list in {@link #getType()}), builds the request and
 * receives the outcome on the main thread.
 * <p>
 * A success is handed on from the fullest form to the plainest, so a command overrides the one it
 * needs: onSuccess(T, ResponseEntity) (after {@link #page(PageBean)} when the reply is paged) →
 * onSuccess(T, int) → success(T, int) → callback(T, int, null) → responceCallBack(T) →
 * success(T). A failure the server reports goes failure(int, String) → onError(int, String) →
 * responceFailedCallBack(String, int, boolean); a request that got no readable reply goes
 * error(HttpError, int) → error(Throwable) → responceFailedCallBack. Both then reach
 * callback(null, commandFlag, cause). onCompleted() ends every request.
 */
public abstract class RequestCallback<T> {

	private Context context;
	private Class<?> clz;
	int commandFlag;
	boolean showMsg;

	public RequestCallback() {
	}

	/** context shows the messages; by default the application does */
	public RequestCallback(Context context) {
		this.context = context;
	}

	/** clz is the type of the reply's data, or of its elements when it is a list */
	public RequestCallback(Class<?> clz) {
		this.clz = clz;
	}

	/** Path of the command under the server address, e.g. "/login/login.action" */
	public String getAction() {
		return null;
	}

	/** Type of the reply's data; List (or ArrayList) for a list of {@link #getType()} */
	public Class<?> getClz() {
		return clz;
	}

	/** Element type of a list reply */
	public Class<?> getType() {
		return clz;
	}

	/**
	 * A request of this command to the command server. params is a query string ("a=1&b=2") or an
	 * object whose fields are sent; commandFlag is handed back with the outcome; showMsg shows a
	 * failure's message.
	 */
	public HttpRequest<T> request(Object params, int commandFlag, boolean showMsg) {
		return request(params, commandFlag, null, showMsg);
	}

	/** As above, with extra parameters (e.g. the token) sent beside the object */
	public HttpRequest<T> request(Object params, int commandFlag, Map<String, ?> extraParams, boolean showMsg) {
		this.commandFlag = commandFlag;
		this.showMsg = showMsg;
		return new HttpRequest<T>(this, ServerUrls.IP_WEB, params, extraParams);
	}

	/** A request of this command to one of the chat servers */
	public HttpRequest<T> requestChat(String params, ServerUrls host, boolean showMsg) {
		this.showMsg = showMsg;
		return new HttpRequest<T>(this, host, params, null);
	}

	public Context getContext() {
		return context != null ? context : BaseApplication.getInstance();
	}

	/** Paging of the reply, before its data is handed on */
	public void page(PageBean page) {
	}

	public void onSuccess(T result, ResponseEntity response) {
		if (response.getPage() != null) {
			page(response.getPage());
		}
		onSuccess(result, commandFlag);
	}

	public void onSuccess(T data, int tag) {
		success(data, tag);
	}

	public void success(T result, int method) {
		callback(result, method, null);
	}

	/** Every outcome: data and no cause on success, no data and the cause otherwise */
	public void callback(T data, int tag, Throwable e) {
		if (e == null) {
			responceCallBack(data);
		}
	}

	public void responceCallBack(T t) {
		success(t);
	}

	public void success(T t) {
	}

	/** The server answered with code other than success */
	public void failure(int code, String msg) {
		onError(code, msg);
	}

	public void onError(int errorCode, String errorMessage) {
		if (Management.contains(errorCode)) {
			Management.doError(errorCode, errorMessage);
		} else {
			responceFailedCallBack(errorMessage, commandFlag, showMsg);
		}
	}

	/** No readable reply: the connection failed or the reply was not what was expected */
	public void error(HttpError error, int method) {
		error(error.getCause() != null ? error.getCause() : error);
	}

	public void error(Throwable e) {
		responceFailedCallBack(null, commandFlag, showMsg);
	}

	/** Shows errorContent (the network hint when null) if showMsg */
	public void responceFailedCallBack(String errorContent, int commandFlag, boolean showMsg) {
		Context c = getContext();
		if (showMsg && c != null) {
			Toast.makeText(c, errorContent != null ? errorContent
					: c.getString(com.zalsabex.askdr.R.string.request_service_fail), Toast.LENGTH_SHORT).show();
		}
	}

	/** After every outcome */
	public void onCompleted() {
	}

	/** Why a request got no usable reply: the code of the server's reply (0 when none) and why. */
	public static class HttpError extends Exception {
		private final int code;

		public HttpError(int code, String description, Throwable cause) {
			super(description, cause);
			this.code = code;
		}

		public int getCode() {
			return code;
		}

		public String getDescription() {
			return getMessage();
		}
	}
}
