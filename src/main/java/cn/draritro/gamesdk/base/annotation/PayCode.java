/*
 * Pay callback codes: 0 for success and -2 for failure; the annotation is kept in source only.
 */
package cn.draritro.gamesdk.base.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 支付回调码
 */

@Retention(RetentionPolicy.SOURCE)
public @interface PayCode {

    int SUCCESS = 0;
    int FAIL = -2;

}
