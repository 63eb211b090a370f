package de.greenrobot.dao.greendb.dao;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.greendb.base.DaoSession;
import de.greenrobot.dao.internal.DaoConfig;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

/** 
 * DAO for table "USER_GROUP_MEMBER_DB".
*/
public class UserGroupMemberDBDao extends AbstractDao<UserGroupMemberDB, String> {

    /**
     * The quoted table name in createTable and dropTable must stay identical to this constant.
     */
    public static final String TABLENAME = "USER_GROUP_MEMBER_DB";

    /**
     * Properties of entity UserGroupMemberDB.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 10 are the column positions in createTable and the cursor offsets in
         * readEntity. Bind indexes in bindValues are the ordinal plus 1. TID is the
         * caller-supplied key.
         */
        public final static Property Tid = new Property(0, String.class, "tid", true, "TID");
        public final static Property Own_id = new Property(1, String.class, "own_id", false, "OWN_ID");
        public final static Property Group_id = new Property(2, String.class, "group_id", false, "GROUP_ID");
        public final static Property User_id = new Property(3, String.class, "user_id", false, "USER_ID");
        public final static Property Is_admin = new Property(4, String.class, "is_admin", false, "IS_ADMIN");
        public final static Property Is_banned = new Property(5, String.class, "is_banned", false, "IS_BANNED");
        public final static Property Is_not_disturbing = new Property(6, String.class, "is_not_disturbing", false, "IS_NOT_DISTURBING");
        public final static Property Is_top = new Property(7, String.class, "is_top", false, "IS_TOP");
        public final static Property Del_flag = new Property(8, String.class, "del_flag", false, "DEL_FLAG");
        public final static Property Create_time = new Property(9, String.class, "create_time", false, "CREATE_TIME");
        public final static Property Update_time = new Property(10, String.class, "update_time", false, "UPDATE_TIME");
    };


    public UserGroupMemberDBDao(DaoConfig config) {
        super(config);
    }
    
    public UserGroupMemberDBDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // TID is TEXT PRIMARY KEY NOT NULL, so it is not a rowid alias, the database never fills
        // it in, and inserting a null tid fails with a constraint error.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_GROUP_MEMBER_DB\" (" + //
                "\"TID\" TEXT PRIMARY KEY NOT NULL ," + // 0: tid
                "\"OWN_ID\" TEXT," + // 1: own_id
                "\"GROUP_ID\" TEXT," + // 2: group_id
                "\"USER_ID\" TEXT," + // 3: user_id
                "\"IS_ADMIN\" TEXT," + // 4: is_admin
                "\"IS_BANNED\" TEXT," + // 5: is_banned
                "\"IS_NOT_DISTURBING\" TEXT," + // 6: is_not_disturbing
                "\"IS_TOP\" TEXT," + // 7: is_top
                "\"DEL_FLAG\" TEXT," + // 8: del_flag
                "\"CREATE_TIME\" TEXT," + // 9: create_time
                "\"UPDATE_TIME\" TEXT);"); // 10: update_time
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a missing table throws. Either way every member row is
        // lost.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_GROUP_MEMBER_DB\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, UserGroupMemberDB entity) {
        // The statement is reused and null fields are skipped below. Clearing first resets every
        // parameter to NULL so no value carries over from the previous member.
        stmt.clearBindings();
 
        // A null tid stays NULL, which the NOT NULL key rejects on insert.
        String tid = entity.getTid();
        if (tid != null) {
            stmt.bindString(1, tid);
        }
 
        String own_id = entity.getOwn_id();
        if (own_id != null) {
            stmt.bindString(2, own_id);
        }
 
        String group_id = entity.getGroup_id();
        if (group_id != null) {
            stmt.bindString(3, group_id);
        }
 
        String user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindString(4, user_id);
        }
 
        String is_admin = entity.getIs_admin();
        if (is_admin != null) {
            stmt.bindString(5, is_admin);
        }
 
        String is_banned = entity.getIs_banned();
        if (is_banned != null) {
            stmt.bindString(6, is_banned);
        }
 
        String is_not_disturbing = entity.getIs_not_disturbing();
        if (is_not_disturbing != null) {
            stmt.bindString(7, is_not_disturbing);
        }
 
        String is_top = entity.getIs_top();
        if (is_top != null) {
            stmt.bindString(8, is_top);
        }
 
        String del_flag = entity.getDel_flag();
        if (del_flag != null) {
            stmt.bindString(9, del_flag);
        }
 
        String create_time = entity.getCreate_time();
        if (create_time != null) {
            stmt.bindString(10, create_time);
        }
 
        String update_time = entity.getUpdate_time();
        if (update_time != null) {
            stmt.bindString(11, update_time);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity at offset, read as text. NULL gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UserGroupMemberDB readEntity(Cursor cursor, int offset) {
        // Arguments must follow the constructor's parameter order, which equals the column order.
        // A NULL column becomes null.
        UserGroupMemberDB entity = new UserGroupMemberDB( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // tid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // own_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // group_id
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // user_id
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // is_admin
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // is_banned
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // is_not_disturbing
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // is_top
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // del_flag
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // create_time
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // update_time
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserGroupMemberDB entity, int offset) {
        // Refills an existing instance with the same mapping as the constructor above. Every field
        // is overwritten, null included.
        entity.setTid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setOwn_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setGroup_id(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUser_id(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIs_admin(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIs_banned(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setIs_not_disturbing(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setIs_top(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDel_flag(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCreate_time(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setUpdate_time(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(UserGroupMemberDB entity, long rowId) {
        // rowId is ignored because the TEXT key is separate from the rowid. The entity's own tid
        // is its key and nothing is written back.
        return entity.getTid();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(UserGroupMemberDB entity) {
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
        // Reports these entities as mutable; the three-argument readEntity writes into existing
        // instances.
        return true;
    }
    
}
