/*
 * Callback that receives either a typed result or a FaceError on failure.
 */
package velnetra.com.velnetra.sdk.face.utils;

import velnetra.com.velnetra.sdk.face.exception.FaceError;

/**
 * 人脸服务回调，在后台线程调用
 */
public interface OnResultListener<T> {
    void onResult(T result);

    void onError(FaceError error);
}
