// Stand-in for the TinyPinyin library (com.github.promeg.pinyinhelper), written for this build.
// It hands the work on to pinyin4j (com.belerweb:pinyin4j): a Chinese character gives its first
// reading in upper case without tone marks, any other character gives itself.
package com.github.promeg.pinyinhelper;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public final class Pinyin {

    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    private Pinyin() {
    }

    /**
     * Whether c is a Chinese (Han) character that has a reading.
     */
    public static boolean isChinese(char c) {
        return Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN && readings(c) != null;
    }

    /**
     * The pinyin of c in upper case (e.g. "ZHONG"), or c itself when it is not Chinese.
     */
    public static String toPinyin(char c) {
        String[] readings = Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN ? readings(c) : null;
        return readings != null ? readings[0] : String.valueOf(c);
    }

    private static String[] readings(char c) {
        try {
            String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            return readings != null && readings.length > 0 ? readings : null;
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            throw new IllegalStateException(e);
        }
    }
}
