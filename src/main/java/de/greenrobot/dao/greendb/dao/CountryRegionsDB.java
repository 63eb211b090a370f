/*
 * Holds the ten values of one COUNTRY_REGIONS_DB row. CountryRegionsDBDao builds instances from a
 * cursor through the ten-argument constructor, or refills them through the setters. It writes them
 * back by reading the getters. The object itself performs no checks; constraints such as a
 * non-null unique tid are enforced only by the table when a row is written.
 */
package de.greenrobot.dao.greendb.dao;

import java.io.Serializable;

/**
 * Entity mapped to table COUNTRY_REGIONS_DB.
 */
public class CountryRegionsDB implements Serializable {

    /**
     * Fixed serialization id; changing it makes previously serialized instances fail to
     * deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -1244415751076445251L;
    /**
     * Maps to the TEXT PRIMARY KEY NOT NULL column. If it is null, the DAO leaves that parameter
     * unbound, so the insert fails the NOT NULL constraint.
     */
    private String tid;
    private String country_en_name;
    private String country_zh_name;
    private String acronym;
    private String phone_code;
    /**
     * The only numeric field: stored in an INTEGER column via bindLong and read back with getInt,
     * and null when the column is NULL.
     */
    private Integer search_sort;
    private String del_flag;
    /**
     * Kept as TEXT in both the object and the table; nothing here converts it to a number, so any
     * arithmetic must parse it first.
     */
    private String time_diff;
    private String create_time;
    private String update_time;

    public CountryRegionsDB() {
    }

    public CountryRegionsDB(String tid) {
        this.tid = tid;
    }

    /**
     * Parameter order equals the DAO's column ordinals 0 to 9, which readEntity relies on when
     * passing cursor values positionally.
     */
    public CountryRegionsDB(String tid, String country_en_name, String country_zh_name, String acronym, String phone_code, Integer search_sort, String del_flag, String time_diff, String create_time, String update_time) {
        this.tid = tid;
        this.country_en_name = country_en_name;
        this.country_zh_name = country_zh_name;
        this.acronym = acronym;
        this.phone_code = phone_code;
        this.search_sort = search_sort;
        this.del_flag = del_flag;
        this.time_diff = time_diff;
        this.create_time = create_time;
        this.update_time = update_time;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getCountry_en_name() {
        return country_en_name;
    }

    public void setCountry_en_name(String country_en_name) {
        this.country_en_name = country_en_name;
    }

    public String getCountry_zh_name() {
        return country_zh_name;
    }

    public void setCountry_zh_name(String country_zh_name) {
        this.country_zh_name = country_zh_name;
    }

    public String getAcronym() {
        return acronym;
    }

    public void setAcronym(String acronym) {
        this.acronym = acronym;
    }

    public String getPhone_code() {
        return phone_code;
    }

    public void setPhone_code(String phone_code) {
        this.phone_code = phone_code;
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

    public String getTime_diff() {
        return time_diff;
    }

    public void setTime_diff(String time_diff) {
        this.time_diff = time_diff;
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
