/*
 * Static map from userId to CommonBackLoginInfo. putLoginInfo records the latest user, replaces
 * any earlier entry for that id and logs every stored entry. getLoginInfo returns null for an id
 * that was never put.
 */
package cn.draritro.gamesdk.base.entity;

import cn.draritro.component.tools.log.K3Logger;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * fuse登录工作运行堆栈
 */

public final class FuseLoginStack {

    private static Map<String ,CommonBackLoginInfo> loginInfoMap = new HashMap<String ,CommonBackLoginInfo>();

    public static String lastLoginUserId = null;

    private FuseLoginStack() {

    }

    public static void putLoginInfo(CommonBackLoginInfo info){
        // Reads info.userId, so a null info throws here before anything is stored.
        lastLoginUserId = info.userId ;
        loginInfoMap.put(info.userId,info);
        logLoginInfos();
    }

    public static CommonBackLoginInfo getLoginInfo(String userId){
            return loginInfoMap.get(userId);
    }

    /**
     * Description:记录日志。
     */
    private static void logLoginInfos() {
        for (String userId : loginInfoMap.keySet()) {
            CommonBackLoginInfo info = loginInfoMap.get(userId);
            K3Logger.d("当前栈存入的fuseLoginInfoMap信息：userId（" + userId + "）\t" + (info!=null? info.toJson():null), false);
        }
    }

}
