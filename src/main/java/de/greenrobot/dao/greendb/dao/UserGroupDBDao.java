package de.greenrobot.dao.greendb.dao;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.greendb.base.DaoSession;
import de.greenrobot.dao.internal.DaoConfig;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

/** 
 * DAO for table "USER_GROUP_DB".
*/
public class UserGroupDBDao extends AbstractDao<UserGroupDB, String> {

    /**
     * The quoted table name in createTable and dropTable must stay identical to this constant.
     */
    public static final String TABLENAME = "USER_GROUP_DB";

    /**
     * Properties of entity UserGroupDB.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * TID is a caller-supplied text key, not a rowid alias, so the database never generates it
         * and it must be set before insert. Each ordinal is the column position and cursor offset,
         * and one less than the bind index.
         */
        public final static Property Tid = new Property(0, String.class, "tid", true, "TID");
        public final static Property Own_id = new Property(1, String.class, "own_id", false, "OWN_ID");
        public final static Property Fk_user_group_tag_tid = new Property(2, String.class, "fk_user_group_tag_tid", false, "FK_USER_GROUP_TAG_TID");
        public final static Property Avatar = new Property(3, String.class, "avatar", false, "AVATAR");
        public final static Property Contents = new Property(4, String.class, "contents", false, "CONTENTS");
        public final static Property Creator = new Property(5, String.class, "creator", false, "CREATOR");
        public final static Property Del_flag = new Property(6, String.class, "del_flag", false, "DEL_FLAG");
        public final static Property Group_name = new Property(7, String.class, "group_name", false, "GROUP_NAME");
        public final static Property Group_no = new Property(8, String.class, "group_no", false, "GROUP_NO");
        public final static Property HumanNamingFlag = new Property(9, String.class, "humanNamingFlag", false, "HUMAN_NAMING_FLAG");
        public final static Property Is_banned = new Property(10, String.class, "is_banned", false, "IS_BANNED");
        /**
         * USER_CNT is TEXT while SEARCH_SORT is INTEGER, so sorting on USER_CNT in SQL compares
         * text, with "10" before "9".
         */
        public final static Property User_cnt = new Property(11, String.class, "user_cnt", false, "USER_CNT");
        public final static Property Search_sort = new Property(12, Integer.class, "search_sort", false, "SEARCH_SORT");
        public final static Property Create_time = new Property(13, String.class, "create_time", false, "CREATE_TIME");
        public final static Property Update_time = new Property(14, String.class, "update_time", false, "UPDATE_TIME");
    };


    public UserGroupDBDao(DaoConfig config) {
        super(config);
    }
    
    public UserGroupDBDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists the statement succeeds on a database that already has the table.
        // Without it, a second call throws.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // NOT NULL on TID makes an insert with a null tid fail with a constraint error instead of
        // storing a row without a key.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_GROUP_DB\" (" + //
                "\"TID\" TEXT PRIMARY KEY NOT NULL ," + // 0: tid
                "\"OWN_ID\" TEXT," + // 1: own_id
                "\"FK_USER_GROUP_TAG_TID\" TEXT," + // 2: fk_user_group_tag_tid
                "\"AVATAR\" TEXT," + // 3: avatar
                "\"CONTENTS\" TEXT," + // 4: contents
                "\"CREATOR\" TEXT," + // 5: creator
                "\"DEL_FLAG\" TEXT," + // 6: del_flag
                "\"GROUP_NAME\" TEXT," + // 7: group_name
                "\"GROUP_NO\" TEXT," + // 8: group_no
                "\"HUMAN_NAMING_FLAG\" TEXT," + // 9: humanNamingFlag
                "\"IS_BANNED\" TEXT," + // 10: is_banned
                "\"USER_CNT\" TEXT," + // 11: user_cnt
                "\"SEARCH_SORT\" INTEGER," + // 12: search_sort
                "\"CREATE_TIME\" TEXT," + // 13: create_time
                "\"UPDATE_TIME\" TEXT);"); // 14: update_time
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a missing table throws. Either way every group row is
        // lost.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_GROUP_DB\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, UserGroupDB entity) {
        // The statement is reused and null fields are skipped below. Clearing first resets every
        // parameter to NULL so no value carries over from the previous entity.
        stmt.clearBindings();
 
        // A null tid is left NULL here, which the NOT NULL key then rejects.
        String tid = entity.getTid();
        if (tid != null) {
            stmt.bindString(1, tid);
        }
 
        String own_id = entity.getOwn_id();
        if (own_id != null) {
            stmt.bindString(2, own_id);
        }
 
        String fk_user_group_tag_tid = entity.getFk_user_group_tag_tid();
        if (fk_user_group_tag_tid != null) {
            stmt.bindString(3, fk_user_group_tag_tid);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(4, avatar);
        }
 
        String contents = entity.getContents();
        if (contents != null) {
            stmt.bindString(5, contents);
        }
 
        String creator = entity.getCreator();
        if (creator != null) {
            stmt.bindString(6, creator);
        }
 
        String del_flag = entity.getDel_flag();
        if (del_flag != null) {
            stmt.bindString(7, del_flag);
        }
 
        String group_name = entity.getGroup_name();
        if (group_name != null) {
            stmt.bindString(8, group_name);
        }
 
        String group_no = entity.getGroup_no();
        if (group_no != null) {
            stmt.bindString(9, group_no);
        }
 
        String humanNamingFlag = entity.getHumanNamingFlag();
        if (humanNamingFlag != null) {
            stmt.bindString(10, humanNamingFlag);
        }
 
        String is_banned = entity.getIs_banned();
        if (is_banned != null) {
            stmt.bindString(11, is_banned);
        }
 
        String user_cnt = entity.getUser_cnt();
        if (user_cnt != null) {
            stmt.bindString(12, user_cnt);
        }
 
        // The Integer widens to long for bindLong. A null leaves the column NULL, and readEntity
        // turns that back into null, not 0.
        Integer search_sort = entity.getSearch_sort();
        if (search_sort != null) {
            stmt.bindLong(13, search_sort);
        }
 
        String create_time = entity.getCreate_time();
        if (create_time != null) {
            stmt.bindString(14, create_time);
        }
 
        String update_time = entity.getUpdate_time();
        if (update_time != null) {
            stmt.bindString(15, update_time);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns starting at offset, read as text. NULL
        // gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UserGroupDB readEntity(Cursor cursor, int offset) {
        // Arguments must follow the constructor's parameter order, which equals the column order.
        // The isNull guards keep NULL as null rather than getInt's 0.
        UserGroupDB entity = new UserGroupDB( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // tid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // own_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // fk_user_group_tag_tid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // avatar
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // contents
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // creator
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // del_flag
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // group_name
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // group_no
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // humanNamingFlag
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // is_banned
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // user_cnt
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // search_sort
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // create_time
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14) // update_time
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserGroupDB entity, int offset) {
        // Refills an existing instance using the same mapping as the constructor above. Every
        // field is overwritten, null included.
        entity.setTid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setOwn_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFk_user_group_tag_tid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAvatar(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setContents(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCreator(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDel_flag(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setGroup_name(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setGroup_no(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setHumanNamingFlag(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setIs_banned(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setUser_cnt(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setSearch_sort(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setCreate_time(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setUpdate_time(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(UserGroupDB entity, long rowId) {
        // rowId is ignored because with a TEXT primary key the rowid is a separate hidden column.
        // The entity's own tid is returned as its key and nothing is written back.
        return entity.getTid();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(UserGroupDB entity) {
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
