/*
 * Holds one relation record: fifteen fields set through constructors or setters and read back
 * unchanged, with no validation or derived values. id is a boxed Long and search_sort a boxed
 * Integer, so both may be null. The counts and timestamps are strings that callers must parse
 * themselves. The class is Serializable and keeps Object's identity-based equals and hashCode.
 */
package de.greenrobot.dao.greendb.dao;

import java.io.Serializable;

public class RelationDB implements Serializable{
	/**
	 * Changing this value makes previously serialized instances unreadable with
	 * InvalidClassException, so keep it when only adding fields.
	 */
	private static final long serialVersionUID = 8561402100941854448L;
	/**
	 * Null until assigned. Unboxing it while it is null, as in long x = getId(), throws
	 * NullPointerException.
	 */
	private Long id;
	private String own_id;
	private String bindSender;
	private String bindReciver;
	private String type;
	private String createTime;
	private String updateTime;
	private String module;
	private String content;
	private String is_top;
	/**
	 * Boxed like id, so null is a legal value. Sorting code that unboxes it must handle null
	 * first.
	 */
	private Integer search_sort;
	private String fk_last_message_tid;
	/**
	 * Counts are held as text: an unread count of 3 is stored as "3". Incrementing it needs
	 * Integer.parseInt and a write back through the setter. parseInt throws NumberFormatException
	 * on null or non-numeric text.
	 */
	private String noReadCount;
	private String messageCount;
	private String del_flag;
	
	
	public RelationDB() {
		
	}
	
	/**
	 * Sets only id; every other field stays null.
	 */
	public RelationDB(Long id){
		this.id=id;
	}
	
	/**
	 * Parameters follow field declaration order. Apart from id and search_sort, every parameter is
	 * a String, so swapping two of them compiles and silently misplaces data.
	 */
	public RelationDB(Long id, String own_id, String bindSender,
			String bindReciver, String type, String createTime,
			String updateTime, String module, String content, String is_top,
			Integer search_sort, String fk_last_message_tid,
			String noReadCount, String messageCount, String del_flag) {
		super();
		this.id = id;
		this.own_id = own_id;
		this.bindSender = bindSender;
		this.bindReciver = bindReciver;
		this.type = type;
		this.createTime = createTime;
		this.updateTime = updateTime;
		this.module = module;
		this.content = content;
		this.is_top = is_top;
		this.search_sort = search_sort;
		this.fk_last_message_tid = fk_last_message_tid;
		this.noReadCount = noReadCount;
		this.messageCount = messageCount;
		this.del_flag = del_flag;
	}


	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getOwn_id() {
		return own_id;
	}

	public void setOwn_id(String own_id) {
		this.own_id = own_id;
	}

	public String getBindSender() {
		return bindSender;
	}

	public void setBindSender(String bindSender) {
		this.bindSender = bindSender;
	}

	public String getBindReciver() {
		return bindReciver;
	}

	public void setBindReciver(String bindReciver) {
		this.bindReciver = bindReciver;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getModule() {
		return module;
	}

	public void setModule(String module) {
		this.module = module;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getIs_top() {
		return is_top;
	}

	public void setIs_top(String is_top) {
		this.is_top = is_top;
	}

	public Integer getSearch_sort() {
		return search_sort;
	}

	public void setSearch_sort(Integer search_sort) {
		this.search_sort = search_sort;
	}

	public String getFk_last_message_tid() {
		return fk_last_message_tid;
	}

	public void setFk_last_message_tid(String fk_last_message_tid) {
		this.fk_last_message_tid = fk_last_message_tid;
	}

	public String getNoReadCount() {
		return noReadCount;
	}

	public void setNoReadCount(String noReadCount) {
		this.noReadCount = noReadCount;
	}
	
	public String getMessageCount() {
		return messageCount;
	}

	public void setMessageCount(String messageCount) {
		this.messageCount = messageCount;
	}

	public String getDel_flag() {
		return del_flag;
	}

	public void setDel_flag(String del_flag) {
		this.del_flag = del_flag;
	}
	
	
	
}
