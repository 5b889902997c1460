/*
 * Builds the whole layout in code in the constructor: a rounded white panel that stacks the close
 * text, title and content above a row of two equal-width buttons. Setters fill the texts and
 * attach click listeners. The dialog never dismisses itself on a tap, so each listener decides
 * what happens on close.
 */
package cn.draritro.gamesdk.k3.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.draritro.component.tools.device.K3DensityUtils;

/**
 * Tips dialog built in code: an optional title and close button, the content, and a left and an
 * optional right button. A null text hides the title or the right button.
 */
public class TipsDialog extends Dialog {
    private final TextView titleView;
    private final TextView contentView;
    private final TextView leftView;
    private final TextView rightView;
    private final TextView closeView;

    /**
     * @param closable   shows a close button in the corner
     * @param cancelable back closes the dialog
     */
    public TipsDialog(Context context, boolean closable, boolean cancelable) {
        super(context);
        // Must come before setContentView, which the constructor calls last.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getWindow() != null) {
            // A transparent window background lets the panel's rounded corners show instead of the
            // default dialog frame.
            getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }
        setCancelable(cancelable);
        // Taps outside never close it, whatever cancelable says; only back can, and only when
        // cancelable is true.
        setCanceledOnTouchOutside(false);
        int padding = K3DensityUtils.dip2px(context, 15);

        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(K3DensityUtils.dip2px(context, 10));
        background.setColor(Color.WHITE);
        container.setBackground(background);

        closeView = text(context, "关闭", Color.GRAY, Gravity.END);
        closeView.setVisibility(closable ? View.VISIBLE : View.GONE);
        container.addView(closeView);
        // Title, content and button texts start as null, but their views stay VISIBLE with padding
        // until a setter runs; only setText hides the title and the buttons.
        titleView = text(context, null, Color.BLACK, Gravity.CENTER);
        container.addView(titleView);
        contentView = text(context, null, Color.parseColor("#505050"), Gravity.CENTER);
        container.addView(contentView);

        LinearLayout buttons = new LinearLayout(context);
        leftView = text(context, null, Color.parseColor("#505050"), Gravity.CENTER);
        rightView = text(context, null, Color.parseColor("#505050"), Gravity.CENTER);
        // Equal weights split the row in half; once setRightText hides the right button with GONE,
        // the left one takes the full width.
        buttons.addView(leftView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(rightView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        container.addView(buttons);
        // 15 dp on every side of each text, the buttons included.
        for (TextView view : new TextView[]{closeView, titleView, contentView, leftView, rightView}) {
            view.setPadding(padding, padding, padding, padding);
        }
        setContentView(container);
    }

    private static TextView text(Context context, String text, int color, int gravity) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        view.setGravity(gravity);
        return view;
    }

    private static void setText(TextView view, String text) {
        view.setText(text);
        // Null and empty both hide the view; for example, setRightText(null) leaves a single
        // button.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public void setTitleText(String title) {
        setText(titleView, title);
    }

    /**
     * Unlike the other setters, this one never hides the view, so empty content keeps its padded
     * space.
     */
    public void setContentText(String content) {
        contentView.setText(content);
    }

    public void setLeftText(String text) {
        setText(leftView, text);
    }

    public void setRightText(String text) {
        setText(rightView, text);
    }

    /**
     * Marks the right button as the one to take.
     */
    public void changeRightTextP() {
        // Only the colour changes, and no call here turns it back.
        rightView.setTextColor(Color.parseColor("#ff912a"));
    }

    public void setLeftListener(View.OnClickListener listener) {
        leftView.setOnClickListener(listener);
    }

    public void setRightListener(View.OnClickListener listener) {
        rightView.setOnClickListener(listener);
    }

    public void setOnCloseListener(View.OnClickListener listener) {
        closeView.setOnClickListener(listener);
    }
}
