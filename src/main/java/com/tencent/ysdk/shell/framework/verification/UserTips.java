/*
 * Prints integration guidance to the log, and sometimes as a toast, so a developer embedding the
 * SDK can spot common setup problems. Every method is static and stateless: it reads the
 * YSDKSystem singleton and writes banner-framed lines through Logger.e. Most methods print only
 * when isDev() is true. The test-environment, permission, HTTPS, JS-debug, native-library and
 * init-check tips print in every build. showStartSelfCheck and showEndSelfCheck are meant to be
 * called as a pair around self-check output, because only the end call prints the closing border.
 */
package com.tencent.ysdk.shell.framework.verification;

import android.widget.Toast;

import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.libware.file.Logger;

/**
 * 用户提示，指导，处理一些错误信息
 */
public class UserTips {

    /**
     * Log tag for most tips. The QQ-module, pay-module and self-check methods write to the literal
     * tag "YSDK_CHECK" instead, so filtering logcat by this tag alone hides their lines.
     */
    private static final String TAG = "YSDK_TIPS";

    /**
     * 显示YSDK初始化提示信息
     */
    public static void showYSDKInit() {
        // The dev flag is read on every call rather than cached, so a later change in YSDKSystem
        // takes effect on the next tip.
        if (YSDKSystem.getInstance().isDev()) {
            Logger.e(TAG, "******************* 游戏接入过程中请重点关注  *********************");
            Logger.e(TAG, "* YSDK 在运行过程中没秒钟都会有一行下面的日志打印，该日志不影响YSDK以及游戏的任何功能，无需关注");
            Logger.e(TAG, "* E/anti: anti once");
            Logger.e(TAG, "***************************************************************");
        }
    }

    /**
     * 显示版本更新提示信息
     */
    public static void showVersionInfo() {
        if (YSDKSystem.getInstance().isDev()) {
            Logger.e(TAG, "******************* 游戏接入过程中请重点关注  *********************");
            // The trailing "\t\n" becomes part of the logged message, so this entry ends with a
            // tab and a line break. The version text is a fixed literal and does not follow the
            // running build.
            Logger.e(TAG, "* YSDK版本更新 - 1.3.1 * \t\n");
            Logger.e(TAG, "***************************************************************");
        }
    }

    /**
     * 显示测试版本提示信息
     */
    public static void showTestVersionInfo() {
        // Unlike the isDev()-gated tips, this prints in every build, and it also raises a toast,
        // so end users see it too.
        Logger.e(TAG, "******************* 游戏接入过程中请重点关注  *********************");
        Logger.e(TAG, "* This is a test version for YSDK!");
        Logger.e(TAG, "* 该版本非YSDK正式版本，游戏可以使用该版本定位问题、调试等，但是不可使用该版本正式上线，上线时请使用官网下载的SDK");
        Logger.e(TAG, "* YSDK 下载地址：http://wiki.open.qq.com/wiki/YSDK%E4%B8%8B%E8%BD%BD");
        Logger.e(TAG, "***************************************************************");

        // The toast uses the application context from YSDKSystem. Android's Toast must be created
        // on a thread with a Looper, and this method has no try block, so a failure there
        // propagates to the caller.
        Toast.makeText(YSDKSystem.getInstance().getApplicationContext(), "This is a test version for YSDK", Toast.LENGTH_LONG).show();
    }

