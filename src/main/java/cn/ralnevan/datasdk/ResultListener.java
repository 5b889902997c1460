/*
 * Callback that receives whether a data send succeeded, with a StringHolder message.
 */
package cn.ralnevan.datasdk;

public interface ResultListener {
    // 发送数据的结果回调
    void onResult(boolean success, StringHolder msg);
}
