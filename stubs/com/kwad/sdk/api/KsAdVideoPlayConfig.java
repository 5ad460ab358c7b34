// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api), an ad service no registry serves: only the members
// the project calls. Feed ads "load" on the main looper (no app id: not initialised) and report their
// exposure once their view is on screen.
package com.kwad.sdk.api;

public class KsAdVideoPlayConfig {

    public static class Builder {

        public Builder videoSoundEnable(boolean enable) {
            return this;
        }

        public Builder dataFlowAutoStart(boolean start) {
            return this;
        }

        public KsAdVideoPlayConfig build() {
            return new KsAdVideoPlayConfig();
        }
    }
}
