/*
 * Robolectric tests that drive the Csj position classes through full loads against the AdInventory
 * fill table. AdInventory.put gives a network code id a price, and AdInventory.shown lists what
 * was shown, in order. An id never put, such as "csj_none", ends in a no-fill failure. Each test
 * writes a registry config with config and entry, then loads through an AdRequest. It then checks
 * what was shown, the events, and failures() in order. Most cases run once with bidding off and
 * once with it on.
 */
package ad.csj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import com.ads.admob.AdTestSupport;
import com.ads.admob.bean.FeedPosition;
import com.ads.admob.bean.Position;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import inventory.AdInventory;
import model.AdRequest;
import model.RequestListener;
import registry.AdPositionRegistry;

@RunWith(RobolectricTestRunner.class)
public class CsjPositionsTest extends AdTestSupport {

    @Test
    public void rewardVideoLoadsAndPlaysByWaterfallAndByBidding() throws Exception {
        // Both modes run in one test; the inventory is cleared each round, so shown holds only
        // that round's ad.
        for (boolean bidding : new boolean[] {false, true}) {
            AdInventory.clear();
            AdInventory.put("csj_r", 150);
            config("reward", bidding, entry("p1", 1, "csj_r"));
            AdRequest request = load();
            assertEquals(Collections.singletonList("csj_r"), AdInventory.shown);
            assertFalse("played, so no longer ready", ((CsjRewardPosition) request.position).isReady());
        }
        assertTrue(events.contains("onSuccess"));
    }

    @Test
    public void interstitialLoadsAndShowsByWaterfallAndByBidding() throws Exception {
        for (boolean bidding : new boolean[] {false, true}) {
            AdInventory.clear();
            AdInventory.put("csj_i", 100);
            config("interstitial", bidding, entry("p1", 1, "csj_i"));
            AdRequest request = load();
            assertTrue(request.position instanceof CsjInterstitialPosition);
            assertEquals(Collections.singletonList("csj_i"), AdInventory.shown);
        }
    }

    @Test
    public void feedOfEitherTypeIsHandedOverAndShownInTheCallersContainer() throws Exception {
        AdInventory.put("csj_f", 120);
        // Each mode reads "bidding:feedType", so the four rounds cover waterfall and bidding with
        // feedType 0 (express) and 1 (self-render).
        for (String mode : new String[] {"false:0", "false:1", "true:0", "true:1"}) {
            // Reset so that each round checks the ad handed over by its own load, not the one from
            // the round before.
            loaded = null;
            config("feed", Boolean.parseBoolean(mode.split(":")[0]), entry("p1", 1, "csj_f", "\"feedType\":" + mode.split(":")[1]));
            load();
            FrameLayout container = new FrameLayout(activity);
            ((FeedPosition) loaded).showFeed(activity, container);
            idle();
            // One child means the feed was added to the caller's container.
            assertEquals(mode, 1, container.getChildCount());
        }
    }

    @Test
    public void drawFeedIsHandedOverAndRenderedByWaterfallAndByBidding() throws Exception {
        AdInventory.put("csj_d", 90);
        config("draw", false, entry("p1", 1, "csj_d"));
        load();
        assertTrue(loaded instanceof CsjDrawFeedPosition);
        // The same code id is reused, so shown below lists it twice, once per mode.
        config("draw", true, entry("p1", 1, "csj_d"));
        AdRequest request = load();
        // In bidding mode the draw position's price equals the price put for csj_d.
        assertEquals(90, request.position.getBiddingPrice());
        assertEquals(Arrays.asList("csj_d", "csj_d"), AdInventory.shown);
    }

    @Test
    public void eachPrecheckAndNoFillFailsWithItsMessage() throws Exception {
        AdInventory.put("csj_r", 150);
        // Five loads in this order: an empty code id under bidding, an id no longer initialised, a
        // request limit of 1 used twice, and an id with no fill. Only the second limited load
        // fails, so four failures are expected.
        config("reward", true, entry("p1", 1, ""));
        load();
        config("reward", false, entry("p1", 1, "csj_r"));
        // This is the registry's live set, so clearing it leaves p1 uninitialised for the next
        // load.
        AdPositionRegistry.getInitializedIds(activity).clear();
        load();
        config("reward", false, entry("p1", 1, "csj_r", "\"requestLimit\":1", "\"limitSeconds\":60"));
        // The first load within requestLimit 1 succeeds and is counted. The second, within the
        // same 60 second window, is refused.
        load();
        load();
        config("reward", false, entry("p1", 1, "csj_none"));
        load();
        assertEquals(Arrays.asList("onFail:该类型代码位ID没有申请，请联系管理员", "onFail:请求失败，未初始化", "onFail:超过请求次数，请N秒后再试",
                "onFail:no fill"), failures());
    }

