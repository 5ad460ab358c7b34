// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api), an ad service no registry serves: only the members
// the project calls. Feed ads "load" on the main looper (no app id: not initialised) and report their
// exposure once their view is on screen.
package com.kwad.sdk.api;

public class KsScene {

    public long posId;
    public int adNum = 1;

    public static class Builder {

        private final KsScene mScene = new KsScene();

        public Builder(long posId) {
            mScene.posId = posId;
        }

        public Builder adNum(int num) {
            mScene.adNum = num;
            return this;
        }

        public Builder width(int width) {
            return this;
        }

        public Builder height(int height) {
            return this;
        }

        public KsScene build() {
            return mScene;
        }
    }
}
