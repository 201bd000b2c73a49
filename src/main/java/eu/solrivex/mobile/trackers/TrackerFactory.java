package eu.solrivex.mobile.trackers;

import android.content.Context;
import android.util.Log;

/**
 * Stands in for the analytics service, which is not rebuilt: the tracker writes the page views
 * and events to the log under the country's analytics id.
 */
public class TrackerFactory {

    /**
     * The context is not used. The returned tracker captures analyticsId and puts it in front of
     * every log line.
     */
    public static ITracker createTracker(final String analyticsId, Context context) {
        return new ITracker() {
            @Override
            public void trackPageView(String path) {
                Log.i("Analytics", analyticsId + " page " + path);
            }

            @Override
            public void trackEvent(String category, String action, String label, int value) {
                Log.i("Analytics", analyticsId + " event " + category + "/" + action + "/" + label + " " + value);
            }

            @Override
            public void stopSession() {
                Log.i("Analytics", analyticsId + " session stopped");
            }
        };
    }
}