    /**
     * 测试接入域名显示
     */
    public static void showTestDomainInfo(String msg) {
        // msg is concatenated into both the log line and the toast. A null msg is printed as the
        // text "null" rather than failing, for example "* You are using: null".
        Logger.e(TAG, "******************* 游戏接入过程中请重点关注  *********************");
        Logger.e(TAG, "* You are using: " + msg);
        Logger.e(TAG, "* 游戏当前连接的是YSDK的测试环境,测试环境主要用于联调和问题定位,上线前必须切换到正式环境!");
        Logger.e(TAG, "* YSDK环境切换方式可以通过下面的链接了解");
        Logger.e(TAG, "* YSDK 配置修改：http://wiki.open.qq.com/wiki/YSDK%E5%BF%AB%E9%80%9F%E6%8E%A5%E5%85%A5#2.1_.E9.85.8D.E7.BD.AE.E6.96.87.E4.BB.B6.E4.BF.AE.E6.94.B9");
        Logger.e(TAG, "* YSDK测试环境与正式环境权限完全分离、游戏可以通过下面的链接了解对应权限!");
        Logger.e(TAG, "* YSDK 环境权限说明：http://wiki.open.qq.com/wiki/YSDK%E4%BB%8B%E7%BB%8D#4._YSDK.E7.8E.AF.E5.A2.83.E6.9D.83.E9.99.90");
        Logger.e(TAG, "***************************************************************");
        // The toast repeats the first variable log line, so the environment name is visible
        // without reading logcat.
        Toast.makeText(YSDKSystem.getInstance().getApplicationContext(), "You are using: " + msg, Toast.LENGTH_LONG).show();
    }

    /**
     * 显示YSDK已集成米大师的提示
     */
    public static void showMidasInitTips() {
        // Only reports. It returns nothing and changes no state, so whatever initialization the
        // message warns about is not blocked here.
        if (YSDKSystem.getInstance().isDev()) {
            Logger.e(TAG, "******************* 游戏接入过程中请重点关注  *********************");
            Logger.e(TAG, "* YSDK已经集成midas，游戏在接入过程中请不要再单独初始化或者调用米大师相关接口");
            Logger.e(TAG, "* YSDK关于米大师接入、游戏币模式、道具直购等说明，请参考YSDK wiki：");
            Logger.e(TAG, "* YSDK 支付接入wiki：http://wiki.open.qq.com/wiki/%E7%B1%B3%E5%A4%A7%E5%B8%88%E7%AE%80%E4%BB%8B");
            Logger.e(TAG, "* YSDK 从1.2.2版本开始切换为midas集成版，该版本支付不再依赖腾讯充值APP，而且接入有较大调整。游戏接入时可以参考文档更新");
            Logger.e(TAG, "* YSDK 支付接入wiki：http://wiki.open.qq.com/wiki/%E6%94%AF%E4%BB%98%EF%BC%88Midas%EF%BC%89%E6%8E%A5%E5%85%A5");
            Logger.e(TAG, "***************************************************************");
        }
    }

    /**
     * 显示渠道初始化提示信息
     */
    public static void showInitChannelTips() {
        if (YSDKSystem.getInstance().isDev()) {
            Logger.e(TAG, "******************* 游戏接入过程中请重点关注  *********************");
            Logger.e(TAG, "* 如果存在下面的异常并不会影响游戏的正常使用和登录，游戏可以不用关注。");
            // The exception text is printed verbatim so a developer can match it against the real
            // stack trace and ignore it.
            Logger.e(TAG, "*     java.io.FileNotFoundException: channel.ini");
            Logger.e(TAG, "***************************************************************");
        }
    }

    /**
     * 显示米大师报错提示信息
     */
    public static void showMidasErrorTips() {
        // Gated like the other payment tips. A release build that hits a payment error gets no
        // guidance from this call.
        if (YSDKSystem.getInstance().isDev()) {
            Logger.e(TAG, "******************* 游戏接入过程中请重点关注  *********************");
            Logger.e(TAG, "* 如果游戏支付失败,常见的错误码以及对应的解决方案，可以参考下面的链接：");
            Logger.e(TAG, "* 支付错误码：http://wiki.open.qq.com/wiki/Android%E5%B8%B8%E8%A7%81%E9%94%99%E8%AF%AF%E7%A0%81%E6%9F%A5%E8%AF%A2");
            Logger.e(TAG, "***************************************************************");
        }
    }

