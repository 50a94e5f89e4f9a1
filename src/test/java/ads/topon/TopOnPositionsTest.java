/*
 * Loads one network's interstitial and reward video by waterfall and by bidding, checks the tail
 * of the event list, the waterfall moving past a no-fill, the message for each precheck, and that
 * a position bid again after a failure drops the failure. The last test calls biddingLoad on new
 * positions directly with configs taken from AdPositionRegistry, without AdmobManager.
 */
package ads.topon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ads.admob.AdTestSupport;
import com.ads.admob.bean.Position;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import inventory.AdInventory;
import model.PositionConfig;
import registry.AdPositionRegistry;

@RunWith(RobolectricTestRunner.class)
public class TopOnPositionsTest extends AdTestSupport {

    @Test
    public void interstitialLoadsAndShowsByWaterfallAndByBidding() throws Exception {
        for (boolean bidding : new boolean[] {false, true}) {
            AdInventory.clear();
            events.clear();
            AdInventory.put("top_i", 100);
            config("interstitial", bidding, entry("p1", 9, "top_i"));
            load();
            assertEquals(Collections.singletonList("top_i"), AdInventory.shown);
            // Only the last three events are compared, so load-phase events before onShow are
            // free.
            assertEquals(Arrays.asList("onShow", "onClick", "onClose"), events.subList(events.size() - 3, events.size()));
        }
    }

    @Test
    public void rewardVideoLoadsAndPlaysByWaterfallAndByBidding() throws Exception {
        for (boolean bidding : new boolean[] {false, true}) {
            AdInventory.clear();
            events.clear();
            AdInventory.put("top_r", 150);
            config("reward", bidding, entry("p1", 9, "top_r"));
            load();
            assertEquals(Collections.singletonList("top_r"), AdInventory.shown);
            // Reward adds onReward between the click and the close.
            assertEquals(Arrays.asList("onShow", "onClick", "onReward", "onClose"), events.subList(events.size() - 4, events.size()));
        }
    }

    @Test
    public void waterfallMovesOnPastANoFillAndPlaysTheNext() throws Exception {
        AdInventory.put("top_r", 150);
        // p1 has no fill, so the waterfall moves on to p2, plays top_r and reports no failure.
        config("reward", false, entry("p1", 9, "top_none"), entry("p2", 9, "top_r"));
        load();
        assertEquals(Collections.singletonList("top_r"), AdInventory.shown);
        assertTrue(failures().isEmpty());
    }

    @Test
    public void eachPrecheckAndNoFillFailsWithItsMessage() throws Exception {
        AdInventory.put("top_r", 150);
        // Expected failures in order: bidding with an empty code ID, a load after the initialized
        // IDs are cleared, the second load over requestLimit 1, a waterfall and a bidding no-fill,
        // then two empty code IDs in the waterfall.
        config("reward", true, entry("p1", 9, ""));
        load();
        config("interstitial", false, entry("p1", 9, "top_i"));
        AdPositionRegistry.getInitializedIds(activity).clear();
        load();
        config("reward", false, entry("p1", 9, "top_r", "\"requestLimit\":1", "\"limitSeconds\":60"));
        load();
        load();
        config("interstitial", false, entry("p1", 9, "top_none"));
        load();
        config("reward", true, entry("p1", 9, "top_none"));
        load();
        // An empty code ID in the waterfall fails with the same message as in bidding.
        for (String adType : new String[] {"interstitial", "reward"}) {
            config(adType, false, entry("p1", 9, ""));
            load();
        }
        assertEquals(Arrays.asList("onFail:该类型代码位ID没有申请，请联系管理员", "onFail:请求失败，未初始化", "onFail:超过请求次数，请N秒后再试",
                "onFail:20001:no fill", "onFail:20001:no fill", "onFail:该类型代码位ID没有申请，请联系管理员",
                "onFail:该类型代码位ID没有申请，请联系管理员"), failures());
    }

    @Test
    public void aPositionBidAgainAfterANoFillIsNoLongerFailed() throws Exception {
        AdInventory.put("top", 100);
        config("reward", true, entry("p1", 9, "top_none"), entry("p2", 9, "top"));
        // Two entries on one code: index 0 points at top_none and index 1 at top.
        List<PositionConfig> configs = AdPositionRegistry.getCodeConfig("code").positions;
        for (Position position : new Position[] {new InterstitialPosition(), new RewardVideoPosition()}) {
            position.biddingLoad(request(), configs.get(0));
            idle();
            // -1 is the bidding state after the no-fill on the first entry.
            assertEquals(-1, position.getBiddingState());
            position.biddingLoad(request(), configs.get(1));
            idle();
            // Bidding the same position again on a filled entry sets the state to 0 and the fail
            // message to an empty string.
            assertEquals(position.getClass().getSimpleName(), Arrays.asList(0, ""),
                    Arrays.asList(position.getBiddingState(), position.getBiddingFailMsg()));
        }
    }
}
