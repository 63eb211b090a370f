/*
 * Data holder for one attribute of a task. It holds ids for itself, its task, detail, index, unit
 * and plan, display names, a sequence number, string timestamps, and two lists: units of
 * UnitEntity and values of TaskValueEntity. Fields are declared among the accessors, and each has
 * a getter and setter that assign the reference directly, so a list passed to a setter is shared
 * with the caller, not copied.
 */
package com.zalsabex.askdr.common.bean.visit;

import java.util.ArrayList;

public class AttributeEntity {
    private  String taskId;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }
    private String tid;

    public String getDetailRemark() {
        return detailRemark;
    }

    public void setDetailRemark(String detailRemark) {
        this.detailRemark = detailRemark;
    }

    private String detailId;// 详情描述编号
    private String attributeName;// 属性名称
    /**
     * seq is an Integer, not an int, so it can be null. Code that unboxes it into an int will
     * throw a NullPointerException when it was never set.
     */
    private Integer seq;// 顺序
    /**
     * Times here are strings, not numbers, and no format is enforced by this class.
     */
    private String updateTime;
    private String createTime;
    private String indexId;// 指标编号
    private String unitId;// 单位编号
    /**
     * attributeCode and attrCode are separate fields, and nothing in this class links their
     * values.
     */
    private String attributeCode;// 属性组号
    private String planId;
    private String attrCode;
    private String unitName;
    private String detailName;
    private String detailRemark;

    public String getAttrCode() {
        return attrCode;
    }

    public void setAttrCode(String attrCode) {
        this.attrCode = attrCode;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getDetailName() {
        return detailName;
    }

    public void setDetailName(String detailName) {
        this.detailName = detailName;
    }

    /**
     * Sets only tid. Every other field, including both lists, starts as null.
     */
    public AttributeEntity(String tid) {
        this.tid = tid;
    }

    /**
     * units stays null until setUnits is called, so callers must check for null before iterating.
     */
    private ArrayList<UnitEntity> units;

    public ArrayList<UnitEntity> getUnits() {
        return units;
    }



    public void setUnits(ArrayList<UnitEntity> units) {
        this.units = units;
    }

    public ArrayList<TaskValueEntity> getValues() {
        return values;
    }

    public void setValues(ArrayList<TaskValueEntity> values) {
        this.values = values;
    }

    /**
     * Like units, values is only assigned through its setter. getValues returns null on an entity
     * that was never filled.
     */
    private ArrayList<TaskValueEntity> values;


    /**
     * The no-arg constructor leaves tid null as well, unlike the one-argument form.
     */
    public AttributeEntity() {
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getIndexId() {
        return indexId;
    }

    public void setIndexId(String indexId) {
        this.indexId = indexId;
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }


    public String getDetailId() {
        return detailId;
    }

    public void setDetailId(String detailId) {
        this.detailId = detailId;
    }

    public String getAttributeName() {
        return attributeName;
    }

    public void setAttributeName(String attributeName) {
        this.attributeName = attributeName;
    }

    public Integer getSeq() {
        return seq;
    }

    public void setSeq(Integer seq) {
        this.seq = seq;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getAttributeCode() {
        return attributeCode;
    }

    public void setAttributeCode(String attributeCode) {
        this.attributeCode = attributeCode;
    }

}
