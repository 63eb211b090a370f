/*
 * Contract each guide page meets: one root view plus start and stop animations.
 */
package com.zalsabex.askdr.common.activity.user.guide;

import android.view.View;

public interface GuidePage {
	View getView();
	
	void startAnimation();
	
	void stopAnimation();
}
