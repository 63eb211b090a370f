package com.zalsabex.askdr.common.bean.visit;

/**
 * A detail row of a plan package index; the same data as the older DetailEntity.
 */
public class DetailEntity extends com.zalsabex.askdr.bean.project.to.DetailEntity {
}
