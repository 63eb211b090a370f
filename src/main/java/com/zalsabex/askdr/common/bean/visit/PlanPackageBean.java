/*
 * Groups the plan packages for one patient and stage: the stage, patient and doctor ids, a list of
 * PlanSubPackageBean, illness and stage names, an int hasStages value and an isAdd flag. Apart
 * from the constructors, which can set isAdd, it only stores values and returns them.
 */
package com.zalsabex.askdr.common.bean.visit;

import java.io.Serializable;
import java.util.ArrayList;

public class PlanPackageBean implements Serializable {

    private String stageId;

    private String patientId;

    private ArrayList<PlanSubPackageBean> packages;

    private String doctorId;

    private String illnessName;

    private String tid;

    public int getHasStages() {
        return hasStages;
    }

    public void setHasStages(int hasStages) {
        this.hasStages = hasStages;
    }

    /**
     * An int rather than a boolean; nothing in this class reads any meaning into its value, and it
     * is 0 until set.
     */
    private int  hasStages;

    private String stageName;

    public String getStageName() {
        return stageName;
    }

    public void setStageName(String stageName) {
        this.stageName = stageName;
    }

    /**
     * Starts false. The no-argument constructor leaves it false, and the boolean constructor sets
     * it at creation time.
     */
    private boolean isAdd = false;

    /**
     * Declaring the boolean constructor removes Java's implicit default constructor, so this
     * explicit one is what still allows new PlanPackageBean() and any tool that needs a
     * no-argument constructor.
     */
    public PlanPackageBean() {
        super();
    }

    public PlanPackageBean(boolean isAdd) {
        super();
        this.isAdd = isAdd;
    }

    public boolean isAdd() {
        return isAdd;
    }

    public void setIsAdd(boolean isAdd) {
        this.isAdd = isAdd;
    }

    public void setStageId( String stageId){
        this. stageId = stageId;
    }
    public void setPatientId( String patientId){
        this. patientId = patientId;
    }
    public void setPackages(ArrayList<PlanSubPackageBean> packages) {
        this.packages = packages;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public void setIllnessName(String illnessName) {
        this.illnessName = illnessName;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getStageId(){
        return stageId;
    }
    public String getPatientId(){
        return patientId;
    }
    public ArrayList<PlanSubPackageBean> getPackages() {
        return packages;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public String getIllnessName() {
        return illnessName;
    }

    public String getTid() {
        return tid;
    }

}
