/*
 * Base for the ad position tests: a test builds a config with entry and config, loads it with
 * load, and reads what the proxy listener recorded in events and loaded. The config lives in the
 * static AdPositionRegistry and the stock in the static AdInventory, so both carry over between
 * calls within a test. setUpHost clears only the inventory, and each config call sets the entries
 * of "code" afresh. load runs the main looper past the bidding timeout, so callbacks due by then
 * have arrived when it returns.
 */
package com.ads.admob;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.ads.admob.bean.Position;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import inventory.AdInventory;
import model.AdRequest;
import model.RequestListener;
import registry.AdPositionRegistry;

/** Loads the ad code id "code" through AdmobManager, as the app does, and records what its listener hears. */
public abstract class AdTestSupport {
    /**
     * A fresh activity for each test, created and resumed by Robolectric.
     */
    protected Activity activity;
    /** Each listener call: the method name, and ":" + its first argument when that is a String. */
    protected final List<String> events = new ArrayList<>();
    /** The last position handed over with onLoad. */
    protected Position loaded;
    protected final RequestListener listener = (RequestListener) Proxy.newProxyInstance(
            RequestListener.class.getClassLoader(), new Class<?>[] {RequestListener.class}, (proxy, method, args) -> {
                // args is null for a method with no parameters. A message such as 请60秒后再试 is
                // recorded as 请N秒后再试; digits with no 秒 after them are left as they are.
                Object first = args == null ? null : args[0];
                // The seconds to wait count down in real time, so they are written as N.
                events.add(method.getName() + (first instanceof String ? ":" + ((String) first).replaceAll("请\\d+秒", "请N秒") : ""));
                if (first instanceof Position) {
                    loaded = (Position) first;
                }
                return null;
            });

    @Before
    public void setUpHost() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdInventory.clear();
    }

    /** A config entry; more holds further JSON fields, e.g. "\"feedType\":1". */
    protected static String entry(String positionId, int sdkType, String codeId, String... more) {
        // Values are not escaped, so an empty codeId yields "codeId":"" and reaches the empty code
        // id check. For example, entry("p1", 14, "bz_i") gives
        // {"positionId":"p1","sdkType":14,"codeId":"bz_i"}.
        StringBuilder entry = new StringBuilder("{\"positionId\":\"" + positionId + "\",\"sdkType\":" + sdkType
                + ",\"codeId\":\"" + codeId + "\"");
        for (String field : more) {
            entry.append(',').append(field);
        }
        return entry.append('}').toString();
    }

    /** Makes "code" an ad code id of adType with these entries, every position initialised. */
    protected static void config(String adType, boolean bidding, String... entries) throws Exception {
        // Always configures the single code id "code" under app1; config("feed", true, a, b)
        // yields {"codes":{"code":{"type":"feed","bidding":true,"positions":[a,b]}}}.
        AdPositionRegistry.apply("app1", new JSONObject("{\"codes\":{\"code\":{\"type\":\"" + adType + "\",\"bidding\":"
                + bidding + ",\"positions\":[" + String.join(",", entries) + "]}}}"));
    }

    protected AdRequest request() {
        return new AdRequest(activity, "code", listener);
    }

    protected AdRequest load() {
        return load(request());
    }

    protected AdRequest load(AdRequest request) {
        // The idle after this call lets the main-looper callbacks, the bidding timeout among them,
        // run before the caller checks events.
        AdmobManager.load(request);
        idle();
        return request;
    }

    /** The onFail events, in order. */
    protected List<String> failures() {
        List<String> failures = new ArrayList<>();
        for (String event : events) {
            if (event.startsWith("onFail")) {
                failures.add(event);
            }
        }
        return failures;
    }

    /** Runs the main looper past the bidding timeout. */
    protected static void idle() {
        // Advances the fake clock by BIDDING_TIMEOUT_MS plus one more second, so a bid that never
        // answers has also timed out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(bidding.AdBiddingHelper.BIDDING_TIMEOUT_MS + 1000));
    }
}
