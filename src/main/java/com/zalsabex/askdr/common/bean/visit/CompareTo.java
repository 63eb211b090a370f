package com.zalsabex.askdr.common.bean.visit;

/**
 * Request of a patient comparison (doctor, patient, plan result and medicine flag); the same data
 * as the older CompareTo.
 */
public class CompareTo extends com.zalsabex.askdr.bean.project.to.CompareTo {
}
