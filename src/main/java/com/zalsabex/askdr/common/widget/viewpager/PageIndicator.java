/*
 * Declares a page indicator that is also a ViewPager page-change listener, binds to a pager,
 * optionally at a start position, and can be told to refresh.
 */
package com.zalsabex.askdr.common.widget.viewpager;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {

    void setViewPager(ViewPager view);

    void setViewPager(ViewPager view, int initialPosition);

    void setCurrentItem(int item);

    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    void notifyDataSetChanged();
}
