/*
 * Shared keys: one for stored pattern, one for mode extra.
 */
package velnetra.com.velnetra.Activity.GesturePwd;

public class Contants {


    public static String PASS_KEY = "PASS_KEY_MAP";

    public static String INTENT_SECONDACTIVITY_KEY = "INTENT_SECONDACTIVITY_KEY_MAP";

}
