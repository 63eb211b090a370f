package com.zalsabex.askdr.common.bean.visit;

/**
 * A drug found by the medicine search; the same data as the older SearchMedicineBean.
 */
public class SearchMedicineBean extends com.zalsabex.askdr.bean.project.vo.SearchMedicineBean {
}
