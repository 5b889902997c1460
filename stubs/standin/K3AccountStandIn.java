/*
 * Serves the account, user-center and pay routes from static maps that last as long as the class
 * is loaded, so accounts, codes and orders carry over between requests and tests unless a test
 * clears the public maps. Each encrypted request is opened in answer and sent, by the last path
 * segment, to user or ucenter while the class lock is held; that lock also guards nextUid. A
 * result is sealed under a fresh 16-character key, and a Refused becomes code 1 with its message.
 * checkCode drops an SMS sign once it matches, and register drops a picture code whether or not it
 * matches.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the own account system's server (user, user-center and pay hosts). It keeps the
 * accounts it is asked to make: an account logs in with its password or its token, a phone with
 * the SMS code sent to it (kept in {@link #smsInbox}), a WeChat player by the open id before the
 * dot of the auth code, a one-click login by the number its token stands for (Base64). The SDK
 * posts p (its JSON, AES/CBC under a key of its own) and ts (that key, RSA under the stand-in's
 * public key); the answer is {code, msg, data: {d, ts}} the same way round. Orders of the pay page
 * stay unpaid unless a test calls {@link #setPaid}.
 */
public final class K3AccountStandIn {
    /** The app the stand-in's init data is for. */
    public static final String APP_ID = "1001";
    /** The last SMS code sent to each phone. */
    public static final Map<String, String> smsInbox = new ConcurrentHashMap<>();
    /** The code of each picture code, by its token. */
    public static final Map<String, String> captchas = new ConcurrentHashMap<>();
    /** Whether each order of the pay page is paid, by out_order_id. */
    public static final Map<String, Boolean> orders = new ConcurrentHashMap<>();
    /** The time of each app's latest news, by app id, as the red-dot file tells it. */
    public static final Map<String, String> news = new ConcurrentHashMap<>(Map.of(APP_ID, "1700000000"));

    private static final Map<Long, Account> accounts = new ConcurrentHashMap<>();
    private static final Map<String, String[]> smsSigns = new ConcurrentHashMap<>();
    private static final Map<String, Long> passwordTokens = new ConcurrentHashMap<>();
    private static final SecureRandom random = new SecureRandom();
    private static long nextUid = 10001;

    private K3AccountStandIn() {
    }

    static final class Account {
        long uid;
        String userName, password, token, mobile = "", nickName = "", wxOpenId, realName = "", idNumber = "",
                province = "", city = "", occupation = "";
        int age, sex, regType, chargeLimit;
        final List<JSONObject> devices = new ArrayList<>();

        JSONObject toJson(boolean isRegUser) throws Exception {
            String time = String.valueOf(System.currentTimeMillis() / 1000);
            return new JSONObject().put("uid", uid).put("user_id", String.valueOf(uid)).put("username", userName)
                    .put("nickname", nickName).put("mobile", mobile).put("access_token", token)
                    .put("time", time).put("sign", md5(uid + time)).put("reg_type", regType)
                    .put("age", age).put("real_name_status", age > 0 ? 1 : 0).put("name", realName)
                    .put("idcard_format", idNumber.isEmpty() ? "" : idNumber.substring(0, 4) + "**********" + idNumber.substring(14))
                    .put("is_idcard_sex", age > 0 ? 1 : 0).put("sex", sex).put("province", province).put("city", city)
                    .put("occupation", occupation).put("is_reg_user", isRegUser ? 1 : 0).put("show_charge_limit", 1)
                    .put("charge_limit", chargeLimit).put("bind_id", "B" + uid);
        }
    }

    /** Thrown to answer a request with an error code and message. */
    static final class Refused extends Exception {
        Refused(String msg) {
            super(msg);
        }
    }

    /**
     * The own account system's init config (the fuse layer's k3InitData) for an app served by
     * this stand-in at the base url: every login type, the register page with a picture code, the
     * floating ball with a web page and the user center.
     */
    public static JSONObject initData(String baseUrl) throws Exception {
        JSONArray types = new JSONArray().put("account").put("phone_oneclick").put("phone_code").put("wechat");
        JSONArray menu = new JSONArray()
                .put(new JSONObject().put("type", "1").put("name", "精选").put("url", baseUrl + "/k3/web/news").put("show", "1").put("title", "精选"))
                .put(new JSONObject().put("type", "3").put("name", "账号").put("show", "0"));
        return new JSONObject().put("appId", APP_ID)
                .put("agreementBaseUrl", baseUrl + "/k3/web/agreement")
                .put("customerServiceUrl", baseUrl + "/k3/web/service")
                .put("gmUrl", baseUrl + "/k3/web/gm")
                .put("buoy", new JSONObject().put("menuItems", menu))
                .put("floatWindow", new JSONObject().put("menuItems", menu))
                .put("menuConfig", new JSONObject().put("menuItems", menu))
                .put("config", new JSONObject().put("loginTypes", types)
                        .put("appKeys", new JSONObject().put("wxAppId", "wx-standin-app").put("aliKey", "standin-ali-key"))
                        .put("forgetPassword", new JSONObject().put("dialogContent", "请联系客服找回账号或密码"))
                        .put("helpContent", "账号问题请联系客服")
                        .put("realNameConfig", new JSONObject().put("flag", 1))
                        .put("registerConfig", new JSONObject().put("registerSwitch", 1)))
                .put("initConfig", new JSONObject().put("registerConfig", new JSONObject().put("verifyCodeSwitch", 1)))
                .put("loginConfig", new JSONObject().put("registerConfig", new JSONObject()))
                .put("loginTypeConfig", new JSONObject().put("enabledLoginTypes", types));
    }

