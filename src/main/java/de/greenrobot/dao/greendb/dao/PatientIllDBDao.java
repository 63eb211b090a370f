package de.greenrobot.dao.greendb.dao;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.greendb.base.DaoSession;
import de.greenrobot.dao.internal.DaoConfig;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

/** 
 * DAO for table "PATIENT_ILL_DB".
*/
public class PatientIllDBDao extends AbstractDao<PatientIllDB, String> {

    /**
     * Must stay equal to the quoted name in createTable and dropTable.
     */
    public static final String TABLENAME = "PATIENT_ILL_DB";

    /**
     * Properties of entity PatientIllDB.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the String key supplied by the caller. Each ordinal must equal the column
         * position and the cursor offset, and one less than the bind index.
         */
        public final static Property Tid = new Property(0, String.class, "tid", true, "TID");
        public final static Property Own_id = new Property(1, String.class, "own_id", false, "OWN_ID");
        /**
         * The FK_ columns are plain TEXT without a REFERENCES clause. SQLite therefore accepts
         * values that match no row anywhere, and deleting a referenced row leaves them in place.
         */
        public final static Property Fk_order_tid = new Property(2, String.class, "fk_order_tid", false, "FK_ORDER_TID");
        public final static Property Fk_ill_tid = new Property(3, String.class, "fk_ill_tid", false, "FK_ILL_TID");
        public final static Property Fk_ill_stage_tid = new Property(4, String.class, "fk_ill_stage_tid", false, "FK_ILL_STAGE_TID");
        public final static Property Fk_patient_tid = new Property(5, String.class, "fk_patient_tid", false, "FK_PATIENT_TID");
        public final static Property Fk_doctor_tid = new Property(6, String.class, "fk_doctor_tid", false, "FK_DOCTOR_TID");
        public final static Property Fk_doctor_invite_tid = new Property(7, String.class, "fk_doctor_invite_tid", false, "FK_DOCTOR_INVITE_TID");
        public final static Property Ill_desc = new Property(8, String.class, "ill_desc", false, "ILL_DESC");
        public final static Property Ill_name = new Property(9, String.class, "ill_name", false, "ILL_NAME");
        /**
         * SICK_TIME, CREATE_TIME and UPDATE_TIME are TEXT, so sorting and range queries on them
         * compare strings, not dates.
         */
        public final static Property Sick_time = new Property(10, String.class, "sick_time", false, "SICK_TIME");
        public final static Property Data_type = new Property(11, String.class, "data_type", false, "DATA_TYPE");
        public final static Property Del_flag = new Property(12, String.class, "del_flag", false, "DEL_FLAG");
        public final static Property Create_time = new Property(13, String.class, "create_time", false, "CREATE_TIME");
        public final static Property Update_time = new Property(14, String.class, "update_time", false, "UPDATE_TIME");
    };


    public PatientIllDBDao(DaoConfig config) {
        super(config);
    }
    
    public PatientIllDBDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false this throws when the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // This order defines the ordinals 0 to 14. Appending a column means updating Properties,
        // bindValues and both readEntity methods in step.
        db.execSQL("CREATE TABLE " + constraint + "\"PATIENT_ILL_DB\" (" + //
                "\"TID\" TEXT PRIMARY KEY NOT NULL ," + // 0: tid
                "\"OWN_ID\" TEXT," + // 1: own_id
                "\"FK_ORDER_TID\" TEXT," + // 2: fk_order_tid
                "\"FK_ILL_TID\" TEXT," + // 3: fk_ill_tid
                "\"FK_ILL_STAGE_TID\" TEXT," + // 4: fk_ill_stage_tid
                "\"FK_PATIENT_TID\" TEXT," + // 5: fk_patient_tid
                "\"FK_DOCTOR_TID\" TEXT," + // 6: fk_doctor_tid
                "\"FK_DOCTOR_INVITE_TID\" TEXT," + // 7: fk_doctor_invite_tid
                "\"ILL_DESC\" TEXT," + // 8: ill_desc
                "\"ILL_NAME\" TEXT," + // 9: ill_name
                "\"SICK_TIME\" TEXT," + // 10: sick_time
                "\"DATA_TYPE\" TEXT," + // 11: data_type
                "\"DEL_FLAG\" TEXT," + // 12: del_flag
                "\"CREATE_TIME\" TEXT," + // 13: create_time
                "\"UPDATE_TIME\" TEXT);"); // 14: update_time
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without IF EXISTS, a missing table makes this throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PATIENT_ILL_DB\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, PatientIllDB entity) {
        // The reused statement must start with no bindings, so null fields go in as SQL NULL
        // rather than the previous row's values.
        stmt.clearBindings();
 
        // Bind index = ordinal + 1: tid binds to 1 and update_time (14) binds to 15. A null tid
        // violates the NOT NULL key and the insert fails.
        String tid = entity.getTid();
        if (tid != null) {
            stmt.bindString(1, tid);
        }
 
        String own_id = entity.getOwn_id();
        if (own_id != null) {
            stmt.bindString(2, own_id);
        }
 
        String fk_order_tid = entity.getFk_order_tid();
        if (fk_order_tid != null) {
            stmt.bindString(3, fk_order_tid);
        }
 
        String fk_ill_tid = entity.getFk_ill_tid();
        if (fk_ill_tid != null) {
            stmt.bindString(4, fk_ill_tid);
        }
 
        String fk_ill_stage_tid = entity.getFk_ill_stage_tid();
        if (fk_ill_stage_tid != null) {
            stmt.bindString(5, fk_ill_stage_tid);
        }
 
        String fk_patient_tid = entity.getFk_patient_tid();
        if (fk_patient_tid != null) {
            stmt.bindString(6, fk_patient_tid);
        }
 
        String fk_doctor_tid = entity.getFk_doctor_tid();
        if (fk_doctor_tid != null) {
            stmt.bindString(7, fk_doctor_tid);
        }
 
        String fk_doctor_invite_tid = entity.getFk_doctor_invite_tid();
        if (fk_doctor_invite_tid != null) {
            stmt.bindString(8, fk_doctor_invite_tid);
        }
 
        String ill_desc = entity.getIll_desc();
        if (ill_desc != null) {
            stmt.bindString(9, ill_desc);
        }
 
        String ill_name = entity.getIll_name();
        if (ill_name != null) {
            stmt.bindString(10, ill_name);
        }
 
        String sick_time = entity.getSick_time();
        if (sick_time != null) {
            stmt.bindString(11, sick_time);
        }
 
        String data_type = entity.getData_type();
        if (data_type != null) {
            stmt.bindString(12, data_type);
        }
 
        String del_flag = entity.getDel_flag();
        if (del_flag != null) {
            stmt.bindString(13, del_flag);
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
        // The key is the first of this entity's columns, starting at offset.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PatientIllDB readEntity(Cursor cursor, int offset) {
        // Order must match the PatientIllDB constructor and the column order. All fifteen are
        // Strings, so a mismatch compiles silently. With offset 3, update_time is read from column
        // 17.
        PatientIllDB entity = new PatientIllDB( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // tid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // own_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // fk_order_tid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // fk_ill_tid
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // fk_ill_stage_tid
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // fk_patient_tid
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // fk_doctor_tid
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // fk_doctor_invite_tid
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // ill_desc
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // ill_name
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // sick_time
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // data_type
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // del_flag
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // create_time
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14) // update_time
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PatientIllDB entity, int offset) {
        // Replaces every field, including with nulls.
        entity.setTid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setOwn_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFk_order_tid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFk_ill_tid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFk_ill_stage_tid(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFk_patient_tid(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setFk_doctor_tid(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setFk_doctor_invite_tid(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setIll_desc(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setIll_name(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setSick_time(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setData_type(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setDel_flag(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setCreate_time(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setUpdate_time(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(PatientIllDB entity, long rowId) {
        // The String key is set by the caller, so the SQLite rowId plays no part and nothing is
        // written back.
        return entity.getTid();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(PatientIllDB entity) {
        // A null entity yields a null key.
        if(entity != null) {
            return entity.getTid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Lets the base DAO modify entity objects in place, as readEntity(Cursor, PatientIllDB,
        // int) does.
        return true;
    }
    
}
