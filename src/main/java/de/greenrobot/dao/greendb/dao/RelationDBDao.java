package de.greenrobot.dao.greendb.dao;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.greendb.base.DaoSession;
import de.greenrobot.dao.internal.DaoConfig;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

/** 
 * DAO for table "RELATION_DB".
*/
public class RelationDBDao extends AbstractDao<RelationDB, Long> {

    /**
     * The quoted table name in createTable and dropTable must stay identical to this constant.
     */
    public static final String TABLENAME = "RELATION_DB";

    /**
     * Properties of entity RelationDB.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first Property argument is the ordinal. It must match the column position in
         * createTable and the cursor offset in readEntity, and it is one less than the bind index
         * in bindValues. Reordering or inserting a property means changing all four places. The
         * key column is named "_id", which Android's CursorAdapter looks for.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Own_id = new Property(1, String.class, "own_id", false, "OWN_ID");
        public final static Property BindSender = new Property(2, String.class, "bindSender", false, "BIND_SENDER");
        public final static Property BindReciver = new Property(3, String.class, "bindReciver", false, "BIND_RECIVER");
        public final static Property Type = new Property(4, String.class, "type", false, "TYPE");
        public final static Property CreateTime = new Property(5, String.class, "createTime", false, "CREATE_TIME");
        public final static Property UpdateTime = new Property(6, String.class, "updateTime", false, "UPDATE_TIME");
        public final static Property Module = new Property(7, String.class, "module", false, "MODULE");
        public final static Property Content = new Property(8, String.class, "content", false, "CONTENT");
        public final static Property Is_top = new Property(9, String.class, "is_top", false, "IS_TOP");
        /**
         * SEARCH_SORT is the only numeric column besides _id. NO_READ_COUNT, MESSAGE_COUNT and the
         * rest are TEXT, so SQL ORDER BY or comparisons on them compare text, and "10" sorts
         * before "9".
         */
        public final static Property Search_sort = new Property(10, Integer.class, "search_sort", false, "SEARCH_SORT");
        public final static Property Fk_last_message_tid = new Property(11, String.class, "fk_last_message_tid", false, "FK_LAST_MESSAGE_TID");
        public final static Property NoReadCount = new Property(12, String.class, "noReadCount", false, "NO_READ_COUNT");
        public final static Property MessageCount = new Property(13, String.class, "messageCount", false, "MESSAGE_COUNT");
        public final static Property Del_flag = new Property(14, String.class, "del_flag", false, "DEL_FLAG");
    };


    public RelationDBDao(DaoConfig config) {
        super(config);
    }
    
    public RelationDBDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists the statement succeeds on a database that already has the table.
        // Without it, a second call throws.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // An _id left NULL on insert gets a new rowid, and AUTOINCREMENT keeps SQLite from reusing
        // ids of deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "\"RELATION_DB\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"OWN_ID\" TEXT," + // 1: own_id
                "\"BIND_SENDER\" TEXT," + // 2: bindSender
                "\"BIND_RECIVER\" TEXT," + // 3: bindReciver
                "\"TYPE\" TEXT," + // 4: type
                "\"CREATE_TIME\" TEXT," + // 5: createTime
                "\"UPDATE_TIME\" TEXT," + // 6: updateTime
                "\"MODULE\" TEXT," + // 7: module
                "\"CONTENT\" TEXT," + // 8: content
                "\"IS_TOP\" TEXT," + // 9: is_top
                "\"SEARCH_SORT\" INTEGER," + // 10: search_sort
                "\"FK_LAST_MESSAGE_TID\" TEXT," + // 11: fk_last_message_tid
                "\"NO_READ_COUNT\" TEXT," + // 12: noReadCount
                "\"MESSAGE_COUNT\" TEXT," + // 13: messageCount
                "\"DEL_FLAG\" TEXT);"); // 14: del_flag
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a missing table throws. Either way every row in the table
        // is lost.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RELATION_DB\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, RelationDB entity) {
        // The statement is reused across entities, and null fields below are skipped rather than
        // bound. Clearing first resets every parameter to NULL; without it a null field would keep
        // the previous entity's value.
        stmt.clearBindings();
 
        // A null id stays NULL, so SQLite assigns the key on insert. A set id is written as given.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String own_id = entity.getOwn_id();
        if (own_id != null) {
            stmt.bindString(2, own_id);
        }
 
        String bindSender = entity.getBindSender();
        if (bindSender != null) {
            stmt.bindString(3, bindSender);
        }
 
        String bindReciver = entity.getBindReciver();
        if (bindReciver != null) {
            stmt.bindString(4, bindReciver);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(5, type);
        }
 
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(6, createTime);
        }
 
        String updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindString(7, updateTime);
        }
 
        String module = entity.getModule();
        if (module != null) {
            stmt.bindString(8, module);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(9, content);
        }
 
        String is_top = entity.getIs_top();
        if (is_top != null) {
            stmt.bindString(10, is_top);
        }
 
        // The Integer widens to long for bindLong. A null leaves the column NULL, which readEntity
        // maps back to null rather than 0.
        Integer search_sort = entity.getSearch_sort();
        if (search_sort != null) {
            stmt.bindLong(11, search_sort);
        }
 
        String fk_last_message_tid = entity.getFk_last_message_tid();
        if (fk_last_message_tid != null) {
            stmt.bindString(12, fk_last_message_tid);
        }
 
        String noReadCount = entity.getNoReadCount();
        if (noReadCount != null) {
            stmt.bindString(13, noReadCount);
        }
 
        String messageCount = entity.getMessageCount();
        if (messageCount != null) {
            stmt.bindString(14, messageCount);
        }
 
        String del_flag = entity.getDel_flag();
        if (del_flag != null) {
            stmt.bindString(15, del_flag);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, which is nonzero when other
        // tables' columns come first. The key is always the first of them, and a NULL _id yields
        // null, not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public RelationDB readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's parameter order, which equals the column order. The
        // isNull checks keep SQL NULL as Java null instead of the 0 that getLong and getInt would
        // return.
        RelationDB entity = new RelationDB( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // own_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // bindSender
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // bindReciver
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // type
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // createTime
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // updateTime
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // module
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // content
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // is_top
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // search_sort
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // fk_last_message_tid
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // noReadCount
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // messageCount
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14) // del_flag
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, RelationDB entity, int offset) {
        // Refills an existing instance with the same column mapping as the constructor above.
        // Every field is overwritten, including with null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOwn_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setBindSender(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setBindReciver(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCreateTime(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUpdateTime(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setModule(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setContent(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setIs_top(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setSearch_sort(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setFk_last_message_tid(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setNoReadCount(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setMessageCount(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setDel_flag(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(RelationDB entity, long rowId) {
        // _id is INTEGER PRIMARY KEY, an alias of the rowid, so the rowid SQLite just assigned is
        // the entity's id. Writing it back lets an entity inserted with a null id carry its key
        // afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(RelationDB entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Reports these entities as mutable; updateKeyAfterInsert and the three-argument
        // readEntity both write into existing instances.
        return true;
    }
    
}
