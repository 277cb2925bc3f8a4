/*
 * Lets a user fill in a service request and confirm it before the screen closes. The content field
 * may arrive filled from the launching intent, and the date field starts at today and can be
 * replaced through a PickerTools date picker. On confirmation the same dialog turns into a
 * progress spinner, and a one-second Timer then dismisses it, shows a success toast and closes the
 * screen.
 */
package velnetra.com.velnetra.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import velnetra.com.velnetra.BaseAcitivity.BaseActivity;
import velnetra.com.velnetra.R;
import velnetra.com.velnetra.Tools.Picker.PickerListener;
import velnetra.com.velnetra.Tools.Picker.PickerTools;
import velnetra.com.velnetra.Tools.TimeFormat;
import velnetra.com.velnetra.Tools.ToastTools;

public class ElderServiceReq extends BaseActivity {

    @BindView(R.id.activity_sign)
    LinearLayout activitySign;
    @BindView(R.id.top_btn_left)
    Button topBtnLeft;
    @BindView(R.id.top_tv_title)
    TextView topTvTitle;
    @BindView(R.id.et_fwnr)
    EditText etFwnr;
    @BindView(R.id.et_fwsj)
    EditText etFwsj;
    @BindView(R.id.et_bz)
    EditText etBz;
    @BindView(R.id.btn_submit)
    Button btnSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_elder_service_req);
        // Binding must come before initView and initData, since both write to the bound views;
        // calling them first would hit null fields.
        ButterKnife.bind(this);
        initView();
        initData();
    }

    private void initData() {
        // A non-empty "fwnr" extra fills the content field and makes it unfocusable, so the
        // caller's text cannot be edited; a missing or empty extra leaves the field blank and
        // editable.
        String fwnr = getIntent().getStringExtra("fwnr");
        if (fwnr != null && !fwnr.equals("")) {
            etFwnr.setText(fwnr);
            etFwnr.setFocusable(false);
        }
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, hence the +1: January gives 0 and becomes 1.
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DAY_OF_MONTH);

        // Joined with hyphens in year-month-day order, the same order showDatePicker writes, so
        // the field keeps one format whichever path set it.
        String date = year + "-" + TimeFormat.timeFormat2(month) + "-" + TimeFormat.timeFormat2(day);
        etFwsj.setText(date);


    }

    private void initView() {
        topTvTitle.setText("服务申请");
        topBtnLeft.setVisibility(View.VISIBLE);
    }

    private void showDatePicker() {
        // The chosen date is written through runOnUiThread, which runs at once on the UI thread
        // and otherwise posts there, so the EditText is only touched from the UI thread.
        new PickerTools().onYearMonthDayPickerSinceToday(mySelf, new PickerListener.onYearMonthDayListener() {
            @Override
            public void onYearMonthDayListener(String year, String month, String day) {
                final String date = year + "-" + TimeFormat.timeFormat2(month) + "-" + TimeFormat.timeFormat2(day);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        etFwsj.setText(date);
                    }
                });
            }
        });
    }

    /**
     * One handler for the three bound ids: tapping the date field opens the picker, the left top
     * button closes the screen, and submit validates and then asks for confirmation.
     */
    @OnClick({R.id.et_fwsj, R.id.top_btn_left, R.id.btn_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.et_fwsj:
                showDatePicker();
                break;
            case R.id.top_btn_left:
                finish();
                break;
            case R.id.btn_submit:
                // Trimmed, so a content field holding only spaces counts as empty and stops the
                // submit with a toast; the date and remark fields are not checked.
                if (etFwnr.getText().toString().trim().equals("")) {
                    ToastTools.showToast("请填写服务内容");
                    return;
                }
                new SweetAlertDialog(mySelf, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("请确认填写内容是否正确")
                        .setConfirmText("确认提交")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(final SweetAlertDialog sDialog) {

                                // The confirm dialog is reused as the progress indicator: its
                                // cancel button and content text are hidden and the title is
                                // replaced.
                                sDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
                                sDialog.showCancelButton(false);
                                sDialog.showContentText(false);
                                sDialog.setTitleText("提交中，请稍候...");
                                sDialog.show();

                                // The TimerTask runs on the Timer's own background thread, so
                                // dismissing, toasting and finishing are posted to the UI thread;
                                // cancelling after the single run lets that thread end.
                                final Timer timer = new Timer();
                                timer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                sDialog.dismiss();
                                                ToastTools.showToast("服务申请提交成功，请耐心等待服务人员与您联系！");
                                                finish();
                                            }
                                        });
                                        timer.cancel();
                                    }
                                }, 1000);
                            }
                        })

                        .setCancelText("返回修改")
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                // Only closes the dialog; the form keeps what was entered so it
                                // can be edited.
                                sweetAlertDialog.dismiss();
                            }
                        })
                        .show();
                break;
        }
    }
}
