package com.adkit.ad.base;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the ad SDK's placement table: keeps the ad id of each placement and logs it.
 */
public class PlacementTable {

    private static final Map<Integer, String> fbIds = new HashMap<Integer, String>();

    public static synchronized void setFbId(int placement, String fbId) {
        fbIds.put(placement, fbId);
        LogHelper.d("PlacementTable", placement + " -> " + fbId);
    }
}
