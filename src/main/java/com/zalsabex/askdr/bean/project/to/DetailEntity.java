/*
 * Represents one detail entry of a plan. It links a planId and an indexId, an Integer seq and
 * type, a remark, and create and update times kept as strings to the AttributeEntity list beneath
 * it.
 */
package com.zalsabex.askdr.bean.project.to;

import java.util.ArrayList;

import com.zalsabex.base.json.anotation.JsonAlias;

public class DetailEntity {

    /**
     * 方案明细
     */
    private ArrayList<AttributeEntity> attributes;
    /**
     * createTime and updateTime are plain Strings, so this bean does no date parsing or time-zone
     * handling.
     */
    private String createTime;
    /**
     * Only this field carries a JsonAlias annotation, and its name fIndexId differs from the Java
     * field name indexId.
     */
    @JsonAlias(name = "fIndexId")
    private String indexId;
    private String planId;
    private String remark;
    private Integer seq;
    private String tid;
    /**
     * Integer, so an unset type is null rather than 0; comparing two Integer values with ==
     * compares references outside the small cached range, so use equals.
     */
    private Integer type;
    private String updateTime;

    public ArrayList<AttributeEntity> getAttributes() {
        return attributes;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getIndexId() {
        return indexId;
    }

    public String getPlanId() {
        return planId;
    }

    public String getRemark() {
        return remark;
    }

    public Integer getSeq() {
        return seq;
    }

    public String getTid() {
        return tid;
    }

    public Integer getType() {
        return type;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setAttributes(ArrayList<AttributeEntity> attributes) {
        this.attributes = attributes;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setIndexId(String indexId) {
        this.indexId = indexId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSeq(Integer seq) {
        this.seq = seq;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

}
