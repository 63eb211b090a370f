package de.greenrobot.dao.greendb.dao;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.greendb.base.DaoSession;
import de.greenrobot.dao.internal.DaoConfig;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

/** 
 * DAO for table "APP_H5_DB".
*/
public class AppH5DBDao extends AbstractDao<AppH5DB, String> {

    /**
     * The table name literal is repeated in createTable and dropTable.
     */
    public static final String TABLENAME = "APP_H5_DB";

    /**
     * Properties of entity AppH5DB.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The ordinals give the column positions: bindValues uses ordinal + 1 and the readers use
         * offset + ordinal. For example, H5_url at ordinal 2 binds at 3 and is read at offset + 2.
         * Tid is the only primary key.
         */
        public final static Property Tid = new Property(0, String.class, "tid", true, "TID");
        public final static Property H5_type_name = new Property(1, String.class, "h5_type_name", false, "H5_TYPE_NAME");
        public final static Property H5_url = new Property(2, String.class, "h5_url", false, "H5_URL");
        public final static Property H5_remark = new Property(3, String.class, "h5_remark", false, "H5_REMARK");
        public final static Property Del_flag = new Property(4, String.class, "del_flag", false, "DEL_FLAG");
        public final static Property Create_time = new Property(5, String.class, "create_time", false, "CREATE_TIME");
        public final static Property Update_time = new Property(6, String.class, "update_time", false, "UPDATE_TIME");
    };


    public AppH5DBDao(DaoConfig config) {
        super(config);
    }
    
    public AppH5DBDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Without IF NOT EXISTS, creating a table that is already present makes execSQL throw.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order must match the Property ordinals. TID is TEXT and NOT NULL, so each row
        // needs a tid from the caller.
        db.execSQL("CREATE TABLE " + constraint + "\"APP_H5_DB\" (" + //
                "\"TID\" TEXT PRIMARY KEY NOT NULL ," + // 0: tid
                "\"H5_TYPE_NAME\" TEXT," + // 1: h5_type_name
                "\"H5_URL\" TEXT," + // 2: h5_url
                "\"H5_REMARK\" TEXT," + // 3: h5_remark
                "\"DEL_FLAG\" TEXT," + // 4: del_flag
                "\"CREATE_TIME\" TEXT," + // 5: create_time
                "\"UPDATE_TIME\" TEXT);"); // 6: update_time
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"APP_H5_DB\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, AppH5DB entity) {
        // This resets the reused statement, so that a null field is stored as NULL and not as the
        // last entity's value.
        stmt.clearBindings();
 
        String tid = entity.getTid();
        if (tid != null) {
            stmt.bindString(1, tid);
        }
 
        String h5_type_name = entity.getH5_type_name();
        if (h5_type_name != null) {
            stmt.bindString(2, h5_type_name);
        }
 
        String h5_url = entity.getH5_url();
        if (h5_url != null) {
            stmt.bindString(3, h5_url);
        }
 
        String h5_remark = entity.getH5_remark();
        if (h5_remark != null) {
            stmt.bindString(4, h5_remark);
        }
 
        String del_flag = entity.getDel_flag();
        if (del_flag != null) {
            stmt.bindString(5, del_flag);
        }
 
        String create_time = entity.getCreate_time();
        if (create_time != null) {
            stmt.bindString(6, create_time);
        }
 
        String update_time = entity.getUpdate_time();
        if (update_time != null) {
            stmt.bindString(7, update_time);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The TID column comes first among this table's columns, at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public AppH5DB readEntity(Cursor cursor, int offset) {
        // The argument order follows the columns. With offset 0, update_time is read from column
        // 6.
        AppH5DB entity = new AppH5DB( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // tid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // h5_type_name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // h5_url
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // h5_remark
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // del_flag
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // create_time
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // update_time
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AppH5DB entity, int offset) {
        entity.setTid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setH5_type_name(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setH5_url(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setH5_remark(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDel_flag(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCreate_time(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUpdate_time(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(AppH5DB entity, long rowId) {
        // The primary key is the caller's tid, not SQLite's rowId, so rowId is not used.
        return entity.getTid();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(AppH5DB entity) {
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
