/*
 * A LinearLayout with only the Context constructor and no added behavior.
 */
package com.zalsabex.askdr.common.activity.contacts.history.health;

import android.content.Context;
import android.widget.LinearLayout;

public class SimpleLinearLayout extends LinearLayout
{

	public SimpleLinearLayout(Context context)
	{
		super(context);
	}

}
