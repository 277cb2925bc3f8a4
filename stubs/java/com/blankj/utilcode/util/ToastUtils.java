// Stand-in for blankj utilcode's (com.blankj.utilcode.util) ToastUtils.showShort: a plain short Android toast
// on the application context, shown on the main looper (posted there when called from a worker thread).
package com.blankj.utilcode.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils {

    public static void showShort(final CharSequence text) {
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(app(), text, Toast.LENGTH_SHORT).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }

    /** 库本身不带 Context，用当前进程的 Application */
    private static Context app() {
        try {
            // Finds the Application by reflection on ActivityThread, where blankj's ToastUtils
            // takes it from its own Utils.getApp().
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("no application", e);
        }
    }
}
