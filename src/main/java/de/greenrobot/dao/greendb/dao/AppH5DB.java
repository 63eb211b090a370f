/*
 * Carries one record of seven String fields with no logic beyond assignment. The constructors fill
 * no fields, only tid, or all seven in declaration order. Each getter and setter pair reads or
 * replaces one field without validation.
 */
package de.greenrobot.dao.greendb.dao;

public class AppH5DB {

    private String tid;
    private String h5_type_name;
    /**
     * The value is stored exactly as given; nothing here checks that it is a well-formed URL, so
     * null or empty text passes through unchanged.
     */
    private String h5_url;
    private String h5_remark;
    private String del_flag;
    private String create_time;
    private String update_time;

    public AppH5DB() {
    }

    public AppH5DB(String tid) {
        this.tid = tid;
    }

    /**
     * Parameter order matches field order. Every argument is a String, so a swapped pair such as
     * h5_url and h5_remark compiles silently and stores the wrong values.
     */
    public AppH5DB(String tid, String h5_type_name, String h5_url, String h5_remark, String del_flag, String create_time, String update_time) {
        this.tid = tid;
        this.h5_type_name = h5_type_name;
        this.h5_url = h5_url;
        this.h5_remark = h5_remark;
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

    public String getH5_type_name() {
        return h5_type_name;
    }

    public void setH5_type_name(String h5_type_name) {
        this.h5_type_name = h5_type_name;
    }

    public String getH5_url() {
        return h5_url;
    }

    public void setH5_url(String h5_url) {
        this.h5_url = h5_url;
    }

    public String getH5_remark() {
        return h5_remark;
    }

    public void setH5_remark(String h5_remark) {
        this.h5_remark = h5_remark;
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
