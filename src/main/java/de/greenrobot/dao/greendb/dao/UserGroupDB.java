/*
 * Holds one user-group record as fifteen fields: fourteen Strings plus search_sort, a boxed
 * Integer. Getters and setters store and return values unchanged, and no field is validated,
 * trimmed or defaulted. A group built with the no-argument constructor therefore has every field
 * null. It is Serializable with a fixed version id and inherits Object's identity equals and
 * hashCode, so equal tids do not make instances equal.
 */
package de.greenrobot.dao.greendb.dao;

import java.io.Serializable;

public class UserGroupDB implements Serializable{

	/**
	 * Keep this constant stable. A new value makes streams written with the old one fail to
	 * deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = -8732372567418328448L;
	private String tid;
	private String own_id;
	private String fk_user_group_tag_tid;
	private String avatar;
	private String contents;
	private String creator;
	private String del_flag;
	private String group_name;
	private String group_no;
	/**
	 * humanNamingFlag and is_banned are strings, not booleans, and either may be null. Any check
	 * against a flag value is a string comparison done by callers.
	 */
	private String humanNamingFlag;
	private String is_banned;
	/**
	 * user_cnt is text, so member counts need parsing before arithmetic. Nothing in this class
	 * updates the value on its own.
	 */
	private String user_cnt;
	/**
	 * Boxed, so it may be null; unboxing a null value throws NullPointerException.
	 */
	private Integer search_sort;
	private String create_time;
	private String update_time;
	
	public UserGroupDB() {
		
	}
	
	/**
	 * Sets only tid; all other fields stay null.
	 */
	public UserGroupDB(String tid){
		this.tid=tid;
	}

	/**
	 * Arguments are assigned in field declaration order. With twelve consecutive String parameters
	 * before search_sort, a swapped pair compiles and stores values in the wrong fields.
	 */
	public UserGroupDB(String tid, String own_id,
			String fk_user_group_tag_tid, String avatar, String contents,
			String creator, String del_flag, String group_name,
			String group_no, String humanNamingFlag, String is_banned,
			String user_cnt, Integer search_sort, String create_time,
			String update_time) {
		super();
		this.tid = tid;
		this.own_id = own_id;
		this.fk_user_group_tag_tid = fk_user_group_tag_tid;
		this.avatar = avatar;
		this.contents = contents;
		this.creator = creator;
		this.del_flag = del_flag;
		this.group_name = group_name;
		this.group_no = group_no;
		this.humanNamingFlag = humanNamingFlag;
		this.is_banned = is_banned;
		this.user_cnt = user_cnt;
		this.search_sort = search_sort;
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

	public String getFk_user_group_tag_tid() {
		return fk_user_group_tag_tid;
	}

	public void setFk_user_group_tag_tid(String fk_user_group_tag_tid) {
		this.fk_user_group_tag_tid = fk_user_group_tag_tid;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getContents() {
		return contents;
	}

	public void setContents(String contents) {
		this.contents = contents;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public String getDel_flag() {
		return del_flag;
	}

	public void setDel_flag(String del_flag) {
		this.del_flag = del_flag;
	}

	public String getGroup_name() {
		return group_name;
	}

	public void setGroup_name(String group_name) {
		this.group_name = group_name;
	}

	public String getGroup_no() {
		return group_no;
	}

	public void setGroup_no(String group_no) {
		this.group_no = group_no;
	}

	public String getHumanNamingFlag() {
		return humanNamingFlag;
	}

	public void setHumanNamingFlag(String humanNamingFlag) {
		this.humanNamingFlag = humanNamingFlag;
	}

	public String getIs_banned() {
		return is_banned;
	}

	public void setIs_banned(String is_banned) {
		this.is_banned = is_banned;
	}

	public String getUser_cnt() {
		return user_cnt;
	}

	public void setUser_cnt(String user_cnt) {
		this.user_cnt = user_cnt;
	}

	public Integer getSearch_sort() {
		return search_sort;
	}

	public void setSearch_sort(Integer search_sort) {
		this.search_sort = search_sort;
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
