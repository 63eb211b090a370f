package util.net;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.Map;

/** Sending files to a server. */
public class NetTool {

	private static final OkHttpClient CLIENT = new OkHttpClient();

	/**
	 * POSTs params and files as a multipart form to url, on the calling thread; returns the reply,
	 * or null when the server answers with an error status.
	 */
	public static String upload(String url, Map<String, String> params, FormFile[] files) throws IOException {
		// FORM makes the body multipart/form-data, so text fields and file parts travel in one
		// request.
		MultipartBuilder form = new MultipartBuilder().type(MultipartBuilder.FORM);
		// params may be null for a form of files only; files must not be null, and an empty array
		// sends only the params.
		if (params != null) {
			for (Map.Entry<String, String> param : params.entrySet()) {
				form.addFormDataPart(param.getKey(), param.getValue());
			}
		}
		for (FormFile file : files) {
			form.addFormDataPart(file.getParameterName(), file.getFileName(),
					RequestBody.create(MediaType.parse(file.getContentType()), file.getFile()));
		}
		// execute() blocks the calling thread until the reply arrives; a failed connection
		// surfaces as IOException.
		Response response = CLIENT.newCall(new Request.Builder().url(url).post(form.build()).build()).execute();
		// Only a 2xx status counts as success, and then the whole reply body is read into one
		// string.
		return response.isSuccessful() ? response.body().string() : null;
	}
}
