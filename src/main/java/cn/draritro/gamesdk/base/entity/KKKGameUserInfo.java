/*
 * Serializable login result holding a success flag, a userId that defaults to "" and a deployId
 * that defaults to 0. toString renders it through fastjson.
 */
package cn.draritro.gamesdk.base.entity;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

public class KKKGameUserInfo implements Serializable {
    // 是否登录成功
    private boolean isLoginSuccess = false ;

    // 用户ID
    private  String userId = "";

    private int deployId = 0;

    // 设置登录状态
    public void setLoginStatus(boolean isLoginSuccess){
        // Writes the same field as setLoginSuccess, so the two setters are interchangeable.
        this.isLoginSuccess = isLoginSuccess ;
    }

    public boolean isLoginSuccess() {
        return isLoginSuccess;
    }

    public void setLoginSuccess(boolean loginSuccess) {
        isLoginSuccess = loginSuccess;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getDeployId() {
        return deployId;
    }

    public void setDeployId(int deployId) {
        this.deployId = deployId;
    }

    @Override
    public String toString() {
        // The flag appears as loginSuccess, the name fastjson derives from isLoginSuccess.
        return JSON.toJSONString(this);
    }
}
