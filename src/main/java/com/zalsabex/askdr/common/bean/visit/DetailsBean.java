/*
 * Holds one detail record (ids, name, remark, type code, attribute list) together with a
 * per-version history of values in compareDetail. setCompareDetail does not store the map it is
 * given. It walks the versions in the map's iteration order and keeps only those whose value list
 * differs from the version just before it, so the stored map records the points where values
 * changed. The comparison depends on type, so setType must be called before setCompareDetail.
 */
package com.zalsabex.askdr.common.bean.visit;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class DetailsBean implements Serializable {
    /**
     * Version number to value list, in the order setCompareDetail kept them; null until that
     * setter runs.
     */
    private LinkedHashMap<Integer, List<ValueBean>> compareDetail;
    private String createTime;
    private String detailName;
    private String indexId;
    private String planId;
    private String remark;
    private String seq;
    private String taskId;
    private String tid;
    private int type;
    /**
     * Starts as an empty list, so getAttributes returns non-null unless setAttributes is given
     * null.
     */
    private ArrayList<AttributesBean> attributes = new ArrayList();

    public LinkedHashMap<Integer, List<ValueBean>> getCompareDetail() {
        return this.compareDetail;
    }

    public void setCompareDetail(LinkedHashMap<Integer, List<ValueBean>> compareDetail) {
        int i;
        ValueBean v1;
        ValueBean v2;
        // Value list of the previous version in iteration order; null for the first version, which
        // is therefore always kept.
        List list = null;
        LinkedHashMap<Integer, List<ValueBean>> compares = new LinkedHashMap();
        if (getType() == 1)
            System.out.println("version image : " + compareDetail);
        Iterator it = compareDetail.keySet().iterator();
        while (it.hasNext()) {
            Integer version = (Integer) it.next();
            List<ValueBean> values = (List) compareDetail.get(version);
            boolean isEqueal = false;
            // Lists of different sizes count as changed without their elements being compared.
            if (list != null && values.size() == list.size()) {
                // isEqueal starts true and turns false once any single position differs, so only
                // a version equal at every position is dropped.
                isEqueal = true;
                for (i = 0; i < values.size(); i++) {
                    v1 = values.get(i);
                    v2 = (ValueBean) list.get(i);
                    // Types 2 and 3 match by attribute name, unit item id and unit item name;
                    // every other type, including the default 0, matches by task value instead of
                    // attribute name.
                    if (this.type == 2 || this.type == 3) {
                        if (!(v1.getAttributesBean().getAttributeName().equals(v2.getAttributesBean().getAttributeName()) && v1.getUnitItemId().equals(v2.getUnitItemId()) && v1.getUnitItemName().equals(v2.getUnitItemName())))
                            isEqueal = false;
                    } else if (!(v1.getTaskValue().equals(v2.getTaskValue()) && v1.getUnitItemId().equals(v2.getUnitItemId()) && v1.getUnitItemName().equals(v2.getUnitItemName())))
                        isEqueal = false;
                }
            }
            // list moves on even when this version is dropped, so each version is compared with
            // its direct predecessor, not with the last kept one: if versions 1, 2 and 3 all hold
            // [a], only 1 is stored, and a version 4 holding [b] is stored too.
            list = values;
            if (!isEqueal) {
                compares.put(version, values);
            }
        }
        this.compareDetail = compares;
    }

    public ArrayList<AttributesBean> getAttributes() {
        return this.attributes;
    }

    public void setAttributes(ArrayList<AttributesBean> attributes) {
        this.attributes = attributes;
    }

    public String getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getDetailName() {
        return this.detailName;
    }

    public void setDetailName(String detailName) {
        this.detailName = detailName;
    }

    public String getIndexId() {
        return this.indexId;
    }

    public void setIndexId(String indexId) {
        this.indexId = indexId;
    }

    public String getPlanId() {
        return this.planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public String getRemark() {
        return this.remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getSeq() {
        return this.seq;
    }

    public void setSeq(String seq) {
        this.seq = seq;
    }

    public String getTaskId() {
        return this.taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTid() {
        return this.tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
