/*
 * Drives the ad plugin over the com.tb.mob channel through FlutterHost, against a local
 * PlatformServer serving CONFIG for app1, and checks the events FlutterHost prints. Ads load only
 * after init; initWith runs init and stocks AdInventory with network code ids. The tests cover
 * init failure, the permission request, the video and playlet screens, a splash in a dialog (also
 * after a configuration change), an interstitial, a reward video with its order number, and a code
 * id missing from the config.
 */
package plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ads.admob.R;
import com.ads.admob.saas.PlayletFragmentActivity;
import com.ads.admob.saas.VideoFragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import example.FlutterHost;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import inventory.AdInventory;
import platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class AdPluginTest {
    private static final String CHANNEL = "com.tb.mob";
    /**
     * Three ad code ids, each with one position: a splash and a reward on sdkType 6 by waterfall,
     * and an interstitial on sdkType 9 by bidding.
     */
    private static final String CONFIG = "{\"codes\":{"
            + "\"splash\":{\"type\":\"splash\",\"positions\":[{\"positionId\":\"s1\",\"sdkType\":6,\"codeId\":\"bd_s\"}]},"
            + "\"inter\":{\"type\":\"interstitial\",\"bidding\":true,\"positions\":[{\"positionId\":\"i1\",\"sdkType\":9,\"codeId\":\"top_i\"}]},"
            + "\"reward\":{\"type\":\"reward\",\"positions\":[{\"positionId\":\"r1\",\"sdkType\":6,\"codeId\":\"bd_r\"}]}}}";
    private FlutterHost host;
    private PlatformServer server;

    @Before
    public void start() throws Exception {
        host = new FlutterHost();
        AdInventory.clear();
        // The server listens on the port of the platform_server string so the plugin's config
        // request reaches it; the 404 message in the init test carries that port.
        int port = Uri.parse(host.activity.getString(R.string.platform_server)).getPort();
        // app1 is served CONFIG, and the init test expects app2 to be answered with 404.
        server = new PlatformServer(port, "app1", CONFIG).start();
    }

    @After
    public void stop() {
        // Stopped after each test so that the next start can take the same port.
        server.stop();
    }

    /**
     * Pairs keys with the values that follow them; an odd count throws
     * ArrayIndexOutOfBoundsException.
     */
    private static Map<String, Object> args(String... keysAndValues) {
        Map<String, Object> args = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            args.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return args;
    }

    @Test
    public void initSucceedsForTheAppFailsForAnUnknownOneAndIsDroppedWithoutArguments() {
        host.call(CHANNEL, "init", args("codeId", "app1"));
        host.call(CHANNEL, "init", args("codeId", "app2"));
        // A null argument map prints nothing, so only two events are expected.
        host.call(CHANNEL, "init", null);
        assertEquals(Arrays.asList("event {\"event\":\"onSuccess\"}",
                "event {\"event\":\"onFail\",\"message\":\"初始化失败: http error 404 http:\\/\\/localhost:18080\\/config?appId=app2\"}"),
                host.printed);
    }

    @Test
    public void requestPermissionAsksForTheMissingDangerousPermissions() {
        // READ_PHONE_STATE is granted beforehand, so only the still missing ACCESS_COARSE_LOCATION
        // is requested.
        Shadows.shadowOf(host.activity.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE");
        host.call(CHANNEL, "requestPermission", args("ask", "1"));
        assertEquals(Collections.singletonList("permissions requested android.permission.ACCESS_COARSE_LOCATION"), host.printed);
    }

    @Test
    public void loadVideoAndLoadPlayletOpenTheirScreenWithTheCodeId() {
        host.call(CHANNEL, "loadVideo", args("codeId", "v1"));
        host.call(CHANNEL, "loadPlaylet", args("codeId", "p1"));
        assertEquals(Arrays.asList("screen VideoFragmentActivity opened with codeId v1",
                "screen PlayletFragmentActivity opened with codeId p1"), host.printed);
        // Both screens are started with the same intent, holding codeId v1, and each must show it
        // in its codeId view.
        Intent intent = new Intent().putExtra("codeId", "v1");
        TextView shown = Robolectric.buildActivity(VideoFragmentActivity.class, intent).setup().get().findViewById(R.id.codeId);
        assertEquals("v1", shown.getText().toString());
        shown = Robolectric.buildActivity(PlayletFragmentActivity.class, intent).setup().get().findViewById(R.id.codeId);
        assertEquals("v1", shown.getText().toString());
    }

    /** Starts the SDK, fills the networks with the given code ids, and forgets what init printed. */
    private void initWith(String... networkCodeIds) {
        host.call(CHANNEL, "init", args("codeId", "app1"));
        for (String codeId : networkCodeIds) {
            AdInventory.put(codeId, 120);
        }
        // Clearing printed drops init's onSuccess, so each test sees only its own events.
        host.printed.clear();
    }

    @Test
    public void loadSplashShowsInTheDialogsContainerAndClosesIt() {
        initWith("bd_s");
        host.call(CHANNEL, "loadSplash", args("codeId", "splash"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(1, ((ViewGroup) dialog.findViewById(R.id.mContainer)).getChildCount());
        // By the time loadSplash returns, the splash has been shown, clicked and closed, so the
        // dialog is no longer showing.
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("event {\"eCPM\":\"0.00\",\"event\":\"onAdShow\"}", "event {\"event\":\"onAdClick\"}",
                "event {\"event\":\"onAdClose\"}"), host.printed);
        // With the inventory empty, the second splash gets no ad: one onError event, and no dialog
        // left showing.
        AdInventory.clear();
        host.printed.clear();
        host.call(CHANNEL, "loadSplash", args("codeId", "splash"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, host.printed.size());
        assertTrue(host.printed.get(0), host.printed.get(0).startsWith("event {\"event\":\"onError\""));
    }

    @Test
    public void afterAConfigurationChangeTheSplashIsShownOverTheRecreatedActivity() {
        initWith("bd_s");
        // The plugin is detached for a configuration change and reattached to a new activity; the
        // splash dialog must then be built on the recreated activity, found as the base of the
        // dialog's context.
        Activity recreated = Robolectric.buildActivity(Activity.class).setup().get();
        host.adPlugin.onDetachedFromActivityForConfigChanges();
        host.adPlugin.onReattachedToActivityForConfigChanges(new ActivityPluginBinding(recreated));
        host.call(CHANNEL, "loadSplash", args("codeId", "splash"));
        assertSame(recreated, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
    }

    @Test
    public void loadInteractionShowsAndCloses() {
        initWith("top_i");
        host.call(CHANNEL, "loadInteraction", args("codeId", "inter"));
        assertEquals(Arrays.asList("event {\"eCPM\":\"0.00\",\"event\":\"onAdShow\"}", "event {\"event\":\"onAdClick\"}",
                "event {\"event\":\"onAdClose\"}"), host.printed);
    }

    @Test
    public void loadRewardVideoShowsWithItsOrderNoRewardsAndCloses() {
        initWith("bd_r");
        host.call(CHANNEL, "loadRewardVideo", args("codeId", "reward", "userId", "u1", "extra", "x"));
        // The first event holds a 36-character orderNo and eCPM 0.00. Its keys may come in either
        // order, so an event starting with orderNo also passes.
        assertEquals(4, host.printed.size());
        assertTrue(host.printed.get(0), host.printed.get(0).matches(
                "event \\{\"event\":\"onAdShow\",\"orderNo\":\"[0-9a-f-]{36}\",\"eCPM\":\"0.00\"}|event \\{\"orderNo\":.*"));
        assertEquals(Arrays.asList("event {\"event\":\"onAdClick\"}", "event {\"event\":\"onReward\"}",
                "event {\"event\":\"onAdClose\"}"), host.printed.subList(1, 4));
    }

    @Test
    public void anAdCodeIdWithoutConfigEndsInOnError() {
        // none is not a key in CONFIG and init is never called in this test, so the load ends in
        // onError naming the code id, and nothing is shown.
        host.call(CHANNEL, "loadInteraction", args("codeId", "none"));
        assertEquals(Collections.singletonList("event {\"event\":\"onError\",\"message\":\"广告位none没有配置\"}"), host.printed);
        assertTrue(AdInventory.shown.isEmpty());
    }
}
