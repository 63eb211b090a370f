/*
 * Same loading flow as ImageLoader, but for an ImageView's image rather than a background. It
 * reads or downloads the URL's bytes, saves downloads under path (as .png when there is no view)
 * and decodes a thumbnail. Then, on the UI thread, it optionally rounds and grays the bitmap,
 * shows it with setImageBitmap and tags the view with the URL. Failures show default_image or
 * ic_launcher, and IsDone is told of completion without the bitmap.
 */
package com.zalsabex.askdr.common.widget;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.ImageView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.data.AppConstants;
import com.zalsabex.base.utils.FileUtil;
import com.zalsabex.base.utils.ImageUtils;
import com.zalsabex.base.utils.NetUtils;
import com.zalsabex.base.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageLoader2 extends AsyncTask<String, Integer, Bitmap> {
    public static final int CURRENT_IMAGE_LOAD_SIZE = 512;// 压缩后的图片大小
    public static final String CURRENT_ROOT_DIR = Environment.getExternalStorageDirectory() + File.separator
            + AppConstants.ROOT_DIR;// 项目根目录
    private IsDone isdone;
    /**
     * Set in doInBackground and read again in onPostExecute to tag the view.
     */
    private String urlString = "";
    private String prefixS = "_small";// 小图
    private String prefixB = "_big";// 大图
    private String name;
    private ImageView iv;
    /**
     * Size passed to the decode helpers; setIsExpanImg overwrites it.
     */
    private int px;
    /**
     * Download names are appended to this string directly, so it should end with a separator to
     * place files inside the directory.
     */
    private String path;
    private int default_image;
    private boolean isImage;

    public ImageLoader2 setLoadBigImage(boolean isLoadBigImage) {
        this.isLoadBigImage = isLoadBigImage;
        return this;
    }

    private boolean isLoadBigImage;

    public ImageLoader2(ImageView iv, int px, String path) {
        this(iv, px, path, 0, false);
    }

    public ImageLoader2(ImageView iv, int px, String path, boolean isImage) {
        this(iv, px, path, 0, isImage);
    }

    public ImageLoader2(ImageView iv, int px, String path, int default_image) {
        this(iv, px, path, default_image, false);
    }

    public ImageLoader2(ImageView iv, int px, String path, int default_image, boolean isImage) {
        this.iv = iv;
        this.px = px;
        this.path = path;
        this.default_image = default_image;
        this.isImage = isImage;
    }

    public boolean isCorner() {
        return isCorner;
    }

    public ImageLoader2 setGray(boolean isGray) {
        this.isGray = isGray;
        return this;
    }

    public ImageLoader2 setCorner(boolean isCorner) {
        this.isCorner = isCorner;
        return this;
    }

    private boolean isCorner = false;// 判断图片异形
    /**
     * When set, the final bitmap goes through ImageUtils.grayImage before display, after any
     * corner rounding.
     */
    private boolean isGray = false;

    private boolean isExpanImg;

    public ImageLoader2 setIsExpanImg(boolean isExpanImg, int width) {
        this.isExpanImg = isExpanImg;
        this.px = width;
        return this;
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        urlString = params[0];
        // A null URL, or one containing the text null, returns null, so the view gets the default
        // image.
        if (urlString == null || urlString.contains("null")) {
            return null;
        }
        File pathf = new File(path);
        // Only the view-less branch writes files itself, so only then is the directory made here.
        if (iv == null && (!pathf.exists())) {
            pathf.mkdirs();
        }

        if (FileUtil.compare(urlString, path)) {
            byte[] bytes = null;
            try {
                bytes = FileUtil.readImage(urlString, path);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (bytes != null) {
                if (isExpanImg) {
                    // Expanded mode decodes with size -1 and then passes the bitmap to
                    // getSquareBitmap with px; with expanded mode off and no view, nothing is
                    // decoded.
                    return ImageUtils.getSquareBitmap(ImageUtils.getThumbnail(bytes, -1, false), px);
                } else if (iv != null) {
                    return ImageUtils.getThumbnail(bytes, px, false);
                }
            }
        } else {
            try {
                URL url = new URL(urlString);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                System.out.println(urlString);
                InputStream inputStream = connection.getInputStream();
                // Bytes are read with NetUtils.read here, unlike FileUtil.read in ImageLoader.
                byte[] bytes = NetUtils.read(inputStream);
                if (inputStream != null) {
                    if (iv == null) {
                        // The cache name is a hash of the URL from FileUtil.mixHashStr plus .png,
                        // appended to path.
                        String name = FileUtil.mixHashStr(urlString) + ".png";
                        File file = new File(path + name);
                        System.out.println(file.getAbsolutePath());
                        if (!file.exists()) {
                            file.createNewFile();
                        }
                        FileOutputStream fos = new FileOutputStream(file);
                        fos.write(bytes);
                        fos.flush();
                        fos.close();
                    } else {
                        FileUtil.saveImage(urlString, path, bytes);
                    }
                }
                inputStream.close();
                if (isExpanImg) {
                    return ImageUtils.getSquareBitmap(ImageUtils.getThumbnail(bytes, -1, false), px);
                } else if (iv != null) {
                    return ImageUtils.getThumbnail(bytes, px, false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public ImageLoader2 setIsDone(IsDone isDone) {
        this.isdone = isDone;
        return this;
    }

    public ImageLoader2 setImgName(String name) {
        this.name = name;
        return this;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        if (result != null) {
            if (iv != null) {
                // The tag records which URL produced the shown bitmap; it is set only on success
                // and only for a non-empty URL.
                if (!StringUtils.isEmpty(urlString)) {
                    iv.setTag(urlString);
                }
                SoftReference<Bitmap> bit = null;
                if (isCorner) {
                    // Corners are rounded with a fixed radius of 32, and the source bitmap is
                    // recycled right after.
                    Bitmap bitmap = ImageUtils.getRoundedCornerBitmap(result, 32);
                    result.recycle();
                    bit = new SoftReference<Bitmap>(bitmap);
                } else {
                    bit = new SoftReference<Bitmap>(result);
                }
                // Graying runs on the bitmap after rounding, so both options can be combined.
                Bitmap b = isGray ? ImageUtils.grayImage(bit.get()) : bit.get();
                if (isImage) {
                    iv.setImageBitmap(b);
                    iv.postInvalidate();
                } else {
                    iv.setImageBitmap(b);
                    iv.postInvalidate();
                }
            }
        } else {
            if (iv != null) {
                // Failure shows default_image, or ic_launcher when it is 0.
                iv.setImageResource(default_image == 0 ? R.drawable.ic_launcher : default_image);
            }
        }
        // Called after success and failure alike; the interface carries no result or status.
        if (isdone != null) {
            isdone.isdone();
        }
    }

    public interface IsDone {
        void isdone();
    }
}