    /** Marks the order paid, as the billing service would once the player has paid. */
    public static void setPaid(String outOrderId) {
        orders.put(outOrderId, true);
    }

    public static void register(StandInServer server) {
        server.route("/k3/user/", request -> answer(request, K3AccountStandIn::user));
        server.route("/k3/ucenter/", request -> answer(request, K3AccountStandIn::ucenter));
        server.route("/k3/pay/page", request -> {
            String orderId = request.params.getOrDefault("out_order_id", "");
            orders.putIfAbsent(orderId, false);
            return new StandInServer.Reply(200, "text/html; charset=utf-8", ("<html><head><title>支付</title></head><body>"
                    + "<p>订单 " + orderId + " 金额 " + request.params.get("fee") + "</p>"
                    + "<button onclick=\"fetch('/k3/pay/status?out_order_id=" + orderId + "').then(r=>r.text())"
                    + ".then(t=>KKKSDK.jsCallback(JSON.stringify({type:4,ext:t})))\">返回游戏</button>"
                    + "</body></html>").getBytes(StandardCharsets.UTF_8));
        });
        server.route("/k3/pay/status", request -> {
            boolean paid = orders.getOrDefault(request.params.get("out_order_id"), false);
            return StandInServer.Reply.json(new JSONObject().put("code", paid ? 0 : 1).put("msg", paid ? "支付成功" : "未支付").toString());
        });
        server.route("/k3/news.json", request -> StandInServer.Reply.json(new JSONObject(news).toString()));
        server.route("/k3/web/", request -> new StandInServer.Reply(200, "text/html; charset=utf-8",
                ("<html><head><title>" + request.path.substring("/k3/web/".length()) + "</title></head><body>"
                        + request.path + "</body></html>").getBytes(StandardCharsets.UTF_8)));
    }

    interface Api {
        Object call(String name, JSONObject body) throws Exception;
    }

    private static StandInServer.Reply answer(StandInServer.Request request, Api api) throws Exception {
        String key = new String(StandInCrypto.rsaPrivateDecrypt(decode(request.params.get("ts"))), StandardCharsets.UTF_8);
        JSONObject body = new JSONObject(StandInCrypto.aesDecrypt(decode(request.params.get("p")), key.getBytes(StandardCharsets.UTF_8)));
        String name = request.path.substring(request.path.lastIndexOf('/') + 1);
        JSONObject reply = new JSONObject();
        try {
            Object data;
            synchronized (K3AccountStandIn.class) {
                data = api.call(name, body);
            }
            reply.put("code", 0).put("msg", "成功");
            if (data != null) {
                String replyKey = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
                reply.put("data", new JSONObject()
                        .put("d", StandInCrypto.aesEncrypt(data.toString(), replyKey.getBytes(StandardCharsets.UTF_8)))
                        .put("ts", StandInCrypto.rsaPrivateEncrypt(replyKey.getBytes(StandardCharsets.UTF_8))));
            }
        } catch (Refused e) {
            reply.put("code", 1).put("msg", e.getMessage());
        }
        return StandInServer.Reply.json(reply.toString());
    }

    /** The SDK URL-encodes p and ts before it form-encodes them. */
    private static String decode(String value) {
        return value != null && value.contains("%") ? URLDecoder.decode(value, StandardCharsets.UTF_8) : value;
    }

