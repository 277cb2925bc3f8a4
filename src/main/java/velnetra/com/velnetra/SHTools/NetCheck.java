/*
 * Checks connectivity in two ways. checkNetWork treats the device as offline only when neither the
 * mobile nor the Wi-Fi network is connected; it then starts Dialog_Offline, and otherwise asks
 * BaseActivity to close that dialog. isNetAvailable only reports whether the active network is
 * available. Both methods read the ConnectivityManager system service on each call and keep no
 * state.
 */
package velnetra.com.velnetra.SHTools;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import velnetra.com.velnetra.BaseAcitivity.BaseActivity;
import velnetra.com.velnetra.Dialog_Offline;

public class NetCheck {

    /**
     * 检查网络状态
     */
    public static void checkNetWork(Context context) {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mMobNetInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo mWifiNetInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // 设备可能没有移动网络或WiFi，此时对应的NetworkInfo为null
        if ((mMobNetInfo == null || !mMobNetInfo.isConnected())
                && (mWifiNetInfo == null || !mWifiNetInfo.isConnected())) {
			Log.i("com.SHZHYL", "网络已断开");
            Intent intent = new Intent(context, Dialog_Offline.class);
            // NEW_TASK is required because the context may come from a receiver rather than an
            // activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // This start is skipped when the caller is itself the offline dialog, so the dialog
            // does not launch another copy of itself.
            if (!(context instanceof Dialog_Offline)) context.startActivity(intent);
        } else {
			Log.i("com.SHZHYL", "网络已连接");
			BaseActivity.finishOfflineActivity();
        }
    }

    /**
     * 检查网络是否可用
     */
    public static boolean isNetAvailable(Context context) {
        ConnectivityManager connM = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connM.getActiveNetworkInfo();
        // A null result means there is no active network. It returns false then, just as it does
        // when a network exists but is not available.
        if (netInfo != null && netInfo.isAvailable()) {
			Log.i("com.SHZHYL", "isNetAvailable有网络权限");
            return true;
        }

        Log.i("com.SHZHYL", "isNetAvailable无网络权限");
        return false;
    }
}
