package com.adkit.ad.entity.strategy;

/**
 * Stand-in for the ad SDK's native ad: a loaded ad and its title.
 */
public class NativeAd {

    private final String title;

    public NativeAd(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
