/*
 * Shared setup and paging for ZrcListView screens. setStyleview installs the head and foot views
 * and starts the first refresh. switchPage runs after each page loads: it ends the refresh and
 * decides whether more pages can be loaded.
 */
package com.zalsabex.askdr.utils;

import android.content.Context;
import android.view.View;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.widget.FillHeightListView;
import com.zalsabex.askdr.widget.zpullistview.ZrcFootView;
import com.zalsabex.askdr.widget.zpullistview.ZrcHeadView;
import com.zalsabex.askdr.widget.zpullistview.ZrcListView;

import util.Util;

public class ListViewUtil{
	public static void setStyleview(Context context, ZrcListView listview){
		float density = context.getResources().getDisplayMetrics().density;
		listview.setFirstTopOffset(0);
		// 设置头部样式
		ZrcHeadView header = new ZrcHeadView(context);
		header.setPrimaryColor(0xff0066aa);
		header.setSecondaryColor(0xff33bbee);
		listview.setHeadable(header);
		// 设置底部样式
		ZrcFootView footer = new ZrcFootView(context);
		footer.setPrimaryColor(0xff33bbee);
		listview.setFootable(footer);

		// Without a network, the list is put in its failed-refresh state and a no-network toast is
		// shown instead of loading.
		if(NetUtil.checkNet(context)){
			listview.refresh();
		}else{
			listview.refreshFail();
			Util.showToast(context,context.getResources().getString(R.string.noNetWork));
		}
	}
	
	/**
	 * 分页
	 */
	public static void switchPage(int page_index,int page_count,ZrcListView listview,View view){
		listview.refreshComplete();
		if(view != null){
			if(page_count < 0 || page_count == 0){
				view.setVisibility(View.VISIBLE);
			}else{
				view.setVisibility(View.GONE);
			}
		}
		// Example: page 3 of 3 disables load-more, while page 1 of 3 enables it. A count of 0
		// disables load-more, and the view passed in is made visible.
		if(page_index == page_count || page_count == 0){
			listview.disableLoadMore();
		}else{
			listview.enableLoadMore();
		}
	}

	/** Makes the list as tall as all its rows (after its data changed) */
	public static void setListViewHeightBasedOnChildren(FillHeightListView listView) {
		listView.setListViewHeightBasedOnChildren(listView);
	}
}
