/*
 * Holds method names as string constants, each value identical to its field name, so code can
 * refer to them without literals; the annotation is kept in source only.
 */
package cn.draritro.gamesdk.base.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 需要注意的调用方法名
 */

@Retention(RetentionPolicy.SOURCE)
public @interface InvokeMethodName {

    String requestFuseRealName = "requestFuseRealName";
    String track = "track";
    String orderNotice = "orderNotice";
    String realNameCallback = "realNameCallback";
    String orderNoticeWithResult = "orderNoticeWithResult";
    String checkOrderStatus = "checkOrderStatus";
    String queryYsdkBalance = "queryYsdkBalance";
}
