// Stand-in for the Baidu face SDK's FaceTracker: keeps the detection settings the app gives (state only).
package com.baidu.idl.facesdk;

public class FaceTracker {
    int minFaceSize;
    boolean checkQuality;
    int pitch, yaw, roll;
    boolean verifyLive;

    public void set_min_face_size(int size) {
        minFaceSize = size;
    }

    public void set_isCheckQuality(boolean b) {
        checkQuality = b;
    }

    public void set_eulur_angle_thr(int yaw, int pitch, int roll) {
        this.yaw = yaw;
        this.pitch = pitch;
        this.roll = roll;
    }

    public void set_isVerifyLive(boolean b) {
        verifyLive = b;
    }
}
