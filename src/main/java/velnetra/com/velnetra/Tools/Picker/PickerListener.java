/*
 * Declares two callback interfaces that hand a picked date back as strings, either year, month and
 * day or year and month.
 */
package velnetra.com.velnetra.Tools.Picker;

public class PickerListener {
    public interface onYearMonthDayListener {
        void onYearMonthDayListener(String year, String month, String day);
    }

    public interface onYearMonthListener {
        void onYearMonthListener(String year, String month);
    }
}
