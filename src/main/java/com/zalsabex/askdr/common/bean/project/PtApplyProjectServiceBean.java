/*
 * Bundles the three parts of a project service application: the research project details, the
 * doctor's details and the list of consultation-fee packages. It is a Serializable holder with no
 * logic.
 */
package com.zalsabex.askdr.common.bean.project;

import com.zalsabex.askdr.common.bean.user.DoctorInfoForRePay;
import com.zalsabex.askdr.common.bean.user.ProductBean;

import java.io.Serializable;
import java.util.ArrayList;

public class PtApplyProjectServiceBean implements Serializable {

    private static final long serialVersionUID = -4877382884389755607L;
    /**
     * The upper-case DATA_ field names carry through to the getDATA_ and setDATA_ accessors. Each
     * setter assigns the caller's reference directly, so the product ArrayList is shared with the
     * caller, not copied.
     */
    private CommonProjectBean DATA_COMMONPROJECT;			//科研项目信息
    private DoctorInfoForRePay DATA_DOCTORDETAIL;			//医生信息
    private ArrayList<ProductBean> DATA_PRODUCT;			//问诊费套餐列表

    public CommonProjectBean getDATA_COMMONPROJECT() {
        return DATA_COMMONPROJECT;
    }

    public void setDATA_COMMONPROJECT(CommonProjectBean dATA_COMMONPROJECT) {
        DATA_COMMONPROJECT = dATA_COMMONPROJECT;
    }

    public DoctorInfoForRePay getDATA_DOCTORDETAIL() {
        return DATA_DOCTORDETAIL;
    }

    public void setDATA_DOCTORDETAIL(DoctorInfoForRePay dATA_DOCTORDETAIL) {
        DATA_DOCTORDETAIL = dATA_DOCTORDETAIL;
    }

    public ArrayList<ProductBean> getDATA_PRODUCT() {
        return DATA_PRODUCT;
    }

    public void setDATA_PRODUCT(ArrayList<ProductBean> dATA_PRODUCT) {
        DATA_PRODUCT = dATA_PRODUCT;
    }
}
