/*
 * Loads one network's interstitial, reward video and splash by waterfall and by bidding, and
 * checks the load calls recorded in YmLoadManager.requests, bid prices, shown keys, failure
 * messages, and a position's state while it is bid again. YmLoadManager.cacheFailing lets a test
 * make the splash material cache fail.
 */
package app.ads.ym;

import static org.junit.Assert.assertEquals;

import android.widget.FrameLayout;

import com.ads.admob.AdTestSupport;
import com.ads.admob.bean.Position;
import com.qubianym.YmLoadManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import inventory.AdInventory;
import model.AdRequest;
import model.PositionConfig;
import registry.AdPositionRegistry;

@RunWith(RobolectricTestRunner.class)
public class YmPositionsTest extends AdTestSupport {

    @Before
    public void clearRequests() {
        // YmLoadManager keeps static lists, so they are cleared before each test to keep earlier
        // requests and cache failures out.
        YmLoadManager.requests.clear();
        YmLoadManager.cacheFailing.clear();
    }

    @Test
    public void interstitialLoadGoesToTheNetworkByItsMediaTypeAndIsShown() throws Exception {
        AdInventory.put("ym_i", 150);
        config("interstitial", false, entry("p1", 11, "ym_i"));
        load();
        // With mediaType 3 the load goes to loadYmInterstitialAd rather than loadInterstitialAd,
        // as the requests list shows.
        config("interstitial", true, entry("p1", 11, "ym_i", "\"mediaType\":3"));
        AdRequest request = load();
        assertEquals(Arrays.asList("loadInterstitialAd ym_i", "loadYmInterstitialAd ym_i"), YmLoadManager.requests);
        // 150 is the price put for ym_i, read back from the bid winner.
        assertEquals(150, request.position.getBiddingPrice());
        assertEquals(Arrays.asList("ym_i", "ym_i"), AdInventory.shown);
    }

    @Test
    public void rewardVideoLoadGoesToTheNetworkWithTheUserIdAndPlaysPastANoFill() throws Exception {
        AdInventory.put("ym_r", 150);
        config("reward", false, entry("p1", 11, "ym_none"), entry("p2", 11, "ym_r"));
        AdRequest request = request();
        // The userId is carried into every reward load request string.
        request.userId = "u1";
        load(request);
        config("reward", true, entry("p1", 11, "ym_r"));
        request = request();
        request.userId = "u1";
        load(request);
        // Three requests: the no-fill p1 and then p2 from the waterfall, and one from the bid.
        assertEquals(Arrays.asList("loadRewardAd ym_none user u1", "loadRewardAd ym_r user u1", "loadRewardAd ym_r user u1"),
                YmLoadManager.requests);
        assertEquals(Arrays.asList("ym_r", "ym_r"), AdInventory.shown);
    }

    @Test
    public void splashIsShownInTheRequestsContainerByWaterfallAndByBidding() throws Exception {
        AdInventory.put("ym_s", 200);
        for (boolean bidding : new boolean[] {false, true}) {
            config("splash", bidding, entry("p1", 11, "ym_s"));
            AdRequest request = request();
            request.container = new FrameLayout(activity);
            load(request);
            // The splash position reports 200 by waterfall as well as by bidding.
            assertEquals(200, request.position.getBiddingPrice());
            assertEquals(1, request.container.getChildCount());
        }
        assertEquals(Arrays.asList("loadSplashAd ym_s", "loadSplashAd ym_s"), YmLoadManager.requests);
        assertEquals(Arrays.asList("ym_s", "ym_s"), AdInventory.shown);
    }

    @Test
    public void eachPrecheckAndNoFillFailsWithItsMessage() throws Exception {
        AdInventory.put("ym_s", 200);
        // Expected failures in order: bidding with an empty code ID, a load after the initialized
        // IDs are cleared, the second splash load over requestLimit 1, then four no-fills across
        // types and modes.
        config("reward", true, entry("p1", 11, ""));
        load();
        config("interstitial", false, entry("p1", 11, "ym_i"));
        AdPositionRegistry.getInitializedIds(activity).clear();
        load();
        config("splash", false, entry("p1", 11, "ym_s", "\"requestLimit\":1", "\"limitSeconds\":60"));
        AdRequest request = request();
        request.container = new FrameLayout(activity);
        // The first splash load has a container and counts against requestLimit 1, so the next
        // load is refused.
        load(request);
        load();
        config("splash", false, entry("p1", 11, "ym_none"));
        load();
        config("splash", true, entry("p1", 11, "ym_none"));
        load();
        config("interstitial", true, entry("p1", 11, "ym_none"));
        load();
        config("reward", false, entry("p1", 11, "ym_none"));
        load();
        assertEquals(Arrays.asList("onFail:该类型代码位ID没有申请，请联系管理员", "onFail:请求失败，未初始化", "onFail:超过请求次数，请N秒后再试",
                "onFail:no fill", "onFail:no fill", "onFail:no fill", "onFail:no fill"), failures());
    }

    @Test
    public void anEmptyCodeIdOrAnUncachedSplashFailsTheLoad() throws Exception {
        for (String adType : new String[] {"splash", "interstitial", "reward"}) {
            config(adType, false, entry("p1", 11, ""));
            load();
        }
        AdInventory.put("ym_s", 200);
        // Listing ym_s in cacheFailing makes its splash fail with the cache message in both
        // passes, although it has a price.
        YmLoadManager.cacheFailing.add("ym_s");
        for (boolean bidding : new boolean[] {false, true}) {
            config("splash", bidding, entry("p1", 11, "ym_s"));
            load();
        }
        assertEquals(Arrays.asList("onFail:该类型代码位ID没有申请，请联系管理员", "onFail:该类型代码位ID没有申请，请联系管理员",
                "onFail:该类型代码位ID没有申请，请联系管理员", "onFail:广告素材缓存失败", "onFail:广告素材缓存失败"), failures());
    }

    @Test
    public void aPositionBidAgainHoldsNoEarlierBidWhileItLoads() throws Exception {
        AdInventory.put("ym", 200);
        config("splash", true, entry("p1", 11, "ym"));
        PositionConfig config = AdPositionRegistry.getCodeConfig("code").positions.get(0);
        AdRequest request = request();
        request.container = new FrameLayout(activity);
        for (Position position : new Position[] {new YmSplashAdapter(), new InterstitialPosition(), new RewardVideoPosition()}) {
            // One biddingLoad followed by idle() gives the inventory price of 200.
            position.biddingLoad(request, config);
            idle();
            assertEquals(200, position.getBiddingPrice());
            // Bidding again without idle() leaves the load pending: the state is 0 and the price
            // -1, so the earlier bid of 200 is not kept.
            position.biddingLoad(request, config);
            assertEquals(position.getClass().getSimpleName(), Arrays.asList(0, -1),
                    Arrays.asList(position.getBiddingState(), position.getBiddingPrice()));
            // biddingShow while the new load is pending shows nothing.
            position.biddingShow(activity);
            assertEquals(Collections.emptyList(), AdInventory.shown);
            // Lets the pending load finish before the next position is tried.
            idle();
        }
    }
}
