package de.greenrobot.dao.greendb.dao;

import java.io.Serializable;

/**
 * One member of a talk group (t_user_group_member), kept per owner.
 */
public class UserGroupMemberDB implements Serializable {

    /**
     * Changing this value makes previously serialized UserGroupMemberDB instances fail to
     * deserialize.
     */
    private static final long serialVersionUID = 7346106928155061823L;

    /**
     * Primary key of USER_GROUP_MEMBER_DB. The database does not generate it, so it must be set
     * before insert.
     */
    private String tid;
    private String own_id;
    private String group_id;
    private String user_id;
    /**
     * Flags are held as the strings stored in TEXT columns. This class does no parsing or
     * defaulting, so a flag that was never set is null.
     */
    private String is_admin;
    private String is_banned;
    private String is_not_disturbing;
    private String is_top;
    private String del_flag;
    private String create_time;
    private String update_time;

    public UserGroupMemberDB() {
    }

    public UserGroupMemberDB(String tid) {
        this.tid = tid;
    }

    /**
     * Parameter order equals the column order UserGroupMemberDBDao.readEntity passes, so adding or
     * moving a field means changing both.
     */
    public UserGroupMemberDB(String tid, String own_id, String group_id, String user_id, String is_admin, String is_banned, String is_not_disturbing, String is_top, String del_flag, String create_time, String update_time) {
        this.tid = tid;
        this.own_id = own_id;
        this.group_id = group_id;
        this.user_id = user_id;
        this.is_admin = is_admin;
        this.is_banned = is_banned;
        this.is_not_disturbing = is_not_disturbing;
        this.is_top = is_top;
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

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getIs_admin() {
        return is_admin;
    }

    public void setIs_admin(String is_admin) {
        this.is_admin = is_admin;
    }

    public String getIs_banned() {
        return is_banned;
    }

    public void setIs_banned(String is_banned) {
        this.is_banned = is_banned;
    }

    public String getIs_not_disturbing() {
        return is_not_disturbing;
    }

    public void setIs_not_disturbing(String is_not_disturbing) {
        this.is_not_disturbing = is_not_disturbing;
    }

    public String getIs_top() {
        return is_top;
    }

    public void setIs_top(String is_top) {
        this.is_top = is_top;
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
