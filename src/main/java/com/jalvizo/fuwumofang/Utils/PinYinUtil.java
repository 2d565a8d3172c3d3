/*
 * Turns text into uppercase pinyin without tones, one syllable per Chinese character and no
 * separators, so names can be sorted and searched by letter; for example "中国" becomes "ZHONGGUO".
 */
package com.jalvizo.fuwumofang.Utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

/**
 * 汉字转拼音，用于通讯录按字母排序和检索
 */
public class PinYinUtil {

    public static String getPinyin(String chinese) {
        // Null input gives null, not an empty string.
        if (chinese == null) {
            return null;
        }
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        StringBuilder sb = new StringBuilder();
        for (char c : chinese.trim().toCharArray()) {
            try {
                String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
                // A character with several readings gets only its first. Characters with no
                // reading, such as Latin letters or digits, come back null and are kept as they
                // are.
                sb.append(pinyins != null && pinyins.length > 0 ? pinyins[0] : String.valueOf(c));
            } catch (Exception e) {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
