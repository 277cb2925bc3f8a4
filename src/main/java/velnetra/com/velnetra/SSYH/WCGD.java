/*
 * Shows completed orders in a ListView. onCreate sets the title, wires the back button to finish,
 * and then calls initData. initData fetches the orders as JSON from the web service, parses them
 * into SSYHBean objects, and sets a fresh SSYH_WCGDAdepter on the list from the UI thread. Nothing
 * reloads the list after that first fetch.
 */
package velnetra.com.velnetra.SSYH;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import velnetra.com.velnetra.BaseAcitivity.BaseActivity;
import velnetra.com.velnetra.Bean.SSYHBean;
import velnetra.com.velnetra.R;
import velnetra.com.velnetra.Tools.ToastTools;
import velnetra.com.velnetra.WS.MyWsManager_ssyh;

public class WCGD extends BaseActivity {

    private ListView listView;
    private Button top_btn_left;
    private TextView top_tv_title;
    /**
     * Replaced, not filled, by the parsed result in initData. This empty list is only what the
     * field holds before the fetch finishes.
     */
    private List<SSYHBean> listData = new ArrayList<>();
    SSYH_WCGDAdepter adepter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wcgd);
        listView = (ListView) findViewById(R.id.list);
        top_tv_title = (TextView) findViewById(R.id.top_tv_title);
        top_btn_left = (Button) findViewById(R.id.top_btn_left);

        top_tv_title.setText("完成工单");
        top_btn_left.setVisibility(View.VISIBLE);
        top_btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initData();
    }

    /**
     * Fetches and parses on a background thread and binds on the UI thread. If either throws, a
     * toast says so and the list is never filled.
     */
    private void initData() {
        new Thread() {
            @Override
            public void run() {
                try {
                    final String orderJsonStr = MyWsManager_ssyh.getInstance().getOrdersCompleted();
                    // A TypeToken is needed because List<SSYHBean> loses its element type at
                    // runtime, and Gson needs it to build SSYHBean objects instead of maps.
                    listData = new Gson().fromJson(orderJsonStr, new TypeToken<List<SSYHBean>>() {
                    }.getType());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A new adapter is built on the UI thread around the parsed list each
                            // time this runs.
                            adepter = new SSYH_WCGDAdepter(mySelf, listData);
                            listView.setAdapter(adepter);
                        }
                    });
                } catch (Exception e) {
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
}
