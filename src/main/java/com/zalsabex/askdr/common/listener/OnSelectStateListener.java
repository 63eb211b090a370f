/*
 * Callback for checked and unchecked lists of UserInfoDB rows, each tagged with a selectType such
 * as SELECT_TYPE_LIST (1) or SELECT_TYPE_SEARCH (2).
 */
package com.zalsabex.askdr.common.listener;

import de.greenrobot.dao.greendb.dao.UserInfoDB;

import java.util.ArrayList;

public interface OnSelectStateListener {
	
	public final static int SELECT_TYPE_LIST = 1;
	
	public final static int SELECT_TYPE_SEARCH = 2;
	
	void checked(ArrayList<UserInfoDB> list ,int selectType);
	void unChecked(ArrayList<UserInfoDB> list ,int selectType);
	
}
