/*
 * A ViewPager whose touch interception and touch handling swallow any IllegalArgumentException
 * thrown by the superclass.
 */
package com.zalsabex.base.widget.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CatchViewPager extends ViewPager {

    public CatchViewPager(Context context) {
        super(context);
    }

    public CatchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Stays false when the superclass throws, so that event counts as neither intercepted nor
        // consumed; onTouchEvent does the same.
        boolean isOk =false;
        try {
            isOk = super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException ex) {

        }
        return isOk;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean isOk = false;
        try {
            isOk = super.onTouchEvent(ev);
        } catch (IllegalArgumentException ex) {

        }
        return isOk;
    }
}
