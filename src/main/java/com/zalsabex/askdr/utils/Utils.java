/*
 * Collects static helpers that the app uses in many places: URL-style encoding and an MD5 hex
 * signature, format checks for email, phone, postcode, names and bank card numbers, date and
 * elapsed-time text written into TextViews, file and zip handling, and small UI routines that open
 * dialogs, popups, toasts and screens. The class keeps no state of its own, and each method works
 * on its arguments plus app-wide objects such as BaseApplication.getInstance(). A few helpers
 * build on others: getEditState drives btnSetAlpha, the listener overload of showSpinner wraps the
 * callback overload, and isMobile delegates to isCheckPhone.
 */
package com.zalsabex.askdr.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.zalsabex.askdr.R;
import com.zalsabex.askdr.activitys.login.UserLoginActivity;
import com.zalsabex.askdr.base.BaseApplication;
import com.zalsabex.askdr.base.CallBack;
import com.zalsabex.askdr.base.SelectPicActivity;
import com.zalsabex.askdr.base.dialog.LoginHintDialog;
import com.zalsabex.askdr.bean.base.ShareBean;
import com.zalsabex.askdr.bean.user.UserBean;
import com.zalsabex.askdr.constant.AppConstants;
import com.zalsabex.askdr.common.speech.SpeechListeners;
import com.zalsabex.askdr.common.adapter.StringListAdapter;
import com.zalsabex.askdr.widget.dialog.InputKeyboardDialog;
import com.share.ShareDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipInputStream;

public class Utils {

