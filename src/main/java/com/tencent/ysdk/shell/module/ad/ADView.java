/*
 * Shows an ad image in a dialog on the framework's current activity. The image loads
 * asynchronously after the dialog is built, so the light gray background shows until the image
 * arrives. Tapping the image dismisses the dialog and then jumps to the action target; tapping
 * outside only cancels the dialog.
 */
package com.tencent.ysdk.shell.module.ad;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.web.browser.YSDKWebBrowserManager;
import com.tencent.ysdk.shell.framework.web.router.IntentRouter;
import com.tencent.ysdk.shell.libware.file.Logger;

/**
 * 活动广告弹窗：点图片打开活动地址并关闭，点外面关闭
 */
public class ADView {
    private final String mPicUrl;
    private final String mAction;

    public ADView(String picUrl, String action) {
        mPicUrl = picUrl;
        mAction = action;
    }

    public void show() {
        final Activity activity = YSDKSystem.getInstance().getActivity();
        // Without an activity there is nothing to attach the dialog to, so the ad is dropped after
        // logging.
        if (activity == null) {
            Logger.e("YSDK_AD", "no activity to show ad");
            return;
        }
        final Dialog dialog = new Dialog(activity);
        ImageView image = new ImageView(activity);
        image.setBackgroundColor(Color.LTGRAY);
        image.setAdjustViewBounds(true);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // mAction is passed on unchanged, and IntentRouter decides how to open it with the
                // pop-window webview type.
                IntentRouter.commonJump(activity, mAction, YSDKWebBrowserManager.POP_WINDOW_WEBVIEW_TYPE);
            }
        });
        dialog.setContentView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setCanceledOnTouchOutside(true);
        PicLoadManager.asyncLoadImage(mPicUrl, image, null);
        dialog.show();
    }
}
