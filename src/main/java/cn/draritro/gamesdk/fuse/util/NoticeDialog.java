/*
 * Builds a single-button K3TipsDialog from title, content, button text and click listener.
 */
package cn.draritro.gamesdk.fuse.util;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.view.View;

import cn.draritro.component.tools.view.dialog.K3TipsDialog;

/**
 * 网页内操作后的通知框
 */
public class NoticeDialog {
    private NoticeDialog() {
    }

    /**
     * icon and buttonCount are not shown: the notice always has its one button.
     */
    public static Dialog newNoticeDialog(Activity activity, Drawable icon, String title, String content,
                                         View.OnClickListener listener, String buttonCount, String buttonText) {
        // The dialog comes back unshown, so the caller must call show.
        K3TipsDialog dialog = new K3TipsDialog(activity);
        dialog.setTitle(title);
        dialog.setContent(content);
        dialog.setButtonText(buttonText);
        dialog.setButtonListener(listener);
        return dialog;
    }
}
