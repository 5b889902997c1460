/*
 * Describes a profile card request that can only be made through its nested Builder. The builder
 * sets the host and shown open ids and an extra Bundle. build then derives whether the shown card
 * belongs to the host and a key from the shown id and card type.
 */
package com.bytedance.sdk.open.aweme.openprofile.openmodel;

import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.sdk.open.aweme.openprofile.CardType;

public class RequestModel {

    private String hostOpenId = "";
    private boolean isHost = false;
    private CardType cardType = CardType.NONE;
    private String showCardOpenId = "";
    /**
     * Stays null until build computes it.
     */
    private String key;
    private Bundle extra = new Bundle();

    private RequestModel() {

    }

    public Bundle getExtra() {
        return extra;
    }

    public String getHostOpenId() {
        return hostOpenId;
    }

    public String getKey() {
        return key;
    }

    public String getShowCardOpenId() {
        return showCardOpenId;
    }

    public boolean isHost() {
        return isHost;
    }

    public static class Builder {
        /**
         * The builder mutates one shared instance, so build returns that same object, and setters
         * called afterwards still change it.
         */
        private RequestModel model;

        public Builder() {

            model = new RequestModel();
        }

        public Builder setExtra(Bundle bundle) {

            model.extra = bundle;
            return this;
        }

        public RequestModel build() {
            // TextUtils.equals is null-safe. With no setters called both ids are "", so isHost
            // comes out true; with ids "a" and "b" it is false.
            model.isHost = TextUtils.equals(model.showCardOpenId, model.hostOpenId);
            // cardType has no builder setter, so the key is always the shown open id, then "_",
            // then CardType.NONE.value, for example "u1_" followed by that value.
            model.key = RequestModel.key(model.showCardOpenId, model.cardType);
            return model;
        }

        public Builder setHostOpenId(String hostOpenId) {

            model.hostOpenId = hostOpenId;
            return this;
        }

        public Builder setShowOpenId(String openId) {

            model.showCardOpenId = openId;

            return this;
        }
    }

    private static String key(String openId, CardType cardType) {

        return openId + "_" + cardType.value;
    }

}
