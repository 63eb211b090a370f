package com.zalsabex.askdr.common.operator;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.zalsabex.askdr.common.util.ImageOptionsUtils;

/**
 * Display options for avatars and other images; the same options as ImageOptionsUtils.
 */
public class ImageLoaderOp {

    /**
     * Returns ImageOptionsUtils.getDisplayOptions(defaultImage) unchanged; avatar options are
     * changed there.
     */
    public static DisplayImageOptions getHeadOptions(int defaultImage) {
        return ImageOptionsUtils.getDisplayOptions(defaultImage);
    }
}
