package com.zalsabex.askdr.bean.health.patient;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Response with one top item and a list of titled groups (KnowNextBean) below it.
 */
public class KnowSomethingBean implements Serializable {
    private KnowTopBean top_display;
    /**
     * Starts as an empty list so callers can iterate it, but setBottom_display can replace it with
     * null.
     */
    private List<KnowNextBean> bottom_display = new ArrayList<>();
    /**
     * @return the bottom_display
     */
    public List<KnowNextBean> getBottom_display() {
        return bottom_display;
    }

    /**
     * @return the top_display
     */
    public KnowTopBean getTop_display() {
        return top_display;
    }

    /**
     * @param bottom_display the bottom_display to set
     */
    public void setBottom_display(List<KnowNextBean> bottom_display) {
        this.bottom_display = bottom_display;
    }

    /**
     * @param top_display the top_display to set
     */
    public void setTop_display(KnowTopBean top_display) {
        this.top_display = top_display;
    }



}
