package com.zalsabex.askdr.common.bean;

import java.io.Serializable;

/**
 * The "page" object of a paged reply, filled by Gson.
 */
public class PageBean implements Serializable {

	/**
	 * Filled by Gson; a field missing from the reply stays 0.
	 */
	private int pageNo;
	private int pageSize;
	private int totalCount;
	private int totalPage;

	public int getPageNo() {
		return pageNo;
	}

	public int getPageSize() {
		return pageSize;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public int getTotalPage() {
		return totalPage;
	}

	/** Same count as getTotalPage(), under the name some screens call. */
	public int getTotalPageNum() {
		return totalPage;
	}
}
