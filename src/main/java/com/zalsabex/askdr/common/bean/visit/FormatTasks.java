/*
 * Wraps a list of FormatTask; tasks is null until setTasks is called.
 */
package com.zalsabex.askdr.common.bean.visit;

import java.util.ArrayList;

public class FormatTasks {
    private ArrayList<FormatTask> tasks;

    public ArrayList<FormatTask> getTasks() {
        return this.tasks;
    }

    public void setTasks(ArrayList<FormatTask> tasks) {
        this.tasks = tasks;
    }
}
