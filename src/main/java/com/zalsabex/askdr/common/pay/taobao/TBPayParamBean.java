package com.zalsabex.askdr.common.pay.taobao;

/**
 * Alipay order: goods name and description, price in yuan, the merchant's trade number and the
 * server's notify address.
 */
public class TBPayParamBean {
    private String subject;
    private String details;
    /**
     * Price in yuan as a string, written into the order's total_fee unchanged.
     */
    private String price;
    /**
     * Sent as out_trade_no.
     */
    private String tradeNo;
    /**
     * The field name equals the JSON key notify_url, which Gson maps by name.
     */
    private String notify_url;

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public String getNotify_url() {
        return notify_url;
    }

    public void setNotify_url(String notify_url) {
        this.notify_url = notify_url;
    }
}
