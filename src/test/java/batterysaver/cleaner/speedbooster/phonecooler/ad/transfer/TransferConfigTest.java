/*
 * Tests TransferConfig.parse on JSON strings. A foreign config keeps its target, its facebook
 * entries that have a non-empty fbid, and a valid screen. A screen with strategy 9 or an empty
 * fbid is dropped while the rest still parses. Empty, cut-off or incomplete JSON gives null.
 */
package batterysaver.cleaner.speedbooster.phonecooler.ad.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import batterysaver.cleaner.speedbooster.phonecooler.TestState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TransferConfigTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        TestState.reset();
    }

    @Test
    public void parsesAForeignConfig() {
        // The second entry has an empty fbid and is left out, which leaves one entry.
        TransferConfig config = TransferConfig.parse(context, "{'fa':" + AdTransferManagerTest.OTHER
                + ",'facebook':[{'sid':1,'fbid':'a'},{'sid':2,'fbid':''}],'screen':{'strategy':2,'fbid':'s'}}");
        assertEquals("com.other.app", config.target.packageName);
        assertEquals("ab12", config.target.signature);
        assertEquals(1, config.fbEntries.size());
        assertEquals("a", config.fbEntries.get(0).fbId);
        assertEquals(2, config.screen.strategy);
    }

    @Test
    public void dropsAScreenWithAnUnknownStrategyOrNoId() {
        String fa = "{'fa':" + AdTransferManagerTest.OTHER + ",'screen':";
        // The number 9 matches none of LockScreenManager.Strategy's values, which run from 0 to 4.
        assertNull(TransferConfig.parse(context, fa + "{'strategy':9,'fbid':'s'}}").screen);
        assertNull(TransferConfig.parse(context, fa + "{'strategy':2,'fbid':''}}").screen);
    }

    @Test
    public void refusesIncompleteOrMalformedConfigs() {
        // In order, these give null for: empty text, cut-off JSON, no fa object, fa without pkg,
        // fa without sign, and a facebook entry without a sid. The whole config is refused in each
        // case, not just the faulty part.
        assertNull(TransferConfig.parse(context, ""));
        assertNull(TransferConfig.parse(context, "{'fa':"));
        assertNull(TransferConfig.parse(context, "{'facebook':[]}"));
        assertNull(TransferConfig.parse(context, "{'fa':{'app':'Other'}}"));
        assertNull(TransferConfig.parse(context, "{'fa':{'pkg':'com.other.app','app':'Other','vc':7,'vn':'7.0'}}"));
        assertNull(TransferConfig.parse(context, "{'fa':" + AdTransferManagerTest.OTHER + ",'facebook':[{'fbid':'a'}]}"));
    }
}
