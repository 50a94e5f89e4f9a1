/*
 * Checks that AdPositionRegistry is filled from a local PlatformServer and that AdReporter posts
 * its reports back to that server. Each test starts a PlatformServer on the port named by the
 * platform_server string resource. The server serves CONFIG for app id "app1" and is stopped again
 * after the test. init() gathers every ResultListener callback into outcomes, then polls and idles
 * the main looper until one arrives. The first test reads the registry after a successful init and
 * expects a 404 error for an unknown app. The second test fills the registry with apply() and
 * waits for the server to capture the posted report.
 */
package registry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import model.AdRequest;
import platform.PlatformServer;
import report.AdReporter;
import result.ResultListener;

@RunWith(RobolectricTestRunner.class)
public class PlatformConfigTest {
    /**
     * One code "c1" of type feed with bidding on and a single position p1. That position has
     * sdkType 1, network code id n1 and feedType 1. The first test expects bidding true to come
     * back as bidding type 1.
     */
    private static final String CONFIG = "{\"codes\":{\"c1\":{\"type\":\"feed\",\"bidding\":true,\"positions\":["
            + "{\"positionId\":\"p1\",\"sdkType\":1,\"codeId\":\"n1\",\"feedType\":1}]}}}";
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Holds "ok" for each success and "error <code>" for each failure. init() clears it, so each
     * assertion sees only the callbacks of its own init.
     */
    private final List<String> outcomes = new ArrayList<>();
    private PlatformServer server;

    @Before
    public void startServer() throws Exception {
        // Only the port of the resource's URL is used, so the server listens where that resource
        // points.
        int port = Uri.parse(context.getString(com.ads.admob.R.string.platform_server)).getPort();
        server = new PlatformServer(port, "app1", CONFIG).start();
    }

    @After
    public void stopServer() {
        // Releases the port, which the next test's server binds again.
        server.stop();
    }

    /**
     * Runs one init and returns once a callback has arrived, or after about 5 s if none does.
     */
    private void init(String appId) throws InterruptedException {
        outcomes.clear();
        AdPositionRegistry.init(context, appId, new ResultListener() {
            @Override
            public void onResult(String message) {
                outcomes.add("ok");
            }

            @Override
            public void onError(Exception exception) {
                // The test expects every failure to arrive as exception.HttpException. Any other
                // type would throw ClassCastException inside the callback, and no outcome would be
                // recorded.
                outcomes.add("error " + ((exception.HttpException) exception).getCode());
            }
        });
        // Polls at most 500 times at 10 ms each. Each pass idles Robolectric's main looper so that
        // callbacks posted to the main thread actually run.
        for (int i = 0; i < 500 && outcomes.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void initFillsTheRegistryFromTheServersConfigAndAnUnknownAppFails() throws Exception {
        init("app1");
        assertEquals("[ok]", outcomes.toString());
        AdPositionRegistry.CodeConfig code = AdPositionRegistry.getCodeConfig("c1");
        assertEquals("feed", code.adType);
        assertEquals(1, code.positions.get(0).getBiddingType());
        assertEquals(1, AdPositionRegistry.getFeedType(null, "p1"));
        assertTrue(AdPositionRegistry.getInitializedIds(null).contains("p1"));
        // The server was built only for "app1", so this second init on the same registry is
        // expected to end in a 404.
        init("app2");
        assertEquals("[error 404]", outcomes.toString());
    }

    @Test
    public void reportsArePostedToTheServer() throws Exception {
        // Fills the registry straight from CONFIG without a request, so the only traffic to the
        // server is the report.
        AdPositionRegistry.apply("app1", new JSONObject(CONFIG));
        android.app.Activity activity = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).get();
        // Price 120 and code "0" are the values the assertions below read back from the captured
        // report.
        AdReporter.report(new AdRequest(activity, "c1", null), "p1", 120, new java.util.Date(), activity, "tag", 1, "0", "", "id",
                "extra", "n1");
        // This loop only sleeps and never idles the main looper. The report must therefore reach
        // the server without any main-thread task running.
        for (int i = 0; i < 500 && server.reports.isEmpty(); i++) {
            Thread.sleep(10);
        }
        // If no report arrived within about 5 s, get(0) throws and the test fails there.
        JSONObject report = server.reports.get(0);
        assertEquals("c1", report.getString("adCodeId"));
        assertEquals("p1", report.getString("positionId"));
        assertEquals(120, report.getInt("price"));
        assertEquals("0", report.getString("code"));
    }
}
