// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api), an ad service no registry serves: only the members
// the project calls. Feed ads "load" on the main looper (no app id: not initialised) and report their
// exposure once their view is on screen.
package com.kwad.sdk.api;

public class SdkConfig {

    public String appId;
    public String appName;

    public static class Builder {

        private final SdkConfig mConfig = new SdkConfig();

        public Builder appId(String appId) {
            mConfig.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            mConfig.appName = appName;
            return this;
        }

        public Builder showNotification(boolean show) {
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public SdkConfig build() {
            return mConfig;
        }
    }
}
