/*
 * Lets a staff member pick service items for a person and record them through a web service. On
 * create, the views are wired, and a background thread fetches the person's name and a count by
 * Tem.QRString, showing them once the reply is parsed. Each row toggles its check box. The confirm
 * button gathers the checked labels in list order, joins them with commas and sends them along
 * with the staff id from Session, the "sfz" intent extra, the app version id and a type taken from
 * Constant.SERVICE_TYPE. The back button and the upload both close the screen.
 */
package velnetra.com.velnetra.Activity.Rjzl;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import velnetra.com.velnetra.BaseAcitivity.BaseActivity;
import velnetra.com.velnetra.R;
import velnetra.com.velnetra.Session.Constant;
import velnetra.com.velnetra.Session.Session;
import velnetra.com.velnetra.Session.Tem;
import velnetra.com.velnetra.Tools.ToastTools;
import velnetra.com.velnetra.Update.Update;
import velnetra.com.velnetra.Utils.UiUtils.CheckBoxUtils;
import velnetra.com.velnetra.WS.MyWsManager_Rjzl;

public class SelectFwnr extends BaseActivity implements View.OnClickListener {
    private TextView top_tv_title;
    private Button top_btn_left;

    private TextView tv_name;

    private TextView tv_dyfwcs;

    private Button btn_qd;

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

    /**
     * Holds the check boxes in the order initView adds them; that order fixes the order of the
     * labels in the uploaded string.
     */
    private List<CheckBox> list_CheckBox = new ArrayList<>();
    
    /**
     * Filled by the confirm handler from list_CheckBox and read by uploadService on its worker
     * thread.
     */
    private List<String> list_true = new ArrayList<>();
    /**
     * Set in initView from the "sfz" intent extra and sent as-is with the upload; it is null when
     * the extra is absent.
     */
    private String lrxxcode;
    /**
     * Written by the upload thread just before the call: "1" when Constant.SERVICE_TYPE equals
     * Constant.SERVICE_FACE, otherwise "2".
     */
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jcfw);
        // initView must run first, because it looks up tv_name and tv_dyfwcs, which the runnable
        // posted by initData writes to.
        initView();
        initData();
    }

    private void initData() {
        // The web service call runs off the main thread, and the views are only touched inside
        // runOnUiThread.
        new Thread() {
            @Override
            public void run() {
                String result = MyWsManager_Rjzl.getInstance().getCxfwLrInfoInfo(Tem.QRString);
                if (!result.startsWith("{")) return; //网络异常时为 "error", 不解析
                // The reply is parsed into a raw HashMap and read by the keys "lrxxname" and
                // "mmCount"; map.get yields null for a key the reply lacks.
                final Map<String, String> map = new Gson().fromJson(result, HashMap.class);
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

        // These row listeners are replaced by the ones set in bind below, because a view keeps
        // only one click listener; only btn_qd and top_btn_left keep this activity as their
        // listener.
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

        bind(rl_zlcdw, cb_zlcdw);
        bind(rl_shzbqj, cb_shzbqj);
        bind(rl_pfwyyct, cb_pfwyyct);
        bind(rl_hyhl, cb_hyhl);
        bind(rl_jshd, cb_jshd);
        bind(rl_ksl, cb_ksl);
        bind(rl_kqqj, cb_kqqj);
        bind(rl_yjhl, cb_yjhl);
        bind(rl_ycyfhl, cb_ycyfhl);
        bind(rl_xzgy, cb_xzgy);
        bind(rl_my, cb_my);
        bind(rl_qtkf, cb_qtkf);
        bind(rl_xd, cb_xd);
        bind(rl_xzfskbpt, cb_xzfskbpt);
        lrxxcode = getIntent().getStringExtra("sfz");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_qd:

                //遍历listCheckBox，收集选中项的文字
                for (CheckBox cb : list_CheckBox
                        ) {
                    // Boxes are scanned in list_CheckBox order. For example, if the user checks
                    // the third box and then the first, the first box's label still comes before
                    // the third's.
                    if (cb.isChecked() == true) {
                        list_true.add(cb.getText().toString());
                    }
                }
                // With nothing checked the handler stops here and the screen stays open, so the
                // user can pick again.
                if (list_true.size() == 0) {
                    ToastTools.showToast("请选择服务内容");
                    return;
                }
                //通过接口进行服务记录
                uploadService();
                break;
            case R.id.top_btn_left:
                finish();
                break;
        }
    }

    private void uploadService() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                // A new manager is built here, while initData uses the shared getInstance() one.
                MyWsManager_Rjzl myWsManager_rjzl = new MyWsManager_Rjzl();
                String result = null;
                if (Constant.SERVICE_TYPE==Constant.SERVICE_FACE) {
                    type="1";
                }else {
                    type="2";
                }
                try {
                    // The reply is "-1" when the person is not in service and "0" on failure ("error"
                    // when it can't be read); any other value counts as success.
                    result = myWsManager_rjzl.Rjzl_AddFwnr(listToString(list_true),Session.getFwry(),lrxxcode,
                            Update.getVersionId(),type);
                    final String finalResult = result;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (finalResult.equals("-1")) {
                                ToastTools.showToast("当前老人未在服务");
                            }else if (finalResult.equals("0") || finalResult.equals("error")) {
                                ToastTools.showToast("添加失败");
                            }else {
                                ToastTools.showToast("添加成功");
                            }

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastTools.showToast("当前网络异常，添加失败，请重试！");
                        }
                    });
                }
            }
        }.start();

        // The screen closes as soon as the thread starts, without waiting for the reply, so the
        // result toast, also the one for a network error, appears after it is gone.
        finish();
    }

    /**
     * Joins the labels with commas. Each label is followed by ",", then the last comma is deleted,
     * so ["A","B"] becomes "A,B," and then "A,B". An empty list has no comma, so "" is returned.
     * Because a comma follows every item, lastIndexOf always finds that trailing one, even when a
     * label itself contains a comma.
     */
    private static String listToString(List<String> stringList) {
        StringBuilder result = new StringBuilder();
        for (String string : stringList) {
            result.append(string);
            result.append(",");
        }
        if (result.indexOf(",") != -1) {//这一步是去掉整个集合字符串中最后一个“,”
            result.deleteCharAt(result.lastIndexOf(","));
        }
        return result.toString();
    }

    /**
     * 点击整行时切换对应复选框的状态
     *
     * @param viewGroup
     * @param checkBox
     */
    private void bind(RelativeLayout viewGroup, final CheckBox checkBox) {
        // Replaces the listener set by setOnClickListener(this) in initView; the toggle itself is
        // left to CheckBoxUtils.cbChangeState.
        viewGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBoxUtils.cbChangeState(checkBox);
            }
        });
    }
}
