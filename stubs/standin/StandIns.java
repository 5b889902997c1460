/*
 * start keeps one server until stop, so routes are registered once.
 */
package standin;

import java.io.IOException;

/**
 * Starts the one stand-in server the example and the tests use, on the port the SDK's settings
 * name, with every area's endpoints.
 */
public final class StandIns {
    public static final int PORT = 18080;
    private static StandInServer server;

    private StandIns() {
    }

    public static synchronized StandInServer start() throws IOException {
        if (server == null) {
            server = StandInServer.start(PORT);
            DataCenterStandIn.register(server);
            FuseStandIn.register(server);
            K3AccountStandIn.register(server);
            ChannelStandIn.register(server);
            RsdkStandIn.register(server);
        }
        return server;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }
}
