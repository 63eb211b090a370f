/*
 * Describes one image attached to an inspection: an imageQiniuKey and imageQiniuBucket pair, a
 * delflag, the owning inspectionId and the image's own inspectionImageTid. A toString prints all
 * five on one line.
 */
package com.zalsabex.askdr.common.bean.history;

import java.io.Serializable;

public class InspectionImageListBean implements Serializable {

    private String imageQiniuKey;
    private String imageQiniuBucket;
    private int delflag;
    private String inspectionId;
    private String inspectionImageTid;

    /**
     * Lists imageQiniuBucket before imageQiniuKey, unlike the field order. String concatenation
     * renders null fields as null, so a fresh bean prints imageQiniuBucket=null,
     * imageQiniuKey=null, delflag=0 and so on.
     */
    @Override
    public String toString() {
        return "InspectionImageListBean [imageQiniuBucket=" + imageQiniuBucket + ", imageQiniuKey=" + imageQiniuKey + ", delflag=" + delflag + ", inspectionId=" + inspectionId
                + ", inspectionImageTid=" + inspectionImageTid + "]";
    }

    public String getImageQiniuKey() {
        return imageQiniuKey;
    }

    public void setImageQiniuKey(String imageQiniuKey) {
        this.imageQiniuKey = imageQiniuKey;
    }

    public String getImageQiniuBucket() {
        return imageQiniuBucket;
    }

    public void setImageQiniuBucket(String imageQiniuBucket) {
        this.imageQiniuBucket = imageQiniuBucket;
    }

    public int getDelflag() {
        return delflag;
    }

    public void setDelflag(int delflag) {
        this.delflag = delflag;
    }

    public String getInspectionId() {
        return inspectionId;
    }

    public void setInspectionId(String inspectionId) {
        this.inspectionId = inspectionId;
    }

    public String getInspectionImageTid() {
        return inspectionImageTid;
    }

    public void setInspectionImageTid(String inspectionImageTid) {
        this.inspectionImageTid = inspectionImageTid;
    }
    
}
