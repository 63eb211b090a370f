package com.zalsabex.askdr.common.http;

/**
 * Orders contacts by their pinyin, the same way PinyinComparator does.
 */
public class ContactComparator extends PinyinComparator {
}
