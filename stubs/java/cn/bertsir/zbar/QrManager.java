// Stand-in for the zbar scanner library's QrManager: keeps the config and the result callback and
// opens the capture screen QRActivity, which calls onScanSuccess on the main thread when it reads a code.
package cn.bertsir.zbar;

import android.app.Activity;
import android.content.Intent;

public class QrManager {
    private static QrManager instance;
    private QrConfig options;
    private OnScanResultCallback resultCallback;

    public static synchronized QrManager getInstance() {
        if (instance == null) instance = new QrManager();
        return instance;
    }

    public QrManager init(QrConfig config) {
        options = config;
        return this;
    }

    public void startScan(Activity activity, OnScanResultCallback callback) {
        resultCallback = callback;
        activity.startActivity(new Intent(activity, QRActivity.class));
    }

    public OnScanResultCallback getResultCallback() {
        return resultCallback;
    }

    QrConfig getOptions() {
        return options != null ? options : new QrConfig();
    }

    public interface OnScanResultCallback {
        void onScanSuccess(String result);
    }
}
