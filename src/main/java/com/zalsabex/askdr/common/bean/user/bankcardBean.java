/*
 * Holds a single card number string through a plain getter and setter.
 */
package com.zalsabex.askdr.common.bean.user;

public class bankcardBean {
      private String CARD_NO;
    public void setCARD_NO(String CARD_NO) {
        this.CARD_NO = CARD_NO;
    }
    public String getCARD_NO() {
        return CARD_NO;
    }


}
