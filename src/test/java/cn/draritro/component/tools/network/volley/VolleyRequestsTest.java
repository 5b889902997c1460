/*
 * Posts a JSON body through K3NetworkHelper.postRequest to a local StandInServer under Robolectric
 * and checks what reaches the callback as a K3ResultInfo. The @Before routes /ok to record the
 * request's params and answer code 1 with message "done", and routes /broken to answer status 500.
 * Each test goes through post(), which waits for the callback, and @After stops the server.
 */
package cn.draritro.component.tools.network.volley;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import cn.draritro.component.tools.log.K3LogMode;
import cn.draritro.component.tools.network.K3NetworkHelper;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VolleyRequestsTest {
    private StandInServer server;
    /**
     * Volatile because the /ok route handler writes it on the server's thread and the test thread
     * reads it after the callback arrives.
     */
    private volatile Map<String, String> received;

    @Before
    public void startServer() throws Exception {
        // post() builds its URLs from server.baseUrl(), so the tests never depend on a fixed port.
        server = StandInServer.start(0)
                .route("/ok", request -> {
                    received = request.params;
                    return StandInServer.Reply.json("{\"code\":1,\"msg\":\"done\"}");
                })
                .route("/broken", request -> StandInServer.Reply.text(500, "down"));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void postsTheEncryptedParamsAndHandsBackCodeAndMessage() throws Exception {
        K3ResultInfo info = post("/ok");
        assertEquals(1, info.code);
        assertEquals("done", info.msg);
        // The body posted was a JSON object holding uid, yet the server must receive non-empty p
        // and ts fields, so the body is sent in another form.
        assertFalse(received.get("p").isEmpty());
        assertFalse(received.get("ts").isEmpty());
    }

    @Test
    public void aServerErrorReachesTheCallbackWithItsStatus() throws Exception {
        K3ResultInfo info = post("/broken");
        // A non-2xx reply still reaches the callback: the code becomes -1 and msg is a JSON text
        // whose status_code carries the HTTP status, 500 here.
        assertEquals(-1, info.code);
        assertEquals(500, new JSONObject(info.msg).getInt("status_code"));
    }

    private K3ResultInfo post(String path) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A one-element array lets the lambda hand back the result, because a lambda can only
        // capture effectively final locals.
        final K3ResultInfo[] result = new K3ResultInfo[1];
        K3NetworkHelper.postRequest(context, server.baseUrl() + path, null, new JSONObject().put("uid", "7"),
                info -> result[0] = info, K3LogMode.NONE);
        // The loop polls for at most 10 s. If nothing arrives by then it returns null, and the
        // caller's assertions fail.
        long deadline = System.currentTimeMillis() + 10_000;
        while (result[0] == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            // Idling the main looper runs whatever the response delivery posted there, so the
            // callback can only fire during these calls.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result[0];
    }
}
