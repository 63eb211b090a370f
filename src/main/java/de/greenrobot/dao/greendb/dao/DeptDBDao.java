package de.greenrobot.dao.greendb.dao;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.greendb.base.DaoSession;
import de.greenrobot.dao.internal.DaoConfig;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

/** 
 * DAO for table "DEPT_DB".
*/
public class DeptDBDao extends AbstractDao<DeptDB, String> {

    public static final String TABLENAME = "DEPT_DB";

    /**
     * Properties of entity DeptDB.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 6 must match the column order in createTable, the bind indexes and the
         * cursor offsets below.
         */
        public final static Property Tid = new Property(0, String.class, "tid", true, "TID");
        public final static Property Department_name = new Property(1, String.class, "department_name", false, "DEPARTMENT_NAME");
        public final static Property Parent_id = new Property(2, String.class, "parent_id", false, "PARENT_ID");
        public final static Property Search_sort = new Property(3, Integer.class, "search_sort", false, "SEARCH_SORT");
        public final static Property Del_flag = new Property(4, String.class, "del_flag", false, "DEL_FLAG");
        public final static Property Create_time = new Property(5, String.class, "create_time", false, "CREATE_TIME");
        public final static Property Update_time = new Property(6, String.class, "update_time", false, "UPDATE_TIME");
    };


    public DeptDBDao(DaoConfig config) {
        super(config);
    }
    
    public DeptDBDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists, an existing table is left as is instead of raising an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // TID is NOT NULL with no generated default, so an entity with a null tid cannot be
        // inserted.
        db.execSQL("CREATE TABLE " + constraint + "\"DEPT_DB\" (" + //
                "\"TID\" TEXT PRIMARY KEY NOT NULL ," + // 0: tid
                "\"DEPARTMENT_NAME\" TEXT," + // 1: department_name
                "\"PARENT_ID\" TEXT," + // 2: parent_id
                "\"SEARCH_SORT\" INTEGER," + // 3: search_sort
                "\"DEL_FLAG\" TEXT," + // 4: del_flag
                "\"CREATE_TIME\" TEXT," + // 5: create_time
                "\"UPDATE_TIME\" TEXT);"); // 6: update_time
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DEPT_DB\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DeptDB entity) {
        // The statement is reused and null fields below are skipped. Clearing first makes them
        // bind as NULL rather than keeping the previous entity's values.
        stmt.clearBindings();
 
        String tid = entity.getTid();
        if (tid != null) {
            // SQLite bind indexes are 1-based, one above the property ordinal: tid (ordinal 0)
            // binds at 1, update_time (ordinal 6) at 7.
            stmt.bindString(1, tid);
        }
 
        String department_name = entity.getDepartment_name();
        if (department_name != null) {
            stmt.bindString(2, department_name);
        }
 
        String parent_id = entity.getParent_id();
        if (parent_id != null) {
            stmt.bindString(3, parent_id);
        }
 
        Integer search_sort = entity.getSearch_sort();
        if (search_sort != null) {
            // bindLong widens the Integer. A null search_sort is left unbound and stored as NULL.
            stmt.bindLong(4, search_sort);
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
        // offset is the position of this entity's first column in the cursor row, so the key is at
        // offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DeptDB readEntity(Cursor cursor, int offset) {
        DeptDB entity = new DeptDB( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // tid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // department_name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // parent_id
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // search_sort
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // del_flag
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // create_time
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // update_time
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DeptDB entity, int offset) {
        entity.setTid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setDepartment_name(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setParent_id(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSearch_sort(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setDel_flag(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCreate_time(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUpdate_time(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(DeptDB entity, long rowId) {
        // The key is the string tid, so the SQLite rowId is ignored.
        return entity.getTid();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(DeptDB entity) {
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
