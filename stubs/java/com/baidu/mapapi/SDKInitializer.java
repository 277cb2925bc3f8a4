// Stand-in for the Baidu map SDK's SDKInitializer: keeps the application context that GeoCoder
// needs for android.location.Geocoder. Call initialize(Context) once, e.g. in Application.onCreate().
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context context;

    public static void initialize(Context ctx) {
        Context app = ctx.getApplicationContext();
        context = app != null ? app : ctx;
    }

    /** Not a Baidu member: GeoCoder reads the context here. */
    public static Context getContext() {
        return context;
    }
}
