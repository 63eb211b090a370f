package de.greenrobot.dao.greendb.dao;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.greendb.base.DaoSession;
import de.greenrobot.dao.internal.DaoConfig;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

/** 
 * DAO for table "COMMON_TAG_DB".
*/
public class CommonTagDBDao extends AbstractDao<CommonTagDB, String> {

    /**
     * The table name literal appears again in createTable and dropTable.
     */
    public static final String TABLENAME = "COMMON_TAG_DB";

    /**
     * Properties of entity CommonTagDB.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The ordinals are the column positions. bindValues uses ordinal + 1 and the readers use
         * offset + ordinal, so Tag_name (8) binds at 9 and Update_time (13) binds at 14. Only Tid
         * is the primary key.
         */
        public final static Property Tid = new Property(0, String.class, "tid", true, "TID");
        public final static Property Own_id = new Property(1, String.class, "own_id", false, "OWN_ID");
        public final static Property Busi_code = new Property(2, String.class, "busi_code", false, "BUSI_CODE");
        public final static Property Parent_tid = new Property(3, String.class, "parent_tid", false, "PARENT_TID");
        public final static Property Type_name = new Property(4, String.class, "type_name", false, "TYPE_NAME");
        public final static Property Type_code = new Property(5, String.class, "type_code", false, "TYPE_CODE");
        public final static Property Creater = new Property(6, String.class, "creater", false, "CREATER");
        public final static Property Type = new Property(7, String.class, "type", false, "TYPE");
        public final static Property Tag_name = new Property(8, String.class, "tag_name", false, "TAG_NAME");
        /**
         * The only Integer column. A boxed null is kept as NULL rather than becoming 0.
         */
        public final static Property Search_sort = new Property(9, Integer.class, "search_sort", false, "SEARCH_SORT");
        public final static Property Del_flag = new Property(10, String.class, "del_flag", false, "DEL_FLAG");
        public final static Property Tag_en_name = new Property(11, String.class, "tag_en_name", false, "TAG_EN_NAME");
        public final static Property Create_time = new Property(12, String.class, "create_time", false, "CREATE_TIME");
        public final static Property Update_time = new Property(13, String.class, "update_time", false, "UPDATE_TIME");
    };


    public CommonTagDBDao(DaoConfig config) {
        super(config);
    }
    
    public CommonTagDBDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With false, an existing COMMON_TAG_DB makes execSQL throw instead of being skipped.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // These 14 columns must stay in the same order as the Property ordinals. A column added in
        // the middle shifts every index in bindValues and both readEntity methods. TID is NOT
        // NULL, so a row with a null tid cannot be inserted.
        db.execSQL("CREATE TABLE " + constraint + "\"COMMON_TAG_DB\" (" + //
                "\"TID\" TEXT PRIMARY KEY NOT NULL ," + // 0: tid
                "\"OWN_ID\" TEXT," + // 1: own_id
                "\"BUSI_CODE\" TEXT," + // 2: busi_code
                "\"PARENT_TID\" TEXT," + // 3: parent_tid
                "\"TYPE_NAME\" TEXT," + // 4: type_name
                "\"TYPE_CODE\" TEXT," + // 5: type_code
                "\"CREATER\" TEXT," + // 6: creater
                "\"TYPE\" TEXT," + // 7: type
                "\"TAG_NAME\" TEXT," + // 8: tag_name
                "\"SEARCH_SORT\" INTEGER," + // 9: search_sort
                "\"DEL_FLAG\" TEXT," + // 10: del_flag
                "\"TAG_EN_NAME\" TEXT," + // 11: tag_en_name
                "\"CREATE_TIME\" TEXT," + // 12: create_time
                "\"UPDATE_TIME\" TEXT);"); // 13: update_time
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COMMON_TAG_DB\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, CommonTagDB entity) {
        // Clearing comes first because the statement is reused and null fields are not bound.
        // Without it, a null field would carry the previous entity's value into this row instead
        // of NULL.
        stmt.clearBindings();
 
        String tid = entity.getTid();
        if (tid != null) {
            stmt.bindString(1, tid);
        }
 
        String own_id = entity.getOwn_id();
        if (own_id != null) {
            stmt.bindString(2, own_id);
        }
 
        String busi_code = entity.getBusi_code();
        if (busi_code != null) {
            stmt.bindString(3, busi_code);
        }
 
        String parent_tid = entity.getParent_tid();
        if (parent_tid != null) {
            stmt.bindString(4, parent_tid);
        }
 
        String type_name = entity.getType_name();
        if (type_name != null) {
            stmt.bindString(5, type_name);
        }
 
        String type_code = entity.getType_code();
        if (type_code != null) {
            stmt.bindString(6, type_code);
        }
 
        String creater = entity.getCreater();
        if (creater != null) {
            stmt.bindString(7, creater);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(8, type);
        }
 
        String tag_name = entity.getTag_name();
        if (tag_name != null) {
            stmt.bindString(9, tag_name);
        }
 
        Integer search_sort = entity.getSearch_sort();
        if (search_sort != null) {
            // search_sort binds at index 10 as a long and is read back at offset + 9 with getInt.
            stmt.bindLong(10, search_sort);
        }
 
        String del_flag = entity.getDel_flag();
        if (del_flag != null) {
            stmt.bindString(11, del_flag);
        }
 
        String tag_en_name = entity.getTag_en_name();
        if (tag_en_name != null) {
            stmt.bindString(12, tag_en_name);
        }
 
        String create_time = entity.getCreate_time();
        if (create_time != null) {
            stmt.bindString(13, create_time);
        }
 
        String update_time = entity.getUpdate_time();
        if (update_time != null) {
            stmt.bindString(14, update_time);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first of this table's columns in the row, at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public CommonTagDB readEntity(Cursor cursor, int offset) {
        // The constructor arguments are in column order, and each isNull check turns SQL NULL into
        // Java null. With offset 0, tag_en_name comes from column 11.
        CommonTagDB entity = new CommonTagDB( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // tid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // own_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // busi_code
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // parent_tid
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // type_name
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // type_code
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // creater
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // type
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // tag_name
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // search_sort
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // del_flag
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // tag_en_name
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // create_time
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13) // update_time
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CommonTagDB entity, int offset) {
        entity.setTid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setOwn_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setBusi_code(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setParent_tid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setType_name(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setType_code(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCreater(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setType(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setTag_name(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setSearch_sort(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setDel_flag(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setTag_en_name(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setCreate_time(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setUpdate_time(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(CommonTagDB entity, long rowId) {
        // The primary key is the caller-supplied tid, so the rowId SQLite returns is not used.
        return entity.getTid();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(CommonTagDB entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getTid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
