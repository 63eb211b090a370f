/*
 * Describes one patch to install: a reference to its install-info record, a file type, the address
 * it is fetched from and its install status. The three int constants name install states 0, 1 and
 * 2. installStatus is a boxed Integer, so it can also be null, a value none of the constants
 * names.
 */
package com.zalsabex.askdr.common.bean.user;

import java.io.Serializable;

public class PatchBean implements Serializable{
    private static final long serialVersionUID = -8900540203657260356L;

    public static final int  INSTALLING = 0;

    public static final int  INSTALL_ERROR = 1;
    public static final int  INSTALL_SUCCESS = 2;

    private String fkCommonInstallPatchInfoTid;
    private Integer fileType;
    /**
     * Boxed Integer: comparing it with INSTALL_SUCCESS using == unboxes it and throws
     * NullPointerException when it was never set.
     */
    private Integer installStatus;
    private String updateUrl;

    public String getFkCommonInstallPatchInfoTid() {
        return fkCommonInstallPatchInfoTid;
    }

    public void setFkCommonInstallPatchInfoTid(String fkCommonInstallPatchInfoTid) {
        this.fkCommonInstallPatchInfoTid = fkCommonInstallPatchInfoTid;
    }

    public Integer getFileType() {
        return fileType;
    }

    public void setFileType(Integer fileType) {
        this.fileType = fileType;
    }

    public Integer getInstallStatus() {
        return installStatus;
    }

    public void setInstallStatus(Integer installStatus) {
        this.installStatus = installStatus;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }
}
