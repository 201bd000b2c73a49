package eu.solrivex.mobile.trackers;

/**
 * Page-view and event tracking for the screens.
 */
public interface ITracker {
    void trackPageView(String path);

    /**
     * value is the event's numeric value. The log tracker prints it after the label.
     */
    void trackEvent(String category, String action, String label, int value);

    void stopSession();
}
