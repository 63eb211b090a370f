/*
 * Wraps a list of ValueBean entries as taskValue; the list starts empty and toString prints it in
 * brackets after the class name.
 */
package com.zalsabex.askdr.common.bean.visit;

import java.util.ArrayList;

public class FeedbackDto {
    private ArrayList<ValueBean> taskValue = new ArrayList();

    public ArrayList<ValueBean> getTaskValue() {
        return this.taskValue;
    }

    public void setTaskValue(ArrayList<ValueBean> taskValue) {
        this.taskValue = taskValue;
    }

    public String toString() {
        return "FeedbackDto [taskValue=" + this.taskValue + "]";
    }
}
