package com.zalsabex.askdr.bean.health.patient;

import com.zalsabex.askdr.bean.health.doctor.DoctorSayItemBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One titled group of items; tranche_name is the heading and tranche holds the entries shown under
 * it.
 */
public class KnowNextBean implements Serializable {


    private String tranche_name;//标题
    /**
     * Starts as an empty list so callers can iterate without a null check, but setTranche can
     * still store null.
     */
    private List<DoctorSayItemBean> tranche=new ArrayList<>();
    /**
     * @return the tranche
     */
    public List<DoctorSayItemBean> getTranche() {
        return tranche;
    }

    /**
     * @param tranche the tranche to set
     */
    public void setTranche(List<DoctorSayItemBean> tranche) {
        // Stores the caller's list itself, so later changes to that list show up here.
        this.tranche = tranche;
    }

    /**
     * @return the tranche_name
     */
    public String getTranche_name() {
        return tranche_name;
    }

    /**
     * @param tranche_name the tranche_name to set
     */
    public void setTranche_name(String tranche_name) {
        this.tranche_name = tranche_name;
    }




}
