/*
 * Groups projects into three lists of TbUserKYProjectBean: created, managed and joined. The notes
 * say an entry with an empty name counts as created by the user and a non-empty name as joined.
 * This class does not apply that rule; it only stores whatever lists it is given.
 */
package com.zalsabex.askdr.common.bean.project;

import java.util.List;

/**
 * 我创建的项目
 *
 */
public class ProjectsBean {

	/*项目我创建的中，name为空是我创建的项目；name不为空是我加入的项目
	 * 
	 * 提醒：
	 * 应该是 创建者就是管理者
	 * 
	 */
    private List<TbUserKYProjectBean> myCreate;//tbUserKYEntity中name为空是原创的项目
    private List<TbUserKYProjectBean> myMenager;
    private List<TbUserKYProjectBean> myInvolvement;//tbUserKYEntity中name不为空是我加入的项目

    public void setMyCreate(List<TbUserKYProjectBean> myCreate) {
        this.myCreate = myCreate;
    }

    public void setMyMenager(List<TbUserKYProjectBean> myMenager) {
        this.myMenager = myMenager;
    }

    public void setMyInvolvement(List<TbUserKYProjectBean> myInvolvement) {
        this.myInvolvement = myInvolvement;
    }

    public List<TbUserKYProjectBean> getMyCreate() {
        return this.myCreate;
    }

    public List<TbUserKYProjectBean> getMyMenager() {
        return this.myMenager;
    }

    public List<TbUserKYProjectBean> getMyInvolvement() {
        return this.myInvolvement;
    }
}
