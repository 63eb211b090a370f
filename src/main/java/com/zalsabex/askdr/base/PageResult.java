/*
 * A plain holder for one page of results: the items, page number, page size, total count and total
 * page count, with a getter and setter for each and all of them printed by toString.
 */
package com.zalsabex.askdr.base;

import java.util.ArrayList;

public class PageResult<T> {
	private ArrayList<T> pageResult;
	private int pageNo;
	private int pageSize;
	private int total;
	/**
	 * Set independently of total and pageSize, and nothing here computes or checks it; for total
	 * 45 and pageSize 20, it reads 3 only if the caller sets 3.
	 */
	private int totalPageNum;
	public int getPageNo() {
		return pageNo;
	}
	public ArrayList<T> getPageResult() {
		return pageResult;
	}
	public int getPageSize() {
		return pageSize;
	}
	public int getTotal() {
		return total;
	}
	public int getTotalPageNum() {
		return totalPageNum;
	}
	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}
	public void setPageResult(ArrayList<T> pageResult) {
		this.pageResult = pageResult;
	}
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	public void setTotalPageNum(int totalPageNum) {
		this.totalPageNum = totalPageNum;
	}
	@Override
	public String toString() {
		return "PageResult [pageResult=" + pageResult + ", pageNo=" + pageNo
				+ ", pageSize=" + pageSize + ", total=" + total
				+ ", totalPageNum=" + totalPageNum + "]";
	}
}
