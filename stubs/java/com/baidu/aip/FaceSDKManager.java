// Stand-in for the Baidu face SDK's FaceSDKManager: hands out the one face tracker, whose settings are
// only stored (the on-device face model is not here; the captured picture goes to the face cloud as is).
package com.baidu.aip;

import android.content.Context;

import com.baidu.idl.facesdk.FaceTracker;

public class FaceSDKManager {
    private static FaceSDKManager instance;
    private FaceTracker tracker;

    public static synchronized FaceSDKManager getInstance() {
        if (instance == null) instance = new FaceSDKManager();
        return instance;
    }

    public synchronized FaceTracker getFaceTracker(Context context) {
        if (tracker == null) tracker = new FaceTracker();
        return tracker;
    }
}
