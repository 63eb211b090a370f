/*
 * Wraps a single medicine string in a serializable bean with a plain getter and setter.
 */
package com.zalsabex.askdr.bean.history.CaseVo;

import java.io.Serializable;

public class SaveMedicineBean implements Serializable {

    private String medicine;

    public String getMedicine() {
        return medicine;
    }

    public void setMedicine(String medicine) {
        this.medicine = medicine;
    }
}
