package de.greenrobot.dao.greendb.dao;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.greendb.base.DaoSession;
import de.greenrobot.dao.internal.DaoConfig;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

/** 
 * DAO for table "USER_INFO_DB".
*/
public class UserInfoDBDao extends AbstractDao<UserInfoDB, String> {

    /**
     * Must match the name used in the createTable and dropTable SQL below.
     */
    public static final String TABLENAME = "USER_INFO_DB";

    /**
     * Properties of entity UserInfoDB.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each ordinal is the cursor offset read in readEntity and one less than the bind index in
         * bindValues. Reordering or inserting a property means changing the CREATE TABLE column
         * order, both readEntity methods and bindValues together.
         */
        public final static Property Tid = new Property(0, String.class, "tid", true, "TID");
        public final static Property Own_id = new Property(1, String.class, "own_id", false, "OWN_ID");
        public final static Property Display_name = new Property(2, String.class, "display_name", false, "DISPLAY_NAME");
        public final static Property Nickname = new Property(3, String.class, "nickname", false, "NICKNAME");
        public final static Property Name_phoniics = new Property(4, String.class, "name_phoniics", false, "NAME_PHONIICS");
        public final static Property Avatar = new Property(5, String.class, "avatar", false, "AVATAR");
        public final static Property Gender = new Property(6, String.class, "gender", false, "GENDER");
        public final static Property Age = new Property(7, String.class, "age", false, "AGE");
        public final static Property Birthday = new Property(8, String.class, "birthday", false, "BIRTHDAY");
        public final static Property Phone = new Property(9, String.class, "phone", false, "PHONE");
        public final static Property Country_code = new Property(10, String.class, "country_code", false, "COUNTRY_CODE");
        public final static Property City = new Property(11, String.class, "city", false, "CITY");
        public final static Property User_role = new Property(12, String.class, "user_role", false, "USER_ROLE");
        public final static Property Fk_dept_tid = new Property(13, String.class, "fk_dept_tid", false, "FK_DEPT_TID");
        public final static Property Fk_common_tag_tid = new Property(14, String.class, "fk_common_tag_tid", false, "FK_COMMON_TAG_TID");
        public final static Property Del_flag = new Property(15, String.class, "del_flag", false, "DEL_FLAG");
        public final static Property Create_time = new Property(16, String.class, "create_time", false, "CREATE_TIME");
        public final static Property Update_time = new Property(17, String.class, "update_time", false, "UPDATE_TIME");
    };


    public UserInfoDBDao(DaoConfig config) {
        super(config);
    }
    
    public UserInfoDBDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With IF NOT EXISTS, an existing table is left as it is. Without it, creating the table a
        // second time throws.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here fixes the positions read at offset + N, so it must follow the
        // Properties ordinals.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_INFO_DB\" (" + //
                "\"TID\" TEXT PRIMARY KEY NOT NULL ," + // 0: tid
                "\"OWN_ID\" TEXT," + // 1: own_id
                "\"DISPLAY_NAME\" TEXT," + // 2: display_name
                "\"NICKNAME\" TEXT," + // 3: nickname
                "\"NAME_PHONIICS\" TEXT," + // 4: name_phoniics
                "\"AVATAR\" TEXT," + // 5: avatar
                "\"GENDER\" TEXT," + // 6: gender
                "\"AGE\" TEXT," + // 7: age
                "\"BIRTHDAY\" TEXT," + // 8: birthday
                "\"PHONE\" TEXT," + // 9: phone
                "\"COUNTRY_CODE\" TEXT," + // 10: country_code
                "\"CITY\" TEXT," + // 11: city
                "\"USER_ROLE\" TEXT," + // 12: user_role
                "\"FK_DEPT_TID\" TEXT," + // 13: fk_dept_tid
                "\"FK_COMMON_TAG_TID\" TEXT," + // 14: fk_common_tag_tid
                "\"DEL_FLAG\" TEXT," + // 15: del_flag
                "\"CREATE_TIME\" TEXT," + // 16: create_time
                "\"UPDATE_TIME\" TEXT);"); // 17: update_time
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without IF EXISTS, dropping a table that is absent throws.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_INFO_DB\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, UserInfoDB entity) {
        // Null fields are skipped below rather than bound. Clearing first turns them into NULL
        // instead of leaving a value bound for an earlier entity on this statement.
        stmt.clearBindings();
 
        // SQLite parameters count from 1, so each bind index is the property ordinal plus one: tid
        // 0 binds to 1, update_time 17 binds to 18.
        String tid = entity.getTid();
        // A null tid leaves parameter 1 NULL, and the NOT NULL primary key then rejects the row.
        if (tid != null) {
            stmt.bindString(1, tid);
        }
 
        String own_id = entity.getOwn_id();
        if (own_id != null) {
            stmt.bindString(2, own_id);
        }
 
        String display_name = entity.getDisplay_name();
        if (display_name != null) {
            stmt.bindString(3, display_name);
        }
 
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(4, nickname);
        }
 
        String name_phoniics = entity.getName_phoniics();
        if (name_phoniics != null) {
            stmt.bindString(5, name_phoniics);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(6, avatar);
        }
 
        String gender = entity.getGender();
        if (gender != null) {
            stmt.bindString(7, gender);
        }
 
        String age = entity.getAge();
        if (age != null) {
            stmt.bindString(8, age);
        }
 
        String birthday = entity.getBirthday();
        if (birthday != null) {
            stmt.bindString(9, birthday);
        }
 
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(10, phone);
        }
 
        String country_code = entity.getCountry_code();
        if (country_code != null) {
            stmt.bindString(11, country_code);
        }
 
        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(12, city);
        }
 
        String user_role = entity.getUser_role();
        if (user_role != null) {
            stmt.bindString(13, user_role);
        }
 
        String fk_dept_tid = entity.getFk_dept_tid();
        if (fk_dept_tid != null) {
            stmt.bindString(14, fk_dept_tid);
        }
 
        String fk_common_tag_tid = entity.getFk_common_tag_tid();
        if (fk_common_tag_tid != null) {
            stmt.bindString(15, fk_common_tag_tid);
        }
 
        String del_flag = entity.getDel_flag();
        if (del_flag != null) {
            stmt.bindString(16, del_flag);
        }
 
        String create_time = entity.getCreate_time();
        if (create_time != null) {
            stmt.bindString(17, create_time);
        }
 
        String update_time = entity.getUpdate_time();
        if (update_time != null) {
            stmt.bindString(18, update_time);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row; it is non-zero when other
        // columns come first. The key is the first of them.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UserInfoDB readEntity(Cursor cursor, int offset) {
        // Columns are read in Properties order, and a NULL column gives a null field.
        UserInfoDB entity = new UserInfoDB( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // tid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // own_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // display_name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // nickname
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name_phoniics
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // avatar
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // gender
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // age
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // birthday
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // phone
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // country_code
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // city
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // user_role
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // fk_dept_tid
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // fk_common_tag_tid
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // del_flag
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // create_time
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17) // update_time
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserInfoDB entity, int offset) {
        // Refills an existing entity in place. isChecked is not touched.
        entity.setTid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setOwn_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDisplay_name(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNickname(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setName_phoniics(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAvatar(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setGender(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAge(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setBirthday(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setPhone(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setCountry_code(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setCity(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setUser_role(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setFk_dept_tid(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setFk_common_tag_tid(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setDel_flag(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setCreate_time(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setUpdate_time(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(UserInfoDB entity, long rowId) {
        // The key is the text tid, not SQLite's row id. rowId is ignored and the entity is left as
        // inserted.
        return entity.getTid();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(UserInfoDB entity) {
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
        // Allows the DAO to update existing rows and refresh entities in place.
        return true;
    }
    
}
