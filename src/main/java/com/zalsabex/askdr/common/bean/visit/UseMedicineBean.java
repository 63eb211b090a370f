/*
 * Holds the medicine entries of one task, together with its plan detail, symptom, accessory
 * string, task id and accessory list. getDoseTimes regroups the entries into a two-level map:
 * first by each listed dose time, then by meal time. The map is rebuilt from medicineValues on
 * every call.
 */
package com.zalsabex.askdr.common.bean.visit;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UseMedicineBean implements Serializable {
    /**
     * 按服药时间、再按用餐时间对药品分组
     */
    public HashMap<Integer, Map<Integer, List<MedicineValueEntity>>> getDoseTimes() {
        // Built fresh each call and not cached, so changes to medicineValues show up on the next
        // call.
        HashMap<Integer, Map<Integer, List<MedicineValueEntity>>> doseTimes = new HashMap<>();
        for (MedicineValueEntity entity : medicineValues) {
            // Each comma-separated part is parsed with Integer.valueOf, so a blank or non-numeric
            // part throws NumberFormatException. For example, dosetime "1,3" with mealtime 2
            // places the entity under 1→2 and under 3→2, and "1,1" adds it twice to the same list.
            for (String dosetime : entity.getDosetime().split(",")) {
                Integer key = Integer.valueOf(dosetime);
                Map<Integer, List<MedicineValueEntity>> mealTimes = null;
                if (doseTimes.containsKey(key)) {
                    mealTimes = doseTimes.get(key);
                } else {
                    mealTimes = new HashMap<>();
                    doseTimes.put(key, mealTimes);
                }
                // Reuses key for the meal time, so entities with equal meal times under one dose
                // time share a list.
                key = entity.getMealtime();
                List<MedicineValueEntity> medicines = null;
                if (mealTimes.containsKey(key)) {
                    medicines = mealTimes.get(key);
                } else {
                    medicines = new ArrayList<>();
                    mealTimes.put(key, medicines);
                }
                medicines.add(entity);

            }
        }
        return doseTimes;
    }

    private TodayTaskResult planDetail;
    /**
     * Starts empty so addMedicineValues works at once; setMedicineValues(null) would make both
     * that method and getDoseTimes throw.
     */
    private ArrayList<MedicineValueEntity> medicineValues = new ArrayList<MedicineValueEntity>();
    private String symptom;
    private String accessory;
    private String taskId;

    /**
     * Starts empty; setAccessorys stores the caller's list itself, and later additions go into it.
     */
    private List<String> accessorys = new ArrayList<>();

    public void setMedicineValues(ArrayList<MedicineValueEntity> medicineValues) {
        this.medicineValues = medicineValues;
    }

    public void addMedicineValues(MedicineValueEntity medicineValue) {
        this.medicineValues.add(medicineValue);
    }

    public String getSymptom() {
        return symptom;
    }

    public void setSymptom(String symptom) {
        this.symptom = symptom;
    }

    public String getAccessory() {
        return accessory;
    }

    public void setAccessory(String accessory) {
        this.accessory = accessory;
    }

    public ArrayList<MedicineValueEntity> getMedicineValues() {
        return medicineValues;
    }

    public TodayTaskResult getPlanDetail() {
        return planDetail;
    }

    public void setPlanDetail(TodayTaskResult planDetail) {
        this.planDetail = planDetail;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public List<String> getAccessorys() {
        return accessorys;
    }

    public void setAccessorys(List<String> accessorys) {
        this.accessorys = accessorys;
    }

    /**
     * Clears before adding, so this replaces the content rather than appending. It also alters the
     * list passed to setAccessorys, and passing that same list leaves it empty.
     */
    public void addAccessorys(Collection<String> accessorys) {
        this.accessorys.clear();
        this.accessorys.addAll(accessorys);

    }
}
