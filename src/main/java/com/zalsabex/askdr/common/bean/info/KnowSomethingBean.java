/*
 * Pairs one KnowTopBean, top_display, with a list of KnowNextBean groups, bottom_display.
 */
package com.zalsabex.askdr.common.bean.info;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class KnowSomethingBean implements Serializable{
    private KnowTopBean top_display ;
    /**
     * Initialized empty, so getBottom_display returns non-null unless setBottom_display is passed
     * null.
     */
    private List<KnowNextBean> bottom_display=new ArrayList<KnowNextBean>();

    public List<KnowNextBean> getBottom_display() {
        return bottom_display;
    }

    public void setBottom_display(List<KnowNextBean> bottom_display) {
        this.bottom_display = bottom_display;
    }

    public KnowTopBean getTop_display() {
        return top_display;
    }

    public void setTop_display(KnowTopBean top_display) {
        this.top_display = top_display;
    }
}
