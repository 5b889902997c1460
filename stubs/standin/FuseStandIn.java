package standin;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the SDK's fuse server: the domain list (pointing every host back here), init with
 * the halt notice, privacy config, login check, real name, parent mode, role report and online
 * time, order create and status, share, GM role info, the questionnaire and agreement pages, and
 * the track data. Requests come in the p/ts form (ts: the AES key under the stand-in's public key,
 * p: the JSON under that key); answers are {code,msg,data:{d,ts}} with a fresh key.
 */
public final class FuseStandIn {
    /** The halt notice the init answer carries; its window is in the past unless a test moves it. */
    public static volatile JSONObject haltNotice = defaultHaltNotice();
    /** The version of the privacy agreement the privacy config names. */
    public static volatile int privacyVersion = 1;
    /** The last decrypted body each path received. */
    public static final Map<String, JSONObject> lastRequest = new ConcurrentHashMap<>();
    /** Orders created, by id; an order is unpaid until a test calls {@link #setPaid}. */
    public static final Map<String, JSONObject> orders = new ConcurrentHashMap<>();
    /** The mpn of each track event received. */
    public static final List<String> trackEvents = new CopyOnWriteArrayList<>();
    /** The user of each auth code a login issued, as the game server exchanges it. */
    public static final Map<String, JSONObject> authCodes = new ConcurrentHashMap<>();
    private static final Set<String> users = ConcurrentHashMap.newKeySet();
    private static final AtomicInteger orderNumber = new AtomicInteger();

    private FuseStandIn() {
    }

    public static JSONObject defaultHaltNotice() {
        return notice("2020-01-01 00:00:00", "2020-01-01 06:00:00");
    }

