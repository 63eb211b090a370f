/*
 * Orders Contact objects by their pinyin string for sorting, placing empty pinyin last, @ first
 * and # after the other entries.
 */
package com.zalsabex.askdr.common.http;

import com.zalsabex.askdr.common.bean.contacts.Contact;
import com.zalsabex.base.utils.StringUtils;

import java.util.Comparator;

/**
 * Raw Comparator: elements are cast to Contact, so sorting anything else throws
 * ClassCastException.
 */
public class PinyinComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        return comparePinyin((Contact)o1,(Contact)o2);
    }

    /**
     * 按照用户名拼音顺序排列列表
     * @param o1 用户对象1
     * @param o2 用户对象2
     * @return 负数：o1在前,用户名无拼音的排到最后；0：名字相同；正数：o2在前
     */
    public int comparePinyin(Contact o1, Contact o2) {

        String pinyin1 = o1.getPinyin();
        String pinyin2 = o2.getPinyin();

        // Contacts without pinyin sort after all others; two such contacts are reported as equal.
        if (StringUtils.isEmpty(pinyin1) || StringUtils.isEmpty(pinyin2)) {
            if (StringUtils.isEmpty(pinyin1) && StringUtils.isEmpty(pinyin2)) return 0;
            return StringUtils.isEmpty(pinyin1) ? 1 : -1;
        }

        if (pinyin1.equals(pinyin2)) {
            return 0;
        }

        // @ sorts before and # after every other non-empty pinyin, e.g. # against zh gives 1; all
        // other values use String.compareTo.
        if (o1.getPinyin().equals("@") || o2.getPinyin().equals("#")){
            return -1;
        } else if (o1.getPinyin().equals("#") || o2.getPinyin().equals("@")) {
            return 1;
        } else {
            return o1.getPinyin().compareTo(o2.getPinyin());
        }
    }
}
