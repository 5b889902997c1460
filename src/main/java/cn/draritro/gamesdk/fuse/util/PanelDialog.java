/*
 * Builds a plain Dialog in code as a white rounded panel in a transparent window; subclasses stack
 * rows with addText and addButton, which append to panel, so the call order is the top-to-bottom
 * order on screen.
 */
package cn.draritro.gamesdk.fuse.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.draritro.component.tools.device.K3DensityUtils;

/**
 * 融合弹框的共同外观，代码构建：白色圆角面板，自上而下排列文字、内容和按钮
 */
abstract class PanelDialog extends Dialog {
    protected final LinearLayout panel;

    PanelDialog(Context context) {
        super(context);
        // Must come before setContentView, as Android requires for window features; it drops the
        // default title bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getWindow() != null) {
            // A transparent window background lets the panel's rounded corners show instead of the
            // window's own frame.
            getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }
        setCanceledOnTouchOutside(false);
        int padding = K3DensityUtils.dip2px(context, 15);
        panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(K3DensityUtils.dip2px(context, 10));
        background.setColor(Color.WHITE);
        panel.setBackground(background);
        setContentView(panel);
    }

    protected TextView addText(String text, int sp) {
        TextView view = new TextView(getContext());
        view.setText(text);
        // Sizes above 15sp are black and the rest gray: an 18sp title gets black, 15sp content
        // gets #505050.
        view.setTextColor(sp > 15 ? Color.BLACK : Color.parseColor("#505050"));
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setGravity(Gravity.CENTER);
        panel.addView(view);
        return view;
    }

    /**
     * 橙色文字按钮
     */
    protected TextView addButton(String text, View.OnClickListener listener) {
        // Reuses the 15sp text row, then overrides its gray with orange; the 12dp padding enlarges
        // the tap area.
        TextView button = addText(text, 15);
        button.setTextColor(Color.parseColor("#ff912a"));
        int padding = K3DensityUtils.dip2px(getContext(), 12);
        button.setPadding(padding, padding, padding, padding);
        button.setOnClickListener(listener);
        return button;
    }
}
