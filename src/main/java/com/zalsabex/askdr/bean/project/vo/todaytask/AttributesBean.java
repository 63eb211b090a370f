/*
 * Holds one attribute's fields and its values in two forms: the values list, replaced as a whole
 * by setValues, and a map keyed by Integer position. setValues and vTov2 copy the list into the
 * map by index. addValue, removeValue and clearValue change only the map. getValues reads the map
 * through Util.convertMapToList, while getValues2 returns the list itself, so the two readers
 * agree only while the map was last filled from the list and nothing has edited either one since.
 */
package com.zalsabex.askdr.bean.project.vo.todaytask;

import com.zalsabex.askdr.bean.project.to.unit.UnitEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import util.Util;
import com.zalsabex.base.json.anotation.DateFormat;
import com.zalsabex.base.json.anotation.IgnoreValue;

public class AttributesBean implements Serializable {
	private String attributeCode;
	private String attributeName;
	@DateFormat("yyyy-MM-dd HH:mm:ss")
	private String createTime;
	private String detailId;
	private String indexId;
	private String planId;
	private int seq;
	private String taskId;
	private String tid;
	private String unitId;
	/**
	 * Starts as an empty list, so getUnits is non-null unless setUnits is given null.
	 */
	private ArrayList<UnitEntity> units = new ArrayList<UnitEntity>();
	private String updateTime;
	/**
	 * Starts empty and is replaced only by setValues; none of the map methods add to it or remove
	 * from it.
	 */
	private ArrayList<ValueBean> values = new ArrayList<ValueBean>();

	// values keyed by their position
	@IgnoreValue
	private HashMap<Integer, ValueBean> map = new HashMap<Integer, ValueBean>();

	/**
	 * Replaces any value already stored under the same key; the values list is not touched.
	 */
	public void addValue(Integer key, ValueBean value) {
		this.map.put(key, value);
	}

	public void clearValue() {
		this.map.clear();
	}

	public boolean containsKey(Integer key) {
		return map.containsKey(key);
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

	public int getSeq() {
		return seq;
	}

	public String getTaskId() {
		return taskId;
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

	public ValueBean getValue(Integer key) {
		return this.map.get(key);
	}

	public int getValueSize() {
		return this.map.size();
	}

	/**
	 * Built from the map, not the list, so it reflects addValue and removeValue; for example,
	 * after setValues with [a, b] and then addValue(5, c), the map holds keys 0, 1 and 5.
	 */
	public List<ValueBean> getValues() {
		return Util.convertMapToList(this.map);
	}

	/**
	 * Returns the stored list itself rather than a copy, so a caller's edits change this bean;
	 * call vTov2 afterwards to bring the map in line.
	 */
	public List<ValueBean> getValues2() {
		return this.values;
	}
	
	public void removeValue(Integer key) {
		this.map.remove(key);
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

	public void setSeq(int seq) {
		this.seq = seq;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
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

	/**
	 * values must not be null: the field is assigned first and values.size() would then throw.
	 * Only keys 0 to n-1 are overwritten, so older keys at n or above stay; a map holding keys 0
	 * to 4 keeps keys 2 to 4 after a two-item list is set.
	 */
	public void setValues(ArrayList<ValueBean> values) {
		this.values = values;
		System.out.println("values set");
		for (int i = 0; i < values.size(); i++) {
			this.map.put(i, values.get(i));
		}
	}
	@Override
	public String toString() {
		return "AttributesBean [values=" + values + ", map=" + map + "]";
	}

	/**
	 * Repeats the list-to-map copy from setValues using the list already held, with the same rule
	 * that higher keys left from earlier stay in the map.
	 */
	public void vTov2() {
		 for (int i = 0; i < this.values.size(); i++) {
				this.map.put(i, this.values.get(i));
			}
	}

}
