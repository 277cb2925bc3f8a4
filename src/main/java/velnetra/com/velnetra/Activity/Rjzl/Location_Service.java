/*
 * Fills in LocationActivity's hooks for a screen that confirms where a service starts. It shows
 * the service type and the elder's name taken from Tem, reads an identifier from the intent, and
 * clears Tem's location fields so that starting needs a fresh fix. When Tem.FWLX is 10, the start
 * button sends a start record to the web service on a background thread, then finishes with result
 * 1 on success or 0 on failure. When FWLX is 11, the button returns result 1 once location is
 * ready, and cancel returns result 0.
 */
package velnetra.com.velnetra.Activity.Rjzl;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;

import java.util.Map;

import velnetra.com.velnetra.Activity.LocationActivity;
import velnetra.com.velnetra.Bean.StartServiceBean;
import velnetra.com.velnetra.FragService;
import velnetra.com.velnetra.R;
import velnetra.com.velnetra.Session.Constant;
import velnetra.com.velnetra.Session.Session;
import velnetra.com.velnetra.Session.Tem;
import velnetra.com.velnetra.Tools.DateTools;
import velnetra.com.velnetra.Tools.DistanceTools;
import velnetra.com.velnetra.Tools.ToastTools;
import velnetra.com.velnetra.Utils.UiUtils.ClickUtils.AntiShake;
import velnetra.com.velnetra.Utils.UiUtils.SweetAlertDialogUtils;
import velnetra.com.velnetra.Utils.dataUtils.SharedUtils;
import velnetra.com.velnetra.WS.MyWsManager_Rjzl;

