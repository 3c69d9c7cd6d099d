/*
 * Declares the analytics calls activities expose: tracker access, screen and load-time logging,
 * and events with a non-interactive variant.
 */
package com.dalletix.quotes.ui;

import com.dalletix.quotes.analytics.Tracker;

public interface AnalyticsInterface {
    Tracker getTracker();

    void logScreen(String screenName);

    void logLoadTime(String category, String name, String label, long millis);

    void trackEvent(String category);

    void trackEvent(String category, String action);

    void trackEventNonInteract(String category, String action);
}
