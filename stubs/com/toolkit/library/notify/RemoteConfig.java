package com.toolkit.library.notify;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the remote config service: keeps the last value of each tag and tells that tag's
 * listeners of each newly fetched value.
 */
public class RemoteConfig {

    public interface Listener {
        void onConfigChanged(String tag, String json);
    }

    private static final Map<String, String> values = new HashMap<String, String>();
    private static final Map<String, List<Listener>> listeners = new HashMap<String, List<Listener>>();

    public static synchronized void addListener(String tag, Listener listener) {
        if (!listeners.containsKey(tag)) {
            listeners.put(tag, new ArrayList<Listener>());
        }
        listeners.get(tag).add(listener);
    }

    public static synchronized String getValue(String tag) {
        return values.get(tag);
    }

    /**
     * A value fetched from the service for the tag.
     */
    public static void onFetched(String tag, String json) {
        List<Listener> tagListeners;
        synchronized (RemoteConfig.class) {
            values.put(tag, json);
            tagListeners = listeners.containsKey(tag) ? new ArrayList<Listener>(listeners.get(tag)) : new ArrayList<Listener>();
        }
        for (Listener listener : tagListeners) {
            listener.onConfigChanged(tag, json);
        }
    }
}
