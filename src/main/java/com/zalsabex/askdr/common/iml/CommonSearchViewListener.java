package com.zalsabex.askdr.common.iml;

import android.view.View;

/**
 * 通用搜索监听
 *
 */
public interface CommonSearchViewListener {
	
	//关键字搜索
	public void research(String keyword);
	
	//空数据，定义空提示语布局
	public View getNullDataView();
	
	//无搜索结果，定义提示语布局
	public View getNoDataView();
	
	//结果显示View
	public View getResultView();
	
}
