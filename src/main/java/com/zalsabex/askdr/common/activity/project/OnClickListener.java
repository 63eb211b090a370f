package com.zalsabex.askdr.common.activity.project;

import android.view.View;

/**
 * The click listener CreateProjectActivity hands to the date dialog's buttons; it is the
 * framework's View.OnClickListener under the short name that screen uses.
 */
public interface OnClickListener extends View.OnClickListener {
}
