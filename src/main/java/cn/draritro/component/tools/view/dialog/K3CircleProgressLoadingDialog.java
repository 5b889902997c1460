/*
 * Builds a modal loading dialog entirely in code: a vertical LinearLayout with a ProgressBar and,
 * when the Builder asks for it, a TextView. The Builder only collects message, size, colour and
 * the hasMessage switch; build hands itself to the private constructor, which reads those fields
 * once. The user cannot cancel the dialog, so the code that shows it must also dismiss it.
 */
package cn.draritro.component.tools.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.draritro.component.tools.device.K3DensityUtils;

/**
 * A spinning progress circle on a dark rounded panel, with an optional message below it, built
 * in code.
 */
public class K3CircleProgressLoadingDialog extends Dialog {

    private K3CircleProgressLoadingDialog(Context context, Builder builder) {
        super(context);
        // Must come before setContentView, since a window feature cannot be requested once content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        int padding = K3DensityUtils.dip2px(context, 20);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        // Alpha 200 of 255 gives black at about 78% opacity.
        background.setColor(Color.argb(200, 0, 0, 0));
        background.setCornerRadius(K3DensityUtils.dip2px(context, 8));
        layout.setBackground(background);

        layout.addView(new ProgressBar(context));
        // setMessage alone shows nothing; the text appears only after hasMessage(true).
        if (builder.hasMessage) {
            TextView message = new TextView(context);
            message.setText(builder.message);
            message.setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.textSp);
            int[] c = builder.rgba;
            // The array is read as {red, green, blue, alpha} and reordered for Color.argb, so
            // {255, 0, 0, 128} gives half-transparent red; it needs at least four entries.
            message.setTextColor(Color.argb(c[3], c[0], c[1], c[2]));
            message.setPadding(0, K3DensityUtils.dip2px(context, 10), 0, 0);
            layout.addView(message);
        }
        setContentView(layout);
        if (getWindow() != null) {
            // A transparent window background hides the default dialog frame, leaving only the
            // rounded panel visible.
            getWindow().setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(Color.TRANSPARENT));
        }
    }

    public static class Builder {
        private final Context context;
        private String message = "";
        private int textSp = 14;
        private int[] rgba = {255, 255, 255, 255};
        private boolean hasMessage;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * The message with its size in sp and its colour as {red, green, blue, alpha}.
         */
        public Builder setMessage(String message, int textSp, int[] rgba) {
            this.message = message;
            this.textSp = textSp;
            this.rgba = rgba;
            return this;
        }

        public Builder hasMessage(boolean hasMessage) {
            this.hasMessage = hasMessage;
            return this;
        }

        public K3CircleProgressLoadingDialog build() {
            return new K3CircleProgressLoadingDialog(context, this);
        }
    }
}
