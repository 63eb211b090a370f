/*
 * Local database ycha.db at version 1, creating one table from the chat MsgBean class; onUpgrade
 * is empty, so raising the version changes no table here.
 */
package com.zalsabex.askdr.database;

import android.content.Context;

import com.zalsabex.askdr.bean.chat.MsgBean;

import util.db.Database;

public class YiDatabase extends Database {
	private static final int DATABASE_VERSION = 1;  // 增加字段，修改
	private static final String DATABASE_NAME = "ycha.db";

	public YiDatabase(Context context) {
		super(context, DATABASE_NAME, DATABASE_VERSION);
	}
	@Override
	public void onCreate(Database database) {

		database.createTable(MsgBean.class); // 表名

	}

	@Override
	public void onUpgrade(Database database, int oldVersion, int newVersion) {
	}
}
