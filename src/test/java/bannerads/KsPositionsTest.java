/*
 * Loads Ks banner and feed positions (sdkType 4) through AdTestSupport and drives the load
 * listeners directly for the failure paths. A banner goes into the request's container, and a feed
 * goes into a container the caller passes to showFeed; each is clicked and must report exposure,
 * click and dismiss. Other tests check the precheck and no-fill messages, that a show limit counts
 * only exposures on screen, and that a null banner or a feed view that already has a parent fails
 * both the bid and the load.
 */
package bannerads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import com.ads.admob.AdTestSupport;
import com.ads.admob.bean.FeedPosition;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import inventory.AdInventory;
import model.AdRequest;
import model.PositionConfig;
import registry.AdPositionRegistry;

@RunWith(RobolectricTestRunner.class)
public class KsPositionsTest extends AdTestSupport {
    /**
     * Checked with containsAll, so neither the order of these events nor any extra ones are
     * asserted.
     */
    private static final List<String> SHOW_CLICK_CLOSE = Arrays.asList("onExposure", "onClicked", "onDismiss");

    @Test
    public void bannerPastANoFillGoesIntoTheRequestsContainerByWaterfallAndByBidding() throws Exception {
        for (boolean bidding : new boolean[] {false, true}) {
            events.clear();
            AdInventory.clear();
            AdInventory.put("4001", 100);
            // 4999 is not stocked, so p0 gives no fill and the load must reach p1 with 4001, in
            // both modes without any onFail.
            config("banner", bidding, entry("p0", 4, "4999"), entry("p1", 4, "4001"));
            AdRequest request = request();
            // onScreen puts the container in the activity's window, so the banner placed in it
            // counts as exposed.
            request.container = onScreen();
            load(request);
            request.container.getChildAt(0).performClick();
            assertEquals(Collections.singletonList("4001"), AdInventory.shown);
            assertTrue(events.toString(), events.containsAll(SHOW_CLICK_CLOSE));
            assertTrue(failures().isEmpty());
        }
    }

    @Test
    public void feedPastANoFillIsHandedOverAndShownInTheCallersContainerByWaterfallAndByBidding() throws Exception {
        for (boolean bidding : new boolean[] {false, true}) {
            events.clear();
            AdInventory.clear();
            AdInventory.put("4002", 120);
            config("feed", bidding, entry("p0", 4, "4999"), entry("p1", 4, "4002"));
            load();
            FrameLayout container = onScreen();
            ((FeedPosition) loaded).showFeed(activity, container);
            idle();
            container.getChildAt(0).performClick();
            assertEquals(Collections.singletonList("4002"), AdInventory.shown);
            assertTrue(events.toString(), events.containsAll(SHOW_CLICK_CLOSE));
            assertTrue(failures().isEmpty());
        }
    }

    @Test
    public void eachPrecheckAndNoFillFailsWithItsMessage() throws Exception {
        AdInventory.put("4001", 100);
        config("banner", true, entry("p1", 4, ""));
        load();
        config("banner", false, entry("p1", 4, ""));
        load();
        config("feed", false, entry("p1", 4, ""));
        load();
        config("feed", false, entry("p1", 4, "4001"));
        AdPositionRegistry.getInitializedIds(activity).clear();
        load();
        // 4999 is unstocked and limited to one request per 60 seconds, so the first load gives no
        // fill and the second the request-limit message.
        config("banner", false, entry("p1", 4, "4999", "\"requestLimit\":1", "\"limitSeconds\":60"));
        load();
        load();
        config("feed", true, entry("p1", 4, "4999"));
        load();
        assertEquals(Arrays.asList("onFail:该类型代码位ID没有申请，请联系管理员", "onFail:该类型代码位ID没有申请，请联系管理员",
                "onFail:该类型代码位ID没有申请，请联系管理员", "onFail:请求失败，未初始化", "onFail:20001:no fill",
                "onFail:超过请求次数，请N秒后再试", "onFail:20001:no fill"), failures());
    }

    @Test
    public void showLimitCountsFromTheFirstExposure() throws Exception {
        AdInventory.put("4001", 100);
        // showLimit is 1 per 60 seconds. A banner in a detached container is loaded first, then
        // one on screen; only the on-screen one may count, so the third load is the first to fail.
        config("banner", false, entry("p1", 4, "4001", "\"showLimit\":1", "\"limitSeconds\":60"));
        AdRequest offScreen = request();
        offScreen.container = new FrameLayout(activity);
        load(offScreen);
        AdRequest request = request();
        request.container = onScreen();
        load(request);
        assertTrue("the off-screen banner was not counted", failures().isEmpty());
        load();
        assertEquals(Collections.singletonList("4001"), AdInventory.shown);
        assertEquals(Collections.singletonList("onFail:超过展现次数，请N秒后再试"), failures());
    }

    @Test
    public void aNullBannerOrAFeedWhoseViewIsAlreadyInAParentFailsTheBidAndTheLoad() throws Exception {
        AdInventory.put("4002", 120);
        config("feed", false, entry("p1", 4, "4002"));
        AdRequest request = request();
        // The position config that config() just stored for "code", used to build the listeners by
        // hand.
        PositionConfig config = AdPositionRegistry.getCodeConfig("code").positions.get(0);
        List<List<KsFeedAd>> ads = new ArrayList<>();
        // Loads a feed from the fake SDK so its view can be given a parent before the listeners
        // see it.
        KsAdSDK.getLoadManager().loadConfigFeedAd(new KsScene.Builder(4002).build(), new KsLoadManager.FeedAdListener() {
            @Override
            public void onError(int code, String msg) {
            }

            @Override
            public void onFeedAdLoad(List<KsFeedAd> list) {
                ads.add(list);
            }
        });
        idle();
        // Gives the feed view a parent, the case the feed listeners must reject.
        new FrameLayout(activity).addView(ads.get(0).get(0).getFeedView(activity));

        KsBannerPosition banner = new KsBannerPosition();
        new BiddingLoadListener(banner, config, request, activity, "", "").onBannerAdLoad(null);
        KsFeedPosition feed = new KsFeedPosition();
        new ConfigFeedLoadCallback(feed, config, request, activity, "", "").onFeedAdLoad(ads.get(0));
        // Both failed bids leave the positions with bidding state -1.
        assertEquals(Arrays.asList(-1, -1), Arrays.asList(banner.getBiddingState(), feed.getBiddingState()));

        // The waterfall listeners get the same null banner and parented feed, and each must end in
        // onFail with its own message.
        new LoadCallbackListener(new KsBannerPosition(), new Vector<Integer>(), null, request, new Date(), activity, "", config, "")
                .onBannerAdLoad(null);
        new FeedLoadCallback(new KsFeedPosition(), new Vector<Integer>(), null, request, new Date(), activity, "", config, "")
                .onFeedAdLoad(ads.get(0));
        assertEquals(Arrays.asList("onFail:-1:数据为空", "onFail:加载失败:数据为空"), failures());
    }

    /** A container in the activity's window, so what is put in it is on screen. */
    private FrameLayout onScreen() {
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        return container;
    }
}
