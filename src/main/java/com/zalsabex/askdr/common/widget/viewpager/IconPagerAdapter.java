/*
 * Supplies an icon resource id for each indexed page, plus the page count.
 */
package com.zalsabex.askdr.common.widget.viewpager;

public interface IconPagerAdapter {

    int getIconResId(int index);

    int getCount();
}
