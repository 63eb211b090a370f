package de.greenrobot.dao.greendb.dao;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.greendb.base.DaoSession;
import de.greenrobot.dao.internal.DaoConfig;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

/** 
 * DAO for table "ADDRESS_BOOK_LIST_DB".
*/
public class AddressBookListDBDao extends AbstractDao<AddressBookListDB, String> {

    /**
     * The same table name is also written out as a literal in createTable and dropTable, so a
     * rename has to change all three.
     */
    public static final String TABLENAME = "ADDRESS_BOOK_LIST_DB";

    /**
     * Properties of entity AddressBookListDB.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each ordinal is a column position. bindValues binds at ordinal + 1 and the readers read
         * at offset + ordinal, so Tid (ordinal 0) binds at 1 and Update_time (ordinal 10) binds at
         * 11. Only Tid is the primary key.
         */
        public final static Property Tid = new Property(0, String.class, "tid", true, "TID");
        public final static Property Own_id = new Property(1, String.class, "own_id", false, "OWN_ID");
        public final static Property Fk_user_tid = new Property(2, String.class, "fk_user_tid", false, "FK_USER_TID");
        public final static Property Fk_contact_tid = new Property(3, String.class, "fk_contact_tid", false, "FK_CONTACT_TID");
        public final static Property Fk_contact_group_tid = new Property(4, String.class, "fk_contact_group_tid", false, "FK_CONTACT_GROUP_TID");
        public final static Property Contact_remark = new Property(5, String.class, "contact_remark", false, "CONTACT_REMARK");
        public final static Property Contact_type = new Property(6, String.class, "contact_type", false, "CONTACT_TYPE");
        /**
         * This is the only numeric column. It is an Integer rather than an int, so an SQL NULL
         * stays null instead of turning into 0.
         */
        public final static Property Search_sort = new Property(7, Integer.class, "search_sort", false, "SEARCH_SORT");
        public final static Property Del_flag = new Property(8, String.class, "del_flag", false, "DEL_FLAG");
        public final static Property Create_time = new Property(9, String.class, "create_time", false, "CREATE_TIME");
        public final static Property Update_time = new Property(10, String.class, "update_time", false, "UPDATE_TIME");
    };


    public AddressBookListDBDao(DaoConfig config) {
        super(config);
    }
    
    public AddressBookListDBDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left as it is. With false, execSQL throws
        // SQLException if the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here must match the Property ordinals, because inserting a column in
        // the middle shifts every index in bindValues and in both readEntity methods. TID is NOT
        // NULL, so an insert with a null tid fails.
        db.execSQL("CREATE TABLE " + constraint + "\"ADDRESS_BOOK_LIST_DB\" (" + //
                "\"TID\" TEXT PRIMARY KEY NOT NULL ," + // 0: tid
                "\"OWN_ID\" TEXT," + // 1: own_id
                "\"FK_USER_TID\" TEXT," + // 2: fk_user_tid
                "\"FK_CONTACT_TID\" TEXT," + // 3: fk_contact_tid
                "\"FK_CONTACT_GROUP_TID\" TEXT," + // 4: fk_contact_group_tid
                "\"CONTACT_REMARK\" TEXT," + // 5: contact_remark
                "\"CONTACT_TYPE\" TEXT," + // 6: contact_type
                "\"SEARCH_SORT\" INTEGER," + // 7: search_sort
                "\"DEL_FLAG\" TEXT," + // 8: del_flag
                "\"CREATE_TIME\" TEXT," + // 9: create_time
                "\"UPDATE_TIME\" TEXT);"); // 10: update_time
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ADDRESS_BOOK_LIST_DB\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, AddressBookListDB entity) {
        // The statement is reused, and a null field binds nothing. Clearing first makes that field
        // go in as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        String tid = entity.getTid();
        if (tid != null) {
            stmt.bindString(1, tid);
        }
 
        String own_id = entity.getOwn_id();
        if (own_id != null) {
            stmt.bindString(2, own_id);
        }
 
        String fk_user_tid = entity.getFk_user_tid();
        if (fk_user_tid != null) {
            stmt.bindString(3, fk_user_tid);
        }
 
        String fk_contact_tid = entity.getFk_contact_tid();
        if (fk_contact_tid != null) {
            stmt.bindString(4, fk_contact_tid);
        }
 
        String fk_contact_group_tid = entity.getFk_contact_group_tid();
        if (fk_contact_group_tid != null) {
            stmt.bindString(5, fk_contact_group_tid);
        }
 
        String contact_remark = entity.getContact_remark();
        if (contact_remark != null) {
            stmt.bindString(6, contact_remark);
        }
 
        String contact_type = entity.getContact_type();
        if (contact_type != null) {
            stmt.bindString(7, contact_type);
        }
 
        Integer search_sort = entity.getSearch_sort();
        if (search_sort != null) {
            // bindLong widens the Integer; both readers get it back with getInt.
            stmt.bindLong(8, search_sort);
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
        // offset is where this table's columns start in the cursor row. The key is always the
        // first of them.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public AddressBookListDB readEntity(Cursor cursor, int offset) {
        // The constructor arguments follow the column order. Each isNull check keeps an SQL NULL
        // as a Java null.
        AddressBookListDB entity = new AddressBookListDB( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // tid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // own_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // fk_user_tid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // fk_contact_tid
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // fk_contact_group_tid
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // contact_remark
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // contact_type
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // search_sort
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // del_flag
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // create_time
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // update_time
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AddressBookListDB entity, int offset) {
        entity.setTid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setOwn_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFk_user_tid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFk_contact_tid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFk_contact_group_tid(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setContact_remark(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setContact_type(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSearch_sort(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setDel_flag(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCreate_time(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setUpdate_time(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(AddressBookListDB entity, long rowId) {
        // The key is the TEXT tid set by the caller, so SQLite's rowId is ignored.
        return entity.getTid();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(AddressBookListDB entity) {
        // A null entity gives a null key instead of throwing.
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
