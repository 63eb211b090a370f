/*
 * Declares a touch detector that takes MotionEvents through onTouchEvent, reports gestures to the
 * listener it is given and says whether a scale is underway.
 */
package com.zalsabex.askdr.common.widget.imageScroll.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

    public void setOnGestureListener(OnGestureListener listener);

    boolean onTouchEvent(MotionEvent event);

    boolean isScaling();

}
