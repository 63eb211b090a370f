package com.zalsabex.askdr.common.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A reply whose "data" is a JSON array: {"data":[..]}. Gson parses it as
 * ResultBaseListBean&lt;T&gt;
 * and the request layer hands the list on through ResultBaseBean.setDataList.
 */
public class ResultBaseListBean<T> implements Serializable {

	/**
	 * Null when the reply has no data array; an empty list for [].
	 */
	private ArrayList<T> data;

	public ArrayList<T> getData() {
		return data;
	}
}
