/*
 * Defines the database schema for seventeen greenDAO tables and hands out sessions over it.
 * createAllTables and dropAllTables run each DAO's table statement in a fixed order. OpenHelper
 * calls createAllTables when Android creates the database, and DevOpenHelper adds tables from
 * later schema versions without touching existing ones. The constructor registers every DAO class,
 * so each DaoSession built by newSession gets a configuration for all of them. SCHEMA_VERSION ties
 * these together: the helper reports it to SQLiteOpenHelper, and the master records it.
 */
package de.greenrobot.dao.greendb.base;

import android.content.Context;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.greendb.dao.AddressBookListDBDao;
import de.greenrobot.dao.greendb.dao.AppH5DBDao;
import de.greenrobot.dao.greendb.dao.AreaDBDao;
import de.greenrobot.dao.greendb.dao.CommonTagDBDao;
import de.greenrobot.dao.greendb.dao.ContactsDBDao;
import de.greenrobot.dao.greendb.dao.CountryRegionsDBDao;
import de.greenrobot.dao.greendb.dao.DeptDBDao;
import de.greenrobot.dao.greendb.dao.DeptIllnessDBDao;
import de.greenrobot.dao.greendb.dao.IllnessDBDao;
import de.greenrobot.dao.greendb.dao.MessageDBDao;
import de.greenrobot.dao.greendb.dao.PatientIllDBDao;
import de.greenrobot.dao.greendb.dao.ProjectDBDao;
import de.greenrobot.dao.greendb.dao.RelationDBDao;
import de.greenrobot.dao.greendb.dao.StatusDBDao;
import de.greenrobot.dao.greendb.dao.UserGroupDBDao;
import de.greenrobot.dao.greendb.dao.UserGroupMemberDBDao;
import de.greenrobot.dao.greendb.dao.UserInfoDBDao;
import de.greenrobot.dao.identityscope.IdentityScopeType;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Master of DAO (schema version 1023): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on devices that hold an older
	 * database; DevOpenHelper's thresholds are compared against that stored old version.
	 */
	public static final int SCHEMA_VERSION = 1023;

	/** Creates underlying database table using DAOs. */
	public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
		AppH5DBDao.createTable(db, ifNotExists);
		AreaDBDao.createTable(db, ifNotExists);
		CommonTagDBDao.createTable(db, ifNotExists);
		CountryRegionsDBDao.createTable(db, ifNotExists);
		DeptDBDao.createTable(db, ifNotExists);
		DeptIllnessDBDao.createTable(db, ifNotExists);
		IllnessDBDao.createTable(db, ifNotExists);
		StatusDBDao.createTable(db, ifNotExists);
		AddressBookListDBDao.createTable(db, ifNotExists);
		UserGroupDBDao.createTable(db, ifNotExists);
		UserGroupMemberDBDao.createTable(db, ifNotExists);
		PatientIllDBDao.createTable(db, ifNotExists);
		UserInfoDBDao.createTable(db, ifNotExists);
		MessageDBDao.createTable(db, ifNotExists);
		RelationDBDao.createTable(db, ifNotExists);
		ContactsDBDao.createTable(db, ifNotExists);
		ProjectDBDao.createTable(db, ifNotExists);
	}

	/** Drops underlying database table using DAOs. */
	public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
		AppH5DBDao.dropTable(db, ifExists);
		AreaDBDao.dropTable(db, ifExists);
		CommonTagDBDao.dropTable(db, ifExists);
		CountryRegionsDBDao.dropTable(db, ifExists);
		DeptDBDao.dropTable(db, ifExists);
		DeptIllnessDBDao.dropTable(db, ifExists);
		IllnessDBDao.dropTable(db, ifExists);
		StatusDBDao.dropTable(db, ifExists);
		AddressBookListDBDao.dropTable(db, ifExists);
		UserGroupDBDao.dropTable(db, ifExists);
		UserGroupMemberDBDao.dropTable(db, ifExists);
		PatientIllDBDao.dropTable(db, ifExists);
		UserInfoDBDao.dropTable(db, ifExists);
		MessageDBDao.dropTable(db, ifExists);
		RelationDBDao.dropTable(db, ifExists);
		ContactsDBDao.dropTable(db, ifExists);
		ProjectDBDao.dropTable(db, ifExists);
	}

	/**
	 * Abstract, so a subclass must supply onUpgrade; SQLiteOpenHelper calls onCreate only when the
	 * database is first created, which is why tables are made without IF NOT EXISTS.
	 */
	public static abstract class OpenHelper extends SQLiteOpenHelper {

		public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
			super(context, name, factory, SCHEMA_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
			createAllTables(db, false);
		}
	}

	/**
	 * 升级时只创建新增的表，不删表，也不处理新增字段
	 */
	public static class DevOpenHelper extends OpenHelper {
		public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
			super(context, name, factory);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
			// Equal versions leave the schema unchanged.
			if (newVersion != oldVersion) {
				// Creates the contacts table with IF NOT EXISTS for every old version up to 1020.
				if (oldVersion <= 1020) {
					ContactsDBDao.createTable(db, true);
				}
				// Each check adds a table newer than the old version: upgrading from 1021 or 1022
				// creates only the project table, while from 1020 or lower both tables are
				// created; IF NOT EXISTS makes a repeated create harmless.
				if (oldVersion <= 1022) {
					ProjectDBDao.createTable(db, true);
				}

			}

		}
	}

	public DaoMaster(SQLiteDatabase db) {
		super(db, SCHEMA_VERSION);
		// Each registered class gets a DAO configuration in daoConfigMap, which every session is
		// built from; a DAO left out here cannot be obtained from a DaoSession.
		registerDaoClass(AppH5DBDao.class);
		registerDaoClass(AreaDBDao.class);
		registerDaoClass(CommonTagDBDao.class);
		registerDaoClass(CountryRegionsDBDao.class);
		registerDaoClass(DeptDBDao.class);
		registerDaoClass(DeptIllnessDBDao.class);
		registerDaoClass(IllnessDBDao.class);
		registerDaoClass(StatusDBDao.class);
		registerDaoClass(AddressBookListDBDao.class);
		registerDaoClass(UserGroupDBDao.class);
		registerDaoClass(UserGroupMemberDBDao.class);
		registerDaoClass(PatientIllDBDao.class);
		registerDaoClass(UserInfoDBDao.class);
		registerDaoClass(MessageDBDao.class);
		registerDaoClass(RelationDBDao.class);
		registerDaoClass(ContactsDBDao.class);
		registerDaoClass(ProjectDBDao.class);
	}

	@Override
	public DaoSession newSession() {
		// Session scope keeps one object per row for the life of the session, so loading the same
		// key twice returns the same instance.
		return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
	}

	@Override
	public DaoSession newSession(IdentityScopeType type) {
		// Lets the caller pick the scope, for example IdentityScopeType.None to turn that caching
		// off.
		return new DaoSession(db, type, daoConfigMap);
	}

}
