// Stand-in for RxTool's (com.vondear.rxui) RxDialogSureCancel: a Dialog with a title, a content text and
// "取消"/"确定" views, built in code (no layout resources).
package com.vondear.rxui.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The title starts as 提示 and the content as empty, and only the content has a setter. Neither
 * button view gets a click listener here, so a tap does nothing until the caller sets one through
 * getSureView or getCancelView.
 */
public class RxDialogSureCancel extends Dialog {
    private final TextView tvTitle;
    private final TextView tvContent;
    private final TextView tvSure;
    private final TextView tvCancel;
    private final float dp;

    public RxDialogSureCancel(Activity context) {
        super(context);
        dp = context.getResources().getDisplayMetrics().density;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(8 * dp);
        root.setBackground(bg);
        root.setMinimumWidth((int) (280 * dp));

        tvTitle = text(context, "提示", 18, Color.BLACK);
        tvContent = text(context, "", 16, Color.DKGRAY);
        root.addView(tvTitle);
        root.addView(tvContent);

        LinearLayout buttons = new LinearLayout(context);
        tvCancel = text(context, "取消", 16, Color.GRAY);
        tvSure = text(context, "确定", 16, Color.parseColor("#00AE66"));
        LinearLayout.LayoutParams half = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        buttons.addView(tvCancel, half);
        buttons.addView(tvSure, new LinearLayout.LayoutParams(half));
        root.addView(buttons);

        setContentView(root);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    private TextView text(Activity context, String s, int sp, int color) {
        TextView tv = new TextView(context);
        tv.setText(s);
        tv.setTextSize(sp);
        tv.setTextColor(color);
        tv.setGravity(Gravity.CENTER);
        int pad = (int) (14 * dp);
        tv.setPadding(pad, pad, pad, pad);
        return tv;
    }

    public void setContent(String content) {
        tvContent.setText(content);
    }

    public View getSureView() {
        return tvSure;
    }

    public View getCancelView() {
        return tvCancel;
    }
}
