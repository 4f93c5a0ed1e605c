/*
 * Full-screen ad card that adds nothing to the base card, which shows the ad's title.
 */
package batterysaver.cleaner.speedbooster.phonecooler.ad.view;

import android.content.Context;

import com.adkit.ad.entity.strategy.NativeAd;

/**
 * Ad card shown full screen.
 */
public class FullscreenCard extends BaseCardView {

    public FullscreenCard(Context context, NativeAd nativeAd) {
        super(context, nativeAd);
    }
}
