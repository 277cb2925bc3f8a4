// Stand-in for the gesture lock library's (com.leo.gesturelibray) CustomLockView: a 3×3 pattern lock view
// that draws the points and the drawn path, takes a pattern by touch and sets, verifies, edits or clears
// the pattern kept in SharedPreferences (ConfigUtil) under the key the app gives.
// Points are numbered 1..9 row by row from the top left; the password is the digit string of the points
// in drawing order (e.g. "1235"), indexs are the 0-based point indexes (0..8).
package com.leo.gesturelibray.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.leo.gesturelibray.enums.LockMode;
import com.leo.gesturelibray.util.ConfigUtil;

import java.util.Arrays;

/**
 * A stroke runs from ACTION_DOWN to ACTION_UP. hit() adds each point the finger reaches, plus the
 * point midway between it and the previous one when that midpoint lies on the grid, and
 * finishInput() turns the path into a password and routes it by mode. A one-point path, or any
 * path when no listener is set, is dropped at once; any other path stays drawn for 600 ms through
 * clearRun. Setting keeps the first entry until a matching second one arrives. VERIFY, EDIT and
 * CLEAR compare with oldPassword and count misses; once errorNumber is used up, touches are
 * refused until setMode runs again.
 */
public class CustomLockView extends View {
    private static final int COLOR_NORMAL = Color.parseColor("#CCCCCC");
    private static final int COLOR_SELECTED = Color.parseColor("#00AE66");
    private static final int COLOR_ERROR = Color.parseColor("#F44336");

    private boolean show = true;
    private int errorNumber = 5;
    private int passwordMinLength = 4;
    private boolean savePin;
    private String saveLockKey;
    private boolean clearPassword;
    private String oldPassword;
    private LockMode mode = LockMode.SETTING_PASSWORD;
    private OnCompleteListener onCompleteListener;

    // 当前一次绘制
    private final int[] path = new int[9];
    private final boolean[] chosen = new boolean[9];
    private int count;
    private boolean drawing;
    private boolean error;
    private float fingerX, fingerY;

    // 模式进度
    private String firstPassword;   // 设置时第一次画的密码
    private boolean oldVerified;    // 修改时旧密码已验证
    private int errorTimes;
    private boolean locked;         // 错误次数用完，不能再输入

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Runnable clearRun = new Runnable() {
        @Override
        public void run() {
            clearPath();
        }
    };

    public CustomLockView(Context context) {
        this(context, null);
    }

    public CustomLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnCompleteListener {
        void onComplete(String password, int[] indexs);

        void onError(String errorTimes);

        void onPasswordIsShort(int passwordMinLength);

        void onAginInputPassword(LockMode mode, String password, int[] indexs);

        void onInputNewPassword();

        void onEnteredPasswordsDiffer();

        void onErrorNumberMany();
    }

    public void setShow(boolean show) {
        this.show = show;
        invalidate();
    }

    public void setErrorNumber(int errorNumber) {
        this.errorNumber = errorNumber;
    }

    public void setPasswordMinLength(int passwordMinLength) {
        this.passwordMinLength = passwordMinLength;
    }

    public void setSavePin(boolean savePin) {
        this.savePin = savePin;
    }

    public void setSaveLockKey(String saveLockKey) {
        this.saveLockKey = saveLockKey;
    }

