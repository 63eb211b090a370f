package de.greenrobot.dao.greendb.dao;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.greendb.base.DaoSession;
import de.greenrobot.dao.internal.DaoConfig;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

/** 
 * DAO for table "AREA_DB".
*/
public class AreaDBDao extends AbstractDao<AreaDB, String> {

    /**
     * The name is also spelled out in createTable and dropTable; keep them the same.
     */
    public static final String TABLENAME = "AREA_DB";

    /**
     * Properties of entity AreaDB.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Column positions come from the ordinals: bind index = ordinal + 1, cursor column =
         * offset + ordinal. Zip_code at ordinal 4 binds at 5, and Update_time at ordinal 11 binds
         * at 12. Only Tid is marked as the primary key.
         */
        public final static Property Tid = new Property(0, String.class, "tid", true, "TID");
        public final static Property Zh_name = new Property(1, String.class, "zh_name", false, "ZH_NAME");
        public final static Property Parent_no = new Property(2, String.class, "parent_no", false, "PARENT_NO");
        public final static Property Area_type = new Property(3, String.class, "area_type", false, "AREA_TYPE");
        public final static Property Zip_code = new Property(4, String.class, "zip_code", false, "ZIP_CODE");
        public final static Property Area_no = new Property(5, String.class, "area_no", false, "AREA_NO");
        public final static Property Search_word = new Property(6, String.class, "search_word", false, "SEARCH_WORD");
        /**
         * This is the one Integer column. Keeping it boxed means a missing value stays null
         * instead of 0.
         */
        public final static Property Search_sort = new Property(7, Integer.class, "search_sort", false, "SEARCH_SORT");
        public final static Property Search_simplicity = new Property(8, String.class, "search_simplicity", false, "SEARCH_SIMPLICITY");
        public final static Property Del_flag = new Property(9, String.class, "del_flag", false, "DEL_FLAG");
        public final static Property Create_time = new Property(10, String.class, "create_time", false, "CREATE_TIME");
        public final static Property Update_time = new Property(11, String.class, "update_time", false, "UPDATE_TIME");
    };


    public AreaDBDao(DaoConfig config) {
        super(config);
    }
    
    public AreaDBDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // An empty constraint makes the CREATE fail with SQLException if AREA_DB already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The order must match the Property ordinals. Adding a column anywhere but the end shifts
        // every index in bindValues and readEntity. TID is NOT NULL, so every row needs a tid.
        db.execSQL("CREATE TABLE " + constraint + "\"AREA_DB\" (" + //
                "\"TID\" TEXT PRIMARY KEY NOT NULL ," + // 0: tid
                "\"ZH_NAME\" TEXT," + // 1: zh_name
                "\"PARENT_NO\" TEXT," + // 2: parent_no
                "\"AREA_TYPE\" TEXT," + // 3: area_type
                "\"ZIP_CODE\" TEXT," + // 4: zip_code
                "\"AREA_NO\" TEXT," + // 5: area_no
                "\"SEARCH_WORD\" TEXT," + // 6: search_word
                "\"SEARCH_SORT\" INTEGER," + // 7: search_sort
                "\"SEARCH_SIMPLICITY\" TEXT," + // 8: search_simplicity
                "\"DEL_FLAG\" TEXT," + // 9: del_flag
                "\"CREATE_TIME\" TEXT," + // 10: create_time
                "\"UPDATE_TIME\" TEXT);"); // 11: update_time
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AREA_DB\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, AreaDB entity) {
        // The statement is reused across entities. Without clearing, a null field would keep the
        // earlier entity's value instead of going in as NULL.
        stmt.clearBindings();
 
        String tid = entity.getTid();
        if (tid != null) {
            stmt.bindString(1, tid);
        }
 
        String zh_name = entity.getZh_name();
        if (zh_name != null) {
            stmt.bindString(2, zh_name);
        }
 
        String parent_no = entity.getParent_no();
        if (parent_no != null) {
            stmt.bindString(3, parent_no);
        }
 
        String area_type = entity.getArea_type();
        if (area_type != null) {
            stmt.bindString(4, area_type);
        }
 
        String zip_code = entity.getZip_code();
        if (zip_code != null) {
            stmt.bindString(5, zip_code);
        }
 
        String area_no = entity.getArea_no();
        if (area_no != null) {
            stmt.bindString(6, area_no);
        }
 
        String search_word = entity.getSearch_word();
        if (search_word != null) {
            stmt.bindString(7, search_word);
        }
 
        Integer search_sort = entity.getSearch_sort();
        if (search_sort != null) {
            // The Integer is widened to long for binding and read back with getInt, so the stored
            // values are expected to fit an int.
            stmt.bindLong(8, search_sort);
        }
 
        String search_simplicity = entity.getSearch_simplicity();
        if (search_simplicity != null) {
            stmt.bindString(9, search_simplicity);
        }
 
        String del_flag = entity.getDel_flag();
        if (del_flag != null) {
            stmt.bindString(10, del_flag);
        }
 
        String create_time = entity.getCreate_time();
        if (create_time != null) {
            stmt.bindString(11, create_time);
        }
 
        String update_time = entity.getUpdate_time();
        if (update_time != null) {
            stmt.bindString(12, update_time);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset marks the first column of this table in the row, and TID sits there.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public AreaDB readEntity(Cursor cursor, int offset) {
        // The arguments are in column order. With offset 0, search_sort comes from column 7 and
        // update_time from column 11. SQL NULL becomes Java null.
        AreaDB entity = new AreaDB( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // tid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // zh_name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // parent_no
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // area_type
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // zip_code
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // area_no
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // search_word
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // search_sort
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // search_simplicity
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // del_flag
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // create_time
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11) // update_time
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AreaDB entity, int offset) {
        entity.setTid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setZh_name(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setParent_no(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setArea_type(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setZip_code(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setArea_no(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSearch_word(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSearch_sort(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setSearch_simplicity(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setDel_flag(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setCreate_time(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setUpdate_time(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(AreaDB entity, long rowId) {
        // The key is the TEXT tid the caller set, so rowId plays no part.
        return entity.getTid();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(AreaDB entity) {
        // A null entity has a null key.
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
