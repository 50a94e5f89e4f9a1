/*
 * Loads each ad type of one network by waterfall and by bidding, then checks where its view goes,
 * which inventory keys are shown, the order of events the app hears and the failure message for
 * each precheck. Each test puts a price for a key in AdInventory, writes a one-entry config,
 * loads, and then reads AdInventory.shown, the events list or failures(). The loops run one config
 * twice, first with bidding false and then with it true, so any state left uncleared between the
 * passes adds up.
 */
package ads.bidding;

import static org.junit.Assert.assertEquals;

import android.widget.FrameLayout;

import com.ads.admob.AdTestSupport;
import com.ads.admob.bean.FeedPosition;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import inventory.AdInventory;
import model.AdRequest;
import registry.AdPositionRegistry;

@RunWith(RobolectricTestRunner.class)
public class BaiduPositionsTest extends AdTestSupport {

    @Test
    public void feedExpressViewGoesIntoTheCallersContainerByWaterfallAndByBidding() throws Exception {
        AdInventory.put("bd_f", 120);
        for (boolean bidding : new boolean[] {false, true}) {
            config("feed", bidding, entry("p1", 6, "bd_f"));
            AdRequest request = load();
            // By waterfall the feed says only onSuccess, so the app takes the position from its request.
            FrameLayout container = new FrameLayout(activity);
            ((FeedPosition) request.position).showFeed(activity, container);
            // Pending main-looper work runs before the children are counted, so a view added by
            // posted work is counted too.
            idle();
            assertEquals("bidding " + bidding, 1, container.getChildCount());
        }
        assertEquals(Arrays.asList("bd_f", "bd_f"), AdInventory.shown);
    }

    @Test
    public void interstitialShowsByWaterfallAndByBiddingWithItsWinNotice() throws Exception {
        AdInventory.put("bd_i", 100);
        for (boolean bidding : new boolean[] {false, true}) {
            // Cleared at the start of each pass so that the single-key assertion covers this pass
            // only.
            AdInventory.shown.clear();
            config("interstitial", bidding, entry("p1", 6, "bd_i"));
            load();
            assertEquals(Collections.singletonList("bd_i"), AdInventory.shown);
        }
    }

    @Test
    public void rewardVideoPlaysAndTheAppHearsShowClickCompletionAndClose() throws Exception {
        AdInventory.put("bd_r", 150);
        for (boolean bidding : new boolean[] {false, true}) {
            AdInventory.shown.clear();
            // Both lists are cleared, and the check takes the tail from the first onShow, so
            // events from the load phase before it are not compared.
            events.clear();
            config("reward", bidding, entry("p1", 6, "bd_r"));
            load();
            assertEquals(Collections.singletonList("bd_r"), AdInventory.shown);
            // The expected list holds onViewCompletion twice, so the assertion fixes that exact
            // count as well as the order.
            assertEquals("bidding " + bidding, Arrays.asList("onShow", "onClick", "onStartPlay", "onViewCompletion", "onViewCompletion",
                    "onClose"), events.subList(events.indexOf("onShow"), events.size()));
        }
    }

    @Test
    public void splashShowsInTheRequestsContainerAndCloses() throws Exception {
        AdInventory.put("bd_s", 80);
        for (boolean bidding : new boolean[] {false, true}) {
            AdInventory.shown.clear();
            events.clear();
            config("splash", bidding, entry("p1", 6, "bd_s"));
            AdRequest request = request();
            // The splash view goes into the request's own container, as the child count of 1 after
            // the load shows.
            request.container = new FrameLayout(activity);
            load(request);
            assertEquals(1, request.container.getChildCount());
            assertEquals(Collections.singletonList("bd_s"), AdInventory.shown);
            assertEquals("bidding " + bidding, Arrays.asList("onShow", "onStartPlay", "onClick", "onViewCompletion", "onClose"),
                    events.subList(events.indexOf("onShow"), events.size()));
        }
    }

    @Test
    public void splashAndRewardVideoBidTheirPriceAndAFailedBidFails() throws Exception {
        AdInventory.put("bd_s", 80);
        AdInventory.put("bd_r", 150);
        config("splash", true, entry("p1", 6, "bd_s"));
        AdRequest request = request();
        request.container = new FrameLayout(activity);
        // 80 is the price put for bd_s above and is read back from the winning position, so the
        // bid price equals the inventory price; reward gives 150 the same way.
        assertEquals(80, load(request).position.getBiddingPrice());
        config("reward", true, entry("p1", 6, "bd_r"));
        assertEquals(150, load().position.getBiddingPrice());
        for (String adType : new String[] {"splash", "reward"}) {
            // bd_none gets no price in this test, so each of the two bids finds no fill and adds
            // one failure.
            config(adType, true, entry("p1", 6, "bd_none"));
            load();
        }
        // Only the two no-fill bids fail; the earlier splash and reward bids succeed and add
        // nothing.
        assertEquals(Arrays.asList("onFail:no fill", "onFail:no fill"), failures());
    }

    @Test
    public void anEmptyCodeIdFailsTheLastWaterfallStepOfEachType() throws Exception {
        for (String adType : new String[] {"feed", "interstitial", "reward", "splash"}) {
            // An empty code ID as the only waterfall entry fails that step and so the whole load,
            // once for each of the four types.
            config(adType, false, entry("p1", 6, ""));
            load();
        }
        assertEquals(Collections.nCopies(4, "onFail:该类型代码位ID没有申请，请联系管理员"), failures());
    }

    @Test
    public void eachPrecheckAndNoFillFailsWithItsMessage() throws Exception {
        AdInventory.put("bd_r", 150);
        AdInventory.put("bd_s", 80);
        // Expected failures in order: this bidding feed with an empty code ID, the reward load
        // after the initialized IDs are cleared, the second splash load over requestLimit 1, then
        // one no-fill per type.
        config("feed", true, entry("p1", 6, ""));
        load();
        config("reward", false, entry("p1", 6, "bd_r"));
        // Clearing the set returned by getInitializedIds makes the next load fail its
        // initialization precheck.
        AdPositionRegistry.getInitializedIds(activity).clear();
        load();
        config("splash", false, entry("p1", 6, "bd_s", "\"requestLimit\":1", "\"limitSeconds\":60"));
        // With requestLimit 1 inside limitSeconds 60, this first load passes and the one after it
        // fails the request-count precheck.
        load();
        load();
        for (String adType : new String[] {"feed", "interstitial", "reward", "splash"}) {
            // Each type words its no-fill differently: feed and interstitial include the code and
            // message, reward gives the bare message, and splash gives its own string, as the list
            // below records.
            config(adType, false, entry("p1", 6, "bd_none"));
            load();
        }
        assertEquals(Arrays.asList("onFail:该类型代码位ID没有申请，请联系管理员", "onFail:请求失败，未初始化",
                "onFail:超过请求次数，请N秒后再试", "onFail:广告请求失败:code20001,no fill", "onFail:广告请求失败:code20001,no fill",
                "onFail:no fill", "onFail:2222222"), failures());
    }

}
