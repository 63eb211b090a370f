/*
 * Holds sixteen named GetHostItemBean entries, one per field, each null until its setter runs. No
 * method picks among them: a caller reads the field it wants through its getter. That getter
 * returns the entry's host settings, such as base URL and socket address.
 */
package com.zalsabex.askdr.common.bean.init;

import java.io.Serializable;

/**
 * With no serialVersionUID, Java computes one from the class shape. Adding an entry field
 * therefore changes it, and copies serialized before that change throw InvalidClassException on
 * reading.
 */
public class GetHostBean implements Serializable {
    /**
     * Entries are independent: setting one never touches another. An absent entry reads back as
     * null, so a caller must check before using it.
     */
    private GetHostItemBean askdr_156;
    private GetHostItemBean askdr_dev;
    private GetHostItemBean askdr_test;
    private GetHostItemBean askdr_v300;
    private GetHostItemBean askdr_v301;
    private GetHostItemBean askdr_v301_243;
    private GetHostItemBean askdr_v310;
    private GetHostItemBean askdr_v311;
    private GetHostItemBean askdr_v320;
    private GetHostItemBean askdr_v321;
    private GetHostItemBean askdr_v330;
    private GetHostItemBean askdr_v332;
    private GetHostItemBean askdr_v333;
    private GetHostItemBean askdr_v334;
    /**
     * A new entry needs its own field plus a getter and setter here, since nothing else in this
     * class enumerates the entries.
     */
    private GetHostItemBean askdr_v335;

    /**
     * Accessors are not grouped in field order; each getter and setter pair touches only its own
     * field.
     */
    public GetHostItemBean getAskdr_v335() {
        return askdr_v335;
    }

    public void setAskdr_v335(GetHostItemBean askdr_v335) {
        this.askdr_v335 = askdr_v335;
    }

    public GetHostItemBean getAskdr_v334() {
        return askdr_v334;
    }

    public void setAskdr_v334(GetHostItemBean askdr_v334) {
        this.askdr_v334 = askdr_v334;
    }

    public GetHostItemBean getAskdr_156() {
        return askdr_156;
    }

    public void setAskdr_156(GetHostItemBean askdr_156) {
        this.askdr_156 = askdr_156;
    }

    public GetHostItemBean getAskdr_v332() {
        return askdr_v332;
    }

    public void setAskdr_v332(GetHostItemBean askdr_v332) {
        this.askdr_v332 = askdr_v332;
    }

    public GetHostItemBean getAskdr_v333() {
        return askdr_v333;
    }

    public void setAskdr_v333(GetHostItemBean askdr_v333) {
        this.askdr_v333 = askdr_v333;
    }

    /**
     * Declared among the methods, yet it is an ordinary instance field like the others. Its
     * accessors are getAskdr_v301_158 and setAskdr_v301_158.
     */
    private GetHostItemBean askdr_v301_158;

    public GetHostItemBean getAskdr_dev() {
        return askdr_dev;
    }

    public void setAskdr_dev(GetHostItemBean askdr_dev) {
        this.askdr_dev = askdr_dev;
    }

    public GetHostItemBean getAskdr_v330() {
        return askdr_v330;
    }

    public void setAskdr_v330(GetHostItemBean askdr_v330) {
        this.askdr_v330 = askdr_v330;
    }

    public GetHostItemBean getAskdr_v301_243() {
        return askdr_v301_243;
    }

    public void setAskdr_v301_243(GetHostItemBean askdr_v301_243) {
        this.askdr_v301_243 = askdr_v301_243;
    }

    public GetHostItemBean getAskdr_v321() {
        return askdr_v321;
    }

    public void setAskdr_v321(GetHostItemBean askdr_v321) {
        this.askdr_v321 = askdr_v321;
    }

    public GetHostItemBean getAskdr_test() {
        return askdr_test;
    }

    public void setAskdr_test(GetHostItemBean askdr_test) {
        this.askdr_test = askdr_test;
    }

    public GetHostItemBean getAskdr_v320() {
        return askdr_v320;
    }

    public void setAskdr_v320(GetHostItemBean askdr_v320) {
        this.askdr_v320 = askdr_v320;
    }

    public GetHostItemBean getAskdr_v301_158() {
        return askdr_v301_158;
    }

    public GetHostItemBean getAskdr_v311() {
        return askdr_v311;
    }

    public void setAskdr_v311(GetHostItemBean askdr_v311) {
        this.askdr_v311 = askdr_v311;
    }

    public void setAskdr_v301_158(GetHostItemBean askdr_v301_158) {
        this.askdr_v301_158 = askdr_v301_158;
    }

    public GetHostItemBean getAskdr_v310() {
        return askdr_v310;
    }

    public void setAskdr_v310(GetHostItemBean askdr_v310) {
        this.askdr_v310 = askdr_v310;
    }

    public GetHostItemBean getAskdr_v300() {
        return askdr_v300;
    }

    public void setAskdr_v300(GetHostItemBean askdr_v300) {
        this.askdr_v300 = askdr_v300;
    }

    /**
     * getAskdr_v301 returns only this field, not the askdr_v301_158 or askdr_v301_243 entries.
     */
    public GetHostItemBean getAskdr_v301() {
        return askdr_v301;
    }

    public void setAskdr_v301(GetHostItemBean askdr_v301) {
        this.askdr_v301 = askdr_v301;
    }
}
