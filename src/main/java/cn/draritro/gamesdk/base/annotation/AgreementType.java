/*
 * Int codes for the agreement kinds, numbered 1 to 6, each distinct; the annotation is kept in
 * source only.
 */
package cn.draritro.gamesdk.base.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 协议类型
 */
@Retention(RetentionPolicy.SOURCE)
public @interface AgreementType {

    int age = 1;
    int xieyi = 2;
    int yinsi = 3;
    int person = 4;
    int share = 5;
    int teenager = 6;
}
