package com.zalsabex.askdr.common.data;

/**
 * Display settings; the values are those of AppConstants.
 */
public class DataConfig extends AppConstants {
}
