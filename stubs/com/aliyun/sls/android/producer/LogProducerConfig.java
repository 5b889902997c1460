// Stand-in for the Aliyun log producer: where logs go and the credentials, kept as given.
package com.aliyun.sls.android.producer;

import android.content.Context;

public class LogProducerConfig {

    public final String endpoint;
    public final String project;
    public final String logstore;
    public String accessKeyId;
    public String accessKeySecret;
    public String securityToken;
    public int dropDelayLog;
    public int dropUnauthorizedLog;
    public String persistentFilePath;

    public LogProducerConfig(Context context, String endpoint, String project, String logstore,
                             String accessKeyId, String accessKeySecret, String securityToken) {
        this.endpoint = endpoint;
        this.project = project;
        this.logstore = logstore;
        resetSecurityToken(accessKeyId, accessKeySecret, securityToken);
    }

    public void setDropDelayLog(int drop) {
        this.dropDelayLog = drop;
    }

    public void setDropUnauthorizedLog(int drop) {
        this.dropUnauthorizedLog = drop;
    }

    public void setPersistentFilePath(String path) {
        this.persistentFilePath = path;
    }

    public void resetSecurityToken(String accessKeyId, String accessKeySecret, String securityToken) {
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        this.securityToken = securityToken;
    }
}
