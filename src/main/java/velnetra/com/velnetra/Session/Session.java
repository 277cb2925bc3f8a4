/*
 * Process-wide static session state: the current staff name, loaded lazily from saved login data,
 * and the current user info bean.
 */
package velnetra.com.velnetra.Session;

import velnetra.com.velnetra.Bean.UserInfoBean;
import velnetra.com.velnetra.Utils.dataUtils.SharedUtils;

public class Session {

    public static final String TAG = "com.SHZHYL";
    private static String FWRY ="";
    private static UserInfoBean userInfoBean;

    public static String getFwry() {
        // Null or empty triggers a read of the "name" entry from SharedUtils.getNamePwdState();
        // once a non-empty value is cached, later calls skip that lookup.
        if (FWRY == null || FWRY.equals("")){
            FWRY = SharedUtils.getNamePwdState().get("name").toString();
        }
        return FWRY;
    }

    public static void setFwry(String FWRY) {
        Session.FWRY = FWRY;
    }

    public static UserInfoBean getUserInfoBean() {
        // Never returns null: a missing bean, including after setUserInfoBean(null), is replaced
        // by a new empty one.
        if (userInfoBean==null)
            userInfoBean=new UserInfoBean();
        return userInfoBean;
    }

    public static void setUserInfoBean(UserInfoBean userInfoBean) {
        Session.userInfoBean = userInfoBean;
    }

}
