/*
 * Holds one host configuration as seven strings: root_domain, base_url, socket_ip, socket_port,
 * artile_url, medicalrecord_url and api_gateway. Each is stored and returned unchanged.
 */
package com.zalsabex.askdr.common.bean.init;

import java.io.Serializable;

/**
 * Being Serializable lets GetHostBean, which holds several of these, be serialized too.
 */
public class GetHostItemBean implements Serializable {
    private String root_domain;
    private String base_url;
    private String socket_ip;
    /**
     * The port is text, so turning it into a number with Integer.parseInt throws
     * NumberFormatException when it is null or not numeric.
     */
    private String socket_port;
    private String artile_url;
    private String medicalrecord_url;

    public String getApi_gateway() {
        return api_gateway;
    }

    public void setApi_gateway(String api_gateway) {
        this.api_gateway = api_gateway;
    }

    /**
     * Declared below its accessors; that placement has no effect on them.
     */
    private String api_gateway;

    public String getMedicalrecord_url() {
        return medicalrecord_url;
    }

    public void setMedicalrecord_url(String medicalrecord_url) {
        this.medicalrecord_url = medicalrecord_url;
    }

    public void setRoot_domain(String root_domain) {
        this.root_domain = root_domain;
    }

    public void setBase_url(String base_url) {
        this.base_url = base_url;
    }

    public void setSocket_ip(String socket_ip) {
        this.socket_ip = socket_ip;
    }

    public void setSocket_port(String socket_port) {
        this.socket_port = socket_port;
    }

    public void setArtile_url(String artile_url) {
        this.artile_url = artile_url;
    }

    public String getRoot_domain() {
        return root_domain;
    }

    public String getBase_url() {
        return base_url;
    }

    public String getSocket_ip() {
        return socket_ip;
    }

    public String getSocket_port() {
        return socket_port;
    }

    public String getArtile_url() {
        return artile_url;
    }


}
