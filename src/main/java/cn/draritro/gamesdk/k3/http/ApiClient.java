/*
 * Builds each account-server request as a JSON body and posts it through K3NetworkHelper, wrapping
 * the library's result into an HttpResponse. Login, register, code and phone-check calls go to the
 * user host. postUser adds the current session's user_id and access_token and targets the
 * user-center host. The red-dot status is fetched with a GET. buildPayUrl and buildUrl send
 * nothing; they return page URLs with the user added to the query. init should run first, so a
 * request given a null context still has a context to fall back on.
 */
package cn.draritro.gamesdk.k3.http;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import cn.draritro.component.tools.category.K3StringCategory;
import cn.draritro.component.tools.log.K3LogMode;
import cn.draritro.component.tools.network.K3NetworkHelper;
import cn.draritro.component.tools.network.volley.K3RequestCallback;
import cn.draritro.component.tools.network.volley.K3ResultInfo;
import cn.draritro.gamesdk.base.http.HostBase;
import cn.draritro.gamesdk.k3.UserSession;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The own account server's API over the SDK's HTTP stack (encrypted p/ts posts): the account
 * calls go to the user host, the user-center calls, which carry the current user's id and token,
 * to the user-center host, the pay page to the pay host.
 */
public class ApiClient {
    /** Used when a screen asks after it has left its activity. */
    private static Context context;

    public static void init(Activity activity) {
        // Keeps the application context rather than the activity, so it stays usable after the
        // activity ends.
        context = activity.getApplicationContext();
    }

    private static String userUrl(String path) {
        return K3StringCategory.appendHttpsProtocol(HostBase.GNUSER_HOST) + path;
    }

    private static String ucenterUrl(String path) {
        return K3StringCategory.appendHttpsProtocol(HostBase.KKK_UCENTER_HOST) + path;
    }

    private static void post(Context ctx, String url, JSONObject body, final HttpCallback callback, K3LogMode mode) {
        // The passed context wins; the stored one is used only when ctx is null.
        K3NetworkHelper.postRequest(ctx != null ? ctx : context, url, null, body, new K3RequestCallback() {
            @Override
            public void onResponse(K3ResultInfo info) {
                // A null callback is allowed; the answer is then dropped.
                if (callback != null) {
                    callback.onResponse(new HttpResponse(info.code, info.msg, info.data));
                }
            }
        }, mode);
    }