	/**
	 * Reverses URL encoding as UTF-8 and maps null to an empty string. Both '+' and "%20" decode
	 * to a space, so text written by encode reads back the same. The catch turns the checked
	 * exception into an unchecked one, because UTF-8 is a charset every Java platform must
	 * support.
	 */
	public static String decode(String value) {
		try {
			return (value == null ? "" : URLDecoder.decode(value, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	public static String encode(String value) {
		try {
			// URLEncoder follows HTML form encoding, so the replacements move its output toward
			// plain percent-encoding: a space becomes %20 instead of '+', '*' becomes %2A, and '~'
			// is left literal. For example "a b*~" first encodes to "a+b*%7E" and then becomes
			// "a%20b%2A~".
			return (value == null ? "" : URLEncoder.encode(value, "UTF-8")
					.replace("+", "%20").replace("*", "%2A")
					.replace("%7E", "~").replace("#", "%23"));
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	/**
	 * Returns the MD5 digest of the UTF-8 bytes of content as lowercase hex, two characters per
	 * byte, so the result is 32 characters long.
	 */
	public static String createSign(String content) {
		MessageDigest md5 = null;
		try {
			md5 = MessageDigest.getInstance("MD5");
			md5.reset();
			md5.update(content.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			// If the platform has no MD5 provider, the whole process exits here instead of
			// returning a value.
			System.exit(-1);
		} catch (UnsupportedEncodingException e) {
		}
		byte[] result = md5.digest();
		// 转换成十六进制显示
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < result.length; i++) {
			// Masking with 0xFF stops negative bytes from sign-extending into "ffffff..". Bytes
			// below 0x10 get a leading zero, so 0x0A becomes "0a" instead of "a" and every byte
			// adds exactly two characters.
			if (Integer.toHexString(0xFF & result[i]).length() == 1) {
				buffer.append("0").append(Integer.toHexString(0xFF & result[i]));
			} else {
				buffer.append(Integer.toHexString(0xFF & result[i]));
			}
		}
		return buffer.toString();
	}

	/**
	 * Returns true only for MEDIA_MOUNTED, the read-write state, so a read-only mount or any other
	 * state gives false.
	 */
	public static boolean hasSdcard() {
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * SD 卡未挂载或文件已存在时返回 true
	 * 
	 * @param path
	 * @return
	 */
	public static boolean IsDown(String path) {
		// The file check runs only when storage is mounted, because || stops at the first true
		// operand.
		return !Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)
				|| new File(path).exists();
	}

	/**
	 * 删除文件或目录（仅在 SD 卡挂载时）
	 * 
	 * @param file
	 */
	public static void deleteFile(File file) {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)
				&& file.exists()) {
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				// Children are deleted depth-first, because File.delete removes a directory only
				// when it is empty. The delete after this branch then removes the directory once
				// the recursion has emptied it.
				File[] files = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					deleteFile(files[i]);
				}
			}
			file.delete();
		}
	}

	public static void warnDeprecation(String oldUsage, String newUsage) {
		Log.w("LOG", "You're using the deprecated " + oldUsage
				+ " attr, please switch over to " + newUsage);
	}

	/**
	 * Reads the entries of an in-memory zip archive one after another and overwrites result for
	 * each, so the bytes of the last entry are returned. An archive with no entries, or any
	 * exception while reading, gives null.
	 */
	public static byte[] unZip(byte[] in) {
		byte[] result = null;
		try {
			ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
					in);
			ZipInputStream zipInputStream = new ZipInputStream(
					byteArrayInputStream);
			while (zipInputStream.getNextEntry() != null) {
				byte[] buffer = new byte[1024];
				int offset = -1;
				ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
				// read returns -1 at the end of the current entry, not of the whole archive, so
				// this loop copies one entry in chunks of up to 1024 bytes.
				while ((offset = zipInputStream.read(buffer, 0, buffer.length)) != -1) {
					byteArrayOutputStream.write(buffer, 0, offset);
				}
				result = byteArrayOutputStream.toByteArray();
				byteArrayOutputStream.flush();
				byteArrayOutputStream.close();
			}
			zipInputStream.close();
			byteArrayInputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 
	 * 字符串长度不少于3时只保留最后两个字符
	 */
	public static String splitChars(String chars) {
		// For "abcd" the loop starts at index 2 and builds "cd". Strings of length 0 to 2 come
		// back unchanged, and null throws at chars.length().
		String str = "";
		if (chars.length() >= 3) {
			for (int i = chars.length() - 2; i < chars.length(); i++) {
				str += chars.charAt(i);
			}
			chars = str;
		}
		return chars;
	}

	/**
	 * 判断email格式是否正确
	 * 
	 * @param email
	 * @return
	 */
	public static boolean isEmail(String email) {
		String str = "\\b([a-zA-Z0-9%_.+\\-]+)@([a-zA-Z0-9.\\-]+?\\.[a-zA-Z]{2,6})\\b";

		Pattern p = Pattern.compile(str);

		Matcher m = p.matcher(email);

		return m.matches();

	}

	/**
	 * 判断手机格式是否正确
	 * 
	 * @param phone
	 * @return
	 */
	public static boolean isCheckPhone(String phone) {

		// Accepts exactly 11 digits whose first digit is 1, and the second may be any digit. So
		// "12345678901" passes, while a leading "+", spaces or a 10-digit number fail.
		String str = "^1([0-9])\\d{9}$";
		Pattern p = Pattern.compile(str);
		Matcher m = p.matcher(phone);
		return m.matches();
	}

	/**
	 * 判断姓名是否符合要求
	 * 
	 * @param text
	 * @return
	 */
	public static boolean isText(String text) {
		// The two lookaheads reject a leading underscore and a trailing underscore. The body
		// allows ASCII letters, digits, '_' and CJK ideographs from U+4E00 to U+9FA5, with at
		// least one character. So "a_b" passes, while "_ab", "ab_" and "" fail.
		boolean b = true;
		Pattern pattern = Pattern
				.compile("(?!_)(?!.*?_$)[a-zA-Z0-9_\u4e00-\u9fa5]+$");
		Matcher matcher = pattern.matcher(text);
		b = matcher.matches();
		return b;
	}

	/**
	 * 判断标签和别名是否只含汉字、数字、字母、下划线和横线
	 * 
	 * @param value
	 * @return
	 */
	public static boolean isValidTagAndAlias(String value) {
		// {0,} allows zero characters, so the empty string passes. The class covers the same CJK
		// range as isText, plus digits, ASCII letters, '_' and '-'.
		Pattern pattern = Pattern.compile("^[\u4e00-\u9fa50-9a-zA-Z_-]{0,}$");
		Matcher matcher = pattern.matcher(value);
		return matcher.matches();
	}

	/**
	 * 判断邮编是否符合要求
	 * 
	 * @param zipCode
	 * @return
	 */
	public static boolean isZipCode(String zipCode) {
		boolean b = true;
		// Requires six digits with a first digit other than zero: "100000" passes, while "012345"
		// and "10000" fail.
		Pattern pattern = Pattern.compile("^[1-9][0-9]{5}$");
		Matcher matcher = pattern.matcher(zipCode);
		b = matcher.matches();
		return b;
	}

	/**
	 * 判断字符串是否为空
	 * 
	 * @param value
	 * @return
	 */
	public static boolean isEmpty(String value) {
		// Both tests trim first, so null, "" and a string of only spaces all give true.
		if (value == null || "".equals(value.trim())
				|| value.trim().length() <= 0) {
			return true;
		}
		return false;
	}

	/**
	 * 判断两个字符串是否为空
	 * 
	 * @param value
	 * @return
	 */
	public static boolean isTwoEmpty(String value, String value_) {
		// Unlike isEmpty this does not trim, so "  " counts as filled. The result is true as soon
		// as either argument is null or "", so true means at least one of them is empty.
		if (value == null || "".equals(value) || value.length() <= 0) {
			return true;
		} else if (value_ == null || "".equals(value_) || value_.length() <= 0) {
			return true;
		}
		return false;
	}

	/**
	 * Builds a new Message instead of taking one from Message.obtain(), and puts the string in obj
	 * for the receiving handler.
	 */
	public static Message getMessage(int what, String object) {
		Message m = new Message();
		m.what = what;
		m.obj = object;
		return m;
	}

	public static Message getMessage(int what, String object, String type) {
		Message m = new Message();
		m.what = what;
		m.obj = object;
		// getData() creates the Bundle on first use, so a handler can read the type back with
		// getData().getString("type").
		m.getData().putString("type", type);
		return m;
	}

	public static void start_Activity(Context context, Class<?> cls) {
		// Delegates to the Bundle overload with no extras.
		start_Activity(context, cls, null);
	}

	/**
	 * 获得当前版本号
	 * 
	 * @param context
	 * @return
	 */
	public static String GetVersion(Context context) {
		// Returns versionName from the package info, or "Unknown" when the package lookup throws.
		String result = "Unknown";
		PackageManager packageManager = context.getPackageManager();
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);
			result = packageInfo.versionName;
		} catch (NameNotFoundException e) {

		}
		return result;
	}

	public static void start_Activity(Context mContext, Class<?> cls,
			Bundle bundle) {
		// The target component depends only on the package and cls, so building the Intent on the
		// application context names the same screen. The actual start goes through mContext.
		Intent intent = new Intent(BaseApplication.getInstance(), cls);
		Log.i("start_activity", intent.toString());
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		mContext.startActivity(intent);
	}

	/**
	 * 显示toast
	 * 
	 * @param context
	 * @param params
	 */
	public static void showToast(Context context, String params) {
		// The layout is inflated through the application context.
		View group = LayoutInflater.from(BaseApplication.getInstance()
				.getApplicationContext())
				.inflate(R.layout.toast_define, null);
		// Fills the custom layout toast_define through its tv_toast view and shows it at the top
		// for the short duration. Each call makes a new Toast, so several calls in quick
		// succession are shown one after another.
		TextView tvToast = (TextView) group.findViewById(R.id.tv_toast);
		tvToast.setText(params);
		Toast toast = new Toast(context);
		toast.setGravity(Gravity.TOP, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(group);
		toast.show();
	}

	public static void toast(Context context, String text) {
		// Both toast overloads show what ToastUtil.getToast returns. The one-argument form uses
		// the application instance, so it needs no screen at hand.
		ToastUtil.getToast(context, text).show();
	}

	public static void toast(String text) {
		ToastUtil.getToast(BaseApplication.getInstance(), text).show();
	}

	public static int getWidth(Context context) {
		// Returns the width in pixels from the current display metrics, which follows the present
		// orientation.
		DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		return screenWidth;
	}

	public static String getMobileType() {
		String mobileBrand = android.os.Build.MODEL;
		return mobileBrand;
	}

	/**
	 * 获取版本号
	 * 
	 * @return 当前应用的版本号
	 */
	public static String getVersionCode(Context context) {
		// Returns the integer versionCode as a string, or an empty string when the lookup fails,
		// whereas GetVersion falls back to "Unknown".
		PackageManager manager = context.getPackageManager();
		PackageInfo info = null;
		try {
			info = manager.getPackageInfo(context.getPackageName(), 0);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		String version = info == null ? "" : info.versionCode + "";
		return version;
	}

	// 获取IMEI
	public static String getIMEI(Context context) {
		// "phone" is the value of Context.TELEPHONY_SERVICE. getDeviceId needs the phone-state
		// permission and can return null on devices without telephony.
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService("phone");
		return telephonyManager.getDeviceId();
	}

	/**
	 * 判断是否已连接 WiFi
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isWifi(Context context) {
		// "connectivity" is the value of Context.CONNECTIVITY_SERVICE. The loop checks every
		// network and sets the flag when any one of them is a connected Wi-Fi network, so mobile
		// data alone gives false.
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService("connectivity");
		NetworkInfo[] infos = manager.getAllNetworkInfo();
		boolean wifi = false;
		for (NetworkInfo info : infos) {
			if (info.getState() == NetworkInfo.State.CONNECTED
					&& info.getType() == ConnectivityManager.TYPE_WIFI) {
				wifi = true;
			}
		}
		return wifi;
	}

	public static void shareTo(Context mContext, WebView webview, ShareBean sb,
			final CallBack.ReturnCallback<Integer> callback) {

		// Only back results are passed on to the caller's callback, and errors from ShareDialog go
		// no further. The dialog window sits at the bottom of the screen and closes on a touch
		// outside it.
		ShareDialog dialog = new ShareDialog(mContext, webview, sb,
				new CallBack.ReturnCallback<Integer>() {
					@Override
					public void back(Integer t) {
						callback.back(t);
					}

					@Override
					public void error(Throwable throwable) {

					}
				});
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	public static void loginTo(final Context mContext, String title, String text) {

		// When the hint dialog reports 1, the login screen starts and the current screen finishes,
		// which needs mContext to be an Activity for the cast. Any other result leaves the user on
		// the current screen.
		LoginHintDialog dialog = new LoginHintDialog(mContext, title, text,
				new CallBack.ReturnCallback<Integer>() {
					@Override
					public void back(Integer t) {
						if (t == 1) {
							mContext.startActivity(new Intent(mContext,
									UserLoginActivity.class));
							((Activity) mContext).finish();
						}
					}

					@Override
					public void error(Throwable throwable) {

					}
				});
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	public static void inputKeyBoard(Context context, TextView editText) {

		// Opens InputKeyboardDialog tied to editText at the bottom of the window, and a touch
		// outside dismisses it.
		InputKeyboardDialog dialog = new InputKeyboardDialog(context, editText);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	public static void progressShow(Context context, View view) {
		Animation center = AnimationUtils.loadAnimation(context,
				R.anim.push_bottom_in);
		// The animation starts in the same pass as the view becomes visible, so the slide-in plays
		// from its first frame as the view appears.
		view.startAnimation(center);
		view.setVisibility(View.VISIBLE);
	}

	public static void progressDismiss(Context context, View view) {
		Animation center = AnimationUtils.loadAnimation(context,
				R.anim.push_bottom_out);
		// A parent still draws a child that has a running animation, even after the child is set
		// to GONE, so the slide-out plays before the view vanishes.
		view.startAnimation(center);
		view.setVisibility(View.GONE);
	}

	/*
	 * 显示创建日期，当天显示“今天”
	 * 
	 * @param tvChatCreatDate 显示日期的控件
	 */
	public static void getCreatDate(TextView tvChatCreatDate, long date) {
		// Both values are formatted as yyyy-MM-dd in the default time zone and compared as
		// strings. So "今天" means the same calendar day on the device clock, not the last 24 hours.
		Date dateAll = new Date(date);
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String realDate = simpleDateFormat.format(dateAll);
		String currenDate = simpleDateFormat.format(new Date());
		if (!Utils.isEmpty(realDate)) {
			if (realDate.equals(currenDate)) {
				tvChatCreatDate.setText("今天");
			} else {
				tvChatCreatDate.setText(realDate);
			}
		}
	}

	/*
	 * 获取服务器时间，判断是否符合显示规则 1、同一天，显示时分秒:13:40:00 2、同一自然年不同日期：显示月份和日期:06-25
	 * 3、不同自然年：显示年月日:2012-06-25
	 * 
	 * @param tvChatDate 消息显示的时间
	 */
	public static void getChatDate(TextView tvChatDate, String date) {
		Date dateAll = null;
		Date yearAll = null;
		SimpleDateFormat formatterAll = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		try {
			dateAll = formatterAll.parse(date);

		} catch (ParseException e) {
			e.printStackTrace();
			// If the full pattern cannot be read, the method returns here and leaves the view
			// unchanged.
			return;
		}
		SimpleDateFormat dateDX = new SimpleDateFormat("MM-dd");
		String realDate = dateDX.format(dateAll);
		String realTime = TimeUtil.dateToString(dateAll, 1);

		Date dateX = new Date();
		String currenDate = dateDX.format(dateX);
		String currentYear = TimeUtil.dateToString(dateX, 7);

		SimpleDateFormat year = new SimpleDateFormat("yyyy");
		try {
			// SimpleDateFormat.parse stops at the end of its pattern and ignores the rest of the
			// text, so "yyyy" reads only the leading year of the full timestamp. It yields the
			// start of that year.
			yearAll = year.parse(date);

		} catch (ParseException e) {
			e.printStackTrace();
		}
		String realYear = TimeUtil.dateToString(yearAll, 7);
		if (!Utils.isEmpty(realDate)) {
			if (currentYear.equals(realYear)) {
				if (realDate.equals(currenDate)) {
					tvChatDate.setText(realTime);
				} else {
					tvChatDate.setText(realDate);
				}
			} else {
				tvChatDate.setText(TimeUtil.dateToString(dateAll, 4));
			}
		}
		Set<Object> listSet = new LinkedHashSet<Object>();
		listSet.add("dd");
		UserBean userBean = new UserBean();
		listSet.add(userBean);
		int size = listSet.size();
		for (int i = 0; i < size; i++) {
			Object[] array = listSet.toArray();
		}

	}

	/**
	 * 获取当前系统时间
	 * 
	 * @return
	 */
	public static String getDate() {
		// The hh in the pattern is the 12-hour clock, so 13:05 and 01:05 on one day both end in
		// "0105".
		long ts = System.currentTimeMillis();
		Date date = new Date(Long.valueOf(ts + ""));
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddhhmm");
		return sdf.format(date);
	}

	// 当前日期
	public static String getCurrentDate() {

		SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm:ss");// 设置日期格式
		return df.format(new Date());// new Date()为获取当前系统时间
	}

	public static Bitmap getbitmap(String imageUri) {
		// Makes a blocking HTTP request, so it must run off the main thread, where Android throws
		// NetworkOnMainThreadException. It returns null when the URL is malformed, the connection
		// fails or the data cannot be decoded as an image.
		Bitmap bitmap = null;
		try {
			// Download Image from URL
			URL url = new URL(imageUri);
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();
			connection.setDoInput(true);
			connection.connect();
			InputStream input;

			input = connection.getInputStream();

			bitmap = BitmapFactory.decodeStream(input);
			input.close();

		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * WebView 内容截图
	 * 
	 * @param webView
	 * @return
	 */
	public static Bitmap captureWebView(WebView webView) {
		// capturePicture records the whole content, not only the visible part, so the bitmap has
		// the full page size at 4 bytes per pixel. A 1080 by 5000 page needs about 21.6 MB. A page
		// of zero width or height makes createBitmap throw.
		Picture picture = webView.capturePicture();
		Bitmap bitmap = Bitmap.createBitmap(picture.getWidth(),
				picture.getHeight(), Bitmap.Config.ARGB_8888);
		picture.draw(new Canvas(bitmap));
		return bitmap;
	}

	/**
	 * Bitmap 转字节数组（PNG）
	 * 
	 * @param bmp
	 * @return
	 */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG is lossless, so the encoder ignores the quality value 100. When needRecycle is set,
		// the bitmap is recycled after compress has read its pixels, and the caller must not draw
		// it afterwards.
		bmp.compress(CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}

		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 清理缓存文件
	 * 
	 * @param dir
	 * @param currentTime
	 *            早于此时间修改的文件将被删除
	 * @return int 清理的数量
	 */
	public static int clearCacheFolder(File dir, long currentTime) {
		int deletedFiles = 0;
		if (dir != null && dir.isDirectory()) {
			try {
				for (File child : dir.listFiles()) {
					// Subfolders are cleared first, and their deletions are added to deletedFiles.
					// The folder itself then goes only if its lastModified is older than
					// currentTime and it is now empty, because File.delete refuses non-empty
					// directories.
					if (child.isDirectory()) {
						deletedFiles += clearCacheFolder(child, currentTime);
					}
					if (child.lastModified() < currentTime) {
						if (child.delete()) {
							deletedFiles++;
						}
					}
				}
			} catch (Exception e) {
				// An exception stops the walk of this folder, but the count made so far is still
				// returned.
				e.printStackTrace();

			}
		}
		return deletedFiles;
	}

	/**
	 * 
	 * @param 验证银行卡卡号
	 * @param cardId
	 * @return
	 */

	public static boolean checkBankCard(String cardId) {
		// The last character is the check digit. The rest goes to getBankCardCheckCode, and the
		// result must equal that last character. A one-digit input passes an empty prefix, which
		// yields 'N' and so false, as does any non-digit character.
		if (cardId.length() == 0) {
			return false;
		}
		char bit = getBankCardCheckCode(cardId.substring(0,
				cardId.length() - 1));
		if (bit == 'N') {
			return false;
		}
		return cardId.charAt(cardId.length() - 1) == bit;
	}

	/**
	 * 
	 * @param 从不含校验位的银行卡卡号采用 Luhm 校验算法获得校验位
	 * @param nonCheckCodeCardId
	 * @return
	 */

	public static char getBankCardCheckCode(String nonCheckCodeCardId) {
		if (nonCheckCodeCardId == null
				|| nonCheckCodeCardId.trim().length() == 0
				|| !nonCheckCodeCardId.matches("\\d+")) {
			// 如果传的不是数据返回N
			return 'N';
		}
		char[] chs = nonCheckCodeCardId.trim().toCharArray();
		int luhmSum = 0;
		// Walks from right to left, with j at 0 for the rightmost digit of the prefix. Digits at
		// even j are doubled, because they will sit in even positions from the right once the
		// check digit is appended. A doubled value above 9 has its digits summed, so 7 becomes 14
		// and then 5. For "7992739871" the sum is 67, so the check digit is 10 − 7 = 3.
		for (int i = chs.length - 1, j = 0; i >= 0; i--, j++) {
			int k = chs[i] - '0';
			if (j % 2 == 0) {
				k *= 2;
				k = k / 10 + k % 10;
			}
			luhmSum += k;
		}
		// A sum ending in 0 gives '0' directly, because 10 − 0 would be two digits.
		return (luhmSum % 10 == 0) ? '0' : (char) ((10 - luhmSum % 10) + '0');
	}

	public static void startImageActivity(Context mContext,
			boolean isMultiselsect, boolean isShowCrop) {

		// The result comes back to the calling screen's onActivityResult under request code 3.
		// mContext must be an Activity, or the cast throws.
		Intent intent = new Intent(mContext, SelectPicActivity.class);
		intent.putExtra("isMultiselsect", isMultiselsect);
		intent.putExtra("isCrop", isShowCrop);
		((Activity) mContext).startActivityForResult(intent, 3);
	}

	/* 隐藏键盘 */
	public static void goneKeyboard(Context context, EditText edt) {
		InputMethodManager im = (InputMethodManager) context
				.getSystemService(Activity.INPUT_METHOD_SERVICE);
		// Needs edt to be attached to a window, because its token names the window whose keyboard
		// is hidden. hideSoftKeyboard uses the focused view instead.
		im.hideSoftInputFromWindow(edt.getWindowToken(), 0);
	}

	/**
	 * 获取textview的宽高
	 * 
	 * @param textView
	 * @return
	 */
	public static Point measuredView(View textView) {
		// UNSPECIFIED specs with size 0 let the view report its natural size with no limit, before
		// any layout pass. A long single-line TextView can therefore measure wider than the
		// screen.
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		textView.measure(w, h);
		int height = textView.getMeasuredHeight();
		int width = textView.getMeasuredWidth();
		return new Point(width, height);
	}

	public static int getDodoctorRole(int role) {
		// Returns role unchanged when it equals one of the eight doctor role constants, and
		// otherwise -1. isDoctor tests the same eight values and returns a boolean.
		int rold_id = -1;
		if (role == AppConstants.DOCTOR_ROLE_1
				|| role == AppConstants.DOCTOR_ROLE_2
				|| role == AppConstants.DOCTOR_ROLE_3
				|| role == AppConstants.DOCTOR_ROLE_4
				|| role == AppConstants.DOCTOR_ROLE_5
				|| role == AppConstants.DOCTOR_ROLE_6
				|| role == AppConstants.DOCTOR_ROLE_7
				|| role == AppConstants.DOCTOR_ROLE_8) {
			rold_id = role;
		}
		return rold_id;

	}

	public static int getPatientRole(int role) {
		// Returns role unchanged when it equals one of the six patient role constants, and
		// otherwise -1. isPatient tests the same six values.
		int rold_id = -1;
		if (role == AppConstants.PATIENT_ROLE_1
				|| role == AppConstants.PATIENT_ROLE_2
				|| role == AppConstants.PATIENT_ROLE_3
				|| role == AppConstants.PATIENT_ROLE_4
				|| role == AppConstants.PATIENT_ROLE_5
				|| role == AppConstants.PATIENT_ROLE_6) {
			rold_id = role;
		}
		return rold_id;

	}

	public static boolean isDoctor(int role) {
		boolean doctor = false;
		if (role == AppConstants.DOCTOR_ROLE_1
				|| role == AppConstants.DOCTOR_ROLE_2
				|| role == AppConstants.DOCTOR_ROLE_3
				|| role == AppConstants.DOCTOR_ROLE_4
				|| role == AppConstants.DOCTOR_ROLE_5
				|| role == AppConstants.DOCTOR_ROLE_6
				|| role == AppConstants.DOCTOR_ROLE_7
				|| role == AppConstants.DOCTOR_ROLE_8) {
			doctor = true;
		}
		return doctor;
	}

	public static boolean isPatient(int role) {
		boolean patient = false;
		if (role == AppConstants.PATIENT_ROLE_1
				|| role == AppConstants.PATIENT_ROLE_2
				|| role == AppConstants.PATIENT_ROLE_3
				|| role == AppConstants.PATIENT_ROLE_4
				|| role == AppConstants.PATIENT_ROLE_5
				|| role == AppConstants.PATIENT_ROLE_6) {
			patient = true;
		}
		return patient;

	}

	public static void doctorSelectTaskState(int role, ImageView ivSelect) {
		// Doctors and patients map the same state numbers to different colours. Here 0 is gray, 1
		// red and 2 green, while patientSelectTaskState gives 0 red, 1 green and 2 gray. Any other
		// value leaves the background as it was.
		switch (role) {
		case 0:
			ivSelect.setBackgroundResource(R.drawable.ic_select_gray);
			break;
		case 1:
			ivSelect.setBackgroundResource(R.drawable.ic_select_red);
			break;
		case 2:
			ivSelect.setBackgroundResource(R.drawable.ic_select_green);
			break;

		}
	}

	public static void patientSelectTaskState(int role, ImageView ivSelect) {
		switch (role) {
		case 0:
			ivSelect.setBackgroundResource(R.drawable.ic_select_red);
			break;
		case 1:
			ivSelect.setBackgroundResource(R.drawable.ic_select_green);
			break;
		case 2:
			ivSelect.setBackgroundResource(R.drawable.ic_select_gray);
			break;

		}
	}

	public static void doctorTaskState(int role, ImageView ivSelect) {
		// Uses the same number-to-colour mapping as doctorSelectTaskState, but with circle
		// drawables. patientTaskState likewise mirrors patientSelectTaskState.
		switch (role) {
		case 0:
			ivSelect.setBackgroundResource(R.drawable.ic_circle_gray);
			break;
		case 1:
			ivSelect.setBackgroundResource(R.drawable.ic_circle_red);
			break;
		case 2:
			ivSelect.setBackgroundResource(R.drawable.ic_circle_green);
			break;

		}
	}

	public static void patientTaskState(int role, ImageView ivSelect) {
		switch (role) {
		case 0:
			ivSelect.setBackgroundResource(R.drawable.ic_circle_red);
			break;
		case 1:
			ivSelect.setBackgroundResource(R.drawable.ic_circle_green);
			break;
		case 2:
			ivSelect.setBackgroundResource(R.drawable.ic_circle_gray);
			break;

		}
	}

	/**
	 * 根据任务创建时间和截止时间来设置显示日期
	 * 
	 * @param createDate
	 * @param cutoffDate
	 * @param tvDate
	 */
	public static void isTaskDateCommon(String createDate, String cutoffDate,
			TextView tvDate) {
		// Equal dates are shown once, and different ones as "create~cutoff". If either date is
		// null or blank, the view keeps its previous text.
		if (!Utils.isEmpty(createDate) && !Utils.isEmpty(cutoffDate)) {
			if (createDate.equals(cutoffDate)) {
				tvDate.setText(createDate);
			} else {
				tvDate.setText(createDate + "~" + cutoffDate);
			}
		}
	}

	public static void getDefaultHead(int sex, ImageView image) {
		// Only sex 1 picks ic_doctor_default, and every other value, 0 included, gets
		// default_userhead.
		if (sex == 1) {
			image.setBackgroundResource(R.drawable.ic_doctor_default);
		} else {
			image.setBackgroundResource(R.drawable.default_userhead);
		}
	}

	/**
	 * 按钮变灰
	 */
	public static void btnSetAlpha(View v, float alpha) {
		// A zero-length AlphaAnimation with fillAfter keeps the view drawn at that alpha after it
		// ends, without changing the view's own alpha property. A later call replaces the
		// animation and so the shown alpha.
		AlphaAnimation alphaUp = new AlphaAnimation(alpha, alpha);
		alphaUp.setDuration(0);
		alphaUp.setFillAfter(true);
		v.startAnimation(alphaUp);
	}

	/**
	 * 判断editext的输入状态
	 */
	public static void getEditState(final int count, final EditText editone,
			final EditText editwo, final EditText edithree, final EditText edifour,
			final Button btn) {
		// count chooses how many fields, starting from editone, must be non-empty for the button
		// to be enabled. Fields past count are not checked by the listener, but every non-null
		// field still gets it.
		TextWatcher listener = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// This count is the outer parameter, because the onTextChanged parameter of the
				// same name is visible only inside that method.
				switch (count) {
				case 1:
					if (editone.getText().length() > 0) {
						Utils.btnSetAlpha(btn, 1f);
						btn.setClickable(true);
					} else {
						Utils.btnSetAlpha(btn, 0.5f);
						btn.setClickable(false);
					}
					break;
				case 2:
					if (editone.getText().length() > 0 && editwo.getText().length() > 0) {
						Utils.btnSetAlpha(btn, 1f);
						btn.setClickable(true);
					} else {
						Utils.btnSetAlpha(btn, 0.5f);
						btn.setClickable(false);
					}
					break;
				case 3:
					if (editone.getText().length() > 0 && editwo.getText().length() > 0
							&& edithree.getText().length() > 0) {
						Utils.btnSetAlpha(btn, 1f);
						btn.setClickable(true);
					} else {
						Utils.btnSetAlpha(btn, 0.5f);
						btn.setClickable(false);
					}
					break;
				case 4:
					if (editone.getText().length() > 0 && editwo.getText().length() > 0
							&& edithree.getText().length() > 0
							&& edifour.getText().length() > 0) {
						Utils.btnSetAlpha(btn, 1f);
						btn.setClickable(true);
					} else {
						Utils.btnSetAlpha(btn, 0.5f);
						btn.setClickable(false);
					}
					break;
				}

			}
		};
		// This first pass only disables the button. It checks every non-null field, not only the
		// first count, and uses isEmpty, so a blank field dims the button here but counts as
		// filled after an edit. If no field is empty, the button keeps its current state until the
		// first text change.
		if (editone != null) {
			if (isEmpty(editone.getText().toString())) {
				Utils.btnSetAlpha(btn, 0.5f);
				btn.setClickable(false);
			}
			editone.addTextChangedListener(listener);
		}
		if (editwo != null) {
			if (isEmpty(editwo.getText().toString())) {
				Utils.btnSetAlpha(btn, 0.5f);
				btn.setClickable(false);
			}
			editwo.addTextChangedListener(listener);
		}

		if (edithree != null) {
			if (isEmpty(edithree.getText().toString())) {
				Utils.btnSetAlpha(btn, 0.5f);
				btn.setClickable(false);
			}
			edithree.addTextChangedListener(listener);
		}
		if (edifour != null) {
			if (isEmpty(edifour.getText().toString())) {
				Utils.btnSetAlpha(btn, 0.5f);
				btn.setClickable(false);
			}
			edifour.addTextChangedListener(listener);
		}

	}

	public static void getIllnesstime(long time, TextView textView) {
		// Whole days come from integer division of the milliseconds by 86,400,000. Under one day
		// the rest is shown in hours, or in minutes when under one hour. For 90 minutes ago, time2
		// is 5400 s, hours is 1 and the text is "1小时了", while 45 minutes gives "45分钟了".
		long timeDifference = System.currentTimeMillis() - time;
		long timeD = timeDifference / (1000 * 60 * 60 * 24);
		if (timeD == 0) {
			long time2 = timeDifference / 1000;
			long hours = time2 % (60 * 60 * 24) / (60 * 60);
			long minute = time2 % (60 * 60) / 60;
			if (hours == 0) {
				textView.setText(minute + "分钟了");
			} else {
				textView.setText(hours + "小时了");
			}

		} else {
			textView.setText(timeD + "天了");
		}
	}

	public static void getIllnessOktime(long oktime, long time, TextView textView) {
		// Uses the same arithmetic as getIllnesstime, but measures from time to oktime instead of
		// up to now. For example, 3 days and 5 hours apart gives "3天痊愈".
		long timeDifference = oktime - time;
		long timeD = timeDifference / (1000 * 60 * 60 * 24);
		if (timeD == 0) {
			long time2 = (oktime - time) / 1000;
			long hours = time2 % (60 * 60 * 24) / (60 * 60);
			long minute = time2 % (60 * 60) / 60;

			if (hours == 0) {
				textView.setText(minute + "分钟痊愈");
			} else {
				textView.setText(hours + "小时痊愈");
			}

		} else {
			textView.setText(timeD + "天痊愈");
		}
	}

	public static void showSpinner(Context context, View parent,
			int selectGroupItem, final ArrayList<String> groupList,
			final CallBack.ReturnCallback<Integer> callBack) {
		// A null or empty list shows nothing and never calls back.
		if (groupList == null || groupList.size() == 0) {
			return;
		}
		// 定义PopupWindow中的ListView
		StringListAdapter adapterGroup;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View layout = inflater.inflate(R.layout.group_list, null);

		Rect bounds = new Rect();
		// The popup width is the anchor's visible width on screen, so an anchor partly scrolled
		// out of view gives a narrower list.
		parent.getGlobalVisibleRect(bounds);
		/* 创建ListView */
		ListView contentListView = (ListView) layout.findViewById(R.id.lvGroup);

		/* 为ListView添加数据源 */
		adapterGroup = new StringListAdapter(context, groupList);
		contentListView.setAdapter(adapterGroup);
		final PopupWindow popupWindow = new PopupWindow(layout,
				bounds.right - bounds.left, LayoutParams.WRAP_CONTENT);
		// 为ListView设置选项被选中的监听器
		contentListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parentView, View v, int position,
					long id) {
				// 退出相应【弹出层】
				callBack.back(position);
				// back runs before dismiss, so the callback runs while the popup is still showing.
				popupWindow.dismiss();
			}

		});

		// 设置PopupWindow可获得焦点
		popupWindow.setFocusable(true);

		// 必须设这个属性才能点击PopupWindow以外使PopupWindow消失
		popupWindow.setOutsideTouchable(true);
		// 设置一个透明的背景，不然无法实现点击弹框外，弹框消失
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		WindowManager wm = (WindowManager) context
				.getSystemService(context.WINDOW_SERVICE);
		// showAsDropDown places the list directly below parent, aligned to its left edge.
		popupWindow.showAsDropDown(parent);

	}

