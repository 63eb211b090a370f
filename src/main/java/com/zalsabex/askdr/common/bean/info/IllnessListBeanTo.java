package com.zalsabex.askdr.common.bean.info;

/**
 * Paged request of a patient's illness list; the same data as the older IllnessListBeanTo.
 */
public class IllnessListBeanTo extends com.zalsabex.askdr.bean.history.IllnessListBeanTo {
}
