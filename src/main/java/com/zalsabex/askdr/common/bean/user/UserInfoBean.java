/*
 * Serializable, mutable profile record for a user or doctor: account and contact details, identity
 * document fields, bank and hospital details, group and department ids with their names,
 * membership period times and assorted int flags. Every method apart from equals is a plain getter
 * or setter, so related fields such as nickname and displayName, cardNo and cardNoAsterisk, or
 * fkDeptTid and departName are set independently and can disagree. equals treats two beans as the
 * same user when their tid values match, which is how lookups in an ArrayList<UserInfoBean>, such
 * as PtOrderBean.doctorList, match entries.
 */
package com.zalsabex.askdr.common.bean.user;

import java.io.Serializable;

/**
 * 用户信息的JavaBean
 */
public class UserInfoBean implements Serializable {


    /**
     * 用户的tid
     */
    private String tid;

    /**
     * 用户帐户
     */
    private String userAccount;

    /**
     * 昵称
     */
    private String nickname;

    /**
     * 用户所在国家的区号
     */
    private String countryCode;

    /**
     * 用户的头像
     */
    private String avatar;

    /**
     * 用户可以显示的名字，如果有昵称则显示昵称名，没有则显示用户名
     */
    private String displayName;

    /**
     * 用户选择的标签
     */
    private String tagName;

    /**
     * 医生的个人简历
     */
    private String resume;

    /**
     * 医生的邮箱
     */
    private String email;

    /**
     * 存出生日期
     */
    private String birthday;

    /**
     * 邀请码
     */
    private String remark;

    /**
     * 注册来源
     */
    private int source;

    /**
     * 开通会员的有效期的起始时间，毫秒
     */
    private Long serviceEffectiveTime;

    /**
     * 开通会员的有效期的结束时间，毫秒
     */
    private Long serviceExpirateTime;

    /**
     * Membership start and end are boxed Long values, null until set, so a caller that unboxes
     * them into long must first test for null; the bean does not check that the start precedes the
     * end.
     */
    public Long getServiceEffectiveTime() {
        return serviceEffectiveTime;
    }

    public void setServiceEffectiveTime(Long serviceEffectiveTime) {
        this.serviceEffectiveTime = serviceEffectiveTime;
    }

    public Long getServiceExpirateTime() {
        return serviceExpirateTime;
    }

    public void setServiceExpirateTime(Long serviceExpirateTime) {
        this.serviceExpirateTime = serviceExpirateTime;
    }

    /**
     * 用户分组的ID
     */

    private String fkCommonTagTid;

    /**
     * 用户分组的名称
     */

    private String commonTagName;

    /**
     * 这个代表用户的手机号
     */
    private String phone;

    /**
     * 用户昵称拼音首字的大写, 用于显示用户昵称拼音首字
     */
    private String nameSimplicity;

    /**
     * 这个字段是用户昵称的拼音
     */
    private String namePhoniics;

    /**
     * 这个是用户身份证号码
     */
    private String cardNo;

    /**
     * 屏蔽后身份证
     */
    private String cardNoAsterisk;

    /**
     * 这个是用户的地址 精确到县级和省级
     */
    private String address;

    /**
     * 城市
     */
    private String city;

    /**
     * 这个是姓名
     */
    private String suffix;

    /**
     * 这个是用户的性别，0：男，1：女
     */
    private int gender;
    private String drCall;

    /**
     * 这个是用户的年龄
     */
    private int age;

    /**
     * 用户角色, 表示vip静默用户，临时账号
     */
    private int userRole;

    /**
     * 是否禁用，0正常，1已禁用默认0
     */
    private int disableFlag;

    /**
     * 是否参加科研计划 0否 1是
     */
    private int isPass;

    /**
     * 该用户后台获取的二维码图片链接
     */
    private String qrcodeUrl;

    /**
     * 开户银行
     */
    private String bankName;

    /**
     * 银行帐号
     */
    private String bankAccount;

    /**
     * 工作单位
     */
    private String hospital;


    /**
     * 医生的科室ID
     */
    private String fkDeptTid;


    /**
     * 医生的部门名称
     */
    private String departName;

    /**
     * 该用户是否接收push， 0接收
     */
    private int push;

    /**
     * 环信的密码
     */
    private String hxPwd;

    /**
     * hxPwd is kept in a plain String field and returned unchanged by getHxPwd; the bean applies
     * no encoding.
     */
    public String getHxPwd() {
        return hxPwd;
    }

    public void setHxPwd(String hxPwd) {
        this.hxPwd = hxPwd;
    }

    /**
     * firstLoginFlag is a boxed Integer and so stays null until set, unlike the primitive int
     * flags that default to 0.
     */
    public Integer getFirstLoginFlag() {
        return firstLoginFlag;
    }

    public void setFirstLoginFlag(Integer firstLoginFlag) {
        this.firstLoginFlag = firstLoginFlag;
    }

    private Integer firstLoginFlag;

    /**
     * fkUserInfoTid is stored apart from tid and plays no part in equals.
     */
    public String getFkUserInfoTid() {
        return fkUserInfoTid;
    }

    public void setFkUserInfoTid(String fkUserInfoTid) {
        this.fkUserInfoTid = fkUserInfoTid;
    }

    private String fkUserInfoTid;


    /**
     * 通讯录添加类型
     */
    private int addressBookType;

    /**
     * 组织机构ID
     */
    private String organizationId;

