/*
 * Plain data holder built in one of two shapes: a labelled entry with a timestamp, or a token
 * entry with a retry count and a message.
 */
package com.android.ydk.qone.model;

public class Record {
    public boolean enabled;
    public String label;
    public String token;
    public int retryCount;
    public long timestamp;
    public String message;

    /**
     * Label form, so token and message stay null and retryCount stays 0.
     */
    public Record(boolean enabled, String label, long timeMills) {
        this.retryCount = 0;
        this.timestamp = 0;
        this.enabled = enabled;
        this.label = label;
        this.timestamp = timeMills;
    }

    /**
     * Token form, so label stays null and timestamp stays 0.
     */
    public Record(boolean enabled, String token, int retryCount, String message) {
        this.retryCount = 0;
        this.timestamp = 0;
        this.enabled = enabled;
        this.token = token;
        this.retryCount = retryCount;
        this.message = message;
    }
}
