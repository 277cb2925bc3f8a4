// Stand-in for the Baidu map SDK's MapView: a plain View that holds its BaiduMap and draws a placeholder
// (light grey fill, a blue circle where the location layer's position lies relative to the center). No tiles.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class MapView extends View {
    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean zoomControls = true;
    private boolean paused;
    private boolean destroyed;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showZoomControls(boolean show) {
        // Only stores the flag, which nothing reads; the Baidu MapView shows or hides its zoom
        // buttons.
        zoomControls = show;
    }

    public void onResume() {
        paused = false;
        invalidate();
    }

    public void onPause() {
        paused = true;
    }

    public void onDestroy() {
        destroyed = true;
        map.touchListener = null;
        map.statusChangeListener = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (map.touchListener != null) map.touchListener.onTouch(event);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draws no map tiles, only this grey fill and the location dot, unlike the Baidu MapView.
        canvas.drawColor(Color.rgb(0xEE, 0xEE, 0xEE));
        MyLocationData d = map.myLocationData;
        if (destroyed || !map.myLocationEnabled || d == null) return;
        // 墨卡托比例: 每度约 256 * 2^zoom / 360 像素
        double k = 256 * Math.pow(2, map.zoom) / 360;
        float x = (float) (getWidth() / 2f + (d.longitude - map.target.longitude) * k);
        float y = (float) (getHeight() / 2f - (d.latitude - map.target.latitude) * k);
        float r = 8 * getResources().getDisplayMetrics().density;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(x, y, r + 2, paint);
        paint.setColor(Color.rgb(0x33, 0x77, 0xEE));
        canvas.drawCircle(x, y, r, paint);
    }
}