	/**
	 * 显示讯飞语音听写对话框
	 * 
	 * @param context
	 * @param iFlyContentMessage
	 */
	public static void showReconigizerDialog(Context context,
			EditText iFlyContentMessage) {
		// Sets up the speech SDK with AppConstants.SPEECH_PARAMS on every call, before the dialog
		// is created. The recognised text goes through the SpeechListeners result listener tied to
		// iFlyContentMessage.
		SpeechUtility.createUtility(context, AppConstants.SPEECH_PARAMS);

		// 设置监听
		RecognizerDialog mIatDialog = new RecognizerDialog(context,
				SpeechListeners.getInitListener()); // 有UI的听写

		mIatDialog.setListener(SpeechListeners
				.getResultListener(iFlyContentMessage));

		mIatDialog.show();
	}

	/** A share dialog's callback that only wants to know that a share was made */
	public interface ShareCallBack extends CallBack.ReturnCallback<Integer> {
		/**
		 * Implementers supply only share(). back calls it for any Integer result, and error does
		 * nothing.
		 */
		void share();

		@Override
		default void back(Integer backData) {
			share();
		}

		@Override
		default void error(Throwable t) {
		}
	}

	/** The list of showSpinner handing the picked row to an OnClickSpinItemListener with the anchor text view */
	public static void showSpinner(Context context, final View parent, int selectGroupItem,
			ArrayList<String> groupList, final OnClickSpinItemListener listener) {
		showSpinner(context, parent, selectGroupItem, groupList, new CallBack.ReturnCallback<Integer>() {
			@Override
			public void back(Integer position) {
				// The listener gets null in place of the anchor when parent is not a TextView.
				listener.onClick(parent instanceof TextView ? (TextView) parent : null, position);
			}

			@Override
			public void error(Throwable t) {
			}
		});
	}

