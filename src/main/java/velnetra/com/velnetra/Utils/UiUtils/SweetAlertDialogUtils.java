/*
 * Keeps one shared SweetAlertDialog in a static field and reconfigures it in place for progress or
 * error display. Every entry point first makes sure the field holds a dialog owned by the calling
 * Activity, building a new one otherwise. It then dismisses the dialog if it is showing, switches
 * its alert type and texts, and shows it. dismissDialog clears the field, so the next call always
 * builds a fresh dialog. All methods touch the same instance, so a later call replaces whatever an
 * earlier one displayed.
 */
package velnetra.com.velnetra.Utils.UiUtils;

import android.app.Activity;
import android.graphics.Color;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * sweetAlertDialog通用对话框工具类
 */

public class SweetAlertDialogUtils {

    /**
     * Single dialog shared by every method; it is null until first use and again after
     * dismissDialog.
     */
    private static SweetAlertDialog sweetAlertDialog;

    private static SweetAlertDialog createDialog(Activity mySelf) {
        System.out.println("创建SweetDialog对话框");
        // 上一个对话框属于别的(可能已关闭的)页面时新建, 不再用它
        if (sweetAlertDialog == null || sweetAlertDialog.getOwnerActivity() != mySelf) {
            sweetAlertDialog = new SweetAlertDialog(mySelf);
            sweetAlertDialog.setOwnerActivity(mySelf);
            // The bar color is set only when the dialog is created; a reused dialog keeps it.
            sweetAlertDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            return sweetAlertDialog;
        } else {
            return sweetAlertDialog;
        }
    }

    /**
     * 获取到当前的进度条对话框，如果进度条对话框为空，就新建一个新的
     *
     * @param mySelf
     * @return 进度条对话框
     */
    public static SweetAlertDialog  getSweetAlertDialog(Activity mySelf) {
        // Returns the shared dialog without changing its type or texts, so it keeps whatever the
        // last call configured.
        return createDialog(mySelf);
    }

    /**
     * 直接显示ProgressDialog进度条对话框
     * @param mySelf
     * @param msg
     */
    public static void showProgress(Activity mySelf, String msg) {
        System.out.println("-->显示进度条对话框");
        getProgress(mySelf,msg);
        // getProgress leaves the field non-null and owned by mySelf, so show() here acts on the
        // dialog it just configured.
        sweetAlertDialog.show();
    }
    /**
     * 封装对dialog的进度条配置，如果对话框正在显示就先关闭，然后重新配置，不负责显示
     * @param mySelf
     * @param msg
     */
    public static void getProgress(Activity mySelf, String msg){
        if (sweetAlertDialog == null || sweetAlertDialog.getOwnerActivity() != mySelf) {
            sweetAlertDialog = createDialog(mySelf);
        }
        // Closing first means a dialog already on screen disappears before it changes type;
        // getProgress never reopens it, so the caller must show it.
        if (sweetAlertDialog.isShowing())
            sweetAlertDialog.dismiss();
        sweetAlertDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
        sweetAlertDialog.setTitleText(msg);
        sweetAlertDialog.showCancelButton(false);

        sweetAlertDialog.showContentText(false);
        // Back can cancel the progress dialog, which dismisses it but leaves the field set, so the
        // next call reuses it.
        sweetAlertDialog.setCancelable(true);
        System.out.println("-->dialog Show()方法");
    }

    /**
     * @param mySelf
     * @param title       提示文本标题文本
     * @param btnMsg      按钮文本显示
     * @param onClickLisn 按钮监听器
     */
    public static void showErrorDialog(Activity mySelf, String title, String btnMsg, SweetAlertDialog.OnSweetClickListener onClickLisn) {
        System.out.println("-->显示错误提示对话框");
        if (sweetAlertDialog == null || sweetAlertDialog.getOwnerActivity() != mySelf)
            sweetAlertDialog = createDialog(mySelf);
        if (sweetAlertDialog.isShowing())
            sweetAlertDialog.dismiss();
        sweetAlertDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
        sweetAlertDialog.setTitleText(title);
        sweetAlertDialog.showCancelButton(false);
        sweetAlertDialog.showContentText(false);
        sweetAlertDialog.setConfirmText(btnMsg);
        // With no listener the confirm button only closes the dialog; the argument passed to
        // onClick is the clicked dialog, which is the shared one.
        if (onClickLisn == null) {
            sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismiss();
                }
            });
        } else
            sweetAlertDialog.setConfirmClickListener(onClickLisn);
        sweetAlertDialog.show();
    }
    /**
     * Runs the same steps as showErrorDialog and gives the same result, including the error type
     * and log message.
     */
    public static void showrDialog(Activity mySelf, String title, String btnMsg, SweetAlertDialog.OnSweetClickListener onClickLisn) {
        System.out.println("-->显示错误提示对话框");
        if (sweetAlertDialog == null || sweetAlertDialog.getOwnerActivity() != mySelf)
            sweetAlertDialog = createDialog(mySelf);
        if (sweetAlertDialog.isShowing())
            sweetAlertDialog.dismiss();
        sweetAlertDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
        sweetAlertDialog.setTitleText(title);
        sweetAlertDialog.showCancelButton(false);
        sweetAlertDialog.showContentText(false);
        sweetAlertDialog.setConfirmText(btnMsg);
        if (onClickLisn == null) {
            sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismiss();
                }
            });
        } else
            sweetAlertDialog.setConfirmClickListener(onClickLisn);
        sweetAlertDialog.show();
    }

    public static void dismissDialog() {
        System.out.println("-->关闭对话框");
        if (sweetAlertDialog == null) {
            System.out.println("-->对话框为空，直接返回");
            return;
        }
        if (sweetAlertDialog.isShowing()) {
            System.out.println("-->对话框Dismiss");
            sweetAlertDialog.dismiss();
        }
        // Clearing the field makes the next call build a new dialog, so this class keeps no
        // reference to the old owner Activity.
        if (sweetAlertDialog != null)
            sweetAlertDialog = null;
    }

}
