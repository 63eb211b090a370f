/*
 * Describes one column with its name, description, type, sort value and id, plus isChecked and
 * beforeTid, which hold extra state beside the column data.
 */
package com.zalsabex.askdr.common.bean.medicalroad310;

import java.io.Serializable;

/**
 * 专栏实体
 */
public class ColumnBean implements Serializable {

    private String colDesc;
    private String colName;
    private int    colType;
    /**
     * searchSort is an int that defaults to 0 when unset; this class does no ordering with it.
     */
    private int    searchSort;
    private String tid;
    private boolean isChecked;//是否是加载的之前的还是新加的
    private String beforeTid;//存储旧数据
    
    public String getBeforeTid() {
        return beforeTid;
    }

    public void setBeforeTid(String beforeTid) {
        this.beforeTid = beforeTid;
    }

    /**
     * Under JavaBeans introspection, isChecked() reads a property named checked while setIsChecked
     * writes one named isChecked, so tools that pair getters with setters by name see them as two
     * separate properties.
     */
    public boolean isChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public void setColDesc(String colDesc) {
        this.colDesc = colDesc;
    }

    public void setColName(String colName) {
        this.colName = colName;
    }

    public void setColType(int colType) {
        this.colType = colType;
    }

    public void setSearchSort(int searchSort) {
        this.searchSort = searchSort;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getColDesc() {
        return colDesc;
    }

    public String getColName() {
        return colName;
    }

    public int getColType() {
        return colType;
    }

    public int getSearchSort() {
        return searchSort;
    }

    public String getTid() {
        return tid;
    }

}
