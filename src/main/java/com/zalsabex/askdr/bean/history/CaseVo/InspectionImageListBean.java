/*
 * Describes one image by a bucket name and a key, together with its own inspectionImageTid, the
 * inspectionId it points to and an int delflag.
 */
package com.zalsabex.askdr.bean.history.CaseVo;

import java.io.Serializable;

/**
 * Implements Serializable without a serialVersionUID, so the JVM derives one from the class shape,
 * and adding or removing a field changes it.
 */
public class InspectionImageListBean implements Serializable {

    private String imageQiniuBucket;
    private String imageQiniuKey;
    private int delflag;
    private String inspectionId;
    private String inspectionImageTid;


    public int getDelflag() {
        return delflag;
    }

    public String getImageQiniuBucket() {
        return imageQiniuBucket;
    }

    public String getImageQiniuKey() {
        return imageQiniuKey;
    }

    public String getInspectionId() {
        return inspectionId;
    }

    public String getInspectionImageTid() {
        return inspectionImageTid;
    }

    public void setDelflag(int delflag) {
        this.delflag = delflag;
    }

    public void setImageQiniuBucket(String imageQiniuBucket) {
        this.imageQiniuBucket = imageQiniuBucket;
    }

    public void setImageQiniuKey(String imageQiniuKey) {
        this.imageQiniuKey = imageQiniuKey;
    }

    public void setInspectionId(String inspectionId) {
        this.inspectionId = inspectionId;
    }

    public void setInspectionImageTid(String inspectionImageTid) {
        this.inspectionImageTid = inspectionImageTid;
    }

    @Override
    public String toString() {
        // Builds a one-line text of every field in declaration order; a null string field appears
        // as the word null through string concatenation.
        return "InspectionImageListBean [imageQiniuBucket=" + imageQiniuBucket + ", imageQiniuKey=" + imageQiniuKey + ", delflag="
                + delflag + ", inspectionId=" + inspectionId + ", inspectionImageTid=" + inspectionImageTid + "]";
    }

}
