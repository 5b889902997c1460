/*
 * Builds and shows a web page dialog on the shared panel, with either one acknowledge button or an
 * agree and decline pair, and reports the choice through Callback.
 */
package cn.draritro.gamesdk.fuse.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import cn.draritro.component.tools.device.K3DensityUtils;

/**
 * 网页弹框：协议、隐私政策和提示页面
 */
public class WebDialogHelper {

    public interface Callback {
        void onConfirm();

        void onCancel();
    }

    private WebDialogHelper() {
    }

    /**
     * agreement 为 true 时是需要表态的协议框（「不同意」「同意」，不能返回键关闭），
     * 否则只有「我知道了」；两种按钮都先关闭弹框再回调
     */
    public static void showWebDialog(Context context, String title, String url, boolean agreement,
                                     final Callback callback) {
        final WebDialog dialog = new WebDialog(context);
        // No title row when the title is null or empty.
        if (!TextUtils.isEmpty(title)) {
            dialog.addText(title, 18);
        }
        WebView webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        // Loading starts before the dialog is shown.
        webView.loadUrl(url);
        dialog.panel.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                K3DensityUtils.dip2px(context, 300)));
        if (agreement) {
            dialog.setCancelable(false);
            // Added before the confirm row, so 不同意 sits above 同意 in the vertical panel.
            dialog.addButton("不同意", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (callback != null) {
                        callback.onCancel();
                    }
                }
            }).setTextColor(0xff505050);
        }
        dialog.addButton(agreement ? "同意" : "我知道了", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // A null callback is allowed: the button then only closes the dialog.
                if (callback != null) {
                    callback.onConfirm();
                }
            }
        });
        dialog.show();
    }

    /**
     * Concrete PanelDialog with nothing added, so showWebDialog can create one and reach panel,
     * addText and addButton.
     */
    static class WebDialog extends PanelDialog {
        WebDialog(Context context) {
            super(context);
        }
    }
}
