package com.zalsabex.askdr.common.bean.visit;

/**
 * An index chosen for a plan being published (tid and remark), sent inside SendPlanTo; the same
 * data as the older IndexEntity.
 */
public class IndexEntity extends com.zalsabex.askdr.bean.project.to.sendproject.IndexEntity {
}
