/*
 * Pairs a result code string with a list of DrInComeBean entries; the getter returns the stored
 * list itself, not a copy.
 */
package com.zalsabex.askdr.common.bean.user;

import java.util.ArrayList;

/**
 * 明细查询返回结果
 */
public class DrInComeSerchBean {

    private String codeEnum;
    private ArrayList<DrInComeBean> data;

    public String getCodeEnum() {
        return codeEnum;
    }

    public void setCodeEnum(String codeEnum) {
        this.codeEnum = codeEnum;
    }

    public ArrayList<DrInComeBean> getData() {
        return data;
    }

    public void setData(ArrayList<DrInComeBean> data) {
        this.data = data;
    }

}
