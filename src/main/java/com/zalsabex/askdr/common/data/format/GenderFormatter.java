package com.zalsabex.askdr.common.data.format;

import com.zalsabex.askdr.common.data.Keys;

/**
 * Text of a gender code (Keys.GenderType): 1 "男", 0 "女", anything else "未填写".
 */
public class GenderFormatter {

    public static String format(int gender) {
        return Keys.GenderType.getGenerNameByType(gender);
    }

    /** Same as format */
    public static String getGenderName(int gender) {
        return format(gender);
    }
}