    /**
     * 显示米大师YSDK获取context为空
     */
    public static void showMidasYSDKActivityIsNullError() {
        // Logs a two-item checklist only. It neither throws nor returns a status, so any caller
        // that found a null payment context must stop the payment itself.
        if (YSDKSystem.getInstance().isDev()) {
            Logger.e(TAG, "******************* 游戏接入过程中请重点关注  *********************");
            Logger.e(TAG, "* YSDK拉起支付时的上下文为空，无法正常拉起支付，请检查：");
            Logger.e(TAG, "*    1. 是否已经完成了YSDK的初始化");
            Logger.e(TAG, "*    2. 是否调用了YSDK的onDestory？YSDK的onDestory函数请在应用退出时调用，一般推荐在Main Activity的onDestory调用");
            Logger.e(TAG, "***************************************************************");
        }
    }

    /**
     * 显示米大师充值相关提示
     */
    public static void showRechargeTips() {
        if (YSDKSystem.getInstance().isDev()) {
            Logger.e(TAG, "******************* 游戏接入过程中请重点关注  *********************");
            Logger.e(TAG, "* 目前YSDK的支付使用米大师，支付过程中可能会遇到以下问题，请游戏关注：");
            // These long single-entry messages are logged as one line each. Logcat may truncate
            // very long entries, so the text is kept in separate calls per numbered item.
            Logger.e(TAG, "* （1）由于米大师SDK的兼容性问题，在部分机型上，可能会遇到充值成功以后，无法正常弹出或者无法弹出完整支付成功界面或者，没有收到回调的问题，此时充值已经到账，建议应用触发查余额逻辑拉取余额解决。");
            Logger.e(TAG, "* （2）由于第三方支付的实现方式的原因，游戏可能会遇到充值成功以后，没有收到成功回调的问题。通过下面的地址了解：");
            Logger.e(TAG, "*     游戏币托管模式充值注意事项：http://wiki.open.qq.com/wiki/%E6%B8%B8%E6%88%8F%E6%8E%A5%E5%85%A5%E7%B1%B3%E5%A4%A7%E5%B8%88%E6%B5%81%E7%A8%8B#2.2.2_.E6.B3.A8.E6.84.8F.E4.BA.8B.E9.A1.B9");
            Logger.e(TAG, "* （3）游戏在如果使用过老版本YSDK，集成过TencentPay.apk的，在更新到1.2.2版本以上时，切记删除该apk。负责会导致拉起支付时有如下提示：");
            Logger.e(TAG, "*     需要注册以下Activity的权限但是未按要求注册：");
            Logger.e(TAG, "*     com.tencent.midas.qq.APMidasQQWalletActivity");
            Logger.e(TAG, "*     com.tencent.midas.proxyactivity.APMidasPayProxyActivity");
            Logger.e(TAG, "*     com.tencent.midas.wx.APMidasWXPayActivity");
            Logger.e(TAG, "***************************************************************");
        }
    }

    /**
     * 显示beacon错误提示
     */
    public static void showBeaconErrorTips() {
        // Same pattern as showQQInitTips: the banner names a message that appears elsewhere in the
        // log, so a developer can recognise it as harmless.
        if (YSDKSystem.getInstance().isDev()) {
            Logger.e(TAG, "******************* 游戏接入过程中请重点关注  *********************");
            Logger.e(TAG, "* SDK初始化会存在下面的异常，该异常并不影响正常的登录请求，可忽略不用关注：");
            Logger.e(TAG, "* beacon: no appkey !! ");
            Logger.e(TAG, "***************************************************************");
        }
    }

    /**
     * 检查QQ模块是否正常，appid是否配置错误
     */
    public static void showQQModuleNotGoodTips() {
        if (YSDKSystem.getInstance().isDev()) {
            // Written under "YSDK_CHECK" so it groups with the self-check banners printed between
            // showStartSelfCheck and showEndSelfCheck.
            Logger.e("YSDK_CHECK", "******************* 游戏接入过程中请重点关注  *********************");
            Logger.e("YSDK_CHECK", "* QQ 模块初始化失败，如果没有接入QQ模块，则不用关注，如果接入QQ模块，请确认ysdkconf.ini中手Q的appid信息是否配置正确");
            Logger.e("YSDK_CHECK", "***************************************************************");
        }
    }

