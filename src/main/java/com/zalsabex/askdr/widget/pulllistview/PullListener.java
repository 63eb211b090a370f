package com.zalsabex.askdr.widget.pulllistview;

import com.zalsabex.askdr.common.widget.pulllistview.PullListView;

/** Refresh and load-more of the program's {@link PullListView}. */
public interface PullListener extends PullListView.IXListViewListener {
}
