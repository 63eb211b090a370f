/*
 * Gathers the basic data of a plan sent for a patient: identifiers, dates, tracking target, flags,
 * and two child lists of IndexEntity and TaskEntity. All values pass through plain getters and
 * setters with no checks, so dates and periods stay as strings in whatever format the caller
 * supplies. Both lists start empty, and their getters return the live list, so callers may add to
 * it in place.
 */
package com.zalsabex.askdr.bean.project.to.sendproject;

import com.zalsabex.askdr.bean.project.to.TaskEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：发送计划的对象
 *
 */
public class SendPlanTo {

	private String						tid;              // 计划tid
	private String						patientId;        // 病人ID
	private String						doctorId;         // 医生
	/**
	 * Held as text; nothing here parses it or checks it against endTaskDate.
	 */
	private String						taskDate;         // 计划时间（具体的日期）
	private String						endTaskDate;      // 结束日期
	private String						remark;           // 跟踪目标备注
	private String						resultName;       // 跟踪目标
	/**
	 * Boxed, like confirm, medicine and intervalDay, so each is null until set, and unboxing it
	 * without a check throws NullPointerException.
	 */
	private Integer						state;            // 状态
	private String						planId;           // 跟踪计划ID
	private String						createTime;       // 创建时间
	private String						updateTime;       // 更新时间
	private String						dictionaryId2;    // 计量数据项ID
	private String						planResultId;     // 跟踪计划结果id
	private String						startPeriod;       // 开始时间
	private String						endPeriod;        // 结束时间
	/**
	 * Primitive int, so it reads 0 when never set and cannot express an unset state the way the
	 * Integer flags can.
	 */
	private int						isloop;    // 是否开启下次追踪日期
	private Integer						confirm;            //是否需要医生确认
	private Integer						medicine;          //是否是用药计划
	/**
	 * No range check, so zero or negative values are stored as given.
	 */
	private Integer            intervalDay;       //病人录入检验结果的时间间隔（天）
	private String             illnessId;          //疾病ID
	/**
	 * Starts as an empty list so getIndexs can be iterated without a null check, unless setIndexs
	 * later stores null.
	 */
	private ArrayList<IndexEntity>      indexs  = new ArrayList<IndexEntity>();

	/**
	 * Same as indexs: empty at start, and the setter replaces the list rather than copying into
	 * it.
	 */
	private List<TaskEntity> taskEntityList=new ArrayList<TaskEntity>();

	public Integer getConfirm() {
		return confirm;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getDictionaryId2() {
		return dictionaryId2;
	}

	public String getDoctorId() {
		return doctorId;
	}

	public String getEndPeriod() {
		return endPeriod;
	}

	public String getEndTaskDate() {
		return endTaskDate;
	}


	public String getIllnessId() {
		return illnessId;
	}

	public ArrayList<IndexEntity> getIndexs()
	{
		// Returns the field itself, so changes made through it show up in this object.
		return indexs;
	}

	public Integer getIntervalDay() {
		return intervalDay;
	}

	public int getIsloop() {
		return isloop;
	}

	public Integer getMedicine() {
		return medicine;
	}

	public String getPatientId()
	{
		return patientId;
	}

	public String getPlanId()
	{
		return planId;
	}

	public String getPlanResultId() {
		return planResultId;
	}

	public String getRemark()
	{
		return remark;
	}

	public String getResultName()
	{
		return resultName;
	}

	public String getStartPeriod() {
		return startPeriod;
	}

	public Integer getState()
	{
		return state;
	}

	public String getTaskDate()
	{
		return taskDate;
	}

	public List<TaskEntity> getTaskEntityList() {
		return taskEntityList;
	}

	public String getTid()
	{
		return tid;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setConfirm(Integer confirm) {
		this.confirm = confirm;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setDictionaryId2(String dictionaryId2) {
		this.dictionaryId2 = dictionaryId2;
	}

	public void setDoctorId(String doctorId) {
		this.doctorId = doctorId;
	}

	public void setEndPeriod(String endPeriod) {
		this.endPeriod = endPeriod;
	}

	public void setEndTaskDate(String endTaskDate) {
		this.endTaskDate = endTaskDate;
	}

	public void setIllnessId(String illnessId) {
		this.illnessId = illnessId;
	}

	public void setIndexs(ArrayList<IndexEntity> indexs)
	{
		this.indexs = indexs;
	}

	public void setIntervalDay(Integer intervalDay) {
		this.intervalDay = intervalDay;
	}

	public void setIsloop(int isloop) {
		this.isloop = isloop;
	}

	public void setMedicine(Integer medicine) {
		this.medicine = medicine;
	}

	public void setPatientId(String patientId)
	{
		this.patientId = patientId;
	}

	public void setPlanId(String planId)
	{
		this.planId = planId;
	}

	public void setPlanResultId(String planResultId) {
		this.planResultId = planResultId;
	}

	public void setRemark(String remark)
	{
		this.remark = remark;
	}

	public void setResultName(String resultName)
	{
		this.resultName = resultName;
	}

	public void setStartPeriod(String startPeriod) {
		this.startPeriod = startPeriod;
	}

	public void setState(Integer state)
	{
		this.state = state;
	}

	public void setTaskDate(String taskDate)
	{
		this.taskDate = taskDate;
	}

	public void setTaskEntityList(List<TaskEntity> taskEntityList) {
		// Declared as List, so any List implementation may be stored here, unlike indexs, which
		// must be an ArrayList.
		this.taskEntityList = taskEntityList;
	}

	public void setTid(String tid)
	{
		this.tid = tid;
	}


	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}


}
