/*
 * Loads an Octopus splash (sdkType 12) through AdTestSupport by waterfall and by bidding. A
 * stocked code id must be shown once, and an unstocked one placed ahead of it must be passed over
 * in both modes. Each precheck or no fill must end in its own message. The last test asserts all
 * events, not only failures, so its one successful load appears as onLoad.
 */
package app.splash;

import static org.junit.Assert.assertEquals;

import com.ads.admob.AdTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import inventory.AdInventory;
import registry.AdPositionRegistry;

@RunWith(RobolectricTestRunner.class)
public class OctopusSplashTest extends AdTestSupport {

    @Test
    public void splashOfTheNetworkCodeIdIsShownByWaterfallAndByBidding() throws Exception {
        AdInventory.put("oct_s", 60);
        for (boolean bidding : new boolean[] {false, true}) {
            AdInventory.shown.clear();
            config("splash", bidding, entry("p1", 12, "oct_s"));
            load();
            assertEquals(Collections.singletonList("oct_s"), AdInventory.shown);
        }
    }

    @Test
    public void aNoFillIsPassedByWaterfallAndDoesNotWinABid() throws Exception {
        AdInventory.put("oct_s", 60);
        for (boolean bidding : new boolean[] {false, true}) {
            AdInventory.shown.clear();
            // oct_none has no stock, so the waterfall moves on to p2 and bidding lets p2 win;
            // oct_s is shown once either way.
            config("splash", bidding, entry("p1", 12, "oct_none"), entry("p2", 12, "oct_s"));
            load();
            assertEquals(Collections.singletonList("oct_s"), AdInventory.shown);
        }
    }

    @Test
    public void eachPrecheckAndNoFillFailsWithItsMessage() throws Exception {
        AdInventory.put("oct_s", 60);
        config("splash", true, entry("p1", 12, ""));
        load();
        config("splash", false, entry("p1", 12, "oct_s"));
        AdPositionRegistry.getInitializedIds(activity).clear();
        load();
        // With requestLimit 1 per 60 seconds, the first load succeeds (the onLoad below) and the
        // second fails with the request-limit message.
        config("splash", false, entry("p1", 12, "oct_s", "\"requestLimit\":1", "\"limitSeconds\":60"));
        load();
        load();
        config("splash", true, entry("p1", 12, "oct_none"));
        load();
        config("splash", false, entry("p1", 12, "oct_none"));
        load();
        assertEquals(Arrays.asList("onFail:该类型代码位ID没有申请，请联系管理员", "onFail:请求失败，未初始化", "onLoad", "onFail:超过请求次数，请N秒后再试",
                "onFail:no fill", "onFail:no fill"), events);
    }
}
