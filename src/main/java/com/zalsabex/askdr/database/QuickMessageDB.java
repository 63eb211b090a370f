/*
 * Local database localmesage.db at version 1 holding one table built from LocalMessBean; onUpgrade
 * is empty, so a version bump applies no change here.
 */
package com.zalsabex.askdr.database;

import android.content.Context;

import util.db.Database;

public class QuickMessageDB extends Database{
	private static final int DATABASE_VERSION = 1;  // 增加字段，修改
	private static final String DATABASE_NAME = "localmesage.db";

	public QuickMessageDB(Context context) {
		super(context, DATABASE_NAME, DATABASE_VERSION);
	}

	@Override
	public void onCreate(Database database) {
		database.createTable(LocalMessBean.class); // 表名
	}

	@Override
	public void onUpgrade(Database database, int oldVersion, int newVersion) {
	}
}
