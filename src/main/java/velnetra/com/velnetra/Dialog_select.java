/*
 * Presents a grid of fifteen service-content buttons, keeps the single chosen code in fwnr, and
 * uploads it through MyWsManager on a background thread when the start button is pressed. Which
 * upload runs depends on the shared static Tem.FWLX. Type 0 ends the timed service identified by
 * Tem.fwbh. Any other type records a counted service and stores the returned number back into
 * Tem.fwbh. Both uploads need a location already held in Tem.log, Tem.lat and Tem.address, and
 * each result is posted back to the UI thread to close the progress dialog and either finish or
 * show an error.
 */
package velnetra.com.velnetra;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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
 * Lets the user pick one service-content code (fwnr) and then either end the running timed service
 * (FWLX 0) or record a counted service in one request. It returns result 1 when closed through
 * ll_stop, 2 after a completed upload and 0 when the server refuses the start.
 */
public class Dialog_select extends BaseActivity implements View.OnClickListener {
    private Button btnstart;
    private LinearLayout ll_stop;
    private TextView topTvTitle;
    private Button btn_zcan, btn_zji, btn_zyu, btn_zjie, btn_zqt, btn_zyi, mBtn_huli, mBtn_tanwang, mBtn_zxing, mBtn_zgou, mBtn_zle, mBtn_zliao, mBtn_zxue, mBtn_kscw, mBtn_jswj;
    /**
     * Selected content code, where -1 means nothing is chosen and blocks the start button. Each
     * tap on a content button overwrites it, so only the last tap is sent.
     */
    private int fwnr = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialong_select);
        initView();
    }

    private void initView() {
        btnstart = (Button) findViewById(R.id.btn_start);
        ll_stop = (LinearLayout) findViewById(R.id.ll_stop);
        topTvTitle = (TextView) findViewById(R.id.top_tv_title);
        btn_zcan = (Button) findViewById(R.id.btn_zcan);
        btn_zji = (Button) findViewById(R.id.btn_zji);
        btn_zyu = (Button) findViewById(R.id.btn_zyu);
        btn_zjie = (Button) findViewById(R.id.btn_zjie);
        btn_zqt = (Button) findViewById(R.id.btn_zqt);
        btn_zyi = (Button) findViewById(R.id.btn_zyi);
        mBtn_huli = (Button) findViewById(R.id.btn_huli);
        mBtn_tanwang = (Button) findViewById(R.id.btn_tanwang);
        mBtn_zxing = (Button) findViewById(R.id.btn_zxing);
        mBtn_zgou = (Button) findViewById(R.id.btn_zgou);
        mBtn_zle = (Button) findViewById(R.id.btn_zle);
        mBtn_zliao = (Button) findViewById(R.id.btn_zliao);
        mBtn_zxue = (Button) findViewById(R.id.btn_zxue);
        mBtn_kscw = (Button) findViewById(R.id.btn_kscw);
        mBtn_jswj = (Button) findViewById(R.id.btn_jswj);

        topTvTitle.setText("请选择服务内容");
        // The label reflects FragService.isService only for timed services. onClick branches on
        // Tem.FWLX alone, so with type 0 a press always runs jishiStop whatever the label says.
        if (Tem.FWLX==0){
            //计时服务
            if (FragService.isService){
                btnstart.setText("结束计时服务");
            }else
            {
                btnstart.setText("开始计时服务");
            }
        }else{
            btnstart.setText("开始计次服务");
        }
            // Every content button and both controls route to this activity's onClick, which tells
            // them apart by view id.
            btnstart.setOnClickListener(this);
            ll_stop.setOnClickListener(this);
            btn_zcan.setOnClickListener(this);
            btn_zji.setOnClickListener(this);
            btn_zyu.setOnClickListener(this);
            btn_zjie.setOnClickListener(this);
            btn_zqt.setOnClickListener(this);
            btn_zyi.setOnClickListener(this);
            mBtn_huli.setOnClickListener(this);
            mBtn_tanwang.setOnClickListener(this);
            mBtn_zxing.setOnClickListener(this);
            mBtn_zgou.setOnClickListener(this);
            mBtn_zle.setOnClickListener(this);
            mBtn_zliao.setOnClickListener(this);
            mBtn_zxue.setOnClickListener(this);
            mBtn_kscw.setOnClickListener(this);
            mBtn_jswj.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_start:
                // Nothing uploads until a content button has set fwnr.
                if (fwnr == -1) {
                    ToastTools.showToast("请选择服务内容");
                } else {
                    // The progress dialog opens before either upload, and every exit path of
                    // jishiStop and jiciService dismisses it again, including the missing-location
                    // branch.
                    SweetAlertDialogUtils.showProgress(mySelf, "上传中，请稍候...");//上传数据ing
                    if (Tem.FWLX == 0) {
                        jishiStop();
                    } else {
                        jiciService();
                    }
                }
                break;
            case R.id.ll_stop:
                // Closing through ll_stop sends nothing and leaves Tem untouched.
                setResult(1);
                finish();
                break;
            case R.id.btn_zcan:
                fwnr = 3;
                // Resetting all backgrounds first keeps exactly one button highlighted. For
                // example, tapping btn_zcan after btn_zji turns btn_zji white and btn_zcan red,
                // and fwnr becomes 3.
                initAllButton();
                btn_zcan.setBackgroundResource(R.drawable.shapes_red_angle);
                break;
            case R.id.btn_zji:
                fwnr = 6;
                initAllButton();
                btn_zji.setBackgroundResource(R.drawable.shapes_red_angle);
                break;
            case R.id.btn_zyu:
                fwnr = 4;
                initAllButton();
                btn_zyu.setBackgroundResource(R.drawable.shapes_red_angle);
                break;
            case R.id.btn_zjie:
                fwnr = 5;
                initAllButton();
                btn_zjie.setBackgroundResource(R.drawable.shapes_red_angle);
                break;
            case R.id.btn_zqt:
                fwnr = 8;
                initAllButton();
                btn_zqt.setBackgroundResource(R.drawable.shapes_red_angle);
                break;
            case R.id.btn_zyi:
                fwnr = 7;
                initAllButton();
                btn_zyi.setBackgroundResource(R.drawable.shapes_red_angle);
                break;
            case R.id.btn_huli:
                fwnr = 11;
                setSelectedBtn(mBtn_huli);
                break;
            case R.id.btn_tanwang:
                fwnr = 12;
                setSelectedBtn(mBtn_tanwang);
                break;
            case R.id.btn_zxing:
                fwnr = 13;
                setSelectedBtn(mBtn_zxing);
                break;
            case R.id.btn_zgou:
                fwnr = 14;
                setSelectedBtn(mBtn_zgou);
                break;
            case R.id.btn_zle:
                fwnr = 15;
                setSelectedBtn(mBtn_zle);
                break;
            case R.id.btn_zliao:
                fwnr = 16;
                setSelectedBtn(mBtn_zliao);
                break;
            case R.id.btn_zxue:
                fwnr = 17;
                setSelectedBtn(mBtn_zxue);
                break;
            case R.id.btn_kscw:
                fwnr = 18;
                setSelectedBtn(mBtn_kscw);
                break;
            case R.id.btn_jswj:
                fwnr = 19;
                setSelectedBtn(mBtn_jswj);
                break;
        }
    }

    /**
     * Performs the same reset-then-highlight step that the first six cases do inline.
     */
    private void setSelectedBtn(Button btn) {
        initAllButton();
        btn.setBackgroundResource(R.drawable.shapes_red_angle);
    }

    /**
     * Paints all fifteen content buttons white, and the caller then paints the chosen one red.
     */
    private void initAllButton() {
        btn_zcan.setBackgroundResource(R.drawable.shapes_white_angle);
        btn_zji.setBackgroundResource(R.drawable.shapes_white_angle);
        btn_zjie.setBackgroundResource(R.drawable.shapes_white_angle);
        btn_zyu.setBackgroundResource(R.drawable.shapes_white_angle);
        btn_zyi.setBackgroundResource(R.drawable.shapes_white_angle);
        btn_zqt.setBackgroundResource(R.drawable.shapes_white_angle);
        mBtn_huli.setBackgroundResource(R.drawable.shapes_white_angle);
        mBtn_tanwang.setBackgroundResource(R.drawable.shapes_white_angle);
        mBtn_zxing.setBackgroundResource(R.drawable.shapes_white_angle);
        mBtn_zgou.setBackgroundResource(R.drawable.shapes_white_angle);
        mBtn_zle.setBackgroundResource(R.drawable.shapes_white_angle);
        mBtn_zliao.setBackgroundResource(R.drawable.shapes_white_angle);
        mBtn_zxue.setBackgroundResource(R.drawable.shapes_white_angle);
        mBtn_kscw.setBackgroundResource(R.drawable.shapes_white_angle);
        mBtn_jswj.setBackgroundResource(R.drawable.shapes_white_angle);
    }

    /**
     * Ends the running timed service with the chosen content. The location check runs on the UI
     * thread, while both network calls run on a new thread because they block.
     */
    private void jishiStop() {

        // A zero coordinate or a null address is treated as having no fix, so the upload is
        // skipped and the user is told to scan again.
        if (Tem.log != 0.0 && Tem.lat != 0.0 && Tem.address != null) {
            new Thread() {
                @Override
                public void run() {

                    MyWsManager myWsManager = new MyWsManager();
                    // 距老人绑定位置超过500米时记为1
                    String GDZT = "0";
                    try {
                        // Looks up the elder's bound position by Tem.lrxxcode. The returned map
                        // must hold "log" and "lat" values that parse as doubles.
                        Map<?, ?> point = myWsManager.getLrxxjtzzBdWS(Tem.lrxxcode);
                        if (point != null) {
                            // The bound point goes first and the current fix second. If the lookup
                            // returns null or throws, the error is only logged and GDZT stays "0",
                            // so the end record is still uploaded.
                            double juli = DistanceTools.Distance(Double.parseDouble(point.get("log").toString()),
                                    Double.parseDouble(point.get("lat").toString()), Tem.log, Tem.lat);
                            if (juli > 500) {
                                GDZT = "1";
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    EndServiceBean endServiceBean = new EndServiceBean();
                    endServiceBean.setFWJLGDZT(GDZT);
                    // Tem.fwbh selects the service record that this end applies to.
                    endServiceBean.setFWJLFWBH(Tem.fwbh);
                    endServiceBean.setFWJLFWNR(fwnr + "");
                    endServiceBean.setFWJLJSDZ(Tem.address);
                    // The end time is taken on the worker thread just before sending, not when the
                    // button was pressed.
                    endServiceBean.setFWJLJSSJ(DateTools.getYMDHMS_format());
                    // The coordinates are joined as Tem.log then Tem.lat with a comma, e.g.
                    // "120.1,30.2".
                    endServiceBean.setFWJLJSZB(Tem.log + "," + Tem.lat);
                    endServiceBean.setFWJLFWRY(Session.getFwry());
                    endServiceBean.setFWJLFWRY(Session.getFwry());

                    try {
                        Tem.delayRefreshTime();
                        final String result = myWsManager.endServiceWS(endServiceBean);
                        // Dialog and finish calls have to run on the main thread, so the result is
                        // handed back through runOnUiThread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                SweetAlertDialogUtils.dismissDialog();
                                // Only the exact reply "sucess" counts as success and returns
                                // result 2. Any other reply keeps the activity open with fwnr
                                // still selected, so the user can press start again.
                                if (result.equals("sucess")) {
                                    setResult(2);
                                    finish();
                                } else {
                                    ToastTools.showToast("服务结束失败，请重试！");

                                    SweetAlertDialogUtils.showErrorDialog(mySelf, "结束状态异常，上传失败！", "重新结束", new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            // Dismissing only closes the error dialog and does not
                                            // start a retry.
                                            sweetAlertDialog.dismiss();
                                        }
                                    });
                                }
                            }
                        });
                    } catch (Exception e) {
                        // An exception from the end request, such as a network failure, lands
                        // here, and the activity stays open for another attempt.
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
        } else
        {
            SweetAlertDialogUtils.dismissDialog();
            ToastTools.showWarning("定位失败，请扫码重试！");
        }
    }

    /**
     * Records a counted service in a single start request that already carries the chosen content
     * and status "2", so no separate end call follows.
     */
    private void jiciService() {
        if (Tem.log != 0.0 && Tem.lat != 0.0 && Tem.address != null) {
            new Thread() {
                @Override
                public void run() {

                    MyWsManager myWsManager = new MyWsManager();
                    // No distance check is made here, so the off-site flag is always sent as "0".
                    String GDZT = "0";
                    StartServiceBean startServiceBean = new StartServiceBean();
                    startServiceBean.setFWJLFWLX(Tem.FWLX + "");
                    startServiceBean.setFWJLFWRY(Session.getFwry());
                    startServiceBean.setFWJLFWZT("2");
                    startServiceBean.setFWJLKSDZ(Tem.address);
                    // The elder is identified by the scanned Tem.QRString, not by the Tem.lrxxcode
                    // that jishiStop uses.
                    startServiceBean.setFWJLLRBH(Tem.QRString);
                    startServiceBean.setFWJLKSSJ(DateTools.getYMDHMS_format());
                    startServiceBean.setFWJLKSZB(Tem.log + "," + Tem.lat);
                    startServiceBean.setFWJLGDZT(GDZT);
                    // A face-based service type is sent as "1" and every other type as "2".
                    if (Constant.SERVICE_TYPE == Constant.SERVICE_FACE)
                        startServiceBean.setSERVICE_TYPE("1");
                    else
                        startServiceBean.setSERVICE_TYPE("2");
                    startServiceBean.setFWJLFWNR(fwnr + "");
                    try {
                        // The returned service number replaces Tem.fwbh for the rest of the app,
                        // even when it is the literal "error".
                        Tem.fwbh = myWsManager.startServiceWS(startServiceBean);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The reply "error" marks a server refusal and sets result 0. The
                                // activity finishes either way, unlike the exception path below,
                                // which keeps it open.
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
        }else {
            SweetAlertDialogUtils.dismissDialog();
            ToastTools.showWarning("定位失败，请扫码重试！");
        }
    }
}
