/*
 * Fetches data from the remote service on background threads and posts the results to the views
 * with runOnUiThread. onCreate binds the views, then initData makes two requests in sequence:
 * first the profile, then the service totals. The profile is stored in the shared Session bean
 * before it is shown. onResume calls refreshOrder, and since onResume also runs on first start,
 * the order list is rebuilt each time the screen comes back into view. onClick passes four
 * controls to IntentTools.gotoNext with other activity classes and finishes on the top-left
 * button.
 */
package velnetra.com.velnetra.SSYH;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import velnetra.com.velnetra.BaseAcitivity.BaseActivity;
import velnetra.com.velnetra.Bean.SSYHBean;
import velnetra.com.velnetra.R;
import velnetra.com.velnetra.Session.Session;
import velnetra.com.velnetra.Tools.IntentTools;
import velnetra.com.velnetra.Tools.ToastTools;
import velnetra.com.velnetra.WS.MyWsManager_ssyh;

/**
 * 时间银行主界面. It shows the user's name, star level, two service totals and the
 * appointment order list.
 */
public class SSYH extends BaseActivity implements View.OnClickListener {
    private Button btn_jd;
    private Button btn_sszz;
    private Button btn_sstq;
    private ListView lv;
    private Button top_btn_left;
    private TextView top_tv_title;
    /**
     * This list is replaced wholesale by each refreshOrder parse, not updated in place.
     */
    private List<SSYHBean> listData = new ArrayList<>();
    private SSYHAdepter adepter;
    private ImageView im_star1;
    private ImageView im_star2;
    private ImageView im_star3;
    private ImageView im_star4;
    private ImageView im_star5;
    private TextView tv_name;
    /**
     * tv_ccss shows storagetime and tv_wcgds shows serviceCount from the service-data request.
     */
    private TextView tv_ccss;
    private TextView tv_wcgds;
    private LinearLayout ll_wc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ssyh);
        // initView runs first so the views exist before initData's background result is posted to
        // them.
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs right after onCreate too, so on first start the order request and the
        // profile requests run on two threads at the same time.
        refreshOrder();
    }

    /**
     * 获取预约订单列表
     */
    private void refreshOrder() {
        new Thread() {
            @Override
            public void run() {
                try {
                    // Gson needs the TypeToken to know the element type. With a plain List.class
                    // the elements would come back as maps instead of SSYHBean objects.
                    String orderListJson = MyWsManager_ssyh.getInstance().getAppointOrders("false");
                    listData = new Gson().fromJson(orderListJson, new TypeToken<List<SSYHBean>>() {
                    }.getType());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A new adapter is set each time instead of notifying the old one,
                            // because listData now refers to a different list object.
                            adepter = new SSYHAdepter(mySelf, listData);
                            lv.setAdapter(adepter);
                        }
                    });
                } catch (Exception e) {
                    // On failure the previous list, if any, stays on screen and only a toast is
                    // shown.
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastTools.showToast("获取工单失败！");
                        }
                    });
                }
            }
        }.start();
    }

    private void initData() {
        new Thread() {
            @Override
            public void run() {
                try {
                    String res = MyWsManager_ssyh.getInstance().getUserInfo();
                    System.out.println("------->" + res);
                    // Parsing into a raw Map uses Gson's default types. A JSON string stays a
                    // String, but a JSON number becomes a Double, so a number 3 gives the text
                    // "3.0".
                    Map<String, Object> map = new Gson().fromJson(res, Map.class);
                    // A missing key makes get() return null and toString() throw. The catch then
                    // skips every update, including the second request, and shows a toast.
                    Session.getUserInfoBean().setOrg_name(map.get("org_name").toString());
                    // The profile is written into the shared Session bean. The UI code below reads
                    // it back from there rather than from map.
                    Session.getUserInfoBean().setUser_name(map.get("user_name").toString());
                    Session.getUserInfoBean().setStar_level(map.get("star_level").toString());

                    // The totals request runs only after all three profile fields were read
                    // without error, on the same thread.
                    String res2 = MyWsManager_ssyh.getInstance().getUserServiceData();
                    Map<String, Object> map2 = new Gson().fromJson(res2, Map.class);
                    // These are final so the Runnable below can capture them.
                    final String storagetime = map2.get("storagetime").toString();
                    final String serviceCount = map2.get("serviceCount").toString();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tv_ccss.setText(storagetime);
                            tv_wcgds.setText(serviceCount);
                            tv_name.setText(Session.getUserInfoBean().getUser_name());

                            // Only the exact strings "1" to "5" change the stars. A level of n
                            // shows the first n images and sets the rest INVISIBLE, which keeps
                            // their space in the layout. A null level is treated like "1", and any
                            // other text, such as "3.0", leaves the stars as the layout set them.
                            String star_level = Session.getUserInfoBean().getStar_level();
                            if (star_level==null||star_level.equals("1")) {
                                im_star1.setVisibility(View.VISIBLE);
                                im_star2.setVisibility(View.INVISIBLE);
                                im_star3.setVisibility(View.INVISIBLE);
                                im_star4.setVisibility(View.INVISIBLE);
                                im_star5.setVisibility(View.INVISIBLE);
                            } else if (star_level.equals("2")) {
                                im_star1.setVisibility(View.VISIBLE);
                                im_star2.setVisibility(View.VISIBLE);
                                im_star3.setVisibility(View.INVISIBLE);
                                im_star4.setVisibility(View.INVISIBLE);
                                im_star5.setVisibility(View.INVISIBLE);
                            } else if (star_level.equals("3")) {
                                im_star1.setVisibility(View.VISIBLE);
                                im_star2.setVisibility(View.VISIBLE);
                                im_star3.setVisibility(View.VISIBLE);
                                im_star4.setVisibility(View.INVISIBLE);
                                im_star5.setVisibility(View.INVISIBLE);
                            } else if (star_level.equals("4")) {
                                im_star1.setVisibility(View.VISIBLE);
                                im_star2.setVisibility(View.VISIBLE);
                                im_star3.setVisibility(View.VISIBLE);
                                im_star4.setVisibility(View.VISIBLE);
                                im_star5.setVisibility(View.INVISIBLE);
                            } else if (star_level.equals("5")) {
                                im_star1.setVisibility(View.VISIBLE);
                                im_star2.setVisibility(View.VISIBLE);
                                im_star3.setVisibility(View.VISIBLE);
                                im_star4.setVisibility(View.VISIBLE);
                                im_star5.setVisibility(View.VISIBLE);
                            }
                        }
                    });

                } catch (Exception e) {
                    // Profile fields already written to Session before the failure stay there, but
                    // no view on this screen is updated.
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastTools.showToast("获取用户信息失败！");
                        }
                    });
                }
            }
        }.start();
    }

    private void initView() {
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_ccss = (TextView) findViewById(R.id.tv_ccss);
        tv_wcgds = (TextView) findViewById(R.id.tv_wcgds);
        top_tv_title = (TextView) findViewById(R.id.top_tv_title);
        top_btn_left = (Button) findViewById(R.id.top_btn_left);

        btn_jd = (Button) findViewById(R.id.btn_jd);
        btn_sszz = (Button) findViewById(R.id.btn_sszz);
        btn_sstq = (Button) findViewById(R.id.btn_sstq);

        lv = (ListView) findViewById(R.id.lv);

        im_star1 = (ImageView) findViewById(R.id.im_star1);
        im_star2 = (ImageView) findViewById(R.id.im_star2);
        im_star3 = (ImageView) findViewById(R.id.im_star3);
        im_star4 = (ImageView) findViewById(R.id.im_star4);
        im_star5 = (ImageView) findViewById(R.id.im_star5);
        ll_wc = (LinearLayout) findViewById(R.id.ll_wc);

        btn_jd.setOnClickListener(this);
        btn_sszz.setOnClickListener(this);
        btn_sstq.setOnClickListener(this);
        top_btn_left.setOnClickListener(this);
        ll_wc.setOnClickListener(this);

        top_tv_title.setText("时间银行");
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. Only the top-left button closes this screen; the other four cases
        // each pass a different activity class to IntentTools.gotoNext.
        switch (v.getId()) {
            case R.id.top_btn_left:
                finish();
                break;
            case R.id.ll_wc:
                IntentTools.gotoNext(mySelf, WCGD.class);
                break;
            case R.id.btn_jd:
                IntentTools.gotoNext(mySelf, SJYH_QD.class);
                break;
            case R.id.btn_sszz:
                IntentTools.gotoNext(mySelf, SJZZ.class);
                break;
            case R.id.btn_sstq:
                IntentTools.gotoNext(mySelf, SSTQ.class);
                break;
        }
    }
}
