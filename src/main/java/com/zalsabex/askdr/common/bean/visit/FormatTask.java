/*
 * Wraps a list of FormatPlan; plans is null until setPlans is called.
 */
package com.zalsabex.askdr.common.bean.visit;

import java.util.ArrayList;

public class FormatTask {
    private ArrayList<FormatPlan> plans;

    public ArrayList<FormatPlan> getPlans() {
        return this.plans;
    }

    public void setPlans(ArrayList<FormatPlan> plans) {
        this.plans = plans;
    }
}
