/*
 * Builds the ball's view tree once in the constructor, places it from KKKCoreManager's position
 * settings, and then moves it in and out of the activity's decor view with attach and detach. A
 * tap on the ball toggles the menu through the menu field. When menu is null, the tap builds a
 * K3FloatingBallMenu from the callback's data and inserts it beside the ball. When menu is set,
 * the tap only notifies the callback, and the menu stays until dismissMenu removes it. The side
 * read at construction decides both the gravity and the menu's slot in root.
 */
package cn.draritro.gamesdk.k3.ui.floatview;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.draritro.component.tools.device.K3DensityUtils;
import cn.draritro.gamesdk.k3.KKKCoreManager;

import java.util.ArrayList;

/**
 * The floating ball over the game's screen, at the place the game's init asked for. A tap on the
 * ball opens or closes its menu; the callback draws the ball and the red dot and handles the menu.
 */
public class K3FloatingWindow {
    private final Activity activity;
    private final K3FloatingWindowCallback callback;
    private final LinearLayout root;
    private final FrameLayout ball;
    private final ImageView ballImage;
    private final ImageView redDot;
    private K3FloatingBallMenu menu;
    /**
     * Read once from the core manager, so a later change to layoutLeft does not move an existing
     * ball or its menu.
     */
    private final boolean atLeft;

    public interface K3FloatingWindowCallback {
        void onUpdateBallView(ImageView ballView, boolean isBallAtLeftSide, boolean isBallHalfStatus);

        void onUpdateRedDotView(ImageView redDotView);

        void onMenuItemClick(K3FloatingBallMenu.K3FloatingBallMenuItem item, int position);

        void onExpandMenu(boolean toExpand);

        void onDismissMenu();

        ArrayList<K3FloatingBallMenu.K3FloatingBallMenuItem> onInitMenuData();
    }

    public K3FloatingWindow(Activity activity, K3FloatingWindowCallback callback) {
        this.activity = activity;
        this.callback = callback;
        KKKCoreManager core = KKKCoreManager.getInstance();
        atLeft = core.layoutLeft;
        int size = K3DensityUtils.dip2px(activity, 48);

        ball = new FrameLayout(activity);
        ballImage = new ImageView(activity);
        ball.addView(ballImage, new FrameLayout.LayoutParams(size, size));
        TextView label = new TextView(activity);
        label.setText("悬浮球");
        label.setTextColor(Color.WHITE);
        label.setTextSize(10);
        // The label lies over the ball image in the same 48 dp square, centred.
        ball.addView(label, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        redDot = new ImageView(activity);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.RED);
        redDot.setImageDrawable(dot);
        redDot.setVisibility(View.GONE);
        // A quarter of the ball, 12 dp for a 48 dp ball, pinned to the top end corner.
        int dotSize = size / 4;
        ball.addView(redDot, new FrameLayout.LayoutParams(dotSize, dotSize, Gravity.TOP | Gravity.END));
        ball.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-null menu means it is open; this branch only asks the callback to dismiss
                // and removes nothing here, so menu stays set until dismissMenu runs.
                if (menu != null) {
                    K3FloatingWindow.this.callback.onExpandMenu(false);
                    K3FloatingWindow.this.callback.onDismissMenu();
                } else {
                    K3FloatingWindow.this.callback.onExpandMenu(true);
                    showMenu();
                }
            }
        });

        root = new LinearLayout(activity);
        root.setGravity(Gravity.CENTER_VERTICAL);
        root.addView(ball);
        // FrameLayout params because root is added straight to the decor view, which is a
        // FrameLayout.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, gravity(core.floatPosition, atLeft));
        if (core.floatPosition == KKKCoreManager.FLOAT_POSITION_CUSTOM) {
            // Only the custom position uses yLocation, truncated to whole pixels, as the distance
            // from the top edge.
            params.topMargin = (int) core.yLocation;
        }
        root.setLayoutParams(params);
    }

    private static int gravity(int position, boolean left) {
        // side is used only in the custom case, because the fixed positions carry their own left
        // or right; custom with atLeft false gives TOP|RIGHT, and unknown values fall back to
        // top-left.
        int side = left ? Gravity.LEFT : Gravity.RIGHT;
        switch (position) {
            case KKKCoreManager.FLOAT_POSITION_RIGHT_TOP:
                return Gravity.TOP | Gravity.RIGHT;
            case KKKCoreManager.FLOAT_POSITION_LEFT_BOTTOM:
                return Gravity.BOTTOM | Gravity.LEFT;
            case KKKCoreManager.FLOAT_POSITION_RIGHT_BOTTOM:
                return Gravity.BOTTOM | Gravity.RIGHT;
            case KKKCoreManager.FLOAT_POSITION_LEFT_CENTER:
                return Gravity.CENTER_VERTICAL | Gravity.LEFT;
            case KKKCoreManager.FLOAT_POSITION_RIGHT_CENTER:
                return Gravity.CENTER_VERTICAL | Gravity.RIGHT;
            case KKKCoreManager.FLOAT_POSITION_CUSTOM:
                return Gravity.TOP | side;
            default:
                return Gravity.TOP | Gravity.LEFT;
        }
    }

    private void showMenu() {
        menu = new K3FloatingBallMenu(activity, callback.onInitMenuData(), new K3FloatingBallMenu.OnItemClickListener() {
            @Override
            public void onItemClick(K3FloatingBallMenu.K3FloatingBallMenuItem item, int position) {
                callback.onMenuItemClick(item, position);
            }
        });
        // Index 1 puts the menu after the ball, to its right, when the ball is on the left;
        // otherwise index 0 puts it before the ball, so the menu always opens toward the screen's
        // middle.
        root.addView(menu, atLeft ? 1 : 0);
    }

    public void dismissMenu() {
        if (menu != null) {
            root.removeView(menu);
            // Clearing the field makes the next tap build a new menu from fresh onInitMenuData
            // results.
            menu = null;
        }
    }

    /**
     * Puts the ball on the activity's screen, drawn afresh, and asks whether the red dot shows.
     */
    public void attach() {
        // Guards against adding root twice, so a repeated attach only redraws the ball and the
        // dot.
        if (root.getParent() == null) {
            ((ViewGroup) activity.getWindow().getDecorView()).addView(root);
        }
        // The half status is always false here; this class never asks for a half-hidden ball.
        callback.onUpdateBallView(ballImage, atLeft, false);
        callback.onUpdateRedDotView(redDot);
    }

    public void detach() {
        dismissMenu();
        // Removes root from whatever parent holds it; the views are kept, so attach can add it
        // back later.
        if (root.getParent() != null) {
            ((ViewGroup) root.getParent()).removeView(root);
        }
    }

    public void destroy() {
        // Does the same as detach; the views remain and can be attached again.
        detach();
    }
}
