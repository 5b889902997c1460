/*
 * Rewrites a URL so its host is replaced by an address from the MSDK HttpDNS resolver, keeping
 * protocol, port, path and query. The singleton's constructor initialises the resolver with the
 * application context and the dev flag. In dev builds it first warns when cleartext HTTP is
 * disabled. getHttpDns returns the URL unchanged when a system HTTP proxy is set, the URL is
 * malformed, or no usable address comes back.
 */
package com.tencent.ysdk.shell.framework.request;

import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.tencent.msdk.dns.MSDKDnsResolver;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.framework.YSDKSystem;

import java.net.MalformedURLException;
import java.net.URL;

public class HttpDNSManager {

    private static volatile HttpDNSManager instance;

    private MSDKDnsResolver resolver;


    private HttpDNSManager(){
        if  (YSDKSystem.getInstance().isDev()) {
            selfCheck();
        }

        MSDKDnsResolver.getInstance().init(YSDKSystem.getInstance().getApplicationContext(),
                "appkey", YSDKSystem.getInstance().isDev(), 1000);
        resolver = MSDKDnsResolver.getInstance();
        resolver.WGSetDnsOpenId(null);

    }

    private void selfCheck() {
        try {
            ApplicationInfo appInfo = YSDKSystem.getInstance().getApplicationContext().getPackageManager().getApplicationInfo(
                    YSDKSystem.getInstance().getApplicationContext().getPackageName(), 0);

            // The warning is logged when the app targets API 28 or higher with
            // usesCleartextTraffic off. Any lookup error is only printed.
            if (appInfo.targetSdkVersion >= 28
                    && (appInfo.flags & ApplicationInfo.FLAG_USES_CLEARTEXT_TRAFFIC) == 0) {
                Logger.e("YSDK_DOCTOR", "注意！！android:usesCleartextTraffic为false，HTTP请求可能无法访问将导致HttpDNS功能异常");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static HttpDNSManager getInstance(){
        if (instance == null){
            synchronized (HttpDNSManager.class) {
                if (instance == null) {
                    instance = new HttpDNSManager();
                }
            }
        }
        instance.getHttpDns("");
        return instance;
    }


    public String getHttpDns(String oldUrl) {
        String proxyHost = System.getProperty("http.proxyHost");
        String proxyPort = System.getProperty("http.proxyPort");
        if (proxyHost != null && proxyPort != null) {
            return oldUrl;
        }
        URL url;
        try {
            url = new URL(oldUrl);
        } catch(MalformedURLException exception) {
            return oldUrl;
        }
        String result = resolver.getAddrByName(url.getHost());
        Log.i("HttpDNSManager",result);
        String[] ipArray = result.split(";");
        if (2 == ipArray.length && !"0".equals(ipArray[0])) {
            return url.getProtocol() + "://" + ipArray[0]
                    + (url.getPort() != -1 ? ":" + url.getPort() : "") + url.getFile();
        } else {
            return oldUrl;
        }

    }

}
