/*
 * Holds a single ID card string through a plain getter and setter.
 */
package com.zalsabex.askdr.common.bean.user;

public class idinfoBean {
    private String ID_CARD;


    public void setID_CARD(String ID_CARD) {
        this.ID_CARD = ID_CARD;
    }
    public String getID_CARD() {
        return ID_CARD;
    }

}
