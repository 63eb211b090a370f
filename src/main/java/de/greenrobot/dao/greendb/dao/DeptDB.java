package de.greenrobot.dao.greendb.dao;

import java.io.Serializable;

/**
 * One department of the reference data (t_dept). A first-level department is its own parent
 * (tid equals parent_id); a second-level one names its first-level department in parent_id.
 */
public class DeptDB implements Serializable {

    /**
     * Changing this value breaks deserialization of previously serialized DeptDB instances.
     */
    private static final long serialVersionUID = -2650934811457725510L;

    /**
     * String primary key, never generated by the table, so it must be set before insert.
     */
    private String tid;
    private String department_name;
    private String parent_id;
    /**
     * Nullable. It is stored as SQLite INTEGER and read back with getInt, so values are expected
     * to fit in an int.
     */
    private Integer search_sort;
    private String del_flag;
    private String create_time;
    private String update_time;
    /** Selection state in the department pickers; not stored. */
    private boolean isChecked;

    public DeptDB() {
    }

    public DeptDB(String tid) {
        this.tid = tid;
    }

    /**
     * isChecked is not set here, so instances built by this constructor start unchecked. DeptDBDao
     * neither reads nor writes isChecked.
     */
    public DeptDB(String tid, String department_name, String parent_id, Integer search_sort, String del_flag, String create_time, String update_time) {
        this.tid = tid;
        this.department_name = department_name;
        this.parent_id = parent_id;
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

    public String getDepartment_name() {
        return department_name;
    }

    public void setDepartment_name(String department_name) {
        this.department_name = department_name;
    }

    public String getParent_id() {
        return parent_id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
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

    public boolean isChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

}
