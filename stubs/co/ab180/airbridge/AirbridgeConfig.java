// Stand-in for Airbridge's SDK (not served by any registry); see README "Stand-ins".
package co.ab180.airbridge;

/**
 * Stand-in for Airbridge's SDK configuration (see Airbridge): keeps the values it is given.
 */
public final class AirbridgeConfig {
    public final String appName;
    public final String appToken;
    public final String metaInstallReferrer;
    public final int logLevel;

    private AirbridgeConfig(Builder builder) {
        appName = builder.appName;
        appToken = builder.appToken;
        metaInstallReferrer = builder.metaInstallReferrer;
        logLevel = builder.logLevel;
    }

    public static final class Builder {
        private final String appName;
        private final String appToken;
        private String metaInstallReferrer;
        private int logLevel;

        public Builder(String appName, String appToken) {
            this.appName = appName;
            this.appToken = appToken;
        }

        public Builder setMetaInstallReferrer(String appId) {
            metaInstallReferrer = appId;
            return this;
        }

        public Builder setLogLevel(int level) {
            logLevel = level;
            return this;
        }

        public AirbridgeConfig build() {
            return new AirbridgeConfig(this);
        }
    }
}
