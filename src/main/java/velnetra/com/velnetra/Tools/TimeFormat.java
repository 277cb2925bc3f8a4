/*
 * Pads numbers, given as int or text, with leading zeros to two or three digits; the int overloads
 * convert to text and delegate.
 */
package velnetra.com.velnetra.Tools;

/**
 * 时间数字格式化，位数不够时前边补零
 */
public class TimeFormat {


    //时间格式化（类似于时间01，02，05）前边补零
    public static String timeFormat2(int time) {
        return timeFormat2("" + time);
    }

    //时间格式化（类似于时间01，02，05）前边补零，超过两位返回null
    public static String timeFormat2(String time) {
        String string = null;
        // "7" becomes "07" and "12" stays; any other length, such as empty or "123", gives null,
        // and -5 passes as "-5".
        if (time.length() == 1) {
            string = "0" + time;
        }  else if (time.length() == 2) {
            string = time;
        }
        return string;
    }

    //时间格式化（类似于时间012,024,005）
    public static String timeFormat3(int time) {
        return timeFormat3("" + time);
    }

    //时间格式化（类似于时间012,024,005）
    public static String timeFormat3(String time) {
        String string = null;
        // "5" gives "005" and "42" gives "042"; length 0 or 3 and up is returned unchanged.
        if (time.length() == 1) {
            string = "00" + time;
        } else if (time.length() == 2) {
            string = "0" + time;
        } else {
            string = time;
        }
        return string;
    }
}
