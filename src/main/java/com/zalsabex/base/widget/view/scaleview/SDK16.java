/*
 * Calls View.postOnAnimation, an API level 16 method, so r runs on the next animation frame.
 */
package com.zalsabex.base.widget.view.scaleview;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
public class SDK16 {
    public static void postOnAnimation(View view, Runnable r) {
        view.postOnAnimation(r);
    }

}
