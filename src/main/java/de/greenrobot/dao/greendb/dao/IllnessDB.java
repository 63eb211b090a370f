/*
 * Holds one illness record of seven values: tid, illness_name, illcode, a nullable Integer
 * search_sort, del_flag and two time Strings. The constructors set no fields, only tid, or all
 * seven in declaration order. The getters and setters read and replace fields directly, accepting
 * null.
 */
package de.greenrobot.dao.greendb.dao;

public class IllnessDB {

    private String tid;
    private String illness_name;
    /**
     * Kept exactly as given; no format or uniqueness check is applied here.
     */
    private String illcode;
    private Integer search_sort;
    private String del_flag;
    private String create_time;
    private String update_time;

    public IllnessDB() {
    }

    public IllnessDB(String tid) {
        this.tid = tid;
    }

    /**
     * Order matches field order. illness_name and illcode are adjacent Strings, so swapping them
     * compiles silently and stores each in the other's field.
     */
    public IllnessDB(String tid, String illness_name, String illcode, Integer search_sort, String del_flag, String create_time, String update_time) {
        this.tid = tid;
        this.illness_name = illness_name;
        this.illcode = illcode;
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

    public String getIllness_name() {
        return illness_name;
    }

    public void setIllness_name(String illness_name) {
        this.illness_name = illness_name;
    }

    public String getIllcode() {
        return illcode;
    }

    public void setIllcode(String illcode) {
        this.illcode = illcode;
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
