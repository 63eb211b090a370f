/*
 * Pairs a check text and a shuoming text with a list of QiNiuTo items from the CaseTo package.
 */
package com.zalsabex.askdr.bean.history.CaseVo;

import com.zalsabex.askdr.bean.history.CaseTo.QiNiuTo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SaveCheckBean implements Serializable {
	
	private String check;
	private String shuoming;
	
	public String getCheck() {
		return check;
	}
	public void setCheck(String check) {
		this.check = check;
	}
	public List<QiNiuTo> getImglist() {
		return imglist;
	}
	public void setImglist(List<QiNiuTo> imglist) {
		this.imglist = imglist;
	}
	public String getShuoming() {
		return shuoming;
	}
	public void setShuoming(String shuoming) {
		this.shuoming = shuoming;
	}

	/**
	 * Declared after the methods but still set to an empty ArrayList when the object is built, so
	 * getImglist returns a usable list until a setter replaces it.
	 */
	private List<QiNiuTo> imglist = new ArrayList<QiNiuTo>();

}
