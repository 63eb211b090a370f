package com.zalsabex.base.widget.view.lettleselector;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Converts Chinese characters to pinyin (via pinyin4j), used to sort and index names by letter.
 */
public class CharacterParser {

    /**
     * Created eagerly and shared. The format is set only in the constructor and is not changed
     * afterwards.
     */
    private static CharacterParser characterParser = new CharacterParser();

    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private CharacterParser() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        // No tone marks, so the output holds only letters, which suits sorting and indexing by
        // letter.
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    public static CharacterParser getInstance() {
        return characterParser;
    }

    /**
     * The pinyin of a text, without tones and lower case: each Chinese character becomes its
     * (first) reading, other characters are kept as they are. "张三a" gives "zhangsana".
     */
    public String getSelling(String chs) {
        if (chs == null) {
            return "";
        }
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < chs.length(); i++) {
            char c = chs.charAt(i);
            String[] readings = null;
            try {
                // A null or empty result means c has no pinyin, and c is kept unchanged.
                readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // On this exception readings stays null, so c is appended as it is.
                e.printStackTrace();
            }
            if (readings != null && readings.length > 0) {
                // A character with several readings always uses the first one.
                buffer.append(readings[0]);
            } else {
                buffer.append(c);
            }
        }
        return buffer.toString();
    }
}