    @Test
    public void showLimitCountsFromTheFirstExposure() throws Exception {
        AdInventory.put("csj_f", 120);
        config("feed", false, entry("p1", 1, "csj_f", "\"showLimit\":1", "\"limitSeconds\":60"));
        // Both loads under showLimit 1 pass, because checkShowLimit only marks extras and
        // recordShow does the counting.
        load();
        load();
        assertTrue("nothing shown yet, so nothing counted", failures().isEmpty());
        CsjFeedPosition position = (CsjFeedPosition) loaded;
        // Counts the show as the first exposure would, using the loaded position's extras and the
        // same entry's config.
        report.AdReporter.recordShow(position.extras, activity, AdPositionRegistry.getCodeConfig("code").positions.get(0));
        load();
        assertEquals(Collections.singletonList("onFail:超过展现次数，请N秒后再试"), failures());
    }

    @Test
    public void waterfallMovesOnPastANoFillAndServesTheNext() throws Exception {
        AdInventory.put("csj_r2", 80);
        // p1 cannot fill, so the waterfall falls through to p2, and the no-fill of a step that is
        // not last never reaches failures().
        config("reward", false, entry("p1", 1, "csj_none"), entry("p2", 1, "csj_r2"));
        AdRequest request = load();
        assertEquals(Collections.singletonList("csj_r2"), AdInventory.shown);
        assertEquals("p2", ((CsjRewardPosition) request.position).positionId);
        assertTrue(failures().isEmpty());
    }

    @Test
    public void biddingShowsTheHighestPriceAndFailsWhenNothingBids() throws Exception {
        AdInventory.put("csj_low", 50);
        AdInventory.put("csj_high", 300);
        // Both entries bid; p2's 300 beats p1's 50, so only csj_high is shown.
        config("feed", true, entry("p1", 1, "csj_low"), entry("p2", 1, "csj_high"));
        AdRequest request = load();
        // The feed position's unitId field holds the winner's position id, p2.
        assertEquals("p2", ((CsjFeedPosition) request.position).unitId);
        assertEquals(Collections.singletonList("csj_high"), AdInventory.shown);
        loaded = null;
        // Each of these ad types has a single entry that cannot fill, so each bidding load ends in
        // one no-fill failure.
        for (String adType : new String[] {"interstitial", "feed", "draw"}) {
            config(adType, true, entry("p1", 1, "csj_none"));
            load();
        }
        assertEquals(Arrays.asList("onFail:no fill", "onFail:no fill", "onFail:no fill"), failures());
        assertEquals("a failed feed bid is not handed over", null, loaded);
    }

    @Test
    public void anEmptyCodeIdFailsTheLastWaterfallStepOfEachType() throws Exception {
        for (String adType : new String[] {"reward", "interstitial", "feed", "draw"}) {
            config(adType, false, entry("p1", 1, ""));
            load();
        }
        // The empty code id is refused before loading, with the same message for every ad type.
        assertEquals(Collections.nCopies(4, "onFail:该类型代码位ID没有申请，请联系管理员"), failures());
    }

    @Test
    public void aWaterfallStepThatLoadsIsShownAndToldOnceWithItsAdInPlace() throws Exception {
        AdInventory.put("csj_i", 100);
        AdInventory.put("csj_i2", 100);
        config("interstitial", false, entry("p1", 1, "csj_i"), entry("p2", 1, "csj_i2"));
        load();
        // The first step fills, so p2 is never shown.
        assertEquals(Collections.singletonList("csj_i"), AdInventory.shown);

        AdInventory.put("csj_r", 150);
        config("reward", false, entry("p1", 1, "csj_r"));
        // A one-element array lets the anonymous listener read the request, which is assigned only
        // after the listener is built.
        AdRequest[] request = new AdRequest[1];
        List<Boolean> readyAtSuccess = new ArrayList<>();
        request[0] = new AdRequest(activity, "code", new RequestListener() {
            @Override
            public void onSuccess() {
                readyAtSuccess.add(((CsjRewardPosition) request[0].position).isReady());
            }
        });
        load(request[0]);
        // onSuccess runs exactly once, and only after the reward ad is in place, so isReady is
        // already true when it runs.
        assertEquals(Collections.singletonList(true), readyAtSuccess);
    }

    @Test
    public void aPositionLoadedAgainTellsTheNewOutcome() throws Exception {
        AdInventory.put("csj_v", 100);
        config("reward", false, entry("p1", 1, "csj_v"));
        AdRequest request = request();
        // Gives the request its entry directly; each position below is then loaded by hand instead
        // of through load().
        request.positionConfig = AdPositionRegistry.getCodeConfig("code").positions.get(0);
        for (Position position : new Position[] {new CsjRewardPosition(), new CsjInterstitialPosition()}) {
            // An array, so that the lambda can increment the count.
            int[] outcomes = {0};
            for (int load = 1; load <= 2; load++) {
                // The same position object is loaded twice, and after each load the outcome
                // callback must have run exactly once more.
                position.load(request, () -> outcomes[0]++, new Vector<>());
                idle();
                assertEquals(position.getClass().getSimpleName(), load, outcomes[0]);
            }
        }
    }
}
