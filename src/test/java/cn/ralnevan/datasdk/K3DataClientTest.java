/*
 * Drives the data SDK from init to upload: a client is built with a package info, one log line is
 * written, and a flush for a login-error event makes the log thread hand it to the Aliyun log
 * producer. Setup clears ProtocolNativeImpl's instance so the log store opens again in this test's
 * files folder. The test then polls the producer's sent list while running main-looper tasks, and
 * checks that exactly one log holds the written line and that the producer's project is built from
 * the first id of the package info.
 */
package cn.ralnevan.datasdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.aliyun.sls.android.producer.Log;
import com.aliyun.sls.android.producer.LogProducerClient;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import cn.draritro.apm.datasdk.entity.LogEvent;
import cn.draritro.apm.datasdk.entity.PackageInfo;
import cn.draritro.apm.datasdk.protocol.ProtocolNativeImpl;
import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class K3DataClientTest {
    @Before
    public void startDataCenter() throws Exception {
        // on the port the manifest's K3_DATA_HOST names
        StandIns.start();
        // the log store opens afresh in this test's files folder, as in a new process
        ProtocolNativeImpl.instance = null;
    }

    @Test
    public void uploadsTheWrittenLogThroughTheProducerWithTheFetchedCredentials() throws Exception {
        K3DataClient.init(new K3DataConfig.Builder()
                .setContext(RuntimeEnvironment.getApplication())
                .setPackageInfo(new PackageInfo("1001", "2002", 0, "kkk", "1.0", "10.7.0"))
                .build());
        K3DataClient.addLog("role entered the map");
        K3DataClient.flushAndUploadLog(LogEvent.LOGIN_ERROR);

        // At most 15 s; the loop leaves as soon as one log arrives, so a stuck upload fails at the
        // size check with 0.
        long deadline = System.currentTimeMillis() + 15_000;
        while (LogProducerClient.sentLogs.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            // Robolectric runs posted main-thread tasks only when the looper is idled, so without
            // this any upload step posted to the main thread would never run.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exactly one: the single written line must be sent once, not repeated.
        assertEquals(1, LogProducerClient.sentLogs.size());
        Log log = LogProducerClient.sentLogs.get(0);
        assertTrue(log.content.toString(), log.content.toString().contains("role entered the map"));
        AliyunLogHandler handler = (AliyunLogHandler) DataSdkCore.getInstance().logThread.handler;
        // The project follows the first PackageInfo id: "1001" gives "game-1001".
        assertEquals("game-1001", handler.producerConfig.project);
    }
}
