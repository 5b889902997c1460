/*
 * Inflates a debug panel and turns its buttons into DebugViewManager calls. showDebugConfigView
 * fills in the domain and debug info, then adds the view to the manager's WindowManager once.
 * Every click except close runs the manager action and then re-reads both texts, so the panel
 * shows the state just produced. Close removes the view, and a later show adds it again.
 */
package com.tencent.ysdk.shell.module.debug.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.ysdk.shell.libware.ui.res.Res;
import com.tencent.ysdk.shell.module.debug.DebugViewManager;

/**
 * 调试配置界面：显示当前域名与登录信息，切换正式/测试域名、清除配置、复制信息
 */
public class DebugConfigView extends LinearLayout implements View.OnClickListener {

    private static final String UI_LAYOUT = "com_tencent_ysdk_debug_config_view";

    private TextView mDomain;
    private TextView mInfo;
    private View mFormal;
    private View mTest;
    private View mClear;
    private View mCopy;
    private View mClose;

    public DebugConfigView(Context context) {
        super(context);
        // The layout and ids are looked up by name through Res, so they must match the resource
        // names; the views found are assumed non-null when the listeners are attached.
        LayoutInflater.from(context).inflate(Res.layout(UI_LAYOUT), this);
        mDomain = findViewById(Res.id("ysdk_debug_domain"));
        mInfo = findViewById(Res.id("ysdk_debug_info"));
        mFormal = findViewById(Res.id("ysdk_debug_formal"));
        mTest = findViewById(Res.id("ysdk_debug_test"));
        mClear = findViewById(Res.id("ysdk_debug_clear"));
        mCopy = findViewById(Res.id("ysdk_debug_copy"));
        mClose = findViewById(Res.id("ysdk_debug_close"));
        mFormal.setOnClickListener(this);
        mTest.setOnClickListener(this);
        mClear.setOnClickListener(this);
        mCopy.setOnClickListener(this);
        mClose.setOnClickListener(this);
    }

    public void showDebugConfigView() {
        refresh();
        // If the view is already attached, the refresh above is all that happens, so repeated
        // calls never add it twice.
        if (getParent() != null) {
            return;
        }
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(1000);
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        params.format = PixelFormat.TRANSLUCENT;
        DebugViewManager.getInstance().getWindowManager().addView(this, params);
    }

    private void refresh() {
        mDomain.setText(DebugViewManager.getInstance().getDomain());
        mInfo.setText(DebugViewManager.getInstance().getDebugInfo());
    }

    @Override
    public void onClick(View v) {
        DebugViewManager manager = DebugViewManager.getInstance();
        if (v == mFormal) {
            manager.switchToFormalDomain();
        } else if (v == mTest) {
            manager.switchToTestDomain();
        } else if (v == mClear) {
            manager.clearConfig();
        } else if (v == mCopy) {
            manager.setClipBoard(mInfo.getText().toString());
        } else if (v == mClose && getParent() != null) {
            manager.getWindowManager().removeView(this);
            return;
        }
        refresh();
    }
}
