package batterysaver.cleaner.speedbooster.phonecooler.ad.transfer;

import static batterysaver.cleaner.speedbooster.phonecooler.TestState.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.Signature;
import android.os.Looper;
import android.os.Process;

import batterysaver.cleaner.speedbooster.phonecooler.AdPlacements;
import batterysaver.cleaner.speedbooster.phonecooler.BatterySaverLiteApp;
import batterysaver.cleaner.speedbooster.phonecooler.TestState;

import com.toolkit.library.notify.RemoteConfig;
import com.toolkit.lockscreen.LockScreenManager;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class AdTransferManagerTest {

    /**
     * The app's own package name. Each test that posts a config targeting it calls signOwnPackage
     * first.
     */
    static final String OWN = "batterysaver.cleaner.speedbooster.phonecooler";
    /**
     * A foreign target with package, app name, version code 7, version name and signature ab12,
     * which the getTrans getters return once it is applied.
     */
    static final String OTHER = "{'pkg':'com.other.app','app':'Other','vc':7,'vn':'7.0','sign':'ab12'}";

    private final AdTransferManager manager = AdTransferManager.getInstance();

    /** The start ends with the startup read, which a live config must not race. */
    @Before
    public void awaitStart() throws Exception {
        TestState.awaitTasks();
    }

    @After
    public void tearDown() throws Exception {
        TestState.reset();
    }

    /** A transfer config for the target, with ids of the form prefix + slot for the slots 1 to count. */
    static String config(String target, String prefix, int count, String screen) {
        // For example, config(OTHER, "other_", 2, null) gives
        // {'fa':{...},'facebook':[{'sid':1,'fbid':'other_1'},{'sid':2,'fbid':'other_2'}]}.
        StringBuilder json = new StringBuilder("{'fa':" + target + ",'facebook':[");
        for (int sid = 1; sid <= count; sid++) {
            json.append(sid > 1 ? "," : "").append("{'sid':").append(sid).append(",'fbid':'").append(prefix).append(sid).append("'}");
        }
        json.append("]");
        if (screen != null) {
            // The strategy is always 1, which the manager turns into
            // LockScreenManager.Strategy.CHARGING.
            json.append(",'screen':{'strategy':1,'fbid':'").append(screen).append("'}");
        }
        return json.append("}").toString();
    }

    private void fetch(String json) {
        RemoteConfig.onFetched(AdPlacements.AD_INFO_TRANSFER, json);
    }

    private void signOwnPackage() {
        // Gives the own package a signature in Robolectric's package manager.
        shadowOf(BatterySaverLiteApp.instance.getPackageManager()).getInternalMutablePackageInfo(OWN).signatures =
                new Signature[]{new Signature("cafe")};
    }

    @Test
    public void startGivesTheIdsToTheAdSdkAndTheStrategyToTheLockScreen() {
        // Slots 1 to 8 are the placements POSTINIT to EXITINIT that
        // BatterySaverLiteApp.reloadAdConfig pushes at start. ALWAYS is the default strategy, as
        // readsTheDefaultsWhenNothingIsStored also shows.
        for (int sid = 1; sid <= 8; sid++) {
            assertTrue(logged("PlacementTable", sid + " -> FB_APP_ID_PLACEMENT_" + sid));
        }
        assertTrue(logged("LockScreenManager", "strategy ALWAYS"));
    }

    @Test
    public void liveConfigForAnotherAppSwitchesTheIds() {
        fetch(config(OTHER, "other_", 8, "other_screen"));

        assertEquals("com.other.app", manager.getTransTarget());
        assertEquals("Other", manager.getTransApp());
        assertEquals(7, manager.getTransVc());
        assertEquals("7.0", manager.getTransVn());
        assertEquals("ab12", manager.getTransSign());
        // LOCKINIT is slot 3, so it takes the third fetched id.
        assertEquals("other_3", manager.getFbId(AdPlacements.LOCKINIT));
        assertEquals("other_screen", manager.getScreenFbid());
        // Strategy 1 from config maps to CHARGING.
        assertEquals(LockScreenManager.Strategy.CHARGING, manager.getScreenStrategy());
        assertTrue(manager.isTerminator());
        // A valid foreign config of eight slots sets the terminator flag and reports adtranss with
        // the target package and a count of 1.
        assertFalse(manager.isConfigChange());
        assertTrue(logged("StatsReporter", "adtranss com.other.app 1"));
    }

    @Test
    public void liveOwnConfigWipesAStoredTransfer() {
        signOwnPackage();
        fetch(config(OTHER, "other_", 8, "other_screen"));
        // Cleared here, so the later isTerminator check proves that the own config sets the flag
        // anew.
        manager.setTerminator(false);

        fetch(config("{'pkg':'" + OWN + "'}", "FB_APP_ID_NEW_", 2, null));

        assertEquals("", manager.getTransTarget());
        // The own config gives only slots 1 and 2, so slot 2 takes its new id while slot 3 falls
        // back to its default. With no screen in it, the screen id falls back to slot 1's default
        // and the strategy is null.
        assertEquals("FB_APP_ID_NEW_2", manager.getFbId(AdPlacements.SELLINIT));
        assertEquals("FB_APP_ID_PLACEMENT_3", manager.getFbId(AdPlacements.LOCKINIT));
        assertEquals("FB_APP_ID_PLACEMENT_1", manager.getScreenFbid());
        assertNull(manager.getScreenStrategy());
        assertTrue(manager.isTerminator());
        assertTrue(logged("StatsReporter", "adtranss " + OWN + " 1"));
    }

    @Test
    public void liveOwnConfigWithoutTransferReloadsTheAds() {
        signOwnPackage();
        // With no transfer stored, an own config with all eight slots and a screen is pushed
        // straight to the ad SDK and the lock screen, and the terminator flag stays unset.
        fetch(config("{'pkg':'" + OWN + "'}", "FB_APP_ID_NEW_", 8, "FB_APP_ID_SCREEN"));

        assertEquals("FB_APP_ID_SCREEN", manager.getScreenFbid());
        assertTrue(logged("LockScreenManager", "strategy CHARGING"));
        assertTrue(logged("PlacementTable", "5 -> FB_APP_ID_NEW_5"));
        assertFalse(manager.isTerminator());
        assertTrue(logged("StatsReporter", "adtranss " + OWN + " 1"));
    }

    @Test
    public void wrongConfigsAreReportedWithTheirCode() {
        // Seven slots instead of eight are reported as error 1.
        fetch(config(OTHER, "other_", 7, "other_screen"));
        assertTrue(logged("StatsReporter", "adtranse {\"error\":1}"));
        // The same config with FB_APP_ID_SCREEN as its screen id is reported as error 2. Neither
        // wrong config changes the target, the ids or the terminator flag.
        fetch(config(OTHER, "other_", 8, "FB_APP_ID_SCREEN"));
        assertTrue(logged("StatsReporter", "adtranse {\"error\":2}"));
        assertEquals("", manager.getTransTarget());
        assertEquals("FB_APP_ID_PLACEMENT_1", manager.getFbId(AdPlacements.POSTINIT));
        assertFalse(manager.isTerminator());

        signOwnPackage();
        // An own config whose slot 1 id is foreign is reported as error 3. Slot 1 keeps its
        // default, yet slot 2 still takes FB_APP_ID_NEW.
        fetch("{'fa':{'pkg':'" + OWN + "'},'facebook':[{'sid':1,'fbid':'foreign'},{'sid':2,'fbid':'FB_APP_ID_NEW'}]}");
        assertTrue(logged("StatsReporter", "adtranse {\"error\":3}"));
        assertEquals("FB_APP_ID_PLACEMENT_1", manager.getFbId(AdPlacements.POSTINIT));
        assertEquals("FB_APP_ID_NEW", manager.getFbId(AdPlacements.SELLINIT));
    }

    @Test
    public void idleAppRestartsOnceAfterASwitch() {
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        manager.setTerminator(true);

        // Resuming again before three seconds of main-looper time pass leaves the flag set and the
        // process alive.
        activity.pause().stop();
        activity.restart().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(manager.isTerminator());

        // Stopped with nothing resumed, the same three seconds clear the flag and kill the
        // process, which ShadowProcess records.
        activity.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(manager.isTerminator());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void readsTheDefaultsWhenNothingIsStored() {
        // With nothing stored: EXITINIT gives slot 8's default, the unknown placement 99 gives
        // null, and the screen id falls back to slot 1's default. The strategy is ALWAYS, the
        // target is empty and the version code is 0.
        assertEquals("FB_APP_ID_PLACEMENT_8", manager.getFbId(AdPlacements.EXITINIT));
        assertNull(manager.getFbId(99));
        assertEquals("FB_APP_ID_PLACEMENT_1", manager.getScreenFbid());
        assertEquals(LockScreenManager.Strategy.ALWAYS, manager.getScreenStrategy());
        assertEquals("", manager.getTransTarget());
        assertEquals(0, manager.getTransVc());
    }
}
