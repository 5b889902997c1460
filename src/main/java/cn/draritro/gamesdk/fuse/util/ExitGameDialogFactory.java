/*
 * Builds the exit confirmation dialog from K3TipsConfirmDialog.create and returns it unshown for
 * the caller to show.
 */
package cn.draritro.gamesdk.fuse.util;

import android.app.Activity;
import android.view.View;

import cn.draritro.component.tools.view.dialog.K3TipsConfirmDialog;

/**
 * 融合的退出游戏确认框
 */
public class ExitGameDialogFactory {
    private ExitGameDialogFactory() {
    }

    /**
     * 「退出游戏」交给 exitListener，「继续游戏」只关闭弹框
     */
    public static K3TipsConfirmDialog create(Activity activity, View.OnClickListener exitListener) {
        final K3TipsConfirmDialog dialog = K3TipsConfirmDialog.create(activity, "", "确定要退出游戏吗？",
                "退出游戏", exitListener, "继续游戏", null);
        // create was given null for the 继续游戏 listener; setting the button again gives it one that
        // just dismisses the dialog.
        dialog.setNegativeButton("继续游戏", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }
}
