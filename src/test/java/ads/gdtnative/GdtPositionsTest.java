/*
 * Checks one network's feed and native ad types: the feed view in the caller's container with its
 * events, native data bound by showNative with its listener events, bidding refused for native,
 * and the message for each precheck and no-fill. Configs use entry number 2, except one native
 * bidding config that uses 3. The feed tests show through showFeed, which reads the position
 * inherited as loaded, so a feed load must come before it.
 */
package ads.gdtnative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;

import com.ads.admob.AdTestSupport;
import com.ads.admob.AdmobManager;
import com.ads.admob.bean.FeedPosition;
import com.ads.admob.bean.NativePosition;
import com.ads.admob.bean.NativeShowRequest;
import com.ads.admob.bean.Position;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import inventory.AdInventory;
import model.AdRequest;
import model.RequestListener;
import registry.AdPositionRegistry;

@RunWith(RobolectricTestRunner.class)
public class GdtPositionsTest extends AdTestSupport {

    @Test
    public void expressFeedIsShownInTheCallersContainerAndTellsItsEventsByWaterfallAndByBidding() throws Exception {
        AdInventory.put("gdt_f", 120);
        for (boolean bidding : new boolean[] {false, true}) {
            // Both lists are cleared each pass so the shown key and the events belong to this pass
            // only.
            AdInventory.shown.clear();
            events.clear();
            config("feed", bidding, entry("p1", 2, "gdt_f"));
            load();
            FrameLayout container = showFeed();
            // Clicking the shown view is what puts onClicked among the events.
            container.getChildAt(0).performClick();
            assertEquals(Collections.singletonList("gdt_f"), AdInventory.shown);
            // containsAll rather than equals, so the order and any extra events are left free.
            assertTrue(events.toString(), events.containsAll(Arrays.asList("onLoad", "onExposure", "onVideoComplete", "onDismiss", "onClicked")));
        }
    }

    @Test
    public void nativeAdDataIsBoundByShowNativeWithItsEventsAndBiddingIsRefusedUnderEitherGdtType() throws Exception {
        AdInventory.put("gdt_n", 80);
        config("native", false, entry("p1", 2, "gdt_n"));
        View clickView = new View(activity);
        // A dynamic proxy records the name of every NativeShowListener callback into events, so
        // the equality check below fixes their order.
        AdmobManager.NativeShowListener showListener = (AdmobManager.NativeShowListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {AdmobManager.NativeShowListener.class}, (proxy, method, args) -> {
                    events.add(method.getName());
                    return null;
                });
        // The listener binds the first data item inside onLoad itself, passing the showRequest it
        // was handed along with a new container, the click view and a media view.
        load(new AdRequest(activity, "code", new RequestListener() {
            @Override
            public void onLoad(Position position, List<?> data, NativeShowRequest showRequest) {
                ((NativePosition) position).showNative(activity, (NativeUnifiedADData) data.get(0), showRequest,
                        new NativeAdContainer(activity), clickView, new MediaView(activity), true, showListener);
            }
        }));
        // The click comes after the load has bound the data, so onClicked is the last event.
        clickView.performClick();
        assertEquals(Collections.singletonList("gdt_n"), AdInventory.shown);
        assertEquals(Arrays.asList("onExposure", "onVideoLoaded", "onVideoStart", "onVideoCompleted", "onClicked"), events);
        // This bidding config uses 3 where the others use 2, and the load still fails as not
        // supporting bidding.
        config("native", true, entry("p1", 3, "gdt_n"));
        load();
        // Only the last event is read, because the native events from the first load are still in
        // the list.
        assertEquals("onFail:该类型代码位不支持bidding", events.get(events.size() - 1));
    }

    @Test
    public void anEmptyCodeIdFailsTheLastWaterfallStepOfEachType() throws Exception {
        for (String adType : new String[] {"feed", "native"}) {
            config(adType, false, entry("p1", 2, ""));
            load();
        }
        assertEquals(Collections.nCopies(2, "onFail:该类型代码位ID没有申请，请联系管理员"), failures());
    }

    @Test
    public void eachPrecheckAndNoFillFailsWithItsMessage() throws Exception {
        AdInventory.put("gdt_f", 120);
        // Expected failures in order: bidding with an empty code ID, a load after the initialized
        // IDs are cleared, the second load over requestLimit 1, the load after one show over
        // showLimit 1, then a feed and a native no-fill.
        config("feed", true, entry("p1", 2, ""));
        load();
        config("feed", false, entry("p1", 2, "gdt_f"));
        AdPositionRegistry.getInitializedIds(activity).clear();
        load();
        config("feed", false, entry("p1", 2, "gdt_f", "\"requestLimit\":1", "\"limitSeconds\":60"));
        load();
        load();
        // With showLimit 1, the first load is shown through showFeed, and the load after that
        // fails the show-count precheck.
        config("feed", false, entry("p1", 2, "gdt_f", "\"showLimit\":1", "\"limitSeconds\":60"));
        load();
        showFeed();
        load();
        config("feed", false, entry("p1", 2, "gdt_none"));
        load();
        config("native", false, entry("p1", 2, "gdt_none"));
        load();
        assertEquals(Arrays.asList("onFail:该类型代码位ID没有申请，请联系管理员", "onFail:请求失败，未初始化", "onFail:超过请求次数，请N秒后再试",
                "onFail:超过展现次数，请N秒后再试", "onFail:20001:no fill", "onFail:20001:no fill"),
                events.stream().filter(event -> event.startsWith("onFail")).collect(Collectors.toList()));
    }

    /** Shows the loaded feed in a container on screen. */
    private FrameLayout showFeed() {
        // The container becomes the activity's content so the feed is on screen; loaded must hold
        // a FeedPosition from an earlier load or the cast fails.
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        ((FeedPosition) loaded).showFeed(activity, container);
        idle();
        return container;
    }
}
