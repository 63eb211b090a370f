package de.greenrobot.dao.greendb.dao;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.greendb.base.DaoSession;
import de.greenrobot.dao.internal.DaoConfig;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

/** 
 * DAO for table "MESSAGE_DB".
*/
public class MessageDBDao extends AbstractDao<MessageDB, String> {

    /**
     * Must stay equal to the quoted table name in createTable and dropTable, or queries built from
     * this name address a different table.
     */
    public static final String TABLENAME = "MESSAGE_DB";

    /**
     * Properties of entity MessageDB.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first Property argument is the column ordinal. It must match the position in CREATE
         * TABLE and the cursor offset in readEntity, and one more than it is the bind index in
         * bindValues. Tid is the only key and is a String, so the caller supplies it rather than
         * SQLite.
         */
        public final static Property Tid = new Property(0, String.class, "tid", true, "TID");
        public final static Property Own_id = new Property(1, String.class, "own_id", false, "OWN_ID");
        public final static Property RelationId = new Property(2, String.class, "relationId", false, "RELATION_ID");
        public final static Property BindSender = new Property(3, String.class, "bindSender", false, "BIND_SENDER");
        public final static Property BindReciver = new Property(4, String.class, "bindReciver", false, "BIND_RECIVER");
        public final static Property Content = new Property(5, String.class, "content", false, "CONTENT");
        public final static Property Module = new Property(6, String.class, "module", false, "MODULE");
        public final static Property Type = new Property(7, String.class, "type", false, "TYPE");
        public final static Property Act = new Property(8, String.class, "act", false, "ACT");
        public final static Property Extra = new Property(9, String.class, "extra", false, "EXTRA");
        /**
         * CREATE_TIME is TEXT, so ordering or comparing by this property is lexical: "9" sorts
         * after "10" unless every value uses the same fixed-width format.
         */
        public final static Property CreateTime = new Property(10, String.class, "createTime", false, "CREATE_TIME");
        public final static Property State = new Property(11, String.class, "state", false, "STATE");
        public final static Property DisplayMode = new Property(12, String.class, "displayMode", false, "DISPLAY_MODE");
        public final static Property Del_flag = new Property(13, String.class, "del_flag", false, "DEL_FLAG");
        public final static Property Hint = new Property(14, String.class, "hint", false, "HINT");
        public final static Property ToID = new Property(15, String.class, "toID", false, "TO_ID");
        public final static Property FromID = new Property(16, String.class, "fromID", false, "FROM_ID");
        public final static Property PushAlert = new Property(17, String.class, "pushAlert", false, "PUSH_ALERT");
    };


    public MessageDBDao(DaoConfig config) {
        super(config);
    }
    
    public MessageDBDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false the statement throws if the table already exists, so pass false
        // only on a fresh database.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here fixes the ordinals used throughout this class. A new column belongs at
        // the end, together with matching changes to Properties, bindValues and both readEntity
        // methods.
        db.execSQL("CREATE TABLE " + constraint + "\"MESSAGE_DB\" (" + //
                "\"TID\" TEXT PRIMARY KEY NOT NULL ," + // 0: tid
                "\"OWN_ID\" TEXT," + // 1: own_id
                "\"RELATION_ID\" TEXT," + // 2: relationId
                "\"BIND_SENDER\" TEXT," + // 3: bindSender
                "\"BIND_RECIVER\" TEXT," + // 4: bindReciver
                "\"CONTENT\" TEXT," + // 5: content
                "\"MODULE\" TEXT," + // 6: module
                "\"TYPE\" TEXT," + // 7: type
                "\"ACT\" TEXT," + // 8: act
                "\"EXTRA\" TEXT," + // 9: extra
                "\"CREATE_TIME\" TEXT," + // 10: createTime
                "\"STATE\" TEXT," + // 11: state
                "\"DISPLAY_MODE\" TEXT," + // 12: displayMode
                "\"DEL_FLAG\" TEXT," + // 13: del_flag
                "\"HINT\" TEXT," + // 14: hint
                "\"TO_ID\" TEXT," + // 15: toID
                "\"FROM_ID\" TEXT," + // 16: fromID
                "\"PUSH_ALERT\" TEXT);"); // 17: pushAlert
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without IF EXISTS, dropping a table that is not there throws an SQLException.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MESSAGE_DB\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, MessageDB entity) {
        // The statement is reused from row to row, so earlier bindings must be cleared. A field
        // left null is then bound as SQL NULL and does not keep the previous row's value.
        stmt.clearBindings();
 
        // Bind indexes are 1-based, one above the ordinal: tid (0) binds to 1 and pushAlert (17)
        // binds to 18. A null tid leaves the NOT NULL key unbound, so the insert fails with a
        // constraint error.
        String tid = entity.getTid();
        if (tid != null) {
            stmt.bindString(1, tid);
        }
 
        String own_id = entity.getOwn_id();
        if (own_id != null) {
            stmt.bindString(2, own_id);
        }
 
        String relationId = entity.getRelationId();
        if (relationId != null) {
            stmt.bindString(3, relationId);
        }
 
        String bindSender = entity.getBindSender();
        if (bindSender != null) {
            stmt.bindString(4, bindSender);
        }
 
        String bindReciver = entity.getBindReciver();
        if (bindReciver != null) {
            stmt.bindString(5, bindReciver);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(6, content);
        }
 
        String module = entity.getModule();
        if (module != null) {
            stmt.bindString(7, module);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(8, type);
        }
 
        String act = entity.getAct();
        if (act != null) {
            stmt.bindString(9, act);
        }
 
        String extra = entity.getExtra();
        if (extra != null) {
            stmt.bindString(10, extra);
        }
 
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(11, createTime);
        }
 
        String state = entity.getState();
        if (state != null) {
            stmt.bindString(12, state);
        }
 
        String displayMode = entity.getDisplayMode();
        if (displayMode != null) {
            stmt.bindString(13, displayMode);
        }
 
        String del_flag = entity.getDel_flag();
        if (del_flag != null) {
            stmt.bindString(14, del_flag);
        }
 
        String hint = entity.getHint();
        if (hint != null) {
            stmt.bindString(15, hint);
        }
 
        String toID = entity.getToID();
        if (toID != null) {
            stmt.bindString(16, toID);
        }
 
        String fromID = entity.getFromID();
        if (fromID != null) {
            stmt.bindString(17, fromID);
        }
 
        String pushAlert = entity.getPushAlert();
        if (pushAlert != null) {
            stmt.bindString(18, pushAlert);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, so a joined query can
        // place them after other columns. The key is the first of them.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MessageDB readEntity(Cursor cursor, int offset) {
        // Arguments follow the MessageDB constructor's parameter order, which must match the
        // column order. All eighteen are Strings, so a swap still compiles but mixes fields. With
        // offset 5, tid comes from column 5 and pushAlert from column 22.
        MessageDB entity = new MessageDB( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // tid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // own_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // relationId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // bindSender
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // bindReciver
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // content
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // module
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // type
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // act
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // extra
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // createTime
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // state
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // displayMode
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // del_flag
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // hint
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // toID
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // fromID
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17) // pushAlert
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MessageDB entity, int offset) {
        // Every field is overwritten, nulls included, so nothing from the object's previous state
        // survives.
        entity.setTid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setOwn_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setRelationId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setBindSender(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setBindReciver(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setContent(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setModule(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setType(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setAct(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setExtra(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setCreateTime(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setState(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setDisplayMode(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setDel_flag(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setHint(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setToID(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setFromID(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setPushAlert(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(MessageDB entity, long rowId) {
        // The key is the caller's tid and not SQLite's rowid, so rowId is ignored and the entity
        // is left unchanged.
        return entity.getTid();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(MessageDB entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getTid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // true allows the base DAO to write into entity objects it was given, for example through
        // readEntity(Cursor, MessageDB, int).
        return true;
    }
    
}
