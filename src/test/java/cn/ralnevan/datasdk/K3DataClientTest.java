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

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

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
        ProtocolNativeImpl.instance = new FileLogStore();
    }

    @Test
    public void uploadsTheWrittenLogThroughTheProducerWithTheFetchedCredentials() throws Exception {
        K3DataClient.init(new K3DataConfig.Builder()
                .setContext(RuntimeEnvironment.getApplication())
                .setPackageInfo(new PackageInfo("1001", "2002", 0, "kkk", "1.0", "10.7.0"))
                .build());
        K3DataClient.addLog("role entered the map");
        K3DataClient.flushAndUploadLog(LogEvent.LOGIN_ERROR);

        long deadline = System.currentTimeMillis() + 15_000;
        while (LogProducerClient.sentLogs.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, LogProducerClient.sentLogs.size());
        Log log = LogProducerClient.sentLogs.get(0);
        assertTrue(log.content.toString(), log.content.toString().contains("role entered the map"));
        AliyunLogHandler handler = (AliyunLogHandler) DataSdkCore.getInstance().logThread.handler;
        assertEquals("game-1001", handler.producerConfig.project);
    }

    /** The native log store the SDK loads is not on this machine: a plain file stands in for it. */
    static class FileLogStore extends ProtocolNativeImpl {
        private File dir;
        private final StringBuilder buffer = new StringBuilder();

        @Override
        public void setDeviceIdWithType(String logDir, int maxSize) {
            dir = new File(logDir);
        }

        @Override
        public void setDeviceId(String name) {
        }

        @Override
        public void saveDeviceId(String line) {
            buffer.append(line).append('\n');
        }

        @Override
        public void clearDeviceId() {
            try (FileWriter writer = new FileWriter(file(), true)) {
                writer.write(buffer.toString());
                buffer.setLength(0);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public String getDeviceId() {
            return file().getAbsolutePath();
        }

        @Override
        public int getStoreVersion() {
            return (int) file().length();
        }

        @Override
        public void flushStore() {
            file().delete();
        }

        private File file() {
            return new File(dir, "runlog");
        }
    }
}
