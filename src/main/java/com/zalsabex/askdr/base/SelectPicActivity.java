/*
 * A dialog-like activity that lets the user take a photo, pick one gallery image, or pick several
 * through AlbumActivity, with an optional 1:1 crop. Button clicks choose the source.
 * onActivityResult handles each request code, puts a path, a list or a bitmap plus CHOOSE_TYPE
 * into the intent that started this activity, returns that intent with RESULT_OK and finishes. The
 * camera target file is kept in a static field and saved in instance state so it survives
 * recreation while the camera runs.
 */
package com.zalsabex.askdr.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.utils.BitmapUtils;
import com.zalsabex.askdr.utils.LogUtil;
import com.zalsabex.askdr.utils.Utils;
import com.zalsabex.askdr.widget.choosephoto.AlbumActivity;

import java.io.File;
import java.util.ArrayList;

public class SelectPicActivity extends Activity implements View.OnClickListener {

	/**
	 * Request codes for the launched pickers. Each comes back as requestCode in onActivityResult
	 * and is echoed to the caller as the CHOOSE_TYPE extra.
	 */
	public static final int SELECT_PIC_BY_TAKE_PHOTO = 1;

	public static final int SELECT_PIC_BY__SINGLE_PICTURE = 2;

	public static final int SELECT_PIC_BY_MULTI_PICTURE = 3;

	public static final int CROP_RESULT = 4;//裁剪

	public static final String CHOOSE_TYPE = "chooseType";

	public static final String KEY_PHOTO_PATH = "photoPath";

	public static final String KEY_PICTURE_PATH = "pictureListPath";

	private LinearLayout dialogLayout;

	private Button takePhotoBtn, pickPhotoBtn, cancelBtn;

	private String picPath;

	private Intent lastIntent;

	private Uri photoUri;

	private Context context;

	/**
	 * Static, so the camera target outlives a recreated activity in the same process;
	 * onSaveInstanceState keeps its path for a new process.
	 */
	private static File photoFile;
	private boolean isMultiselsect;
	private boolean isCrop;

	public static File getF() {
		return photoFile;
	}

	public static void startMultiSelectActivity(Context context) {
		// The context must be an Activity. The literal 3 equals SELECT_PIC_BY_MULTI_PICTURE, so
		// the album's result lands in that branch of onActivityResult.
		Intent intent = new Intent(context, AlbumActivity.class);
		((Activity) context).startActivityForResult(intent, 3);
	}

	// 照相获取图片
	public void goCamera() {

		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Intent getImageByCamera = new Intent(
					"android.media.action.IMAGE_CAPTURE");
			// 存放照相图片的目录
			File mediaStorageDir = new File(Environment
					.getExternalStorageDirectory()
					+ File.separator
					+ ".temp");
			if (!mediaStorageDir.exists()) {
				mediaStorageDir.mkdirs();
			}

			// 照片的命名，目标文件夹下，以当前时间数字串为名称
			photoFile = new File(mediaStorageDir, String.valueOf(System
					.currentTimeMillis()) + ".jpg");
			// The file is named with the current millisecond count, for example 1234567890123.jpg.
			// EXTRA_OUTPUT makes the camera write the full image there, which is why the result is
			// read back from photoFile rather than from the returned intent.
			photoUri = Uri.fromFile(photoFile);
			getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);

