/*
 * Groups FormatPackPlanBean plans under an interval and an intervalUnit, both ints that default to
 * 0; plans stays null until setPlans is called. FormatPackBean holds a list of these.
 */
package com.zalsabex.askdr.common.bean.visit;

import java.util.List;

public class FormatSubPackBean {
    private int interval;
    private int intervalUnit;
    private List<FormatPackPlanBean> plans;

    public void setPlans(List<FormatPackPlanBean> plans) {
        this.plans = plans;
    }

    public int getIntervalUnit() {
        return this.intervalUnit;
    }

    public void setIntervalUnit(int intervalUnit) {
        this.intervalUnit = intervalUnit;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public List<FormatPackPlanBean> getPlans() {
        return this.plans;
    }

    public int getInterval() {
        return this.interval;
    }
}
