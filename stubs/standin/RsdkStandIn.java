/*
 * Answers the RSDK routes from static maps shared by all requests. A login with ext3 uses up a
 * FuseStandIn auth code and records the user for its guid; a later login for that guid gets the
 * signed token only when its ext1 matches that user. The order route stores the signed fields with
 * status created. check_balance sets the order to checked when its role and its amount in cents
 * match. notify sets it to delivered and refuses any later notice for that order. signed() accepts
 * a request only when the md5 of its values in sorted key order, followed by SIGN_KEY, equals its
 * token.
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the RSDK layer's server (the urls developerInfo.xml names): the login check, which
 * exchanges the SDK server's auth code (FuseStandIn.authCodes) for its user and then issues the
 * game token; the order, whose token (the md5 of the fields in key order and the sign key) it
 * checks; the balance check before the SDK's charge, which answers the cp sign; and the pay notice
 * the debug pay plugin sends, which delivers the order once.
 */
public final class RsdkStandIn {
    /** developerInfo.xml's private_key, which signs the orders and notices. */
    public static final String SIGN_KEY = "standin-rsdk-sign-key";
    /** developerInfo.xml's uApiKey. */
    public static final String APP_KEY = "standin-rsdk-app-key";
    /** The SDK channel (deploy id) the game is published on: channel 0, the SDK's own accounts. */
    public static final int CHANNEL_ID = 0;
    /** Orders by id: their fields and status (created, checked, delivered). */
    public static final Map<String, JSONObject> orders = new ConcurrentHashMap<>();
    /** The SDK user of each guid whose auth code the login check exchanged. */
    private static final Map<String, String> checkedUsers = new ConcurrentHashMap<>();
    private static final AtomicInteger orderNumber = new AtomicInteger();

    private RsdkStandIn() {
    }

    public static void register(StandInServer server) {
        server.route("/rsdk/login", request -> {
            if (!APP_KEY.equals(request.params.get("app_key"))) {
                return fail("app_key error");
            }
            JSONObject param = new JSONObject(request.params.get("rsdk_param"));
            String sdkServer = param.optString("sdkserver_name");
            if ("kkkwan".equals(sdkServer) && !param.optString("ext3").isEmpty()) {
                // The auth code the SDK's login gave. The SDK server's stand-in shares this server
                // (one dispatcher thread), so the exchange reads its codes directly, once.
                JSONObject user = FuseStandIn.authCodes.remove(new JSONObject(param.getString("ext3")).optString("auth_code"));
                if (user == null) {
                    return fail("auth_code无效");
                }
                checkedUsers.put(user.getString("guid"), user.getString("cp_user_id"));
                JSONObject customData = new JSONObject().put("uid", user.getString("cp_user_id")).put("channel_id", CHANNEL_ID)
                        .put("guid", user.getString("guid"));
                return ok(new JSONObject().put("custom_data", customData.toString()));
            }
            if ("kkkwan".equals(sdkServer)) {
                // The game token for a user whose auth code was exchanged (ext2 carries its guid).
                String guid = new JSONObject(param.optString("ext2", "{}")).optString("guid");
                if (!param.optString("ext1").equals(checkedUsers.get(guid))) {
                    return fail("user not checked");
                }
                return ok(token(param, "kkkwan_"));
            }
            if ("debug".equals(sdkServer) && !param.optString("pid").isEmpty()) {
                // the debug plugin's made-up accounts: any name logs in
                return ok(token(param, "debug_"));
            }
            return fail("unknown account");
        });
        server.route("/rsdk/order", request -> {
            JSONObject order = signed(request.params.get("json_data"), request.params.get("token"));
            if (order == null || !APP_KEY.equals(request.params.get("app_key"))) {
                return fail("token error");
            }
            String orderId = "RO" + System.currentTimeMillis() + orderNumber.incrementAndGet();
            orders.put(orderId, order.put("currency", request.params.getOrDefault("currency", "")).put("status", "created"));
            return ok(new JSONObject().put("order_id", orderId));
        });
        server.route("/rsdk/check_balance", request -> {
            // The SDK's charge is for the order's amount in cents, by the role that ordered it.
            JSONObject check = signed(request.params.get("data"), request.params.get("token"));
            JSONObject order = check == null ? null : orders.get(check.optString("callback_info"));
            if (order == null || !check.optString("role_id").equals(order.optString("game_user_id"))
                    || Math.round(Double.parseDouble(order.getString("price")) * 100) != Long.parseLong(check.optString("order_amount"))) {
                return StandInServer.Reply.text(400, "");
            }
            order.put("status", "checked");
            return StandInServer.Reply.text(200, md5(check.getString("callback_info") + check.getString("order_amount") + SIGN_KEY));
        });
        server.route("/rsdk/notify", request -> {
            JSONObject payment = signed(request.params.get("data"), request.params.get("token"));
            if (payment == null) {
                return refuse("token 校验失败");
            }
            JSONObject order = orders.get(payment.optString("Order_Id"));
            if (order == null) {
                return refuse("订单不存在：" + payment.optString("Order_Id"));
            }
            if (Double.parseDouble(payment.optString("Product_Price", "0")) != Double.parseDouble(order.getString("price"))) {
                return refuse("金额与订单不符");
            }
            if ("delivered".equals(order.optString("status"))) {
                return refuse("订单已发货");
            }
            order.put("status", "delivered");
            return StandInServer.Reply.json(new JSONObject().put("status", "success").toString());
        });
    }

    /** The login answer's data: the platform user, a fresh token, and the game's custom data back. */
    private static JSONObject token(JSONObject param, String prefix) throws Exception {
        String loginTime = String.valueOf(System.currentTimeMillis() / 1000);
        return new JSONObject().put("pid", param.getString("pid")).put("pid_prefix", prefix)
                .put("user_type", param.optString("user_type")).put("sid", UUID.randomUUID().toString().replace("-", ""))
                .put("custom_data", param.optString("custom_data")).put("rsdk_login_time", loginTime)
                .put("rsdk_sign", md5(prefix + param.getString("pid") + loginTime + SIGN_KEY));
    }

    /** The fields of the base64 JSON when the token signs them, else null. */
    private static JSONObject signed(String base64, String token) throws Exception {
        if (base64 == null || token == null) {
            return null;
        }
        JSONObject fields = new JSONObject(new String(Base64.getDecoder().decode(base64), StandardCharsets.UTF_8));
        List<String> keys = new ArrayList<>();
        fields.keys().forEachRemaining(keys::add);
        Collections.sort(keys);
        StringBuilder values = new StringBuilder();
        for (String key : keys) {
            values.append(fields.getString(key));
        }
        return md5(values + SIGN_KEY).equals(token) ? fields : null;
    }

    static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    private static StandInServer.Reply ok(JSONObject data) throws Exception {
        return StandInServer.Reply.json(new JSONObject().put("status", "ok").put("data", data).toString());
    }

    private static StandInServer.Reply fail(String msg) throws Exception {
        return StandInServer.Reply.json(new JSONObject().put("status", "fail").put("msg", msg).toString());
    }

    /** A pay notice the game server refuses, with the checks that failed. */
    private static StandInServer.Reply refuse(String msg) throws Exception {
        return StandInServer.Reply.json(new JSONObject().put("status", "fail").put("isError", "false")
                .put("msg", new JSONArray().put(msg)).toString());
    }
}
