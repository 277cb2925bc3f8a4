/*
 * Shifts every character except the last by +20 to encode and by -20 to decode, so each method
 * undoes the other.
 */
package velnetra.com.velnetra.Utils.dataUtils;

public class SimpleEntryUtils {
    /**
     * 简单的位移加密，最后一个字符保持不变
     *
     * @param personCode 要加密的字符串
     * @return 加密后的字符串
     */
    public static String encryptPersonCode(String personCode) {
        char[] c = personCode.toCharArray();
        // For example, "A1" becomes "U1"; a one-character or empty string comes back unchanged.
        for (int i = 0; i < c.length - 1; i++) {
            c[i] = (char) (c[i] + 20);
        }
        return String.valueOf(c);
    }

    public static String DecryptPersonCode(String personCode) {
        char[] c = personCode.toCharArray();
        for (int i = 0; i < c.length - 1; i++) {
            c[i] = (char) (c[i] - 20);
        }
        return String.valueOf(c);
    }
}
