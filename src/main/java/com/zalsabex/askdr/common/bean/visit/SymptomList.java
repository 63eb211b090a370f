package com.zalsabex.askdr.common.bean.visit;

/**
 * A symptom or accessory entry of a medicine comparison; the same data as the older SymptomList.
 */
public class SymptomList extends com.zalsabex.askdr.bean.project.vo.SymptomList {
}