    private static Object user(String name, JSONObject body) throws Exception {
        switch (name) {
            case "login":
                return login(body);
            case "register": {
                String userName = body.optString("account");
                if (findBy(a -> userName.equals(a.userName)) != null) {
                    throw new Refused("账号已存在");
                }
                String verifyToken = body.optString("verify_token");
                if (!verifyToken.isEmpty() && !body.optString("verify_code").equalsIgnoreCase(captchas.remove(verifyToken))) {
                    throw new Refused("验证码错误");
                }
                Account account = newAccount(userName, 1);
                account.password = body.optString("password");
                if (!body.optString("id_number").isEmpty()) {
                    realName(account, body.optString("real_name"), body.optString("id_number"));
                }
                return account.toJson(true);
            }
            case "verify_code": {
                captchas.remove(body.optString("verify_token"));
                String code = String.valueOf(1000 + random.nextInt(9000));
                String token = UUID.randomUUID().toString();
                captchas.put(token, code);
                return new JSONObject().put("verify_imagestr", Base64.getEncoder().encodeToString(png(code)))
                        .put("verify_token", token);
            }
            case "phone_code": {
                int type = body.optInt("type", -1);
                String phone = body.optString("phone");
                if (type < 0 || type > 4 || !phone.matches("\\d{11}")) {
                    throw new Refused("手机号或类型错误");
                }
                if ((type == 1 || type == 3) && !phone.equals(user(body).mobile)) {
                    throw new Refused("不是绑定的手机号");
                }
                String code = String.format("%06d", random.nextInt(1000000));
                String sign = UUID.randomUUID().toString();
                smsSigns.put(sign, new String[]{phone, code});
                smsInbox.put(phone, code);
                return new JSONObject().put("timeout", "300").put("code_sign", sign);
            }
            case "check_phone": {
                String phone = body.optString("phone");
                return new JSONObject().put("is_reg_user", findBy(a -> phone.equals(a.mobile)) == null ? 1 : 0);
            }
            default:
                throw new Refused("未知接口");
        }
    }

