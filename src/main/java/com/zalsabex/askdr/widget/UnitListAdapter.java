package com.zalsabex.askdr.widget;

import android.content.Context;

import com.zalsabex.askdr.bean.project.to.unit.UnitEntity;
import com.zalsabex.askdr.common.adapter.StringListAdapter;

import java.util.ArrayList;

/** The names of units, one row each (the program's StringListAdapter). */
public class UnitListAdapter extends StringListAdapter {

	/**
	 * The names are copied once, here. Later changes to units do not show, and row positions
	 * follow the order of units.
	 */
	public UnitListAdapter(Context context, ArrayList<UnitEntity> units) {
		super(context, names(units));
	}

	private static ArrayList<String> names(ArrayList<UnitEntity> units) {
		ArrayList<String> names = new ArrayList<String>();
		for (UnitEntity unit : units) {
			// A null item name is added as it is.
			names.add(unit.getItemName());
		}
		return names;
	}
}
