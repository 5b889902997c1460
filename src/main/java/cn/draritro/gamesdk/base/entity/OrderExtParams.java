/*
 * Carries order parameters in extParams, along with a public isIntercept flag and interceptMsg,
 * which start as false and "".
 */
package cn.draritro.gamesdk.base.entity;

import org.json.JSONObject;

/**
 * 用于透传参数
 */

public class OrderExtParams {

    public JSONObject extParams;
    public boolean isIntercept = false;
    public String interceptMsg = "";

    public OrderExtParams(JSONObject extParams){
        this.extParams = extParams;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (other == null || getClass() != other.getClass()) return false;

        OrderExtParams that = (OrderExtParams) other;

        // Only the JSON text of extParams is compared. isIntercept and interceptMsg are ignored
        // here, in hashCode and in toString.
        return extParams != null ? extParams.toString().equals(that.extParams != null ? that.extParams.toString() : null) : that.extParams == null;

    }

    @Override
    public int hashCode() {
        return extParams != null ? extParams.toString().hashCode() : 0;
    }

    @Override
    public String toString() {
        return "OrderExtParams(extParams=" + this.extParams + ")";
    }
}
