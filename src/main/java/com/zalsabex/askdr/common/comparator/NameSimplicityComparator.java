package com.zalsabex.askdr.common.comparator;

import com.zalsabex.askdr.common.bean.project.PjDoctorBean;
import com.zalsabex.base.utils.StringUtils;

import java.util.Comparator;

/**
 * Orders project doctors by their name abbreviation (pinyin), ignoring case, so that doctors with
 * the same first letter are next to each other. Doctors without an abbreviation go last.
 */
public class NameSimplicityComparator implements Comparator<PjDoctorBean> {

    @Override
    public int compare(PjDoctorBean o1, PjDoctorBean o2) {
        String name1 = o1.getNameSimplicity();
        String name2 = o2.getNameSimplicity();
        boolean empty1 = StringUtils.isEmpty(name1);
        boolean empty2 = StringUtils.isEmpty(name2);
        if (empty1 || empty2) {
            return empty1 == empty2 ? 0 : (empty1 ? 1 : -1);
        }
        return name1.compareToIgnoreCase(name2);
    }
}
