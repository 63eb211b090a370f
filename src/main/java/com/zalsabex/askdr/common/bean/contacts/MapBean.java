/*
 * Groups IsRegistBean entries into two lists, one for those already registered and one for those
 * not yet registered. Both lists stay null until set, so readers must handle a missing list as
 * well as an empty one.
 */
package com.zalsabex.askdr.common.bean.contacts;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @Description: 多重接受数据实体
 */
public class MapBean implements Serializable{

	private static final long serialVersionUID = 3797359595221650297L;
	private ArrayList<IsRegistBean> isRegist;//已经注册的
	private ArrayList<IsRegistBean> notRegist;//没注册的
	
	
	public ArrayList<IsRegistBean> getIsRegist() {
		return isRegist;
	}
	public void setIsRegist(ArrayList<IsRegistBean> isRegist) {
		this.isRegist = isRegist;
	}
	public ArrayList<IsRegistBean> getNotRegist() {
		return notRegist;
	}
	public void setNotRegist(ArrayList<IsRegistBean> notRegist) {
		this.notRegist = notRegist;
	}
	

}
