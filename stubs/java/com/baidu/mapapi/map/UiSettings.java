// Stand-in for the Baidu map SDK's UiSettings: gesture switches (state only).
package com.baidu.mapapi.map;

public class UiSettings {
    boolean scrollGestures = true;

    public void setScrollGesturesEnabled(boolean b) {
        // Only stores the flag, unlike the Baidu SDK, which stops map panning.
        scrollGestures = b;
    }
}
