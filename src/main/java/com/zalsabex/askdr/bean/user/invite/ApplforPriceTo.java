/*
 * Serializable holder that pairs a periodId with a priceId. The setters store each value exactly
 * as given, so either one can be null or empty.
 */
package com.zalsabex.askdr.bean.user.invite;

import java.io.Serializable;

public class ApplforPriceTo implements Serializable {
    private String periodId;
    private String priceId;

    public String getPeriodId() {
        return periodId;
    }

    public String getPriceId() {
        return priceId;
    }

    public void setPeriodId(String periodId) {
        this.periodId = periodId;
    }

    public void setPriceId(String priceId) {
        this.priceId = priceId;
    }
}
