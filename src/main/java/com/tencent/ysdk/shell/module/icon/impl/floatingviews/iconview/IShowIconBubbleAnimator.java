/*
 * Animator that shows a message bubble by the icon and reports its show, stretch or shrink, and
 * hide phases through the registered callback.
 */
package com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview;

public interface IShowIconBubbleAnimator {
    interface OnShowHideBubbleCallback {
        void onBubbleShowStart();

        void onBubbleStretchOrShrinkStart();

        void onBubbleStretchOrShrinkEnd();

        /**
         * Reports the bubble's current width while it animates.
         */
        void onBubbleStretchingOrShrinking(int width);

        void onBubbleShowCompleted();

        void onBubbleHideCompleted();
    }

    void setOnShowHideBubbleCallback(OnShowHideBubbleCallback callback);

    void showBubbleAndMsg(IconViewInterface iconView, String msg);

    void clearAnimator(IconViewInterface iconView);

    void reset(IconViewInterface iconView);

    boolean isAnimatorRunning();
}
