package velnetra.com.velnetra.Utils.UiUtils;

import android.widget.CheckBox;

/**
 * 点击整行时切换复选框
 */
public class CheckBoxUtils {

    public static void cbChangeState(CheckBox cb) {
        cb.setChecked(!cb.isChecked());
    }
}
