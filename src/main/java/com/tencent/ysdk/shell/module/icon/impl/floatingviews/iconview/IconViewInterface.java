/*
 * Common surface of both icon views: edge placement, layout size, content and image updates,
 * animation control, hiding, and access to the touch strategy and current mode.
 */
package com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview;

import android.graphics.Bitmap;
import android.view.View;

/**
 * 悬浮球视图（普通球和带气泡的球）
 */
public interface IconViewInterface {
    void setHideIconViewAnimator(IHideIconViewAnimator animator);

    void setEdge(int edge);

    int getEdge();

    int getLayoutViewWidth();

    int getLayoutViewHeight();

    /**
     * Refreshes the content; the flag says whether to show the red dot.
     */
    void updateViewContent(boolean needShowRed);

    void updateIconImage(Bitmap bitmap);

    void clearViewAnimation();

    void clearIconLayoutAnimation();

    View getIconView();

    View getIconBall();

    void startShadowIcon();

    void startHideIcon(boolean needDelay, IconViewInterface iconView);

    void onDestroy();

    IconViewTouchStrategy getIconViewTouchStrategy();

    int getCurrentIconViewMode();
}
