// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2, 0.9.x API): request(String...) emits one Boolean,
// true when every permission is granted, asking the platform for those not yet granted through a headless
// support Fragment that receives onRequestPermissionsResult. The Activity must be a FragmentActivity
// (every caller's is).
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class RxPermissions {
    static final String TAG = "RxPermissions";
    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    public Observable<Boolean> request(final String... permissions) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                List<String> ask = new ArrayList<>();
                for (String permission : permissions) {
                    if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                        ask.add(permission);
                    }
                }
                if (ask.isEmpty()) {
                    emitter.onNext(true);
                    emitter.onComplete();
                } else {
                    fragment().ask(ask.toArray(new String[0]), emitter);
                }
            }
        });
    }

    private PermissionsFragment fragment() {
        // A plain Activity fails this cast with ClassCastException; RxPermissions 0.9.x works with
        // any Activity through the platform FragmentManager.
        FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
        PermissionsFragment fragment = (PermissionsFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new PermissionsFragment();
            fm.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
        }
        return fragment;
    }

    /** 无界面的 Fragment，只负责申请权限并接收结果 */
    public static class PermissionsFragment extends Fragment {
        private final SparseArray<ObservableEmitter<Boolean>> waiting = new SparseArray<>();
        private int nextCode;

        void ask(String[] permissions, ObservableEmitter<Boolean> emitter) {
            // Cycles request codes 1 to 255 with one emitter per code, where RxPermissions sends
            // one fixed code and routes results by permission name.
            nextCode = nextCode % 255 + 1;
            waiting.put(nextCode, emitter);
            requestPermissions(permissions, nextCode);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            ObservableEmitter<Boolean> emitter = waiting.get(requestCode);
            if (emitter == null) {
                return;
            }
            waiting.remove(requestCode);
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            emitter.onNext(granted);
            emitter.onComplete();
        }
    }
}
