/*
 * Shows plain and styled toasts from anywhere, using the application instance as context. Plain
 * messages reuse one shared Toast, changing its duration and text before each show; error, success
 * and warning messages build a new Toasty toast with an icon on every call.
 */
package velnetra.com.velnetra.Tools;

import android.widget.Toast;

import es.dmoral.toasty.Toasty;

import velnetra.com.velnetra.APP.APP;

/**
 * 功能：Toast通知弹出
 */
public class ToastTools {

    //默认弹出短时通知
    private static Toast toast= Toast.makeText(APP.getInstance(),"",Toast.LENGTH_SHORT);
    /**
     * 普通弹出（简洁风）（短时）
     * @param msg
     */
    public static void showToast(String msg){
        // The duration must be reset on every call because showLongToast changes the same shared
        // instance.
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setText(msg);
        toast.show();
    }
    /**
     * 普通弹出（简洁风）（长时）
     * @param msg
     */
    public static void showLongToast(String msg){
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setText(msg);
        toast.show();
    }

    /**
     * 错误型（短时）
     * @param msg
     */
    public static void showError(String msg){
        Toasty.error(APP.getInstance(),msg,Toast.LENGTH_SHORT,true).show();
    }
    /**
     * 错误型（长时）
     * @param msg
     */
    public static void showErrorLong(String msg){
        Toasty.error(APP.getInstance(),msg,Toast.LENGTH_LONG,true).show();
    }

    /**
     * 成功型（短时）
     * @param msg
     */
    public static void showSuccess(String msg){
        Toasty.success(APP.getInstance(),msg,Toast.LENGTH_SHORT,true).show();
    }

    /**
     * 警告型（长时）
     * @param msg
     */
    public static void showWarning(String msg){
        Toasty.warning(APP.getInstance(),msg,Toast.LENGTH_LONG,true).show();
    }
}
