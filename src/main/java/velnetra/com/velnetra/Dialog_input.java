/*
 * Collects a text of service content, checks that a location fix exists, then builds and uploads a
 * service record through MyWsManager on a background thread and reports back on the UI thread.
 * Which record is built and what goes in it comes from shared static state: Tem holds the service
 * type, coordinates, address, QR string and service number, and Session supplies the worker. A
 * progress dialog opens before either upload path starts, and each path dismisses it, either early
 * when the location is missing or inside the runOnUiThread callback once the web call returns or
 * throws.
 */
package velnetra.com.velnetra;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.Map;

import velnetra.com.velnetra.BaseAcitivity.BaseActivity;
import velnetra.com.velnetra.Bean.EndServiceBean;
import velnetra.com.velnetra.Bean.StartServiceBean;
import velnetra.com.velnetra.Session.Constant;
import velnetra.com.velnetra.Session.Session;
import velnetra.com.velnetra.Session.Tem;
import velnetra.com.velnetra.Tools.DateTools;
import velnetra.com.velnetra.Tools.DistanceTools;
import velnetra.com.velnetra.Tools.ToastTools;
import velnetra.com.velnetra.Utils.UiUtils.SweetAlertDialogUtils;
import velnetra.com.velnetra.WS.MyWsManager;

/**
 * Screen where the user enters service content before an upload. For a timed service (FWLX 0) it
 * sends the end-of-service record; for any other type it sends a start record. It returns result 1
 * when closed without uploading, 2 after a successful upload and 0 when the server refuses the
 * start.
 */
