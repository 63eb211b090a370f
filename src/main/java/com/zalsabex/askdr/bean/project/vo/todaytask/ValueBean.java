/*
 * Holds one recorded value together with the ids that place it under a plan, task, index, detail
 * and attribute. It also keeps a back link to its AttributesBean, which DetailsBean reads when
 * comparing versions of type 2 or 3. The two similarly named setters differ: setAttributesBean
 * stores only the link, while setAttributeBean also copies the owner's ids into this bean.
 */
package com.zalsabex.askdr.bean.project.vo.todaytask;

import java.io.Serializable;

import com.zalsabex.base.json.anotation.DateFormat;
import com.zalsabex.base.json.anotation.IgnoreValue;

public class ValueBean implements Serializable {
	private String attributeId;
	/**
	 * Marked with IgnoreValue. It stays null unless one of the two setters is called, which leaves
	 * DetailsBean's type 2 and 3 comparison without an attribute name.
	 */
	@IgnoreValue
	private AttributesBean attributesBean;
	@DateFormat("yyyy-MM-dd HH:mm:ss")
	private String createTime;

	private Integer dataVersion;
	private String detailId;
	private String indexId;
	private String ruleValue;
	private String taskId;

	private String taskValue;
	private String tid;
	private String unitItemId;
	private String unitItemName;

	public String getAttributeId() {
		return attributeId;
	}

	public AttributesBean getAttributesBean() {
		return attributesBean;
	}

	public String getCreateTime() {
		return createTime;
	}

	public Integer getDataVersion() {
		return dataVersion;
	}

	public String getDetailId() {
		return detailId;
	}

	public String getIndexId() {
		return indexId;
	}

	public String getRuleValue() {
		return ruleValue;
	}

	public String getTaskId() {
		return taskId;
	}

	public String getTaskValue() {
		return taskValue;
	}

	public String getTid() {
		return tid;
	}

	public String getUnitItemId() {
		return unitItemId;
	}

	public String getUnitItemName() {
		return unitItemName;
	}

	/**
	 * attributesBean must not be null, because its getters are called right after the link is
	 * stored. The mapping is not one to one: an owner with tid "a1" and planId "p1" gives this
	 * bean attributeId "a1" and tid "p1". Ids set earlier are overwritten.
	 */
	public void setAttributeBean(AttributesBean attributesBean) {
		this.attributesBean = attributesBean;
		this.tid = attributesBean.getPlanId();
		this.detailId = attributesBean.getDetailId();
		this.attributeId = attributesBean.getTid();
		this.taskId = attributesBean.getTaskId();
		this.indexId = attributesBean.getIndexId();
	}

	public void setAttributeId(String attributeId) {
		this.attributeId = attributeId;
	}

	/**
	 * Stores the link only; tid, detailId, attributeId, taskId and indexId keep whatever they held
	 * before.
	 */
	public void setAttributesBean(AttributesBean attributesBean) {
		this.attributesBean = attributesBean;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setDataVersion(Integer dataVersion) {
		this.dataVersion = dataVersion;
	}

	public void setDetailId(String detailId) {
		this.detailId = detailId;
	}

	public void setIndexId(String indexId) {
		this.indexId = indexId;
	}

	public void setRuleValue(String ruleValue) {
		this.ruleValue = ruleValue;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public void setTaskValue(String taskValue) {
		this.taskValue = taskValue;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public void setUnitItemId(String unitItemId) {
		this.unitItemId = unitItemId;
	}

	public void setUnitItemName(String unitItemName) {
		this.unitItemName = unitItemName;
	}

	/**
	 * Leaves out attributesBean. AttributesBean's toString prints its values and map, so leaving
	 * it out keeps printing from recursing between the two.
	 */
	@Override
	public String toString() {
		return "ValueBean [taskValue=" + taskValue + ", detailId=" + detailId + ", unitItemId=" + unitItemId + ", unitItemName="
				+ unitItemName + ", ruleValue=" + ruleValue + ", attributeId=" + attributeId + ", taskId=" + taskId + ", indexId="
				+ indexId + ", tid=" + tid + ", createTime=" + createTime + ", dataVersion=" + dataVersion + "]";
	}

}
