/*
 * Login callback codes: 0 for success and -1 for failure; the annotation is kept in source only.
 */
package cn.draritro.gamesdk.base.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 登录回调码
 */

@Retention(RetentionPolicy.SOURCE)
public @interface LoginCode {

    int SUCCESS = 0;

    int FAIL = -1;


}
