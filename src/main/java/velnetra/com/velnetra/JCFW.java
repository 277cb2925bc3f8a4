/*
 * Lets staff pick one or more basic service items by checkbox and upload them as the start of a
 * service record. On creation a worker thread loads the record for Tem.QRString and shows its
 * lrxxname and mmCount values. Each row toggles its checkbox, and the confirm button gathers the
 * checked labels. uploadService then sends those labels together with the location and address
 * held in Tem and the user from Session. The returned number is stored in Tem.fwbh, and the
 * activity finishes with result 1 on success or 0 on a server error, while a network exception
 * keeps it open for another try.
 */
package velnetra.com.velnetra;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import velnetra.com.velnetra.BaseAcitivity.BaseActivity;
import velnetra.com.velnetra.Bean.StartServiceBean;
import velnetra.com.velnetra.Session.Session;
import velnetra.com.velnetra.Session.Tem;
import velnetra.com.velnetra.Tools.DateTools;
import velnetra.com.velnetra.Tools.ToastTools;
import velnetra.com.velnetra.Utils.UiUtils.CheckBoxUtils;
import velnetra.com.velnetra.Utils.UiUtils.SweetAlertDialogUtils;
import velnetra.com.velnetra.WS.MyWsManager;

public class JCFW extends BaseActivity implements View.OnClickListener {
    private TextView tv_name;
    private TextView tv_dyfwcs;
    private Button btn_qd;
    private TextView top_tv_title;
    private Button top_btn_left;

    private CheckBox cb_zlcdw;
    private CheckBox cb_shzbqj;
    private CheckBox cb_pfwyyct;
    private CheckBox cb_hyhl;
    private CheckBox cb_jshd;
    private CheckBox cb_ksl;
    private CheckBox cb_kqqj;
    private CheckBox cb_yjhl;
    private CheckBox cb_ycyfhl;
    private CheckBox cb_xzgy;
    private CheckBox cb_my;
    private CheckBox cb_qtkf;
    private CheckBox cb_xd;
    private CheckBox cb_xzfskbpt;

    private RelativeLayout rl_zlcdw;
    private RelativeLayout rl_shzbqj;
    private RelativeLayout rl_pfwyyct;
    private RelativeLayout rl_hyhl;
    private RelativeLayout rl_jshd;
    private RelativeLayout rl_ksl;
    private RelativeLayout rl_kqqj;
    private RelativeLayout rl_yjhl;
    private RelativeLayout rl_ycyfhl;
    private RelativeLayout rl_xzgy;
    private RelativeLayout rl_my;
    private RelativeLayout rl_qtkf;
    private RelativeLayout rl_xd;
    private RelativeLayout rl_xzfskbpt;

