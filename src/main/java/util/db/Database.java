package util.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * A local database of beans: a bean class is a table of its simple name with one column per
 * field (text, whole number or decimal, by the field's type) beside an "_id" key; rows are found
 * and deleted with a where clause whose values are given as parameters.
 */
public abstract class Database {

	private final SQLiteOpenHelper helper;
	/** the database being created or upgraded, for createTable */
	private SQLiteDatabase opening;

	protected Database(Context context, String name, int version) {
		helper = new SQLiteOpenHelper(context, name, null, version) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// Inside onCreate and onUpgrade, getWritableDatabase would reopen the database
				// recursively, so createTable uses the one being opened.
				opening = db;
				Database.this.onCreate(Database.this);
				opening = null;
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				opening = db;
				Database.this.onUpgrade(Database.this, oldVersion, newVersion);
				opening = null;
			}
		};
	}

	/** Creates the tables, when the database file is first made */
	public abstract void onCreate(Database database);

	public abstract void onUpgrade(Database database, int oldVersion, int newVersion);

	private SQLiteDatabase db() {
		return opening != null ? opening : helper.getWritableDatabase();
	}

	public void createTable(Class<?> clz) {
		// The table is named by the simple name, so same-named classes in different packages share
		// one table. An existing table is kept as is, and fields added later need their columns
		// added in onUpgrade.
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(clz.getSimpleName())
				.append("\" (_id INTEGER PRIMARY KEY AUTOINCREMENT");
		for (Field field : columns(clz)) {
			Class<?> type = field.getType();
			// float and double become REAL and String becomes TEXT. Every other type, booleans
			// included, becomes INTEGER.
			sql.append(", \"").append(field.getName()).append("\" ").append(type == float.class || type == double.class
					|| type == Float.class || type == Double.class ? "REAL" : type == String.class ? "TEXT" : "INTEGER");
		}
		db().execSQL(sql.append(")").toString());
	}

	/** The rows of clz's table that match where (e.g. "key=? and value=?") with args, in the order stored */
	public <T> List<T> findAll(Class<T> clz, String where, String... args) {
		List<T> rows = new ArrayList<T>();
		// Rows come back in _id order, which is the order they were stored. A null where returns
		// every row.
		Cursor cursor = db().query("\"" + clz.getSimpleName() + "\"", null, where, args, null, null, "_id");
		try {
			while (cursor.moveToNext()) {
				// The bean class needs an accessible no-argument constructor; otherwise this
				// throws IllegalArgumentException.
				T row = clz.newInstance();
				for (Field field : columns(clz)) {
					int index = cursor.getColumnIndex(field.getName());
					// Fields without a column, or whose column is NULL, keep the value the
					// constructor gave them.
					if (index >= 0 && !cursor.isNull(index)) {
						field.set(row, read(cursor, index, field.getType()));
					}
				}
				rows.add(row);
			}
		} catch (InstantiationException e) {
			throw new IllegalArgumentException(e);
		} catch (IllegalAccessException e) {
			throw new IllegalArgumentException(e);
		} finally {
			cursor.close();
		}
		return rows;
	}

	/** Stores bean as a row of its class's table */
	public void replace(Object bean) {
		ContentValues values = new ContentValues();
		try {
			for (Field field : columns(bean.getClass())) {
				Object value = field.get(bean);
				if (value == null) {
					values.putNull(field.getName());
				} else if (value instanceof Boolean) {
					// Booleans are stored as 1 or 0, and read() turns any non-zero value back into
					// true.
					values.put(field.getName(), (Boolean) value ? 1 : 0);
				} else if (value instanceof Float || value instanceof Double) {
					values.put(field.getName(), ((Number) value).doubleValue());
				} else if (value instanceof Number) {
					values.put(field.getName(), ((Number) value).longValue());
				} else {
					// Any other type is stored as its toString text, and read() gives null for it,
					// so it does not round-trip.
					values.put(field.getName(), value.toString());
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalArgumentException(e);
		}
		db().replace("\"" + bean.getClass().getSimpleName() + "\"", null, values);
	}

	/** Deletes the rows of clz's table that match where with args; the number deleted */
	public int delete(Class<?> clz, String where, String... args) {
		// Returns 0 when nothing matches. A null where deletes every row.
		return db().delete("\"" + clz.getSimpleName() + "\"", where, args);
	}

	public void close() {
		helper.close();
	}

	private static List<Field> columns(Class<?> clz) {
		List<Field> columns = new ArrayList<Field>();
		for (Field field : clz.getDeclaredFields()) {
			int modifiers = field.getModifiers();
			// Static, transient and compiler-added fields are not columns. Only fields declared by
			// clz itself count; inherited fields are not included.
			if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic()) {
				field.setAccessible(true);
				columns.add(field);
			}
		}
		return columns;
	}

	private static Object read(Cursor cursor, int index, Class<?> type) {
		if (type == String.class) {
			return cursor.getString(index);
		} else if (type == int.class || type == Integer.class) {
			return cursor.getInt(index);
		} else if (type == long.class || type == Long.class) {
			return cursor.getLong(index);
		} else if (type == boolean.class || type == Boolean.class) {
			return cursor.getInt(index) != 0;
		} else if (type == float.class || type == Float.class) {
			return cursor.getFloat(index);
		} else if (type == double.class || type == Double.class) {
			return cursor.getDouble(index);
		}
		return null;
	}
}
