/*
 * Sets up the app's ads at start: the transfer manager is started first, then its screen strategy
 * goes to the lock screen library and the ad id it holds for each placement goes to the ad SDK's
 * placement table. reloadAdConfig can be called again later to push the current ids for the eight
 * placements anew.
 */
package batterysaver.cleaner.speedbooster.phonecooler;

import android.app.Application;

import batterysaver.cleaner.speedbooster.phonecooler.ad.transfer.AdTransferManager;

import com.adkit.ad.base.PlacementTable;
import com.toolkit.lockscreen.LockScreenManager;

/**
 * The application: starts the ad id transfer and loads the ad config.
 */
public class BatterySaverLiteApp extends Application {

    public static BatterySaverLiteApp instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the manager starts, so the application is reachable through instance
        // from then on, as the tests use it.
        instance = this;
        AdTransferManager.getInstance().init();
        LockScreenManager.getInstance(this).setStrategy(AdTransferManager.getInstance().getScreenStrategy());
        reloadAdConfig();
    }

    /**
     * Gives every placement its current ad id.
     */
    public static void reloadAdConfig() {
        int[] placements = {AdPlacements.POSTINIT, AdPlacements.SELLINIT, AdPlacements.LOCKINIT, AdPlacements.LOCK2INIT,
                AdPlacements.PUSHINIT, AdPlacements.RESULTINIT, AdPlacements.FINISHINIT, AdPlacements.EXITINIT};
        for (int placement : placements) {
            PlacementTable.setFbId(placement, AdTransferManager.getInstance().getFbId(placement));
        }
    }
}
