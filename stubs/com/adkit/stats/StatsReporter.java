/*
 * Keeps one shared reporter and writes each report to the log under the tag StatsReporter as its
 * parts joined by spaces, which the tests match as text.
 */
package com.adkit.stats;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

/**
 * Stand-in for the stats service: logs each reported event with its data.
 */
public class StatsReporter {

    private static StatsReporter instance;

    public static synchronized StatsReporter getInstance(Context context) {
        if (instance == null) {
            instance = new StatsReporter();
        }
        return instance;
    }

    public void report(String event, JSONObject data) {
        Log.i("StatsReporter", event + " " + data);
    }

    public void report(String event, String value, int count) {
        Log.i("StatsReporter", event + " " + value + " " + count);
    }
}
