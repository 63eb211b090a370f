/*
 * Declares no fields or methods; FormatIndex uses it as the element type of its details list.
 */
package com.zalsabex.askdr.common.bean.visit;

public class FormatDetail {
}
