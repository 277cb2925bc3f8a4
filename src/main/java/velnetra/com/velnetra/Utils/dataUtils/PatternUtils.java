/*
 * Classifies an ID string by pattern: all digits with an optional trailing X gives 86, one letter
 * followed by digits gives 886, and anything else gives -1.
 */
package velnetra.com.velnetra.Utils.dataUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PatternUtils {

    /**
     * 通过正则表达式来匹配身份证类型
     *
     * @param idNumber 标准化的身份证号
     * @return 86 表示中国身份证，886 表示台湾，-1表示未识别
     */
    public static int matchIdNumber(String idNumber) {
        String regex_china = "\\d+[Xx]{0,1}";
        String regex_taiwan = "[A-Za-z]{1}\\d+";
        Pattern patternChina = Pattern.compile(regex_china);
        Pattern patternTaiwan = Pattern.compile(regex_taiwan);
        Matcher matcher = patternChina.matcher(idNumber);
        // matches() tests the whole string, so "12345X" gives 86, "A123" fails here and then gives
        // 886, and an empty string gives -1.
        if (matcher.matches()) {
            return 86;
        }
        Matcher matcher1 = patternTaiwan.matcher(idNumber);
        if (matcher1.matches()) {
            return 886;
        }
        return -1;
    }
}
