package velnetra.com.velnetra.Tools.Picker;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.res.Resources;
import android.view.View;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * 日期选择器（系统 DatePickerDialog），点确定后在主线程回调，月份从 1 开始、不补零
 */
public class PickerTools {

    //年月日，任意日期
    public void onYearMonthDayPicker(Activity activity, final PickerListener.onYearMonthDayListener listener) {
        show(activity, 0, false, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                listener.onYearMonthDayListener("" + year, "" + (month + 1), "" + day);
            }
        });
    }

    //年月日，最早为今天（服务申请日期）
    public void onYearMonthDayPickerSinceToday(Activity activity, final PickerListener.onYearMonthDayListener listener) {
        show(activity, 0, true, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                listener.onYearMonthDayListener("" + year, "" + (month + 1), "" + day);
            }
        });
    }

    //年月，隐藏日
    public void onYearMonthPicker(Activity activity, final PickerListener.onYearMonthListener listener) {
        DatePickerDialog dialog = show(activity, android.R.style.Theme_Holo_Light_Dialog, false, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                listener.onYearMonthListener("" + year, "" + (month + 1));
            }
        });
        // 滚轮样式下隐藏“日”一列
        int dayId = Resources.getSystem().getIdentifier("day", "id", "android");
        View dayView = dayId == 0 ? null : dialog.getDatePicker().findViewById(dayId);
        if (dayView != null) {
            dayView.setVisibility(View.GONE);
        }
    }

    private DatePickerDialog show(Activity activity, int theme, boolean sinceToday, DatePickerDialog.OnDateSetListener onDateSet) {
        Calendar c = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(activity, theme, onDateSet,
                c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        if (theme != 0) {
            dialog.getDatePicker().setCalendarViewShown(false);
        }
        if (sinceToday) {
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
            dialog.getDatePicker().setMinDate(c.getTimeInMillis());
        }
        dialog.show();
        return dialog;
    }
}
