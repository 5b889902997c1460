/*
 * Declares a success or failure callback; HumiChannel reports every failed phone binding with code
 * -1.
 */
package cn.draritro.gamesdk.base.inter;

public interface ICallback {
    void onSuccess(String result);

    void onFailure(String msg, int code);
}
