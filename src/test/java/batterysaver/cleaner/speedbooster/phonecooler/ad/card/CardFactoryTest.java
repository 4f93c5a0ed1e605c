/*
 * Robolectric tests of CardFactory.createAdCard. Each card kind gives its own view class showing
 * the ad's title, and a null context, ad or kind gives null. Both outcomes are also checked
 * through lines logged under the tag BaseCardView. After each test, TestState.reset clears the
 * static state that would otherwise carry into the next.
 */
package batterysaver.cleaner.speedbooster.phonecooler.ad.card;

import static batterysaver.cleaner.speedbooster.phonecooler.TestState.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import batterysaver.cleaner.speedbooster.phonecooler.TestState;
import batterysaver.cleaner.speedbooster.phonecooler.ad.view.BaseCardView;
import batterysaver.cleaner.speedbooster.phonecooler.ad.view.FullscreenCard;
import batterysaver.cleaner.speedbooster.phonecooler.ad.view.NotificationCard;

import com.adkit.ad.entity.strategy.NativeAd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CardFactoryTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final NativeAd ad = new NativeAd("Cool down");

    @After
    public void tearDown() throws Exception {
        TestState.reset();
    }

    @Test
    public void createsACardOfEachKindShowingTheAd() {
        BaseCardView card = CardFactory.createAdCard(context, AdCard.CardKind.NOTIFICATION, ad, false);
        assertTrue(card instanceof NotificationCard);
        // The title sits in the card's first child, the TextView that BaseCardView adds in its
        // constructor.
        assertEquals("Cool down", ((TextView) card.getChildAt(0)).getText().toString());
        // The last argument is true here and false above, but these tests check only the class
        // returned, not that flag's effect.
        assertTrue(CardFactory.createAdCard(context, AdCard.CardKind.FULLSCREEN, ad, true) instanceof FullscreenCard);
        assertTrue(logged("BaseCardView", "createAdCard -> FULLSCREEN"));
    }

    @Test
    public void refusesAMissingContextAdOrKind() {
        // Any one of the three nulls on its own is enough to get null back instead of a card.
        assertNull(CardFactory.createAdCard(null, AdCard.CardKind.NOTIFICATION, ad, false));
        assertNull(CardFactory.createAdCard(context, AdCard.CardKind.NOTIFICATION, null, false));
        assertNull(CardFactory.createAdCard(context, null, ad, false));
        assertTrue(logged("BaseCardView", "createAdCard -> null"));
    }
}
