// Stand-in for the third-party statistics SDK's start options.
package com.tencent.ydkbeacon.event.open;

public class BeaconConfig {
    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        /**
         * The collection switches are ignored here, and build returns an empty config.
         */
        public Builder collectIMEIEnable(boolean b) { return this; }
        public Builder collectMACEnable(boolean b) { return this; }
        public Builder collectProcessInfoEnable(boolean b) { return this; }
        public BeaconConfig build() { return new BeaconConfig(); }
    }
}
