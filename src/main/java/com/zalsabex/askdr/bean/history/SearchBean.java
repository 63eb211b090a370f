/*
 * Declares an empty class with no fields or methods, so instances carry no data.
 */
package com.zalsabex.askdr.bean.history;

public class SearchBean {
	
}
