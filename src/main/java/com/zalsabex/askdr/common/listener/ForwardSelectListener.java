package com.zalsabex.askdr.common.listener;

import com.zalsabex.askdr.common.bean.contacts.MemberBean;

import java.util.ArrayList;

/**
 * Reports members (users or talk groups) checked or unchecked in a forward/share picker, with
 * the view they were picked in (searchType).
 */
public interface ForwardSelectListener {

	/**
	 * The argument is a list, so one call may report several members.
	 */
	public void onSelected(ArrayList<MemberBean> memberBean, int searchType);

	public void onDeselected(ArrayList<MemberBean> memberBean, int searchType);
}
