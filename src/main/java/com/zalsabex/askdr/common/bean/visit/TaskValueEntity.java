/*
 * Holds one recorded task value: the entered value, the rule value, the unit item id and name, and
 * the ids that tie it to a task, attribute, index and detail, plus an optional IndexEntity. Every
 * field starts null and is filled through its setter, except taskId, which the one-argument
 * constructor can set up front.
 */
package com.zalsabex.askdr.common.bean.visit;

public class TaskValueEntity {
    private String taskValue,unitItemId,unitItemName,ruleValue,attributeId,taskId,indexId,detailId;//计划项ID,attribute的ID(1,2,3),因为加重多个相同的assess,所以要区分detailId
    /**
     * Held by reference and separate from indexId, so setting either one leaves the other
     * unchanged.
     */
    private IndexEntity indexEntity;

    public TaskValueEntity(){}
    /**
     * Seeds only taskId; every other field stays null until its setter runs.
     */
    public TaskValueEntity(String taskId){
        this.taskId=taskId;
    }


    public String getIndexId(){
        return indexId;
    }
    public void setIndexId(String indexId){
        this.indexId=indexId;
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
    public String getTaskId(){
        return taskId;
    }
    public void setTaskId(String taskId){
        this.taskId=taskId;
    }
    public String getAttributeId() {
        return attributeId;
    }
    public void setAttributeId(String attributeId) {
        this.attributeId = attributeId;
    }
    public String getTaskValue() {
        return taskValue;
    }
    public void setTaskValue(String taskValue) {
        this.taskValue = taskValue;
    }
    public String getRuleValue() {
        return ruleValue;
    }
    public void setRuleValue(String ruleValue) {
        this.ruleValue = ruleValue;
    }
    public String getUnitItemId() {
        return unitItemId;
    }
    public void setUnitItemId(String unitItemId) {
        this.unitItemId = unitItemId;
    }
    /**
     * Returns null unless setIndexEntity has been called, so callers must check before using it.
     */
    public IndexEntity getIndexEntity() {
        return indexEntity;
    }
    public void setIndexEntity(IndexEntity indexEntity) {
        this.indexEntity = indexEntity;
    }
}
