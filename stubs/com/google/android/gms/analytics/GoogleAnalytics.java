// Stand-in for legacy Google Analytics (play-services-analytics, its -impl part not served): hands out trackers that keep their hits in memory.
package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Keeps one lazily made instance, whatever context is passed.
 */
public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /** configRes is the tracker's XML configuration; the stand-in sends nowhere, so it only keeps the id. */
    public Tracker newTracker(int configRes) {
        return new Tracker(configRes);
    }
}
