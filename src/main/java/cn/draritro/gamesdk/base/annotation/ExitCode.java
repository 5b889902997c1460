/*
 * Exit callback codes: 0 for success and -1 for continue; the annotation is kept in source only.
 */
package cn.draritro.gamesdk.base.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 退出回调参数
 */

@Retention(RetentionPolicy.SOURCE)
public @interface ExitCode {

    int SUCCESS = 0;
    int CONTINUE = -1;
}
