package velnetra.com.velnetra.MyView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关按钮：圆角底条加圆形滑块，开为绿色、关为灰色，点击切换并回调 SwitchListener
 */
public class MySwitchButton extends View {
    private static final int COLOR_ON = Color.parseColor("#00ae66");
    private static final int COLOR_OFF = Color.parseColor("#cccccc");

    private boolean isOn = false;
    private SwitchListener switchListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public MySwitchButton(Context context) {
        this(context, null);
    }

    public MySwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    //设置为开（不回调）
    public void setOn() {
        isOn = true;
        invalidate();
    }

    //设置为关（不回调）
    public void setOff() {
        isOn = false;
        invalidate();
    }

    public boolean isOn() {
        return isOn;
    }

    public void setSwitchListener(SwitchListener switchListener) {
        this.switchListener = switchListener;
    }

    @Override
    public boolean performClick() {
        isOn = !isOn;
        invalidate();
        if (switchListener != null) {
            if (isOn) {
                switchListener.open();
            } else {
                switchListener.close();
            }
        }
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        float r = h / 2;
        //底条
        paint.setColor(isOn ? COLOR_ON : COLOR_OFF);
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, r, r, paint);
        //滑块：开在右、关在左
        float gap = h / 14;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(isOn ? w - r : r, r, r - gap, paint);
    }

    public interface SwitchListener {
        void close();

        void open();
    }
}
