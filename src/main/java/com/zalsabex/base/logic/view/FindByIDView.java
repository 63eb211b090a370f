/*
 * Extends BaseView with a method that takes an Activity and returns a View.
 */
package com.zalsabex.base.logic.view;

import android.app.Activity;
import android.view.View;

public interface FindByIDView extends BaseView {
     View findViewByID(Activity activity);
}
