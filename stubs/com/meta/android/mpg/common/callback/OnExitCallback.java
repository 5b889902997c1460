// Stand-in for a 233 Leyuan SDK callback.
package com.meta.android.mpg.common.callback;

public interface OnExitCallback {
    void exitGame();
}
