/*
 * Decides whether a pull may start a refresh by asking the chosen descendant whether it can still
 * scroll. The view is looked up again on each check until found, and when it is missing the
 * parent's own checks are used. From API 14 the checks use ViewCompat.canScrollVertically; before
 * that they work out the scroll position by hand.
 */
package com.zalsabex.askdr.common.widget.swiperefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

import com.zalsabex.askdr.R;

/**
 * 下拉刷新layout，通过scrollableChildID属性指定的子控件判断能否继续滚动
 */
public class NoDataRefreshLayout extends SwipeRefreshLayout{
    private int scrollableChildID;

    private View scrollableChildView;

    public NoDataRefreshLayout(Context context) {
        super(context);
    }

    public NoDataRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a=context.obtainStyledAttributes(attrs, R.styleable.NoDataRefreshLayout);
        scrollableChildID=a.getResourceId(R.styleable.NoDataRefreshLayout_scrollableChildID,0);
        // Children inflated from XML are normally added after the constructor runs, so this lookup
        // can return null; both scroll checks retry it.
        scrollableChildView=findViewById(scrollableChildID);
        a.recycle();
    }


    @Override
    public boolean canChildScrollUp() {
        // If the id was never set or the view is not found, the layout's own scrolling child is
        // checked instead.
        if (scrollableChildView==null)
            scrollableChildView=findViewById(scrollableChildID);
        if (scrollableChildView==null)
            return super.canChildScrollUp();
        // Below API 14 the scroll state is worked out from positions.
        if (android.os.Build.VERSION.SDK_INT < 14) {
            if (scrollableChildView instanceof AbsListView) {
                final AbsListView absListView = (AbsListView) scrollableChildView;
                // The list counts as scrolled when it has children and either the first visible
                // item is past index 0 or the first child's top sits above the top padding.
                return absListView.getChildCount() > 0
                        && (absListView.getFirstVisiblePosition() > 0 || absListView
                        .getChildAt(0).getTop() < absListView.getPaddingTop());
            } else {
                return scrollableChildView.getScrollY() > 0;
            }
        } else {
            // Direction -1 asks whether the view can scroll toward its top.
            return ViewCompat.canScrollVertically(scrollableChildView, -1);
        }
    }

    @Override
    public boolean canChildScrollDown() {
        if (scrollableChildView==null)
            scrollableChildView=findViewById(scrollableChildID);
        if (scrollableChildView==null)
            return super.canChildScrollDown();
        if (android.os.Build.VERSION.SDK_INT < 14) {
            if (scrollableChildView instanceof AbsListView) {
                AbsListView absListView=(AbsListView)scrollableChildView;
                final View lastChild = absListView.getChildAt(absListView
                        .getChildCount() - 1);
                if (lastChild != null) {
                    // True only when the last adapter item is visible and its bottom is greater
                    // than the list's bottom padding value.
                    return absListView.getLastVisiblePosition() == absListView
                            .getCount() - 1
                            && lastChild.getBottom() > absListView
                            .getPaddingBottom();
                }
            } else {
                // True whenever the view's height is greater than its vertical scroll offset.
                return ((scrollableChildView.getHeight() - scrollableChildView
                        .getScrollY()) > 0);
            }
        } else {
            return ViewCompat.canScrollVertically(scrollableChildView, 1);
        }
        // Reached only for a pre-14 AbsListView that has no children.
        return false;
    }
}
