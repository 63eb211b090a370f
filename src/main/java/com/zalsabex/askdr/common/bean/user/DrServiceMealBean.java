/*
 * Holds six values describing one priced product (two ids, a type code, a name, a price and a
 * cycle string) and lets it pass between Android components as a Parcel or through Java
 * serialization. writeToParcel and the Parcel constructor work as a pair: the constructor reads
 * the fields back in exactly the order writeToParcel writes them. CREATOR is what the platform
 * uses to rebuild single instances and arrays, and the setters and getters store and return values
 * without checks.
 */
package com.zalsabex.askdr.common.bean.user;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class DrServiceMealBean implements Parcelable ,Serializable{
    private String tid;
    private String fkCommonTagTid;
    private int productType;
    private String productName;
    /**
     * Stored as a double, so binary rounding applies: 0.1 plus 0.2 gives 0.30000000000000004, not
     * exactly 0.3.
     */
    private double price;
    private String initCycle;

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setFkCommonTagTid(String fkCommonTagTid) {
        this.fkCommonTagTid = fkCommonTagTid;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }


    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setInitCycle(String initCycle) {
        this.initCycle = initCycle;
    }

    public String getTid() {
        return tid;
    }

    public String getFkCommonTagTid() {
        return fkCommonTagTid;
    }

    public int getProductType() {
        return productType;
    }

    public String getProductName() {
        return productName;
    }

    public double getPrice() {
        return price;
    }

    public String getInitCycle() {
        return initCycle;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor, the only special content this flag
        // reports.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(tid);
        parcel.writeString(fkCommonTagTid);
        parcel.writeInt(productType);
        parcel.writeString(productName);
        parcel.writeDouble(price);
        parcel.writeString(initCycle);
    }

    /**
     * Parcelable lookup needs a public static final field named CREATOR. newArray returns an array
     * of the requested size whose slots are all null.
     */
    public static final Creator<DrServiceMealBean> CREATOR = new Creator<DrServiceMealBean>() {
        @Override
        public DrServiceMealBean createFromParcel(Parcel in) {
            return new DrServiceMealBean(in);
        }

        @Override
        public DrServiceMealBean[] newArray(int size) {
            return new DrServiceMealBean[size];
        }
    };

    /**
     * Reads in the same order writeToParcel writes. The constructor is protected, so outside this
     * package it is reached only through CREATOR or a subclass.
     */
    protected DrServiceMealBean(Parcel in) {
        tid=in.readString();
        fkCommonTagTid=in.readString();
        productType=in.readInt();
        productName=in.readString();
        price=in.readDouble();
        initCycle=in.readString();
    }
}
