/*
 * Small label floated at the top-left through DebugViewManager's WindowManager; tapping it opens
 * the config panel. Show and close both check getParent, so adding it twice or removing a detached
 * label does nothing.
 */
package com.tencent.ysdk.shell.module.debug.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.tencent.ysdk.shell.module.debug.DebugViewManager;

/**
 * 调试入口图标：悬浮在左上角，点击打开调试配置界面
 */
public class DebugIconView extends TextView implements View.OnClickListener {

    public DebugIconView(Context context) {
        super(context);
        setText("DEBUG");
        setTextColor(0xFFFFFFFF);
        setBackgroundColor(0xFF2E7D32);
        // These padding values are raw pixels, not dp.
        setPadding(16, 8, 16, 8);
        setOnClickListener(this);
    }

    public void showDebugIconView() {
        if (getParent() != null) {
            return;
        }
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(1000);
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        // The window is not focusable and not touch-modal, so key input and touches outside the
        // label still reach the windows beneath it.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.format = PixelFormat.TRANSLUCENT;
        DebugViewManager.getInstance().getWindowManager().addView(this, params);
    }

    public void closeDebugIconView() {
        if (getParent() != null) {
            DebugViewManager.getInstance().getWindowManager().removeView(this);
        }
    }

    @Override
    public void onClick(View v) {
        DebugViewManager.getInstance().showDebugConfigView();
    }
}
