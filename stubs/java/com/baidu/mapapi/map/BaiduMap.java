// Stand-in for the Baidu map SDK's BaiduMap: the map controller, state only (center, zoom, type,
// location layer, listeners). Status changes take effect at once, without animation and without
// status-change callbacks; the MapView that owns it redraws its placeholder.
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

/**
 * Each setter stores its value and calls postInvalidate on the owning view, so it may run off the
 * main thread. The touch listener is kept but never called here, while the real map calls it for
 * touches.
 */
public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;

    private final View view;
    private final UiSettings uiSettings = new UiSettings();
    int mapType = MAP_TYPE_NORMAL;
    LatLng target = new LatLng(0, 0);
    float zoom = 12f;
    boolean myLocationEnabled;
    MyLocationData myLocationData;
    OnMapTouchListener touchListener;
    OnMapStatusChangeListener statusChangeListener;

    BaiduMap(View view) {
        this.view = view;
    }

    public void setMapType(int type) {
        mapType = type;
        view.postInvalidate();
    }

    public void setMapStatus(MapStatusUpdate u) {
        if (u == null) return;
        if (u.target != null) target = u.target;
        if (!Float.isNaN(u.zoom)) zoom = u.zoom;
        view.postInvalidate();
    }

    public void animateMapStatus(MapStatusUpdate u) {
        setMapStatus(u);
    }

    public MapStatus getMapStatus() {
        return new MapStatus(target, zoom, new Point(view.getWidth() / 2, view.getHeight() / 2));
    }

    public void setOnMapTouchListener(OnMapTouchListener l) {
        touchListener = l;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener l) {
        statusChangeListener = l;
    }

    public void setMyLocationEnabled(boolean b) {
        myLocationEnabled = b;
        view.postInvalidate();
    }

    public void setMyLocationData(MyLocationData d) {
        myLocationData = d;
        view.postInvalidate();
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }
}
