/*
 * Scans QR codes from the live camera preview or from an image picked in the gallery, and opens
 * the screen that matches what the code points to. The camera path runs onResume → initialize →
 * initCamera, either directly or later through surfaceCreated, and the resulting
 * CaptureActivityHandler reports results to handleDecode. The gallery path opens a picker with
 * request code 100, and onActivityResult decodes the image on a worker thread before posting to
 * resultHandler and on to handleDecodedText. Both paths base64-encode the UTF-8 text and pass it
 * to requestLongUrl. The server's answer is base64-decoded and parsed by handleQrUrl, which
 * branches on qrcodeType into group, doctor, friend or project requests. failCount is shared
 * between handleDecode and handleQrUrl and decides when live scanning stops.
 */
package com.zalsabex.askdr.common.activity.zxing.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.activity.service.pt.ChooseProduct335Activity;
import com.zalsabex.askdr.common.activity.zxing.camera.CameraManager;
import com.zalsabex.askdr.common.activity.zxing.decoding.CaptureActivityHandler;
import com.zalsabex.askdr.common.activity.zxing.decoding.InactivityTimer;
import com.zalsabex.askdr.common.activity.zxing.decoding.BitmapLuminanceSource;
import com.zalsabex.askdr.common.activity.zxing.view.FinderView;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.base.BaseApplication;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.common.GetLongUrlBean;
import com.zalsabex.askdr.common.bean.contacts.TalkGroupBean;
import com.zalsabex.askdr.common.bean.contacts.TalkGroupInfoBean;
import com.zalsabex.askdr.common.bean.project.CommonProjectBean;
import com.zalsabex.askdr.common.bean.user.DoctorInfoForRePay;
import com.zalsabex.askdr.common.bean.user.FriendInfoBean;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.listener.DialogListener;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.util.ChatDbUtils;
import com.zalsabex.askdr.common.util.DialogHelper;
import com.zalsabex.base.utils.ImageUtils;
import com.zalsabex.base.utils.L;
import com.zalsabex.base.utils.QEncodeUtil;
import com.zalsabex.base.utils.ScreenUtils;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;

