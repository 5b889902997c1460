/*
 * Animator that hides the icon toward an edge; it can be cleared and reports whether it is
 * running.
 */
package com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview;

import android.view.View;

public interface IHideIconViewAnimator {
    void startValueAnimatorByEdge(int edge, IconViewInterface target);

    void clearAnimator(View target);

    boolean isAnimatorRunning();
}
