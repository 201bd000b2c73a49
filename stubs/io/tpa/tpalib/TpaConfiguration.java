// Stand-in for io.tpa.tpalib.TpaConfiguration of the TPA crash-reporting SDK (not served): the
// settings Global.initialize builds, kept as given.
package io.tpa.tpalib;

public class TpaConfiguration {
    public final String appId;
    public final String serverUrl;
    public final boolean debug;
    public final boolean basicUpdateDialog;
    public final boolean autoTrackScreen;
    public final CrashHandling crashHandling;
    public final boolean shakeFeedback;
    public final int updateInterval;
    public final boolean api14;

    private TpaConfiguration(Builder b) {
        appId = b.appId;
        serverUrl = b.serverUrl;
        debug = b.debug;
        basicUpdateDialog = b.basicUpdateDialog;
        autoTrackScreen = b.autoTrackScreen;
        crashHandling = b.crashHandling;
        shakeFeedback = b.shakeFeedback;
        updateInterval = b.updateInterval;
        api14 = b.api14;
    }

    public static class Builder {
        private final String appId;
        private final String serverUrl;
        private boolean debug;
        private boolean basicUpdateDialog;
        private boolean autoTrackScreen;
        private CrashHandling crashHandling = CrashHandling.DISABLED;
        private boolean shakeFeedback;
        private int updateInterval;
        private boolean api14;

        public Builder(String appId, String serverUrl) {
            this.appId = appId;
            this.serverUrl = serverUrl;
        }

        public Builder enableDebug(boolean value) { debug = value; return this; }
        public Builder basicUpdateDialog(boolean value) { basicUpdateDialog = value; return this; }
        public Builder enableAutoTrackScreen(boolean value) { autoTrackScreen = value; return this; }
        public Builder setCrashHandling(CrashHandling value) { crashHandling = value; return this; }
        public Builder useShakeFeedback(boolean value) { shakeFeedback = value; return this; }
        public Builder updateInterval(int value) { updateInterval = value; return this; }
        public Builder useApi14(boolean value) { api14 = value; return this; }

        public TpaConfiguration build() {
            return new TpaConfiguration(this);
        }
    }
}
