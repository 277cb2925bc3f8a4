/*
 * Answers whether Wi-Fi, mobile data or either one is connected by querying ConnectivityManager
 * for each network type. Each method gets the service from the given context and treats a missing
 * NetworkInfo as not connected; isNetWork checks Wi-Fi first, then mobile, and returns true if
 * either is up.
 */
package velnetra.com.velnetra.Tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 功能：网络连接检测工具类
 */
public class NetTools {

    /**
     * 任何网络可用
     * @param context
     * @return
     */
    public static boolean isNetWork(Context context){
        // 网络连接管理器
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // wifi网络状态
        NetworkInfo networkInfo = connMgr.getNetworkInfo( ConnectivityManager.TYPE_WIFI);
        // getNetworkInfo returns null for a type the device lacks, e.g. TYPE_MOBILE on a Wi-Fi-only
        // tablet.
        boolean isWifiConn = networkInfo != null && networkInfo.isConnected();
        // mobile移动网络状态
        NetworkInfo mobileInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // Both states are read before either is tested, so isNetWork always does both lookups even
        // when Wi-Fi alone would decide the result.
        boolean  isMobileConn = mobileInfo != null && mobileInfo.isConnected();
        if (isWifiConn) {
            return true;
        }
        if (isMobileConn) {
            return true;
        }
        return false;
    }

    /**
     * 移动网络可用
     * @param context
     * @return
     */
    public static boolean isMobileWork(Context context){
        // 网络连接管理器
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // mobile移动网络状态
        NetworkInfo networkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // Only TYPE_MOBILE is checked, so a device on Wi-Fi alone reports false here.
        boolean  isMobileConn = networkInfo != null && networkInfo.isConnected();
        if (isMobileConn) {
            return true;
        }

        return false;
    }

    /**
     * wifi网络可用
     * @param context
     * @return
     */
    public static boolean isWifiWork(Context context){
        // 网络连接管理器
        if (context==null)
            System.out.println("aa______________________________________________((((((((((((((((((((((((");
        // A non-null context is required here; the null check above just prints a line and carries
        // on.
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // wifi网络状态
        NetworkInfo networkInfo = connMgr.getNetworkInfo( ConnectivityManager.TYPE_WIFI);
          boolean  isWifiConn = networkInfo != null && networkInfo.isConnected();
        if (isWifiConn) {
            return true;
        }
        return false;
    }
}
