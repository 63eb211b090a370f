package com.zalsabex.askdr.common.adapter;

import android.content.Context;

import com.zalsabex.askdr.common.bean.visit.UnitEntity;

import java.util.ArrayList;

/**
 * The unit list of the unit drop-down (group_list popup): one row per unit name, as UnitAdapter.
 */
public class GroupAdapter extends UnitAdapter {

	public GroupAdapter(Context context, ArrayList<UnitEntity> units) {
		// No behaviour of its own; every row comes from UnitAdapter.
		super(context, units);
	}
}
