/*
 * Notification ad card that adds nothing to the base card, which shows the ad's title.
 */
package batterysaver.cleaner.speedbooster.phonecooler.ad.view;

import android.content.Context;

import com.adkit.ad.entity.strategy.NativeAd;

/**
 * Ad card shown as a notification.
 */
public class NotificationCard extends BaseCardView {

    public NotificationCard(Context context, NativeAd nativeAd) {
        super(context, nativeAd);
    }
}
