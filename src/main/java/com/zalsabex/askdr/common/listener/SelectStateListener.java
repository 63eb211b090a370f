package com.zalsabex.askdr.common.listener;

import de.greenrobot.dao.greendb.dao.UserInfoDB;

import java.util.ArrayList;

/**
 * Reports users checked or unchecked in a contact picker, with the kind of view they were picked
 * in (1 list, 2 search).
 */
public interface SelectStateListener {

	/**
	 * The argument is a list, so one call may report several users.
	 */
	public void onSelected(ArrayList<UserInfoDB> userInfoList, int type);

	public void onDeselected(ArrayList<UserInfoDB> userInfoList, int type);
}
