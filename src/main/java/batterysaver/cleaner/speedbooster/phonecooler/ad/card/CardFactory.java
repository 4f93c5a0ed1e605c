package batterysaver.cleaner.speedbooster.phonecooler.ad.card;

import android.content.Context;

import batterysaver.cleaner.speedbooster.phonecooler.ad.view.BaseCardView;
import batterysaver.cleaner.speedbooster.phonecooler.ad.view.FullscreenCard;
import batterysaver.cleaner.speedbooster.phonecooler.ad.view.NotificationCard;

import com.adkit.ad.base.LogHelper;
import com.adkit.ad.entity.strategy.NativeAd;

/**
 * This class provide create ad card feature
 */

public class CardFactory {
    /**
     * create ad card
     * @param aContext context
     * @param aType card type
     * @param aNativeAd native ad
     * @param aSwipe unused
     * @return ad card view, or null
     */
    public static BaseCardView createAdCard(Context aContext, AdCard.CardKind aType, NativeAd aNativeAd, boolean aSwipe) {
        // Logged before the null check, so rejected calls are logged too.
        LogHelper.d("BaseCardView", "createAdCard -> " + aType);
        // A null context or ad, or any kind other than NOTIFICATION or FULLSCREEN, yields null.
        // aSwipe is never read.
        if (aContext == null || aNativeAd == null) {
            return null;
        } else if (aType == AdCard.CardKind.NOTIFICATION) {
            return new NotificationCard(aContext, aNativeAd);
        } else if (aType == AdCard.CardKind.FULLSCREEN) {
            return new FullscreenCard(aContext, aNativeAd);
        }
        return null;
    }
}