    public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
        this.onCompleteListener = onCompleteListener;
    }

    public void setClearPasssword(boolean clearPassword) {
        this.clearPassword = clearPassword;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public LockMode getMode() {
        return mode;
    }

    /** 切换模式时重新开始：设置从第一次输入起，错误次数清零 */
    public void setMode(LockMode mode) {
        this.mode = mode;
        firstPassword = null;
        oldVerified = false;
        errorTimes = 0;
        locked = false;
        clearPath();
    }

    // ---- 几何：九个点在宽高较小边的正方形里居中，每格 side/3 ----

    private float side() {
        return Math.min(getWidth(), getHeight());
    }

    private float cx(int i) {
        float s = side();
        return (getWidth() - s) / 2f + s * (2 * (i % 3) + 1) / 6f;
    }

    private float cy(int i) {
        float s = side();
        return (getHeight() - s) / 2f + s * (2 * (i / 3) + 1) / 6f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int def = (int) (300 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(def, widthMeasureSpec), resolveSize(def, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float s = side();
        if (s <= 0) {
            return;
        }
        float r = s / 12f;
        int active = error ? COLOR_ERROR : COLOR_SELECTED;
        paint.setStrokeWidth(Math.max(2f, s / 120f));
        for (int i = 0; i < 9; i++) {
            boolean on = show && chosen[i];
            paint.setColor(on ? active : COLOR_NORMAL);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(cx(i), cy(i), r, paint);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(cx(i), cy(i), on ? r / 3f : r / 6f, paint);
        }
        if (!show || count == 0) {
            return;
        }
        paint.setColor(active);
        paint.setStrokeWidth(Math.max(3f, s / 80f));
        for (int k = 1; k < count; k++) {
            canvas.drawLine(cx(path[k - 1]), cy(path[k - 1]), cx(path[k]), cy(path[k]), paint);
        }
        if (drawing) {
            canvas.drawLine(cx(path[count - 1]), cy(path[count - 1]), fingerX, fingerY, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked || !isEnabled() || side() <= 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                removeCallbacks(clearRun);
                clearPath();
                drawing = true;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                for (int h = 0; drawing && h < event.getHistorySize(); h++) {
                    hit(event.getHistoricalX(h), event.getHistoricalY(h));
                }
                break;
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_CANCEL:
                clearPath();
                return true;
            default:
                return true;
        }
        if (!drawing) {
            return true;
        }
        fingerX = event.getX();
        fingerY = event.getY();
        hit(fingerX, fingerY);
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            drawing = false;
            finishInput();
        }
        invalidate();
        return true;
    }

    /** 手指落在某点的圆内（半径 side/8）即选中；越过中间未选的点时一并选中 */
    private void hit(float x, float y) {
        float hr = side() / 8f;
        for (int i = 0; i < 9; i++) {
            float dx = x - cx(i), dy = y - cy(i);
            if (chosen[i] || dx * dx + dy * dy > hr * hr) {
                continue;
            }
            if (count > 0) {
                int last = path[count - 1];
                int rows = last / 3 + i / 3, cols = last % 3 + i % 3;
                if (rows % 2 == 0 && cols % 2 == 0) {
                    add(rows / 2 * 3 + cols / 2);
                }
            }
            add(i);
        }
    }

    private void add(int i) {
        if (!chosen[i]) {
            chosen[i] = true;
            path[count++] = i;
        }
    }

    private void clearPath() {
        Arrays.fill(chosen, false);
        count = 0;
        drawing = false;
        error = false;
        invalidate();
    }

    /** 抬手：按当前模式处理这次输入 */
    private void finishInput() {
        if (count == 0) {
            return;
        }
        if (count == 1 || onCompleteListener == null) {
            clearPath();
            return;
        }
        postDelayed(clearRun, 600);
        int[] indexs = Arrays.copyOf(path, count);
        StringBuilder sb = new StringBuilder();
        for (int i : indexs) {
            sb.append(i + 1);
        }
        String password = sb.toString();
        if (count < passwordMinLength) {
            error = true;
            onCompleteListener.onPasswordIsShort(passwordMinLength);
            return;
        }
        switch (mode) {
            case SETTING_PASSWORD:
                setting(password, indexs);
                break;
            case EDIT_PASSWORD:
                if (oldVerified) {
                    setting(password, indexs);
                } else if (checkOld(password)) {
                    oldVerified = true;
                    onCompleteListener.onInputNewPassword();
                }
                break;
            case VERIFY_PASSWORD:
                if (checkOld(password)) {
                    onCompleteListener.onComplete(password, indexs);
                }
                break;
            case CLEAR_PASSWORD:
                if (checkOld(password)) {
                    if (clearPassword && saveLockKey != null) {
                        ConfigUtil.getInstance(getContext()).remove(saveLockKey);
                    }
                    onCompleteListener.onComplete(password, indexs);
                }
                break;
        }
    }

    /** 设置：第一次记下并要求再输一次；第二次一致则保存并完成，不一致则停在第二次 */
    private void setting(String password, int[] indexs) {
        if (firstPassword == null) {
            firstPassword = password;
            onCompleteListener.onAginInputPassword(mode, password, indexs);
        } else if (firstPassword.equals(password)) {
            if (savePin && saveLockKey != null) {
                ConfigUtil.getInstance(getContext()).putString(saveLockKey, password);
            }
            oldPassword = password;
            firstPassword = null;
            onCompleteListener.onComplete(password, indexs);
        } else {
            error = true;
            onCompleteListener.onEnteredPasswordsDiffer();
        }
    }

    /** 与旧密码比对；不对则计一次错误，次数用完后锁住 */
    private boolean checkOld(String password) {
        if (oldPassword != null && oldPassword.equals(password)) {
            return true;
        }
        error = true;
        errorTimes++;
        int left = errorNumber - errorTimes;
        if (left > 0) {
            onCompleteListener.onError(String.valueOf(left));
        } else {
            locked = true;
            onCompleteListener.onErrorNumberMany();
        }
        return false;
    }
}
