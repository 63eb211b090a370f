/*
 * Starts the system camera or gallery picker for a result on the given activity. The camera path
 * first creates a millisecond-named .jpg under a hidden folder on external storage and records it,
 * so the caller can read that file from getF when the CAMERA result arrives. Gallery results come
 * back under PICTURE.
 */
package util.other;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * 类 名 称： ChoiceImage
 * 方法描述：选取多媒体
 *
 */
public class ChoiceImage {

    /**
     * Request codes that tell the two results apart in the activity's onActivityResult.
     */
    public static final int CAMERA = 1000;
    public static final int PICTURE = 2000;
    private Activity activity;

    public ChoiceImage(Activity activity) {
        this.activity = activity;
    }

    /**
     * Set only by goCamera, so it is null until the camera has been started once.
     */
    private File imageFile;

    /**
     * 获取文件
     */
    public File getF() {
        return imageFile;
    }

    /**
     * 相机
     */
    public void goCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The directory is created on demand, so the first camera launch also creates it.
        File dir = new File(Environment.getExternalStorageDirectory()
                + File.separator + ".temp");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        imageFile = new File(dir, String.valueOf(System.currentTimeMillis())
                + ".jpg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
        activity.startActivityForResult(intent, CAMERA);
    }

    /**
     * 相册
     */
    public void goGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(intent, PICTURE);
    }

}
