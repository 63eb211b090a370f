/*
 * Receives ZXing's possible-result-point callbacks for a FinderView, but foundPossibleResultPoint
 * does nothing with the point it receives.
 */
package com.zalsabex.askdr.common.activity.zxing.view;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

public final class ViewfinderResultPointCallback implements ResultPointCallback {
	
	private final FinderView viewfinderView;
	
	public ViewfinderResultPointCallback(FinderView viewfinderView) {
		this.viewfinderView = viewfinderView;
	}
	
	@Override
	public void foundPossibleResultPoint(ResultPoint point) {
		
	}
	
}
