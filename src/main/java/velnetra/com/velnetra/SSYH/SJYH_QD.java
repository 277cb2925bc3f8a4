/*
 * Shows a list of SSYHBean orders fetched with getAppointOrders("true"). onCreate sets up the
 * title bar, whose left button closes the screen, and then calls refreshOrder. refreshOrder
 * fetches and parses the JSON on a new thread and passes the parsed list to a new SSYH_QDAdepter
 * on the UI thread. refresh repeats the same load, and each call starts its own thread.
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

/**
 * 抢单页面
 */
public class SJYH_QD extends BaseActivity {

	private ListView listView;
	/**
	 * Starts empty and is replaced as a whole by each successful load, never appended to.
	 */
	private List<SSYHBean> listData = new ArrayList<SSYHBean>();
	private SSYH_QDAdepter adepter;
	private Button top_btn_left;
	private TextView top_tv_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sjyh_qd);
		listView = (ListView) this.findViewById(R.id.list);
		top_tv_title = (TextView) findViewById(R.id.top_tv_title);
		top_btn_left = (Button) findViewById(R.id.top_btn_left);
		top_tv_title.setText("抢单");
		top_btn_left.setVisibility(View.VISIBLE);
		top_btn_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		refreshOrder();
	}

	private void refreshOrder() {
		new Thread() {

			@Override
			public void run() {
				try {
					String orderListJson = MyWsManager_ssyh.getInstance().getAppointOrders("true");
					// The request and parsing run off the UI thread. On any failure the trace is
					// printed, a toast says so and listData keeps its old value.
					listData = new Gson().fromJson(orderListJson, new TypeToken<List<SSYHBean>>() {
					}.getType());
					// Views may only be changed on the UI thread, so the adapter setup is posted
					// there.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// A new adapter is built on each load instead of updating the old one,
							// so the list shows only the latest result.
							adepter = new SSYH_QDAdepter(mySelf, listData);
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

	/**
	 * Reloads the orders the same way onCreate does.
	 */
	public void refresh() {
		refreshOrder();
	}

}
