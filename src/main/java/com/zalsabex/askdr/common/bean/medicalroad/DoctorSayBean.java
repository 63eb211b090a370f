/*
 * Holds two separately settable lists of DoctorSayItemBean, a top group and a bottom group, in one
 * serializable container.
 */
package com.zalsabex.askdr.common.bean.medicalroad;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择文章实体
 */
public class DoctorSayBean implements Serializable {
  
    
    /**
     * Both lists start empty rather than null, so a getter returns a usable list until a setter is
     * called with null.
     */
    private List<DoctorSayItemBean> top_display= new ArrayList<DoctorSayItemBean>();
    private List<DoctorSayItemBean> bottom_display= new ArrayList<DoctorSayItemBean>();
    public List<DoctorSayItemBean> getTop_display() {
        return top_display;
    }
    public void setTop_display(List<DoctorSayItemBean> top_display) {
        this.top_display = top_display;
    }
    public List<DoctorSayItemBean> getBottom_display() {
        return bottom_display;
    }
    public void setBottom_display(List<DoctorSayItemBean> bottom_display) {
        this.bottom_display = bottom_display;
    }

}
