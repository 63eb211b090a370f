/*
 * Records one payment transaction: its type, amount and time, the channel's serial number, code
 * and receipt, the payment and order serials, the payment status, how many times the callback was
 * resent, the callback data, the application identifiers and the notify address. It is a plain
 * holder with a getter and setter per field and no checks. Every value, the amount included, comes
 * back exactly as it was set.
 */
package com.zalsabex.askdr.common.bean.user;

import java.io.Serializable;

public class PayBean  implements Serializable {
    private String tid;
    private int txnType;							//交易类型，充值，购买
    /**
     * Kept as a String in fen, per its comment, so 1999 means 19.99 yuan; it has to be parsed
     * before any arithmetic.
     */
    private String txnAmt;							//付款金额   单位为   分
    /**
     * Primitive long, so a transaction with no time set reads 0.
     */
    private long txnDate;							//交易时间

    private String  channelSd;			//渠道付款流水号
    private String  channelCode;			//渠道号
    private String  channelReceipt;			//渠道回执
    /**
     * Primitive int, so an unset status reads 0 and cannot be told apart from a status whose code
     * is 0.
     */
    private int  payStatus;			//付款状态
    private String  paySd;			//易通付付款流水号
    private String  orderSd;			//订单号
    /**
     * Starts at 0 on a new bean; nothing in this class increments it, so whoever resends the
     * callback must set it.
     */
    private int  retryNum;			//回调重发次数
    /**
     * The callback information is held as one String rather than a Map, so reading single entries
     * means parsing it first.
     */
    private String  responseMap;			//回调信息map
    private String  appId;		//APP的APPID app>易通付>渠道
    private String  appKey;		//易通付密钥  app>易通付
    private String  notifyUrl;		//APP回调地址
    private String  tradeContent;

    private String  extra1;		//扩展字段1   支付结果摘要


    public int getTxnType() {
        return txnType;
    }

    public void setTxnType(int txnType) {
        this.txnType = txnType;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public String getTradeContent() {
        return tradeContent;
    }

    public void setTradeContent(String tradeContent) {
        this.tradeContent = tradeContent;
    }

    public String getResponseMap() {
        return responseMap;
    }

    public void setResponseMap(String responseMap) {
        this.responseMap = responseMap;
    }

    public String getExtra1() {
        return extra1;
    }

    public void setExtra1(String extra1) {
        this.extra1 = extra1;
    }

    public int getRetryNum() {
        return retryNum;
    }

    public void setRetryNum(int retryNum) {
        this.retryNum = retryNum;
    }

    public long getTxnDate() {
        return txnDate;
    }

    public void setTxnDate(long txnDate) {
        this.txnDate = txnDate;
    }

    public String getTxnAmt() {
        return txnAmt;
    }

    public void setTxnAmt(String txnAmt) {
        this.txnAmt = txnAmt;
    }

    public String getChannelSd() {
        return channelSd;
    }

    public void setChannelSd(String channelSd) {
        this.channelSd = channelSd;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public String getPaySd() {
        return paySd;
    }

    public void setPaySd(String paySd) {
        this.paySd = paySd;
    }

    public String getChannelReceipt() {
        return channelReceipt;
    }

    public void setChannelReceipt(String channelReceipt) {
        this.channelReceipt = channelReceipt;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getOrderSd() {
        return orderSd;
    }

    public void setOrderSd(String orderSd) {
        this.orderSd = orderSd;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }
}
