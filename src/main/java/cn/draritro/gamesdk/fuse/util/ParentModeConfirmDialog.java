/*
 * Tells the user the teen mode is on, with title and text from the given ParentModelBean; the
 * caller supplies both button actions through the two setters.
 */
package cn.draritro.gamesdk.fuse.util;

import android.app.Activity;
import android.view.View;

import cn.draritro.component.tools.view.dialog.K3TipsConfirmDialog;
import cn.draritro.gamesdk.fuse.entity.ParentModelBean;

/**
 * 已开启青少年模式的提示：「我知道了」继续，「关闭」去关闭青少年模式
 */
public class ParentModeConfirmDialog extends K3TipsConfirmDialog {
    private final ParentModelBean parentModel;

    /**
     * parentModel must not be null: the constructor reads its title and open_success, and the
     * negative label reads title later.
     */
    public ParentModeConfirmDialog(Activity activity, ParentModelBean parentModel) {
        super(activity);
        this.parentModel = parentModel;
        setCancelable(false);
        setTitle(parentModel.title + "已开启");
        setContent(parentModel.open_success);
    }

    public void setPositiveListener(View.OnClickListener listener) {
        setPositiveButton("我知道了", listener);
    }

    public void setNegativeListener(View.OnClickListener listener) {
        setNegativeButton("关闭" + parentModel.title, listener);
    }
}