			startActivityForResult(getImageByCamera, SELECT_PIC_BY_TAKE_PHOTO);

		} else {
			Toast.makeText(this, "内存卡不存在", Toast.LENGTH_LONG).show();
		}
	}

	// 相册获取图片
	public void goGallery() {
		Intent getImage = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		getImage.setType("image/*");
		startActivityForResult(getImage, SELECT_PIC_BY__SINGLE_PICTURE);
	}

	@Override
	public void onClick(View arg0) {
		// The cancel button and the background layout both fall through to finish().
		switch (arg0.getId()) {
			case R.id.btn_take_photo:
				goCamera();
				break;
			case R.id.btn_pick_photo:
				if(isMultiselsect){
					startMultiSelectActivity(context);
				}else{
					goGallery();
				}
				break;
			case R.id.dialog_layout:
			default:
				finish();
				break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that no view consumes closes the chooser.
		finish();
		return super.onTouchEvent(event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_pic_layout);
		context = this;
		dialogLayout = (LinearLayout) this.findViewById(R.id.dialog_layout);
		dialogLayout.setOnClickListener(this);
		takePhotoBtn = (Button) this.findViewById(R.id.btn_take_photo);
		takePhotoBtn.setOnClickListener(this);
		pickPhotoBtn = (Button) this.findViewById(R.id.btn_pick_photo);
		pickPhotoBtn.setOnClickListener(this);
		cancelBtn = (Button) this.findViewById(R.id.btn_cancel);
		cancelBtn.setOnClickListener(this);
		Bundle bundle = this.getIntent().getExtras();
		// getExtras() returns null when the starting intent has no extras, and this line would
		// then throw, so callers pass isMultiselsect and isCrop.
		isMultiselsect = bundle.getBoolean("isMultiselsect");
		isCrop = bundle.getBoolean("isCrop");
		lastIntent = this.getIntent();
		// Restores only when the static is null, meaning the process was recreated; within one
		// process the static already holds the file.
		if (savedInstanceState != null && photoFile == null) {
			String savedPhotoPath = savedInstanceState.getString("photoFilePath");
			if (savedPhotoPath != null) {
				photoFile = new File(savedPhotoPath);
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if (photoFile != null) {
			outState.putString("photoFilePath", photoFile.getAbsolutePath());
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled picks are ignored and leave this chooser open.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case SELECT_PIC_BY_TAKE_PHOTO:
					picPath = getF().getAbsolutePath();
					photoUri = Uri.fromFile(getF());
					// With cropping on, the file URI goes to the cropper and the image arrives
					// later under CROP_RESULT.
					if(isCrop){
						startCrop(photoUri);
					}else{
						if (picPath != null) {
							picPath = BitmapUtils.imagePath(picPath, this);
							LogUtil.i("图片路径：" + picPath);
							lastIntent.putExtra(KEY_PHOTO_PATH, picPath);
							lastIntent.setData(photoUri);
							lastIntent.putExtra(CHOOSE_TYPE, SELECT_PIC_BY_TAKE_PHOTO);
							this.setResult(RESULT_OK, lastIntent);
							finish();
						} else {
							Toast.makeText(this, "选择文件不正确!", Toast.LENGTH_LONG).show();
						}
					}
					break;
				case SELECT_PIC_BY__SINGLE_PICTURE:
					if (data == null) {
						Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
						return;
					}
					photoUri = data.getData();
					if (photoUri == null) {
						Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
						return;
					}
					if(isCrop){
						startCrop(photoUri);
					}else{
					String[] pojo = {MediaStore.Images.Media.DATA};

					// Resolves the content URI to a file path from the DATA column of the first
					// row.
					Cursor cursor = managedQuery(photoUri, pojo, null, null, null);
					if (cursor != null) {
						int columnIndex = cursor.getColumnIndexOrThrow(pojo[0]);
						cursor.moveToFirst();
						picPath = cursor.getString(columnIndex);
						cursor.close();
					}
					if (picPath != null) {
						picPath = BitmapUtils.imagePath(picPath, this);
						LogUtil.i("图片路径：" + picPath);
						lastIntent.putExtra(KEY_PHOTO_PATH, picPath);
						lastIntent.setData(photoUri);
						lastIntent.putExtra(CHOOSE_TYPE, SELECT_PIC_BY__SINGLE_PICTURE);
						this.setResult(RESULT_OK, lastIntent);
						finish();
					} else {
						Toast.makeText(this, "选择文件不正确!", Toast.LENGTH_LONG).show();
					}
					}
					break;
				case SELECT_PIC_BY_MULTI_PICTURE:
					Bundle bundle = new Bundle();
					// The album returns its paths as a serializable dataList extra, which is
					// repacked here as a string list under KEY_PICTURE_PATH.
					bundle.putStringArrayList(KEY_PICTURE_PATH, (ArrayList<String>) data.getSerializableExtra("dataList"));
					lastIntent.putExtras(bundle);
					lastIntent.putExtra(CHOOSE_TYPE, SELECT_PIC_BY_MULTI_PICTURE);
					this.setResult(RESULT_OK, lastIntent);
					finish();
					break;
				case CROP_RESULT:
					// With return-data set, the cropper puts the cropped bitmap in the data extra.
					// When it is missing no result is set, so the caller receives RESULT_CANCELED
					// when this activity finishes.
					Bitmap photo = (Bitmap) data.getExtras().get("data");
					if (photo != null) {
						lastIntent.putExtra("bitmap", photo);
						lastIntent.putExtra(CHOOSE_TYPE, CROP_RESULT);
						this.setResult(RESULT_OK, lastIntent);
					}else{
						Utils.toast("裁剪图片失败");
					}
					finish();
					break;
				default:
					break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}


	/**
	 * Asks, through a chooser, for an activity that handles the crop action to make a 1:1 crop
	 * scaled to 300 by 300 pixels and return it as a bitmap in the result.
	 */
	public void startCrop(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX",1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(Intent.createChooser(intent, "图片裁剪"), CROP_RESULT);

	}
}
