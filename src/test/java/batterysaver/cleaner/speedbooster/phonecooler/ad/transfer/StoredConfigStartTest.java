/*
 * Checks the start path when the remote config already holds a transfer for another app before
 * Robolectric creates the application. The manager reads that config when it starts. It applies
 * the config's target and ids, but the test expects no terminator flag and no adtranss report,
 * unlike a live fetch of the same config in AdTransferManagerTest.
 */
package batterysaver.cleaner.speedbooster.phonecooler.ad.transfer;

import static batterysaver.cleaner.speedbooster.phonecooler.TestState.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import batterysaver.cleaner.speedbooster.phonecooler.AdPlacements;
import batterysaver.cleaner.speedbooster.phonecooler.TestState;

import com.toolkit.library.notify.RemoteConfig;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StoredConfigStartTest {

    /** Runs before Robolectric starts the app: the remote config already holds a transfer. */
    @BeforeClass
    public static void holdAConfig() throws Exception {
        // Awaits tasks left by earlier test classes and drops the manager singleton, so the app
        // start builds a new one that reads the held value.
        TestState.reset();
        RemoteConfig.onFetched(AdPlacements.AD_INFO_TRANSFER,
                AdTransferManagerTest.config(AdTransferManagerTest.OTHER, "other_", 8, null));
    }

    @After
    public void tearDown() throws Exception {
        TestState.reset();
    }

    @Test
    public void startAppliesTheHeldConfigSilently() throws Exception {
        // The manager's read at start runs on TaskExecutor, so it must finish before the getters
        // are checked.
        TestState.awaitTasks();
        AdTransferManager manager = AdTransferManager.getInstance();
        assertEquals("com.other.app", manager.getTransTarget());
        assertEquals("other_6", manager.getFbId(AdPlacements.RESULTINIT));
        assertFalse(manager.isTerminator());
        assertFalse(logged("StatsReporter", "adtranss com.other.app 1"));
    }
}
