/*
 * Signs a user in as a manager or an elder, chosen by radio button. It calls MyWsManager on a
 * worker thread and treats the reply "error" as a rejection. On success the credentials and role
 * are saved to the "session" preferences, and autoLogin replays them on the next create. Managers
 * go through GestureActivity, which sets a new pattern unless the login came from saved
 * credentials. onActivityResult then opens the screen chosen by the static Constant.LOGIN_TYPE set
 * earlier, while elders go straight to ElderQrCode.
 */
package velnetra.com.velnetra;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.leo.gesturelibray.enums.LockMode;

import java.util.HashMap;
import java.util.Map;

import velnetra.com.velnetra.Activity.GesturePwd.Contants;
import velnetra.com.velnetra.Activity.GesturePwd.GestureActivity;
import velnetra.com.velnetra.Activity.Rjzl.RJZL;
import velnetra.com.velnetra.BaseAcitivity.BaseActivity;
import velnetra.com.velnetra.SSYH.SSYH;
import velnetra.com.velnetra.Session.Constant;
import velnetra.com.velnetra.Session.Session;
import velnetra.com.velnetra.Tools.ToastTools;
import velnetra.com.velnetra.WS.MyWsManager;

public class Login extends BaseActivity implements View.OnClickListener {

    private EditText et_name, et_pwd;
    private TextView tv_title;
    private Button btn_sign;
    private RadioButton rb_older, rb_manage;
    /**
     * True only while stored credentials are being replayed. It makes the gesture screen verify
     * instead of set a pattern, and it is cleared when that login fails or the gesture screen
     * returns anything other than 10.
     */
    private boolean isAutoLogin = false;
    /**
     * Request code that onActivityResult matches to recognise the gesture screen's reply.
     */
    private int GOTOFWRY = 1001;
    /**
     * Written on the worker thread and read in the runOnUiThread block it posts; holds the most
     * recent server reply.
     */
    private String loginState = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
        autoLogin();
    }

    /**
     * Nothing happens when no name is stored. getNamePwdState substitutes "" for missing keys, so
     * its map values are never null.
     */
    private void autoLogin() {
        Map map = getNamePwdState();
        if (!map.get("name").toString().equals("")) {
            et_name.setText(map.get("name").toString());
            et_pwd.setText(map.get("pwd").toString());
            isAutoLogin = true;
            // 管理人员
            if (map.get("state").equals("0")) {
                rb_manage.setChecked(true);
                rb_older.setChecked(false);
            } else {
                rb_older.setChecked(true);
                rb_manage.setChecked(false);
            }
            // login reads the role from the radio button's checked state, so the buttons must be
            // set before this call.
            login(map.get("name").toString(), map.get("pwd").toString());
        }
    }

    private void initView() {
        et_name = (EditText) findViewById(R.id.etName);
        et_pwd = (EditText) findViewById(R.id.etPwd);
        tv_title = (TextView) findViewById(R.id.tv_title);
        btn_sign = (Button) findViewById(R.id.btn_login);
        rb_older = (RadioButton) findViewById(R.id.rb_older);
        rb_manage = (RadioButton) findViewById(R.id.rb_manage);
        btn_sign.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_login) {
            final String name = et_name.getText().toString().trim();
            // Both fields are trimmed, but empty values are still sent to the server.
            final String pwd = et_pwd.getText().toString().trim();
            login(name, pwd);
        }
    }

    private void login(final String name, final String pwd) {
        final SweetAlertDialog pDialog = new SweetAlertDialog(Login.this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("登录中,请稍后...");
        pDialog.setCancelable(true);
        pDialog.show();
        // The role is read from the view at call time. Checked manager goes through the server
        // login and the gesture screen; anything else uses the elder login.
        boolean login_state = ((RadioButton) findViewById(R.id.rb_manage)).isChecked();
        if (login_state) {
            new Thread() {
                public void run() {
                    MyWsManager myWsManager = new MyWsManager();
                    try {
                        // Blocking network call; any exception, including a timeout, skips to the
                        // catch and shows the network toast on the UI thread.
                        loginState = myWsManager.login_server(name, pwd);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (loginState.equalsIgnoreCase("error")) {
                                    ToastTools.showToast("登录失败，请检查用户名和密码是否正确");
                                    pDialog.dismiss();
                                    isAutoLogin = false; //存下的账号已不能登录, 再登录的账号要设新手势
                                } else {
                                    pDialog.dismiss();
                                    ToastTools.showToast("登录成功！");
                                    Session.setFwry(name);
                                    saveNamePwdState(name, pwd, "0");
                                    Intent intent = new Intent(Login.this, GestureActivity.class);
                                    // Example: a first manual login sends SETTING_PASSWORD, while
                                    // replaying stored credentials sends VERIFY_PASSWORD.
                                    if (!isAutoLogin) {
                                        intent.putExtra(Contants.INTENT_SECONDACTIVITY_KEY, LockMode.SETTING_PASSWORD);
                                    } else {
                                        intent.putExtra(Contants.INTENT_SECONDACTIVITY_KEY, LockMode.VERIFY_PASSWORD);
                                    }
                                    // This activity stays open; where to go next is decided in
                                    // onActivityResult from the returned code.
                                    startActivityForResult(intent, GOTOFWRY);
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                pDialog.dismiss();
                                ToastTools.showToast("登录超时，请检查网络连接");
                            }
                        });
                    }
                }
            }.start();
        } else {
            new Thread() {
                public void run() {
                    MyWsManager myWsManager = new MyWsManager();
                    try {
                        loginState = myWsManager.login_elder(name, pwd);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastTools.showToast("登录超时，请检查网络连接");
                        pDialog.dismiss();
                        return;
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (loginState.equalsIgnoreCase("error")) {
                                ToastTools.showToast("登录失败，请检查用户名和密码是否正确");
                                pDialog.dismiss();
                            } else {
                                pDialog.dismiss();
                                ToastTools.showToast("登录成功！");
                                // Elders are saved with role "1" and skip the gesture step; this
                                // activity finishes right away.
                                saveNamePwdState(name, pwd, "1");
                                Session.setFwry(name);
                                Intent intent = new Intent();
                                intent.setClass(Login.this, ElderQrCode.class);
                                // The login name is passed on as the person_id extra.
                                intent.putExtra("person_id", name);
                                startActivity(intent);
                                finish();
                            }
                        }
                    });
                }
            }.start();
        }
    }

    /**
     * commit writes synchronously and overwrites any earlier name, pwd and state under the
     * "session" file.
     */
    private void saveNamePwdState(String name, String pwd, String state) {
        SharedPreferences sharedPreferences = getSharedPreferences("session", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("name", name);
        editor.putString("pwd", pwd);
        editor.putString("state", state);
        editor.commit();
    }

    private Map getNamePwdState() {
        SharedPreferences sharedPreferences = getSharedPreferences("session", MODE_PRIVATE);
        Map map = new HashMap();
        String name = sharedPreferences.getString("name", "");
        String pwd = sharedPreferences.getString("pwd", "");
        String state = sharedPreferences.getString("state", "");
        map.put("name", name);
        map.put("pwd", pwd);
        map.put("state", state);
        return map;
    }

    /* 重写onActivityResult回调函数，监听从GestureActivity返回的返回值 */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 10 for request GOTOFWRY counts as a passed gesture. If LOGIN_TYPE
        // matches none of the four types, no screen opens but this activity still finishes.
        if (requestCode == GOTOFWRY && resultCode == 10) {
            if (Constant.LOGIN_TYPE == Constant.LOGIN_TYPE_SM) {
                startActivity(new Intent(Login.this,MainActivity.class));
            } else if (Constant.LOGIN_TYPE == Constant.LOGIN_TYPE_CX) {
                startActivity(new Intent(Login.this,CXFW.class));
            } else if (Constant.LOGIN_TYPE == Constant.LOGIN_TYPE_RJ) {
                startActivity(new Intent(Login.this,RJZL.class));
            } else if (Constant.LOGIN_TYPE == Constant.LOGIN_TYPE_SSYH) {
                startActivity(new Intent(Login.this,SSYH.class));
            }
            finish();
        } else {
            // Any other result, such as a cancelled or failed gesture, clears isAutoLogin, so the
            // next login sets a new pattern.
            isAutoLogin = false;
        }
    }

}
