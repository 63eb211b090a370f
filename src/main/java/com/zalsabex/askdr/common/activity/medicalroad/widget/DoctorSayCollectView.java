package com.zalsabex.askdr.common.activity.medicalroad.widget;

/**
 * A medical-road list view (the column detail view kept under key 0 of the fragment's view cache)
 * whose items' collected flags can be updated when an opened article reports back (request code
 * 608).
 */
public interface DoctorSayCollectView {

	/**
	 * @param isCollect the new collected flag of the opened article
	 * @param dataType "top" for the banner article, "bottom" for a list article
	 */
	void updateCollectState(int isCollect, String dataType);
}
