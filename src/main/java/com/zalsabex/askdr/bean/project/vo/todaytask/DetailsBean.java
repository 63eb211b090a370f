/*
 * Holds one detail's attributes and a compareDetail map of value lists keyed by an Integer
 * version. setCompareDetail does not store its argument; it builds a new LinkedHashMap that drops
 * each version equal to the one just before it. The equality test depends on type, which the
 * setter reads, so setType must run before setCompareDetail. Otherwise the default type 0 selects
 * the task-value comparison.
 */
package com.zalsabex.askdr.bean.project.vo.todaytask;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import com.zalsabex.base.json.anotation.JsonAlias;

public class DetailsBean implements Serializable {
	private ArrayList<AttributesBean> attributes = new ArrayList<AttributesBean>();
	
	/**
	 * Stays null until setCompareDetail is called, so getCompareDetail can return null.
	 */
	private LinkedHashMap<Integer, List<ValueBean>> compareDetail;
	
	private String createTime;
	private String detailName;
	/**
	 * Marked with JsonAlias under the name fIndexId.
	 */
	@JsonAlias(name = "fIndexId")
	private String indexId;
	private String planId;
	private String remark;
	private String seq;
	private String taskId;
	private String tid;
	private int type;

	public ArrayList<AttributesBean> getAttributes() {
		return attributes;
	}
	public LinkedHashMap<Integer, List<ValueBean>> getCompareDetail() {
		return compareDetail;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getDetailName() {
		return detailName;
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

	public String getSeq() {
		return seq;
	}

	public String getTaskId() {
		return taskId;
	}

	public String getTid() {
		return tid;
	}

	public int getType() {
		return type;
	}

	public void setAttributes(ArrayList<AttributesBean> attributes) {
		this.attributes = attributes;
	}
	public void setCompareDetail(LinkedHashMap<Integer, List<ValueBean>> compareDetail) {
		// A fresh map, so the caller's map is never changed. Kept versions follow the iteration
		// order of the argument's keySet.
		LinkedHashMap<Integer, List<ValueBean>> comp = new LinkedHashMap<Integer, List<ValueBean>>();
		if(getType()==1){
			System.out.println("version image : " + compareDetail);
		}
		List<ValueBean> preValueBeans = null;
		// a version is skipped when it has the previous version's size and
		// every one of its values matches the previous one at the same position
		for (Integer key : compareDetail.keySet()) {
			List<ValueBean> singleVersion = compareDetail.get(key);
			boolean sames = false;
			// The first version and any version whose size differs from the one before it are
			// always kept. Each ValueBean's compared fields must be non-null, because equals is
			// called on the current bean's values.
			if (preValueBeans != null && singleVersion.size()==preValueBeans.size()) {
				sames = true;
				for (int i = 0; i < singleVersion.size(); i++) {
					ValueBean curr = singleVersion.get(i);
					ValueBean pre = preValueBeans.get(i);
					// Types 2 and 3 compare the attribute name, unit item id and unit item name.
					// This needs every ValueBean to have its attributesBean set; other types
					// compare the task value instead of the attribute name.
					if (type == 2 || type == 3) {
						if (!(curr.getAttributesBean().getAttributeName().equals(pre.getAttributesBean().getAttributeName())
								&& curr.getUnitItemId().equals(pre.getUnitItemId()) && curr.getUnitItemName().equals(pre.getUnitItemName()))) {
							sames = false;
						}
					} else {
						if (!(curr.getTaskValue().equals(pre.getTaskValue()) && curr.getUnitItemId().equals(pre.getUnitItemId())
								&& curr.getUnitItemName().equals(pre.getUnitItemName()))) {
							sames = false;
						}
					}
				}
			}
			if (!sames) {
				comp.put(key, singleVersion);
			}
			// Advances even when the version was dropped, so each version is compared with the
			// input version just before it. For example, versions 1:[A], 2:[A], 3:[A], 4:[B] keep
			// only 1 and 4.
			preValueBeans = singleVersion;
		}
		this.compareDetail = comp;
	}
	
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public void setDetailName(String detailName) {
		this.detailName = detailName;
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
	public void setSeq(String seq) {
		this.seq = seq;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public void setType(int type) {
		this.type = type;
	}

}