    /**
     * 服务内容
     */
    private String serviceContent;

    public void setDrCall(String drCall) {
        this.drCall = drCall;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * displayName is stored exactly as passed; nothing in this class fills it from nickname or
     * userAccount, so the caller must make that choice before setting it.
     */
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public void setResume(String resume) {
        this.resume = resume;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * nameSimplicity and namePhoniics are not computed from nickname here; they are only as
     * current as the last values a caller set.
     */
    public void setNameSimplicity(String nameSimplicity) {
        this.nameSimplicity = nameSimplicity;
    }

    public void setNamePhoniics(String namePhoniics) {
        this.namePhoniics = namePhoniics;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    /**
     * cardNoAsterisk is not derived from cardNo; setting a new cardNo leaves the stored masked
     * value unchanged.
     */
    public void setCardNoAsterisk(String cardNoAsterisk) {
        this.cardNoAsterisk = cardNoAsterisk;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    /**
     * gender, like push, disableFlag and isPass, is a primitive int that reads 0 before any setter
     * runs, so an unset bean cannot be told apart from one explicitly set to 0.
     */
    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setUserRole(int userRole) {
        this.userRole = userRole;
    }

    public void setDisableFlag(int disableFlag) {
        this.disableFlag = disableFlag;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setPush(int push) {
        this.push = push;
    }

    /**
     * fkDeptTid and departName are set by separate setters and are not checked against each other;
     * the same holds for fkCommonTagTid and commonTagName.
     */
    public void setFkDeptTid(String fkDeptTid) {
        this.fkDeptTid = fkDeptTid;
    }

    public void setFkCommonTagTid(String fkCommonTagTid) {
        this.fkCommonTagTid = fkCommonTagTid;
    }

    public void setCommonTagName(String commonTagName) {
        this.commonTagName = commonTagName;
    }

    public void setSource(int source){
        this.source=source;
    }
    public int getSource(){
        return this.source;
    }
    public void setRemark(String remark){
        this.remark=remark;
    }
    public String getRemark(){
        return this.remark;
    }
    public int getIsPass() {
        return isPass;
    }

    public String getTid() {
        return tid;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public String getNickname() {
        return nickname;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getTagName() {
        return tagName;
    }

    public String getResume() {
        return resume;
    }

    public String getEmail() {
        return email;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getPhone() {
        return phone;
    }

    public String getNameSimplicity() {
        return nameSimplicity;
    }

    public String getNamePhoniics() {
        return namePhoniics;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getCardNoAsterisk() {
        return cardNoAsterisk;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getSuffix() {
        return suffix;
    }

    public int getGender() {
        return gender;
    }

    public int getAge() {
        return age;
    }

    public int getUserRole() {
        return userRole;
    }

    public int getDisableFlag() {
        return disableFlag;
    }

    public String getBankName() {
        return bankName;
    }

    public int getPush() {
        return push;
    }

    public String getFkDeptTid() {
        return fkDeptTid;
    }

    public String getDepartName() {
        return departName;

    }


    public String getFkCommonTagTid() {
        return fkCommonTagTid;
    }

    public String getCommonTagName() {
        return commonTagName;
    }

    /**
     * isPass accepts any int; the class does not restrict it to the 0 and 1 listed in its field
     * note.
     */
    public void setIsPass(int isPass) {
        this.isPass = isPass;
    }

    public String getQrcodeUrl() {
        return qrcodeUrl;
    }

    public void setQrcodeUrl(String qrcodeUrl) {
        this.qrcodeUrl = qrcodeUrl;
    }

    public void setDepartName(String departName) {
        this.departName = departName;
    }

    public String getBankAccount() {
        return bankAccount;
    }

    /**
     * bankName and bankAccount are independent strings; nothing pairs them or checks the account
     * format.
     */
    public void setBankAccount(String bankAccount) {
        this.bankAccount = bankAccount;
    }

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    /**
     * A fixed serialVersionUID keeps serialized profiles loadable across compatible class changes;
     * changing it makes earlier serialized forms fail with InvalidClassException.
     */
    private static final long serialVersionUID = -7389818946441949302L;

    /**
     * Precondition: the argument must be a non-null UserInfoBean whose tid is non-null, since it
     * is cast and dereferenced without checks; passing another type throws ClassCastException and
     * passing null throws NullPointerException.
     */
    @Override
    public boolean equals(Object o) {
        UserInfoBean infoBean = (UserInfoBean) o;
        // Only tid is compared, so beans with tid "u1" but different nicknames or phones are
        // equal; equals is invoked on the argument's tid, so this bean's own tid may be null and
        // then yields false.
        boolean ret = infoBean.getTid().equals(getTid());
        return ret;
    }

    public void setAddressBookType(int addressBookType) {
        this.addressBookType = addressBookType;
    }

    /**
     * organizationId and addressBookType are stored without validation and take no part in equals,
     * so two entries with the same tid in different organizations compare equal.
     */
    public void setOrganizationId(String organizationId) {
        this.organizationId = organizationId;
    }

    public int getAddressBookType() {
        return addressBookType;
    }

    public String getDrCall() {
        return drCall;
    }

    public String getOrganizationId() {
        return organizationId;
    }

    public void setServiceContent(String serviceContent) {
        this.serviceContent = serviceContent;
    }

    public String getServiceContent() {
        return serviceContent;
    }
}
