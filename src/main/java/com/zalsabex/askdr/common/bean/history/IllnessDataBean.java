/*
 * Empty Serializable type with no fields or methods of its own.
 */
package com.zalsabex.askdr.common.bean.history;

import java.io.Serializable;

public class IllnessDataBean implements Serializable {
}
