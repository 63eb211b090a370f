package com.zalsabex.askdr.common.bean.visit;

import com.zalsabex.base.json.anotation.DateFormat;
import com.zalsabex.base.json.anotation.IgnoreValue;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * One attribute of a task detail with its units and values. The values are kept both as the list
 * read from the server (getValues2) and in a map keyed by position that the input views edit
 * (addValue/removeValue, read back by getValues).
 */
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
	private ArrayList<UnitEntity> units = new ArrayList<UnitEntity>();
	private ArrayList<ValueBean> values = new ArrayList<ValueBean>();

	// values keyed by their position
	@IgnoreValue
	private HashMap<Integer, ValueBean> map = new HashMap<Integer, ValueBean>();

	/**
	 * Replaces any value already stored under this key; keys need not be contiguous.
	 */
	public void addValue(Integer key, ValueBean value) {
		this.map.put(key, value);
	}

	/**
	 * Clears only the map; the list returned by getValues2 is untouched.
	 */
	public void clearValue() {
		this.map.clear();
	}

	public boolean containsKey(Integer key) {
		return map.containsKey(key);
	}

	/**
	 * Null when no value is stored under the key.
	 */
	public ValueBean getValue(Integer key) {
		return this.map.get(key);
	}

	public int getValueSize() {
		return this.map.size();
	}

	/**
	 * Removing a key leaves a gap. Later keys keep their numbers, and getValues simply skips the
	 * gap.
	 */
	public void removeValue(Integer key) {
		this.map.remove(key);
	}

	/**
	 * The values of the position map, in key order.
	 */
	public ArrayList<ValueBean> getValues() {
		// Sorting the keys gives position order, since HashMap iteration order is not guaranteed.
		ArrayList<Integer> keys = new ArrayList<Integer>(map.keySet());
		Collections.sort(keys);
		ArrayList<ValueBean> list = new ArrayList<ValueBean>();
		// Gaps are dropped: keys 0, 2 and 5 give a three-item list in that order.
		for (Integer key : keys) {
			list.add(map.get(key));
		}
		return list;
	}

	/**
	 * The values list as last set or parsed, without the edits made through the map.
	 */
	public ArrayList<ValueBean> getValues2() {
		return this.values;
	}

	/**
	 * Stores the list and puts each value into the map under its position.
	 */
	public void setValues(ArrayList<ValueBean> values) {
		this.values = values;
		// The map is not cleared first. If it held keys 0 to 4, three new values replace 0 to 2
		// and keys 3 and 4 stay. A null list throws here.
		for (int i = 0; i < values.size(); i++) {
			this.map.put(i, values.get(i));
		}
	}

	/**
	 * Fills the position map from the values list (after parsing, where setValues is not called).
	 */
	public void vTov2() {
		// Like setValues, this only adds or overwrites keys 0 to size-1 and leaves any other keys
		// in place.
		for (int i = 0; i < this.values.size(); i++) {
			this.map.put(i, this.values.get(i));
		}
	}

	public String getAttributeCode() {
		return attributeCode;
	}

	public void setAttributeCode(String attributeCode) {
		this.attributeCode = attributeCode;
	}

	public String getAttributeName() {
		return attributeName;
	}

	public void setAttributeName(String attributeName) {
		this.attributeName = attributeName;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getDetailId() {
		return detailId;
	}

	public void setDetailId(String detailId) {
		this.detailId = detailId;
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

	public int getSeq() {
		return seq;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getUnitId() {
		return unitId;
	}

	public void setUnitId(String unitId) {
		this.unitId = unitId;
	}

	public ArrayList<UnitEntity> getUnits() {
		return units;
	}

	public void setUnits(ArrayList<UnitEntity> units) {
		this.units = units;
	}
}
