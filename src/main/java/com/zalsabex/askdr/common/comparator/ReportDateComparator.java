package com.zalsabex.askdr.common.comparator;

import com.zalsabex.askdr.common.bean.ReportSortBean;

import java.util.Comparator;

/**
 * Orders reports by their date, newest first.
 */
public class ReportDateComparator implements Comparator<ReportSortBean> {

    @Override
    public int compare(ReportSortBean o1, ReportSortBean o2) {
        long date1 = o1.getReportDate();
        long date2 = o2.getReportDate();
        return date1 == date2 ? 0 : (date1 > date2 ? -1 : 1);
    }
}
