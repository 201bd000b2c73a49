// Stand-in for io.tpa.tpalib.TpaConfiguration of the TPA crash-reporting SDK (not served): the
// builder Global.initialize calls; nothing reads the settings, as nothing is reported.
package io.tpa.tpalib;

public class TpaConfiguration {

    public static class Builder {
        public Builder(String appId, String serverUrl) {
        }

        public Builder enableDebug(boolean value) { return this; }
        public Builder basicUpdateDialog(boolean value) { return this; }
        public Builder enableAutoTrackScreen(boolean value) { return this; }
        public Builder setCrashHandling(CrashHandling value) { return this; }
        public Builder useShakeFeedback(boolean value) { return this; }
        public Builder updateInterval(int value) { return this; }
        public Builder useApi14(boolean value) { return this; }

        public TpaConfiguration build() {
            return new TpaConfiguration();
        }
    }
}
