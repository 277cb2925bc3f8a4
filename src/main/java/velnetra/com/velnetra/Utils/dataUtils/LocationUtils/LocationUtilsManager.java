/*
 * Keeps one process-wide instance that opens LocationServiceActivity and stores the callback which
 * that screen later calls when the user confirms or cancels.
 */
package velnetra.com.velnetra.Utils.dataUtils.LocationUtils;

import android.app.Activity;
import android.content.Intent;

public class LocationUtilsManager {
    public OnLocationResultCallback getResultCallback() {
        return resultCallback;
    }

    private static LocationUtilsManager instance;
    public OnLocationResultCallback resultCallback;

    /**
     * 获取LocationUtilsManager单例对象
     */
    public synchronized static LocationUtilsManager getInstance() {
        if (instance == null) {
            instance = new LocationUtilsManager();
        }
        return instance;
    }

    /**
     * 打开定位页面并设置定位结果回调
     *
     * @param activity 上下文对象
     * @param onLocationResultCall 定位结果回调
     */
    public void startLocation(Activity activity, OnLocationResultCallback onLocationResultCall) {
        Intent intent = new Intent(activity, LocationServiceActivity.class);
        activity.startActivity(intent);
        // Each call overwrites the field, so only the most recent caller is notified, and the
        // callback stays referenced until the next call replaces it.
        this.resultCallback = onLocationResultCall;
    }

    /**
     * 定位结果接口回调
     */
    public interface OnLocationResultCallback {
        void onLocationSuccess(String result);

        void onLocationCancel();

        void onLocationFailed(String errorCode);
    }
}
