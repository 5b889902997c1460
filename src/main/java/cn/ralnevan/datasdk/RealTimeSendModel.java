/*
 * Groups a URL, payload bytes, a Runnable and an IResponse for real-time sends.
 */
package cn.ralnevan.datasdk;

public class RealTimeSendModel {
    public String url;

    public byte[] dataBytes;

    public Runnable realTimeSendRunnable;

    public IResponse response;



}
