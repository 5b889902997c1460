/*
 * Builds a vertical item in code: a red dot above a 32dp icon square and a label. The icon and
 * label are public for callers to fill in, and setRed toggles the dot.
 */
package com.tencent.ysdk.shell.module.icon.impl.floatingviews;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.ysdk.shell.libware.ui.ViewUtils;

/**
 * 悬浮菜单的一项：图标、标题和红点
 */
public class MenuItemView extends LinearLayout {
    public final ImageView itemIcon;
    public final TextView itemWord;
    private final View mRed;

    public MenuItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        int icon = ViewUtils.dip2px(context, 32);
        int dot = ViewUtils.dip2px(context, 8);
        mRed = new View(context);
        GradientDrawable redDot = new GradientDrawable();
        redDot.setShape(GradientDrawable.OVAL);
        redDot.setColor(Color.RED);
        mRed.setBackground(redDot);
        // The dot is added first, so it sits above the icon, and it keeps its 8dp slot even when
        // hidden.
        addView(mRed, new LayoutParams(dot, dot));
        itemIcon = new ImageView(context);
        itemIcon.setBackgroundColor(Color.LTGRAY);
        addView(itemIcon, new LayoutParams(icon, icon));
        itemWord = new TextView(context);
        itemWord.setTextColor(Color.WHITE);
        addView(itemWord, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setRed(false);
    }

    public void setRed(boolean red) {
        // INVISIBLE rather than GONE keeps the dot's space, so the icon and label do not shift
        // when the dot toggles.
        mRed.setVisibility(red ? VISIBLE : INVISIBLE);
    }
}
