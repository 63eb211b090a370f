package com.zalsabex.askdr.common.bean.user;

import java.io.Serializable;

/**
 * The device part of the saved login information (LoginInfoBean). No screen reads its contents.
 */
public class DeviceInfoBean implements Serializable {
}
