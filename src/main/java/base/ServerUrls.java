package base;

import android.content.Context;
import android.net.Uri;

import com.zalsabex.askdr.common.data.AppConstants;
import com.zalsabex.askdr.utils.SharedPrefUtil;

/**
 * The servers the commands go to. Each address is a setting of the app, kept by
 * SharedPrefUtil.setHttpIp under the server's name (e.g. "IP_WEB"); a chat server without one
 * uses the command server, and the command server without one uses the scheme, host and port of
 * the program's server (its AppConstants.getBaseUrl). Addresses end without "/".
 */
public enum ServerUrls {
	/** the server of the ".action" commands */
	IP_WEB,
	/** the server of the chat messages */
	IP_CHAT_WEB,
	/** the server of the customer-service chat */
	IP_KF;

	public String getUrl(Context context) {
		String url = SharedPrefUtil.getHttpIp(context, name());
		if (url == null || url.trim().length() == 0) {
			if (this != IP_WEB) {
				return IP_WEB.getUrl(context);
			}
			Uri base = Uri.parse(AppConstants.getBaseUrl(context));
			url = base.getScheme() + "://" + base.getEncodedAuthority();
		}
		url = url.trim();
		while (url.endsWith("/")) {
			url = url.substring(0, url.length() - 1);
		}
		return url;
	}
}
