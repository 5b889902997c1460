/*
 * Init callback codes: 0 for success and -1 for failure; the annotation is kept in source only.
 */
package cn.draritro.gamesdk.base.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 初始化回调参数
 */

@Retention(RetentionPolicy.SOURCE)
public @interface InitCode {

    int SUCCESS = 0;
    int FAIL= -1;
}
