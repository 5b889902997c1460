package standin;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * Stand-in for the data center the data SDK reports to: "ops.gif" hands out the report switch and
 * the log upload credentials, encrypted as the SDK expects; "a.gif" takes the events, which are
 * kept in {@link #events}.
 */
public final class DataCenterStandIn {
    /** The query fields of each event report received. */
    public static final List<Map<String, String>> events = new CopyOnWriteArrayList<>();

    private DataCenterStandIn() {
    }

    public static void register(StandInServer server) {
        server.route("/ops.gif", request -> {
            byte[] aesKey = new byte[16];
            new SecureRandom().nextBytes(aesKey);
            JSONObject credentials = new JSONObject()
                    .put("Endpoint", server.baseUrl() + "/sls")
                    .put("Project", "game-" + request.params.get("gameid"))
                    .put("Logstore", "runlog-" + request.params.get("packageid"))
                    .put("AccessKeyId", UUID.randomUUID().toString())
                    .put("AccessKeySecret", UUID.randomUUID().toString())
                    .put("SecurityToken", UUID.randomUUID().toString());
            JSONObject options = new JSONObject()
                    .put("enable.report", true)
                    .put("keepalive.gap", 300)
                    .put("AesKey", URLEncoder.encode(StandInCrypto.rsaPrivateEncrypt(aesKey), "UTF-8"))
                    .put("STSToken", URLEncoder.encode(StandInCrypto.aesEncrypt(credentials.toString(), aesKey), "UTF-8"));
            String body = new JSONObject().put("options", options).toString();
            return StandInServer.Reply.text(200, Base64.getEncoder().encodeToString(body.getBytes(StandardCharsets.UTF_8)));
        });
        server.route("/a.gif", request -> {
            events.add(request.params);
            return StandInServer.Reply.text(200, "ok");
        });
    }
}
