/*
 * Serializable record of one project, carrying its identity, type, pricing and bank fields,
 * income, remark, disable and apply states, a member count, a doctor's info, a creator, a list of
 * manager strings and the products under it. Every sample field, numeric-looking ones included, is
 * kept as a String, so callers must parse price, pjIncome, delFlag and the times themselves.
 * ChooseProjectBean groups lists of these, and serializing a project also serializes its
 * UserInfoBean, ProductBean list and CommonDoctorBean creatorDto.
 */
package com.zalsabex.askdr.common.bean.project;

import com.zalsabex.askdr.common.bean.user.ProductBean;
import com.zalsabex.askdr.common.bean.user.UserInfoBean;

import java.io.Serializable;
import java.util.ArrayList;

public class CommonProjectBean implements Serializable {
    private static final long serialVersionUID = 4585206091514854712L;
    /**
     * bankAccount : 2323
     * bankName : 开户银行
     * beneficiary : 收益人
     * createTime : 1456910026000
     * delFlag : 2
     * updateTime : 1456910026000
     * freeFlag : 0
     * icon : aaa
     * pjIncome : 123.23
     * price : 1.
     * projectCode : ddd
     * projectName : 测试项目 2
     * projectType : JTYS
     * qrcode : 11
     * remark : 气温
     * tid : 090857f21d7a4a9c9b38b07b31a0c074
     * unitType : QSZZ
     */
    private String projectType;
    private String qrcode;
    private String beneficiary;
    private String icon;
    private String remark;
    private String projectCode;
    private String bankAccount;
    /**
     * A String here, while CommonDoctorBean.delFlag is an int; the sample value is 2.
     */
    private String delFlag;
    /**
     * String form of a decimal such as 123.23; parse it with BigDecimal when exact decimal digits
     * matter, since 123.23 has no exact double form.
     */
    private String pjIncome;
    private String tid;
    private String projectName;
    private String bankName;
    /**
     * Both times are Strings; a 13-digit sample such as 1456910026000 needs Long.parseLong, since
     * it overflows int.
     */
    private String createTime;
    private String updateTime;
    /**
     * The sample price is "1.", which Double.parseDouble and new BigDecimal both read as 1, while
     * Integer.parseInt throws NumberFormatException on it.
     */
    private String price;
    private String freeFlag;
    private String unitType;
    /**
     * startTime, resume, disableFlag, errorMsg, doctorInfo and productList have no key in the
     * sample comment.
     */
    private String startTime;
    private String resume; //服务费介绍
    private int disableFlag; // 0-不禁用 1-全部禁用 2-临时禁用 3-永久禁用
    private String errorMsg;  //错误信息
    private UserInfoBean doctorInfo; //供页面实体使用
    private ArrayList<ProductBean> productList; //此处为该项目下所有产品

    /**
     * Held by reference like productList; the setter stores the caller's list, not a copy.
     */
    private ArrayList<String> managerList;
    public String getReasons() {
        return reasons;
    }

    public void setReasons(String reasons) {
        this.reasons = reasons;
    }

    /**
     * Declared after its accessors, which Java allows for fields; the same holds for num and
     * creator.
     */
    private String reasons;
    public ArrayList<ProductBean> getProductList() {
        return productList;
    }

    public void setProductList(ArrayList<ProductBean> productList) {
        this.productList = productList;
    }

    /**
     * Returns 0 until setNum is called.
     */
    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    private int num; // 加入多少人

    /**
     * 是否禁用票据
     *  0-不禁用 1-全部禁用 2-临时禁用 3-永久禁用
     */
    public int getDisableFlag() {
        // An unset disableFlag reads as 0, the first listed value.
        return disableFlag;
    }

    public void setDisableFlag(int disableFlag) {
        this.disableFlag = disableFlag;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public UserInfoBean getDoctorInfo() {
        return doctorInfo;
    }

    public void setDoctorInfo(UserInfoBean doctorInfo) {
        this.doctorInfo = doctorInfo;
    }

    /**
     * Static, so it returns the class constant used by serialization rather than anything about
     * this instance.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public ArrayList<String> getManagerList() {
        return managerList;
    }

    public void setManagerList(ArrayList<String> managerList) {
        this.managerList = managerList;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    /**
     * 0:邀请中
     * 1:成功
     * 2:退出
     * 3:禁用
     * 4:拒绝审批通过
     * 5:审核中
     * 6:拒绝加入
     */
    private Integer applyStatus;


    /**
     * 临时团队的创建者
     */
    private CommonDoctorBean creatorDto;
    /**
     * creator is a String and creatorDto a full CommonDoctorBean; setting one leaves the other
     * unchanged.
     */
    private String creator;

    public CommonDoctorBean getCreatorDto() {
        return creatorDto;
    }

    public void setCreatorDto(CommonDoctorBean creatorDto) {
        this.creatorDto = creatorDto;
    }

    /**
     * Integer, so null means no status was set, distinct from 0 in the listed codes; unboxing null
     * into an int throws NullPointerException.
     */
    public Integer getApplyStatus() {
        return applyStatus;
    }

    public void setApplyStatus(Integer applyStatus) {
        this.applyStatus = applyStatus;
    }

    /**
     * The plain setters and getters from here on each copy one field with no parsing or
     * validation.
     */
    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public void setProjectCode(String projectCode) {
        this.projectCode = projectCode;
    }

    public void setProjectType(String projectType) {
        this.projectType = projectType;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setResume(String resume) {
        this.resume = resume;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

    public void setBeneficiary(String beneficiary) {
        this.beneficiary = beneficiary;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setBankAccount(String bankAccount) {
        this.bankAccount = bankAccount;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setUnitType(String unitType) {
        this.unitType = unitType;
    }

    public void setFreeFlag(String freeFlag) {
        this.freeFlag = freeFlag;
    }

    public void setPjIncome(String pjIncome) {
        this.pjIncome = pjIncome;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setDelFlag(String delFlag) {
        this.delFlag = delFlag;
    }

    public String getTid() {
        return tid;
    }

    public String getProjectName() {
        return projectName;
    }

    public String getProjectCode() {
        return projectCode;
    }

    public String getProjectType() {
        return projectType;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getResume() {
        return resume;
    }

    public String getIcon() {
        return icon;
    }

    public String getQrcode() {
        return qrcode;
    }

    public String getBeneficiary() {
        return beneficiary;
    }

    public String getBankName() {
        return bankName;
    }

    public String getBankAccount() {
        return bankAccount;
    }

    /**
     * Returns the raw text, such as the sample "1.", unparsed.
     */
    public String getPrice() {
        return price;
    }

    public String getUnitType() {
        return unitType;
    }

    public String getFreeFlag() {
        return freeFlag;
    }

    public String getPjIncome() {
        return pjIncome;
    }

    public String getRemark() {
        return remark;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getDelFlag() {
        return delFlag;
    }
}
