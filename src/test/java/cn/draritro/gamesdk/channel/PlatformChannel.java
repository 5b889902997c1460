package cn.draritro.gamesdk.channel;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import cn.draritro.gamesdk.base.util.MetaDataUtil;

/**
 * Makes the test app a build of another channel: a copy of assets/fuse_cfg.properties with
 * another platform channel id, added to the app's assets over the original, where MetaDataUtil
 * reads it.
 */
final class PlatformChannel {
    private PlatformChannel() {
    }

    static void use(int platformChannelId) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ByteArrayOutputStream original = new ByteArrayOutputStream();
        try (InputStream in = app.getAssets().open(MetaDataUtil.CONFIG_NAME)) {
            in.transferTo(original);
        }
        String config = original.toString("UTF-8")
                .replaceAll("(?m)^3KWAN_Platform_ChanleId=.*$", "3KWAN_Platform_ChanleId=" + platformChannelId);
        File apk = File.createTempFile("channel" + platformChannelId, ".apk");
        apk.deleteOnExit();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(apk))) {
            out.putNextEntry(new ZipEntry("assets/" + MetaDataUtil.CONFIG_NAME));
            out.write(config.getBytes("UTF-8"));
        }
        app.getAssets().addAssetPath(apk.getAbsolutePath());
    }
}
