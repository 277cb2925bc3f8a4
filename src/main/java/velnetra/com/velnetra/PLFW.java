/*
 * Lets the user pick any of six services with checkboxes and uploads them as one service record
 * through MyWsManager. Tapping a row toggles its checkbox, and the confirm button collects the
 * texts of the checked boxes into list_true, refusing an empty choice. uploadService needs a
 * position and address already stored in Tem. It builds a StartServiceBean on a background thread,
 * calls the web service, and posts the outcome to the UI thread, where the returned number stays
 * in Tem.fwbh and the screen closes with a result code. A network exception keeps the screen open
 * so the user can try again.
 */
package velnetra.com.velnetra;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.List;

import velnetra.com.velnetra.BaseAcitivity.BaseActivity;
import velnetra.com.velnetra.Bean.StartServiceBean;
import velnetra.com.velnetra.Session.Session;
import velnetra.com.velnetra.Session.Tem;
import velnetra.com.velnetra.Tools.DateTools;
import velnetra.com.velnetra.Tools.ToastTools;
import velnetra.com.velnetra.Utils.UiUtils.CheckBoxUtils;
import velnetra.com.velnetra.Utils.UiUtils.SweetAlertDialogUtils;
import velnetra.com.velnetra.WS.MyWsManager;

public class PLFW extends BaseActivity implements View.OnClickListener {


