/*
 * AsyncTask that turns an image URL, passed as the first execute argument, into a bitmap for a
 * View's background. In the background it either reads bytes that FileUtil.compare reports as
 * available under path, or downloads them over HTTP and stores them there, then decodes a
 * thumbnail. onPostExecute runs on the UI thread: it optionally rounds the corners, sets the
 * background or the default image, and finally notifies IsDone. With a null view and isExpanImg
 * unset it only fetches and saves, returning null.
 */
package com.zalsabex.askdr.common.widget;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.data.AppConstants;
import com.zalsabex.base.utils.FileUtil;
import com.zalsabex.base.utils.ImageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageLoader extends AsyncTask<String, Integer, Bitmap> {
    public static final int CURRENT_IMAGE_LOAD_SIZE = 512;// 压缩后的图片大小
    /**
     * External storage root joined with AppConstants.ROOT_DIR.
     */
    public static final String CURRENT_ROOT_DIR = Environment.getExternalStorageDirectory() + File.separator
            + AppConstants.ROOT_DIR;// 项目根目录
    private IsDone isdone;
    private String prefixS = "_small";// 小图
    private String prefixB = "_big";// 大图
    private String name;
    private View iv;
    /**
     * Target size passed to the thumbnail and square helpers; setIsExpanImg replaces it with its
     * width argument.
     */
    private int px;
    /**
     * Cache directory or prefix; downloaded file names are appended to it directly, so it needs a
     * trailing separator for files to land inside it.
     */
    private String path;
    private int default_image;
    private boolean isImage;

    public ImageLoader setLoadBigImage(boolean isLoadBigImage) {
        this.isLoadBigImage = isLoadBigImage;
        return this;
    }

    private boolean isLoadBigImage;

    public ImageLoader(View iv, int px, String path) {
        this(iv, px, path, 0, false);
    }

    public ImageLoader(View iv, int px, String path, boolean isImage) {
        this(iv, px, path, 0, isImage);
    }

    public ImageLoader(View iv, int px, String path, int default_image) {
        this(iv, px, path, default_image, false);
    }

    public ImageLoader(View iv, int px, String path, int default_image, boolean isImage) {
        this.iv = iv;
        this.px = px;
        this.path = path;
        this.default_image = default_image;
        this.isImage = isImage;
    }

    public boolean isCorner() {
        return isCorner;
    }

    public ImageLoader setCorner(boolean isCorner) {
        this.isCorner = isCorner;
        return this;
    }

    private boolean isCorner = false;// 判断图片异形

    private boolean isExpanImg;

    public ImageLoader setIsExpanImg(boolean isExpanImg, int width) {
        this.isExpanImg = isExpanImg;
        this.px = width;
        return this;
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        String urlString = params[0];
        // A missing URL, or any URL containing the text null, ends the task with null, which leads
        // to the default image.
        if (urlString == null || urlString.contains("null")) {
            return null;
        }
        File pathf = new File(path);
        // The directory is created only when there is no view, which is the branch that writes the
        // file itself below.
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
                    // Expanded mode decodes with -1 as the size and then passes the bitmap to
                    // getSquareBitmap with px; otherwise a view gets getThumbnail with px.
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
                byte[] bytes = FileUtil.read(inputStream);
                if (inputStream != null) {
                    // Without a view the bytes are written to path plus a hashed URL name with
                    // .jpg; with a view FileUtil.saveImage stores them.
                    if (iv == null) {
                        String name = FileUtil.mixHashStr(urlString) + ".jpg";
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

    public ImageLoader setIsDone(IsDone isDone) {
        this.isdone = isDone;
        return this;
    }

    public ImageLoader setImgName(String name) {
        this.name = name;
        return this;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        if (result != null) {
            if (iv != null) {
                SoftReference<Bitmap> bit = null;
                // Rounded corners use a fixed radius of 32, and the unrounded bitmap is recycled
                // at once, so only the rounded copy is shown.
                if (isCorner) {
                    Bitmap bitmap = ImageUtils.getRoundedCornerBitmap(result, 32);
                    result.recycle();
                    bit = new SoftReference<Bitmap>(bitmap);
                } else {
                    bit = new SoftReference<Bitmap>(result);
                }
                if (isImage) {
                    iv.setBackgroundDrawable(new BitmapDrawable(bit.get()));
                    iv.postInvalidate();
                } else {
                    iv.setBackgroundDrawable(new BitmapDrawable(bit.get()));
                    iv.postInvalidate();
                }
            }
        } else {
            if (iv != null) {
                // Failure falls back to default_image, or ic_defult_bg when it is 0.
                iv.setBackgroundResource(default_image == 0 ? R.drawable.ic_defult_bg : default_image);
            }
        }
        // IsDone is called after success and failure alike, with the same result argument, which
        // is null when loading failed.
        if (isdone != null) {
            isdone.isdone(result);
        }
    }

    /**
     * Completion callback, called on the UI thread from onPostExecute.
     */
    public interface IsDone {
        void isdone(Bitmap result);
    }
}
