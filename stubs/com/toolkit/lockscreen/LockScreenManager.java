/*
 * Keeps one shared manager whose setStrategy stores the strategy and logs "strategy " plus its
 * name, which the tests match. Strategy.fromValue turns the numbers 0 to 4 into their constants
 * and any other number into null.
 */
package com.toolkit.lockscreen;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the lock screen library: keeps the strategy that the app sets and logs it.
 */
public class LockScreenManager {

    public enum Strategy {
        OFF(0), CHARGING(1), SCREEN_ON(2), SCREEN_OFF(3), ALWAYS(4);

        private final int value;

        Strategy(int value) {
            this.value = value;
        }

        public static Strategy fromValue(int value) {
            for (Strategy strategy : values()) {
                if (strategy.value == value) {
                    return strategy;
                }
            }
            return null;
        }
    }

    private static LockScreenManager instance;
    private Strategy strategy;

    public static synchronized LockScreenManager getInstance(Context context) {
        if (instance == null) {
            instance = new LockScreenManager();
        }
        return instance;
    }

    public void setStrategy(Strategy strategy) {
        this.strategy = strategy;
        Log.i("LockScreenManager", "strategy " + strategy);
    }
}
