package com.zalsabex.askdr.common.data;

/**
 * Qiniu styles for case images: a small thumbnail for lists and a large one for the browser.
 */
public class ImageConstants {

    public static final String THUMB_IMAGE_SUFFIX = Constants.QINIU_80X80_PARAMS;

    public static final String LARGE_IMAGE_SUFFIX = AppConstants.IMAGE_STYLE_WIDTH;
}
