/*
 * An abstract controller listing every SDK operation the game can call: init, login, pay, social,
 * analytics, push, ads and customer service, plus hooks for the game activity's lifecycle. Results
 * come back through the listener passed with each call, not as return values. Only the channel id,
 * sub-app id and currency getters return data directly. Calls without a listener report nothing
 * back to the game.
 */
package com.peltetra.framework.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.peltetra.framework.controller.info.AnalyticsInfo;
import com.peltetra.framework.controller.info.CustomerServiceInfo;
import com.peltetra.framework.controller.info.GameUserInfo;
import com.peltetra.framework.controller.info.ProductInfo;
import com.peltetra.framework.controller.info.ShareInfo;

import java.util.ArrayList;

/**
 * The controller the game calls; RSDKPlatform implements it.
 */
public abstract class RSDKPlatformInterface {

    /** The result of an ad call: success with its data, or a failure code and message. */
    public interface AdListener {
        void onSuccess(String info);

        /**
         * The failure code is passed as a string, not as an int.
         */
        void onFail(String code, String msg);
    }

    /** Whether an ad can be shown. */
    public interface checkAdListener {
        /**
         * Answers through a callback whether an ad is available, instead of returning a boolean.
         */
        void onCheckEnd(boolean hasAd);
    }

    /**
     * The app key, secret and private key come in the same order as DebugLogUtil.init takes them.
     */
    public abstract void init(Context context, String appKey, String appSecret, String privateKey, InitListener initlistener);

    /**
     * The outcome of this call, and also of accountSwitch and antiAddictionQuery, which take no
     * listener of their own, comes through the LoginListener.
     */
    public abstract void login(String customData, LoginListener loginListener);

    /**
     * The product and the listener for its outcome travel together, so each purchase has its own
     * listener.
     */
    public abstract void pay(ProductInfo productInfo, PayListener payListener);

    public abstract void bindAccount(BindAccountListener bindAccountListener);

    public abstract void getFriendsInfo(GetFriendsInfoListener getFriendsInfoListener);

    public abstract void getMyInfo(GetMyInfoListener getMyInfoListener);

    public abstract void rgShare(ShareInfo shareInfo, ShareListener shareListener);

    /**
     * Takes the same arguments as rgShare but is a separate entry point.
     */
    public abstract void share(ShareInfo shareInfo, ShareListener shareListener);

    public abstract void invite(String message, InviteListener inviteListener);

    /**
     * Passes the player's in-game data on; no answer comes back.
     */
    public abstract void setGameUserInfo(GameUserInfo gameUserInfo);

    public abstract void exit(ExitListener exitListener);

    /**
     * All the analytics calls take an AnalyticsInfo and return nothing, so events are reported
     * without waiting for an answer.
     */
    public abstract void customAnalytics(AnalyticsInfo analyticsInfo);

    public abstract void onlineAnalytics(AnalyticsInfo analyticsInfo);

    public abstract void loginAnalytics(AnalyticsInfo info);

    public abstract void payAnalytics(AnalyticsInfo info);

    public abstract void registAnalytics(AnalyticsInfo info);

    public abstract void updateAnalytics(AnalyticsInfo info);

    public abstract void tutorialAnalytics(AnalyticsInfo info);

    public abstract void tutorialStepAnalytics(AnalyticsInfo info);

    /**
     * The lifecycle hooks are named after the Activity callbacks and are forwarded from the game
     * activity's matching methods; onDestory keeps that spelling, so overriders must match it.
     */
    public abstract void onNewIntent(Intent intent);

    public abstract void onPause();

    public abstract void onRestart();

    public abstract void onResume();

    public abstract void onStart();

    public abstract void onStop();

    public abstract void onDestory();

    public abstract void onWindowFocusChanged(boolean hasFocus);

    /**
     * This is the path by which a permission answer reaches PermissionsChecker.
     */
    public abstract void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * Tag and alias changes report nothing; only startPush has a listener.
     */
    public abstract void setTags(ArrayList<String> tags);

    public abstract void delTags(ArrayList<String> tags);

    public abstract void setAlias(String alias);

    public abstract void delAlias(String alias);

    public abstract void startPush(PushListener pushListener);

    public abstract void closePush();

    public abstract void setDebug(boolean debugMode);

    public abstract void antiAddictionQuery();

    public abstract void accountSwitch();

    /**
     * place is an int position code, and the implementation defines its values.
     */
    public abstract void showToolBar(int place);

    public abstract void hideToolBar();

    public abstract String getChannelAppId();

    public abstract String getSubAppId();

    /**
     * Unlike the id getters, this one needs an Activity, and it returns the currency data as a
     * string.
     */
    public abstract String getCurrencyInfo(Activity activity);

    /**
     * advertiseParas is a parameter string passed with the ad call, and the result arrives through
     * the AdListener.
     */
    public abstract void showAd(String advertiseParas, AdListener listener);

    /**
     * Answers through the same AdListener type as showAd, not with a boolean return.
     */
    public abstract void isAdCapped(String advertiseParas, AdListener listener);

    public abstract void checkHasAd(String checkAdParas, checkAdListener listener);

    public abstract void showCustomerService(CustomerServiceInfo info);

    /**
     * The interstitial and banner calls take no parameter string, unlike showAd.
     */
    public abstract void showInterstitialAd(AdListener listener);

    public abstract void showBannerAd(AdListener listener);

    public abstract void isInterstitialAdCapped(AdListener listener);
}