    private CheckBox cb_zlwp;
    private CheckBox cb_wpxd;
    private CheckBox cb_lf;
    private CheckBox cb_gzll;
    private CheckBox cb_fzjs;
    private CheckBox cb_zjhl;
    private RelativeLayout rl_zlwp;
    private RelativeLayout rl_wpxd;
    private RelativeLayout rl_lf;
    private RelativeLayout rl_gzll;
    private RelativeLayout rl_fzjs;
    private RelativeLayout rl_zjhl;
    private Button btn_qd;
    private Button top_btn_left;
    private TextView top_tv_title;
    /**
     * Filled in row order in initView; onClick reads the checked state in this order, so list_true
     * and the uploaded text follow it.
     */
    private List<CheckBox> list_CheckBox = new ArrayList<>();
    /**
     * Texts of the checked boxes, rebuilt on each confirm tap and read by the upload thread when
     * it builds the content string.
     */
    private List<String> list_true = new ArrayList<>();
    /**
     * Set while an upload runs, so a second confirm tap neither changes list_true nor uploads again.
     */
    private boolean isUpdate = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plfw);
        initView();
    }

    private void initView() {
        cb_zlwp = (CheckBox) findViewById(R.id.cb_zlwp);
        cb_wpxd = (CheckBox) findViewById(R.id.cb_wpxd);
        cb_lf = (CheckBox) findViewById(R.id.cb_lf);
        cb_gzll = (CheckBox) findViewById(R.id.cb_gzll);
        cb_fzjs = (CheckBox) findViewById(R.id.cb_fzjs);
        cb_zjhl = (CheckBox) findViewById(R.id.cb_zjhl);

        rl_zlwp = (RelativeLayout) findViewById(R.id.rl_zlwp);
        rl_wpxd = (RelativeLayout) findViewById(R.id.rl_wpxd);
        rl_lf = (RelativeLayout) findViewById(R.id.rl_lf);
        rl_gzll = (RelativeLayout) findViewById(R.id.rl_gzll);
        rl_fzjs = (RelativeLayout) findViewById(R.id.rl_fzjs);
        rl_zjhl = (RelativeLayout) findViewById(R.id.rl_zjhl);

        btn_qd = (Button) findViewById(R.id.btn_qd);
        top_tv_title = (TextView) findViewById(R.id.top_tv_title);
        top_btn_left = (Button) findViewById(R.id.top_btn_left);
        btn_qd.setOnClickListener(this);
        top_btn_left.setOnClickListener(this);

        list_CheckBox.add(cb_zlwp);
        list_CheckBox.add(cb_wpxd);
        list_CheckBox.add(cb_lf);
        list_CheckBox.add(cb_gzll);
        list_CheckBox.add(cb_fzjs);
        list_CheckBox.add(cb_zjhl);

        top_tv_title.setText("批量服务");
        top_btn_left.setVisibility(View.VISIBLE);

        //点击整行即切换对应复选框
        bind(rl_zlwp, cb_zlwp);
        bind(rl_wpxd, cb_wpxd);
        bind(rl_lf, cb_lf);
        bind(rl_gzll, cb_gzll);
        bind(rl_fzjs, cb_fzjs);
        bind(rl_zjhl, cb_zjhl);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_qd:
                if (isUpdate) return;
                // Cleared before collecting, so boxes unchecked since an earlier tap are not
                // carried over.
                list_true.clear();
                for (CheckBox cb : list_CheckBox
                        ) {
                    if (cb.isChecked()) {
                        list_true.add(cb.getText().toString());
                    }
                }
                // No box checked: a toast is shown and nothing is uploaded.
                if (list_true.size() == 0) {
                    ToastTools.showToast("请选择服务内容");
                    return;
                }
                uploadService();
                break;

            case R.id.top_btn_left:
                finish();
                break;
        }
    }

    private void uploadService() {
        // Zero in Tem.log or Tem.lat, or a null Tem.address, means no usable fix; only a warning
        // is shown and isUpdate stays false.
        if (Tem.log != 0 && Tem.lat != 0 && Tem.address != null) {

            // Set on the UI thread before the thread starts, so a quick second tap already sees it
            // and returns.
            isUpdate = true;
            new Thread() {
                @Override
                public void run() {
                    MyWsManager myWsManager = new MyWsManager();

                    // These codes are fixed; only the person, address, scanned string, start time,
                    // coordinates and content come from Session, Tem and the checkboxes.
                    String GDZT = "0";
                    StartServiceBean startServiceBean = new StartServiceBean();
                    startServiceBean.setFWJLFWLX("4");
                    startServiceBean.setFWJLFWRY(Session.getFwry());
                    startServiceBean.setFWJLFWZT("2");
                    startServiceBean.setFWJLKSDZ(Tem.address);
                    startServiceBean.setFWJLLRBH(Tem.QRString);
                    // The start time is taken when the background thread builds the bean.
                    startServiceBean.setFWJLKSSJ(DateTools.getYMDHMS_format());


                    // Sent as "longitude,latitude" in that order, the same order LocationActivity
                    // shows in tv_lonlat.
                    startServiceBean.setFWJLKSZB(Tem.log + "," + Tem.lat);
                    startServiceBean.setFWJLGDZT(GDZT);
                    startServiceBean.setSERVICE_TYPE("2");
                    // Checked texts joined by listToString, e.g. two checked boxes with texts A
                    // and B give "A,B".
                    startServiceBean.setFWJLFWNR(listToString(list_true));
                    startServiceBean.setFWJLUNIT("2");

                    try {
                        // The returned number is kept in the shared Tem.fwbh; the text "error"
                        // marks a server failure and is checked on the UI thread.
                        Tem.fwbh = myWsManager.startCxServiceWS(startServiceBean);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (Tem.fwbh.equals("error")) {
                                    ToastTools.showToast("服务器异常，请稍候重试！");
                                    setResult(RESULT_CANCELED);
                                } else {
                                    ToastTools.showToast("上传完成，请开始服务！");
                                    // The result is 1 on success and RESULT_CANCELED on a server
                                    // error. The screen closes in both cases.
                                    setResult(1);
                                }
                                // isUpdate is not reset on either branch, because the screen
                                // finishes in both.
                                SweetAlertDialogUtils.dismissDialog();
                                finish();
                            }
                        });
                    } catch (Exception e) {
                        // Only on an exception is isUpdate cleared, on the UI thread, so the user
                        // can tap confirm again while the screen stays open.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                isUpdate = false;
                                SweetAlertDialogUtils.dismissDialog();
                                ToastTools.showToast("当前网络异常，请重试！");
                                SweetAlertDialogUtils.showErrorDialog(mySelf, "网络异常，上传失败！", "返回重试", new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                    }
                                });
                            }
                        });

                    }
                }

            }.start();
        } else {
            ToastTools.showWarning("定位失败，请扫码重试！");
        }
    }

    /**
     * Appends a comma after each item and then removes the last one: ["A","B"] gives "A,B," and
     * then "A,B". An empty list has no comma and returns an empty string.
     */
    private static String listToString(List<String> list) {
        StringBuilder sb = new StringBuilder();
        for (String str : list) {
            sb.append(str).append(",");
        }
        if (sb.indexOf(",") != -1) {
            sb.deleteCharAt(sb.lastIndexOf(","));
        }
        return sb.toString();
    }

    /**
     * Each row gets its own listener holding its checkbox, which is why cb is final;
     * CheckBoxUtils.cbChangeState does the toggling.
     */
    private void bind(RelativeLayout rl, final CheckBox cb) {
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBoxUtils.cbChangeState(cb);
            }
        });

    }
}