import de.greenrobot.dao.greendb.dao.ProjectDB;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback {

	private CaptureActivityHandler handler;
	private FinderView viewfinderView;
	/**
	 * Set in surfaceCreated and cleared in surfaceDestroyed; initialize reads it to choose between
	 * opening the camera now and waiting for the surface callback.
	 */
	private boolean hasSurface;
	/**
	 * The shown code assigns this and characterSet only null, so CaptureActivityHandler is always
	 * built with null formats and a null character set.
	 */
	private Vector<com.google.zxing.BarcodeFormat> decodeFormats;
	private String characterSet;
	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	private boolean playBeep;
	private boolean vibrate;
	private LinearLayout warningLayout;
	/**
	 * Counts empty decodes and unrecognised or missing qrcodeType values; initialize resets it to
	 * 0 on every resume.
	 */
	private int failCount = 0;
	private String photoPath;
	/**
	 * Written by the worker thread in decodeQrFromPath and read on the main thread by
	 * resultHandler.
	 */
	private Bitmap scanBitmap;
	private ProgressDialog progressDialog;
	/**
	 * Keeps this default until fillData stores the real screen height; decodeQrFromPath uses it as
	 * the target height when picking a sample size.
	 */
	private int screenHeight = 1270;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera);
		CameraManager.init(getApplication());
		viewfinderView = (FinderView) findViewById(R.id.viewfinder_view);
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);
		findView();
		fillData();
	}

	@Override
	protected void findView() {
		setTitle("扫一扫", true);
		// The right-hand text is the gallery button that onClick handles through the tvRight id.
		setTvRight("相册", true);
		setTvRightColor(getResources().getColor(R.color.white));
		setIvLeftBackground(R.drawable.btn_back_selector);
		warningLayout = (LinearLayout) findViewById(R.id.llWarning);
		// Starts hidden; it is shown when live scanning is given up, either after too many
		// failures or after server error 2025.
		warningLayout.setVisibility(View.GONE);
	}

	@Override
	protected void fillData() {
		screenHeight = ScreenUtils.getScreenHeight(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ivLeft) {
			finish();
		} else if (v.getId() == R.id.tvRight) {
			Intent pickIntent = new Intent(
					Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			// Request code 100 must match the case in onActivityResult, or the picked image is
			// ignored.
			startActivityForResult(pickIntent, 100);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		initialize();
	}

	/**
	 * Runs on every resume. When the surface survived the pause, the camera is reopened at once;
	 * otherwise this activity registers as the surface callback and surfaceCreated opens the
	 * camera later.
	 */
	public void initialize() {
		failCount = 0;
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		decodeFormats = null;
		characterSet = null;

		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		// The beep is turned off in silent or vibrate ringer mode, but vibrate is still set to
		// true below.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		// initBeepSound builds the player only while mediaPlayer is null, so later resumes reuse
		// the same player.
		initBeepSound();
		vibrate = true;

	}

	@Override
	protected void onPause() {
		super.onPause();
		releaseCamera();
	}

	/**
	 * The decode handler is stopped before the preview, and the field is nulled so that initCamera
	 * builds a fresh handler on the next resume.
	 */
	public void releaseCamera() {
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		CameraManager.getInstance().stopPreview();
	}

	@Override
	protected void onDestroy() {
		inactivityTimer.shutdown();
		super.onDestroy();
	}

	/**
	 * Called with each live decode. Non-empty text is UTF-8 encoded, base64-encoded and sent to
	 * requestLongUrl, which resolves it on the server.
	 */
	public void handleDecode(Result rawResult, Bitmap barcode) {
		inactivityTimer.onActivity();
		String barCodeString = rawResult.getText();
		if (barCodeString.equals("")) {
			failCount++;
			Toast.makeText(this, "未发现二维码", Toast.LENGTH_SHORT).show();
		} else {
			L.i("Test>>>>>>>>" + barCodeString);
			try {
				barCodeString = QEncodeUtil.base64Encode(barCodeString
						.getBytes("utf-8"));
				L.i("Test>>>>>>>>" + barCodeString);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			requestLongUrl(barCodeString);
		}
		// The preview restarts even after a successful read, so scanning continues while the
		// request is pending. With failCount at 5 it restarts; at 6 it stops, the warning is shown
		// and the gallery button is hidden. Increments made later by handleQrUrl only count at the
		// next decode.
		if (failCount <= 5) {
			handler.restartPreviewAndDecode();
		} else {
			warningLayout.setVisibility(View.VISIBLE);
			setTvRight("",false);
		}
	}

	/**
	 * Turns the resolved URL into key/value pairs. Double quotes are stripped, and if a '?' has
	 * text after it only the query part is kept. For "a/b?qrcodeType=0&doctorId=42" the map is
	 * {qrcodeType=0, doctorId=42}. A token like "a=b=c" splits into three parts and is dropped,
	 * and a repeated key keeps its last value.
	 */
	protected void handleQrUrl(String url) {
		L.i("Capture==url:" + url);
		String barCodeUrl = url.replaceAll("\"", "");
		Map<String, String> params = new HashMap<String, String>();
		if (!StringUtils.isEmpty(barCodeUrl)) {
			if (barCodeUrl.contains("?")) {
				int spPos = barCodeUrl.indexOf("?");
				// When '?' is the last character the whole string is kept and parsed as a single
				// query.
				if ((spPos + 1) < barCodeUrl.length()) {
					barCodeUrl = barCodeUrl.substring(spPos + 1);
				}
			}
			String data[] = barCodeUrl.split("&");
			if (data.length > 0) {
				for (int i = 0; i < data.length; i++) {
					String[] string = data[i].split("=");
					if (string.length == 2) {
						params.put(string[0], string[1]);
					}
				}
			}
		}
		String qrcodeType = params.get("qrcodeType");
		String userGroupShareId = params.get("userGroupShareId");
		String doctorId = params.get("doctorId");
		String projectID = params.get("fkCommonProjectTid");
		// Type 1 is a group share, 0 a doctor card, 2 a project, and 3 a doctor code that sends
		// non-doctors to the project application. Any other value, or a missing type, counts as a
		// failure.
		if (!StringUtils.isEmpty(qrcodeType)) {
			if (qrcodeType.equals(String.valueOf(1))) {
				playBeepAndVibrate();
				if (!StringUtils.isEmpty(userGroupShareId)) {
					requestTalkGroupInfo(userGroupShareId);
				}
			} else if (qrcodeType.equals(String.valueOf(0))) {
				playBeepAndVibrate();
				if (!StringUtils.isEmpty(doctorId)) {
					// Role 1 sees their own profile when the code carries their own id and a
					// colleague's details otherwise. Role 0 goes through requestDoctorInfo, and
					// other roles get nothing.
					if (getUserInfoBean().getUserRole() == 1) {
						if (doctorId.equals(getTid())){
							ActivityNavigator.openDrPersonInfo(contex);
						}else {
							requestFriendInfo(doctorId,"");
						}
					} else if (getUserInfoBean().getUserRole() == 0) {
						requestDoctorInfo(doctorId);
					}
				}
			} else if (qrcodeType.equals(String.valueOf(2))) {
				playBeepAndVibrate();
				// Doctors open the project directly when it is stored locally; otherwise
				// handleProject fetches it from the server.
				if (isDoctor()) {
					if (!StringUtils.isEmpty(projectID)) {
						ProjectDB projectDB = ChatDbUtils.getProject(contex,
								getTid(), projectID);

						if (projectDB != null) {
							// 跳转项目详情界面
							ActivityNavigator.openProjectDetail(contex, projectID);
						} else {
							handleProject(projectID);
						}
					}
				} else {
					// Non-doctors can only open a project that is already stored locally; if it is
					// not, a notice dialog is shown.
					ProjectDB projectDB = ChatDbUtils.getProject(contex,
							getTid(), projectID);
					if (projectDB != null) {
						// 跳转项目详情界面
						ActivityNavigator.openProjectDetail(contex, projectID);
					} else {
						DialogHelper
								.showNamedButtonsDialog((Context) contex,
										"",
										"该二维码仅供医生使用<br>如需加入项目，请联系您的医生",
										false, "", false, "知道了", (DialogListener) null).show();
					}
				}
			} else if (qrcodeType.equals(String.valueOf(3))) {
				playBeepAndVibrate();
				if (isDoctor()) {
					if (!StringUtils.isEmpty(doctorId)) {
						if (doctorId.equals(getTid())){
							ActivityNavigator.openDrPersonInfo(contex);
						}else {
							requestFriendInfo(doctorId,"");
						}
					}
				} else {
					// Non-doctors leave the scanner for the project application screen, carrying
					// doctorId.
					ActivityNavigator.openApplyProjectService(contex, 2, 2, doctorId, -1);
                    finish();
				}
			} else {
				failCount++;
			}
		} else {
			failCount++;
		}
	}

	/**
	 * 初始化相机
	 *
	 * @param surfaceHolder
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		// If opening the camera throws, the method returns with handler still null, so no decoding
		// starts until the next initialize.
		try {
			CameraManager.getInstance().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {
			return;
		}
		// The handler is built only once; releaseCamera must null it before a new one can be made.
		if (handler == null) {
			handler = new CaptureActivityHandler(this, decodeFormats,
					characterSet);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The flag guard stops repeated creation callbacks from opening the camera twice.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Only the flag is cleared here; the camera itself is released in onPause.
		hasSurface = false;
	}

	public FinderView getViewfinderView() {
		return viewfinderView;
	}

	public Handler getHandler() {
		return handler;
	}

	/**
	 * Loads the raw beep into a prepared player. If loading fails, mediaPlayer stays null and
	 * playBeepAndVibrate skips the sound.
	 */
	private void initBeepSound() {
		if (playBeep && mediaPlayer == null) {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepCompletionListener);

			AssetFileDescriptor file = getResources().openRawResourceFd(
					R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				file.close();
				// Both channels play at 10% of the stream volume.
				mediaPlayer.setVolume(0.10f, 0.10f);
				mediaPlayer.prepare();
			} catch (IOException e) {
				mediaPlayer = null;
			}
		}
	}

	private void playBeepAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			// Vibrates for 200 ms on each recognised qrcodeType.
			vibrator.vibrate(200L);
		}
	}

	private final MediaPlayer.OnCompletionListener beepCompletionListener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mediaPlayer) {
			// Rewinding after each beep lets the next start() play the sound again from its
			// beginning.
			mediaPlayer.seekTo(0);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Resolves the picked content URI to a file path through the MediaStore DATA column, then
		// decodes it off the main thread because up to 60 bitmap decodes would block the UI. The
		// worker reports with what 300 and the text, or what 303 and a message.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 100:
				Uri selectedImageuri = data.getData();
				String[] filePathColumns = { MediaStore.Images.Media.DATA };
				Cursor c = getContentResolver().query(selectedImageuri,
						filePathColumns, null, null, null);
				c.moveToFirst();
				int columnIndex = c.getColumnIndex(filePathColumns[0]);
				photoPath = c.getString(columnIndex);
				c.close();
				progressDialog = new ProgressDialog(this);
				progressDialog.setMessage("正在扫描...");
				// The dialog cannot be cancelled, so it stays until resultHandler dismisses it.
				progressDialog.setCancelable(false);
				progressDialog.show();
				new Thread(new Runnable() {
					@Override
					public void run() {
						Result result = decodeQrFromPath(
								photoPath, screenHeight);
						if (result != null) {
							Message m = resultHandler.obtainMessage();
							m.what = 300;
							m.obj = result.getText();
							resultHandler.sendMessage(m);
						} else {
							Message m = resultHandler.obtainMessage();
							m.what = 303;
							m.obj = "未发现二维码";
							resultHandler.sendMessage(m);
						}
					}
				}).start();
				break;
			}
		}
	}

	/**
	 * Returns the first QR result found while shrinking the image step by step, or null after 60
	 * attempts or for an empty path.
	 */
	public Result decodeQrFromPath(String path, int screenHeight) {
		Result result = null;
		if (!TextUtils.isEmpty(path)) {
			Hashtable<DecodeHintType, String> hints = new Hashtable<DecodeHintType, String>();
			hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first decode reads only the dimensions into options; no pixels are loaded.
			options.inJustDecodeBounds = true;
			scanBitmap = BitmapFactory.decodeFile(path, options);
			options.inJustDecodeBounds = false;
			int[] imageSize = { options.outWidth, options.outHeight };
			int height = imageSize[1];

			// Starts from the ceiling of image height over screen height. For a 4000-pixel-high
			// image and a screenHeight of 1920, (4000+1919)/1920 = 3.
			int inSampleSize = (options.outHeight + screenHeight - 1)
					/ screenHeight;
			// An outHeight of 0 gives (0+1919)/1920 = 0, and a sample size of 0 is raised to 1
			// here.
			if (inSampleSize <= 0) {
				inSampleSize = 1;
			}
			// retry with an ever larger sample size until a code is found
			for (int i = 0; i < 60; i++) {
				// The size grows before the first decode, so the 4000/1920 example tries 4, 5, …
				// up to 63. BitmapFactory rounds sample sizes down to a power of two, so
				// neighbouring attempts can decode the same bitmap.
				inSampleSize = inSampleSize + 1;
				options.inSampleSize = inSampleSize;
				scanBitmap = BitmapFactory.decodeFile(path, options);
				try {
					BitmapLuminanceSource source = new BitmapLuminanceSource(
							scanBitmap);
					com.google.zxing.BinaryBitmap bitmap1 = new com.google.zxing.BinaryBitmap(
							new com.google.zxing.common.HybridBinarizer(source));
					com.google.zxing.qrcode.QRCodeReader reader = new com.google.zxing.qrcode.QRCodeReader();
					result = reader.decode(bitmap1, hints);
					if (result == null) {
						continue;
					}
					return result;
				} catch (com.google.zxing.ChecksumException e) {
					e.printStackTrace();
				} catch (FormatException e) {
					e.printStackTrace();
				} catch (NotFoundException e) {
					e.printStackTrace();

				}
			}
		}
		return result;
	}

	/**
	 * Created when the activity is constructed, so its messages run on the main thread. It
	 * dismisses the progress dialog before handling either message code.
	 */
	private Handler resultHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			progressDialog.dismiss();
			switch (msg.what) {
			case 300:
				handleDecodedText((String) msg.obj,scanBitmap);
				break;
			case 303:
				Toast.makeText(CaptureActivity.this, (String) msg.obj,
						Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Follows the same encode-and-resolve path as handleDecode, but a gallery result neither
	 * counts failures nor restarts the preview.
	 */
	private void handleDecodedText(String text, Bitmap bitmap) {
		if (TextUtils.isEmpty(text)) {
			Toast.makeText(this, "未发现二维码", Toast.LENGTH_SHORT).show();
			return;
		}
		String barCodeString = text;
		if (barCodeString.equals("")) {
			Toast.makeText(this, "未发现二维码", Toast.LENGTH_SHORT).show();
		} else {
			L.i("Test>>>>>>>>" + barCodeString);
			try {
				barCodeString = QEncodeUtil.base64Encode(barCodeString
						.getBytes("utf-8"));
				L.i("Test>>>>>>>>" + barCodeString);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			requestLongUrl(barCodeString);
		}
	}

	/**
	 * 获取医生信息
	 */
	public void requestDoctorInfo(final String id) {
		// Patient flow. When the reply code is "0000" and the user's role is 0, the scan is
		// recorded as type "0", the product choice screen opens with the doctor's user id and the
		// caller's role, and the scanner closes.
		showLoadingDialog();
		BaseRequest<DoctorInfoForRePay> callBack = new BaseRequest<DoctorInfoForRePay>(
				this) {
			@Override
			public void onSuccess(ResultBaseBean<DoctorInfoForRePay> data) {
				dismissLoadingDialog();
				if (data != null
						&& data.getCode().toString().trim().equals("0000")) {
					DoctorInfoForRePay doctorInfoForRePay = data.getData();
					if (doctorInfoForRePay != null&&getUserInfoBean().getUserRole()==0) {
						submitQrcodeRecord(id, "0");
						// 跳转产品选择界面
						Intent intentToVdOrder = new Intent(CaptureActivity.this,
								ChooseProduct335Activity.class);
						intentToVdOrder.putExtra("INTENT_DATA",
								doctorInfoForRePay.getFkUserInfoTid());
						intentToVdOrder.putExtra("INTENT_DATA_SEC",
								"");
						intentToVdOrder.putExtra("INTENT_DATA_FOR",
								loginInfoBean.getUserInfo().getUserRole());
						startActivity(intentToVdOrder);
						finish();
					}
				}
			}

			@Override
			public void onFaild(String errCode, String errMsg) {
				// On failure the loading dialog is only dismissed; no message is shown.
				dismissLoadingDialog();
			}
		};
		callBack.isListData();
		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("token", getToken());
		reqParms.put("fkUserInfoTid", id);
		new ApiRequest("ucenter.doctor.patientsFindDoctor", reqParms, callBack)
				.send(this);
	}

	/**
	 * Opens the doctor detail screen only when the returned user has role 1. Failures show the
	 * server message, and no loading dialog is used.
	 */
	public void requestFriendInfo(final String doctorTid,final String addressBookTid) {
		BaseRequest<FriendInfoBean> callBack = new BaseRequest<FriendInfoBean>(
				contex) {
			@Override
			public void onSuccess(ResultBaseBean<FriendInfoBean> data) {
				if (data != null
						&& data.getCode().toString().trim().equals("0000")) {
					FriendInfoBean friendInfo = data.getData();
					if (friendInfo!=null&&friendInfo.getUserRole()==1) {
						ActivityNavigator.openDrDetailedInfo(contex, 1, friendInfo,addressBookTid);
						finish();
					}
				}
			}

			@Override
			public void onFaild(String errCode, String errMsg) {
				T.showShort(contex, errMsg);
			}
		};
		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("token", getToken());
		reqParms.put("doctorId", doctorTid);
		new ApiRequest("ucenter.doctor.doctorFindColleagueDetail", reqParms, callBack)
				.send(contex);
	}

	/**
	 * 群id获取群组信息
	 */
	public void requestTalkGroupInfo(final String id) {
		// On success the group is looked up locally by its id. If it is found, the chat opens;
		// otherwise the group info screen opens. Either way the scanner closes.
		showLoadingDialog();
		BaseRequest<TalkGroupInfoBean> callBack = new BaseRequest<TalkGroupInfoBean>(
				this) {
			@Override
			public void onSuccess(ResultBaseBean<TalkGroupInfoBean> data) {
				dismissLoadingDialog();
				if (data != null
						&& data.getCode().toString().trim().equals("0000")) {
					TalkGroupInfoBean talkGroupInfoBean = data.getData();
					if (talkGroupInfoBean != null) {
						TalkGroupBean talkGroupBean = ChatDbUtils
								.getTalkGroup(contex, BaseApplication
										.getSQLDatebase(contex), getTid(),
										talkGroupInfoBean.getTid());
						if (talkGroupBean != null) {
							ActivityNavigator.openChatWithGroup(CaptureActivity.this,talkGroupBean);
						} else {
							ActivityNavigator.openTalkGroupInfo(
									CaptureActivity.this, talkGroupInfoBean);
						}
						finish();
					}
				}
			}

			@Override
			public void onFaild(String errCode, String errMsg) {
				dismissLoadingDialog();
				// Error 2159 shows the server message in a dialog that closes on confirm; any
				// other error shows it as a short toast.
				if (errCode.equals("2159")) {
					commonDialog = DialogHelper.showCancelableDialog(
							CaptureActivity.this, "温馨提示", errMsg, false, false,
							new DialogListener() {

								@Override
								public void onConfirm() {
									commonDialog.dismiss();
								}

								@Override
								public void onClose() {
								}

								@Override
								public void onCancel() {

								}
							});
					commonDialog.show();
				} else
					T.showShort(CaptureActivity.this, errMsg);
			}
		};
		callBack.isListData();
		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("token", getToken());
		reqParms.put("userGroupShareId", id);
		new ApiRequest("ucenter.userGroupRop.getAllMembers", reqParms, callBack)
				.send(this);
	}

	/**
	 * PID获取项目信息
	 *
	 * @param projectID
	 */
	private void handleProject(final String projectID) {
		// The project is checked in the local store again. If it is not there, it is fetched and
		// the application screen opens with it. On the local hit the loading dialog is not
		// dismissed before finish.
		showLoadingDialog();
		ProjectDB projectDB = ChatDbUtils.getProject(contex, getTid(),
				projectID);
		if (projectDB != null) {
			// 跳转项目详情界面
			ActivityNavigator.openProjectDetail(contex, projectID);
			finish();
		} else {
			BaseRequest<CommonProjectBean> callBack = new BaseRequest<CommonProjectBean>(
					contex) {
				@Override
				public void onSuccess(ResultBaseBean<CommonProjectBean> data) {
					dismissLoadingDialog();
					CommonProjectBean commonProjectBean = data.getData();
					if (commonProjectBean != null) {

						ActivityNavigator.openApplyProjectInfo(contex,
								commonProjectBean);
						finish();
					}
				}

				@Override
				public void onFaild(String errCode, String errMsg) {
					dismissLoadingDialog();
				}
			};
			HashMap<String, String> reqParms = new HashMap<String, String>();
			reqParms.put("token", getToken());
			reqParms.put("fkCommonProjectTid", projectID);
			new ApiRequest("common.manager.getProjectInfo", reqParms, callBack)
					.send(contex, "URL_PROJECT_330");
		}
	}

	/**
	 * 二维码提交
	 */
	public void submitQrcodeRecord(final String id, final String type) {
		// Both callbacks are empty, so the outcome of recording the scan has no effect on the
		// flow.
		BaseRequest<Object> callBack = new BaseRequest<Object>(this) {

			@Override
			public void onSuccess(ResultBaseBean<Object> data) {
			}

			@Override
			public void onFaild(String errCode, String errMsg) {

			}
		};

		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("token", getToken());
		reqParms.put("doctorId", id);
		reqParms.put("qrcodeType", type);
		new ApiRequest("ucenter.userInfo.qrcode", reqParms, callBack)
				.send(this);
	}

	/***
	 * 获取长链接
	 */
	public void requestLongUrl(final String url) {
		// Sends the base64 text as "shoreUrl". On success the returned longUrl is base64-decoded
		// as UTF-8 and passed to handleQrUrl, and any decoding exception is only logged.
		showLoadingDialog();
		BaseRequest<GetLongUrlBean> callBack = new BaseRequest<GetLongUrlBean>(
				this) {

			@Override
			public void onSuccess(ResultBaseBean<GetLongUrlBean> data) {
				dismissLoadingDialog();
				if (data != null) {
					GetLongUrlBean getLongUrlBean = data.getData();
					if (getLongUrlBean != null) {
						String longUrl = getLongUrlBean.getLongUrl();
						if (!StringUtils.isEmpty(longUrl)) {
							try {
								byte[] encodeRet = QEncodeUtil.base64Decode(longUrl);
								handleQrUrl(new String(encodeRet, "utf-8"));
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					}
				}
			}

			@Override
			public void onFaild(String errCode, String errMsg) {
				dismissLoadingDialog();
				// Error 2025 ends scanning the same way as too many failures: the warning is shown
				// and the gallery button is hidden.
				if (errCode.equals("2025")) {
					warningLayout.setVisibility(View.VISIBLE);
					setTvRight("", false);
				} else {
					T.showShort(contex, errMsg);
				}
			}
		};

		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("token", getToken());
		reqParms.put("shoreUrl", url);
		new ApiRequest("ucenter.userInfo.getLongUrl", reqParms, callBack)
				.send(this, "URL_FAQ_333");
	}

}
