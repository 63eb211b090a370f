/*
 * Holds two ArrayLists of ColumnBean, ALL_COLUMN and CUSTOMER_COLUMN, as a serializable pair.
 */
package com.zalsabex.askdr.common.bean.medicalroad310;

import java.io.Serializable;
import java.util.ArrayList;

public class ColumnListBean implements Serializable {
    /**
     * Both fields start null and are declared as ArrayList rather than List, so the setters accept
     * only ArrayList instances.
     */
    private ArrayList<ColumnBean> ALL_COLUMN;
    private ArrayList<ColumnBean> CUSTOMER_COLUMN;
    public ArrayList<ColumnBean> getALL_COLUMN() {
        return ALL_COLUMN;
    }
    public void setALL_COLUMN(ArrayList<ColumnBean> aLL_COLUMN) {
        this.ALL_COLUMN = aLL_COLUMN;
    }
    public ArrayList<ColumnBean> getCUSTOMER_COLUMN() {
        return CUSTOMER_COLUMN;
    }
    public void setCUSTOMER_COLUMN(ArrayList<ColumnBean> cUSTOMER_COLUMN) {
        this.CUSTOMER_COLUMN = cUSTOMER_COLUMN;
    }
    
}