    /** The current user, as the user-center calls name it. */
    private static JSONObject user() {
        // With no current session the object stays empty, and the callers below then add no user
        // fields.
        JSONObject json = new JSONObject();
        try {
            if (UserSession.current != null) {
                json.put("user_id", UserSession.current.sessionId);
                json.put("access_token", UserSession.current.getToken());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    private static void postUser(Context ctx, String path, JSONObject body, HttpCallback callback) {
        try {
            JSONObject user = user();
            // With no session, opt gives null, and put with a null value removes the key, so the
            // body goes out without user fields.
            body.put("user_id", user.opt("user_id")).put("access_token", user.opt("access_token"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(ctx, ucenterUrl(path), body, callback, K3LogMode.USER_CENTER);
    }

    public static void login(Context ctx, JSONObject data, HttpCallback callback) {
        try {
            // The device model is written into the caller's own object, so the JSONObject passed
            // in is changed.
            data.put("device", Build.MODEL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(ctx, userUrl("/k3/user/login"), data, callback, K3LogMode.LOGIN_REGISTER);
    }

    public static void register(Context ctx, JSONObject data, HttpCallback callback) {
        post(ctx, userUrl("/k3/user/register"), data, callback, K3LogMode.LOGIN_REGISTER);
    }

    /**
     * A new picture code; the token of the one it replaces may be given.
     */
    public static void getVerifyCode(Context ctx, String verifyToken, HttpCallback callback) {
        JSONObject body = new JSONObject();
        try {
            // A null verifyToken leaves the key out, so an empty body is sent.
            body.put("verify_token", verifyToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(ctx, userUrl("/k3/user/verify_code"), body, callback, K3LogMode.LOGIN_REGISTER);
    }

    /**
     * Sends an SMS code: type 0 bind, 1 unbind, 2 change phone, 3 check the bound phone, 4 login.
     */
    public static void sendPhoneCode(Context ctx, int type, String phone, HttpCallback callback) {
        // Starts from user(), so a logged-in user's id and token ride along; before login the body
        // holds only type and phone. It posts to the user host, not the user-center host.
        JSONObject body = user();
        try {
            body.put("type", type).put("phone", phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(ctx, userUrl("/k3/user/phone_code"), body, callback, K3LogMode.LOGIN_REGISTER);
    }

    public static void checkPhoneUser(Context ctx, String phone, HttpCallback callback) {
        JSONObject body = new JSONObject();
        try {
            body.put("phone", phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(ctx, userUrl("/k3/user/check_phone"), body, callback, K3LogMode.LOGIN_REGISTER);
    }

    /**
     * The user center's SMS code, of the types sendPhoneCode takes.
     */
    public static void request(Activity activity, int type, String phone, HttpCallback callback) {
        // The same request as sendPhoneCode, with the activity passed on as the context.
        sendPhoneCode(activity, type, phone, callback);
    }

    /**
     * Checks an SMS code and does what its type asks for the current user.
     */
    public static void sendSmsCode(Context ctx, JSONObject data, HttpCallback callback) {
        postUser(ctx, "/k3/ucenter/phone", data, callback);
    }

    public static void realNameRegister(Context ctx, String realName, String idNumber, int realNamePos, HttpCallback callback) {
        JSONObject body = new JSONObject();
        try {
            body.put("real_name", realName).put("id_number", idNumber).put("pos", realNamePos);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postUser(ctx, "/k3/ucenter/real_name", body, callback);
    }

    public static void modifyPassword(Context ctx, JSONObject data, HttpCallback callback) {
        postUser(ctx, "/k3/ucenter/password", data, callback);
    }

    public static void submitChargeLimit(Context ctx, String limit, HttpCallback callback) {
        JSONObject body = new JSONObject();
        try {
            body.put("charge_limit", limit);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postUser(ctx, "/k3/ucenter/charge_limit", body, callback);
    }

    public static void requestLimitList(Context ctx, HttpCallback callback) {
        postUser(ctx, "/k3/ucenter/charge_limit_list", new JSONObject(), callback);
    }

    public static void requestDeviceList(Context ctx, HttpCallback callback) {
        postUser(ctx, "/k3/ucenter/devices", new JSONObject(), callback);
    }

    public static void getUserInfo(Context ctx, HttpCallback callback) {
        postUser(ctx, "/k3/ucenter/user_info", new JSONObject(), callback);
    }

    /**
     * Sends the profile fields of the current session.
     */
    public static void updateUserInfo(Context ctx, HttpCallback callback) {
        // Sends the session's current values, so they must be set on UserSession.current before
        // this call; with no session an empty body goes out.
        JSONObject body = new JSONObject();
        try {
            if (UserSession.current != null) {
                body.put("province", UserSession.current.province).put("city", UserSession.current.city)
                        .put("occupation", UserSession.current.occupation).put("sex", UserSession.current.sex);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postUser(ctx, "/k3/ucenter/user_update", body, callback);
    }

    public static void getZoneInfo(Context ctx, HttpCallback callback) {
        postUser(ctx, "/k3/ucenter/zones", new JSONObject(), callback);
    }

    public static void requestOccupationList(Context ctx, HttpCallback callback) {
        postUser(ctx, "/k3/ucenter/occupations", new JSONObject(), callback);
    }

    /**
     * The red-dot news file: the time of each app's latest news, by app id.
     */
    public static void getRedDotStatus(Activity activity, final HttpCallback callback) {
        // A GET of a fixed address, with no body and no user fields.
        K3NetworkHelper.getRequest(activity, HostBase.KKK_RED_DOT, null, new K3RequestCallback() {
            @Override
            public void onResponse(K3ResultInfo info) {
                callback.onResponse(new HttpResponse(info.code, info.msg, info.data));
            }
        }, K3LogMode.USER_CENTER);
    }

    /**
     * The pay page of the order: the pay info and the current user in its query.
     */
    public static String buildPayUrl(Activity activity, Bundle payInfo) {
        Uri.Builder builder = Uri.parse(K3StringCategory.appendHttpsProtocol(HostBase.KKK_KPAY_HOST) + "/k3/pay/page").buildUpon();
        for (String key : payInfo.keySet()) {
            // Every Bundle value goes in as String.valueOf, so an int 600 becomes "600" and a null
            // value becomes "null".
            builder.appendQueryParameter(key, String.valueOf(payInfo.get(key)));
        }
        // user_id and access_token are appended after the pay fields, so a pay field of the same
        // name would appear twice in the query.
        return withUser(builder).build().toString();
    }

    /**
     * A web page of the menus, told who the current user is.
     */
    public static String buildUrl(String url) {
        // The user parameters are added to any query the url already has.
        return withUser(Uri.parse(url).buildUpon()).build().toString();
    }

    private static Uri.Builder withUser(Uri.Builder builder) {
        JSONObject user = user();
        // optString turns the numeric id into text, for example 1001 into "1001". With no session
        // both parameters are still added, but empty.
        return builder.appendQueryParameter("user_id", user.optString("user_id"))
                .appendQueryParameter("access_token", user.optString("access_token"));
    }
}
