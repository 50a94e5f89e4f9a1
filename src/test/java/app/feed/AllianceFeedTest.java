/*
 * Loads an Alliance express feed (sdkType 13) through AdTestSupport, shows it in a caller's
 * container and clicks it, once by waterfall and once by bidding, and checks the listener's event
 * order. The second test walks each outcome in turn: an empty code id in both modes, an
 * uninitialised position, the request limit, the show limit, and no fill from an unstocked code
 * id.
 */
package app.feed;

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
import registry.AdPositionRegistry;

@RunWith(RobolectricTestRunner.class)
public class AllianceFeedTest extends AdTestSupport {

    @Test
    public void expressFeedIsHandedOverShownInTheCallersContainerAndHeardByWaterfallAndByBidding() throws Exception {
        for (boolean bidding : new boolean[] {false, true}) {
            // Stock and events are reset inside the loop, so each mode is judged only on its own
            // show and events.
            AdInventory.clear();
            AdInventory.put("al_f", 120);
            events.clear();
            config("feed", bidding, entry("p1", 13, "al_f"));
            load();
            FrameLayout container = new FrameLayout(activity);
            activity.setContentView(container);
            ((FeedPosition) loaded).showFeed(activity, container);
            idle();
            container.getChildAt(0).performClick();
            assertEquals(Collections.singletonList("al_f"), AdInventory.shown);
            // The exact order is asserted rather than membership, so a change in when dismiss or
            // click is reported breaks this test.
            assertEquals(Arrays.asList("onLoad", "onExposure", "onDismiss", "onClicked"), events);
        }
    }

    @Test
    public void eachPrecheckAndNoFillFailsWithItsMessage() throws Exception {
        AdInventory.put("al_f", 120);
        config("feed", true, entry("p1", 13, ""));
        load();
        config("feed", false, entry("p1", 13, ""));
        load();
        config("feed", false, entry("p1", 13, "al_f"));
        AdPositionRegistry.getInitializedIds(activity).clear();
        load();
        config("feed", false, entry("p1", 13, "al_f", "\"requestLimit\":1", "\"limitSeconds\":60"));
        load();
        load();
        // p2 is loaded and then shown once with showLimit 1, so the load after the show fails with
        // the show-limit message.
        config("feed", false, entry("p2", 13, "al_f", "\"showLimit\":1", "\"limitSeconds\":60"));
        load();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        ((FeedPosition) loaded).showFeed(activity, container);
        idle();
        load();
        config("feed", false, entry("p1", 13, "al_none"));
        load();
        config("feed", true, entry("p1", 13, "al_none"));
        load();
        // Both modes report no fill with the same 20001 code prefix.
        assertEquals(Arrays.asList("onFail:该类型代码位ID没有申请，请联系管理员", "onFail:该类型代码位ID没有申请，请联系管理员",
                "onFail:请求失败，未初始化", "onFail:超过请求次数，请N秒后再试", "onFail:超过展现次数，请N秒后再试",
                "onFail:20001:no fill", "onFail:20001:no fill"), failures());
    }
}
