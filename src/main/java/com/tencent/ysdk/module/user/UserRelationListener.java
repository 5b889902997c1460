/*
 * Receives a UserRelationRet; UserListener declares a method with the same shape.
 */
package com.tencent.ysdk.module.user;

public interface UserRelationListener {
    void OnRelationNotify(UserRelationRet ret);
}
