package com.zalsabex.askdr.foundation;

import static org.junit.Assert.assertEquals;

import com.zalsabex.askdr.common.bean.ReportSortBean;
import com.zalsabex.askdr.common.bean.contacts.Contact;
import com.zalsabex.askdr.common.bean.project.PjDoctorBean;
import com.zalsabex.askdr.common.comparator.NameSimplicityComparator;
import com.zalsabex.askdr.common.comparator.ReportDateComparator;
import com.zalsabex.askdr.common.http.ContactComparator;
import com.zalsabex.base.widget.view.lettleselector.CharacterParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** Pinyin and the comparators that order contacts, project doctors and reports. */
public class SortingTest {

    @Test
    public void chineseBecomesToneLessPinyin() {
        // 张三 + "a"
        assertEquals("zhangsana", CharacterParser.getInstance().getSelling("\u5f20\u4e09a"));
    }

    @Test
    public void contactsSortByPinyinWithAtFirstAndHashLast() {
        List<Contact> contacts = new ArrayList<Contact>();
        // By char code '#' (0x23) comes before '@' (0x40) and the letters. The comparator must
        // move '@' to the front and '#' to the end on its own.
        for (String py : new String[] { "#", "ZS", "@", "LS" }) {
            Contact c = new Contact();
            c.setPinyin(py);
            contacts.add(c);
        }
        Collections.sort(contacts, new ContactComparator());
        List<String> order = new ArrayList<String>();
        for (Contact c : contacts) {
            order.add(c.getPinyin());
        }
        assertEquals(Arrays.asList("@", "LS", "ZS", "#"), order);
    }

    @Test
    public void projectDoctorsSortByAbbreviationEmptyLast() {
        List<PjDoctorBean> doctors = new ArrayList<PjDoctorBean>();
        // By String order "" comes before everything, yet it must end up last. Index 1 is not
        // asserted.
        for (String abbr : new String[] { "", "wl", "Ab", "zs" }) {
            PjDoctorBean d = new PjDoctorBean();
            d.setNameSimplicity(abbr);
            doctors.add(d);
        }
        Collections.sort(doctors, new NameSimplicityComparator());
        assertEquals("Ab", doctors.get(0).getNameSimplicity());
        assertEquals("zs", doctors.get(2).getNameSimplicity());
        assertEquals("", doctors.get(3).getNameSimplicity());
    }

    @Test
    public void reportsSortNewestFirst() {
        List<ReportSortBean> reports = new ArrayList<ReportSortBean>();
        // 100, 300, 200 must come out as 300, 200, 100: the reverse of the natural order.
        for (long date : new long[] { 100L, 300L, 200L }) {
            ReportSortBean r = new ReportSortBean();
            r.setReportDate(date);
            reports.add(r);
        }
        Collections.sort(reports, new ReportDateComparator());
        assertEquals(300L, reports.get(0).getReportDate());
        assertEquals(100L, reports.get(2).getReportDate());
    }
}
