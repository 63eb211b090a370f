/*
 * Tag record used in two forms, this serializable bean and the CommonTagDB database row, with two
 * static converters copying fields between them. Converting to the row stores the int type as
 * decimal text, stamps the caller's owner id and forces the delete flag to "0". Converting back
 * parses that text, falling back to 0 when it isn't purely numeric. The round trip isn't
 * symmetric: levelInt, fkTypeTid and version are copied by neither converter, and typeCode and
 * typeName are written to the row but not read back.
 */
package com.zalsabex.askdr.common.bean.common;

import com.zalsabex.base.utils.StringUtils;

import de.greenrobot.dao.greendb.dao.CommonTagDB;

import java.io.Serializable;

public class CommonTagBean implements Serializable{

	/**
	 * Fixed so the serialized form stays readable across compatible field changes.
	 */
	private static final long serialVersionUID = 7155146396003077046L;
	private String parentTid;//：父标签tid（parent_tid）
	private int levelInt;//标签层级,多层级父子类型标签有用:范围为1-4,1为最大
	private String tagName;//标签名称
	private String fkTypeTid;//问医生类型tid
	private int searchSort;/**标签的排序，权重，大的在前面*/ 
	private String creater;//创建人
	private String tid;//标签tid
	/**
	 * 默认为
	 * 1:一般用于自定义标签
	 * 2:常用联系人分组
	 * 3:就诊人/项目分组
	 * Common_Tag_
	 */
	private int type;
	private String busiCode;///**业务编码 */
	/**
	 * Not mapped by either converter, so it is lost when a bean is stored as a row and rebuilt.
	 */
	private int version;
	/*****C_common_tag_typedef表字段*******/
    private String typeName;//常用标签类型表类型名称(如:手术)(type_name)
    private String typeCode;//常用标签类型表类型编码(如:手术对应的标签类型编码为:treatment)(type_code)
	
	public String getTypeName() {
		return typeName;
	}
	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
	public String getTypeCode() {
		return typeCode;
	}
	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}
	public void setParentTid(String parentTid) {
		this.parentTid = parentTid;
	}
	public void setLevelInt(int levelInt) {
		this.levelInt = levelInt;
	}
	public void setTagName(String tagName) {
		this.tagName = tagName;
	}
	public void setFkTypeTid(String fkTypeTid) {
		this.fkTypeTid = fkTypeTid;
	}
	public void setSearchSort(int searchSort) {
		this.searchSort = searchSort;
	}
	public void setCreater(String creater) {
		this.creater = creater;
	}
	public void setTid(String tid) {
		this.tid = tid;
	}
	public void setType(int type) {
		this.type = type;
	}
	public void setBusiCode(String busiCode) {
		this.busiCode = busiCode;
	}
	public void setVersion(int version) {
		this.version = version;
	}
	public String getParentTid() {
		return parentTid;
	}
	public int getLevelInt() {
		return levelInt;
	}
	public String getTagName() {
		return tagName;
	}
	public String getFkTypeTid() {
		return fkTypeTid;
	}
	public int getSearchSort() {
		return searchSort;
	}
	public String getCreater() {
		return creater;
	}
	public String getTid() {
		return tid;
	}
	public int getType() {
		return type;
	}
	public String getBusiCode() {
		return busiCode;
	}
	public int getVersion() {
		return version;
	}
	
	/**转化为数据库bean*/
	public static CommonTagDB toConvertCommonTagDB(CommonTagBean commonTagBean,String own_id){
		// Assumes commonTagBean is non-null, since its getters are called on it directly.
		CommonTagDB commonTagDB=new CommonTagDB();
		commonTagDB.setTid(commonTagBean.getTid());
		commonTagDB.setOwn_id(own_id);
		commonTagDB.setBusi_code(commonTagBean.getBusiCode());
		commonTagDB.setParent_tid(commonTagBean.getParentTid());
		commonTagDB.setCreater(commonTagBean.getCreater());
		// The int becomes its decimal text, e.g. 2 becomes "2", which toConvertCommonTagBean
		// parses back to 2.
		commonTagDB.setType(String.valueOf(commonTagBean.getType()));
		commonTagDB.setTag_name(commonTagBean.getTagName());
		commonTagDB.setSearch_sort(commonTagBean.getSearchSort());
		commonTagDB.setType_code(commonTagBean.getTypeCode());
		commonTagDB.setType_name(commonTagBean.getTypeName());
		// New rows are always marked not deleted; this bean has no delete state to copy.
		commonTagDB.setDel_flag("0");
		return commonTagDB;
	}
	
	/**转化为网络bean*/
	public static CommonTagBean toConvertCommonTagBean(CommonTagDB commonTagDB){
		CommonTagBean commonTagBean=new CommonTagBean();
		commonTagBean.setTid(commonTagDB.getTid());
		commonTagBean.setBusiCode(commonTagDB.getBusi_code());
		commonTagBean.setParentTid(commonTagDB.getParent_tid());
		commonTagBean.setCreater(commonTagDB.getCreater());
		// The row keeps type as text, so it is checked before parsing to avoid a
		// NumberFormatException.
		String type=commonTagDB.getType();
		// E.g. "3" gives type 3, while text the helper rejects, such as "x", takes the else branch
		// and gives 0.
		if(StringUtils.isPureNumber(type)){
			commonTagBean.setType(Integer.parseInt(type));
		}else{
			commonTagBean.setType(0);//默认为0
		}
		commonTagBean.setTagName(commonTagDB.getTag_name());
		commonTagBean.setSearchSort(commonTagDB.getSearch_sort());
		// levelInt, fkTypeTid, version, typeCode and typeName keep their defaults on the returned
		// bean.
		return commonTagBean;
	}
	
}
