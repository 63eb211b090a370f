/*
 * Serializable pair of CommonProjectBean lists, SERVICE_FAMILYDOCTOR and SERVICE_SPECIAL, each
 * read and replaced through its own uppercase-named getter and setter.
 */
package com.zalsabex.askdr.common.bean.project;

import java.io.Serializable;
import java.util.ArrayList;

public class ChooseProjectBean implements Serializable {
    private static final long serialVersionUID = 2509869990439076980L;
    /**
     * Null until set; the setter stores the given list itself, so later changes to that list show
     * through the getter.
     */
    private ArrayList<CommonProjectBean> SERVICE_FAMILYDOCTOR;
    private ArrayList<CommonProjectBean> SERVICE_SPECIAL;

    public ArrayList<CommonProjectBean> getSERVICE_FAMILYDOCTOR() {
        return SERVICE_FAMILYDOCTOR;
    }

    public void setSERVICE_FAMILYDOCTOR(ArrayList<CommonProjectBean> SERVICE_FAMILYDOCTOR) {
        this.SERVICE_FAMILYDOCTOR = SERVICE_FAMILYDOCTOR;
    }

    public ArrayList<CommonProjectBean> getSERVICE_SPECIAL() {
        return SERVICE_SPECIAL;
    }

    public void setSERVICE_SPECIAL(ArrayList<CommonProjectBean> SERVICE_SPECIAL) {
        this.SERVICE_SPECIAL = SERVICE_SPECIAL;
    }
}
