/*
 * Loads a Sigmob native feed (sdkType 7) through AdTestSupport, binds it into a caller's container
 * with showFeed and clicks the container, by waterfall and by bidding. The second test checks the
 * empty code id, request limit and no-fill outcomes, asserting every event in order.
 */
package nativead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import com.ads.admob.AdTestSupport;
import com.ads.admob.bean.FeedPosition;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import inventory.AdInventory;

@RunWith(RobolectricTestRunner.class)
public class SigmobFeedPositionTest extends AdTestSupport {

    @Test
    public void feedIsBoundInTheCallersContainerAndTellsExposureAndClickByWaterfallAndByBidding() throws Exception {
        AdInventory.put("sig_f", 90);
        for (boolean bidding : new boolean[] {false, true}) {
            AdInventory.shown.clear();
            events.clear();
            config("feed", bidding, entry("p1", 7, "sig_f"));
            load();
            // This container is never put in the window, yet the feed must still report its
            // exposure.
            FrameLayout container = new FrameLayout(activity);
            ((FeedPosition) loaded).showFeed(activity, container);
            idle();
            // The click goes to the container itself, not to a child view.
            container.performClick();
            assertEquals(1, container.getChildCount());
            assertEquals(Collections.singletonList("sig_f"), AdInventory.shown);
            assertTrue(events.toString(), events.containsAll(Arrays.asList("onLoad", "onExposure", "onClicked")));
        }
    }

    @Test
    public void anEmptyCodeIdTheRequestLimitAndNoFillFail() throws Exception {
        AdInventory.put("sig_f", 90);
        config("feed", false, entry("p1", 7, ""));
        load();
        config("feed", true, entry("p1", 7, "sig_f", "\"requestLimit\":1", "\"limitSeconds\":60"));
        load();
        load();
        config("feed", false, entry("p1", 7, "sig_none"));
        load();
        // Here the empty code id yields "no ad". The limit message has no 秒 after its digits, so
        // its 60 is kept as is. The load before it succeeds with onLoad.
        assertEquals(Arrays.asList("onFail:no ad", "onLoad", "onFail:超过请求次数，请60", "onFail:20001:no fill"), events);
    }
}
