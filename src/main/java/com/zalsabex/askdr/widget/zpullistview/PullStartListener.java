package com.zalsabex.askdr.widget.zpullistview;

/** Start of a refresh or of a load-more of a {@link ZrcListView}. */
public interface PullStartListener extends ZrcListView.OnStartListener {
}
