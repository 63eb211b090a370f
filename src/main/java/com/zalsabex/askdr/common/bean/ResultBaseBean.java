package com.zalsabex.askdr.common.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Envelope of every server reply: {"code":"0000","msg":"..","data":..,"systemTime":..,"page":{..}}.
 * Gson fills it as ResultBaseBean&lt;T&gt; (see common/http/ApiClient); list replies are parsed as
 * ResultBaseListBean&lt;T&gt; and their list is copied into dataList.
 */
public class ResultBaseBean<T> implements Serializable {

	/**
	 * Compared as text, e.g. "0000", not as a number.
	 */
	private String code;
	private String msg;
	private T data;
	/**
	 * Holds the list of an array reply, so single and list replies share one envelope type.
	 */
	private ArrayList<T> dataList;
	/**
	 * 0 when the reply carries no time.
	 */
	private long systemTime;
	/**
	 * Null when the reply is not paged.
	 */
	private PageBean page;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}

	public ArrayList<T> getDataList() {
		return dataList;
	}

	public void setDataList(ArrayList<T> dataList) {
		this.dataList = dataList;
	}

	public long getSystemTime() {
		return systemTime;
	}

	public void setSystemTime(long systemTime) {
		this.systemTime = systemTime;
	}

	public PageBean getPage() {
		return page;
	}

	public void setPage(PageBean page) {
		this.page = page;
	}
}
