/*
 * Builds a one-button notice dialog in code: a rounded white card with an optional title, centred
 * content text, a hairline and a full-width button with a fixed default label. startCountDown()
 * uses a background thread to relabel the button each second from 60 to 1. Then, unless the dialog
 * was dismissed, it calls the button listener on the main looper. show() and dismiss() set the
 * flag that thread polls.
 */
package cn.draritro.component.tools.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.draritro.component.tools.device.K3DensityUtils;

public class K3TipsDialog extends Dialog {
    private TextView buttonView;
    private TextView titleView;
    private TextView contentView;
    private boolean dismissed = false;
    /**
     * Held separately so startCountDown() can fire it without a tap.
     */
    private View.OnClickListener buttonListener;

    /**
     * Leaves the window background to the theme, whereas the one-argument constructor makes it
     * transparent.
     */
    public K3TipsDialog(Context context, int theme) {
        super(context, theme);

        // Requested before initLayout() sets the content view, because requesting it afterwards
        // would throw.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        initLayout(context);
    }

    public K3TipsDialog(Context context) {
        super(context);

        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        initLayout(context);
    }

    private void initLayout(Context context) {
        this.setCancelable(true);
        // Back cancels, but outside taps do not.
        this.setCanceledOnTouchOutside(false);

        // 10 dp sets padding and corner radius, and 15 dp sets margins and button padding.
        int paddingPx = K3DensityUtils.dip2px(context, 10);
        int margin15Px = K3DensityUtils.dip2px(context, 15);

        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setPadding(0, paddingPx, 0, 0);

        //圆角Drawable
        float[] corners = new float[]{paddingPx, paddingPx, paddingPx, paddingPx, paddingPx, paddingPx, paddingPx, paddingPx};
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadii(corners);

        drawable.setColor(Color.WHITE);
        container.setBackground(drawable);

        this.titleView = new TextView(context);
        this.titleView.setTextColor(Color.BLACK);
        this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        this.titleView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams topParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        topParams.topMargin = paddingPx;
        container.addView(titleView, topParams);
        // Stays hidden until setTitle() receives text.
        titleView.setVisibility(View.GONE);

        this.contentView = new TextView(context);
        this.contentView.setTextColor(Color.parseColor("#505050"));
        this.contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        this.contentView.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        contentParams.topMargin = margin15Px;
        contentView.setPadding(paddingPx, 0, paddingPx, 0);
        container.addView(contentView, contentParams);

        View lineView = new View(context);
        lineView.setBackgroundColor(Color.parseColor("#bebebe"));
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, K3DensityUtils.dip2px(context, 0.3f));
        lineParams.topMargin = margin15Px;
        container.addView(lineView, lineParams);

        this.buttonView = new TextView(context);
        buttonView.setText("好的");
        buttonView.setTextColor(Color.parseColor("#ff912a"));
        buttonView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        buttonView.setPadding(margin15Px, margin15Px, margin15Px, margin15Px);
        buttonView.setGravity(Gravity.CENTER);
        // The button fills the card width and wraps its height: 15 dp padding plus one line of 15
        // sp text.
        LinearLayout.LayoutParams bottomButtonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        container.addView(buttonView, bottomButtonParams);

        this.setContentView(container);

        // The window wraps the card and is centred.
        if (getWindow() != null) {
            final WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.height = WindowManager.LayoutParams.WRAP_CONTENT;
            attrs.width = WindowManager.LayoutParams.WRAP_CONTENT;
            attrs.gravity = Gravity.CENTER;
        }
    }

    public void setTitle(String title) {
        // Null or empty hides the title row, margin included.
        if (!TextUtils.isEmpty(title)) {
            this.titleView.setText(title);
            this.titleView.setVisibility(View.VISIBLE);
        } else {
            this.titleView.setVisibility(View.GONE);
        }
    }

    public void setContent(String content) {
        // HTML is parsed then flattened, so "<i>Done</i>" shows as "Done" with no italics. Empty
        // input keeps the old text.
        if (!TextUtils.isEmpty(content)) {
            this.contentView.setText(toSpanned(content).toString().trim());
        }
    }

    private Spanned toSpanned(String text) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(text);
        }
    }

    /**
     * startCountDown() overwrites this label each second once it runs.
     */
    public void setButtonText(String title) {
        if (!TextUtils.isEmpty(title)) {
            this.buttonView.setText(title);
        }
    }

    /**
     * A null listener clears the tap action and also skips the countdown's final call. The button
     * never dismisses the dialog by itself.
     */
    public void setButtonListener(View.OnClickListener listener) {
        this.buttonListener = listener;
        this.buttonView.setOnClickListener(listener);
    }

    public void startCountDown() {
        final Handler handler = new Handler(getContext().getMainLooper());

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Trace: i=60 shows 60 and sleeps, down to i=1, which shows 1, sleeps, then posts
                // the listener call. dismissed is checked before each post and after each sleep,
                // so a dismiss stops it within about a second.
                for (int i = 60; i >= 1; i--) {
                    if (dismissed) {
                        break;
                    }

                    final int time = i;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The label shows the fixed default text with the remaining seconds in
                            // brackets.
                            buttonView.setText("好的 （" + time + "）");
                        }
                    });
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    if (dismissed) {
                        break;
                    }

                    if (i == 1 && buttonListener != null) {
                        // Posted to the UI thread, so the listener may update views directly.
                        final View.OnClickListener listener = buttonListener;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // buttonView is passed as the source view, as for a real tap.
                                listener.onClick(buttonView);
                            }
                        });
                    }
                }
            }
        }).start();

    }


    @Override
    public void show() {
        // Cleared after showing, so a reshown dialog can count down again.
        super.show();
        dismissed = false;
    }

    @Override
    public void dismiss() {
        // The countdown thread checks this flag and then stops before the final listener call.
        super.dismiss();
        dismissed = true;
    }
}
