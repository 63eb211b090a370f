/*
 * Holds four string values for a QR code, set and read only through plain accessors with no
 * checks, so every field stays null until its setter runs.
 */
package com.zalsabex.askdr.common.bean.server;

import java.io.Serializable;

public class GetQRCodeBean implements Serializable {

    /**
     * Changing this value makes instances serialized earlier fail to load with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -2289983646763213909L;

    private String serviceType;
    private String doctorId;
    private String url;
    private String urlValue;

    public String getUrlValue() {
        return urlValue;
    }

    public void setUrlValue(String urlValue) {
        this.urlValue = urlValue;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getServiceType() {
        return serviceType;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public String getUrl() {
        return url;
    }

}
