package de.greenrobot.dao.greendb.dao;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.greendb.base.DaoSession;
import de.greenrobot.dao.internal.DaoConfig;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

/** 
 * DAO for table "PROJECT_DB".
*/
public class ProjectDBDao extends AbstractDao<ProjectDB, Long> {

    /**
     * Must stay equal to the quoted name in createTable and dropTable.
     */
    public static final String TABLENAME = "PROJECT_DB";

    /**
     * Properties of entity ProjectDB.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The lowercase "_id" column name is the one Android's CursorAdapter requires. This key is
         * a Long that SQLite can assign, unlike the caller-supplied String keys of the other
         * tables.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property Own_id = new Property(1, String.class, "own_id", false, "OWN_ID");
        public final static Property FkCommonProjectTid = new Property(2, String.class, "fkCommonProjectTid", false, "FK_COMMON_PROJECT_TID");
        public final static Property ProjectName = new Property(3, String.class, "projectName", false, "PROJECT_NAME");
        public final static Property Icon = new Property(4, String.class, "icon", false, "ICON");
        public final static Property StartTime = new Property(5, String.class, "startTime", false, "START_TIME");
        public final static Property ApplyStatus = new Property(6, String.class, "applyStatus", false, "APPLY_STATUS");
        public final static Property DelFlag = new Property(7, String.class, "delFlag", false, "DEL_FLAG");
        public final static Property CreateTime = new Property(8, String.class, "createTime", false, "CREATE_TIME");
    };


    public ProjectDBDao(DaoConfig config) {
        super(config);
    }
    
    public ProjectDBDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false this throws when the table exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // INTEGER PRIMARY KEY makes _id the rowid. AUTOINCREMENT stops SQLite from reusing an id,
        // even after the highest row is deleted.
        db.execSQL("CREATE TABLE " + constraint + "\"PROJECT_DB\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "\"OWN_ID\" TEXT," + // 1: own_id
                "\"FK_COMMON_PROJECT_TID\" TEXT," + // 2: fkCommonProjectTid
                "\"PROJECT_NAME\" TEXT," + // 3: projectName
                "\"ICON\" TEXT," + // 4: icon
                "\"START_TIME\" TEXT," + // 5: startTime
                "\"APPLY_STATUS\" TEXT," + // 6: applyStatus
                "\"DEL_FLAG\" TEXT," + // 7: delFlag
                "\"CREATE_TIME\" TEXT);"); // 8: createTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without IF EXISTS, a missing table makes this throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PROJECT_DB\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ProjectDB entity) {
        // Clearing is required because the statement is reused. A null _id stays NULL, which lets
        // SQLite choose the next id.
        stmt.clearBindings();
 
        // An _id already set is inserted as given. If a row with that id exists, a plain insert
        // fails on the primary key.
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
 
        String own_id = entity.getOwn_id();
        if (own_id != null) {
            stmt.bindString(2, own_id);
        }
 
        String fkCommonProjectTid = entity.getFkCommonProjectTid();
        if (fkCommonProjectTid != null) {
            stmt.bindString(3, fkCommonProjectTid);
        }
 
        String projectName = entity.getProjectName();
        if (projectName != null) {
            stmt.bindString(4, projectName);
        }
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(5, icon);
        }
 
        String startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindString(6, startTime);
        }
 
        String applyStatus = entity.getApplyStatus();
        if (applyStatus != null) {
            stmt.bindString(7, applyStatus);
        }
 
        String delFlag = entity.getDelFlag();
        if (delFlag != null) {
            stmt.bindString(8, delFlag);
        }
 
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(9, createTime);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The rowid is read as a long and boxed. A NULL column gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ProjectDB readEntity(Cursor cursor, int offset) {
        // Argument order must match the ProjectDB constructor. With offset 2, _id is read from
        // column 2 and createTime from column 10.
        ProjectDB entity = new ProjectDB( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // own_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // fkCommonProjectTid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // projectName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // icon
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // startTime
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // applyStatus
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // delFlag
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // createTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ProjectDB entity, int offset) {
        // Overwrites every field, the key included.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOwn_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFkCommonProjectTid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setProjectName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIcon(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setStartTime(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setApplyStatus(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDelFlag(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCreateTime(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ProjectDB entity, long rowId) {
        // Writes SQLite's new rowid back into the entity, so get_id() returns the assigned key
        // after insert: a row stored as rowid 42 gets _id 42.
        entity.set_id(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ProjectDB entity) {
        // A null entity gives a null key. So does an entity not yet inserted, whose _id is still
        // null.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // true is needed here because updateKeyAfterInsert writes the generated id into the
        // entity.
        return true;
    }
    
}
