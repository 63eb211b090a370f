package com.zalsabex.askdr.common.bean;

/**
 * 请求参数基类
 *
 */
public class RequestBaseBean{
}