    /**
     * 检查微信模块是否正常，appid是否配置错误
     */
    public static void showWXModuleNotGoodTips() {
        // Written under TAG, unlike the QQ and pay module checks. A filter on "YSDK_CHECK"
        // therefore misses this line.
        if (YSDKSystem.getInstance().isDev()) {
            Logger.e(TAG, "******************* 游戏接入过程中请重点关注  *********************");
            Logger.e(TAG, "* 微信模块初始化失败，如果没有接入微信模块，则不用关注，如果接入微信模块，请确认ysdkconf.ini中微信的appid信息是否配置正确");
            Logger.e(TAG, "***************************************************************");
        }
    }

    /**
     * 检查支付模块是否正常，offerid是否配置错误
     */
    public static void showPayModuleNotGoodTips() {
        if (YSDKSystem.getInstance().isDev()) {
            // Points to offerid in ysdkconf.ini, while the QQ and WX checks point to the appid.
            Logger.e("YSDK_CHECK", "******************* 游戏接入过程中请重点关注  *********************");
            Logger.e("YSDK_CHECK", "* 支付模块初始化失败，如果没有接入支付模块，则不用关注，如果接入支付模块，请确认ysdkconf.ini中支付的offerid信息是否配置正确");
            Logger.e("YSDK_CHECK", "***************************************************************");
        }
    }

    /**
     * 显示手Q登录错误提示
     */
    public static void showQQLoginTips() {
        if (YSDKSystem.getInstance().isDev()) {
            Logger.e(TAG, "******************* 游戏接入过程中请重点关注  *********************");
            // The error codes are plain text inside the message and are not compared against
            // anything. The method prints the same text whatever error actually occurred.
            Logger.e(TAG, "* 游戏接入过程中，如果遇到手Q登录无回调、手Q无法登录、手Q弹100044、100416等错误，请按照下面的检查步骤检查");
            Logger.e(TAG, "* 手Q登录异常检查步骤：http://wiki.open.qq.com/wiki/%E5%BE%AE%E4%BF%A1%E4%B8%8E%E6%89%8BQ%E6%8E%A5%E5%85%A5#7.1_.E6.89.8BQ.E7.99.BB.E5.BD.95.E5.BC.82.E5.B8.B8.E6.A3.80.E6.9F.A5.E6.AD.A5.E9.AA.A4.EF.BC.88.E6.89.8BQ.E7.95.8C.E9.9D.A2.E6.8A.A5.E9.94.99.E3.80.81.E6.B2.A1.E6.9C.89.E5.9B.9E.E8.B0.83.E7.AD.89.EF.BC.89");
            Logger.e(TAG, "***************************************************************");
        }
    }

    /**
     * 显示手Q初始化相关提示
     */
    public static void showQQInitTips() {
        if (YSDKSystem.getInstance().isDev()) {
            Logger.e(TAG, "******************* 游戏接入过程中请重点关注  *********************");
            Logger.e(TAG, "* 注意：目前的OpenSDK存在下面的异常，该异常并不影响正常的登录请求，可忽略不用关注：");
            Logger.e(TAG, "* java.lang.ClassNotFoundException: com.tencent.stat.StatConfig");
            Logger.e(TAG, "***************************************************************");
        }
    }

    /**
     * 显示微信登录错误提示
     */
    public static void showWXLoginTips() {
        if (YSDKSystem.getInstance().isDev()) {
            Logger.e(TAG, "******************* 游戏接入过程中请重点关注  *********************");
            Logger.e(TAG, "* 游戏接入过程中，如果遇到微信登录无回调、无法拉起微信等错误，请按照下面的检查步骤检查");
            Logger.e(TAG, "* 微信登录异常检查步骤：http://wiki.open.qq.com/wiki/%E5%BE%AE%E4%BF%A1%E4%B8%8E%E6%89%8BQ%E6%8E%A5%E5%85%A5#7.2_.E5.BE.AE.E4.BF.A1.E7.99.BB.E5.BD.95.E4.B8.8D.E4.BA.86.E6.A3.80.E6.9F.A5.E6.AD.A5.E9.AA.A4");
            Logger.e(TAG, "***************************************************************");
        }
    }

