/*
 * Logs each broadcast it receives and passes the context to NetCheck.checkNetWork, which then
 * opens or closes the offline dialog.
 */
package velnetra.com.velnetra.Receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import velnetra.com.velnetra.SHTools.NetCheck;

/**
 * 网络状态改变监听广播
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("com.SHZHYL", "网络状态改变");
        NetCheck.checkNetWork(context);
    }
}
