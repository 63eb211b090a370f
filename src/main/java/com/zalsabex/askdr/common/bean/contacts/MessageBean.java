/*
 * Holds one message: sender and receiver, content and type, an act code for actions, how the
 * client should display it and its read state, plus flags for showing a time, a real size and a
 * failed load. Values are only stored and returned, and no setter checks the numeric codes
 * described in the field comments.
 */
package com.zalsabex.askdr.common.bean.contacts;

import java.io.Serializable;

/** 
 * @Description: 消息实体类
 */
public class MessageBean implements Serializable {

	private static final long serialVersionUID = 4038319486645926142L;
	/**
	 * 行为
	 * 1和某用户成为好友
	 * 3创建某用户的关联查询
	 * 5某用户已经登陆
	 * 6某用户的检验报告已出
	 * 10追加50元提问
	 * 102管理员备注可继续提问
	 * 11追加患者见证
	 * 12追加5000余额
	 * 20评价患者
	 * 21接受提问患者
	 * 22拒绝提问患者
	 * 23现场见证
	 * 31医生管理员更改了您的群信息
	 * 32管理员解散了此群
	 * 33管理员更改了您的权限
	 * 34您已退出该讨论组
	 * 
	 */
	private int act;
	
	private String bindReciver;
	
	private String bindSender;
	/**
	 * 消息内容
	 */
	private String content;
	/**
	 * 消息创建时间
	 */
	private long createTime;
	/**
	 * 客户端接收消息展示模式
	 * 1 白条
	 * 2 备注
	 * 3 普通文本
	 */
	private int displayMode;
	/**
	 * 备用字段
	 */
	private String extra;
	/**
	 * 消息发送方
	 */
	private String fromId;
	/**
	 * 说明操作模块，（adm:用户管理中心, mg:医疗业务）
	 */
	private String module;
	/**
	 * 极光系统推送提示内容
	 * 
	 */
	private String pushAlert;
	private String reciverName;
	private String senderName;
	/**
	 * 消息状态
	 * 1 未读 2 已读 3 回收站
	 */
	private int state;
	/**
	 * 消息Id（唯一）
	 */
	private String tid;
	/**
	 * 消息接收方
	 */
	private String toId;
	
	/**
	 * 消息类型
	 * 0 文本
	 * 1 图片
	 * 2 声音
	 * 3 视频
	 * 4 拨打电话
	 * 5分享视频
	 * 
	 * 
	 * 消息类型
	 * 0 文本类消息
	 * 1 图片类消息
	 * 2 语音类消息
	 * 3 视频类消息
	 * 4 用户分享名片消息
	 * 5 文件类消息
	 * 6 自定义消息类
	 * 
	 * 
	 * 
	 */
	private int type;

	/**
	 * isShowTime, realSize and isLoadFaild are not among the documented message fields; both flags
	 * start false and realSize starts null.
	 */
	private boolean isShowTime;
	
	private int[] realSize;
	
	private boolean isLoadFaild=false;
	
	public boolean isLoadFaild() {
		return isLoadFaild;
	}

	public void setIsLoadFaild(boolean isLoadFaild) {
		this.isLoadFaild = isLoadFaild;
	}

	/**
	 * The array is stored and returned as is, not copied, so writing into the returned array
	 * changes this message.
	 */
	public int[] getRealSize() {
		return realSize;
	}

	public void setRealSize(int[] realSize) {
		this.realSize = realSize;
	}

	public boolean isShowTime() {
		return isShowTime;
	}

	public void setIsShowTime(boolean isShowTime) {
		this.isShowTime = isShowTime;
	}

	/**
	 * act is stored unchecked; any int is kept as given, and the default 0 is not one of the
	 * listed actions.
	 */
	public void setAct(int act) {
		this.act = act;
	}

	public void setBindReciver(String bindReciver) {
		this.bindReciver = bindReciver;
	}

	public void setBindSender(String bindSender) {
		this.bindSender = bindSender;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * createTime is a long; epoch milliseconds would overflow an int about 24.8 days past the
	 * epoch, so keep the long type when passing it on.
	 */
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setDisplayMode(int displayMode) {
		this.displayMode = displayMode;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public void setFromId(String fromId) {
		this.fromId = fromId;
	}

	public void setModule(String module) {
		this.module = module;
	}

	public void setPushAlert(String pushAlert) {
		this.pushAlert = pushAlert;
	}

	public void setReciverName(String reciverName) {
		this.reciverName = reciverName;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	/**
	 * state defaults to 0, which is none of 1 unread, 2 read or 3 recycle bin, so a message built
	 * without setState has no listed state.
	 */
	public void setState(int state) {
		this.state = state;
	}


	public void setTid(String tid) {
		this.tid = tid;
	}

	public void setToId(String toId) {
		this.toId = toId;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getAct() {
		return act;
	}

	public String getBindReciver() {
		return bindReciver;
	}

	public String getBindSender() {
		return bindSender;
	}

	public String getContent() {
		return content;
	}

	public long getCreateTime() {
		return createTime;
	}

	public int getDisplayMode() {
		return displayMode;
	}

	public String getExtra() {
		return extra;
	}

	public String getFromId() {
		return fromId;
	}

	public String getModule() {
		return module;
	}

	public String getPushAlert() {
		return pushAlert;
	}

	public String getReciverName() {
		return reciverName;
	}

	public String getSenderName() {
		return senderName;
	}

	public int getState() {
		return state;
	}


	public String getTid() {
		return tid;
	}

	public String getToId() {
		return toId;
	}

	public int getType() {
		return type;
	}
	

}
