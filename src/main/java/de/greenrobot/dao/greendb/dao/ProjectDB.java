package de.greenrobot.dao.greendb.dao;

import java.io.Serializable;

/**
 * One project the owner takes part in (userProjectList of the address-book sync). The local _id is
 * assigned on insert; fkCommonProjectTid names the project on the server.
 */
public class ProjectDB implements Serializable {

    /**
     * Keeps previously serialized instances readable across field changes. Changing the value
     * makes earlier serialized data fail with InvalidClassException.
     */
    private static final long serialVersionUID = -5172301749930260436L;

    /**
     * Long rather than long, so null means no id yet. The DAO then leaves the key unbound and
     * SQLite assigns one.
     */
    private Long _id;
    private String own_id;
    private String fkCommonProjectTid;
    private String projectName;
    private String icon;
    private String startTime;
    private String applyStatus;
    private String delFlag;
    private String createTime;

    public ProjectDB() {
    }

    public ProjectDB(Long _id) {
        this._id = _id;
    }

    /**
     * Parameter order must match the column ordinals in ProjectDBDao, whose readEntity calls this
     * constructor. Every parameter except _id is a String, so a reorder compiles but mixes fields.
     */
    public ProjectDB(Long _id, String own_id, String fkCommonProjectTid, String projectName, String icon, String startTime, String applyStatus, String delFlag, String createTime) {
        this._id = _id;
        this.own_id = own_id;
        this.fkCommonProjectTid = fkCommonProjectTid;
        this.projectName = projectName;
        this.icon = icon;
        this.startTime = startTime;
        this.applyStatus = applyStatus;
        this.delFlag = delFlag;
        this.createTime = createTime;
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public String getOwn_id() {
        return own_id;
    }

    public void setOwn_id(String own_id) {
        this.own_id = own_id;
    }

    public String getFkCommonProjectTid() {
        return fkCommonProjectTid;
    }

    public void setFkCommonProjectTid(String fkCommonProjectTid) {
        this.fkCommonProjectTid = fkCommonProjectTid;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getApplyStatus() {
        return applyStatus;
    }

    public void setApplyStatus(String applyStatus) {
        this.applyStatus = applyStatus;
    }

    public String getDelFlag() {
        return delFlag;
    }

    public void setDelFlag(String delFlag) {
        this.delFlag = delFlag;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

}
