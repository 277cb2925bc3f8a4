/*
 * Screen that sets, edits, verifies or clears a gesture pattern, with the mode taken from an
 * intent extra. initView configures the CustomLockView and passes the mode to setLockMode, which
 * sets titles and loads the saved pattern through PasswordUtil. The lock view reports progress
 * through onCompleteListener, which updates the hint text. The forgot-password link opens a dialog
 * that checks the account password on a worker thread through MyWsManager.login_server and, on
 * success, switches the screen into setting mode.
 */
package velnetra.com.velnetra.Activity.GesturePwd;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.leo.gesturelibray.enums.LockMode;
import com.leo.gesturelibray.view.CustomLockView;

import velnetra.com.velnetra.R;
import velnetra.com.velnetra.Session.Session;
import velnetra.com.velnetra.Tools.ToastTools;
import velnetra.com.velnetra.WS.MyWsManager;

public class GestureActivity extends Activity implements View.OnClickListener {
    TextView tvHint;
    TextView tvText;
    TextView tvForget;
    LinearLayout ll_gesture;
    Button btn_return;

    CustomLockView lvLock;

    /**
     * Callback from the lock view; every event only updates the hint text, except completion,
     * which also ends the screen.
     */
    CustomLockView.OnCompleteListener onCompleteListener = new CustomLockView.OnCompleteListener() {
        @Override
        public void onComplete(String password, int[] indexs) {
            tvHint.setText(getPassWordHint());
            // Result code 10 is set only after a successful verify or a new pattern; edit and
            // clear modes finish without setting a result.
            if (lvLock.getMode() == LockMode.VERIFY_PASSWORD || lvLock.getMode() == LockMode.SETTING_PASSWORD)
                setResult(10);
            finish();
        }

        @Override
        public void onError(String errorTimes) {
            tvHint.setText("密码错误，请重试");
        }

        @Override
        public void onPasswordIsShort(int passwordMinLength) {
            tvHint.setText("密码不能少于" + passwordMinLength + "个点");
        }


        @Override
        public void onAginInputPassword(LockMode mode, String password, int[] indexs) {
            tvHint.setText("请再次输入密码");
        }

        @Override
        public void onInputNewPassword() {
            tvHint.setText("请输入新密码");
        }

        @Override
        public void onEnteredPasswordsDiffer() {
            tvHint.setText("两次输入的密码不一致");
        }

        @Override
        public void onErrorNumberMany() {
            tvHint.setText("密码错误次数超过限制，不能再输入");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gesture);
        initView();
    }

    private void initView() {
        tvHint = (TextView) findViewById(R.id.tv_hint);
        tvText = (TextView) findViewById(R.id.tv_title);
        tvForget = (TextView) findViewById(R.id.tv_forgetPwd);
        ll_gesture = (LinearLayout) findViewById(R.id.ll_gesture);
        btn_return = (Button) findViewById(R.id.return_btn);
        tvForget.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        WindowManager wm = getWindowManager();
        // The gesture area is sized square to the full display width, so the pattern grid is as
        // large as the screen allows.
        int width = wm.getDefaultDisplay().getWidth();
        ViewGroup.LayoutParams lp = ll_gesture.getLayoutParams();
        lp.width = width;
        lp.height = width;
        ll_gesture.setLayoutParams(lp);
        btn_return.setOnClickListener(this);
        tvForget.setOnClickListener(this);
        lvLock = (CustomLockView) findViewById(R.id.cv);
        lvLock.setShow(true);
        // Allows five wrong tries and requires at least four dots in a pattern; onErrorNumberMany
        // and onPasswordIsShort report these limits.
        lvLock.setErrorNumber(5);
        lvLock.setPasswordMinLength(4);
        lvLock.setSavePin(true);//设置是否把密码保存到sharedPreferences里面。如果为false,密码将不会存储。
        // Same key PasswordUtil.getPin reads, so a pattern saved here is the one later loaded as
        // the old password.
        lvLock.setSaveLockKey(Contants.PASS_KEY);//设置保存到sharedpreferences里面的key值。
        lvLock.setOnCompleteListener(onCompleteListener);
        LockMode lockMode = (LockMode) getIntent().getSerializableExtra(Contants.INTENT_SECONDACTIVITY_KEY);
        setLockMode(lockMode);

    }


