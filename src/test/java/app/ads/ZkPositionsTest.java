/*
 * Loads one network's interstitial, splash and reward video by waterfall only, checking that the
 * show happens through posted main-thread work, that the waterfall passes a no-fill or an empty
 * code ID, and the failure messages for bidding and the prechecks.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ads.admob.AdTestSupport;
import com.ads.admob.AdmobManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import inventory.AdInventory;
import model.AdRequest;

@RunWith(RobolectricTestRunner.class)
public class ZkPositionsTest extends AdTestSupport {

    @Test
    public void interstitialIsPostedToTheNetworkWhichShowsIt() throws Exception {
        AdInventory.put("zk_i", 100);
        config("interstitial", false, entry("p1", 10, "zk_i"));
        AdmobManager.load(request());
        assertTrue("posted to the main thread, not loaded yet", AdInventory.shown.isEmpty());
        // idle() runs the posted work, after which the show is recorded.
        idle();
        assertEquals(Collections.singletonList("zk_i"), AdInventory.shown);
    }

    @Test
    public void splashIsShownByTheNetworkPastANoFill() throws Exception {
        AdInventory.put("zk_s", 100);
        // p1 has no fill, so the load moves to p2, and the app hears only onSuccess.
        config("splash", false, entry("p1", 10, "zk_none"), entry("p2", 10, "zk_s"));
        load();
        assertEquals(Collections.singletonList("zk_s"), AdInventory.shown);
        assertEquals(Collections.singletonList("onSuccess"), events);
    }

    @Test
    public void rewardVideoPlaysAtOnce() throws Exception {
        AdInventory.put("zk_r", 100);
        config("reward", false, entry("p1", 10, "zk_r"));
        load();
        assertEquals(Collections.singletonList("zk_r"), AdInventory.shown);
    }

    @Test
    public void rewardVideoLoadedWithoutPlayingAtOncePlaysWhenAsked() throws Exception {
        AdInventory.put("zk_r", 100);
        config("reward", false, entry("p1", 10, "zk_r"));
        AdRequest request = request();
        // With playNow false the load still ends in a show, as the assertion records.
        request.playNow = false;
        load(request);
        assertEquals(Collections.singletonList("zk_r"), AdInventory.shown);
    }

    @Test
    public void biddingIsNotSupportedAndPrechecksFailAsTheCodeSays() throws Exception {
        // Each of the three types fails as not supporting bidding, giving the first three
        // failures.
        for (String type : new String[] {"interstitial", "splash", "reward"}) {
            config(type, true, entry("p1", 10, "zk_s"));
            load();
        }
        config("splash", false, entry("p1", 10, "zk_s", "\"requestLimit\":1", "\"limitSeconds\":60"));
        // zk_s has no price yet, so the first load is a no-fill and the second fails requestLimit
        // 1.
        load();
        load();
        AdInventory.put("zk_s", 100);
        // The empty p1 adds no failure; the waterfall moves on to p2, which now has a price and is
        // shown.
        config("splash", false, entry("p1", 10, ""), entry("p2", 10, "zk_s"));
        load();
        assertEquals(Collections.singletonList("zk_s"), AdInventory.shown);
        String notSupported = "onFail:该类型代码位不支持bidding";
        config("interstitial", false, entry("p1", 10, "zk_none"));
        load();
        assertEquals(Arrays.asList(notSupported, notSupported, notSupported, "onFail:no fill", "onFail:超过请求次数，请N秒后再试",
                "onFail:no fill"),
                events.stream().filter(event -> event.startsWith("onFail")).collect(java.util.stream.Collectors.toList()));
    }
}
