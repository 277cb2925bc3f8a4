/*
 * Collects a service request form and sends it to the remote service. initView binds every field
 * and routes all clicks to onClick. As radio buttons are tapped, onClick records a sex code and a
 * service label in two string fields. The submit button validates the form in a fixed order and
 * then calls save. save sends the text fields plus those two strings from a background thread and
 * closes the screen on a positive reply. The other two buttons close the screen without sending
 * anything.
 */
package velnetra.com.velnetra.SSYH;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import velnetra.com.velnetra.BaseAcitivity.BaseActivity;
import velnetra.com.velnetra.R;
import velnetra.com.velnetra.Tools.ToastTools;
import velnetra.com.velnetra.WS.MyWsManager_ssyh;

public class SSTQ extends BaseActivity implements View.OnClickListener {
    private EditText et_name;
    private EditText et_sfz;
    private EditText et_phone;
    private EditText et_jtzz;
    private EditText et_jjyms;
    private Button btn_qd;
    private Button btn_fh;
    private RadioButton rb_man;
    private RadioButton rb_woman;
    private RadioButton rb_jjjz;
    private RadioButton rb_jjwx;
    private RadioButton rb_ptwc;
    private RadioButton rb_dmdb;
    private RadioButton rb_zzjy;
    private RadioButton rb_smtw;
    private RadioButton rb_shzh;
    private RadioButton rb_dtly;
    private RadioButton rb_zc;
    private RadioButton rb_zj;
    private RadioButton rb_wy;
    private RadioButton rb_tj;
    private Button top_btn_left;
    private TextView top_tv_title;
    private RadioGroup rg_sex;
    /**
     * rg1 to rg5 are five separate groups of service options. A RadioGroup keeps only one choice
     * within itself, so onClick clears the other groups by hand to keep a single service checked
     * across all five.
     */
    private RadioGroup rg1;
    private RadioGroup rg2;
    private RadioGroup rg3;
    private RadioGroup rg4;
    private RadioGroup rg5;
    /**
     * Label of the last tapped service radio button, sent by save as the service type. It starts
     * empty and is not reset when groups are cleared, but submission is blocked unless at least
     * one group still has a check.
     */
    String SJTQ_TYPE="";
    /**
     * Sex code sent by save: "1" after rb_man is clicked and "2" after rb_woman. It stays empty
     * until one of the two is clicked; the submit check reads rg_sex instead of this field.
     */
    String sex = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sstq);
        // initView must follow setContentView, because every findViewById call looks in that
        // layout.
        initView();
    }

    private void initView() {
        et_name = (EditText) findViewById(R.id.et_name);
        et_sfz = (EditText) findViewById(R.id.et_sfz);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_jtzz = (EditText) findViewById(R.id.et_jtzz);
        et_jjyms = (EditText) findViewById(R.id.et_jjyms);
        btn_qd = (Button) findViewById(R.id.btn_qd);
        btn_fh = (Button) findViewById(R.id.btn_fh);
        rb_man = (RadioButton) findViewById(R.id.rb_man);
        rb_woman = (RadioButton) findViewById(R.id.rb_woman);
        rb_jjjz = (RadioButton) findViewById(R.id.rb_jjjz);
        rb_jjwx = (RadioButton) findViewById(R.id.rb_jjwx);
        rb_ptwc = (RadioButton) findViewById(R.id.rb_ptwc);
        rb_dmdb = (RadioButton) findViewById(R.id.rb_dmdb);
        rb_zzjy = (RadioButton) findViewById(R.id.rb_zzjy);
        rb_smtw = (RadioButton) findViewById(R.id.rb_smtw);
        rb_shzh = (RadioButton) findViewById(R.id.rb_shzh);
        rb_dtly = (RadioButton) findViewById(R.id.rb_dtly);
        rb_zc = (RadioButton) findViewById(R.id.rb_zc);
        rb_zj = (RadioButton) findViewById(R.id.rb_zj);
        rb_wy = (RadioButton) findViewById(R.id.rb_wy);
        rb_tj = (RadioButton) findViewById(R.id.rb_tj);
        top_btn_left = (Button) findViewById(R.id.top_btn_left);
        top_tv_title = (TextView) findViewById(R.id.top_tv_title);
        rg_sex = (RadioGroup) findViewById(R.id.rg_sex);
        rg1 = (RadioGroup) findViewById(R.id.rg1);
        rg2 = (RadioGroup) findViewById(R.id.rg2);
        rg3 = (RadioGroup) findViewById(R.id.rg3);
        rg4 = (RadioGroup) findViewById(R.id.rg4);
        rg5 = (RadioGroup) findViewById(R.id.rg5);

        // Buttons, radio buttons, groups and the top-left button all report to this activity's
        // onClick, which dispatches on the view id.
        btn_qd.setOnClickListener(this);
        btn_fh.setOnClickListener(this);

        rb_man.setOnClickListener(this);
        rb_woman.setOnClickListener(this);
        rb_jjjz.setOnClickListener(this);
        rb_jjwx.setOnClickListener(this);
        rb_ptwc.setOnClickListener(this);
        rb_dmdb.setOnClickListener(this);
        rb_zzjy.setOnClickListener(this);
        rb_smtw.setOnClickListener(this);
        rb_shzh.setOnClickListener(this);
        rb_dtly.setOnClickListener(this);
        rb_zc.setOnClickListener(this);
        rb_zj.setOnClickListener(this);
        rb_wy.setOnClickListener(this);
        rb_tj.setOnClickListener(this);

        rg1.setOnClickListener(this);
        rg2.setOnClickListener(this);
        rg3.setOnClickListener(this);
        rg4.setOnClickListener(this);
        rg5.setOnClickListener(this);

        top_btn_left.setOnClickListener(this);

        top_tv_title.setText("时间银行");
        top_btn_left.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Sex is stored as a code at the moment of the tap rather than read from rg_sex at
            // submit time.
            case R.id.rb_man:
                sex="1";
                break;
            case R.id.rb_woman:
                sex="2";
                break;
            // Each service case clears four of the five groups and then stores its label. For
            // example, tapping rb_zc clears rg1, rg2, rg3 and rg5, so only rg4 can stay checked,
            // and SJTQ_TYPE becomes "助餐".
            case R.id.rb_jjjz:
                rg2.clearCheck();
                rg3.clearCheck();
                rg4.clearCheck();
                rg5.clearCheck();
                SJTQ_TYPE = "简易家政";
                break;
            case R.id.rb_jjwx:
                rg1.clearCheck();
                rg3.clearCheck();
                rg4.clearCheck();
                rg5.clearCheck();
                SJTQ_TYPE = "简易维修";
                break;
            case R.id.rb_ptwc:
                rg1.clearCheck();
                rg3.clearCheck();
                rg4.clearCheck();
                rg5.clearCheck();
                SJTQ_TYPE = "陪同外出";
                break;
            case R.id.rb_dmdb:
                rg1.clearCheck();
                rg3.clearCheck();
                rg4.clearCheck();
                rg5.clearCheck();
                SJTQ_TYPE = "代买代办";
                break;
            case R.id.rb_zzjy:
                rg1.clearCheck();
                rg2.clearCheck();
                rg4.clearCheck();
                rg5.clearCheck();
                SJTQ_TYPE = "志愿教育";
                break;
            case R.id.rb_smtw:
                rg1.clearCheck();
                rg2.clearCheck();
                rg4.clearCheck();
                rg5.clearCheck();
                SJTQ_TYPE = "上门探望";
                break;
            case R.id.rb_shzh:
                rg1.clearCheck();
                rg2.clearCheck();
                rg4.clearCheck();
                rg5.clearCheck();
                SJTQ_TYPE = "生活照护";
                break;

            case R.id.rb_dtly:
                rg1.clearCheck();
                rg2.clearCheck();
                rg3.clearCheck();
                rg5.clearCheck();
                SJTQ_TYPE = "短途旅游";
                break;
            case R.id.rb_zc:
                rg1.clearCheck();
                rg2.clearCheck();
                rg3.clearCheck();
                rg5.clearCheck();
                SJTQ_TYPE = "助餐";
                break;
            case R.id.rb_zj:
                rg1.clearCheck();
                rg2.clearCheck();
                rg3.clearCheck();
                rg5.clearCheck();
                SJTQ_TYPE = "助洁";
                break;
            case R.id.rb_wy:
                rg1.clearCheck();
                rg2.clearCheck();
                rg3.clearCheck();
                rg4.clearCheck();
                SJTQ_TYPE = "文娱";
                break;
            case R.id.rb_tj:
                rg1.clearCheck();
                rg2.clearCheck();
                rg3.clearCheck();
                rg4.clearCheck();
                SJTQ_TYPE = "体检";
                break;

            // Checks run in the order name, sex, ID number, phone, service, and only the first
            // failure is shown as a toast. The address and description fields are not checked and
            // may be sent empty.
            case R.id.btn_qd:
                if (TextUtils.isEmpty(et_name.getText().toString())) {
                    ToastTools.showToast("请输入姓名");
                } else if (rg_sex.getCheckedRadioButtonId() == -1) {
                    ToastTools.showToast("请选择性别");
                } else if (TextUtils.isEmpty(et_sfz.getText().toString())) {
                    ToastTools.showToast("请输入身份证");
                } else if (TextUtils.isEmpty(et_phone.getText().toString())) {
                    ToastTools.showToast("请输入手机号码");
                } else if (rg1.getCheckedRadioButtonId() != -1 || rg2.getCheckedRadioButtonId() != -1 || rg3.getCheckedRadioButtonId() != -1
                        || rg4.getCheckedRadioButtonId() != -1 || rg5.getCheckedRadioButtonId() != -1) {
                    // A check in any one of the five groups is enough here, because the service
                    // label itself was already stored in SJTQ_TYPE when the button was tapped.
                    save();
                } else {
                    ToastTools.showToast("请选择服务");
                }
                break;
            // Both this bottom button and the top-left button close the screen and send nothing.
            case R.id.btn_fh:
                finish();
                break;

            case R.id.top_btn_left:
                finish();
                break;
        }
    }

    /**
     * The request runs on a new thread so the network call stays off the main thread. Screen
     * updates after it are posted back with runOnUiThread.
     */
    private void save() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    // The arguments go in the order name, sex code, ID number, phone, address,
                    // service label, description. The field texts are read when the thread runs,
                    // not when the button was pressed.
                    String res = MyWsManager_ssyh.getInstance().apply_service(et_name.getText().toString(),sex
                            , et_sfz.getText().toString()
                            , et_phone.getText().toString()
                            , et_jtzz.getText().toString()
                            , SJTQ_TYPE
                            , et_jjyms.getText().toString()
                    );

                    // The reply is expected to be an integer string, and any value above 0 counts
                    // as success. A null or non-numeric reply throws, and the catch below shows
                    // the failure like a failed request.
                    if (Integer.parseInt(res) > 0) {
                        // The success toast and finish are posted to the UI thread, so the form
                        // closes only after a reply greater than zero.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastTools.showToast("工单提交成功！");
                                finish();
                            }
                        });
                    } else {
                        ToastTools.showToast("工单提交失败！");
                    }
                } catch (Exception e) {
                    // Any exception from the call or from parsing the reply ends here. The user
                    // sees the same failure toast as for a reply of zero or less, and the form
                    // stays open for another try.
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastTools.showToast("工单提交失败！");
                        }
                    });
                }
            }
        }.start();
    }

}