    /**
     * Every mode except setting compares input against the old pattern passed in, so password may
     * be null only for SETTING_PASSWORD.
     */
    private void setLockMode(LockMode mode, String password, String msg) {
        lvLock.setMode(mode);
        lvLock.setErrorNumber(5);
        lvLock.setClearPasssword(false);
        if (mode != LockMode.SETTING_PASSWORD) {
            tvHint.setText("请输入已经设置过的密码");
            lvLock.setOldPassword(password);
        } else {
            tvHint.setText("请输入要设置的密码");
        }
        tvText.setText(msg);
    }


    /**
     * Shows a toast for the finished mode and returns the same text for the hint; a mode outside
     * these four yields null.
     */
    private String getPassWordHint() {
        String hint = null;
        switch (lvLock.getMode()) {
            case SETTING_PASSWORD:
                hint = "密码设置成功";
                ToastTools.showToast(hint);
                break;
            case EDIT_PASSWORD:
                hint = "密码修改成功";
                ToastTools.showToast(hint);
                break;
            case VERIFY_PASSWORD:
                hint = "密码正确";
                ToastTools.showToast(hint);
                break;
            case CLEAR_PASSWORD:
                hint = "密码已经清除";
                ToastTools.showToast(hint);
                break;
        }
        return hint;
    }


    /**
     * Written by the worker thread in verify and read on the UI thread afterwards; the write
     * happens before runOnUiThread posts the reader.
     */
    private String loginState = "";

    /**
     * Maps the intent's mode to a title and loads the saved pattern for every mode except setting.
     * The forgot link is hidden only in setting mode, since there is no old pattern to recover.
     */
    private void setLockMode(LockMode lockMode) {
        String msg = "";
        switch (lockMode) {
            case SETTING_PASSWORD:
                msg = "设置密码";
                setLockMode(LockMode.SETTING_PASSWORD, null, msg);
                tvForget.setVisibility(View.GONE);
                break;
            case EDIT_PASSWORD:
                msg = "修改密码";
                setLockMode(LockMode.EDIT_PASSWORD, PasswordUtil.getPin(this), msg);
                break;
            case VERIFY_PASSWORD:
                msg = "验证密码";
                setLockMode(LockMode.VERIFY_PASSWORD, PasswordUtil.getPin(this), msg);
                break;
            case CLEAR_PASSWORD:
                msg = "清除密码";
                setLockMode(LockMode.CLEAR_PASSWORD, PasswordUtil.getPin(this), msg);
                break;
        }
        tvText.setText(msg);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.return_btn:
                finish();
                break;
            case R.id.tv_forgetPwd:
                showVerifyPwd();
                break;
        }
    }


    /**
     * The account password typed here, not a gesture, is what verify sends to the server.
     */
    private void showVerifyPwd() {
        final EditText editText = new EditText(this);
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        AlertDialog.Builder inputDialog = new AlertDialog.Builder(this);
        inputDialog.setTitle("请输入当前账号的密码").setView(editText);
        inputDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                verify(editText.getText().toString());
            }
        }).show();
    }

    /**
     * Shows a non-cancelable progress dialog, calls login_server for the current Session.getFwry()
     * off the UI thread, then returns to the UI thread to dismiss the dialog and act on the
     * result.
     */
    private void verify(final String pwd) {
        //将圆圈设置为绿色
        final SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#00ae66"));
        pDialog.setTitleText("验证中,请稍后...");
        pDialog.setCancelable(false);
        pDialog.show();

        new Thread() {
            @Override
            public void run() {
                MyWsManager myWsManager = new MyWsManager();
                try {
                    loginState = myWsManager.login_server(Session.getFwry(), pwd);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception from the call is treated the same as a rejected password.
                    loginState = "error";
                }
                GestureActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only the string "error" (any case) counts as failure; any other returned
                        // value is taken as success and restarts the screen in setting mode for a
                        // new pattern.
                        if (loginState.equalsIgnoreCase("error")) {
                            ToastTools.showToast("密码错误，请重试。若密码遗忘，请联系管理员！");
                            pDialog.dismiss();
                        } else {
                            pDialog.dismiss();
                            ToastTools.showToast("验证成功！请设置新密码！");
                            setLockMode(LockMode.SETTING_PASSWORD);
                        }
                    }
                });
            }
        }.start();

    }
}
