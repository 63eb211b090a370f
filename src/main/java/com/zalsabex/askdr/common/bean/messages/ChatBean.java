/*
 * Holds one chat row: a MessageDB record plus its view state, namely the isShowTime, isHead and
 * isLoadFaild flags, a realSize int array and an optional PatientIllBean list. Java serialization
 * of a ChatBean also writes the MessageDB and each list entry, so those types must be serializable
 * too.
 */
package com.zalsabex.askdr.common.bean.messages;

import com.zalsabex.askdr.common.bean.contacts.PatientIllBean;

import de.greenrobot.dao.greendb.dao.MessageDB;

import java.io.Serializable;
import java.util.ArrayList;

public class ChatBean implements Serializable{
	
	private static final long serialVersionUID = -756755428726807440L;
	private MessageDB messageDB;
	private boolean isShowTime;
	private boolean isHead = false;
	private ArrayList<PatientIllBean> patientIllList;
	/**
	 * Stored by reference; the getter hands back the same array, so editing its elements edits
	 * this bean.
	 */
	private int[] realSize;
	public boolean isLoadFaild() {
		return isLoadFaild;
	}
	public void setIsLoadFaild(boolean isLoadFaild) {
		this.isLoadFaild = isLoadFaild;
	}
	private boolean isLoadFaild = false;
	public int[] getRealSize() {
		return realSize;
	}
	public void setRealSize(int[] realSize) {
		this.realSize = realSize;
	}
	public ArrayList<PatientIllBean> getPatientIllList() {
		return patientIllList;
	}
	public void setPatientIllList(ArrayList<PatientIllBean> patientIllList) {
		this.patientIllList = patientIllList;
	}
	public boolean isHead() {
		return isHead;
	}
	public void setIsHead(boolean isHead) {
		this.isHead = isHead;
	}
	public MessageDB getMessageDB() {
		return messageDB;
	}
	public void setMessageDB(MessageDB messageDB) {
		this.messageDB = messageDB;
	}
	public boolean isShowTime() {
		return isShowTime;
	}
	public void setIsShowTime(boolean isShowTime) {
		this.isShowTime = isShowTime;
	}
}
