/*
 * Holds one recorded value as strings: the taskValue and ruleValue, the chosen unit item by id and
 * name, and the taskId, attributeId, detailId and indexId it carries. An IndexEntity object can be
 * attached beside the indexId string, and AttributeEntity keeps these values in its values list.
 */
package com.zalsabex.askdr.bean.project.to;

import com.zalsabex.askdr.bean.project.to.sendproject.IndexEntity;

/**
 * 任务医生的值表
 */
public class TaskValueEntity {

    private String attributeId; // 属性标识
    private String detailId; // 项目明细标识
    private IndexEntity indexEntity; // 指标值得内容
    /**
     * indexId and indexEntity are set separately, so nothing here ties the string to the attached
     * IndexEntity object.
     */
    private String indexId; // 指标标识

    private String ruleValue; // 规则值

    private String taskId; // 任务标识
    /**
     * taskValue and ruleValue are Strings, so a numeric reading such as 36.5 must be parsed by the
     * caller, and "36.5" and "36.50" compare as different strings.
     */
    private String taskValue; // 任务值
    private String unitItemId; //单位项id
    private String unitItemName; //单位项值

    /**
     * Leaves every field null; the other constructor sets only taskId.
     */
    public TaskValueEntity() {

    }

    public TaskValueEntity(String taskId) {
        super();
        this.taskId = taskId;
    }

    public String getAttributeId() {
        return attributeId;
    }

    public String getDetailId() {
        return detailId;
    }

    public IndexEntity getIndexEntity() {
        return indexEntity;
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

    public String getUnitItemId() {
        return unitItemId;
    }

    public String getUnitItemName() {
        return unitItemName;
    }

    public void setAttributeId(String attributeId) {
        this.attributeId = attributeId;
    }

    public void setDetailId(String detailId) {
        this.detailId = detailId;
    }

    public void setIndexEntity(IndexEntity indexEntity) {
        this.indexEntity = indexEntity;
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

    public void setUnitItemId(String unitItemId) {
        this.unitItemId = unitItemId;
    }

    public void setUnitItemName(String unitItemName) {
        this.unitItemName = unitItemName;
    }

}
