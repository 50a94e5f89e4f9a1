/*
 * Loads one network's banner, interstitial, reward video and splash by waterfall and by bidding,
 * and checks container children, shown keys, event order, bid price and the failure message for
 * each precheck. Configs name code IDs such as app_mbi while the shown keys are mbi and so on, so
 * the tests depend on that pairing. Banner and splash loads go through withContainer, which
 * supplies a container and a size.
 */
package ads.mintegral;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.widget.FrameLayout;

import com.ads.admob.AdTestSupport;
import com.ads.admob.AdmobManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import inventory.AdInventory;
import model.AdRequest;
import registry.AdPositionRegistry;

@RunWith(RobolectricTestRunner.class)
public class MintegralPositionsTest extends AdTestSupport {
    /**
     * Shared entry number for every config in this class.
     */
    private static final int MINTEGRAL = 8;

    /**
     * Builds a request with a new container and a 320 by 50 size, for the types that show inside a
     * container.
     */
    private AdRequest withContainer() {
        AdRequest request = request();
        request.container = new FrameLayout(activity);
        request.width = 320;
        request.height = 50;
        return request;
    }

    @Test
    public void bannerGoesIntoTheRequestsContainerByWaterfallAndByBidding() throws Exception {
        AdInventory.put("mbb", 100);
        for (boolean bidding : new boolean[] {false, true}) {
            config("banner", bidding, entry("p1", MINTEGRAL, "app_mbb"));
            AdRequest request = load(withContainer());
            assertEquals("bidding " + bidding, 1, request.container.getChildCount());
        }
        // Both passes add a view and neither adds a failure.
        assertEquals(Collections.emptyList(), failures());
    }

    @Test
    public void interstitialLoadsAndShowsByWaterfallAndByBidding() throws Exception {
        for (boolean bidding : new boolean[] {false, true}) {
            // The second pass again sees a single shown key, so clear() also empties shown, and
            // the price is put again after it.
            AdInventory.clear();
            AdInventory.put("mbi", 100);
            config("interstitial", bidding, entry("p1", MINTEGRAL, "app_mbi"));
            load();
            assertEquals(Collections.singletonList("mbi"), AdInventory.shown);
        }
    }

    @Test
    public void rewardVideoPlaysWithItsEventsByWaterfallAndPlaysByBidding() throws Exception {
        AdInventory.put("mbr", 150);
        config("reward", false, entry("p1", MINTEGRAL, "app_mbr"));
        load();
        // The waterfall run checks the whole event list from getSDKID on; the bidding run checks
        // only the shown key.
        assertEquals(Arrays.asList("getSDKID", "onLoadded", "onPlay", "onClick", "onComplete", "onReward", "onClose"), events);
        AdInventory.clear();
        AdInventory.put("mbr", 150);
        config("reward", true, entry("p1", MINTEGRAL, "app_mbr"));
        load();
        assertEquals(Collections.singletonList("mbr"), AdInventory.shown);
    }

    @Test
    public void splashShowsInTheRequestsContainerByWaterfallAndAfterItsBid() throws Exception {
        AdInventory.put("mbs", 250);
        config("splash", false, entry("p1", MINTEGRAL, "app_mbs"));
        AdRequest request = load(withContainer());
        assertEquals(1, request.container.getChildCount());
        // The waterfall splash hears onLoadded, while the list after the bid starts at onPlay.
        assertEquals(Arrays.asList("onLoadded", "onPlay", "onClick", "onFinish"), events);
        events.clear();
        config("splash", true, entry("p1", MINTEGRAL, "app_mbs"));
        request = load(withContainer());
        assertEquals(1, request.container.getChildCount());
        // 250 is the price put for mbs above, read back from the position that won the bid.
        assertEquals(250, request.position.getBiddingPrice());
        // shown is not cleared between the two splash loads, so mbs appears twice.
        assertEquals(Arrays.asList("mbs", "mbs"), AdInventory.shown);
        assertEquals(Arrays.asList("onPlay", "onClick", "onFinish"), events);
    }

    @Test
    public void bannerAndInterstitialBidsAnswerTheRoundAsSoonAsTheyLoad() throws Exception {
        AdInventory.put("mbb", 100);
        AdInventory.put("mbi", 100);
        config("banner", true, entry("p1", MINTEGRAL, "app_mbb"));
        AdRequest request = withContainer();
        // Calls AdmobManager.load directly and then runs the main looper for only 500 ms of
        // virtual time, so the banner view and the interstitial show must both arrive inside that
        // window.
        AdmobManager.load(request);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1, request.container.getChildCount());
        config("interstitial", true, entry("p1", MINTEGRAL, "app_mbi"));
        AdmobManager.load(request());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(Collections.singletonList("mbi"), AdInventory.shown);
    }

    @Test
    public void anEmptyCodeIdFailsTheLastWaterfallStepOfEachType() throws Exception {
        for (String adType : new String[] {"banner", "interstitial", "reward", "splash"}) {
            config(adType, false, entry("p1", MINTEGRAL, ""));
            load(withContainer());
        }
        assertEquals(Collections.nCopies(4, "onFail:该类型代码位ID没有申请，请联系管理员"), failures());
    }

    @Test
    public void eachPrecheckAndNoFillFailsWithItsMessage() throws Exception {
        // Expected failures in order: a bidding reward with an empty code ID, a splash load after
        // the initialized IDs are cleared, the first interstitial load with no fill, the second
        // one over requestLimit 1, then a banner bid with no ad.
        config("reward", true, entry("p1", MINTEGRAL, ""));
        load();
        config("splash", false, entry("p1", MINTEGRAL, "app_mbs"));
        AdPositionRegistry.getInitializedIds(activity).clear();
        load(withContainer());
        config("interstitial", false, entry("p1", MINTEGRAL, "app_none", "\"requestLimit\":1", "\"limitSeconds\":60"));
        load();
        // The first load counts against requestLimit even though it found no fill, so this second
        // one is refused.
        load();
        config("banner", true, entry("p1", MINTEGRAL, "app_none"));
        load(withContainer());
        assertEquals(Arrays.asList("onFail:该类型代码位ID没有申请，请联系管理员", "onFail:请求失败，未初始化", "onFail:no fill",
                "onFail:超过请求次数，请N秒后再试", "onFail:no ad"), failures());
    }
}
