// Stand-in for legacy Google Analytics' Tracker (not served): keeps every hit it is sent in memory.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * send() stores a copy, so later map changes don't reach it.
 */
public class Tracker {
    private final int configRes;
    private final List<Map<String, String>> hits = new ArrayList<>();

    Tracker(int configRes) {
        this.configRes = configRes;
    }

    public synchronized void send(Map<String, String> params) {
        hits.add(new HashMap<>(params));
    }
}
