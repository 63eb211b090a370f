/*
 * Contact-side variant of the tag bean that keeps type as a String and searchSort as a nullable
 * Integer, and also carries a delete flag, creation and update times, an English name and a
 * per-group patient count as text. Its two static converters map to and from the CommonTagDB row.
 * The outbound one stamps the owner id and forces the delete flag to "0"; the inbound one copies
 * the type text across without parsing. Many fields, including the delete flag, times, English
 * name, count, type code and name, are not restored when a bean is rebuilt from a row.
 */
package com.zalsabex.askdr.common.bean.contacts;

import de.greenrobot.dao.greendb.dao.CommonTagDB;

import java.io.Serializable;

public class CommonTagBean implements Serializable{

	private String delFlag;//是否删除
	private String tagEnName;//英文名
	private String typeCode;//标签的类型
	private String creater;//创建人tid
	/**
	 * Text, unlike the int in the common-package bean; both converters pass it through without
	 * checking it against the listed codes.
	 */
	private String type;//1：其他标签,2：常用联系人自定义标签,3：项目分组,4：疾病分组
	private String createTime;//创建时间
	private String parentTid;//父标签id
	/**
	 * Count kept as text, so callers must parse it before doing arithmetic.
	 */
	private String patientGroupCount;//对应分组下的患者总数
	private String tagName;//中文名
	/**
	 * Integer rather than int, so it may be null when no weight was set; unboxing a null throws
	 * NullPointerException.
	 */
	private Integer searchSort;/**标签的排序，权重，大的在前面*/ 
	private String tid;//标签tid
	private String typeName;//常用标签类型表类型名称(如:手术)(type_name)
	private String updateTime;//更新时间
	
	/**
	 * levelInt, fkTypeTid and version are mapped by neither converter, while busiCode is copied
	 * both ways.
	 */
	private int levelInt;//标签层级,多层级父子类型标签有用:范围为1-4,1为最大
	private String fkTypeTid;//问医生类型tid
	private String busiCode;///**业务编码 */
	private int version;
	
	public void setLevelInt(int levelInt){
       this.levelInt = levelInt;
    }
    
    public int getLevelInt(){
       return this.levelInt;
    }
    
    public void setFkTypeTid(String fkTypeTid){
       this.fkTypeTid = fkTypeTid;
    }
    
    public String getFkTypeTid(){
       return this.fkTypeTid;
    }
    
    public void setBusiCode(String busiCode){
       this.busiCode = busiCode;
    }
    
    public String getBusiCode(){
       return this.busiCode;
    }
    
    public void setVersion(int version){
       this.version = version;
    }
    
    public int getVersion(){
       return this.version;
    }
	
	public void setDelFlag(String delFlag){
		this.delFlag = delFlag;
	}
	public void setTagEnName(String tagEnName){
		this.tagEnName = tagEnName;
	}
	public void setTypeCode(String typeCode){
		this.typeCode = typeCode;
	}
	public void setCreater(String creater){
		this.creater = creater;
	}
	public void setType(String type){
		this.type = type;
	}
	public void setCreateTime(String createTime){
		this.createTime = createTime;
	}
	public void setParentTid(String parentTid){
		this.parentTid = parentTid;
	}
	public void setPatientGroupCount(String patientGroupCount){
		this.patientGroupCount = patientGroupCount;
	}
	public void setTagName(String tagName){
		this.tagName = tagName;
	}
	public void setSearchSort(Integer searchSort){
		this.searchSort = searchSort;
	}
	public void setTid(String tid){
		this.tid = tid;
	}
	public void setTypeName(String typeName){
		this.typeName = typeName;
	}
	public void setUpdateTime(String updateTime){
		this.updateTime = updateTime;
	}
	
	
	public String getDelFlag(){
		return this.delFlag;
	}
	public String getTagEnName(){
		return this.tagEnName;
	}
	public String getTypeCode(){
		return this.typeCode;
	}
	public String getCreater(){
		return this.creater;
	}
	public String getType(){
		return this.type;
	}
	public String getCreateTime(){
		return this.createTime;
	}
	public String getParentTid(){
		return this.parentTid;
	}
	public String getPatientGroupCount(){
		return this.patientGroupCount;
	}
	public String getTagName(){
		return this.tagName;
	}
	public Integer getSearchSort(){
		return this.searchSort;
	}
	public String getTid(){
		return this.tid;
	}
	public String getTypeName(){
		return this.typeName;
	}
	public String getUpdateTime(){
		return this.updateTime;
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
		// getType already returns a String, so this resolves to String.valueOf(Object), which
		// returns the same text but turns a null type into the text "null".
		commonTagDB.setType(String.valueOf(commonTagBean.getType()));
		commonTagDB.setTag_name(commonTagBean.getTagName());
		commonTagDB.setSearch_sort(commonTagBean.getSearchSort());
		commonTagDB.setType_code(commonTagBean.getTypeCode());
		commonTagDB.setType_name(commonTagBean.getTypeName());
		// The row is marked not deleted even when the bean's delFlag says otherwise.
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
		// Copied unchecked, so a row written from a null type comes back holding the text "null".
		String type = commonTagDB.getType();
		commonTagBean.setType(type);
		commonTagBean.setTagName(commonTagDB.getTag_name());
		// delFlag, tagEnName, typeCode, typeName, times and the patient count stay null on the
		// returned bean.
		commonTagBean.setSearchSort(commonTagDB.getSearch_sort());
		return commonTagBean;
	}
}