public class Dialog_input extends BaseActivity implements View.OnClickListener {
    private Button btnstart;
    private LinearLayout ll_stop;
    private TextView topTvTitle;
    /**
     * Its trimmed text is read twice: in onClick for the empty check, and again on the worker
     * thread as the service content that is uploaded.
     */
    private EditText et_cxfw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog_input);
        initView();
    }

    private void initView() {
        btnstart=(Button)findViewById(R.id.btn_start);
        ll_stop=(LinearLayout)findViewById(R.id.ll_stop);
        topTvTitle=(TextView)findViewById(R.id.top_tv_title);
        et_cxfw=(EditText)findViewById(R.id.et_cxfw);
        topTvTitle.setText("请输入服务内容");
        //服务类型0:计时;其他:计次;
        if(Tem.FWLX==0){
            // The label follows FragService.isService, but a click goes to the same end-upload
            // path whichever label is shown.
            if (FragService.isService){
                btnstart.setText("结束计时服务");
            }else {
                btnstart.setText("开始计时服务");
            }
        }else{
            btnstart.setText("开始计次服务");
        }
        btnstart.setOnClickListener(this);
        ll_stop.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_start:
                // A blank or whitespace-only entry stops here, before the progress dialog or any
                // thread starts.
                if (et_cxfw.getText().toString().trim()==null || et_cxfw.getText().toString().trim().equals("")){
                    ToastTools.showToast("请选输入务内容");
                    return;
                }
                // The dialog opens before the branch, so every exit of both upload methods has to
                // dismiss it.
                SweetAlertDialogUtils.showProgress(mySelf, "上传中，请稍候...");
                if(Tem.FWLX==0) {
                    jishiStop();
                }else{
                    jiciService();
                }
                break;
            case R.id.ll_stop:
                setResult(1);
                finish();
                break;
        }
    }
    private void jishiStop(){
        // Location counts as missing when either coordinate is exactly 0.0 or the address is null.
        // The dialog is dismissed here because onClick already opened it, and nothing is uploaded.
        if(Tem.log==0.0 ||Tem.lat==0.0||Tem.address==null){
            SweetAlertDialogUtils.dismissDialog();
            ToastTools.showWarning("定位失败，请扫码重试！");
            return;
        }
        // Web calls run on a plain new thread, and every UI change goes back through
        // runOnUiThread.
        new Thread(){
            @Override
            public void run() {
                MyWsManager myWsManager = new MyWsManager();
            // GDZT stays "0" unless the distance check below raises it.
            String GDZT = "0";
            try {
                // Any exception in this lookup is caught and printed, whether from the call, a
                // missing key or an unparsable number. GDZT then stays "0" and the end upload
                // still goes ahead.
                Map map = myWsManager.getLrxxjtzzBdWS(Tem.lrxxcode);
                if (map != null) {
                    double juli = DistanceTools.Distance(Double.parseDouble(map.get("log").toString()),
                            Double.parseDouble(map.get("lat").toString()), Tem.log, Tem.lat);
                    // The test is strict: a distance of 620 gives "1", while 500 or less keeps
                    // "0".
                    if (juli > 500) {
                        GDZT = "1";
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            EndServiceBean endServiceBean = new EndServiceBean();
            endServiceBean.setFWJLGDZT(GDZT);
            // Tem.fwbh holds the running service's number, from Dialog_Service.jishiStart or, after
            // a restart, from userIswork.
            endServiceBean.setFWJLFWBH(Tem.fwbh);
            endServiceBean.setFWJLFWNR(et_cxfw.getText().toString().trim());
            endServiceBean.setFWJLJSDZ(Tem.address);
            // The end time is stamped on the worker thread while the bean is built, just before
            // the upload.
            endServiceBean.setFWJLJSSJ(DateTools.getYMDHMS_format());

            // Coordinates are sent as "log,lat" text, so log 120.5 and lat 30.2 give "120.5,30.2".
            endServiceBean.setFWJLJSZB(Tem.log + "," + Tem.lat);
            endServiceBean.setFWJLFWRY(Session.getFwry());
            try {
                // This runs before endServiceWS, so it happens even when the upload fails.
                Tem.delayRefreshTime();
                final String result = myWsManager.endServiceWS(endServiceBean);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SweetAlertDialogUtils.dismissDialog();
                        // Only the exact text "sucess" counts as success. Any other reply leaves
                        // the screen open with no result set, so the user can press the button
                        // again.
                        if (result.equals("sucess")) {
                            setResult(2);
                            finish();
                        } else {
                            ToastTools.showToast("服务结束失败，请重试！");
                            SweetAlertDialogUtils.showErrorDialog(mySelf, "结束状态异常，上传失败！", "重新结束", new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                }
                            });
                        }
                    }
                });
            } catch (Exception e) {
                // After an exception the screen also stays open and no result is set.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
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
                e.printStackTrace();
            }
            }
        }.start();
    }
    private void jiciService(){
        if(Tem.log==0.0 ||Tem.lat==0.0||Tem.address==null){
            SweetAlertDialogUtils.dismissDialog();
            ToastTools.showWarning("定位失败，请扫码重试！");
            return;
        }
        new Thread(){
            @Override
            public void run() {
                MyWsManager myWsManager = new MyWsManager();
                // Start records always carry "0" here, because this path does no distance check.
                String GDZT = "0";
                StartServiceBean startServiceBean = new StartServiceBean();
                //创新服务（服务类型4），服务内容取自输入框
                if(Tem.FWLX==4){
                    startServiceBean.setFWJLFWZT("2");
                    startServiceBean.setFWJLFWLX("4");
                    String cxfw=et_cxfw.getText().toString().trim();
                    startServiceBean.setFWJLFWNR(cxfw);
                }else {
                    startServiceBean.setFWJLFWZT("2");
                    startServiceBean.setFWJLFWLX(Tem.FWLX + "");
                    startServiceBean.setFWJLFWNR(et_cxfw.getText().toString().trim());
                }
                startServiceBean.setFWJLFWRY(Session.getFwry());
                startServiceBean.setFWJLKSDZ(Tem.address);
                // The scanned QR string is sent as the record's FWJLLRBH.
                startServiceBean.setFWJLLRBH(Tem.QRString);

                startServiceBean.setFWJLKSSJ(DateTools.getYMDHMS_format());
                startServiceBean.setFWJLKSZB(Tem.log + "," + Tem.lat);
                startServiceBean.setFWJLGDZT(GDZT);
                // SERVICE_TYPE becomes "1" in face mode and "2" in any other mode.
                if (Constant.SERVICE_TYPE == Constant.SERVICE_FACE) {
                    startServiceBean.setSERVICE_TYPE("1");
                } else {
                    startServiceBean.setSERVICE_TYPE("2");
                }
                try {
                    // The reply goes straight into the shared Tem.fwbh, replacing any earlier
                    // number. The end path in jishiStop reads that same field.
                    Tem.fwbh = myWsManager.startServiceWS(startServiceBean);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Either server reply closes the screen, unlike a thrown exception.
                            if (Tem.fwbh.equals("error")) {
                                ToastTools.showToast("服务器异常，请稍候重试！");
                                setResult(0);
                            } else {
                                ToastTools.showToast("上传完成，请开始服务！");
                                setResult(2);
                            }
                            SweetAlertDialogUtils.dismissDialog();
                            finish();
                        }
                    });

                } catch (Exception e) {
                    // When startServiceWS throws, the assignment never happens, so Tem.fwbh keeps
                    // its previous value and the screen stays open.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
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
    }
}