    private static JSONObject login(JSONObject body) throws Exception {
        Account account;
        boolean created = false;
        switch (body.optInt("mode", -1)) {
            case 0: {
                JSONObject token = body.getJSONObject("token");
                account = accounts.get(token.optLong("uid"));
                if (account == null || !account.token.equals(token.optString("access_token"))) {
                    throw new Refused("登录已过期，请重新登录");
                }
                break;
            }
            case 1: {
                JSONObject data = body.getJSONObject("account");
                String userName = data.optString("username");
                account = findBy(a -> userName.equals(a.userName) || userName.equals(a.mobile));
                if (account == null) {
                    throw new Refused("账号不存在");
                }
                if (!data.optString("password").equals(account.password)) {
                    throw new Refused("账号或密码错误");
                }
                break;
            }
            case 2:
            case 3: {
                String phone;
                if (body.optInt("mode") == 2) {
                    phone = new String(Base64.getDecoder().decode(body.getJSONObject("phone_oneclick").optString("oneclick_token")),
                            StandardCharsets.UTF_8);
                } else {
                    JSONObject data = body.getJSONObject("phone_code");
                    phone = data.optString("phone");
                    checkCode(data.optString("code_sign"), phone, data.optString("code"));
                }
                account = findBy(a -> phone.equals(a.mobile));
                if (account == null) {
                    account = newAccount("p" + phone, 2);
                    account.mobile = phone;
                    created = true;
                }
                JSONObject realName = body.optJSONObject("realname_info");
                if (realName != null) {
                    realName(account, realName.optString("real_name"), realName.optString("id_number"));
                }
                break;
            }
            case 4: {
                String openId = body.getJSONObject("wechat").optString("wx_code").split("\\.")[0];
                account = findBy(a -> openId.equals(a.wxOpenId));
                if (account == null) {
                    account = newAccount("wx" + (nextUid), 4);
                    account.wxOpenId = openId;
                    account.nickName = "微信玩家";
                    created = true;
                }
                break;
            }
            default:
                throw new Refused("登录方式错误");
        }
        account.devices.add(new JSONObject().put("name", body.optString("device")).put("os", 0)
                .put("time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date())));
        return account.toJson(created);
    }

    private static Object ucenter(String name, JSONObject body) throws Exception {
        Account account = user(body);
        switch (name) {
            case "user_info":
                return account.toJson(false);
            case "user_update":
                account.province = body.optString("province", account.province);
                account.city = body.optString("city", account.city);
                account.occupation = body.optString("occupation", account.occupation);
                account.sex = body.optInt("sex", account.sex);
                return null;
            case "phone": {
                String phone = body.optString("phone");
                checkCode(body.optString("code_sign"), phone, body.optString("code"));
                switch (body.optInt("type", -1)) {
                    case 0:
                    case 2:
                        if (findBy(a -> phone.equals(a.mobile) && a != account) != null) {
                            throw new Refused("该手机号已绑定其他账号");
                        }
                        account.mobile = phone;
                        break;
                    case 1:
                        account.mobile = "";
                        break;
                    case 3:
                        break;
                    default:
                        throw new Refused("类型错误");
                }
                String token = UUID.randomUUID().toString();
                passwordTokens.put(token, account.uid);
                return new JSONObject().put("token", token);
            }
            case "real_name":
                if (account.age > 0) {
                    throw new Refused("已实名登记");
                }
                realName(account, body.optString("real_name"), body.optString("id_number"));
                return new JSONObject().put("age", account.age);
            case "password": {
                Long uid = passwordTokens.remove(body.optString("token"));
                if (uid == null || uid != account.uid) {
                    throw new Refused("请先验证手机");
                }
                account.password = body.optString("new_password");
                account.token = UUID.randomUUID().toString();
                return null;
            }
            case "charge_limit": {
                try {
                    account.chargeLimit = Math.max(0, Integer.parseInt(body.optString("charge_limit")));
                } catch (NumberFormatException e) {
                    throw new Refused("限额格式错误");
                }
                return new JSONObject().put("charge_limit", account.chargeLimit);
            }
            case "charge_limit_list":
                return new JSONArray().put(-1).put(2000).put(1000).put(500).put(200);
            case "devices":
                return new JSONArray(account.devices);
            case "zones":
                return new JSONArray()
                        .put(new JSONObject().put("province", "广东").put("city", new JSONArray().put("广州").put("深圳")))
                        .put(new JSONObject().put("province", "北京"));
            case "occupations":
                return new JSONArray().put("学生").put("教师").put("程序员").put("其他");
            default:
                throw new Refused("未知接口");
        }
    }

    private static Account user(JSONObject body) throws Refused {
        Account account = accounts.get(body.optLong("user_id"));
        if (account == null || !account.token.equals(body.optString("access_token"))) {
            throw new Refused("登录已过期，请重新登录");
        }
        return account;
    }

    private static void checkCode(String sign, String phone, String code) throws Refused {
        String[] sent = smsSigns.get(sign);
        if (sent == null || !sent[0].equals(phone) || !sent[1].equals(code)) {
            throw new Refused("验证码错误");
        }
        smsSigns.remove(sign);
    }

    /** The age comes from the birth date in an 18-digit id card number. */
    private static void realName(Account account, String name, String idNumber) throws Refused {
        if (name.isEmpty() || !idNumber.matches("\\d{17}[\\dXx]")) {
            throw new Refused("身份信息错误");
        }
        account.realName = name;
        account.idNumber = idNumber;
        account.age = java.time.Period.between(java.time.LocalDate.parse(idNumber.substring(6, 14),
                java.time.format.DateTimeFormatter.BASIC_ISO_DATE), java.time.LocalDate.now()).getYears();
        account.sex = (idNumber.charAt(16) - '0') % 2;
    }

    private static Account newAccount(String userName, int regType) {
        Account account = new Account();
        account.uid = nextUid++;
        account.userName = userName;
        account.regType = regType;
        account.token = UUID.randomUUID().toString();
        accounts.put(account.uid, account);
        return account;
    }

    private static Account findBy(java.util.function.Predicate<Account> test) {
        for (Account account : accounts.values()) {
            if (test.test(account)) {
                return account;
            }
        }
        return null;
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static final String[] DIGITS = {"111101101101111", "010110010010111", "111001111100111", "111001111001111",
            "101101111001001", "111100111001111", "111100111101111", "111001001001001", "111101111101111", "111101111001111"};

    /** The picture code: its digits in black on white, 3x5 dots each, a dot 4 pixels wide. */
    private static byte[] png(String code) throws Exception {
        int scale = 4, width = (code.length() * 4 + 1) * scale, height = 7 * scale;
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        for (int y = 0; y < height; y++) {
            pixels.write(0);
            for (int x = 0; x < width; x++) {
                int cx = x / scale, cy = y / scale - 1, digit = cx / 4, col = cx % 4 - 1;
                boolean dot = cy >= 0 && cy < 5 && col >= 0 && digit < code.length()
                        && DIGITS[code.charAt(digit) - '0'].charAt(cy * 3 + col) == '1';
                pixels.write(dot ? 0 : 255);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(pixels.toByteArray());
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) {
            idat.write(buf, 0, deflater.deflate(buf));
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        chunk(png, "IHDR", new byte[]{0, 0, (byte) (width >> 8), (byte) width, 0, 0, (byte) (height >> 8), (byte) height, 8, 0, 0, 0, 0});
        chunk(png, "IDAT", idat.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        int n = data.length;
        out.write(n >>> 24);
        out.write(n >>> 16);
        out.write(n >>> 8);
        out.write(n);
        CRC32 crc = new CRC32();
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        out.write(typeBytes, 0, 4);
        out.write(data, 0, n);
        crc.update(typeBytes);
        crc.update(data);
        long c = crc.getValue();
        out.write((int) (c >>> 24));
        out.write((int) (c >>> 16));
        out.write((int) (c >>> 8));
        out.write((int) c);
    }
}
