package com.zalsabex.askdr.common.bean.medicalroad310;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A column type (the first level of the article columns) with its columns; isChecked marks the
 * type chosen in the menu.
 */
public class ColTypeBean implements Serializable {

	private String id;
	private String name;
	/**
	 * No default list, so this is null until set; check before iterating.
	 */
	private ArrayList<ColumnBean> columnList;
	/**
	 * Menu state only; false by default, so no type is chosen until the menu marks one.
	 */
	private boolean isChecked;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public ArrayList<ColumnBean> getColumnList() {
		return columnList;
	}

	public void setColumnList(ArrayList<ColumnBean> columnList) {
		this.columnList = columnList;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setIsChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
}
