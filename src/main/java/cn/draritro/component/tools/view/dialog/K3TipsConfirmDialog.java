/*
 * Builds a two-button confirm dialog in code: a rounded white card with an optional title, centred
 * content text, a hairline, and a row holding a left (negative) and a right (positive) button.
 * create() sets title, content and both buttons in one call. startCountDown() runs a background
 * thread that relabels the left button each second from 60 down to 1. At the end, unless the
 * dialog was dismissed, it fires the left listener on the main looper. show() and dismiss() set
 * the flag that thread polls.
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

public class K3TipsConfirmDialog extends Dialog {
    private TextView positiveButton;
    private TextView negativeButton;

    private TextView titleView;
    private TextView contentView;
    /**
     * Written by show() and dismiss() and read by the countdown thread. It starts false, so a
     * countdown begun before show() still runs.
     */
    private boolean dismissed = false;
    /**
     * Kept apart from the button's own listener so the countdown can invoke it directly when time
     * runs out.
     */
    private View.OnClickListener negativeListener;

    public K3TipsConfirmDialog(Context context) {
        super(context);

        // Transparent window background, so only the rounded card drawn by initLayout() shows.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }

        // Must come before setContentView(), which initLayout() calls next. Requesting a window
        // feature after content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        initLayout(context);
    }

    /**
     * name and lis set the right (positive) button, and name2 and lister2 the left (negative) one.
     * Empty titles keep the default labels. Neither button dismisses the dialog by itself, so the
     * listeners must.
     */
    public static K3TipsConfirmDialog create(Context context, String title, String content, String name, View.OnClickListener lis, String name2, View.OnClickListener lister2) {
        K3TipsConfirmDialog d = new K3TipsConfirmDialog(context);
        d.setTitle(title);
        d.setContent(content);
        d.setPositiveButton(name, lis);
        d.setNegativeButton(name2, lister2);

        return d;
    }

    private void initLayout(Context context) {
        // The back key cancels, but taps outside the card do not.
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(false);

        // dp values are converted to pixels once: 10 dp for padding and corner radius, 15 dp for
        // margins and button padding, 50 dp for the button row height.
        int paddingPx = K3DensityUtils.dip2px(context, 10);
        int margin15Px = K3DensityUtils.dip2px(context, 15);
        int buttonHeight = K3DensityUtils.dip2px(context, 50);

        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setPadding(0, paddingPx, 0, 0);

        //圆角Drawable
        float[] corners = new float[]{paddingPx, paddingPx, paddingPx, paddingPx, paddingPx, paddingPx, paddingPx, paddingPx};
        // The eight values are four x/y radius pairs (top-left, top-right, bottom-right,
        // bottom-left), all 10 dp.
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
        // Hidden until setTitle() gets a non-empty title.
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

        LinearLayout buttonContainer = new LinearLayout(context);
        buttonContainer.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams buttonColumnParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, buttonHeight);

        GradientDrawable dividerDrawable = new GradientDrawable();
        dividerDrawable.setColor(Color.parseColor("#bebebe"));
        // The 1x1 size gives the divider its width. The horizontal row draws it 1 px wide, only
        // between the two buttons.
        dividerDrawable.setSize(1, 1);

        buttonContainer.setDividerDrawable(dividerDrawable);
        buttonContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);

        this.negativeButton = new TextView(context);
        negativeButton.setText("左边");
        negativeButton.setTextColor(Color.parseColor("#505050"));
        negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        negativeButton.setPadding(margin15Px, margin15Px, margin15Px, margin15Px);
        negativeButton.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams bottomButtonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, buttonHeight);
        // Both buttons have weight 1 in a horizontal row, so they split the width equally. If
        // setNegativeVisibility() hides the left one with GONE, the right one takes the full
        // width.
        bottomButtonParams.weight = 1f;
        buttonContainer.addView(negativeButton, bottomButtonParams);

        this.positiveButton = new TextView(context);
        positiveButton.setText("右边");
        positiveButton.setTextColor(Color.parseColor("#ff912a"));
        positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        positiveButton.setPadding(margin15Px, margin15Px, margin15Px, margin15Px);
        positiveButton.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams rightButtonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, buttonHeight);
        rightButtonParams.weight = 1f;
        buttonContainer.addView(positiveButton, rightButtonParams);

        container.addView(buttonContainer, buttonColumnParams);

        this.setContentView(container);

        // The window wraps the card and is centred on screen.
        if (getWindow() != null) {
            final WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.height = WindowManager.LayoutParams.WRAP_CONTENT;
            attrs.width = WindowManager.LayoutParams.WRAP_CONTENT;
            attrs.gravity = Gravity.CENTER;
        }
    }

    public void setTitle(String title) {
        // Null or empty hides the title row entirely, including its top margin.
        if (!TextUtils.isEmpty(title)) {
            this.titleView.setText(title);
            this.titleView.setVisibility(View.VISIBLE);
        } else {
            this.titleView.setVisibility(View.GONE);
        }
    }

    public void setContent(String content) {
        // Content is parsed as HTML and flattened to plain text, so "<b>Hi</b> " shows as "Hi"
        // without bold. Null or empty leaves the previous text.
        if (!TextUtils.isEmpty(content)) {
            this.contentView.setText(toSpanned(content).toString().trim());
        }
    }

    private Spanned toSpanned(String text) {
        // FROM_HTML_MODE_LEGACY on API 24+ matches the one-argument form used on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(text);
        }
    }

    public void setNegativeButton(String title, View.OnClickListener listener) {
        if (!TextUtils.isEmpty(title)) {
            this.negativeButton.setText(title);
        }
        // Stored even when null. startCountDown() checks this field at the final second, so a null
        // here means no automatic click.
        negativeListener = listener;
        this.negativeButton.setOnClickListener(listener);
    }

    public void setNegativeVisibility(int visibility) {
        this.negativeButton.setVisibility(visibility);
    }

    public void setPositiveButton(String title, View.OnClickListener listener) {
        if (!TextUtils.isEmpty(title)) {
            this.positiveButton.setText(title);
        }
        this.positiveButton.setOnClickListener(listener);
    }

    /**
     * The label becomes the exit text with the remaining seconds and replaces any title given to
     * setNegativeButton().
     */
    public void startCountDown() {
        final Handler handler = new Handler(getContext().getMainLooper());

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Trace: i=60 posts "(60)" and sleeps 1 s, and so on down to i=1, which posts
                // "(1)", sleeps, then posts the listener call, about 60 s after the start.
                // dismissed is checked before each post and after each sleep.
                for (int i = 60; i >= 1; i--) {
                    if (dismissed) {
                        break;
                    }

                    final int time = i;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            negativeButton.setText("退出游戏（" + time + "）");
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

                    if (i == 1 && negativeListener != null) {
                        // Posted to the main looper, so the listener runs on the UI thread.
                        final View.OnClickListener listener = negativeListener;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // negativeButton is passed as the clicked view, as a real tap
                                // would pass it.
                                listener.onClick(negativeButton);
                            }
                        });
                    }
                }
            }
        }).start();

    }


    @Override
    public void show() {
        // Reset after showing, so a dialog that was dismissed and shown again can run a new
        // countdown.
        super.show();
        dismissed = false;
    }

    @Override
    public void dismiss() {
        // Setting the flag stops a running countdown within about one second, before it reaches
        // the listener call.
        super.dismiss();
        dismissed = true;
    }
}
