package com.zalsabex.askdr.bean.user.invite;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class InvitePatientBean implements Serializable {
    /**
     * All three lists start empty, so a fresh bean never returns null for them. The setters store
     * the given reference as is, so passing null brings null back.
     */
    private List<IllNessBean> illnesses = new ArrayList<>();
    private List<ProductBean> products = new ArrayList<>();
    private List<FreeProductsBean> freeProducts=new ArrayList<>();

    public List<FreeProductsBean> getFreeProducts() {
        return freeProducts;
    }

    public List<IllNessBean> getIllnesses() {
        return illnesses;
    }

    public List<ProductBean> getProducts() {
        return products;
    }

    /**
     * The caller's list is kept by reference, not copied, so later changes to it show through this
     * bean.
     */
    public void setFreeProducts(List<FreeProductsBean> freeProducts) {
        this.freeProducts = freeProducts;
    }

    public void setIllnesses(List<IllNessBean> illnesses) {
        this.illnesses = illnesses;
    }

    public void setProducts(List<ProductBean> products) {
        this.products = products;
    }
}
