package velnetra.com.velnetra.Tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 当前时间的各种格式
 */
public class DateTools {

    //例如 20181213，节假日查询用
    public static String getYMD() {
        return format("yyyyMMdd");
    }

    //例如 2018-12-13，服务器日期参数
    public static String getYMD_format() {
        return format("yyyy-MM-dd");
    }

    //例如 2018-12-13，与日期选择器写出的格式相同
    public static String getYMD_filter() {
        return format("yyyy-MM-dd");
    }

    //例如 2018-12，与年月选择器写出的格式相同
    public static String getYM_filter() {
        return format("yyyy-MM");
    }

    //例如 2018-12-13 12:25:44，服务开始、结束时间
    public static String getYMDHMS_format() {
        return format("yyyy-MM-dd HH:mm:ss");
    }

    //例如 20181213122544，二维码中的时间
    public static String getYMDHMS_noFormat() {
        return format("yyyyMMddHHmmss");
    }

    private static String format(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
    }
}
