package base;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.zalsabex.askdr.common.bean.PageBean;
import com.zalsabex.base.json.JsonParameterType;
import com.zalsabex.base.json.JsonUtil;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * One request of a {@link RequestCallback}: sent in the background to the server address plus the
 * command's path, its outcome handed to the callback on the main thread. The parameters (a query
 * string, or the fields of an object, nested values as JSON text, plus the extra parameters) go
 * as a form POST ({@link #execute()}), as the URL query of a GET ({@link #sendQuery()}), or the
 * object goes as a JSON body with the extra parameters in the URL query ({@link #sendBody()}).
 * The reply is described at {@link ResponseEntity}; a reply that is no such object is taken whole
 * as the data of a success, and a command that names no type of its data but takes text gets the
 * reply's text whole, whatever its resultCode (SendProjectActivity reads resultCode from it).
 */
public class HttpRequest<T> {

	private static final OkHttpClient CLIENT = new OkHttpClient();
	private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	static {
		CLIENT.setConnectTimeout(30, TimeUnit.SECONDS);
		CLIENT.setReadTimeout(30, TimeUnit.SECONDS);
	}

	private final RequestCallback<T> callback;
	private final ServerUrls host;
	private final Object params;
	private final Map<String, ?> extraParams;
	private final JsonUtil jsonUtil = new JsonUtil();

	HttpRequest(RequestCallback<T> callback, ServerUrls host, Object params, Map<String, ?> extraParams) {
		this.callback = callback;
		this.host = host;
		this.params = params;
		this.extraParams = extraParams;
	}

	/** POSTs the parameters as a form */
	public void execute() {
		FormEncodingBuilder form = new FormEncodingBuilder();
		for (Map.Entry<String, String> field : fields().entrySet()) {
			form.add(field.getKey(), field.getValue());
		}
		enqueue(new Request.Builder().url(url()).post(form.build()).build());
	}

	public void send() {
		execute();
	}

	public void start() {
		execute();
	}

	public void sendWithParams() {
		execute();
	}

	/** GETs with the parameters in the URL query */
	public void sendQuery() {
		HttpUrl.Builder url = HttpUrl.parse(url()).newBuilder();
		for (Map.Entry<String, String> field : fields().entrySet()) {
			url.addQueryParameter(field.getKey(), field.getValue());
		}
		enqueue(new Request.Builder().url(url.build()).get().build());
	}

	/** POSTs the object as a JSON body, the extra parameters in the URL query */
	public void sendBody() {
		HttpUrl.Builder url = HttpUrl.parse(url()).newBuilder();
		if (extraParams != null) {
			for (Map.Entry<String, ?> param : extraParams.entrySet()) {
				url.addQueryParameter(param.getKey(), String.valueOf(param.getValue()));
			}
		}
		String body = params instanceof String ? (String) params : jsonUtil.toJson(params).toString();
		enqueue(new Request.Builder().url(url.build()).post(RequestBody.create(JSON_TYPE, body)).build());
	}

	private String url() {
		String action = callback.getAction();
		return host.getUrl(callback.getContext()) + (action == null ? "" : action);
	}

	/** The parameters ("a=1&b=2" split at "&" and the first "=", or the object's fields) and the extra ones */
	private Map<String, String> fields() {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		if (params instanceof String) {
			for (String pair : ((String) params).split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					fields.put(pair.substring(0, eq), pair.substring(eq + 1));
				}
			}
		} else if (params != null) {
			JSONObject json = jsonUtil.toJson(params);
			for (Iterator<String> keys = json.keys(); keys.hasNext();) {
				String key = keys.next();
				fields.put(key, String.valueOf(json.opt(key)));
			}
		}
		if (extraParams != null) {
			for (Map.Entry<String, ?> param : extraParams.entrySet()) {
				fields.put(param.getKey(), String.valueOf(param.getValue()));
			}
		}
		return fields;
	}

	private void enqueue(Request request) {
		CLIENT.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				deliverError(new RequestCallback.HttpError(0, e.getMessage(), e));
			}

			@Override
			public void onResponse(Response response) throws IOException {
				String body = response.body().string();
				if (!response.isSuccessful()) {
					deliverError(new RequestCallback.HttpError(response.code(), response.message(), null));
					return;
				}
				try {
					deliver(body);
				} catch (Exception e) {
					deliverError(new RequestCallback.HttpError(0, e.getMessage(), e));
				}
			}
		});
	}

	@SuppressWarnings("unchecked")
	private void deliver(final String body) throws JSONException {
		Object reply = new JSONTokener(body).nextValue();
		final ResponseEntity entity;
		final T result;
		if (reply instanceof JSONObject && ((JSONObject) reply).has("resultCode")) {
			JSONObject json = (JSONObject) reply;
			Object data = json.has("data") ? json.get("data") : null;
			PageBean page = json.optJSONObject("page") == null ? null
					: new Gson().fromJson(json.getJSONObject("page").toString(), PageBean.class);
			entity = new ResponseEntity(json.getInt("resultCode"), json.optString("resultMessage", null),
					data == null || data == JSONObject.NULL ? null : data.toString(), page);
			result = entity.isSuccess() ? parse(data, body) : null;
		} else {
			entity = new ResponseEntity(ResponseEntity.SUCCESS, null, body, null);
			result = parse(reply, body);
		}
		final T whole = rawText() ? (T) body : null;
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				if (entity.isSuccess()) {
					callback.onSuccess(whole != null ? whole : result, entity);
				} else {
					callback.failure(entity.getResultCode(), entity.getResultMessage());
					callback.callback(whole, callback.commandFlag,
							new RequestCallback.HttpError(entity.getResultCode(), entity.getResultMessage(), null));
				}
				callback.onCompleted();
			}
		});
	}

	private void deliverError(final RequestCallback.HttpError error) {
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				callback.error(error, callback.commandFlag);
				callback.callback(null, callback.commandFlag, error);
				callback.onCompleted();
			}
		});
	}

	/** A command that names no type (getClz() null) and takes String gets the reply's text whole */
	private boolean rawText() {
		Type declared = callback.getClass().getGenericSuperclass();
		return callback.getClz() == null && declared instanceof ParameterizedType
				&& ((ParameterizedType) declared).getActualTypeArguments()[0] == String.class;
	}

	/** The data as the command's type: text for String, a list of getType() for an array */
	@SuppressWarnings("unchecked")
	private T parse(Object data, String body) throws JSONException {
		Class<?> clz = callback.getClz();
		Class<?> type = callback.getType();
		if (clz == null) {
			Type declared = callback.getClass().getGenericSuperclass();
			Type arg = declared instanceof ParameterizedType ? ((ParameterizedType) declared).getActualTypeArguments()[0] : null;
			if (arg instanceof ParameterizedType) {
				clz = (Class<?>) ((ParameterizedType) arg).getRawType();
				Type element = ((ParameterizedType) arg).getActualTypeArguments()[0];
				type = element instanceof Class ? (Class<?>) element : type;
			} else if (arg instanceof Class) {
				clz = (Class<?>) arg;
			}
		}
		if (clz == String.class) {
			return (T) (data == null ? body : data == JSONObject.NULL ? null : data.toString());
		}
		if (data == null || data == JSONObject.NULL) {
			return null;
		}
		boolean listClz = clz != null && Collection.class.isAssignableFrom(clz);
		Class<?> bean = type != null && !Collection.class.isAssignableFrom(type) ? type : listClz ? String.class : clz;
		if (data instanceof JSONArray) {
			List<?> list = jsonUtil.invokeList(new JsonParameterType(bean, List.class), (JSONArray) data);
			return (T) new ArrayList<Object>(list);
		}
		if (data instanceof JSONObject) {
			Class<?> target = listClz || clz == null ? bean : clz;
			return (T) jsonUtil.parserJson((JSONObject) data, target);
		}
		return (T) data;
	}
}
