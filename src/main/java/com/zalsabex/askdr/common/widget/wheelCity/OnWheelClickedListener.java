package com.zalsabex.askdr.common.widget.wheelCity;

/**
 * Notified when the user clicks an item of a wheel, with the index of that item.
 */
public interface OnWheelClickedListener {
    /**
     * Callback method to be invoked when current item clicked
     * @param wheel the wheel view
     * @param itemIndex the index of clicked item
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
