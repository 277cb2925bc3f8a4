/*
 * Lets the user tick any of three room-service checkboxes, either on the box itself or by tapping
 * the row around it, and on confirm collects the checked boxes' labels into list_true.
 * uploadService checks that Tem holds a location and an address, then builds a StartServiceBean on
 * a worker thread and sends it through MyWsManager.startCxServiceWS. The returned value is stored
 * in Tem.fwbh and read on the UI thread to choose the result code before the screen closes. If the
 * call throws, isUpdate is cleared and an error dialog lets the user tap confirm again.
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

/**
 * Room-service selection screen. The checked labels are sent as one service record, and the
 * outcome is set through setResult.
 */
public class FJFW extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rl_dsfj, rl_yjxs, rl_rscp;
    private CheckBox cb_dsfj, cb_yjxs, cb_rscp;
    private Button btn_qd, top_btn_left;
    /**
     * Filled once in initView in the order dsfj, yjxs, rscp, and onClick walks it in that order,
     * so the uploaded text lists the checked labels in that order.
     */
    private List<CheckBox> list_CheckBox = new ArrayList<>();
    /**
     * Rebuilt on each accepted confirm tap and read by the upload thread through listToString.
     */
    private List<String> list_true = new ArrayList<>();
    /**
     * Set while an upload runs, so a second confirm tap neither changes list_true nor uploads again.
     */
    private boolean isUpdate = false;
    private TextView top_tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fjlfw);
        initView();
    }
    private void initView() {
        rl_dsfj = (RelativeLayout) findViewById(R.id.rl_dsfj);
        rl_yjxs = (RelativeLayout) findViewById(R.id.rl_yjxs);
        rl_rscp = (RelativeLayout) findViewById(R.id.rl_rscp);

        cb_dsfj = (CheckBox) findViewById(R.id.cb_dsfj);
        cb_yjxs = (CheckBox) findViewById(R.id.cb_yjxs);
        cb_rscp = (CheckBox) findViewById(R.id.cb_rscp);

        btn_qd  = (Button) findViewById(R.id.btn_qd);

        top_tv_title=(TextView) findViewById(R.id.top_tv_title);
        top_btn_left=(Button) findViewById(R.id.top_btn_left);

        btn_qd.setOnClickListener(this);
        top_btn_left.setOnClickListener(this);

        list_CheckBox.add(cb_dsfj);
        list_CheckBox.add(cb_yjxs);
        list_CheckBox.add(cb_rscp);

        top_tv_title.setText("房间服务");
        top_btn_left.setVisibility(View.VISIBLE);

        // Each row toggles its own checkbox through CheckBoxUtils, so the whole row acts as the
        // touch target.
        bind(rl_dsfj, cb_dsfj);
        bind(rl_yjxs, cb_yjxs);
        bind(rl_rscp, cb_rscp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_qd:
                if (isUpdate) return;
                list_true.clear();
                for (CheckBox cb : list_CheckBox) {
                    if (cb.isChecked()) {
                        list_true.add(cb.getText().toString());
                    }
                }
                // With nothing checked, no request is built and isUpdate stays false, so the user
                // can tick a box and tap again.
                if (list_true.size() == 0) {
                    ToastTools.showToast("请选择服务内容");
                    return;
                }
                uploadService();
                break;
            case R.id.top_btn_left:
                finish();
                break;
            default:
                break;
        }
    }

    //上传服务
    private void uploadService(){
        // A stored coordinate of exactly 0 on either axis counts as no location fix; the method
        // returns before setting isUpdate, so confirm keeps working.
        if (Tem.log==0||Tem.lat==0){
            ToastTools.showWarning("定位失败，请扫码重试！");
            return;
        }
        if (Tem.address==null){
            ToastTools.showWarning("定位失败，请扫码重试！");
            return;
        }
        // Set before the thread starts so a tap during the request is ignored. Only the exception
        // path clears it, because the other path finishes the activity.
        isUpdate = true;
        new Thread() {
            @Override
            public void run() {

                MyWsManager myWsManager = new MyWsManager();
                String GDZT="0";

                StartServiceBean  startServiceBean = new StartServiceBean();
                startServiceBean.setFWJLFWLX("4");
                startServiceBean.setFWJLFWRY(Session.getFwry());
                startServiceBean.setFWJLFWZT("2");
                startServiceBean.setFWJLKSDZ(Tem.address);
                startServiceBean.setFWJLLRBH(Tem.QRString);
                startServiceBean.setFWJLKSSJ(DateTools.getYMDHMS_format());
                // Coordinates are sent as one text value in log,lat order, for example log 116.3
                // and lat 39.9 give "116.3,39.9".
                startServiceBean.setFWJLKSZB(Tem.log+","+Tem.lat);
                startServiceBean.setFWJLGDZT(GDZT);
                startServiceBean.setSERVICE_TYPE("2");
                startServiceBean.setFWJLFWNR(listToString(list_true));
                startServiceBean.setFWJLUNIT("1");

                try {
                    // The blocking web-service call runs here on the worker thread; its return
                    // goes into Tem.fwbh, where the literal "error" marks a server failure,
                    // checked on the UI thread below.
                    Tem.fwbh=myWsManager.startCxServiceWS(startServiceBean);
                    //更新UI
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            if (Tem.fwbh.equals("error")){
                                ToastTools.showToast("服务器异常，请稍候重试！");
                                // The result is 0 for a server failure and 1 for success. The
                                // screen closes either way.
                                setResult(0);
                            }else {
                                ToastTools.showToast("上传完成，请开始服务！");
                                setResult(1);
                            }
                            SweetAlertDialogUtils.dismissDialog();
                            finish();
                        }
                    });
                } catch (final Exception e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // Clearing the flag here makes the confirm button work again after a
                            // network failure, while the screen stays open.
                            isUpdate = false;
                            SweetAlertDialogUtils.dismissDialog();
                            ToastTools.showToast("当前网络异常，请重试！");
                            //网络不好弹出框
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
    }
    /**
     * Appends a comma after every item, then deletes the last comma, which is always the trailing
     * separator: ["A","B"] builds "A,B," and returns "A,B". An empty list finds no comma and
     * returns "".
     */
    private static String listToString(List<String> stringList) {
        StringBuilder result = new StringBuilder();
        for (String s : stringList) {
            result.append(s).append(",");
        }
        if (result.indexOf(",") != -1) {
            result.deleteCharAt(result.lastIndexOf(","));
        }
        return result.toString();
    }

    private void bind(RelativeLayout rl, final CheckBox cb) {
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBoxUtils.cbChangeState(cb);
            }
        });
    }

}
