// Stand-in for a 233 Leyuan SDK callback.
package com.meta.android.mpg.initialize;

public interface InitCallback {
    void onInitializeSuccess();

    void onInitializeFail(int code, String msg);
}
