/*
 * Holds one entered value with the ids that tie it to a plan (tid), task, index, attribute and
 * detail, plus create time and data version. setAttributeBean fills those ids from an
 * AttributesBean and keeps the bean itself. The kept bean carries @IgnoreValue and is left out of
 * serialization, as its comment notes. toString gives a readable dump for logging.
 */
package com.zalsabex.askdr.common.bean.visit;

import com.zalsabex.base.json.anotation.IgnoreValue;

import java.io.Serializable;

public class ValueBean implements Serializable {
    @Override
    public String toString() {
        // Omits attributesBean and prints the other fields as they are, nulls included.
        return "ValueBean [taskValue=" + taskValue + ", detailId=" + detailId + ", unitItemId=" + unitItemId
                + ", unitItemName=" + unitItemName + ", ruleValue=" + ruleValue + ", attributeId=" + attributeId
                + ", taskId=" + taskId + ", indexId=" + indexId + ", tid=" + tid + ", createTime=" + createTime
                + ", dataVersion=" + dataVersion + "]";
    }

    public AttributesBean getAttributesBean() {
        return attributesBean;
    }

    public void setAttributesBean(AttributesBean attributesBean) {
        this.attributesBean = attributesBean;
    }

    /**
     * Plain setAttributesBean only stores this reference; use setAttributeBean to copy the ids
     * too.
     */
    @IgnoreValue
    private AttributesBean attributesBean;// 不序列化

    private String taskValue, detailId, unitItemId, unitItemName, ruleValue;
    // attribute 的ID (1,2,3),因为加重多个相同的assess,所以要区分detailId
    private String attributeId;

    private String taskId, indexId, tid, createTime;
    /**
     * Boxed and null until set, so unboxing an unset version throws NullPointerException.
     */
    private Integer dataVersion;

    public String getUnitItemId() {
        return unitItemId;
    }

    public void setUnitItemId(String unitItemId) {
        this.unitItemId = unitItemId;
    }

    public String getTaskValue() {
        return taskValue;
    }

    public void setTaskValue(String taskValue) {
        this.taskValue = taskValue;
    }

    public String getDetailId() {
        return detailId;
    }

    public void setDetailId(String detailId) {
        this.detailId = detailId;
    }

    public String getUnitItemName() {
        return unitItemName;
    }

    public void setUnitItemName(String unitItemName) {
        this.unitItemName = unitItemName;
    }

    public ValueBean() {
    }

    public String getAttributeId() {
        return attributeId;
    }

    public void setAttributeId(String attributeId) {
        this.attributeId = attributeId;
    }

    /**
     * Copies the ids once. tid takes the attribute's plan id, and attributeId takes the
     * attribute's own tid, so later changes to attr do not reach these fields. A null attr is
     * stored first, and then the next line throws NullPointerException with the other fields left
     * unchanged.
     */
    public void setAttributeBean(AttributesBean attr) {
        attributesBean = attr;
        tid = attr.getPlanId();
        detailId = attr.getDetailId();
        attributeId = attr.getTid();
        // Reads through the field just assigned, which holds the same object as attr.
        taskId = attributesBean.getTaskId();
        indexId = attr.getIndexId();
    }

    /**
     * 随访计划ID
     */
    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    /**
     * 指标Id
     */
    public String getIndexId() {
        return indexId;
    }

    public void setIndexId(String indexId) {
        this.indexId = indexId;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getRuleValue() {
        return ruleValue;
    }

    public void setRuleValue(String ruleValue) {
        this.ruleValue = ruleValue;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public Integer getDataVersion() {
        return dataVersion;
    }

    public void setDataVersion(Integer dataVersion) {
        this.dataVersion = dataVersion;
    }

}
