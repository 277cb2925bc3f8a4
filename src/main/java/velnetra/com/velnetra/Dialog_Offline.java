/*
 * Keeps a non-cancelable progress dialog on screen while the network is down. A Back press shows a
 * toast, and a second Back press within 2000 ms ends the process.
 */
package velnetra.com.velnetra;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

import cn.pedant.SweetAlert.SweetAlertDialog;

import velnetra.com.velnetra.BaseAcitivity.BaseActivity;
import velnetra.com.velnetra.Tools.ToastTools;

public class Dialog_Offline extends BaseActivity {
    SweetAlertDialog dialog;
    private long mExitTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialong_offline);
        initView();

    }

    private void initView() {

        dialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        dialog.setTitleText("网络连接中...");
        dialog.setContentText("网络未连接，请检查网络");
        dialog.setCancelable(false);
        // 对话框拿着焦点, 按键交给页面的 onKeyDown
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
                return event.getAction() == KeyEvent.ACTION_DOWN && onKeyDown(keyCode, event);
            }
        });
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here stops a dialog that is still showing from leaking its window after the
        // activity is gone.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void exit() {
        // mExitTime starts at 0, so the first press always shows the toast. For example, a press
        // 1500 ms later exits, while one 2500 ms later shows the toast again and restarts the
        // window.
        if (System.currentTimeMillis() - mExitTime > 2000) {
            ToastTools.showToast("网络已断开，再按一次退出南京智慧养老");
            mExitTime = System.currentTimeMillis();
        } else {
            System.exit(0);
        }
    }
}
