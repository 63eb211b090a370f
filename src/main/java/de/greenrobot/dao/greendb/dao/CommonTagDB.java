/*
 * Holds one tag record of fourteen stored values plus a checked flag. It implements Serializable
 * so instances can be written and read with Java serialization. checked is not transient, so its
 * current value travels with a serialized instance. The fourteen-argument constructor never
 * touches checked, which therefore starts false. Getters and setters read and write fields
 * directly with no validation.
 */
package de.greenrobot.dao.greendb.dao;

import java.io.Serializable;

public class CommonTagDB implements Serializable{
    /**
     * Fixed so that serialized instances stay readable while the class changes compatibly.
     * Changing the number makes objects serialized under the old value fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 5953991593438452290L;
    // 默认未选中
    private Boolean checked = false;
    private String tid;
    private String own_id;
    private String busi_code;
    /**
     * Kept as a plain String; nothing here resolves it to another CommonTagDB or checks that it
     * differs from tid.
     */
    private String parent_tid;
    private String type_name;
    private String type_code;
    private String creater;
    private String type;
    private String tag_name;
    /**
     * Boxed Integer, so a record without a sort value holds null, not 0.
     */
    private Integer search_sort;
    private String del_flag;
    private String tag_en_name;
    private String create_time;
    private String update_time;


    public CommonTagDB() {
    }

    public CommonTagDB(String tid) {
        this.tid = tid;
    }

    /**
     * Order follows field order, including tag_en_name after del_flag; all arguments but
     * search_sort are Strings, so a misordered call compiles and mislabels data. checked is not an
     * argument and keeps its false default.
     */
    public CommonTagDB(String tid, String own_id, String busi_code, String parent_tid, String type_name, String type_code, String creater, String type, String tag_name, Integer search_sort, String del_flag, String tag_en_name, String create_time, String update_time) {
        this.tid = tid;
        this.own_id = own_id;
        this.busi_code = busi_code;
        this.parent_tid = parent_tid;
        this.type_name = type_name;
        this.type_code = type_code;
        this.creater = creater;
        this.type = type;
        this.tag_name = tag_name;
        this.search_sort = search_sort;
        this.del_flag = del_flag;
        this.tag_en_name = tag_en_name;
        this.create_time = create_time;
        this.update_time = update_time;
    }


    /**
     * Accepts null as well as true or false; after setChecked(null), isChecked returns null.
     */
    public void setChecked(Boolean checked) {
        this.checked = checked;
    }

    /**
     * Returns a boxed Boolean; if null was stored, unboxing the result in a condition such as if
     * (tag.isChecked()) throws NullPointerException.
     */
    public Boolean isChecked() {
        return checked;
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

    public String getBusi_code() {
        return busi_code;
    }

    public void setBusi_code(String busi_code) {
        this.busi_code = busi_code;
    }

    public String getParent_tid() {
        return parent_tid;
    }

    public void setParent_tid(String parent_tid) {
        this.parent_tid = parent_tid;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public String getType_code() {
        return type_code;
    }

    public void setType_code(String type_code) {
        this.type_code = type_code;
    }

    public String getCreater() {
        return creater;
    }

    public void setCreater(String creater) {
        this.creater = creater;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTag_name() {
        return tag_name;
    }

    public void setTag_name(String tag_name) {
        this.tag_name = tag_name;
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

    public String getTag_en_name() {
        return tag_en_name;
    }

    public void setTag_en_name(String tag_en_name) {
        this.tag_en_name = tag_en_name;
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
