/*
 * Models one attribute inside a DetailEntity. It holds string ids for a plan, a detail and an
 * index, an attribute code and name, an Integer seq, and two child lists: the UnitEntity entries
 * and the TaskValueEntity values. DetailEntity keeps these in its attributes list, and each
 * TaskValueEntity holds attributeId, detailId and indexId strings, so the three classes form a
 * tree of plain beans. Unlike most beans here, it does not implement Serializable.
 */
package com.zalsabex.askdr.bean.project.to;

import com.zalsabex.askdr.bean.project.to.unit.UnitEntity;

import java.util.ArrayList;

public class AttributeEntity {

    private String attributeCode;
    private String attributeName;
    private String createTime;
    private String detailId;
    private String indexId;
    private String planId;
    /**
     * Integer rather than int, so a missing sequence stays null; unboxing it in a comparison or in
     * arithmetic throws NullPointerException.
     */
    private Integer seq;
    private String tid;
    private String unitId;
    /**
     * Typed as ArrayList rather than List, so the setter accepts only ArrayList instances; it
     * stays null until setUnits is called.
     */
    private ArrayList<UnitEntity> units;
    private String updateTime;

    private ArrayList<TaskValueEntity> values;

    public AttributeEntity() {
        super();
    }

    /**
     * Creates an attribute with only its tid set and leaves every other field null.
     */
    public AttributeEntity(String tid) {
        super();
        this.tid = tid;
    }

    public String getAttributeCode() {
        return attributeCode;
    }

    public String getAttributeName() {
        return attributeName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getDetailId() {
        return detailId;
    }

    public String getIndexId() {
        return indexId;
    }

    public String getPlanId() {
        return planId;
    }

    public Integer getSeq() {
        return seq;
    }

    public String getTid() {
        return tid;
    }

    public String getUnitId() {
        return unitId;
    }

    public ArrayList<UnitEntity> getUnits() {
        return units;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public ArrayList<TaskValueEntity> getValues() {
        return values;
    }

    public void setAttributeCode(String attributeCode) {
        this.attributeCode = attributeCode;
    }

    public void setAttributeName(String attributeName) {
        this.attributeName = attributeName;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDetailId(String detailId) {
        this.detailId = detailId;
    }

    public void setIndexId(String indexId) {
        this.indexId = indexId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public void setSeq(Integer seq) {
        this.seq = seq;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setUnits(ArrayList<UnitEntity> units) {
        this.units = units;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setValues(ArrayList<TaskValueEntity> values) {
        this.values = values;
    }

}
