// Stand-in for the Baidu search SDK's GeoCoder: reverse geocoding through android.location.Geocoder
// (Chinese locale, up to 5 results) on a background thread; the result reaches the listener on the
// main thread. The address is the first result's first address line (else its parts joined); the
// results' feature names that are not house numbers become the POI list. No address, no Geocoder on
// the device, or a Geocoder error gives RESULT_NOT_FOUND. Like the real SDK it needs
// SDKInitializer.initialize(Context) first (for the context Geocoder needs). Every lookup goes
// through one platform Geocoder, platformGeocoder() (not a Baidu member; tests reach it with shadowOf).
package com.baidu.mapapi.search.geocode;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;
import java.util.Locale;

public class GeoCoder {
    private static Geocoder platform;
    private static Context platformContext;

    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile OnGetGeoCoderResultListener listener;
    private volatile boolean destroyed;

    public static GeoCoder newInstance() {
        platformGeocoder();
        return new GeoCoder();
    }

    /** Not a Baidu member: the platform Geocoder of the context given to SDKInitializer. */
    public static synchronized Geocoder platformGeocoder() {
        Context c = SDKInitializer.getContext();
        if (c == null) throw new IllegalStateException("请先调用 SDKInitializer.initialize(Context)");
        if (platform == null || platformContext != c) {
            platform = new Geocoder(c, Locale.SIMPLIFIED_CHINESE);
            platformContext = c;
        }
        return platform;
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener l) {
        listener = l;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (destroyed || option == null || option.location == null) return false;
        final LatLng p = option.location;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ReverseGeoCodeResult r = lookUp(p);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        OnGetGeoCoderResultListener l = listener;
                        if (!destroyed && l != null) l.onGetReverseGeoCodeResult(r);
                    }
                });
            }
        }).start();
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }

    private ReverseGeoCodeResult lookUp(LatLng p) {
        ReverseGeoCodeResult r = new ReverseGeoCodeResult();
        r.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        try {
            if (!Geocoder.isPresent()) return r;
            // Answers come from the device's geocoding backend rather than Baidu's
            // reverse-geocoding service, so the address text and the places found can differ from
            // the Baidu SDK's.
            List<Address> as = platformGeocoder().getFromLocation(p.latitude, p.longitude, 5);
            if (as == null || as.isEmpty() || line(as.get(0)) == null) return r;
            r.address = line(as.get(0));
            r.error = SearchResult.ERRORNO.NO_ERROR;
            for (Address a : as) {
                String n = a.getFeatureName();
                if (n == null || n.isEmpty() || n.equals(a.getSubThoroughfare()) || n.equals(line(a))
                        || n.matches("[0-9\\-]+号?") || hasPoi(r, n)) continue;
                PoiInfo poi = new PoiInfo();
                poi.name = n;
                poi.address = line(a);
                r.poiList.add(poi);
            }
        } catch (Exception e) {
            // 网络不可用或坐标越界: 查不到
        }
        return r;
    }

    private static boolean hasPoi(ReverseGeoCodeResult r, String name) {
        for (PoiInfo p : r.poiList) if (name.equals(p.name)) return true;
        return false;
    }

    private static String line(Address a) {
        if (a.getMaxAddressLineIndex() >= 0 && a.getAddressLine(0) != null) return a.getAddressLine(0);
        StringBuilder sb = new StringBuilder();
        for (String s : new String[]{a.getAdminArea(), a.getLocality(), a.getSubLocality(),
                a.getThoroughfare(), a.getSubThoroughfare()}) {
            if (s != null && sb.indexOf(s) < 0) sb.append(s);
        }
        return sb.length() > 0 ? sb.toString() : null;
    }
}
