/*
 * Declares a generic callback; HumiChannel reads code 0 as a successful fuse login.
 */
package cn.draritro.gamesdk.base.inter;

/**
 * A result with its code, message and data.
 */
public interface IResponse<T> {
    void onResponse(int code, String msg, T data);
}
