package com.zalsabex.askdr.common.bean.info;

/**
 * The top item (bridge article) of the reading page; the same data as the older KnowTopBean.
 */
public class KnowTopBean extends com.zalsabex.askdr.bean.health.patient.KnowTopBean {
}
