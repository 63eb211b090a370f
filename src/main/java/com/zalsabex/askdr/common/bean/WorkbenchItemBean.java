package com.zalsabex.askdr.common.bean;

import android.graphics.drawable.Drawable;

/**
 * One entry of a workbench or tools grid: its name, its icon (a resource or a drawable) and the tag
 * that tells the click handler which entry it is.
 */
public class WorkbenchItemBean {

	private String name;
	/**
	 * Either icon form may be set; 0 and null are their unset values.
	 */
	private int imageResource;
	private Drawable imageDrawable;
	/**
	 * 0 when setTag was never called.
	 */
	private int tag;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getImageResource() {
		return imageResource;
	}

	public void setImageResource(int imageResource) {
		this.imageResource = imageResource;
	}

	public Drawable getImageDrawable() {
		return imageDrawable;
	}

	public void setImageDrawable(Drawable imageDrawable) {
		this.imageDrawable = imageDrawable;
	}

	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}
}
