/*
 * Serializable holder for a single fkDoctorProductTid string, which has no getter or setter here.
 */
package com.zalsabex.askdr.common.bean.project;

import java.io.Serializable;

public class CheckOrderStatusBean implements Serializable {
    private static final long serialVersionUID = -3024555176039778807L;

    /**
     * fkDoctorProductTid : f5da7a48a38047b097637fb164941c84
     */

    private String fkDoctorProductTid;

}
