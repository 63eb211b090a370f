/*
 * Local database doc.db at schema version 1, whose onCreate builds one table from the Temp class.
 */
package com.zalsabex.askdr.database;

import android.content.Context;

import util.db.Database;

public class DoctorDB extends Database{

	private static final int DATABASE_VERSION = 1;  // 增加字段，修改
	private static final String DATABASE_NAME = "doc.db";

	public DoctorDB(Context context) {
		super(context, DATABASE_NAME, DATABASE_VERSION);
	}

	@Override
	public void onCreate(Database database) {
		database.createTable(Temp.class); // 表名
	}

	/**
	 * Empty body: raising DATABASE_VERSION runs no statements here.
	 */
	@Override
	public void onUpgrade(Database database, int oldVersion, int newVersion) {
	}

}
