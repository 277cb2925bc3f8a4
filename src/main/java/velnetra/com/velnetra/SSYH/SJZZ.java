/*
 * Transfers time from the logged-in account to another account. initView connects the confirm and
 * back buttons to onClick, and the confirm button runs doTransfer. doTransfer calls transferTime
 * on a background thread with the target account and the amount, and stores the reply string in
 * result. It then shows a toast on the UI thread that depends on that reply. A successful transfer
 * also closes the screen.
 */
package velnetra.com.velnetra.SSYH;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import velnetra.com.velnetra.BaseAcitivity.BaseActivity;
import velnetra.com.velnetra.R;
import velnetra.com.velnetra.Session.Session;
import velnetra.com.velnetra.Tools.ToastTools;
import velnetra.com.velnetra.WS.MyWsManager_ssyh;

/**
 * 时间转增
 */
public class SJZZ extends BaseActivity implements View.OnClickListener {

	private EditText et_zh, et_mbzh, et_sj;
	private Button btn_qd;
	private Button top_btn_left;
	private TextView top_tv_title;
	/**
	 * Holds the raw reply from transferTime. The worker thread writes it, and the Runnable that
	 * thread posts reads it.
	 */
	String result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sjzz);
		initView();
	}

	private void initView() {
		top_tv_title = (TextView) findViewById(R.id.top_tv_title);
		et_zh = (EditText) findViewById(R.id.et_zh);
		et_mbzh = (EditText) findViewById(R.id.et_mbzh);
		et_sj = (EditText) findViewById(R.id.et_sj);
		btn_qd = (Button) findViewById(R.id.btn_qd);
		top_btn_left = (Button) findViewById(R.id.top_btn_left);
		btn_qd.setOnClickListener(this);
		top_btn_left.setOnClickListener(this);
		top_btn_left.setVisibility(View.VISIBLE);
		top_tv_title.setText("时间转增");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_qd:
			doTransfer();
			break;
		case R.id.top_btn_left:
			finish();
			break;
		default:
			break;
		}
	}

	private void doTransfer() {
		new Thread() {

			@Override
			public void run() {
				try {
					// The sender comes from the session. If the amount text does not parse as a
					// float, no request is sent and the catch shows the retry message, as it does for
					// a failed request or a non-numeric reply.
					result = MyWsManager_ssyh.getInstance().transferTime(Session.getFwry(), et_mbzh.getText().toString(), Float.parseFloat(et_sj.getText().toString()));
					// The reply is parsed before anything is posted, so a non-numeric reply such
					// as "abc" throws here and ends in the catch with the retry toast.
					final int code = Integer.parseInt(result);
					SJZZ.this.runOnUiThread(new Runnable() {

						@SuppressWarnings("static-access")
						@Override
						public void run() {
							// The three known codes are matched as strings first: -1 for low
							// balance, -2 for an unknown recipient and 0 for a failed gift.
							if (result.equals("-1")) {
								ToastTools.showToast("当前余额不足！");
							} else if (result.equals("-2")) {
								ToastTools.showToast("被赠人账号不存在！");
							} else if (result.equals("0")) {
								ToastTools.showToast("赠送失败！");
							} else {
								// Any other value above zero, such as "5", counts as success. Any
								// other negative value, such as "-3", gets the retry message.
								if (code > 0) {
									ToastTools.showToast("赠送成功！");
									finish();
								} else {
									ToastTools.showToast("转赠失败，请重试！");
								}
							}
						}
					});
				} catch (Exception e) {
					SJZZ.this.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							ToastTools.showToast("转赠失败，请重试！");
						}
					});
				}
			}
		}.start();
	}
}
