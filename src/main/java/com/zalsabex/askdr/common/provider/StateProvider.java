/*
 * Read-only content provider that exposes the login status row from the app's local SQLite
 * database to other callers. Only query does anything: it delegates to queryStatus, which answers
 * only if a shared-preference flag shows the app has started and the URI matches the single
 * registered path. Insert, update, delete and getType do nothing.
 */
package com.zalsabex.askdr.common.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.zalsabex.askdr.common.base.BaseApplication;
import com.zalsabex.base.utils.L;
import com.zalsabex.base.utils.SPUtils;
import com.zalsabex.base.utils.StringUtils;

import de.greenrobot.dao.greendb.dao.StatusDBDao;

import android.database.sqlite.SQLiteDatabase;

public class StateProvider extends ContentProvider {

	private static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	static{
		uriMatcher.addURI("com.zalsabex.askdr.stateprovider", "query", 1);
	}

	@Override
	public int delete(Uri uri, String projection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}
	
	@Override
	public boolean onCreate() {
		// Returning false only reports an unsuccessful start; queries still run and read state
		// lazily.
		return false;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		// Projection, selection, arguments and sort order are passed along but ignored by
		// queryStatus.
		return queryStatus(uri, projection, selection, selectionArgs, sortOrder);
	}

	/**
	 * 查询登录状态
	 */
	public Cursor queryStatus(Uri uri, String[] projection,
			String selection, String[] selectionArgs, String sortOrder) {
		// null is returned when the context is missing, the start flag is not "1", the path does
		// not match, or the database is null.
		Cursor cursor = null;
		Context context = getContext();
		//先判断调用方是否已经启动
		if(context!=null){
			// The flag defaults to an empty string, which fails the check below, so nothing is
			// queried before the app has set it.
			String isStart = (String)SPUtils.get(context, "sp27", "");
			if (!StringUtils.isEmpty(isStart) && "1".equals(isStart)) {
				SQLiteDatabase localDb = BaseApplication.getSQLDatebase(getContext());
				//判断路径是否匹配
				int flag = uriMatcher.match(uri);
				if(flag == 1){
					if(localDb!=null){
						// Builds SELECT <status column> FROM "STATUS_DB" T WHERE T."<type
						// column>"=?, binding the type below rather than inlining it.
						StringBuffer statusSB = new StringBuffer();
						statusSB.append("SELECT ");
						statusSB.append(StatusDBDao.Properties.Status.columnName);
						statusSB.append(" FROM \"");
						statusSB.append("STATUS_DB");
						statusSB.append("\" T WHERE");
						statusSB.append(" T.\"");
						statusSB.append(StatusDBDao.Properties.Type.columnName);
						statusSB.append("\"=? ");
								
						// Only rows whose type is STATUS_TYPE_LOGIN are returned; the caller owns
						// the cursor and must close it.
						cursor = localDb.rawQuery(statusSB.toString(),
								new String[]{"STATUS_TYPE_LOGIN"});

						
					}
				}else{
					L.e("路径不匹配，不能执行查询操作");
				}
			}
		}
		
		return cursor;
		 
	}
	

	@Override
	public int update(Uri uri, ContentValues values, String projection,
			String[] selectionArgs) {
		return 0;
	}
}
