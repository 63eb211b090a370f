package com.zalsabex.askdr.common.listener;

/**
 * Fades an image in on its first display; the same listener as DefaultImageLoadingListener.
 */
public class AnimateFirstDisplayListener extends DefaultImageLoadingListener {
}
