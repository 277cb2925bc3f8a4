/*
 * Shows the service detail rows for one recipient and month, using the Intent extras that FWDX
 * sends (dtime, lrxxcode, name). onCreate reads the extras before initView because the header text
 * is built from name and dtime. getFwmx then loads rows on a worker thread and swaps them into
 * listFwmx on the main thread; listFwmx is the same list that FwmxAdapter holds.
 */
package velnetra.com.velnetra.Activity.FWDX;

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
import velnetra.com.velnetra.Utils.UiUtils.SweetAlertDialogUtils;
import velnetra.com.velnetra.WS.MyWsManager;

public class FWDX_FWMX extends BaseActivity {
	private ListView lv_fwmx;
	private TextView tvTitle;
	private Button btn_filter;
	private TextView tv_fwmx_detail;

	private SweetAlertDialog dialog;

	private String dtime;
	private String lrxxcode;
	private String name;

	/**
	 * Shared with adapter; it is only cleared and refilled, never reassigned, so the adapter sees
	 * the new rows after notifyDataSetChanged.
	 */
	private List<Fwmx_fwdx_Bean> listFwmx = new ArrayList<Fwmx_fwdx_Bean>();
	private FwmxAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fwdx_fwmx);

		dtime = getIntent().getStringExtra("dtime");
		lrxxcode = getIntent().getStringExtra("lrxxcode");
		name = getIntent().getStringExtra("name");

		initView();

		dialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
		dialog.setTitleText("读取中...");
		dialog.show();

		getFwmx();

	}

	private void getFwmx() {
		SweetAlertDialogUtils.showProgress(mySelf, "数据加载中...");
		new Thread() {
			@Override
			public void run() {
				// The rows are swapped in on the main thread once the call returns; a failed call
				// leaves the list empty.
				final List<Fwmx_fwdx_Bean> data = new ArrayList<Fwmx_fwdx_Bean>();
				try {
					MyWsManager myWsManager = new MyWsManager();
					// The request passes the session's Fwry value, the fixed type "9", the month
					// and the recipient code.
					data.addAll(myWsManager.getLrServiceMonthList(Session.getFwry(), "9", dtime, lrxxcode));

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							listFwmx.clear();
							listFwmx.addAll(data);
							SweetAlertDialogUtils.dismissDialog();
							dialog.dismiss();
							adapter.notifyDataSetChanged();
							// Appends the row count to the header that initView set from the name
							// and month, for example "(4)" for four rows.
							tv_fwmx_detail.append(String.format("(%s)", listFwmx.size() + ""));
							// The empty view is attached only after loading, so it appears once a
							// result is in, even when that result is empty.
							lv_fwmx.setEmptyView(findViewById(R.id.layout_empty));
						}
					});
				}
			}
		}.start();
	}

	private void initView() {
		lv_fwmx = (ListView) findViewById(R.id.lv_fwmx);
		tv_fwmx_detail = (TextView) findViewById(R.id.fwmx_detail);
		tv_fwmx_detail.setText(name + " "+ dtime);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setVisibility(View.GONE);

		adapter = new FwmxAdapter(this, listFwmx);
		lv_fwmx.setAdapter(adapter);
		findViewById(R.id.return_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}
}
