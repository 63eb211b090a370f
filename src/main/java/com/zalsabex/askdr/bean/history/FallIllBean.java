package com.zalsabex.askdr.bean.history;

import java.io.Serializable;

/**
 * An illness record of a patient (fall-ill record), as listed by findFallIllByUser.
 */
public class FallIllBean implements Serializable {

	/**
	 * tid and illness are stored as the list reply gives them; no check happens here.
	 */
	private String tid;
	private String illness;

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getIllness() {
		return illness;
	}

	public void setIllness(String illness) {
		this.illness = illness;
	}
}