    /**
     * 提示游戏尚无对应YSDK环境权限
     */
    public static void showNoPermissionTips() {
        // Not gated by isDev(), so this permission hint also reaches release logs, but without a
        // toast.
        Logger.e(TAG, "******************* 游戏接入过程中请重点关注  *********************");
        Logger.e(TAG, "* 当游戏调用接口报下面的错误时，表示游戏尚无对应YSDK环境权限。");
        // The escaped quotes print a JSON-shaped server reply literally, so the developer can
        // match it character by character against the failing response.
        Logger.e(TAG, "* \"{\"ret\":-2,\"msg\":\"client request's app is not existed\"}\" ");
        Logger.e(TAG, "* 游戏可以按照下面的链接在open官网开通对应的权限。");
        Logger.e(TAG, "* YSDK 环境权限说明：http://wiki.open.qq.com/wiki/YSDK%E4%BB%8B%E7%BB%8D#4._YSDK.E7.8E.AF.E5.A2.83.E6.9D.83.E9.99.90");
        Logger.e(TAG, "***************************************************************");
    }

    /**
     * https错误提示用户
     */
    public static void showHttpsErrorTips() {
        // The message refers to an exception logged "above", so it reads correctly only when
        // called right after that exception has been logged. It prints in every build and ends
        // with a user-facing toast.
        Logger.e(TAG, "******************* 游戏接入过程中请重点关注  *********************");
        Logger.e(TAG, "* 当游戏调用YSDK接口报上面的异常导致游戏无法登录时，请先检查手机的时间设置是否正确,YSDK的登录模块使用HTTPS，对设备时间有要求。");
        Logger.e(TAG, "***************************************************************");
        // The toast text asks the user to fix the device clock and restart, because the login
        // requests use HTTPS and depend on the device time.
        Toast.makeText(YSDKSystem.getInstance().getApplicationContext(), "系统异常，请调整手机时间到当地时间并重启后重试！", Toast.LENGTH_LONG).show();
    }

    /**
     * 显示得到登录回调的相关提示
     */
    public static void showLoginNotifyTips() {
        // The three notify tips below share one layout: what the callback returns, plus where its
        // flags are documented.
        if (YSDKSystem.getInstance().isDev()) {
            Logger.e(TAG, "******************* 游戏接入过程中请重点关注  *********************");
            Logger.e(TAG, "* LoginNotify 主要返回登陆相关的信息,回调设置请参考YSDK Demo");
            Logger.e(TAG, "* LoginNotify 中对应回调内容以及flag说明请参照：http://wiki.open.qq.com/wiki/YSDK_Android_%E5%B8%B8%E9%87%8F%E6%9F%A5%E8%AF%A2");
            Logger.e(TAG, "***************************************************************");
        }
    }

    /**
     * 显示唤醒回调的相关提示信息
     */
    public static void showWakeupNotifyTips() {
        if (YSDKSystem.getInstance().isDev()) {
            Logger.e(TAG, "******************* 游戏接入过程中请重点关注  *********************");
            // Makes clear that the wakeup callback carries launch information only, so login data
            // must be taken from the login callback.
            Logger.e(TAG, "* WakeupNotify 仅仅返回本次应用启动的信息，不会返回登录信息，登录信息请关注onLoginNotify,回调设置请参考YSDK Demo");
            Logger.e(TAG, "* WakeupNotify中对应回调内容以及flag说明请参照：http://wiki.open.qq.com/wiki/YSDK_Android_%E5%B8%B8%E9%87%8F%E6%9F%A5%E8%AF%A2");
            Logger.e(TAG, "***************************************************************");
        }
    }

    /**
     * 显示得到获取个人信息回调的相关提示信息
     */
    public static void showRelationNotifyTips() {
        if (YSDKSystem.getInstance().isDev()) {
            Logger.e(TAG, "******************* 游戏接入过程中请重点关注  *********************");
            Logger.e(TAG, "* RelationNotify 主要返回获取用户个人信息或者关系链相关的信息,回调设置请参考YSDK Demo");
            Logger.e(TAG, "* RelationNotify 中对应回调内容以及flag说明请参照：http://wiki.open.qq.com/wiki/YSDK_Android_%E5%B8%B8%E9%87%8F%E6%9F%A5%E8%AF%A2");
            Logger.e(TAG, "***************************************************************");
        }
    }