    /** A halt notice for the window, in the device's local time. */
    public static JSONObject notice(String start, String end) {
        try {
            return new JSONObject().put("start_time", start).put("end_time", end)
                    .put("content", "服务器维护中，请稍后再来");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void setPaid(String orderId) throws Exception {
        orders.get(orderId).put("status", 1);
    }

    public static void register(StandInServer server) {
        String base = server.baseUrl();
        server.route("/domain.json", request -> {
            JSONObject domain = new JSONObject();
            for (String name : new String[]{"gnsdk_domain", "gnuser_domain", "gnpay_domain", "ucenter_domain", "kpay_domain"}) {
                domain.put(name, new JSONArray().put(base));
            }
            JSONObject cdn = new JSONObject().put("halt_notice_url", new JSONArray().put(base + "/notice.json"))
                    .put("news_url", new JSONArray().put(base + "/news.json"));
            return StandInServer.Reply.json(new JSONObject().put("domain", domain).put("cdn", cdn).toString());
        });
        server.route("/notice.json", request -> StandInServer.Reply.json(new JSONObject().put("halt_notice", haltNotice).toString()));
        StandInServer.Handler page = request -> new StandInServer.Reply(200, "text/html; charset=utf-8",
                ("<html><body>" + request.path + "</body></html>").getBytes(StandardCharsets.UTF_8));
        for (String path : new String[]{"/sdk/privacy", "/sdk/questionnaire", "/sdk/gm_page", "/sdk/share_page", "/sdk/real_name_page"}) {
            server.route(path, page);
        }
        api(server, "/sdk/init", body -> ok(new JSONObject()
                .put("halt_notice", haltNotice)
                .put("union", new JSONObject().put("qq_group", new JSONObject().put("key", "qq-key").put("secret", "qq-secret"))
                        .put("app_config", new JSONObject().put("wx_app_id", "wx-standin-app")))
                // the own account system's config (channel 0) with the game
                .put("login_data", K3AccountStandIn.initData(base).put("game_id", body.getJSONObject("common").opt("game_id")))
                .put("intercept_login", 0)));
        api(server, "/sdk/privacy_config", body -> ok(new JSONObject()
                .put("privacy", new JSONObject().put("enable", 1).put("version", privacyVersion).put("url", base + "/sdk/privacy"))
                .put("term", new JSONObject().put("xieyi_url", base + "/sdk/privacy?doc=xieyi")
                        .put("yinsi_url", base + "/sdk/privacy?doc=yinsi").put("person_url", base + "/sdk/privacy?doc=person")
                        .put("share_url", base + "/sdk/privacy?doc=share"))));
        api(server, "/user/login", body -> {
            String userId = body.optString("user_id");
            JSONObject channelAccount = body.optJSONObject("ext_channel");
            if (userId.isEmpty() && channelAccount != null && channelAccount.length() > 0) {
                // A channel that names no user: the server finds it from the channel's token.
                userId = "ch" + Math.abs(channelAccount.toString().hashCode());
            }
            if (userId.isEmpty()) {
                return new Object[]{1001, "渠道账号信息为空", null};
            }
            boolean newUser = users.add(userId);
            String authCode = UUID.randomUUID().toString();
            authCodes.put(authCode, new JSONObject().put("user_id", userId).put("cp_user_id", "cp" + userId)
                    .put("guid", "guid-" + userId));
            return ok(new JSONObject(authCodes.get(authCode).toString()).put("auth_code", authCode)
                    .put("is_reg_user", newUser ? 1 : 0).put("age", 20).put("real_name_status", 1));
        });
        // The game server's side: the auth code a login gave the game, exchanged once for its user.
        server.route("/server/auth_code", request -> {
            JSONObject user = authCodes.remove(String.valueOf(request.params.get("auth_code")));
            return StandInServer.Reply.json((user == null ? new JSONObject().put("code", 1).put("msg", "auth_code无效")
                    : new JSONObject().put("code", 0).put("msg", "成功").put("data", user)).toString());
        });
        api(server, "/user/real_name", body -> body.optString("id_number").length() == 18
                ? ok(new JSONObject().put("age", java.time.Year.now().getValue() - Integer.parseInt(body.getString("id_number").substring(6, 10))))
                : new Object[]{1, "身份证号码格式错误", null});
        api(server, "/user/real_name_page", body -> ok(new JSONObject()
                .put("url", base + "/sdk/real_name_page?user_id=" + body.optString("user_id"))));
        api(server, "/user/parent_mode", body -> body.optString("password").length() >= 4
                ? ok(new JSONObject().put("opt_type", body.optInt("opt_type")))
                : new Object[]{1, "密码至少4位", null});
        api(server, "/sdk/role", body -> ok(new JSONObject()));
        api(server, "/sdk/role_online", body -> ok(new JSONObject()));
        api(server, "/sdk/share", body -> ok(new JSONObject().put("id", body.optString("share_id"))
                .put("title", "一起来玩").put("description", "和我一起玩吧").put("page_url", base + "/sdk/share_page")));
        api(server, "/sdk/gm", body -> ok(new JSONObject()
                .put("gm_url", base + "/sdk/gm_page?role_id=" + body.getJSONObject("role_info").optString("role_id"))));
        api(server, "/pay/order", body -> {
            String orderId = "SO" + System.currentTimeMillis() + orderNumber.incrementAndGet();
            orders.put(orderId, new JSONObject(body.toString()).put("status", 0));
            JSONObject order = new JSONObject().put("order_id", orderId).put("product_id", body.optString("product_id"))
                    .put("order_sign", Integer.toHexString((orderId + body.optString("order_amount")).hashCode()))
                    .put("notify_url", base + "/pay/notify");
            // The build's pay settings: the SDK's own pay with pay method 7; TapTap (255), which
            // has no pay of its own, is sent there (charge_type 1).
            String channelId = body.getJSONObject("common").optString("channel_id");
            boolean ownPay = "255".equals(channelId);
            if ("33".equals(channelId) || "86".equals(channelId)) {
                // YSDK builds post the delivery notice over https
                order.put("notify_url", ChannelStandIn.NOTIFY_URL);
            }
            order.put("channel", new JSONObject().put("channelId", "7").put("pay_channel_id", 7).put("charge_type", ownPay ? 1 : 0));
            JSONObject channelOrder = body.optJSONObject("ext_channel");
            if (channelOrder != null && channelOrder.has("api_key")) {
                // The channel's own order, made on its server with the parameters the SDK sent.
                order.put("ext_channel_resp", new JSONObject().put("channel_result",
                        new JSONObject(channelOrder.toString()).put("out_order_no", "CH" + orderId)));
            }
            return ok(order);
        });
        api(server, "/pay/order_status", body -> {
            JSONObject order = orders.get(body.optString("order_id"));
            return order == null ? new Object[]{1, "订单不存在", null}
                    : ok(new JSONObject().put("order_id", body.optString("order_id")).put("status", order.getInt("status")));
        });
        server.route("/sdk/track", request -> {
            trackEvents.add(request.params.get("mpn"));
            return StandInServer.Reply.text(200, "ok");
        });
    }

    private interface Api {
        /** Returns {code, msg, data}. */
        Object[] answer(JSONObject body) throws Exception;
    }

    private static Object[] ok(JSONObject data) {
        return new Object[]{0, "成功", data};
    }

    private static void api(StandInServer server, String path, Api api) {
        server.route(path, request -> {
            byte[] key = StandInCrypto.rsaPrivateDecrypt(URLDecoder.decode(request.params.get("ts"), StandardCharsets.UTF_8));
            JSONObject body = new JSONObject(StandInCrypto.aesDecrypt(URLDecoder.decode(request.params.get("p"), StandardCharsets.UTF_8), key));
            lastRequest.put(path, body);
            Object[] answer = api.answer(body);
            JSONObject reply = new JSONObject().put("code", answer[0]).put("msg", answer[1]);
            if (answer[2] != null) {
                byte[] replyKey = randomKey();
                reply.put("data", new JSONObject().put("d", StandInCrypto.aesEncrypt(answer[2].toString(), replyKey))
                        .put("ts", StandInCrypto.rsaPrivateEncrypt(replyKey)));
            }
            return StandInServer.Reply.json(reply.toString());
        });
    }

    /** A 16-letter key, as the SDK's AES key is a string. */
    private static byte[] randomKey() {
        String letters = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        SecureRandom random = new SecureRandom();
        StringBuilder key = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            key.append(letters.charAt(random.nextInt(letters.length())));
        }
        return key.toString().getBytes(StandardCharsets.UTF_8);
    }
}