	/** Hides the keyboard of the screen's focused view */
	public static void hideSoftKeyboard(Activity activity) {
		View focus = activity.getCurrentFocus();
		// With no focused view there is no window token, so nothing happens.
		if (focus != null) {
			((InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	/** Hides the keyboard, when context is a screen */
	public static void cancleInput(Context context) {
		if (context instanceof Activity) {
			hideSoftKeyboard((Activity) context);
		}
	}

	/** Closes the screens that BaseApplication keeps */
	public static void removeAllActiviy() {
		AndroidUtil.exitApp(null);
	}

	/** Same check as isCheckPhone */
	public static boolean isMobile(String phone) {
		return isCheckPhone(phone);
	}

	/** Tells the broadcast action with the new count of records */
	public static void sendBroadcast(Context context, String action, int count) {
		// Sent as a normal broadcast to every receiver registered for action, with the number
		// under the key "count".
		context.sendBroadcast(new Intent(action).putExtra("count", count));
	}

	/** Tells the broadcast action with the new count of records and of discussions */
	public static void sendBroadcast(Context context, String action, int count, int discussionCount) {
		// Adds the second number under the key "discussionCount" next to "count".
		context.sendBroadcast(new Intent(action).putExtra("count", count).putExtra("discussionCount", discussionCount));
	}

	/**
	 * A time "yyyy-MM-dd HH:mm:ss" shown by the rule of getChatDate: the time of day when today,
	 * month and day in this year, else the date; the text as it is when it is no such time.
	 */
	public static String cutCommuicateTime(Context context, String time) {
		try {
			// Unlike getChatDate, the time of day here is "HH:mm" without seconds, and the text is
			// returned instead of written into a view. A time on the current day gives, for
			// example, "13:40".
			Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
			Date now = new Date();
			SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
			if (day.format(date).equals(day.format(now))) {
				return new SimpleDateFormat("HH:mm").format(date);
			}
			SimpleDateFormat year = new SimpleDateFormat("yyyy");
			return new SimpleDateFormat(year.format(date).equals(year.format(now)) ? "MM-dd" : "yyyy-MM-dd").format(date);
		} catch (ParseException e) {
			return time;
		}
	}

	/** Below, at or above 0 as date1 is before, the same as or after date2 (both in pattern); 0 when one is unreadable */
	public static int compareDate(String date1, String date2, String pattern) {
		try {
			SimpleDateFormat format = new SimpleDateFormat(pattern);
			// The strings are compared as instants after parsing, so the order follows time and
			// not text. A null date or pattern, or an invalid pattern, throws instead of returning
			// 0.
			return format.parse(date1).compareTo(format.parse(date2));
		} catch (ParseException e) {
			return 0;
		}
	}

	public static void editCommit(SharedPreferences.Editor editor) {
		// commit writes the preferences synchronously on the calling thread, and its boolean
		// result is not passed on.
		editor.commit();
	}

	/** The age in whole years of a birthday "yyyy-MM-dd", -1 when it is unreadable or in the future */
	public static int calAgeByString(String birthday) {
		try {
			Calendar born = Calendar.getInstance();
			born.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(birthday));
			Calendar now = Calendar.getInstance();
			if (born.after(now)) {
				return -1;
			}
			int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
			// The year difference drops by one while this year's birthday is still ahead. Someone
			// born on day 200 of a year, checked on day 150 of a year 30 years later, gets 29.
			if (now.get(Calendar.DAY_OF_YEAR) < born.get(Calendar.DAY_OF_YEAR)) {
				age--;
			}
			return age;
		} catch (ParseException e) {
			return -1;
		}
	}
}