    /**
     * 显示YSDK自检测功能提示信息
     */
    public static void showStartSelfCheck() {
        if (YSDKSystem.getInstance().isDev()) {
            // Prints the top border and heading but no closing border. showEndSelfCheck must
            // follow so the YSDK_CHECK block is closed.
            Logger.e("YSDK_CHECK", "******************* 游戏接入过程中请重点关注  *********************");
            Logger.e("YSDK_CHECK", "*   SDK自检模块检测开始,游戏可以结合日志信息确认对应配置是否正确   *");
        }
    }

    /**
     * 显示YSDK自检测完成提示信息
     */
    public static void showEndSelfCheck() {
        if (YSDKSystem.getInstance().isDev()) {
            // Prints the footer and closing border that showStartSelfCheck left open. Calling it
            // without the start call leaves an unmatched footer.
            Logger.e("YSDK_CHECK", "*   SDK自检模块检测结束,游戏可以结合检测过程日志确认配置是否正确   *");
            Logger.e("YSDK_CHECK", "***************************************************************");
        }
    }

    /**
     * 提示开启游戏内 Icon的JS调试功能
     */
    public static void showIconJSDebug() {
        // Not gated by isDev(). Whoever enables the JS debug mode calls this, so the warning and
        // toast appear in every build that has the mode on.
        Logger.e(TAG, "******************* 游戏接入过程中请重点关注  *********************");
        Logger.e(TAG, "* SDK 游戏内icon 的JS调试模式已开启,上线前请关闭");
        Logger.e(TAG, "***************************************************************");

        Toast.makeText(YSDKSystem.getInstance().getApplicationContext(), "游戏内icon 的JS调试模式已开启,上线前请关闭！", Toast.LENGTH_LONG).show();
    }

    /**
     * 提示开发者对应使用的拷贝的beacon So
     *
     * @param msg soname
     */
    public static void showBeaconSoSelfCheck(String msg) {
        Logger.e(TAG, "******************* 游戏接入过程中请重点关注  *********************");
        // msg is the library file name, spliced directly into the text. For "libexample.so" the
        // line reads "* 需要将libexample.so拷贝到对应的jniLibs目录下".
        Logger.e(TAG, "* 需要将" + msg + "拷贝到对应的jniLibs目录下");
        Logger.e(TAG, "***************************************************************");

        // The toast copies the log text plus a trailing "！", so the missing library is reported on
        // screen as well.
        Toast.makeText(YSDKSystem.getInstance().getApplicationContext(), "需要将" + msg + "拷贝到对应的jniLibs目录下！", Toast.LENGTH_LONG).show();
    }

    /**
     * 在调用接口时检查并提示YSDK是否已初始化
     *
     * @param msg Api接口名称
     */
    public static void showAndCheckIsYSDKInited(String msg) {
        // The try block covers the singleton lookup, the isInit() check and the toast, so any
        // exception among them is absorbed and never reaches the API call being checked.
        try {
            // Warns only when initialization has not happened; an initialized SDK makes this
            // method silent. For example, msg "login" yields "*
            // 在调用login之前需要先调用YSDKApi.init()进行初始化".
            if (!YSDKSystem.getInstance().isInit()) {
                Logger.e(TAG, "******************* 游戏接入过程中请重点关注  *********************");
                Logger.e(TAG, "* 在调用" + msg + "之前需要先调用YSDKApi.init()进行初始化");
                Logger.e(TAG, "***************************************************************");
                // The toast repeats the log text, so the developer sees the missing init call on
                // the device without reading logcat.
                Toast.makeText(YSDKSystem.getInstance().getApplicationContext(),
                        "在调用" + msg + "之前需要先调用YSDKApi.init()进行初始化", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            // Swallowed exceptions are logged only at debug level with their localized message,
            // and the method returns normally either way.
            Logger.d(TAG, e.getLocalizedMessage());
        }
    }

}
