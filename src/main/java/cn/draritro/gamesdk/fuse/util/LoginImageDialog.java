/*
 * Shows a titled image notice that loads its picture while it is being built: the constructor lays
 * out name, image and a close button, then starts the download. The image click and close actions
 * stay empty until the caller sets them.
 */
package cn.draritro.gamesdk.fuse.util;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.draritro.component.tools.network.K3NetworkHelper;
import cn.draritro.component.tools.network.volley.K3RequestCallback;
import cn.draritro.component.tools.network.volley.K3ResultInfo;

/**
 * 图片登录公告：图片从地址下载后显示，点图片和「关闭」的动作由调用方设置
 */
public class LoginImageDialog extends PanelDialog {
    private final ImageView imageView;
    private final TextView closeButton;

    public LoginImageDialog(Activity activity, String url, String name) {
        super(activity);
        // The back key does not close it, so the close listener the caller sets is the way out.
        setCancelable(false);
        addText(name, 18);
        imageView = new ImageView(activity);
        imageView.setContentDescription(name);
        panel.addView(imageView);
        closeButton = addButton("关闭", null);
        K3NetworkHelper.downImageFile(activity, url, new K3RequestCallback() {
            @Override
            public void onResponse(K3ResultInfo info) {
                // A non-zero code leaves the image view empty; on 0, info.data is read as the path
                // of the downloaded file.
                if (info.code == 0) {
                    imageView.setImageBitmap(BitmapFactory.decodeFile(info.data));
                }
            }
        });
    }

    public void setImageClickListener(View.OnClickListener listener) {
        imageView.setOnClickListener(listener);
    }

    public void setCloseListener(View.OnClickListener listener) {
        closeButton.setOnClickListener(listener);
    }
}
