package de.greenrobot.dao.greendb.dao;

import java.io.Serializable;

/**
 * One user of the owner's address book (t_user_info): doctors, patients and colleagues.
 * user_role tells doctor from patient, name_phoniics orders the contact lists; fk_dept_tid and fk_common_tag_tid point at the department and
 * the title tag of the reference tables.
 */
public class UserInfoDB implements Serializable {

    /**
     * Keep this value when fields change, or UserInfoDB objects serialized earlier will no longer
     * deserialize.
     */
    private static final long serialVersionUID = -813604577216350924L;

    /**
     * Primary key of USER_INFO_DB. It must be set before insert: the column is TEXT NOT NULL, and
     * the DAO uses it as the key as given rather than taking the row id.
     */
    private String tid;
    private String own_id;
    private String display_name;
    private String nickname;
    private String name_phoniics;
    private String avatar;
    private String gender;
    /**
     * Age, birthday and the two times are plain text, both here and in the table. Nothing in this
     * class parses or checks them.
     */
    private String age;
    private String birthday;
    private String phone;
    private String country_code;
    private String city;
    private String user_role;
    private String fk_dept_tid;
    private String fk_common_tag_tid;
    private String del_flag;
    private String create_time;
    private String update_time;
    /** Selection state in the contact pickers; not stored. */
    private boolean isChecked;

    public UserInfoDB() {
    }

    public UserInfoDB(String tid) {
        this.tid = tid;
    }

    /**
     * The argument order is the column order 0 to 17 of UserInfoDBDao.Properties, and readEntity
     * passes the values by position. All arguments are String, so swapping two still compiles but
     * fills the wrong fields.
     */
    public UserInfoDB(String tid, String own_id, String display_name, String nickname, String name_phoniics, String avatar, String gender, String age, String birthday, String phone, String country_code, String city, String user_role, String fk_dept_tid, String fk_common_tag_tid, String del_flag, String create_time, String update_time) {
        this.tid = tid;
        this.own_id = own_id;
        this.display_name = display_name;
        this.nickname = nickname;
        this.name_phoniics = name_phoniics;
        this.avatar = avatar;
        this.gender = gender;
        this.age = age;
        this.birthday = birthday;
        this.phone = phone;
        this.country_code = country_code;
        this.city = city;
        this.user_role = user_role;
        this.fk_dept_tid = fk_dept_tid;
        this.fk_common_tag_tid = fk_common_tag_tid;
        this.del_flag = del_flag;
        this.create_time = create_time;
        this.update_time = update_time;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getOwn_id() {
        return own_id;
    }

    public void setOwn_id(String own_id) {
        this.own_id = own_id;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getName_phoniics() {
        return name_phoniics;
    }

    public void setName_phoniics(String name_phoniics) {
        this.name_phoniics = name_phoniics;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCountry_code() {
        return country_code;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getUser_role() {
        return user_role;
    }

    public void setUser_role(String user_role) {
        this.user_role = user_role;
    }

    public String getFk_dept_tid() {
        return fk_dept_tid;
    }

    public void setFk_dept_tid(String fk_dept_tid) {
        this.fk_dept_tid = fk_dept_tid;
    }

    public String getFk_common_tag_tid() {
        return fk_common_tag_tid;
    }

    public void setFk_common_tag_tid(String fk_common_tag_tid) {
        this.fk_common_tag_tid = fk_common_tag_tid;
    }

    public String getDel_flag() {
        return del_flag;
    }

    public void setDel_flag(String del_flag) {
        this.del_flag = del_flag;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public boolean getIsChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

}
