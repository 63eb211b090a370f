/*
 * Stores a code, name, logo, tid and hospitalTid, an int binded value and a checked flag. Each is
 * read and written through plain accessors with no checks.
 */
package com.zalsabex.askdr.common.bean.info;

import java.io.Serializable;

/**
 * 三方医疗机构实体
 */
public class ThirdHospitalBean implements Serializable {
    /**
     * The fixed serialVersionUID keeps earlier serialized copies readable after compatible changes
     * to the class. Changing this value makes those copies fail with InvalidClassException.
     */
    private static final long serialVersionUID = -1318532073578881403L;
    private int binded;
    private String code;
    private String hospitalTid;
    private String name;
    private String tid;
    private String logo;
    private boolean isChecked;

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public boolean isChecked() {
        return isChecked;
    }
    /**
     * The setter is named setIsChecked while the getter is isChecked, so code that calls these by
     * name must use exactly these names.
     */
    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }
    public void setBinded(int binded) {
        this.binded = binded;
    }
    public void setCode(String code) {
        this.code = code;
    }
    public void setHospitalTid(String hospitalTid) {
        this.hospitalTid = hospitalTid;
    }

    public void setName(String name) {
        this.name = name;
    }
    public void setTid(String tid) {
        this.tid = tid;
    }
    public int getBinded() {
        return binded;
    }
    public String getCode() {
        return code;
    }
    public String getHospitalTid() {
        return hospitalTid;
    }
    public String getName() {
        return name;
    }
    public String getTid() {
        return tid;
    }

}
