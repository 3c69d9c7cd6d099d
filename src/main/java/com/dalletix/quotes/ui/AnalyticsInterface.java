package com.dalletix.quotes.ui;

import com.dalletix.quotes.analytics.Tracker;

/**
 * Analytics hooks an activity offers: screen, load-time and event logging.
 */
public interface AnalyticsInterface {
    Tracker getTracker();

    void logScreen(String screenName);

    void logLoadTime(String action, String category, String label, long duration);

    void trackEvent(String action);

    void trackEvent(String category, String action);

    void trackEventNonInteract(String category, String action);
}
