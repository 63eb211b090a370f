/*
 * Groups articles into three separately set lists, named ALL, APP_RECOMMEND and PC_RECOMMEND, in a
 * serializable holder.
 */
package com.zalsabex.askdr.common.bean.medicalroad310;

import java.io.Serializable;
import java.util.List;

public class ColumnArticleBean implements Serializable{
    
    
    /**
     * None of the lists is initialized, so each getter returns null until its setter runs, unlike
     * DoctorSayBean, whose lists start empty.
     */
    private List<ArticleListBean> ALL;
    private List<ArticleListBean> APP_RECOMMEND;
    private List<ArticleListBean> PC_RECOMMEND;
    public void setALL(List<ArticleListBean> aLL) {
        this.ALL = aLL;
    }
    public void setAPP_RECOMMEND(List<ArticleListBean> aPP_RECOMMEND) {
        this.APP_RECOMMEND = aPP_RECOMMEND;
    }
    public void setPC_RECOMMEND(List<ArticleListBean> pC_RECOMMEND) {
        this.PC_RECOMMEND = pC_RECOMMEND;
    }
    public List<ArticleListBean> getALL() {
        return ALL;
    }
    public List<ArticleListBean> getAPP_RECOMMEND() {
        return APP_RECOMMEND;
    }
    public List<ArticleListBean> getPC_RECOMMEND() {
        return PC_RECOMMEND;
    }

}
