package standin;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Stand-in for the YSDK back end: the endpoints the user and pay modules call, answered from the
 * requests it gets. Tokens it issues or first sees are kept per openid and checked on later
 * logins. {@link #register} adds its routes to a {@link StandInServer}.
 */
public final class YsdkStandIn {
    private static final long ACCESS_EXPIRE = 7200;
    private static final long REFRESH_EXPIRE = 30L * 24 * 3600;

    /** Every request received, in order. */
    public final List<StandInServer.Request> received = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, String> qqAccessTokens = new ConcurrentHashMap<>();
    private final Map<String, String[]> wxTokens = new ConcurrentHashMap<>();
    private final Map<String, String> guestPayTokens = new ConcurrentHashMap<>();

    private YsdkStandIn() {
    }

    public static YsdkStandIn register(StandInServer server) {
        YsdkStandIn standIn = new YsdkStandIn();
        for (String prefix : new String[] {"/auth/", "/relation/", "/conf/", "/icon/", "/msg/", "/ad/", "/hope/"}) {
            server.route(prefix, standIn::answer);
        }
        return standIn;
    }

    private StandInServer.Reply answer(StandInServer.Request request) throws Exception {
        received.add(request);
        Map<String, String> p = request.params;
        String openid = p.getOrDefault("openid", "");
        JSONObject reply;
        switch (request.path) {
            case "/auth/qq_verify_login":
                reply = qqVerify(openid, p.get("atk"), p.get("ptk"), p.get("channel"));
                break;
            case "/relation/qq_userinfo":
                reply = userInfo(openid, p.get("openkey"), qqAccessTokens.get(openid));
                break;
            case "/auth/wx_verify_code":
                reply = wxCode(p.get("appid"), p.get("code"), p.get("channel"));
                break;
            case "/auth/wx_verify_login":
                reply = wxVerify(openid, p.get("atk"), p.get("rtk"), p.get("channel"));
                break;
            case "/relation/wx_userinfo":
                String[] wx = wxTokens.get(openid);
                reply = userInfo(openid, p.get("atk"), wx == null ? null : wx[0]);
                break;
            case "/auth/guest_verify_login":
                reply = guest(openid, p.get("deviceid"), p.get("channel"));
                break;
            case "/conf/get_ysdk_update_conf":
                reply = ok().put("time", String.valueOf(System.currentTimeMillis() / 1000))
                        .put("data", new JSONObject().put("sdk_conf", "{}"));
                break;
            default:
                reply = fail(404, "no such endpoint " + request.path);
        }
        return StandInServer.Reply.json(reply.toString());
    }

    private static JSONObject ok() throws Exception {
        return new JSONObject().put("ret", 0).put("flag", 0).put("msg", "ok");
    }

    private static JSONObject fail(int flag, String msg) throws Exception {
        return new JSONObject().put("ret", 1).put("flag", flag).put("msg", msg);
    }

    private static String token() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static String hash(String text) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032X", new BigInteger(1, d));
    }

    private static String nick(String openid) {
        return "player_" + openid.substring(0, Math.min(6, openid.length()));
    }

    /** A new openid is taken with its token; a known one must bring the token it was first seen with. */
    private JSONObject qqVerify(String openid, String atk, String ptk, String channel) throws Exception {
        if (openid.isEmpty() || atk == null || atk.isEmpty() || ptk == null || ptk.isEmpty()) {
            return fail(100101, "openid, atk and ptk are required");
        }
        String known = qqAccessTokens.putIfAbsent(openid, atk);
        if (known != null && !known.equals(atk)) {
            return fail(100105, "access token does not match");
        }
        return ok().put("first", known == null ? 1 : 0).put("nickname", nick(openid)).put("regChannel", channel);
    }

    private JSONObject userInfo(String openid, String token, String known) throws Exception {
        if (known == null || !known.equals(token)) {
            return fail(100105, "token does not match");
        }
        return ok().put("nickname", nick(openid)).put("gender", "").put("picture", "")
                .put("province", "").put("city", "").put("country", "");
    }

    private JSONObject wxTokensReply(String openid, String[] tokens, int first, String channel) throws Exception {
        return ok().put("openid", openid).put("accessToken", tokens[0]).put("accessTokenExpire", ACCESS_EXPIRE)
                .put("refreshToken", tokens[1]).put("refreshTokenExpire", REFRESH_EXPIRE)
                .put("pf", "wechat_wx-" + channel).put("pfKey", hash(openid + tokens[0]))
                .put("nickname", nick(openid)).put("regChannel", channel).put("first", first);
    }

    /** The auth code stands for the user who granted it: the same code always gives the same openid. */
    private JSONObject wxCode(String appid, String code, String channel) throws Exception {
        if (code == null || code.isEmpty()) {
            return fail(100101, "code is required");
        }
        String openid = "o" + hash(appid + "/" + code).substring(0, 27);
        String[] tokens = new String[] {token(), token()};
        int first = wxTokens.put(openid, tokens) == null ? 1 : 0;
        return wxTokensReply(openid, tokens, first, channel);
    }

    /** A matching access token is kept; a matching refresh token gets a new access token. */
    private JSONObject wxVerify(String openid, String atk, String rtk, String channel) throws Exception {
        String[] tokens = wxTokens.get(openid);
        if (tokens == null) {
            return fail(100105, "unknown openid");
        }
        if (!tokens[0].equals(atk)) {
            if (!tokens[1].equals(rtk)) {
                return fail(100105, "tokens do not match");
            }
            tokens = new String[] {token(), tokens[1]};
            wxTokens.put(openid, tokens);
        }
        return wxTokensReply(openid, tokens, 0, channel);
    }

    /** A guest is known by its device: the same device gets the same openid back. */
    private JSONObject guest(String openid, String deviceId, String channel) throws Exception {
        String id = openid.isEmpty() ? "G_" + hash(String.valueOf(deviceId)).substring(0, 24) : openid;
        String payToken = guestPayTokens.computeIfAbsent(id, k -> token());
        return ok().put("openid", id).put("payToken", payToken).put("pf", "desktop_m_guest-" + channel)
                .put("pfKey", hash(id + payToken)).put("regChannel", channel).put("first", 0);
    }
}
