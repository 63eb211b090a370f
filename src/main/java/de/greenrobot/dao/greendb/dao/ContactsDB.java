package de.greenrobot.dao.greendb.dao;

import java.io.Serializable;

/**
 * One phone-book contact kept for the owner (name and number, as read from the device contacts).
 */
public class ContactsDB implements Serializable {

    /**
     * Changing this value makes previously serialized ContactsDB instances fail to deserialize.
     */
    private static final long serialVersionUID = 4428173950265108017L;

    /**
     * String primary key (TID column). The table never generates it, so it must be set before
     * insert.
     */
    private String tid;
    private String own_id;
    private String name;
    private String phone;
    private String del_flag;
    private String create_time;
    private String update_time;

    public ContactsDB() {
    }

    /**
     * Key-only instance; every other field stays null until set.
     */
    public ContactsDB(String tid) {
        this.tid = tid;
    }

    /**
     * Parameter order follows the order ContactsDBDao.readEntity passes cursor columns, so
     * reordering parameters silently swaps fields.
     */
    public ContactsDB(String tid, String own_id, String name, String phone, String del_flag, String create_time, String update_time) {
        this.tid = tid;
        this.own_id = own_id;
        this.name = name;
        this.phone = phone;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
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
