/*
 * Groups MedicineValuesBean rows under a single record that also has a task id, a remark and
 * create and update time strings.
 */
package com.zalsabex.askdr.bean.project.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MedicineBean implements Serializable {

    /**
     * Times here are plain strings with no DateFormat pattern attached, unlike the annotated
     * fields in ResultTaskBean and SymptomList.
     */
    private String createTime;
    /**
     * Initialised empty, so a new bean yields a usable list; the getter exposes this list directly
     * and the setter replaces it, possibly with null.
     */
    private List<MedicineValuesBean> medicineValues = new ArrayList<>();
    private String remark;
    private String taskId;
    private String tid;
    private String updateTime;

    public String getCreateTime() {
        return createTime;
    }

    public List<MedicineValuesBean> getMedicineValues() {
        return medicineValues;
    }

    public String getRemark() {
        return remark;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getTid() {
        return tid;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setMedicineValues(List<MedicineValuesBean> medicineValues) {
        this.medicineValues = medicineValues;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
