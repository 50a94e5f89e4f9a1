/*
 * Loads BeiZi interstitial and native feed positions (sdkType 14) through AdTestSupport, then
 * checks the fake SDK's request logs and what AdInventory showed. An unstocked code id must be
 * passed over by the waterfall, and a stocked one must win a bid at its inventory price. Each
 * precheck (empty code id, uninitialised position, request limit) or no fill must end in its own
 * onFail message, with nothing shown.
 */
package app.bidding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import com.ads.admob.AdTestSupport;
import com.beizi.fusion.InterstitialAd;
import com.beizi.fusion.NativeAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import inventory.AdInventory;
import model.AdRequest;
import registry.AdPositionRegistry;

@RunWith(RobolectricTestRunner.class)
public class BeiZiPositionsTest extends AdTestSupport {

    /**
     * The fake SDK classes keep their request logs in static lists, so these are emptied before
     * each test to keep the counts per test.
     */
    @Before
    public void clearRequests() {
        InterstitialAd.requests.clear();
        NativeAd.requests.clear();
    }

    @Test
    public void interstitialIsShownPastANoFillByWaterfallAndByBidding() throws Exception {
        AdInventory.put("bz_i", 100);
        // bz_none has no stock, so the waterfall gets no fill at p1 and moves on to p2; both
        // requests land in the log.
        config("interstitial", false, entry("p1", 14, "bz_none"), entry("p2", 14, "bz_i"));
        load();
        config("interstitial", true, entry("p1", 14, "bz_i"));
        AdRequest request = load();
        assertEquals(Arrays.asList("interstitial bz_none", "interstitial bz_i", "interstitial bz_i"), InterstitialAd.requests);
        // The winning bid price is the stock price put above, 100.
        assertEquals(100, request.position.getBiddingPrice());
        assertEquals(Arrays.asList("bz_i", "bz_i"), AdInventory.shown);
    }

    @Test
    public void nativeFeedIsHandedOverAndShownInTheCallersContainerByWaterfallAndByBidding() throws Exception {
        AdInventory.put("bz_f", 100);
        // Both modes run in one test, so the request log and the shown list each collect two
        // entries.
        for (boolean bidding : new boolean[] {false, true}) {
            config("feed", bidding, entry("p1", 14, "bz_f"));
            AdRequest request = request();
            // The width set here reaches the native request as 300.0x0.0, as the log below shows;
            // the height stays 0.
            request.width = 300;
            load(request);
            FrameLayout container = new FrameLayout(activity);
            activity.setContentView(container);
            ((NativeFeedPosition) loaded).showFeed(activity, container);
            idle();
            assertEquals(1, container.getChildCount());
        }
        assertEquals(Arrays.asList("native bz_f 300.0x0.0", "native bz_f 300.0x0.0"), NativeAd.requests);
        assertEquals(Arrays.asList("bz_f", "bz_f"), AdInventory.shown);
    }

    @Test
    public void anEmptyCodeIdFailsTheLastWaterfallStepOfEachType() throws Exception {
        for (String adType : new String[] {"interstitial", "feed"}) {
            config(adType, false, entry("p1", 14, ""));
            load();
        }
        // With one entry, the empty code id is also the last waterfall step, so its failure
        // reaches the listener once per ad type: two messages.
        assertEquals(Collections.nCopies(2, "onFail:该类型代码位ID没有申请，请联系管理员"), failures());
    }

    @Test
    public void eachPrecheckAndNoFillFailsWithItsMessageAndShowsNothing() throws Exception {
        config("interstitial", true, entry("p1", 14, ""));
        load();
        config("feed", false, entry("p1", 14, "bz_f"));
        // Clearing the registry's initialised ids makes the next load fail as not initialised,
        // although its code id is valid.
        AdPositionRegistry.getInitializedIds(activity).clear();
        load();
        // bz_i is not stocked in this test, so the first load ends in no fill and the second hits
        // the limit of one request per 60 seconds.
        config("interstitial", false, entry("p1", 14, "bz_i", "\"requestLimit\":1", "\"limitSeconds\":60"));
        load();
        load();
        config("interstitial", true, entry("p1", 14, "bz_none"));
        load();
        config("feed", false, entry("p1", 14, "bz_none"));
        load();
        assertEquals(Arrays.asList("onFail:该类型代码位ID没有申请，请联系管理员", "onFail:请求失败，未初始化", "onFail:no fill",
                "onFail:超过请求次数，请N秒后再试", "onFail:no fill", "onFail:no fill"), failures());
        // Every step fails, so nothing reaches AdInventory.shown.
        assertTrue(AdInventory.shown.isEmpty());
    }
}
