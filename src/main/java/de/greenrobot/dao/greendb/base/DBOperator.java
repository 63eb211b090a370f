/*
 * Wraps one greenDAO DAO and the session that owns it behind generic insert, update, query and
 * delete helpers for entity type E. Batch writes go through the session's runInTx, so a list is
 * written in one transaction. Most query helpers build a QueryBuilder from the caller's
 * WhereCondition arguments and run it. They return the first match or null, or else a list that is
 * empty rather than null when nothing matches. updateDataByField pairs a lookup with raw SQL, such
 * as text built by the static getUpdateSql, while the other writes go through the DAO directly.
 */
package de.greenrobot.dao.greendb.base;

import android.util.Log;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.greendb.dao.RelationDB;
import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import java.util.ArrayList;
import java.util.List;

public class DBOperator<T extends AbstractDao, E> {
	/**
	 * Public and used by every instance method; the DAO must serve entity type E, because results
	 * are cast to E without checks.
	 */
	public T mCustomDao;
	/**
	 * Used only to open transactions via runInTx.
	 */
	public DaoSession mDaoSession;

	public DBOperator(T dao, DaoSession session) {
		mCustomDao = dao;
		mDaoSession = session;
	}

	public long insertData(final E e) {
		return mCustomDao.insert(e);
	}

	public void insertOrUpdateDatas(final ArrayList<E> e) {
		// All rows go into one transaction, so an exception from any insertOrReplace rolls back
		// the whole batch and propagates to the caller.
		mDaoSession.runInTx(new Runnable() {

			@Override
			public void run() {
				for (int i = 0; i < e.size(); i++) {
					E item = e.get(i);
					mCustomDao.insertOrReplace(item);
				}
			}
		});
	}

	public ArrayList<RelationDB> insertOrUpdateDatasByRelationDB(final ArrayList<RelationDB> e) {
		mDaoSession.runInTx(new Runnable() {

			@Override
			public void run() {
				for (int i = 0; i < e.size(); i++) {
					RelationDB item = e.get(i);
					// The row id from insertOrReplace is written back into the same objects, so
					// the returned list is the argument itself with its ids filled in.
					long id = mCustomDao.insertOrReplace(item);
					e.get(i).setId(id);
				}
			}
		});
		return e;
	}

	public void updateData(final E e) {
		mCustomDao.update(e);
	}

	/**
	 * 数据表中不存在则插入数据，存在则更新数据
	 */
	public long insertOrUpdate(final E e) {
		long ret;
		try {
			// Any exception is caught and turned into -1, so callers must test for -1 instead of
			// catching.
			ret = mCustomDao.insertOrReplace(e);
		} catch (Exception ex) {
			ex.getStackTrace();
			ret = -1;
		}
		return ret;
	}

	/**
	 * 根据field查询数据是否存在，存在则更新数据，不存在则插入数据
	 */
	public void updateDataByField(final E e, Property fieldName, String fieldValue, String sql) {

		// Only the first matching row decides between update and insert.
		E item = getItemByField(fieldName.eq(fieldValue));

		if (item != null) {
			// Runs the caller's SQL unchanged, not e; for example a statement built by
			// getUpdateSql. The session keeps the row it loaded, so it is read again and later
			// queries see the new values.
			mCustomDao.getDatabase().execSQL(sql);
			mCustomDao.refresh(item);
		} else {
			try {
				// A failed insert is logged and dropped, not rethrown.
				long _id = mCustomDao.insert(e);
				Log.i("test", "updateDataByField:" + String.valueOf(_id));
			} catch (Exception ex) {
				Log.e("test", ex.getStackTrace().toString());
			}
		}
	}

	/**
	 * 生成sql语句
	 */
	public static String getUpdateSql(String tablename, String[] allColumns, String[] columnsValue, String[] condition, String[] conditionValue) {
		// Only the table name is quoted; column names go in as given, and values pass through
		// quoteValue. Example: table T, columns {a, b}, values {1, x'y}, condition {id}, value {5}
		// gives UPDATE "T" SET a = '1', b = 'x''y' WHERE id = '5'.
		String quoteTableName = "\"" + tablename + "\"";
		StringBuilder builder = new StringBuilder("UPDATE ");
		builder.append(quoteTableName).append(" SET ");

		// Each value array is read at the indexes of its name array, so it must be at least as
		// long as the names or an ArrayIndexOutOfBoundsException is thrown.
		int length = allColumns.length;
		for (int i = 0; i < length; i++) {
			String columnName = allColumns[i];
			String columnValue = columnsValue[i];

			if (i != 0) {
				builder.append(", ");
			}
			builder.append(columnName).append(" = ").append(quoteValue(columnValue));
		}

		builder.append(" WHERE ");
		int confitionLength = condition.length;
		for (int i = 0; i < confitionLength; i++) {
			String columnName = condition[i];
			String columnValue = conditionValue[i];

			if (i != 0) {
				// Conditions are joined with AND, so a row must match all of them to be updated.
				builder.append(" and ");
			}
			builder.append(columnName).append(" = ").append(quoteValue(columnValue));
		}

		return builder.toString();
	}

	/** 生成SQL字符串字面量，单引号加倍转义 */
	private static String quoteValue(String value) {
		// Doubling each single quote keeps a value like O'Neil inside one SQL string literal,
		// giving 'O''Neil'.
		return "'" + (value == null ? null : value.replace("'", "''")) + "'";
	}

	public ArrayList<E> getAllData() {
		// The DAO's list is cast straight to ArrayList; any other list type would throw
		// ClassCastException.
		return (ArrayList<E>) mCustomDao.loadAll();
	}
	
