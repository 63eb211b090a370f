/*
 * Holds seven values: tid, the Strings fk_department_id and fk_illness_id, a nullable Integer
 * search_sort, del_flag, and two time Strings. The constructors set no fields, only tid, or all
 * seven in declaration order. The getters and setters access fields directly with no validation.
 */
package de.greenrobot.dao.greendb.dao;

public class DeptIllnessDB {

    private String tid;
    /**
     * Stored as a String; nothing in this class checks that it matches any other record or is
     * non-null.
     */
    private String fk_department_id;
    private String fk_illness_id;
    private Integer search_sort;
    private String del_flag;
    private String create_time;
    private String update_time;

    public DeptIllnessDB() {
    }

    public DeptIllnessDB(String tid) {
        this.tid = tid;
    }

    /**
     * Arguments are assigned by position. fk_department_id and fk_illness_id are both Strings, so
     * swapping them compiles but reverses the stored pair.
     */
    public DeptIllnessDB(String tid, String fk_department_id, String fk_illness_id, Integer search_sort, String del_flag, String create_time, String update_time) {
        this.tid = tid;
        this.fk_department_id = fk_department_id;
        this.fk_illness_id = fk_illness_id;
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

    public String getFk_department_id() {
        return fk_department_id;
    }

    public void setFk_department_id(String fk_department_id) {
        this.fk_department_id = fk_department_id;
    }

    public String getFk_illness_id() {
        return fk_illness_id;
    }

    public void setFk_illness_id(String fk_illness_id) {
        this.fk_illness_id = fk_illness_id;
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
