package com.zalsabex.askdr.common.bean.visit;

/**
 * Paged list request of a patient (token, patient, page); the same data as the older ListBeanDto.
 */
public class ListBeanDto extends com.zalsabex.askdr.bean.base.ListBeanDto {
}
