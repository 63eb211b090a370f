/*
 * Represents one plan item inside a package, with many fields that are only stored and read back,
 * and turns selected items into FormatPlan objects. Data flows downward through the conversions.
 * toFromatTasks wraps the result of toFormatListPlan in one FormatTask inside a FormatTasks.
 * toFormatListPlan keeps only the beans whose checked flag is true and calls toFormatPlan on each
 * one. toFormatPlan in turn keeps only the checked PackageIndexBean entries and converts each with
 * toFormatIndex. The checked flags on plans and on indexes decide what ends up in the result, so
 * set them before converting.
 */
package com.zalsabex.askdr.common.bean.visit;

import com.zalsabex.base.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class PackagePlansBean implements Serializable {


    /**
     * Fixed so that serialized forms stay readable after the class changes; changing the number
     * makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = -5666886065129159164L;

    private long createTime;

    private int drugCode;

    private String dictionaryId2;

    private String remark;

    private int state;

    private String doctorUserName;

    private int isloop;

    private long endTaskDate;
    /**
     * Starts false, and toFormatListPlan skips every bean whose flag is still false, so a plan
     * must be selected with setIsChecked(true) before it can appear in any converted output.
     */
    private boolean isChecked = false;

    private long inspectTime;
    /**
     * Starts as an empty string rather than null, so getStageId returns a non-null value until
     * setStageId is called with null.
     */
    private String stageId="";
    private String linkUrl;


    private int confirm;

    private IllnessEntityEntity illnessEntity;

    private int req;

    public int getReq() {
        return req;
    }

    public void setReq(int req) {
        this.req = req;
    }

    private String illnessId;

    private int read;

    private String tid;

    private int medicalcateState;

    private int medicine;

    private String orderId;

    private String taskId;

    private long updateTime;

    private String publishTaskId;

    private String planResultId;

    private String dictionaryId;

    private String planId;

    private long endPeriod;

    private int patientRead;

    private long taskDate;

    private int isFeedback;

    private long startPeriod;

    private String doctorId;

    private int planCode;

    private String resultName;

    private int intervalDay;

    private int taskState;

    private TaskEntityEntity taskEntity;

    /**
     * Starts at 1 and is copied into every FormatPlan that toFormatPlan builds, so a plan whose
     * flag was never set is converted with 1.
     */
    private int feedbackFlag=1;

    private String inspectTypeId;


    private String inspectTypeName;

    private String planName;

    private String patientId;

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public int getFeedbackFlag() {
        return feedbackFlag;
    }

    public void setFeedbackFlag(int feedbackFlag) {
        this.feedbackFlag = feedbackFlag;
    }

    /**
     * Boxed Integer, unlike the int fields around it, so it stays null until set; unboxing a null
     * getCode() result into an int throws NullPointerException.
     */
    private Integer code;

    /**
     * May be null. toFormatPlan then leaves the plan's index list unset, whereas a non-null list
     * with nothing checked sets an empty list.
     */
    private ArrayList<PackageIndexBean> indexs;

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public String getInspectTypeName() {
        return inspectTypeName;
    }

    public void setInspectTypeName(String inspectTypeName) {
        this.inspectTypeName = inspectTypeName;
    }

    public String getInspectTypeId() {
        return inspectTypeId;
    }

    public void setInspectTypeId(String inspectTypeId) {
        this.inspectTypeId = inspectTypeId;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public String getPlanName() {
        return planName;
    }

    public void setSubPackageId(String subPackageId) {
        this.subPackageId = subPackageId;

    }
    public String getSubPackageId() {
        return subPackageId;
    }

    private String subPackageId;


    /**
     * Builds a FormatPlan from this bean's planName and tid plus the caller's ids and period
     * strings. The plan id is the planID argument, not this bean's planId field, so the caller
     * decides which identifier is used. Only index items whose own checked flag is true are
     * carried over, in list order. For example, three indexes with only the second checked give a
     * plan with a one-element index list.
     */
    public FormatPlan toFormatPlan(String doctorId, String patientId, String ilnessid, String endPeriod, String startPeriod,String stageId,String planID) {
        FormatPlan plan = new FormatPlan(this.planName, ilnessid,planID, doctorId, patientId, endPeriod, startPeriod,this.tid);
        // stageId is applied only when StringUtils.isEmpty says it is not empty; otherwise the
        // plan keeps whatever its constructor set.
        if (!StringUtils.isEmpty(stageId)){
            plan.setStageId(stageId);
        }
        plan.setFeedbackFlag(this.feedbackFlag);
        ArrayList<FormatIndex> formatIndexs =new ArrayList<>();
        // With a null list, setIndexs is never called, which differs from passing an empty list.
        if (indexs != null) {
            for (int i = 0; i < indexs.size(); i++) {
                PackageIndexBean indexItem = indexs.get(i);
                if (indexItem.isChecked()) {
                    FormatIndex formatIndex = indexItem.toFormatIndex();
                    formatIndexs.add(formatIndex);
                }
            }
            plan.setIndexs(formatIndexs);
        }
        return plan;
    }
    /**
     * Works the same as the seven-argument overload, and also sets fkCommonProjectTid and linkUrl,
     * each only when it is not empty. The linkUrl used is the argument, not this bean's linkUrl
     * field; toFormatListPlan passes the field in explicitly.
     */
    public FormatPlan toFormatPlan(String doctorId, String patientId, String ilnessid, String endPeriod, String startPeriod,String stageId,String planID,String fkCommonProjectTid,String linkUrl) {
        FormatPlan plan = new FormatPlan(this.planName, ilnessid,planID, doctorId, patientId, endPeriod, startPeriod,this.tid);
        if (!StringUtils.isEmpty(stageId)){
            plan.setStageId(stageId);
        }
        if (!StringUtils.isEmpty(fkCommonProjectTid)){
            plan.setFkCommonProjectTid(fkCommonProjectTid);
        }
        if (!StringUtils.isEmpty(linkUrl)){
            plan.setLinkUrl(linkUrl);
        }
        plan.setFeedbackFlag(this.feedbackFlag);
        ArrayList<FormatIndex> formatIndexs =new ArrayList<>();
        if (indexs != null) {
            for (int i = 0; i < indexs.size(); i++) {
                PackageIndexBean indexItem = indexs.get(i);
                if (indexItem.isChecked()) {
                    FormatIndex formatIndex = indexItem.toFormatIndex();
                    formatIndexs.add(formatIndex);
                }
            }
            plan.setIndexs(formatIndexs);
        }
        return plan;
    }
    /**
     * Converts the checked beans of plansBeans, in input order, into FormatPlans, with each plan's
     * id chosen by tidIsPlanID. For example, three beans with the first and third checked and
     * tidIsPlanID false give two plans carrying those beans' planId values. An empty list gives an
     * empty result. plansBeans itself must not be null, because size() is called on it.
     */
    public static ArrayList<FormatPlan> toFormatListPlan(ArrayList<PackagePlansBean> plansBeans,String doctorId, String patientId, String ilnessid, String endPeriod, String startPeriod,String stageId,boolean tidIsPlanID) {
        ArrayList<FormatPlan> formatPlans = new ArrayList<>();
        // The size is read once before the loop, so the list must not change in length while the
        // conversion runs.
        int size = plansBeans.size();
        for (int i = 0; i < size; i++) {
            PackagePlansBean plansBean = plansBeans.get(i);
            if (plansBean.isChecked()) {
                String planId =plansBean.getPlanId();
                // When true, each bean's tid replaces its planId as the id handed to toFormatPlan.
                if (tidIsPlanID){
                    planId = plansBean.getTid();
                }
                FormatPlan plan = plansBean.toFormatPlan(doctorId,patientId,ilnessid,endPeriod,startPeriod,stageId,planId);
                formatPlans.add(plan);
            }
        }
        return formatPlans;
    }
    /**
     * Same selection and id rule as the overload above, but passes the shared fkCommonProjectTid
     * and each bean's own linkUrl to the nine-argument toFormatPlan.
     */
    public static ArrayList<FormatPlan> toFormatListPlan(ArrayList<PackagePlansBean> plansBeans,String doctorId, String patientId, String ilnessid, String endPeriod, String startPeriod,String stageId,boolean tidIsPlanID,String fkCommonProjectTid) {
        ArrayList<FormatPlan> formatPlans = new ArrayList<>();
        int size = plansBeans.size();
        for (int i = 0; i < size; i++) {
            PackagePlansBean plansBean = plansBeans.get(i);
            if (plansBean.isChecked()) {
                String planId =plansBean.getPlanId();
                if (tidIsPlanID){
                    planId = plansBean.getTid();
                }
                FormatPlan plan = plansBean.toFormatPlan(doctorId,patientId,ilnessid,endPeriod,startPeriod,stageId,planId,fkCommonProjectTid,plansBean.getLinkUrl());
                formatPlans.add(plan);
            }
        }
        return formatPlans;
    }

    /**
     * Always returns a FormatTasks holding exactly one FormatTask. When no bean is checked, that
     * task still exists, with an empty plan list.
     */
    public static FormatTasks toFromatTasks(ArrayList<PackagePlansBean> plansBeans,String doctorId, String patientId, String ilnessid, String endPeriod, String startPeriod,String stageId,boolean tidIsPlanID){
        FormatTasks taskParent =new FormatTasks();
        ArrayList<FormatTask> tasks =new ArrayList<>();
        FormatTask task =new FormatTask();
        task.setPlans(toFormatListPlan(plansBeans, doctorId, patientId, ilnessid, endPeriod, startPeriod, stageId, tidIsPlanID));
        tasks.add(task);
        taskParent.setTasks(tasks);
        return taskParent;
    }
    /**
     * Same single-task wrapping as the overload above, with fkCommonProjectTid passed through to
     * every converted plan.
     */
    public static FormatTasks toFromatTasks(ArrayList<PackagePlansBean> plansBeans,String doctorId, String patientId, String ilnessid, String endPeriod, String startPeriod,String stageId,boolean tidIsPlanID,String fkCommonProjectTid){
        FormatTasks taskParent =new FormatTasks();
        ArrayList<FormatTask> tasks =new ArrayList<>();
        FormatTask task =new FormatTask();
        task.setPlans(toFormatListPlan(plansBeans, doctorId, patientId, ilnessid, endPeriod, startPeriod, stageId, tidIsPlanID,fkCommonProjectTid));
        tasks.add(task);
        taskParent.setTasks(tasks);
        return taskParent;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDrugCode(int drugCode) {
        this.drugCode = drugCode;
    }

    public void setDictionaryId2(String dictionaryId2) {
        this.dictionaryId2 = dictionaryId2;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setDoctorUserName(String doctorUserName) {
        this.doctorUserName = doctorUserName;
    }

    public void setIsloop(int isloop) {
        this.isloop = isloop;
    }

    public void setEndTaskDate(long endTaskDate) {
        this.endTaskDate = endTaskDate;
    }

    public void setInspectTime(long inspectTime) {
        this.inspectTime = inspectTime;
    }

    public void setStageId( String stageId){
        this. stageId = stageId;
    }

    public void setPatientId( String patientId){
        this. patientId = patientId;
    }

    public void setIllnessEntity(IllnessEntityEntity illnessEntity) {
        this.illnessEntity = illnessEntity;
    }

    public void setIllnessId(String illnessId) {
        this.illnessId = illnessId;
    }

    public void setRead(int read) {
        this.read = read;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setMedicalcateState(int medicalcateState) {
        this.medicalcateState = medicalcateState;
    }

    public void setMedicine(int medicine) {
        this.medicine = medicine;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setPublishTaskId(String publishTaskId) {
        this.publishTaskId = publishTaskId;
    }

    public void setPlanResultId(String planResultId) {
        this.planResultId = planResultId;
    }

    public void setDictionaryId(String dictionaryId) {
        this.dictionaryId = dictionaryId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public void setEndPeriod(long endPeriod) {
        this.endPeriod = endPeriod;
    }

    public void setPatientRead(int patientRead) {
        this.patientRead = patientRead;
    }

    public void setTaskDate(long taskDate) {
        this.taskDate = taskDate;
    }

    public void setIsFeedback(int isFeedback) {
        this.isFeedback = isFeedback;
    }

    public void setStartPeriod(long startPeriod) {
        this.startPeriod = startPeriod;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public void setPlanCode(int planCode) {
        this.planCode = planCode;
    }

    public void setResultName(String resultName) {
        this.resultName = resultName;
    }

    public void setIntervalDay(int intervalDay) {
        this.intervalDay = intervalDay;
    }

    public void setTaskState(int taskState) {
        this.taskState = taskState;
    }

    public void setTaskEntity(TaskEntityEntity taskEntity) {
        this.taskEntity = taskEntity;
    }

    public void setConfirm(int confirm) {
        this.confirm = confirm;
    }

    public void setIndexs(ArrayList<PackageIndexBean> indexs) {
        this.indexs = indexs;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getDrugCode() {
        return drugCode;
    }

    public String getDictionaryId2() {
        return dictionaryId2;
    }

    public String getRemark() {
        return remark;
    }

    public int getState() {
        return state;
    }

    public String getDoctorUserName() {
        return doctorUserName;
    }

    public int getIsloop() {
        return isloop;
    }

    public long getEndTaskDate() {
        return endTaskDate;
    }

    public long getInspectTime() {
        return inspectTime;
    }

   public String getStageId(){
       return stageId;
   }
    public String getPatientId(){
        return patientId;
    }

    public IllnessEntityEntity getIllnessEntity() {
        return illnessEntity;
    }

    public String getIllnessId() {
        return illnessId;
    }

    public int getRead() {
        return read;
    }

    public String getTid() {
        return tid;
    }

    public int getMedicalcateState() {
        return medicalcateState;
    }

    public int getMedicine() {
        return medicine;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getTaskId() {
        return taskId;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getPublishTaskId() {
        return publishTaskId;
    }

    public String getPlanResultId() {
        return planResultId;
    }

    public String getDictionaryId() {
        return dictionaryId;
    }

    public String getPlanId() {
        return planId;
    }

    public long getEndPeriod() {
        return endPeriod;
    }

    public int getPatientRead() {
        return patientRead;
    }

    public long getTaskDate() {
        return taskDate;
    }

    public int getIsFeedback() {
        return isFeedback;
    }

    public long getStartPeriod() {
        return startPeriod;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public int getPlanCode() {
        return planCode;
    }

    public String getResultName() {
        return resultName;
    }

    public int getIntervalDay() {
        return intervalDay;
    }

    public int getTaskState() {
        return taskState;
    }

    public TaskEntityEntity getTaskEntity() {
        return taskEntity;
    }

    public int getConfirm() {
        return confirm;
    }

    public ArrayList<PackageIndexBean> getIndexs() {
        return indexs;
    }


    /**
     * A non-static inner class, so each instance holds a reference to an enclosing
     * PackagePlansBean and must be created through one. Java serialization of an instance also
     * writes that enclosing bean.
     */
    public class IllnessEntityEntity implements Serializable {


    }

    /**
     * Also a non-static inner class, so it has the same tie to an enclosing PackagePlansBean as
     * IllnessEntityEntity.
     */
    public class TaskEntityEntity implements Serializable {


    }
}