    /**
     * Every checkbox in screen order; the confirm handler walks this list to collect checked
     * items, so a new item must be added here too.
     */
    private List<CheckBox> list_CheckBox = new ArrayList<CheckBox>();
    /**
     * Labels of the checked boxes, rebuilt on each confirm tap and read by the upload thread.
     */
    private List<String> list_true = new ArrayList<String>();
    // Set while an upload runs, so a second confirm tap neither changes list_true nor uploads again.
    private boolean isUpdate = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jcfw);
        initView();
        initData();
    }

    private void initData() {
        new Thread(){
            @Override
            public void run() {
                // The network call runs off the UI thread; results reach the views only through
                // runOnUiThread.
                String result = MyWsManager.getInstance().getCxfwLrInfoInfo(Tem.QRString);
                if (!result.startsWith("{")) return; //网络异常时为 "error", 不解析
                Gson g = new Gson();
                // Gson fills a plain HashMap from the JSON object; lrxxname and mmCount are the
                // only keys read.
                Map<String,String> map = g.fromJson(result, HashMap.class);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tv_name.setText(map.get("lrxxname"));
                        tv_dyfwcs.setText(map.get("mmCount"));
                    }
                });
            }
        }.start();
    }

    private void initView() {
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_dyfwcs = (TextView) findViewById(R.id.tv_dyfwcs);
        btn_qd = (Button) findViewById(R.id.btn_qd);
        top_tv_title = (TextView) findViewById(R.id.top_tv_title);
        top_btn_left = (Button) findViewById(R.id.top_btn_left);

        cb_zlcdw = (CheckBox) findViewById(R.id.cb_zlcdw);
        cb_shzbqj = (CheckBox) findViewById(R.id.cb_shzbqj);
        cb_pfwyyct = (CheckBox) findViewById(R.id.cb_pfwyyct);
        cb_hyhl = (CheckBox) findViewById(R.id.cb_hyhl);
        cb_jshd = (CheckBox) findViewById(R.id.cb_jshd);
        cb_ksl = (CheckBox) findViewById(R.id.cb_ksl);
        cb_kqqj = (CheckBox) findViewById(R.id.cb_kqqj);
        cb_yjhl = (CheckBox) findViewById(R.id.cb_yjhl);
        cb_ycyfhl = (CheckBox) findViewById(R.id.cb_ycyfhl);
        cb_xzgy = (CheckBox) findViewById(R.id.cb_xzgy);
        cb_my = (CheckBox) findViewById(R.id.cb_my);
        cb_qtkf = (CheckBox) findViewById(R.id.cb_qtkf);
        cb_xd = (CheckBox) findViewById(R.id.cb_xd);
        cb_xzfskbpt = (CheckBox) findViewById(R.id.cb_xzfskbpt);

        rl_zlcdw = (RelativeLayout) findViewById(R.id.rl_zlcdw);
        rl_shzbqj = (RelativeLayout) findViewById(R.id.rl_shzbqj);
        rl_pfwyyct = (RelativeLayout) findViewById(R.id.rl_pfwyyct);
        rl_hyhl = (RelativeLayout) findViewById(R.id.rl_hyhl);
        rl_jshd = (RelativeLayout) findViewById(R.id.rl_jshd);
        rl_ksl = (RelativeLayout) findViewById(R.id.rl_ksl);
        rl_kqqj = (RelativeLayout) findViewById(R.id.rl_kqqj);
        rl_yjhl = (RelativeLayout) findViewById(R.id.rl_yjhl);
        rl_ycyfhl = (RelativeLayout) findViewById(R.id.rl_ycyfhl);
        rl_xzgy = (RelativeLayout) findViewById(R.id.rl_xzgy);
        rl_my = (RelativeLayout) findViewById(R.id.rl_my);
        rl_qtkf = (RelativeLayout) findViewById(R.id.rl_qtkf);
        rl_xd = (RelativeLayout) findViewById(R.id.rl_xd);
        rl_xzfskbpt = (RelativeLayout) findViewById(R.id.rl_xzfskbpt);


        // bind below sets a new listener on each row, which replaces this one, so row taps toggle
        // the checkbox and never reach onClick.
        rl_zlcdw.setOnClickListener(this);
        rl_shzbqj.setOnClickListener(this);
        rl_pfwyyct.setOnClickListener(this);
        rl_hyhl.setOnClickListener(this);
        rl_jshd.setOnClickListener(this);
        rl_ksl.setOnClickListener(this);
        rl_kqqj.setOnClickListener(this);
        rl_yjhl.setOnClickListener(this);
        rl_ycyfhl.setOnClickListener(this);
        rl_xzgy.setOnClickListener(this);
        rl_my.setOnClickListener(this);
        rl_qtkf.setOnClickListener(this);
        rl_xd.setOnClickListener(this);
        rl_xzfskbpt.setOnClickListener(this);

        btn_qd.setOnClickListener(this);
        top_btn_left.setOnClickListener(this);

        // The order here decides the order of items in the uploaded text.
        list_CheckBox.add(cb_zlcdw);
        list_CheckBox.add(cb_shzbqj);
        list_CheckBox.add(cb_pfwyyct);
        list_CheckBox.add(cb_hyhl);
        list_CheckBox.add(cb_jshd);
        list_CheckBox.add(cb_ksl);
        list_CheckBox.add(cb_kqqj);
        list_CheckBox.add(cb_yjhl);
        list_CheckBox.add(cb_ycyfhl);
        list_CheckBox.add(cb_xzgy);
        list_CheckBox.add(cb_my);
        list_CheckBox.add(cb_qtkf);
        list_CheckBox.add(cb_xd);
        list_CheckBox.add(cb_xzfskbpt);


        top_tv_title.setText("基础服务");
        top_btn_left.setVisibility(View.VISIBLE);

        bind(rl_zlcdw,cb_zlcdw);
        bind(rl_shzbqj,cb_shzbqj);
        bind(rl_pfwyyct,cb_pfwyyct);
        bind(rl_hyhl,cb_hyhl);
        bind(rl_jshd,cb_jshd);
        bind(rl_ksl,cb_ksl);
        bind(rl_kqqj,cb_kqqj);
        bind(rl_yjhl,cb_yjhl);
        bind(rl_ycyfhl,cb_ycyfhl);
        bind(rl_xzgy,cb_xzgy);
        bind(rl_my,cb_my);
        bind(rl_qtkf,cb_qtkf);
        bind(rl_xd,cb_xd);
        bind(rl_xzfskbpt,cb_xzfskbpt);
    }

    /**
     * Makes the whole row act as the checkbox's touch target by toggling cb through CheckBoxUtils.
     */
    private void bind(RelativeLayout rl,final CheckBox cb){
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckBoxUtils.cbChangeState(cb);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_btn_left:
                finish();
                break;
            case R.id.btn_qd:
                if (isUpdate) return;

                // Rebuild from scratch so boxes unchecked since the last tap are not sent.
                list_true.clear();
                // The checkbox text itself is the value sent, not an id; for example, checking the
                // first and third boxes yields their two labels in that order.
                for(CheckBox cb : list_CheckBox){
                    if(cb.isChecked())
                        list_true.add(cb.getText().toString());
                }

                // With nothing checked the upload is skipped and isUpdate stays false.
                if(list_true.size()==0){
                    ToastTools.showToast("请选择服务内容");
                    return;
                }

                uploadService();
                break;
        }
    }


    private void uploadService(){
        // The location must be known: a longitude or latitude of exactly 0.0, or a null address,
        // counts as failed positioning, and nothing is sent.
        if(Tem.log!=0.0&&Tem.lat!=0.0&&Tem.address!=null){
            // Cleared again only in the exception branch; the success and server-error paths
            // finish the activity instead.
            isUpdate = true;
            new Thread(){
                @Override
                public void run() {

                    MyWsManager ws = new MyWsManager();
                    String GDZT = "0";

                    // The fixed codes below are sent as given; only the user, address, scan
                    // string, time, coordinates and chosen items vary per call.
                    StartServiceBean startServiceBean = new StartServiceBean();
                    startServiceBean.setFWJLFWLX("4");
                    startServiceBean.setFWJLFWRY(Session.getFwry());
                    startServiceBean.setFWJLFWZT("2");
                    startServiceBean.setFWJLKSDZ(Tem.address);
                    startServiceBean.setFWJLLRBH(Tem.QRString);
                    startServiceBean.setFWJLKSSJ(DateTools.getYMDHMS_format());
                    // Coordinates are sent as longitude then latitude joined by a comma, e.g.
                    // 116.4 and 39.9 give "116.4,39.9".
                    startServiceBean.setFWJLKSZB(Tem.log + "," + Tem.lat);
                    startServiceBean.setFWJLGDZT(GDZT);
                    startServiceBean.setSERVICE_TYPE("2");
                    startServiceBean.setFWJLFWNR(listToString(list_true));
                    startServiceBean.setFWJLUNIT("0");

                    try {
                        // A returned "error" string marks a server-side failure, while a thrown
                        // exception is treated as a network failure below.
                        Tem.fwbh = ws.startCxServiceWS(startServiceBean);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Both outcomes set a result code for the caller and close the
                                // screen: 0 for a server error, 1 when the record was created.
                                if (Tem.fwbh.equals("error")){
                                    ToastTools.showToast("服务器异常，请稍候重试！");
                                    setResult(0);
                                }

                                else{
                                    ToastTools.showToast("上传完成，请开始服务！");
                                    setResult(1);
                                }

                                SweetAlertDialogUtils.dismissDialog();
                                finish();
                            }
                        });

                    } catch (Exception e) {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Allow another confirm tap, since this path keeps the activity
                                // open.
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
        }else{
            // No thread is started here, so isUpdate stays false and the user can retry after
            // rescanning.
            ToastTools.showWarning("定位失败，请扫码重试！");
            return;
        }
    }


    /**
     * Joins items with commas and no trailing one: ["A","B"] builds "A,B," and then becomes "A,B".
     * An empty list gives an empty string, since there is no comma to remove.
     */
    private static String listToString(List<String> list) {
        StringBuilder sb = new StringBuilder();
        for (String str : list) {
            sb.append(str).append(",");
        }
        // drop the trailing separator
        if (sb.indexOf(",") != -1) {
            // The last comma is always the one appended after the final item, so item text is
            // never cut.
            sb.deleteCharAt(sb.lastIndexOf(","));
        }
        return sb.toString();
    }
}
