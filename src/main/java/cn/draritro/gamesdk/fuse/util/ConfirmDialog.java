/*
 * Renames the K3TipsDialog setters for a one-button notice: title and content go straight through,
 * and setPositiveButton sets the single button's text and listener in one call.
 */
package cn.draritro.gamesdk.fuse.util;

import android.app.Activity;
import android.view.View;

import cn.draritro.component.tools.view.dialog.K3TipsDialog;

/**
 * 单按钮的公告框：标题、内容和一个确认按钮
 */
public class ConfirmDialog extends K3TipsDialog {

    public ConfirmDialog(Activity activity) {
        super(activity);
    }

    public void setTitleText(String title) {
        setTitle(title);
    }

    public void setContentText(String content) {
        setContent(content);
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        setButtonText(text);
        setButtonListener(listener);
    }
}
