// Stand-in for the Baidu location SDK's LocationClient. The fix comes from Android's LocationManager:
// the freshest last-known fix of the enabled providers "gps" (with setOpenGps(true), not in Battery_Saving)
// and "network" (not in Device_Sensors), else the next update they report, waited for up to 10 s.
// Each result reaches the listeners on the main thread: once when the scan span is below 1000 ms, else
// every scan span ms until stop(). A gps fix gives locType 61, any other 161; no enabled provider or no
// fix in time gives 62, a missing location permission 167. Coordinates are kept as the platform gives
// them (no datum conversion). The address fields stay null (Baidu's servers fill them; reverse
// geocoding is com.baidu.mapapi.search.geocode.GeoCoder's job here).
package com.baidu.location;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class LocationClient {
    private static final long WAIT_MS = 10000;

    private final Context context;
    private final LocationManager lm;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private boolean updating;   // 已向系统请求位置更新
    private boolean waiting;    // 本轮还没有结果, 等下一次更新
    private int round;          // 每次 stop() 加一, 作废未送达的结果
    private Location latest;
    private int foregroundId;

    public LocationClient(Context ctx) {
        Context app = ctx.getApplicationContext();
        context = app != null ? app : ctx;
        lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(BDLocationListener l) {
        if (l != null && !listeners.contains(l)) listeners.add(l);
    }

    public void setLocOption(LocationClientOption o) {
        if (o != null) option = o;
    }

    public void start() {
        if (started) return;
        started = true;
        main.post(tick);
    }

    public void restart() {
        stop();
        start();
    }

    public void stop() {
        started = false;
        waiting = false;
        round++;
        main.removeCallbacks(tick);
        main.removeCallbacks(timeout);
        removeUpdates();
    }

    /**
     * This stub only posts the notification under this id. The SDK also uses that notification to
     * run its location service in the foreground.
     */
    public void enableLocInForeground(int id, Notification n) {
        foregroundId = id;
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) nm.notify(id, n);
    }

    public void disableLocInForeground(boolean removeNotification) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (removeNotification && nm != null) nm.cancel(foregroundId);
    }

    private List<String> providers() {
        List<String> on = new ArrayList<>();
        if (lm == null) return on;
        if (option.openGps && option.mode != LocationClientOption.LocationMode.Battery_Saving)
            addIfEnabled(on, LocationManager.GPS_PROVIDER);
        if (option.mode != LocationClientOption.LocationMode.Device_Sensors)
            addIfEnabled(on, LocationManager.NETWORK_PROVIDER);
        return on;
    }

    private void addIfEnabled(List<String> on, String p) {
        try {
            if (lm.isProviderEnabled(p)) on.add(p);
        } catch (RuntimeException ignored) {
            // 设备没有这个 provider
        }
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!started) return;
            List<String> ps = providers();
            if (!updating) requestUpdates(ps);
            int failType = BDLocation.TypeCriteriaException;
            Location fix = latest;
            for (String p : ps) {
                try {
                    Location l = lm.getLastKnownLocation(p);
                    if (l != null && (fix == null || l.getTime() > fix.getTime())) fix = l;
                } catch (SecurityException e) {
                    failType = BDLocation.TypeServerError;
                }
            }
            if (fix != null) {
                deliver(fix);
            } else if (updating) {
                waiting = true;
                main.postDelayed(timeout, WAIT_MS);
            } else {
                send(failure(failType), round);
            }
        }
    };

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            waiting = false;
            send(failure(BDLocation.TypeCriteriaException), round);
        }
    };

    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location l) {
            latest = l;
            if (waiting) {
                waiting = false;
                main.removeCallbacks(timeout);
                deliver(l);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private void requestUpdates(List<String> ps) {
        long minTime = Math.max(option.scanSpan, 1000);
        for (String p : ps) {
            try {
                lm.requestLocationUpdates(p, minTime, 0f, updates, Looper.getMainLooper());
                updating = true;
            } catch (RuntimeException ignored) {
                // 没有定位权限
            }
        }
    }

    private void removeUpdates() {
        if (!updating) return;
        updating = false;
        try {
            lm.removeUpdates(updates);
        } catch (RuntimeException ignored) {
        }
    }

    private static BDLocation failure(int type) {
        BDLocation b = new BDLocation();
        b.locType = type;
        return b;
    }

    private void deliver(Location l) {
        BDLocation b = new BDLocation();
        b.locType = LocationManager.GPS_PROVIDER.equals(l.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
        b.latitude = l.getLatitude();
        b.longitude = l.getLongitude();
        b.radius = l.getAccuracy();
        send(b, round);
    }

    // 在主线程把结果交给监听器; 监听器里可以 stop()/restart()
    private void send(BDLocation b, int r) {
        if (!started || r != round) return;
        b.coorType = option.coorType;
        for (BDLocationListener l : new ArrayList<>(listeners)) {
            l.onReceiveLocation(b);
            if (!started || r != round) return;
        }
        if (option.scanSpan >= 1000) {
            main.postDelayed(tick, option.scanSpan);
        } else {
            removeUpdates();
        }
    }
}
