package com.zalsabex.askdr.common.bean.messages;

/**
 * 通知消息实体
 */

public class NotifyMessageEntity{
}
