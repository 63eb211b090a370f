package com.zalsabex.base.widget.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be switched off with setCanScroll(false); pages can then only be
 * changed from code (setCurrentItem). Swiping is on by default.
 */
public class ScrollControlViewPager extends ViewPager {

    /** page index kept by the screens that use this pager; not changed by the pager itself */
    public int currentPage;

    /**
     * Swiping is allowed until setCanScroll(false) is called.
     */
    private boolean canScroll = true;

    public ScrollControlViewPager(Context context) {
        super(context);
    }

    public ScrollControlViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param canScroll false: touch swiping is ignored
     */
    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false here lets child views keep their touches, and the pager never starts a
        // drag.
        return canScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // super is not called while swiping is off, so the pager does not consume the touch.
        return canScroll && super.onTouchEvent(ev);
    }
}
