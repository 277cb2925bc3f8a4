// Stand-in for the gesture lock library's (com.leo.gesturelibray) StringUtils: the empty check FragPersonal uses.
package com.leo.gesturelibray.util;

public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
