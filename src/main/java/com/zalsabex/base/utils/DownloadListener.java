package com.zalsabex.base.utils;

/**
 * Progress callbacks for a download; positions and lengths are ints, which bounds the size they
 * can report.
 */
public interface DownloadListener {
	/**开始加载文件 返回长度*/
	public void startLoad(int loaderLength);
	
	/**加载中 加载的位置 和结束位置*/
	public void loading(int position,int loaderLength);
	
	/**加载失败*/
	public void downloadFaild();
	
	/**断点返回*/
	public void downloadBreak(int position);
	
	/**下载完成*/
	public void downloadEnd();
	
}
