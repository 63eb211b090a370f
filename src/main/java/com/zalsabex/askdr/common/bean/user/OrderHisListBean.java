/*
 * Pairs an order with the user it concerns, plus purchase count, product count, product type and
 * project type, for one row of an order history list. Identity is the pair of the order's tid and
 * the user's tid. equals and hashCode read only those two values, so buyCount, productNum and the
 * types do not affect whether two rows match.
 */
package com.zalsabex.askdr.common.bean.user;

import com.zalsabex.askdr.common.bean.project.CommonProjectBean;

import java.io.Serializable;

public class OrderHisListBean implements Serializable {
        private OrderBean orderDto;
        private UserInfoBean userInfoDto;
        private int buyCount;
        private int productNum;
        private int productType;
        private int projectType;
        private CommonProjectBean commonProject;



    public int getProjectType() {
        return projectType;
    }

    public void setProjectType(int projectType) {
        this.projectType = projectType;
    }

    public CommonProjectBean getCommonProject() {
        return commonProject;
    }

    public void setCommonProject(CommonProjectBean commonProject) {
        this.commonProject = commonProject;
    }

    public void setBuyCount(int buyCount) {
        this.buyCount = buyCount;
    }

    public void setUserInfoDto(UserInfoBean userInfoDto) {
        this.userInfoDto = userInfoDto;
    }

    public void setProductNum(int productNum) {
        this.productNum = productNum;
    }

    public void setOrderDto(OrderBean orderDto) {
        this.orderDto = orderDto;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public int getBuyCount() {
        return buyCount;
    }

    public UserInfoBean getUserInfoDto() {
        return userInfoDto;
    }

    public int getProductNum() {
        return productNum;
    }

    public OrderBean getOrderDto() {
        return orderDto;
    }

    public int getProductType() {
        return productType;
    }
    @Override
    public int hashCode() {
        // Combines the two tids as 31 * orderHash + userHash, counting a missing dto or tid as 0.
        // For example, a row with neither dto hashes to 0. Rows that compare equal have equal
        // tids, so their hashes agree.
        Object orderTid = orderDto == null ? null : orderDto.getTid();
        Object userTid = userInfoDto == null ? null : userInfoDto.getTid();
        return 31 * (orderTid == null ? 0 : orderTid.hashCode()) + (userTid == null ? 0 : userTid.hashCode());
    }

    /**
     * Null-safe equality: two nulls match, and null against a non-null value does not.
     */
    private static boolean sameTid(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Returns false if the argument is not an OrderHisListBean or if either bean lacks its
     * orderDto or userInfoDto. hashCode is overridden to match.
     */
    @Override
	public boolean equals(Object obj) {
	// Runs before the null-dto check, so a row lacking its orderDto still equals itself.
	if (this == obj) {
		return true;
	}
	if (!(obj instanceof OrderHisListBean)) {
		return false;
	}
	OrderHisListBean hisListBean = (OrderHisListBean) obj;
	if (hisListBean.getOrderDto() == null || this.getOrderDto() == null
			|| hisListBean.getUserInfoDto() == null || this.getUserInfoDto() == null) {
		return false;
	}
	// Both tids must match. For example, the same order tid with different user tids gives false.
	boolean flag1 = sameTid(hisListBean.getOrderDto().getTid(), this.getOrderDto().getTid());
		
		boolean flag2 = sameTid(hisListBean.getUserInfoDto().getTid(), this.getUserInfoDto().getTid());
		return flag1 && flag2;

	}
}
