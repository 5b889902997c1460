/*
 * Keeps a static registry of domains, de-duplicated by address, and pings them all through the
 * shared K3PingTaskManager. Each result marks matching entries as pinged and clears usable when
 * the ping state is non-zero. When the number of results equals the registry size, it resets the
 * count, stops the task and hands the whole registry to the callback. setCallback and setDomain
 * must run before startPing, and all state is static and shared across rounds.
 */
package cn.draritro.gamesdk.base.util.network;

import android.text.TextUtils;

import cn.draritro.component.tools.category.K3StringCategory;
import cn.draritro.component.tools.log.K3Logger;
import cn.draritro.component.tools.network.ping.K3PingCallBack;
import cn.draritro.component.tools.network.ping.K3PingResult;
import cn.draritro.component.tools.network.ping.K3PingTaskManager;

import java.util.ArrayList;
import java.util.List;

public class DomainsCheckUtils {

    /**
     * Never cleared. Entries build up across setDomain calls, and the usable flags carry over into
     * later rounds, because startPing resets only pingState.
     */
    private static final List<DomainCheckPing> domains = new ArrayList<>();

    private DomainsCheckUtils() {

    }

    /**
     * Counts results with a non-null pingResult, not distinct domains.
     */
    private static int finishedPingCount = 0;
    private static DomainsCheckCallback callback = null;

    public static void setCallback(DomainsCheckCallback callback) {
        DomainsCheckUtils.callback = callback;
    }

    public static void setDomain(DomainsCheckEnum domainType, List<String> domainList) {
        // An empty list is ignored; a null list throws.
        if (domainList.isEmpty()) {
            return;
        }

        for (String domain : domainList) {
            DomainCheckPing domainCheckPing = new DomainCheckPing(domainType, domain);
            if (domains.size() > 0) {
                boolean isAdd = false;
                // Duplicates are matched by address only, across types. An address added under two
                // types keeps the first type.
                for (DomainCheckPing myDomain : domains) {  // 过滤重复的域名
                    if (TextUtils.equals(domainCheckPing.domain, myDomain.domain)) {
                        isAdd = true;
                    }
                }
                if (!isAdd) {
                    domains.add(domainCheckPing);
                }
            } else {
                domains.add(domainCheckPing);
            }
        }
    }

    public static void startPing() {
        // 初始化 ping 域名列表
        List<String> domainList = new ArrayList<>();
        // Addresses are passed as stored. A result matches only when the stored string equals
        // appendHttpsProtocol(pingResult.domain).
        for (DomainCheckPing domain : domains) {
            domainList.add(domain.domain);
            domain.pingState = DomainCheckState.pinging;
        }
        K3PingTaskManager pingTaskManager = K3PingTaskManager.get();
        pingTaskManager.setDomains(domainList);
        pingTaskManager.setPingCallBack(new K3PingCallBack() {
            @Override
            public void onFinished(K3PingResult pingResult, int pingState) {
                if (pingResult != null) {

                    for (DomainCheckPing myPing : DomainsCheckUtils.domains) {
                        if (TextUtils.equals(myPing.domain, K3StringCategory.appendHttpsProtocol(pingResult.domain))) {
                            myPing.pingState = DomainCheckState.pinged;
                            // State 0 means success. Any other value sets usable to false, and
                            // nothing here sets it back to true.
                            if (pingState != 0) { // ping 不成功，设置为不可用
                                myPing.usable = false;
                            }
                        }
                    }

                    DomainsCheckUtils.finishedPingCount += 1;
                    // For example, with 3 domains the third non-null result triggers completion
                    // and resets the count for the next round.
                    if (DomainsCheckUtils.finishedPingCount == DomainsCheckUtils.domains.size()) {
                        DomainsCheckUtils.finishedPingCount = 0;
                        K3Logger.d("全部域名ping完成");
                        pingTaskManager.stopTask(); //ping 完成终止定时任务
                        if (DomainsCheckUtils.callback != null) {
                            DomainsCheckUtils.callback.onFinish(DomainsCheckUtils.domains);
                        }
                    }
                }

            }
        });
        // Started only after the domains and callback are set, so the first result already has a
        // listener.
        pingTaskManager.startTask();
    }
}
