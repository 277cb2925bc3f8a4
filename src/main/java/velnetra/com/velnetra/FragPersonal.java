/*
 * Builds the personal settings screen. initView looks up every row, fills the user name from
 * Session and the version label, wires the rows to this fragment's onClick, and syncs the switch
 * with the stored zbar preference. onClick then routes each row id to its action: opening face
 * detection, the gesture password screen or the WDGD screen, checking for updates, reloading,
 * showing a password notice, or confirming logout. Logout clears the stored session login before
 * returning to Login.
 */
package velnetra.com.velnetra;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.leo.gesturelibray.enums.LockMode;
import com.leo.gesturelibray.util.StringUtils;

import velnetra.com.velnetra.Activity.GesturePwd.Contants;
import velnetra.com.velnetra.Activity.GesturePwd.GestureActivity;
import velnetra.com.velnetra.Activity.GesturePwd.PasswordUtil;
import velnetra.com.velnetra.Activity.WDGD.WDGD;
import velnetra.com.velnetra.MyView.MySwitchButton;
import velnetra.com.velnetra.Session.Session;
import velnetra.com.velnetra.Tools.IntentTools;
import velnetra.com.velnetra.Tools.ToastTools;
import velnetra.com.velnetra.Update.Reload;
import velnetra.com.velnetra.Update.Update;
import velnetra.com.velnetra.Utils.dataUtils.SharedUtils;
import velnetra.com.velnetra.Face_Rjzl;

public class FragPersonal extends Fragment implements View.OnClickListener{
    private View root;

    private TextView tv_name;
    private TextView tv_name2;
    private TextView tvCurVersion;
    private RelativeLayout ll_out;
    private LinearLayout ll_detectFace;
    private LinearLayout ll_changePwd;
    private LinearLayout ll_gesturePwd; // 手势密码
    private MySwitchButton switchButton;
    private LinearLayout ll_wdgd;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.frag_personal,container,false);
        initView();
        return root;
    }


    private void initView(){
        tv_name = root.findViewById(R.id.tv_name);
        tv_name2 = root.findViewById(R.id.tv_name2);
        tvCurVersion = root.findViewById(R.id.tv_curVersion);
        ll_out = root.findViewById(R.id.ll_out);
        ll_detectFace = root.findViewById(R.id.ll_detectFace);
        ll_changePwd = root.findViewById(R.id.ll_changePwd);
        ll_gesturePwd = root.findViewById(R.id.ll_gesturePwd);
        switchButton = root.findViewById(R.id.refreshSwitchButton);
        ll_wdgd = root.findViewById(R.id.ll_wdgd);

        // The same Session value fills both name labels.
        tv_name.setText(Session.getFwry());
        tv_name2.setText(Session.getFwry());

        // If the version name can't be read, the error is only printed and the label keeps its
        // layout text.
        try {
            tvCurVersion.setText("V " + Update.getVersionName());
        } catch (Exception e) {
            e.printStackTrace();
        }


        ll_detectFace.setOnClickListener(this);
        ll_out.setOnClickListener(this);
        ll_changePwd.setOnClickListener(this);
        ll_gesturePwd.setOnClickListener(this);
        ll_wdgd.setOnClickListener(this);
        // These two rows have no fields; their ids are matched directly in onClick.
        root.findViewById(R.id.ll_version_update).setOnClickListener(this);
        root.findViewById(R.id.ll_version_reLoading).setOnClickListener(this);

        // The switch starts from the saved setting, and the listener below writes each change
        // back, so the stored flag and the switch stay in step.
        if(SharedUtils.getUseZbar())
            switchButton.setOn();
        else
            switchButton.setOff();

        switchButton.setSwitchListener(new MySwitchButton.SwitchListener() {
            @Override
            public void close() {

                SharedUtils.saveUseZbar(false);
            }

            @Override
            public void open() {
                SharedUtils.saveUseZbar(true);
            }
        });


    }


    @Override
    public void onClick(View view) {
        // Each case matches a row id wired in initView; any other id falls through and does
        // nothing.
        switch (view.getId()){
            case R.id.ll_detectFace:
                Intent intentFace = new Intent(getActivity(), Face_Rjzl.class);
                startActivity(intentFace);

                break;
            case R.id.ll_out:
                // Logout asks first; only the confirm button clears the login and leaves, while
                // cancel just closes the dialog.
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("确认退出吗？")
                        .setConfirmText("确认退出")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                // Clear the stored credentials before Login starts, then finish
                                // this activity so it is no longer on the back stack behind Login.
                                initNamePwdState();
                                Intent intent = new Intent();
                                intent.setClass(getActivity(), Login.class);
                                startActivity(intent);
                                getActivity().finish();
                                sDialog.dismissWithAnimation();
                            }
                        })
                        .setCancelText("点错返回")
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                            }
                        })
                        .show();
                break;

            case R.id.ll_changePwd:
                ToastTools.showToast("请联系平台管理员修改密码！");
                break;
            case R.id.ll_gesturePwd:
                Intent intent = new Intent(getActivity(), GestureActivity.class);
                // With no stored gesture pin the lock screen opens to set one; otherwise it opens
                // to edit the existing pin.
                if (StringUtils.isEmpty(PasswordUtil.getPin(getActivity()))) {
                    intent.putExtra(Contants.INTENT_SECONDACTIVITY_KEY, LockMode.SETTING_PASSWORD);
                } else {
                    intent.putExtra(Contants.INTENT_SECONDACTIVITY_KEY, LockMode.EDIT_PASSWORD);
                }
                startActivity(intent);
                break;
            case R.id.ll_version_update:

                new Update().checkUpdate(getActivity(),true);
                break;
            case R.id.ll_version_reLoading:
                new Reload().reload(getActivity(),true);
                break;

            case R.id.ll_wdgd:
                IntentTools.gotoNext(getActivity(),WDGD.class);
                break;

        }
    }

    /**
     * Overwrites name and pwd with empty strings and state with "0" in the "session" preferences;
     * commit writes synchronously, so the values are stored before Login is started.
     */
    private void initNamePwdState(){
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("session", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("name", "");
        editor.putString("pwd", "");
        editor.putString("state", "0");
        editor.commit();
    }



}
