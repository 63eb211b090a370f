package com.zalsabex.askdr.common.bean.user;

import com.zalsabex.askdr.common.bean.project.CommonProjectBean;

import java.io.Serializable;

/**
 * One history row pairing an order with a user. Equality needs both the order tid and the user tid
 * to match.
 */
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
    /**
     * Throws if the argument is not an OrderHisListBean, if either bean lacks its orderDto or
     * userInfoDto, or if the argument's tids are null. hashCode is not overridden, so hash-based
     * sets and maps will not de-duplicate rows.
     */
    @Override
	public boolean equals(Object obj) {
	OrderHisListBean hisListBean = (OrderHisListBean) obj;
	boolean flag1 = hisListBean.getOrderDto().getTid().equals(this.getOrderDto().getTid());
		
		boolean flag2 = hisListBean.getUserInfoDto().getTid()
				.equals(this.getUserInfoDto().getTid());
		return flag1 && flag2;

	}
}
