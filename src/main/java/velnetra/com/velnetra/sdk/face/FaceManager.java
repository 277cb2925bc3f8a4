package velnetra.com.velnetra.sdk.face;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import velnetra.com.velnetra.sdk.face.bean.SearchResponseBean;

/**
 * 人脸识别：打开 FaceDetectActivity 拍照并在人脸库中搜索，结果在主线程回调
 */
public class FaceManager {
    private static final double MIN_SCORE = 80;//相似度达到 80 才算同一个人
    private static FaceManager instance;
    private OnScanResultCallback resultCallback;

    public synchronized static FaceManager getInstance() {
        if (instance == null) {
            instance = new FaceManager();
        }
        return instance;
    }

    /**
     * 打开人脸采集页面并设置识别结果回调；取消拍照时不回调
     */
    public void startScan(Activity activity, OnScanResultCallback onScanResultCallback) {
        this.resultCallback = onScanResultCallback;
        Intent intent = new Intent(activity, FaceDetectActivity.class);
        intent.putExtra("scan", true);
        activity.startActivity(intent);
    }

    /**
     * 搜索返回后由 FaceDetectActivity 调用：取分数最高的一个，成功时回调它的 JSON
     */
    void onSearchResult(SearchResponseBean bean) {
        SearchResponseBean.Result.User_list best = null;
        if (bean.getResult() != null && bean.getResult().getUser_list() != null) {
            for (SearchResponseBean.Result.User_list user : bean.getResult().getUser_list()) {
                if (best == null || user.getScore() > best.getScore()) {
                    best = user;
                }
            }
        }
        if (best != null && best.getScore() >= MIN_SCORE) {
            final String json = new Gson().toJson(best);
            post(new Runnable() {
                @Override
                public void run() {
                    resultCallback.onScanSuccess(json);
                }
            });
        } else {
            onScanFailed("人脸校验不通过");
        }
    }

    void onScanFailed(final String msg) {
        post(new Runnable() {
            @Override
            public void run() {
                resultCallback.onScanFailed(msg);
            }
        });
    }

    private void post(Runnable runnable) {
        if (resultCallback != null) {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    /**
     * 人脸识别结果回调
     */
    public interface OnScanResultCallback {
        //result 为 SearchResponseBean.Result.User_list 的 JSON
        void onScanSuccess(String result);

        void onScanFailed(String msg);
    }
}
