/*
 * Lists the session user's service detail rows of one service type for a chosen day, with a
 * year-month-day picker to change the day. The type comes from the FWLX Intent extra, which
 * onCreate reads before getFwmx runs because the request uses it. getFwmx fetches on a worker
 * thread and refills listFwmx, the list the adapter holds, on the main thread. It then dismisses
 * the progress dialog and updates the title and the filter button.
 */
package velnetra.com.velnetra.Activity.FWMX;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.List;

import velnetra.com.velnetra.Activity.FWMX.FwmxAdapter.FwmxAdapter;
import velnetra.com.velnetra.BaseAcitivity.BaseActivity;
import velnetra.com.velnetra.Bean.Fwmx_fwdx_Bean;
import velnetra.com.velnetra.R;
import velnetra.com.velnetra.Session.Session;
import velnetra.com.velnetra.Tools.DateTools;
import velnetra.com.velnetra.Tools.Picker.PickerListener;
import velnetra.com.velnetra.Tools.Picker.PickerTools;
import velnetra.com.velnetra.Tools.TimeFormat;
import velnetra.com.velnetra.WS.MyWsManager;

public class FWMX extends BaseActivity {

	private ListView lv_fwmx;
	private TextView tvTitle;
	private Button btn_filter;

	private SweetAlertDialog dialog;

	private String FWLX;
	/**
	 * Day filter that DateTools sets when the activity is created and the picker replaces.
	 */
	private String dateYMD = DateTools.getYMD_filter();

	private List<Fwmx_fwdx_Bean> listFwmx = new ArrayList<Fwmx_fwdx_Bean>();
	private FwmxAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fwmx);

		initView();
		
		dialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
		dialog.setTitleText("读取中...");
		dialog.show();

		FWLX = getIntent().getStringExtra("FWLX");
		// When FWLX is "0" a timed-service title is set, but the title is replaced with the row
		// count when the load finishes.
		if(FWLX.equals("0")){
			tvTitle.setText("服务明细(计时)");
		}
		
		getFwmx();

	}

	private void getFwmx() {
		new Thread() {
			@Override
			public void run() {
				// The rows are swapped in on the main thread once the call returns; a failed call
				// leaves the list empty.
				final List<Fwmx_fwdx_Bean> data = new ArrayList<Fwmx_fwdx_Bean>();
				try {
					MyWsManager myWsManager = new MyWsManager();
					// The request is keyed by the session's Fwry value, the service type and the
					// day.
					data.addAll(myWsManager.getServiceMonthList(Session.getFwry(), FWLX, dateYMD));
					
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							listFwmx.clear();
							listFwmx.addAll(data);
							lv_fwmx.setAdapter(adapter);
							dialog.dismiss();
							adapter.notifyDataSetChanged();
							btn_filter.setText(dateYMD);
							// The title shows the row count, for example "服务明细(12)" for twelve
							// rows.
							tvTitle.setText(String.format("服务明细(%s)", listFwmx.size() + ""));
							lv_fwmx.setEmptyView(findViewById(R.id.layout_empty));
							
						}
					});
				}
			}
		}.start();
	}

	private void initView() {
		btn_filter = (Button) findViewById(R.id.btn_filter);
		btn_filter.setText(dateYMD);
		lv_fwmx = (ListView) findViewById(R.id.lv_fwmx);
		tvTitle = (TextView) findViewById(R.id.tv_title);

		adapter = new FwmxAdapter(this, listFwmx);
		lv_fwmx.setAdapter(adapter);
		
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
	private void showDatePicker() {
		new PickerTools().onYearMonthDayPicker(this, new PickerListener.onYearMonthDayListener() {
			@Override
			public void onYearMonthDayListener(String year, String month, String day) {
				// Joins year, month and day with dashes, passing month and day through
				// TimeFormat.timeFormat2, then reloads with the new day.
				dateYMD = year + "-" + TimeFormat.timeFormat2(month) + "-" + TimeFormat.timeFormat2(day);
				getFwmx();
			}

		});
	}
}
