/*
 * Shows, for the user held in Session, the service recipients for one year-month, and opens a
 * detail screen for a recipient when its row is tapped. onCreate reads the default month, binds
 * the views and builds the adapter before it starts the first load, because both the loader and
 * the click handler use them. getFwlrxxbyUserID fetches beans on a worker thread, turns each bean
 * into a string map, and swaps the maps into listAdapter on the main thread. The month picker
 * rewrites dtime and reloads, and the detail screen receives that same dtime.
 */
package velnetra.com.velnetra.Activity.FWDX;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import velnetra.com.velnetra.BaseAcitivity.BaseActivity;
import velnetra.com.velnetra.Bean.FwlrxxAllInfoBean;
import velnetra.com.velnetra.R;
import velnetra.com.velnetra.Session.Session;
import velnetra.com.velnetra.Tools.DateTools;
import velnetra.com.velnetra.Tools.Picker.PickerListener;
import velnetra.com.velnetra.Tools.Picker.PickerTools;
import velnetra.com.velnetra.Tools.TimeFormat;
import velnetra.com.velnetra.Utils.UiUtils.SweetAlertDialogUtils;
import velnetra.com.velnetra.WS.MyWsManager;

public class FWDX extends BaseActivity {
    private ListView lv_fwdx;
    private Button btn_filter;
    private TextView tvTitle;
    /**
     * Year-month filter that is sent with each request and shown on the filter button; onCreate
     * sets it and the picker replaces it.
     */
    private String dtime;
    
    /**
     * Beans from the last request; the worker thread reassigns this field and it is read only
     * there.
     */
    private List<FwlrxxAllInfoBean> listFwlrxx = new ArrayList<>();
    /**
     * Backing rows for simpleAdapter, one string map per bean; the adapter holds this same list,
     * so it is changed in place and never reassigned.
     */
    private List listAdapter = new ArrayList();
    private SimpleAdapter simpleAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fwdx);
        dtime = DateTools.getYM_filter();
        initView();
        initAdapter();

        //网络读取数据
        getFwlrxxbyUserID();
    }

    private void initAdapter() {

        // Keys in from pair by position with the view ids in to, so "fwcs" fills tv_fwdx_fwcs;
        // each row map also carries "lrId", which is not displayed but is read by the click
        // handler.
        String[] from = {"name", "sex", "phone", "address", "fwcs", "fwsc"};

        int[] to = {R.id.tv_fwdx_name, R.id.tv_fwdx_sex, R.id.tv_fwdx_phone,
                R.id.tv_fwdx_address, R.id.tv_fwdx_fwcs, R.id.tv_fwdx_fwsc};
        simpleAdapter = new SimpleAdapter(this, listAdapter, R.layout.item_activity_fwdx, from, to);
        lv_fwdx.setAdapter(simpleAdapter);
        lv_fwdx.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each row is a map built in getFwlrxxbyUserID, so lrId and name come from the
                // bean behind the tapped row.
                HashMap<String, String> map = (HashMap<String, String>) parent.getItemAtPosition(position);
                Log.i("-->", "-->" + map.get("lrId"));
                Intent intent = new Intent(FWDX.this, FWDX_FWMX.class);
                // The detail screen receives the current month, the row's lrId as lrxxcode, and
                // the name for its header.
                intent.putExtra("dtime", dtime);
                intent.putExtra("lrxxcode", map.get("lrId"));
                intent.putExtra("name", map.get("name"));
                startActivity(intent);
            }
        });

    }


    private void getFwlrxxbyUserID() {
        SweetAlertDialogUtils.showProgress(mySelf, "数据加载中...");
        new Thread() {
            @Override
            public void run() {
                // Rows are built here and replace the shown ones on the main thread, so a failed
                // request leaves the list empty.
                final List rows = new ArrayList();
                try {
                    MyWsManager myWsManager = new MyWsManager();
                    // The request is keyed by the session's Fwry value and the selected month.
                    listFwlrxx = myWsManager.getFwlrxxAllbyUserID(Session.getFwry(), dtime);

                    for (FwlrxxAllInfoBean fwlrxxBean : listFwlrxx) {
                        Map map = new HashMap();
                        map.put("name", fwlrxxBean.getName());
                        map.put("sex", fwlrxxBean.getSex());
                        map.put("phone", fwlrxxBean.getPhone());
                        map.put("address", fwlrxxBean.getAddress());
                        // Count and duration become display text here: a count of 3 becomes "3次"
                        // and a duration of 45 becomes "45分钟".
                        map.put("fwcs", fwlrxxBean.getFwCount() + "次");
                        map.put("fwsc", fwlrxxBean.getFwsc() + "分钟");
                        map.put("lrId", fwlrxxBean.getLrId());
                        rows.add(map);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Because this runs in finally, it runs after both success and failure, so the
                    // progress dialog is dismissed and the views are updated either way.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listAdapter.clear();
                            listAdapter.addAll(rows);
                            simpleAdapter.notifyDataSetChanged();
                            btn_filter.setText(dtime);
                            // The title counts the rows shown.
                            tvTitle.setText(String.format("服务对象(%s)", listAdapter.size() + ""));
                            SweetAlertDialogUtils.dismissDialog();
                        }
                    });
                }

            }
        }.start();
    }


    private void initView() {
        lv_fwdx = (ListView) findViewById(R.id.lv_fwdx);
        btn_filter = (Button) findViewById(R.id.btn_filter);
        tvTitle = (TextView) findViewById(R.id.tv_title);

        btn_filter.setText(dtime);
        btn_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });
        findViewById(R.id.return_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    //弹出年月选择器
    private void showDatePicker() {
        new PickerTools().onYearMonthPicker(this, new PickerListener.onYearMonthListener() {
            @Override
            public void onYearMonthListener(String year, String month) {
                // The picker values are joined as year, a dash, then the month passed through
                // TimeFormat.timeFormat2, and the reload uses this new value.
                dtime = year + "-" + TimeFormat.timeFormat2(month);
                getFwlrxxbyUserID();
            }
        });
    }

}
