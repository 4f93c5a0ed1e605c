package com.adkit.ad.base;

import android.util.Log;

/**
 * Stand-in for the ad SDK's log helper: logs through android.util.Log.
 */
public class LogHelper {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
