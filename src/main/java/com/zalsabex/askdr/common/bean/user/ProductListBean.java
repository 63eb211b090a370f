/*
 * Keeps five separately named product lists, two of them for day and month, in one object. It only
 * stores and returns the list references it is given, and a list that was never set stays null
 * rather than empty.
 */
package com.zalsabex.askdr.common.bean.user;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductListBean implements Serializable{

	private ArrayList<ProductBean> SERVICE_FAMILYDOCTOR;
    private ArrayList<ProductBean> dayList;
    private ArrayList<ProductBean> monthList;
    private ArrayList<ProductBean> SERVICE_PERSION;
    private ArrayList<ProductBean> SERVICE_SPECIAL;

    public ArrayList<ProductBean> getSERVICE_PERSION() {
        return SERVICE_PERSION;
    }

    /**
     * The setters assign without "this." because each parameter name differs from its field only
     * in the case of its first letter, for example sERVICE_PERSION against SERVICE_PERSION.
     */
    public void setSERVICE_PERSION(ArrayList<ProductBean> sERVICE_PERSION) {
        SERVICE_PERSION = sERVICE_PERSION;
    }

    public ArrayList<ProductBean> getSERVICE_SPECIAL() {
        return SERVICE_SPECIAL;
    }

    public void setSERVICE_SPECIAL(ArrayList<ProductBean> sERVICE_SPECIAL) {
        SERVICE_SPECIAL = sERVICE_SPECIAL;
    }

    public ArrayList<ProductBean> getSERVICE_FAMILYDOCTOR() {
        return SERVICE_FAMILYDOCTOR;
	  }

    public void setSERVICE_FAMILYDOCTOR(ArrayList<ProductBean> sERVICE_FAMILYDOCTOR) {
        SERVICE_FAMILYDOCTOR = sERVICE_FAMILYDOCTOR;
    }

    public ArrayList<ProductBean> getDayList() {
		return dayList;
	  }

    public void setDayList(ArrayList<ProductBean> dayList) {
        this.dayList = dayList;
    }

    public ArrayList<ProductBean> getMonthList() {
        return monthList;
    }

    public void setMonthList(ArrayList<ProductBean> monthList) {
        this.monthList = monthList;
    }
}
