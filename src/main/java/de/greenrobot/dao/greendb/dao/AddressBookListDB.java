/*
 * Holds the values of one address-book record as plain mutable fields. Every value is a String
 * except search_sort, which is a nullable Integer. The constructors fill no fields, only tid, or
 * all eleven fields in declaration order. The getters and setters read or overwrite one field
 * each, with no checks, so null and empty values are accepted everywhere.
 */
package de.greenrobot.dao.greendb.dao;

public class AddressBookListDB {

    private String tid;
    private String own_id;
    private String fk_user_tid;
    private String fk_contact_tid;
    private String fk_contact_group_tid;
    private String contact_remark;
    private String contact_type;
    /**
     * Boxed Integer, so "no value" is null rather than the 0 a primitive int would default to;
     * callers unboxing it must handle null.
     */
    private Integer search_sort;
    private String del_flag;
    /**
     * create_time and update_time are kept as raw Strings; nothing here parses, formats or
     * compares them, so any text, including null, is stored as given.
     */
    private String create_time;
    private String update_time;

    /**
     * Every field starts null, and the setters must supply values afterwards.
     */
    public AddressBookListDB() {
    }

    /**
     * Only tid is set; the other ten fields stay null until their setters are called.
     */
    public AddressBookListDB(String tid) {
        this.tid = tid;
    }

    /**
     * Arguments are assigned by position, so callers must pass them in exactly this order. Because
     * ten of them are Strings, passing fk_user_tid and fk_contact_tid swapped still compiles, but
     * each value lands in the wrong field.
     */
    public AddressBookListDB(String tid, String own_id, String fk_user_tid, String fk_contact_tid, String fk_contact_group_tid, String contact_remark, String contact_type, Integer search_sort, String del_flag, String create_time, String update_time) {
        this.tid = tid;
        this.own_id = own_id;
        this.fk_user_tid = fk_user_tid;
        this.fk_contact_tid = fk_contact_tid;
        this.fk_contact_group_tid = fk_contact_group_tid;
        this.contact_remark = contact_remark;
        this.contact_type = contact_type;
        this.search_sort = search_sort;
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

    public String getFk_user_tid() {
        return fk_user_tid;
    }

    public void setFk_user_tid(String fk_user_tid) {
        this.fk_user_tid = fk_user_tid;
    }

    public String getFk_contact_tid() {
        return fk_contact_tid;
    }

    public void setFk_contact_tid(String fk_contact_tid) {
        this.fk_contact_tid = fk_contact_tid;
    }

    public String getFk_contact_group_tid() {
        return fk_contact_group_tid;
    }

    public void setFk_contact_group_tid(String fk_contact_group_tid) {
        this.fk_contact_group_tid = fk_contact_group_tid;
    }

    public String getContact_remark() {
        return contact_remark;
    }

    public void setContact_remark(String contact_remark) {
        this.contact_remark = contact_remark;
    }

    public String getContact_type() {
        return contact_type;
    }

    public void setContact_type(String contact_type) {
        this.contact_type = contact_type;
    }

    public Integer getSearch_sort() {
        return search_sort;
    }

    public void setSearch_sort(Integer search_sort) {
        this.search_sort = search_sort;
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

}
