/*
 * Every endpoint answers with HTTP status 200 and puts success or failure in the JSON ret and flag
 * fields, so an unknown path under a routed prefix still gives a 200, with flag 404. All state
 * lives in memory on one instance and nothing expires: tokens, real names and posted pictures stay
 * until the process ends, and played seconds only grow. Logins, real-name registration and timing
 * all read certIds, which decides both the 1200 refusal and the minor instructions.
 */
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
 * Stand-in for the back end of the store channel SDK (com.tencent.ysdk): the endpoints its modules call, answered from the requests
 * it gets. Tokens it issues or first sees are kept per openid and checked on later logins; real
 * names registered are kept per openid, and a registered minor gets the anti-addiction
 * instructions the policy fields below set. Messages an operator posts go to the message box;
 * the assistant menu and its pages are served under /ysdk/. A picture a share uploads is kept and
 * served at the address the reply gives. {@link #register} adds its routes to a {@link StandInServer}.
 */
public final class YsdkStandIn {
    private static final long ACCESS_EXPIRE = 7200;
    private static final long REFRESH_EXPIRE = 30L * 24 * 3600;

    /** Policy: a login without a registered real name is refused with flag 1200. */
    public volatile boolean requireRealName = false;
    /** Policy: seconds a minor may play a day before the time-limit instruction. */
    public volatile int minorPlaySeconds = 3600;
    /** Policy: seconds between game-time judgements the client is told to keep. */
    public volatile int judgeIntervalSeconds = 300;

    /** Every request received, in order. */
    public final List<StandInServer.Request> received = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, String> qqAccessTokens = new ConcurrentHashMap<>();
    private final Map<String, String[]> wxTokens = new ConcurrentHashMap<>();
    private final Map<String, String> guestPayTokens = new ConcurrentHashMap<>();
    private final Map<String, String> certIds = new ConcurrentHashMap<>();
    private final Map<String, Long> playedSeconds = new ConcurrentHashMap<>();
    private final List<JSONObject> messages = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, byte[]> pictures = new ConcurrentHashMap<>();

    private YsdkStandIn() {
    }

    public static YsdkStandIn register(StandInServer server) {
        YsdkStandIn standIn = new YsdkStandIn();
        for (String prefix : new String[] {"/auth/", "/relation/", "/conf/", "/icon/", "/msg/", "/ad/", "/hope/"}) {
            server.route(prefix, standIn::answer);
        }
        server.route("/ysdk/", standIn::page);
        server.route("/iconshare/", standIn::share);
        return standIn;
    }

    /** An operator posts a notice; clients that have not used it up get it in their message box. */
    public void postMessage(String title, String text) throws Exception {
        long end = System.currentTimeMillis() / 1000 + 24 * 3600;
        messages.add(new JSONObject().put("message_id", "m" + (messages.size() + 1)).put("message_type", 2)
                .put("title", title).put("text", text).put("show_frequency", 1).put("end_time", end)
                .put("bussiness_id", "notice"));
    }

    /** The assistant menu's pages and pictures. */
    private StandInServer.Reply page(StandInServer.Request request) {
        received.add(request);
        if (request.path.startsWith("/ysdk/static/")) {
            return new StandInServer.Reply(200, "image/png", PIXEL);
        }
        String name = request.path.substring(request.path.lastIndexOf('/') + 1);
        return new StandInServer.Reply(200, "text/html; charset=utf-8",
                ("<html><body><h1>" + name + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
    }

    /** A 1x1 grey PNG. */
    private static final byte[] PIXEL = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAAAAAA6fptVAAAACklEQVR4nGNoAAAAggCBd81ytgAAAABJRU5ErkJggg==");

    /** share_info takes the picture of an image share and answers the address it is served at. */
    private StandInServer.Reply share(StandInServer.Request request) throws Exception {
        received.add(request);
        if (request.path.startsWith("/iconshare/img/")) {
            byte[] picture = pictures.get(request.path.substring("/iconshare/img/".length()));
            return picture == null ? StandInServer.Reply.text(404, "no such picture")
                    : new StandInServer.Reply(200, "image/png", picture);
        }
        if (!request.path.equals("/iconshare/share_info")) {
            return StandInServer.Reply.json(fail(404, "no such endpoint " + request.path).toString());
        }
        Map<String, byte[]> parts = multipart(request);
        byte[] image = parts.get("image");
        if (image == null || image.length == 0 || !parts.containsKey("appid") || !parts.containsKey("shareType")) {
            return StandInServer.Reply.json(fail(100101, "appid, shareType and image are required").toString());
        }
        String name = hash(new String(image, StandardCharsets.ISO_8859_1)) + ".png";
        pictures.put(name, image);
        String url = "http://" + request.headers.get("host") + "/iconshare/img/" + name;
        return StandInServer.Reply.json(ok().put("imgUrl", url).toString());
    }

    /** The parts of a multipart/form-data body by name, each as its bytes. */
    private static Map<String, byte[]> multipart(StandInServer.Request request) {
        Map<String, byte[]> parts = new java.util.HashMap<>();
        String type = request.headers.getOrDefault("content-type", "");
        int at = type.indexOf("boundary=");
        if (at < 0) {
            return parts;
        }
        String body = new String(request.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split(java.util.regex.Pattern.quote("--" + type.substring(at + 9)))) {
            int head = part.indexOf("\r\n\r\n");
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (head < 0 || !name.find() || name.start() > head || !part.endsWith("\r\n")) {
                continue;
            }
            parts.put(name.group(1), part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }

    private StandInServer.Reply answer(StandInServer.Request request) throws Exception {
        received.add(request);
        Map<String, String> p = request.params;
        String openid = p.getOrDefault("openid", "");
        JSONObject reply;
        switch (request.path) {
            case "/auth/qq_verify_login":
                reply = qqVerify(openid, p.get("atk"), p.get("ptk"), p.get("channel"), p.get("loginType"));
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
            case "/auth/ysdk_set_realname":
                reply = setRealName(openid, p.get("atk"), p.get("real_name"), p.get("cert_id"));
                break;
            case "/hope/judgeTiming":
                reply = judgeTiming(openid, p.get("factType"), p.get("duration"), p.get("context"));
                break;
            case "/hope/reportExecute":
                reply = ok();
                break;
            case "/hope/queryCertification":
                String cert = certIds.get(openid);
                reply = ok().put("certInfo", new JSONObject().put("isRealName", cert == null ? 0 : 1)
                        .put("adultType", cert == null || isMinor(cert) ? 0 : 1));
                break;
            case "/icon/myapp_game_assist_menu":
                reply = menu(request);
                break;
            case "/msg/msg_push":
                reply = messages(p.getOrDefault("msg_list", ""));
                break;
            case "/ad/getadinfo":
                reply = ok().put("data", new JSONObject());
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

    /**
     * A user or wake-up login (loginType 0 or 3) brings tokens the sign-in SDK has just issued and
     * they are taken; a token check or auto login must bring the token last taken for the openid.
     */
    private JSONObject qqVerify(String openid, String atk, String ptk, String channel, String loginType) throws Exception {
        if (openid.isEmpty() || atk == null || atk.isEmpty() || ptk == null || ptk.isEmpty()) {
            return fail(100101, "openid, atk and ptk are required");
        }
        boolean fresh = "0".equals(loginType) || "3".equals(loginType);
        String known = fresh ? qqAccessTokens.put(openid, atk) : qqAccessTokens.get(openid);
        if (!fresh && !atk.equals(known)) {
            return fail(100105, "access token does not match");
        }
        JSONObject reply = requireRealName && !certIds.containsKey(openid) ? fail(1200, "real name required") : ok();
        return withJudge(reply.put("first", known == null ? 1 : 0).put("nickname", nick(openid))
                .put("regChannel", channel), openid);
    }

    private JSONObject userInfo(String openid, String token, String known) throws Exception {
        if (known == null || !known.equals(token)) {
            return fail(100105, "token does not match");
        }
        return ok().put("nickname", nick(openid)).put("gender", "").put("picture", "")
                .put("province", "").put("city", "").put("country", "");
    }

    private JSONObject wxTokensReply(String openid, String[] tokens, int first, String channel) throws Exception {
        JSONObject reply = requireRealName && !certIds.containsKey(openid) ? fail(1200, "real name required") : ok();
        return withJudge(reply, openid).put("openid", openid).put("accessToken", tokens[0]).put("accessTokenExpire", ACCESS_EXPIRE)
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

    /** Age from the birth date in an 18-character id number, or -1 when it has none. */
    private static int age(String certId) {
        try {
            java.time.LocalDate birth = java.time.LocalDate.parse(certId.substring(6, 14),
                    java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
            return java.time.Period.between(birth, java.time.LocalDate.now()).getYears();
        } catch (Exception e) {
            return -1;
        }
    }

    private static boolean isMinor(String certId) {
        return age(certId) < 18;
    }

    private static JSONObject instruction(int type, int modal, String title, String msg, String rule) throws Exception {
        return new JSONObject().put("type", type).put("modal", modal).put("title", title).put("msg", msg)
                .put("url", "").put("ruleName", rule).put("ruleFamily", "minor").put("traceId", token());
    }

    /** A registered minor's login is judged with a tip; everyone else's login passes. */
    private JSONObject withJudge(JSONObject reply, String openid) throws Exception {
        String cert = certIds.get(openid);
        JSONObject judge = new JSONObject().put("ret", 0).put("traceId", token()).put("context", openid);
        if (cert != null && isMinor(cert)) {
            judge.put("instructions", new org.json.JSONArray().put(instruction(1, 0, "健康游戏提示",
                    "你是未成年人，游戏时间受到限制", "minor_login")));
        }
        return reply.put("judgeLogin", judge);
    }

    private JSONObject setRealName(String openid, String atk, String name, String certId) throws Exception {
        String[] wx = wxTokens.get(openid);
        boolean tokenOk = atk != null && (atk.equals(qqAccessTokens.get(openid)) || (wx != null && atk.equals(wx[0])));
        if (!tokenOk) {
            return fail(100, "token does not match");
        }
        if (name == null || name.trim().isEmpty()) {
            return fail(103, "invalid name");
        }
        if (certId == null || !certId.matches("[0-9]{17}[0-9Xx]")) {
            return fail(101, "invalid id");
        }
        if (age(certId) < 0) {
            return fail(102, "invalid birth");
        }
        if (certIds.putIfAbsent(openid, certId) != null) {
            return fail(5, "already registered");
        }
        return ok();
    }

    /** Adds the reported seconds to the player's day; a minor past the policy gets the time limit. */
    private JSONObject judgeTiming(String openid, String factType, String duration, String context) throws Exception {
        long played = playedSeconds.merge(openid, Long.parseLong(duration == null ? "0" : duration), Long::sum);
        JSONObject reply = ok().put("context", context).put("duration", played).put("interval", judgeIntervalSeconds);
        String cert = certIds.get(openid);
        if (!"13".equals(factType) && cert != null && isMinor(cert) && played >= minorPlaySeconds) {
            reply.put("instructions", new org.json.JSONArray().put(instruction(2, 1, "健康游戏提示",
                    "今日游戏时间已用完，请下线休息", "minor_time")));
        }
        return reply;
    }

    private JSONObject menu(StandInServer.Request request) throws Exception {
        String base = "http://" + request.headers.get("host") + "/ysdk/";
        JSONObject data = new JSONObject();
        if ("get_game_menu".equals(request.params.get("cmd"))) {
            data.put("menu_list", new org.json.JSONArray().put(new JSONObject().put("desc", "gift")
                    .put("jmp_url", base + "h5/gift")));
        } else {
            data.put("icon_show", 1).put("icon_new", 0).put("icon_url", base + "static/icon.png").put("msg_num", 0)
                    .put("menu_list", new org.json.JSONArray().put(new JSONObject().put("uniq_id", "gift")
                            .put("title", "礼包").put("jmp_url", base + "h5/gift")
                            .put("pic_url", base + "static/gift.png")));
        }
        return ok().put("data", data);
    }

    /** Posted messages the client has not listed as used up. */
    private JSONObject messages(String usedUp) throws Exception {
        List<String> used = java.util.Arrays.asList(usedUp.split("_"));
        org.json.JSONArray list = new org.json.JSONArray();
        synchronized (messages) {
            for (JSONObject m : messages) {
                if (!used.contains(m.getString("message_id"))) {
                    list.put(m);
                }
            }
        }
        return ok().put("data", list);
    }
}
