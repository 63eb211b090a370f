package com.zalsabex.askdr.common.widget.wheelCity;

/**
 * Wheel scrolled listener interface.
 * <p>Wheel changed listener is quite more simpler interface and works
 * great while watching wheel scrolled events:
 * <li> User has started wheel scrolling
 * <li> Wheel scrolling is finished
 */
public interface OnWheelScrollListener {
    /**
     * Callback method to be invoked when scrolling started.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingStarted(WheelView wheel);    
    
    /**
     * Callback method to be invoked when scrolling ended.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingFinished(WheelView wheel);
}
