/*
 * Serializable pair of SymptomList lists, one for symptom medicines and one for accessory
 * medicines. Each list starts as an empty ArrayList, so its getter returns null only after a
 * setter has been passed null.
 */
package com.zalsabex.askdr.common.bean.visit;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description : 药品数据对比Bean.
 */
public class CompareMedicineBean implements Serializable {

    // 症状药品信息
    private List<SymptomList> symptomList = new ArrayList<>();

    // 合征辅药药品信息
    private List<SymptomList> accessoryList = new ArrayList<>();

    public List<SymptomList> getSymptomList() {
        return symptomList;
    }

    public void setSymptomList(List<SymptomList> symptomList) {
        this.symptomList = symptomList;
    }

    public List<SymptomList> getAccessoryList() {
        return accessoryList;
    }

    public void setAccessoryList(List<SymptomList> accessoryList) {
        this.accessoryList = accessoryList;
    }

}
