/*
 * Declares two no-argument setup methods, findView and fillData, for implementers.
 */
package com.zalsabex.askdr.base;

public interface BaseInterfaceActivity {
	public void findView();
	public void fillData();
}
