/*
 * Maps CountryRegionsDB objects to the SQLite table COUNTRY_REGIONS_DB through greenDAO's
 * AbstractDao, keyed by the String tid. The Properties ordinals, the column order in createTable,
 * the 1-based indexes in bindValues and the cursor offsets in readEntity all describe the same ten
 * columns in one order, so a new column must be added at the same position in each. AbstractDao
 * calls bindValues when writing and readKey or readEntity when loading. The key methods keep tid
 * as the entity's identity instead of SQLite's rowid.
 */
package de.greenrobot.dao.greendb.dao;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.greendb.base.DaoSession;
import de.greenrobot.dao.internal.DaoConfig;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

/** 
 * DAO for table "COUNTRY_REGIONS_DB".
*/
public class CountryRegionsDBDao extends AbstractDao<CountryRegionsDB, String> {

    /**
     * Must match the quoted table name used in createTable and dropTable, since those statements
     * hard-code it instead of using this constant.
     */
    public static final String TABLENAME = "COUNTRY_REGIONS_DB";

    /**
     * Properties of entity CountryRegionsDB.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The true flag marks tid as the primary key. Each ordinal equals the cursor offset and is
         * one less than the bind index; for example, Search_sort has ordinal 5, is bound at index
         * 6 and is read at offset + 5.
         */
        public final static Property Tid = new Property(0, String.class, "tid", true, "TID");
        public final static Property Country_en_name = new Property(1, String.class, "country_en_name", false, "COUNTRY_EN_NAME");
        public final static Property Country_zh_name = new Property(2, String.class, "country_zh_name", false, "COUNTRY_ZH_NAME");
        public final static Property Acronym = new Property(3, String.class, "acronym", false, "ACRONYM");
        public final static Property Phone_code = new Property(4, String.class, "phone_code", false, "PHONE_CODE");
        public final static Property Search_sort = new Property(5, Integer.class, "search_sort", false, "SEARCH_SORT");
        public final static Property Del_flag = new Property(6, String.class, "del_flag", false, "DEL_FLAG");
        /**
         * Typed String, so query conditions on TIME_DIFF compare text, not numbers, and ordering
         * by it is lexical.
         */
        public final static Property Time_diff = new Property(7, String.class, "time_diff", false, "TIME_DIFF");
        public final static Property Create_time = new Property(8, String.class, "create_time", false, "CREATE_TIME");
        public final static Property Update_time = new Property(9, String.class, "update_time", false, "UPDATE_TIME");
    };


    /**
     * Builds the DAO with no DaoSession; the two-argument form hands a session on to AbstractDao.
     */
    public CountryRegionsDBDao(DaoConfig config) {
        super(config);
    }
    
    public CountryRegionsDBDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, calling this when the table already exists does nothing; with
        // false, the same call raises an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // TID is TEXT PRIMARY KEY NOT NULL, so a plain insert with a null tid, or a tid already in
        // the table, fails. SEARCH_SORT is the only INTEGER column; all others are TEXT.
        db.execSQL("CREATE TABLE " + constraint + "\"COUNTRY_REGIONS_DB\" (" + //
                "\"TID\" TEXT PRIMARY KEY NOT NULL ," + // 0: tid
                "\"COUNTRY_EN_NAME\" TEXT," + // 1: country_en_name
                "\"COUNTRY_ZH_NAME\" TEXT," + // 2: country_zh_name
                "\"ACRONYM\" TEXT," + // 3: acronym
                "\"PHONE_CODE\" TEXT," + // 4: phone_code
                "\"SEARCH_SORT\" INTEGER," + // 5: search_sort
                "\"DEL_FLAG\" TEXT," + // 6: del_flag
                "\"TIME_DIFF\" TEXT," + // 7: time_diff
                "\"CREATE_TIME\" TEXT," + // 8: create_time
                "\"UPDATE_TIME\" TEXT);"); // 9: update_time
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is absent throws instead of doing nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COUNTRY_REGIONS_DB\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, CountryRegionsDB entity) {
        // The compiled statement is reused across entities. Clearing it first means a field that
        // is null here leaves its parameter unbound, so it is written as NULL rather than keeping
        // the previous entity's value.
        stmt.clearBindings();
 
        String tid = entity.getTid();
        if (tid != null) {
            // Bind indexes are 1-based, so tid, at ordinal 0, goes to index 1.
            stmt.bindString(1, tid);
        }
 
        String country_en_name = entity.getCountry_en_name();
        if (country_en_name != null) {
            stmt.bindString(2, country_en_name);
        }
 
        String country_zh_name = entity.getCountry_zh_name();
        if (country_zh_name != null) {
            stmt.bindString(3, country_zh_name);
        }
 
        String acronym = entity.getAcronym();
        if (acronym != null) {
            stmt.bindString(4, acronym);
        }
 
        String phone_code = entity.getPhone_code();
        if (phone_code != null) {
            stmt.bindString(5, phone_code);
        }
 
        Integer search_sort = entity.getSearch_sort();
        if (search_sort != null) {
            // The Integer is unboxed and widened to long for bindLong; index 6 corresponds to
            // ordinal 5.
            stmt.bindLong(6, search_sort);
        }
 
        String del_flag = entity.getDel_flag();
        if (del_flag != null) {
            stmt.bindString(7, del_flag);
        }
 
        String time_diff = entity.getTime_diff();
        if (time_diff != null) {
            stmt.bindString(8, time_diff);
        }
 
        String create_time = entity.getCreate_time();
        if (create_time != null) {
            stmt.bindString(9, create_time);
        }
 
        String update_time = entity.getUpdate_time();
        if (update_time != null) {
            stmt.bindString(10, update_time);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first column of the block that starts at offset, so offset + 0 is TID; a
        // NULL there yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public CountryRegionsDB readEntity(Cursor cursor, int offset) {
        // offset lets this read an entity whose columns do not start at cursor index 0. Every
        // column is tested with isNull first, so SQL NULL becomes a null field rather than
        // whatever getString or getInt would return for it.
        CountryRegionsDB entity = new CountryRegionsDB( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // tid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // country_en_name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // country_zh_name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // acronym
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // phone_code
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // search_sort
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // del_flag
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // time_diff
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // create_time
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // update_time
        );
        // Returns a new object on each call; no cached instance is looked up here.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CountryRegionsDB entity, int offset) {
        // Overwrites every field of an existing object in the same column order. A NULL column
        // sets its field to null, discarding whatever the object held before.
        entity.setTid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setCountry_en_name(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCountry_zh_name(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAcronym(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPhone_code(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // getInt's result is autoboxed into the Integer field; the isNull test keeps NULL distinct
        // from 0.
        entity.setSearch_sort(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setDel_flag(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTime_diff(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCreate_time(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setUpdate_time(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(CountryRegionsDB entity, long rowId) {
        // The key is the tid the caller set before inserting, so SQLite's generated rowId is
        // ignored and the entity is not modified.
        return entity.getTid();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(CountryRegionsDB entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getTid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // A fixed true, so AbstractDao treats every CountryRegionsDB as updateable.
        return true;
    }
    
}
