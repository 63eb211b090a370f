/*
 * Serializable holder of one int count, SERVER_COUNT, which reads 0 until its setter is called.
 */
package com.zalsabex.askdr.common.bean.contacts;

import java.io.Serializable;

public class SereviceResultBean implements Serializable{
	private int SERVER_COUNT;

	public int getSERVER_COUNT() {
		return SERVER_COUNT;
	}

	public void setSERVER_COUNT(int sERVER_COUNT) {
		SERVER_COUNT = sERVER_COUNT;
	}

}
