package com.zalsabex.askdr.common.bean.history;

/**
 * Request of an illness detail (doctor, patient, illness, stage); the same data as the older
 * IllnessDetailBeanTo.
 */
public class IllnessDetailBeanTo extends com.zalsabex.askdr.bean.history.IllnessDetailBeanTo {
}