public class Location_Service extends LocationActivity implements
		View.OnClickListener {
	private Button btnstart;
	private Button btncancek;
	private boolean isUpdate = false;
	private String ewm;
	private TextView tv_type;
	/**
	 * Static, so it keeps its value across instances of this screen; it counts how many times in a
	 * row the distance check has finished the screen to ask for a new location.
	 */
	private static int refreshLocationCount = 0;

	@Override
	public int getLayout() {
		return R.layout.activity_dialong_service;
	}

	@Override
	public void setNeedView() {
		bmapView = (MapView) findViewById(R.id.bmapView);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_lonlat = (TextView) findViewById(R.id.tv_lonlat);
		tv_type = (TextView) findViewById(R.id.tv_type);
	}

	@Override
	public void initSubActivity() {
		initView();
		initData();
	}

	private void initView() {
		btnstart = (Button) findViewById(R.id.btnstart);
		btncancek = (Button) findViewById(R.id.btncancek);
		// Only the values 0, 1, 2, 3 and 10 set a label; any other value leaves tv_type with its
		// layout text.
		if (Tem.FWLX == 0) {
			tv_type.setText("服务类型：计时服务");
		} else if (Tem.FWLX == 1) {
			tv_type.setText("服务类型：计次服务");
		} else if (Tem.FWLX == 2) {
			tv_type.setText("服务类型：喘息服务");
		} else if (Tem.FWLX == 3) {
			tv_type.setText("服务类型：上门助餐");
		} else if (Tem.FWLX == 10) {
			tv_type.setText("服务类型：日间照料");
		}
		if (Tem.QRLrxxname == null) {
			tv_name.setText("老人信息待核实");
		} else {
			tv_name.setText("老人姓名：" + Tem.QRLrxxname);
		}
		if (FragService.isService) {
			btnstart.setVisibility(View.GONE);
			btnstart.setText("结束服务");
			btnstart.setVisibility(View.VISIBLE);
		} else {
			btnstart.setVisibility(View.GONE);
			btnstart.setText("开始服务");
			btnstart.setVisibility(View.VISIBLE);
		}
		btnstart.setOnClickListener(this);
		btncancek.setOnClickListener(this);
	}

	private void initData() {
		// The intent extra "text" wins, and Tem.QRString is the fallback. Everything after the
		// first underscore is kept, for example "A_B_C" becomes "B_C", and a value with no
		// underscore is used whole.
		ewm = getIntent().getStringExtra("text");
		if (ewm == null) ewm = Tem.QRString;
		if (ewm.contains("_"))
			ewm = ewm.substring(ewm.indexOf("_") + 1);
		Tem.lrxxcode = ewm;

		// Zeroing the location makes the checks in onClick and jishiStart refuse to start until
		// new coordinates and an address are set.
		Tem.log = 0;
		Tem.lat = 0;
		Tem.address = null;
	}

	//查询该老人绑定终端位置
	private void checkGdzt() {
		// Runs on a worker thread because it calls the web service. It compares the terminal's
		// stored log/lat with the current Tem coordinates and hands the UI decision back with
		// runOnUiThread.
		new Thread() {
			public void run() {
				try {
					@SuppressWarnings("unchecked")
					Map<String, Object> map = (Map<String, Object>) MyWsManager_Rjzl
							.getInstance().getLrxxjtzzBdWS(Tem.lrxxcode);
					if (map != null) {
						final double distance = DistanceTools.Distance(Double
								.parseDouble(map.get("log").toString()), Double
								.parseDouble(map.get("lat").toString()),
								Tem.log, Tem.lat);
						System.out.println("当前距离-->" + distance);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (distance > 500
										&& SharedUtils.getAutoRefreshPosition()) {
									// With auto-refresh on and the distance over 500, the first
									// two checks finish with result 2 (count 0→1, then 1→2). The
									// third check resets the count to 0 and keeps the screen open,
									// so the cycle can start again.
									if (refreshLocationCount < 2) {
										System.out.println("-->重新定位<3");
										refreshLocationCount++;
										setResult(2);
										mySelf.finish();
									} else {
										System.out.println("-->重新定位>3");
										refreshLocationCount = 0;
									}
								}
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	@Override
	public void onClick(View v) {
		// Taps that AntiShake.check flags for this view id are ignored.
		if (AntiShake.check(v.getId()))
			return;
		switch (v.getId()) {
		case R.id.btnstart:
			// FWLX 10 shows a progress dialog and submits. FWLX 11 only returns result 1 once log,
			// lat and address are all set. Any other FWLX does nothing when start is tapped.
			if (Tem.FWLX == 10) {
				SweetAlertDialogUtils.showProgress(mySelf, "正在提交，请稍候...");
				jishiStart();
			} else if (Tem.FWLX == 11) {
				if (Tem.log == 0 || Tem.lat == 0 || Tem.address == null) {
					ToastTools.showWarning("请等待定位成功后再试！");
					return;
				} else {
					setResult(1);
					finish();
				}
			}
			break;

		case R.id.btncancek:
			setResult(0);
			finish();
			break;

		default:
			break;
		}
	}

	private void jishiStart() {
		// Fails early without a location fix and closes the progress dialog that onClick opened.
		if (Tem.log == 0 || Tem.lat == 0 || Tem.address == null) {
			ToastTools.showWarning("请等待定位成功后再试！");
			SweetAlertDialogUtils.dismissDialog();
			return;
		}
		// isUpdate blocks a second submit while one is running; only the UI-thread callbacks below
		// reset it.
		if (isUpdate) {
			return;
		}
		isUpdate = true;
		new Thread() {
			@Override
			public void run() {
				MyWsManager_Rjzl myWsManager_Rjzl = new MyWsManager_Rjzl();
				StartServiceBean bean = new StartServiceBean();
				bean.setFWJLFWLX("10");
				bean.setFWJLFWRY(Session.getFwry());
				bean.setFWJLFWZT("2");
				bean.setFWJLKSDZ(Tem.address);
				bean.setFWJLLRBH(Tem.QRString);
				bean.setFWJLKSSJ(DateTools.getYMDHMS_format());
				bean.setFWJLKSZB(Tem.log + "," + Tem.lat);

				// GDZT stays "0" unless the terminal's stored position is more than 500 away from
				// the current fix. A failed lookup or an unparsable value also leaves it at "0".
				String GDZT = "0";
				// 查询是否移动终端
				try {
					Map<String, Object> map = (Map<String, Object>) myWsManager_Rjzl
							.getLrxxjtzzBdWS(Tem.lrxxcode);
					if (map != null) {
						double distance = DistanceTools.Distance(Double
								.parseDouble(map.get("log").toString()),
								Double.parseDouble(map.get("lat").toString()),
								Tem.log, Tem.lat);
						if (distance > 500) {
							GDZT = "1";
						}
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				// The first call's exception is only printed, so the bean is still refilled and
				// sent by startServiceWS below.
				try {
					bean.setFWJLUNIT("0");
					myWsManager_Rjzl.Rjzl_startService(bean);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (Tem.FWLX == 3) {
					bean.setFWJLFWLX("3");
					bean.setFWJLFWZT("2");
					bean.setFWJLFWNR("3");
				} else {
					bean.setFWJLFWLX(Tem.FWLX + "");
					bean.setFWJLFWZT("1");
					bean.setFWJLFWNR("");
				}
				bean.setFWJLFWRY(Session.getFwry());
				bean.setFWJLKSDZ(Tem.address);
				bean.setFWJLLRBH(ewm);
				bean.setFWJLKSSJ(DateTools.getYMDHMS_format());
				bean.setFWJLKSZB(Tem.log + "," + Tem.lat);
				bean.setFWJLGDZT(GDZT);
				// SERVICE_TYPE becomes "1" only for the face mode and "2" for any other
				// Constant.SERVICE_TYPE.
				if (Constant.SERVICE_TYPE == Constant.SERVICE_FACE) {
					bean.setSERVICE_TYPE("1");
				} else {
					bean.setSERVICE_TYPE("2");
				}
				try {
					// The returned value is kept in Tem.fwbh. A reply of "error" is treated as a
					// server failure and gives result 0; any other reply gives result 1. In every
					// case the dialog is closed, isUpdate is cleared and the screen finishes.
					Tem.delayRefreshTime();
					Tem.fwbh = myWsManager_Rjzl.startServiceWS(bean);
					System.out.println("工单号-->" + Tem.fwbh);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (Tem.fwbh.equals("error")) {
								ToastTools.showToast("服务器异常，请稍候重试！");
								setResult(0);
							} else {
								ToastTools.showToast("上传完成，请开始服务！");
								setResult(1);
							}
							SweetAlertDialogUtils.dismissDialog();
							isUpdate = false;
							mySelf.finish();
						}
					});
				} catch (Exception e) {
					// If startServiceWS throws, the screen finishes with result 0 and asks for a
					// new scan.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							setResult(0);
							ToastTools.showToast("网络异常，请重新扫码开始服务！");
							SweetAlertDialogUtils.dismissDialog();
							isUpdate = false;
							mySelf.finish();
						}
					});
					e.printStackTrace();
				}
			}
		}.start();
	}
}
