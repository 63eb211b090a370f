package com.zalsabex.askdr.common.bean.history;

/**
 * A drug allergy of a patient. Same fields as the older AllergyBean, plus the flag of a row just
 * added on the allergy screen and not yet saved.
 */
public class AllergyBean extends com.zalsabex.askdr.bean.history.AllergyBean {

	private boolean isAdd;

	public boolean isAdd() {
		return isAdd;
	}

	/**
	 * Defaults to false, so a row the screen never flags counts as already saved.
	 */
	public void setIsAdd(boolean isAdd) {
		this.isAdd = isAdd;
	}
}
