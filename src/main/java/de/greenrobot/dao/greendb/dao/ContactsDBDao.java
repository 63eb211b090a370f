package de.greenrobot.dao.greendb.dao;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.greendb.base.DaoSession;
import de.greenrobot.dao.internal.DaoConfig;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

/** 
 * DAO for table "CONTACTS_DB".
*/
public class ContactsDBDao extends AbstractDao<ContactsDB, String> {

    public static final String TABLENAME = "CONTACTS_DB";

    /**
     * Properties of entity ContactsDB.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 6 must match the column order in createTable, the bind indexes and the
         * cursor offsets read below.
         */
        public final static Property Tid = new Property(0, String.class, "tid", true, "TID");
        public final static Property Own_id = new Property(1, String.class, "own_id", false, "OWN_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Phone = new Property(3, String.class, "phone", false, "PHONE");
        public final static Property Del_flag = new Property(4, String.class, "del_flag", false, "DEL_FLAG");
        public final static Property Create_time = new Property(5, String.class, "create_time", false, "CREATE_TIME");
        public final static Property Update_time = new Property(6, String.class, "update_time", false, "UPDATE_TIME");
    };


    public ContactsDBDao(DaoConfig config) {
        super(config);
    }
    
    public ContactsDBDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists, creating a table that already exists is a no-op instead of an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // TID is NOT NULL, so inserting an entity whose tid is null fails instead of getting a
        // generated key.
        db.execSQL("CREATE TABLE " + constraint + "\"CONTACTS_DB\" (" + //
                "\"TID\" TEXT PRIMARY KEY NOT NULL ," + // 0: tid
                "\"OWN_ID\" TEXT," + // 1: own_id
                "\"NAME\" TEXT," + // 2: name
                "\"PHONE\" TEXT," + // 3: phone
                "\"DEL_FLAG\" TEXT," + // 4: del_flag
                "\"CREATE_TIME\" TEXT," + // 5: create_time
                "\"UPDATE_TIME\" TEXT);"); // 6: update_time
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONTACTS_DB\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ContactsDB entity) {
        // The statement is reused across entities and null fields below are skipped. Clearing
        // first makes those bind as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        String tid = entity.getTid();
        if (tid != null) {
            // SQLite bind indexes start at 1, one above the property ordinal: tid (ordinal 0)
            // binds at 1, update_time (ordinal 6) at 7.
            stmt.bindString(1, tid);
        }
 
        String own_id = entity.getOwn_id();
        if (own_id != null) {
            stmt.bindString(2, own_id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(4, phone);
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
        // offset is where this entity's seven columns start in the cursor row, so the key is
        // always the first of them.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ContactsDB readEntity(Cursor cursor, int offset) {
        ContactsDB entity = new ContactsDB( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // tid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // own_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // phone
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // del_flag
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // create_time
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // update_time
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ContactsDB entity, int offset) {
        // Overwrites every field of the given instance, setting null wherever the column is NULL.
        entity.setTid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setOwn_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPhone(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDel_flag(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCreate_time(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUpdate_time(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(ContactsDB entity, long rowId) {
        // The key is the string tid, so the SQLite rowId is ignored and the entity keeps the tid
        // it was inserted with.
        return entity.getTid();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(ContactsDB entity) {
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
        return true;
    }
    
}
