/*
 * Shows a non-cancellable warning dialog asking the user to check the network, and dismisses it on
 * request.
 */
package velnetra.com.velnetra.Tools;

import android.content.Context;
import android.view.WindowManager;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class DialogTools {
    /**
     * Holds the dialog from the latest showDialog call, which is the only one dismissDialog can
     * close.
     */
    private static SweetAlertDialog dialog;
    public static void showDialog(Context context){
        dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
        dialog.setContentText("请检查网络连接");
        dialog.setCanceledOnTouchOutside(false);
        //以系统悬浮窗类型显示
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dialog.show();
    }
    public static void dismissDialog(){
        if (dialog!=null&&dialog.isShowing()){
            dialog.dismiss();
        }
    }
}
