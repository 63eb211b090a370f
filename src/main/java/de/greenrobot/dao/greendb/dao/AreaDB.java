/*
 * Holds one area record of twelve stored values plus an isChecked flag that exists only in memory.
 * The twelve-argument constructor sets the stored values but never isChecked, so that flag starts
 * false on every new instance. parent_no and area_no are plain Strings; nothing in this class
 * looks one record up from another. Getters and setters access fields directly and accept null.
 */
package de.greenrobot.dao.greendb.dao;

public class AreaDB {
    /**
     * Starts false under all three constructors and is not a constructor argument, so an object
     * rebuilt from its twelve stored values always comes back unchecked until setIsChecked(true)
     * is called.
     */
    private boolean isChecked = false;
    private String tid;
    private String zh_name;
    private String parent_no;
    private String area_type;
    private String zip_code;
    private String area_no;
    private String search_word;
    /**
     * Nullable Integer; a missing sort value stays null rather than becoming 0.
     */
    private Integer search_sort;
    private String search_simplicity;
    private String del_flag;
    private String create_time;
    private String update_time;

    public AreaDB() {
    }

    public AreaDB(String tid) {
        this.tid = tid;
    }

    /**
     * Assigns the twelve stored values in declaration order; isChecked is deliberately not among
     * them and keeps its false default.
     */
    public AreaDB(String tid, String zh_name, String parent_no, String area_type, String zip_code, String area_no, String search_word, Integer search_sort, String search_simplicity, String del_flag, String create_time, String update_time) {
        this.tid = tid;
        this.zh_name = zh_name;
        this.parent_no = parent_no;
        this.area_type = area_type;
        this.zip_code = zip_code;
        this.area_no = area_no;
        this.search_word = search_word;
        this.search_sort = search_sort;
        this.search_simplicity = search_simplicity;
        this.del_flag = del_flag;
        this.create_time = create_time;
        this.update_time = update_time;
    }

    /**
     * Returns the in-memory flag; only setIsChecked changes it after construction.
     */
    public boolean isChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getZh_name() {
        return zh_name;
    }

    public void setZh_name(String zh_name) {
        this.zh_name = zh_name;
    }

    public String getParent_no() {
        return parent_no;
    }

    public void setParent_no(String parent_no) {
        this.parent_no = parent_no;
    }

    public String getArea_type() {
        return area_type;
    }

    public void setArea_type(String area_type) {
        this.area_type = area_type;
    }

    public String getZip_code() {
        return zip_code;
    }

    public void setZip_code(String zip_code) {
        this.zip_code = zip_code;
    }

    public String getArea_no() {
        return area_no;
    }

    public void setArea_no(String area_no) {
        this.area_no = area_no;
    }

    public String getSearch_word() {
        return search_word;
    }

    public void setSearch_word(String search_word) {
        this.search_word = search_word;
    }

    public Integer getSearch_sort() {
        return search_sort;
    }

    public void setSearch_sort(Integer search_sort) {
        this.search_sort = search_sort;
    }

    public String getSearch_simplicity() {
        return search_simplicity;
    }

    public void setSearch_simplicity(String search_simplicity) {
        this.search_simplicity = search_simplicity;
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
