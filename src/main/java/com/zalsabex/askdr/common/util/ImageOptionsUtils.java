package com.zalsabex.askdr.common.util;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Display options for universal-image-loader: the given drawable is shown while the image loads,
 * when the URL is empty and when loading fails; images are cached in memory and on disk. The
 * methods under their different names all give these same options.
 */
public class ImageOptionsUtils {

    /**
     * RGB_565 takes two bytes a pixel instead of four and has no alpha, so transparent parts of
     * images are not kept. considerExifParams makes the loader apply a JPEG's EXIF orientation.
     */
    public static DisplayImageOptions getDisplayOptions(int defaultImage) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultImage)
                .showImageForEmptyUri(defaultImage)
                .showImageOnFail(defaultImage)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * Every name below builds a new options object per call through getDisplayOptions. Change the
     * options only there, or callers of the different names will get different options.
     */
    public static DisplayImageOptions getOptions(int defaultImage) {
        return getDisplayOptions(defaultImage);
    }

    public static DisplayImageOptions buildOptions(int defaultImage) {
        return getDisplayOptions(defaultImage);
    }

    public static DisplayImageOptions createDisplayOptions(int defaultImage) {
        return getDisplayOptions(defaultImage);
    }

    public static DisplayImageOptions getDisplayImageOptions(int defaultImage) {
        return getDisplayOptions(defaultImage);
    }

    public static DisplayImageOptions createOptions(int defaultImage) {
        return getDisplayOptions(defaultImage);
    }

    public static DisplayImageOptions getImageOptions(int defaultImage) {
        return getDisplayOptions(defaultImage);
    }

    public static DisplayImageOptions buildDisplayOptions(int defaultImage) {
        return getDisplayOptions(defaultImage);
    }

    public static DisplayImageOptions displayOptions(int defaultImage) {
        return getDisplayOptions(defaultImage);
    }

    public static DisplayImageOptions getImageOptionsWithLoading(int defaultImage) {
        return getDisplayOptions(defaultImage);
    }

    public static DisplayImageOptions createImageOptions(int defaultImage) {
        return getDisplayOptions(defaultImage);
    }

    public static DisplayImageOptions defaultOptions(int defaultImage) {
        return getDisplayOptions(defaultImage);
    }

    public static DisplayImageOptions create(int defaultImage) {
        return getDisplayOptions(defaultImage);
    }

    public static DisplayImageOptions buildImageOptions(int defaultImage) {
        return getDisplayOptions(defaultImage);
    }
}
