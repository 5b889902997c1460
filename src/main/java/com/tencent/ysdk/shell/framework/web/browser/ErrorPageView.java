/*
 * A retry view shown in place of a failed page: tapping it hides itself, shows the WebView again
 * and reloads the failing URL.
 */
package com.tencent.ysdk.shell.framework.web.browser;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebView;

/**
 * 网页加载失败页：点击后重新加载失败的地址
 */
public class ErrorPageView extends TextView {
    public ErrorPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setText("页面加载失败，点击重试");
    }

    /**
     * Each call replaces the click listener, so only the most recently set URL is retried.
     */
    public void setFailingUrl(final WebView webView, final String url) {
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
                webView.setVisibility(VISIBLE);
                webView.loadUrl(url);
            }
        });
    }
}
