package cn.m4399.ad.api;

/** How an ad is closed: by the user's close button, or by itself after a delay. */
public enum AdCloseMode {
    Manual(0),
    Auto(5);

    private final int delaySeconds;

    AdCloseMode(int delaySeconds) {
        this.delaySeconds = delaySeconds;
    }

    public int getDelaySeconds() {
        return delaySeconds;
    }

    public boolean isAutoClosable() {
        return delaySeconds > 0;
    }
}