	public E getItemByTid(String tid) {
		E item = null;
		// queryRaw appends this clause to the DAO's SELECT, so the table needs a tid column; the
		// value is bound as an argument, not spliced into the SQL.
		List tempList =mCustomDao.queryRaw(" where tid = ? ", tid);;
		
		if (tempList == null || tempList.size() == 0) {
			return item;
		}
		
		ArrayList<E> tempItems = (ArrayList<E>) tempList;
		if (tempItems != null && tempItems.size() > 0) {
			// Only the first row is returned when several share the tid.
			item = tempItems.get(0);
		}
		return item;
		
	}

	public E getItemByField(WhereCondition cond, @SuppressWarnings("unchecked") WhereCondition... condMore) {
		E ret;
		QueryBuilder<E> qb = mCustomDao.queryBuilder();
		qb.where(cond, condMore);

		// Every match is loaded even though only the first is used.
		List<E> tempItems = qb.list();
		if (tempItems != null && tempItems.size() > 0) {
			ret = tempItems.get(0);
		} else {
			ret = null;
		}
		return ret;
	}

	public ArrayList<E> getListByField(WhereCondition cond, @SuppressWarnings("unchecked") WhereCondition... condMore) {
		ArrayList<E> ret;
		QueryBuilder<E> qb = mCustomDao.queryBuilder();
		qb.where(cond, condMore);

		List<E> tempItems = qb.list();
		if (tempItems != null && tempItems.size() > 0) {
			ret = (ArrayList<E>) tempItems;
		} else {
			// A fresh empty list instead of null lets callers iterate without a null check.
			ret = new ArrayList<E>();
		}
		return ret;
	}

	public ArrayList<E> getListByFieldOrderByPropertyAsc(Property property, WhereCondition cond, @SuppressWarnings("unchecked") WhereCondition... condMore) {
		ArrayList<E> ret;
		QueryBuilder<E> qb = mCustomDao.queryBuilder();
		// A null cond skips filtering and returns every row, sorted.
		if (cond != null) {
			qb.where(cond, condMore);
		}
		qb.orderAsc(property);

		List<E> tempItems = qb.list();
		if (tempItems != null && tempItems.size() > 0) {
			ret = (ArrayList<E>) tempItems;
		} else {
			ret = new ArrayList<E>();
		}
		return ret;
	}
	
	public ArrayList<E> getListByFieldOrderByProperties(int orderType, ArrayList<Property> propertyList, WhereCondition cond, @SuppressWarnings("unchecked") WhereCondition... condMore) {
		ArrayList<E> ret;
		QueryBuilder<E> qb = mCustomDao.queryBuilder();
		if (cond != null) {
			qb.where(cond, condMore);
		}
		if (propertyList != null) {
			for (int i = 0; i < propertyList.size(); i++) {
				Property itemP = propertyList.get(i);
				if (itemP != null) {
					// 0 sorts ascending and any other value sorts descending, for every property
					// alike; properties are added in list order, so the first is the primary sort
					// key, and null entries are skipped.
					if (orderType == 0) {
						qb.orderAsc(itemP); // 0 正常顺序
					} else {
						qb.orderDesc(itemP); // 1 倒序
					}
				}
			}
		}

		List<E> tempItems = qb.list();
		if (tempItems != null && tempItems.size() > 0) {
			ret = (ArrayList<E>) tempItems;
		} else {
			ret = new ArrayList<E>();
		}
		return ret;
	}

	/*
	 * 分页查询
	 * @param pageNo 初始值从1开始
	 */
	public ArrayList<E> getListByFieldAddPage(int pageNo, int pageSize, WhereCondition cond, @SuppressWarnings("unchecked") WhereCondition... condMore) {
		ArrayList<E> ret;
		QueryBuilder<E> qb = mCustomDao.queryBuilder();
		qb.where(cond, condMore);
		// pageNo starts at 1: pageNo 3 with pageSize 20 gives offset 40, so rows 41 to 60 are
		// returned.
		qb.offset((pageNo - 1) * pageSize);
		qb.limit(pageSize);

		List<E> tempItems = qb.list();
		if (tempItems != null && tempItems.size() > 0) {
			ret = (ArrayList<E>) tempItems;
		} else {
			ret = new ArrayList<E>();
		}
		return ret;
	}

	public E getItemByID(long key) {
		// Looks up by primary key; greenDAO's load returns null when no row has that key.
		return (E) mCustomDao.load(key);
	}

	public void deleteAllData() {
		mCustomDao.deleteAll();
	}

	public void deleteItemByID(long key) {
		mCustomDao.deleteByKey(key);
	}

	public void deleteItemByField(WhereCondition cond, @SuppressWarnings("unchecked") WhereCondition... condMore) {
		QueryBuilder<E> mqBuilder = mCustomDao.queryBuilder();
		mqBuilder.where(cond, condMore);

		// Matching entities are loaded first, then deleted together in one transaction.
		List<E> chatEntityList = mqBuilder.build().list();
		mCustomDao.deleteInTx(chatEntityList);
	}

	/**
	 * 根据field查询数据是否存在，存在则删除这些数据
	 */
	public void deleteItemByTid(Property fieldName, String fieldValue) {

		// This lookup only checks that a match exists; the query is then rebuilt to delete every
		// row whose field equals the value.
		E item = getItemByField(fieldName.eq(fieldValue));

		if (item != null) {
			QueryBuilder<E> mqBuilder = mCustomDao.queryBuilder();
			mqBuilder.where(fieldName.eq(fieldValue));

			List<E> chatEntityList = mqBuilder.build().list();
			mCustomDao.deleteInTx(chatEntityList);
		}
	}
}
