/*
 * Turns a string into uppercase initials. Each Chinese character becomes the first letter of its
 * first toneless pinyin reading, and any other character is kept as is, so "中文 A1" gives "ZW A1".
 * A null or empty input gives an empty string.
 */
package cn.valririo.www.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

public class PinyinUtil {
    public static String toUpperPinyin(String str) {
        if (str == null || str.isEmpty()) {
            return "";
        }

        StringBuilder pinyin = new StringBuilder();
        char[] chars = str.toCharArray();
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);

        for (char c : chars) {
            // Characters with code 128 or below are copied without a lookup. Only higher ones go
            // to pinyin4j.
            if (c > 128) {
                try {
                    String[] resultPinyin =
                            PinyinHelper.toHanyuPinyinStringArray(c, format);
                    if (resultPinyin != null && resultPinyin.length > 0) {
                        pinyin.append(resultPinyin[0].charAt(0)); // 取第一个拼音的首字母
                    } else {
                        pinyin.append(c); // 非中文字符直接追加
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    pinyin.append(c);
                }
            } else {
                pinyin.append(c); // 非中文字符直接追加
            }
        }
        return pinyin.toString();
    }
}
