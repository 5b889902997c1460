/*
 * Entry point for fetching cloud config. For scenes 0 and 1, pullCloudSettings sends a
 * PullNewConfigRequest through YSDKServer. The nested handler reports the raw reply and, when ret
 * is 0, passes sdk_conf to a ConfigSettingsResolver. The manager is a lazily created singleton
 * with no instance state, so each call is an independent request.
 */
package com.tencent.ysdk.shell.module.cloud.newconfig;

import com.tencent.ysdk.shell.framework.dynamic.PluginStatHelper;
import com.tencent.ysdk.shell.framework.request.HttpResponseHandler;
import com.tencent.ysdk.shell.framework.request.YSDKServer;
import com.tencent.ysdk.shell.module.bugly.BuglyApi;
import com.tencent.ysdk.shell.module.cloud.newconfig.request.PullNewConfigRequest;
import com.tencent.ysdk.shell.module.cloud.newconfig.request.PullNewConfigResponse;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 配置管理类， 处理各配置项
 */
public class ConfigSettingsManager {

    private static volatile ConfigSettingsManager instance;

    /**
     * Double-checked locking; the volatile field makes a fully constructed instance visible to
     * other threads.
     */
    public static ConfigSettingsManager getInstance() {
        if (instance == null) {
            synchronized (BuglyApi.class) {
                if (instance == null) {
                    instance = new ConfigSettingsManager();
                }
            }
        }
        return instance;
    }

    private ConfigSettingsManager() {
    }


    /**
     * 拉取云控配置
     * @param sence 拉取场景，只处理 0 和 1
     */
    public void pullCloudSettings(int sence) {
        // Any scene other than 0 or 1 does nothing: no event is reported and no request is sent.
        switch (sence) {
            case 0:
            case 1:
                final PullNewConfigHandler tempHandler = new PullNewConfigHandler();
                PullNewConfigRequest request = new PullNewConfigRequest(tempHandler);
                // The request event is reported before the request is handed to the server.
                PluginStatHelper.reportConfigRequestEvent();
                YSDKServer.getInstance().doRequest(request);
                break;
            default:
                break;
        }
    }

    /**
     * Static and holds no reference to the manager; a new handler is made for each request.
     */
    private static class PullNewConfigHandler implements HttpResponseHandler<PullNewConfigResponse> {

        @Override
        public void onResponse(PullNewConfigResponse response) {
            HashMap<String, String> eventMap = new HashMap<>();
            // The response JSON is null when parseJson was never reached, so an empty string is
            // reported in that case.
            String responseData = response.getResponseJson() != null ? response.getResponseJson().toString() : "";
            eventMap.put("response", responseData);
            PluginStatHelper.reportConfigResponse(eventMap);
            // Every reply is reported above, but only a ret of 0 with a non-null sdk_conf leads to
            // resolution, each time with a fresh resolver.
            if (response.ret == 0) {
                JSONObject confJson = response.getSdkConfJson();
                if (confJson != null) {
                    ConfigSettingsResolver resolver = new ConfigSettingsResolver();
                    resolver.resolveConfig(confJson);
                }
            }
        }
    }
}
