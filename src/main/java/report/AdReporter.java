/*
 * Serves the ad positions in three ways: it picks the config to load with, keeps per-position
 * frequency limits, and sends reports to the platform server. The limits live in one
 * SharedPreferences file. Each key is the position id plus ".request" or ".show", followed by
 * ".start" (the window's start in epoch milliseconds) or ".count". A request is counted as soon as
 * it passes checkRequestLimit. A show is counted in two steps: checkShowLimit only leaves a mark
 * in an extras map, and recordShow counts it later, when the first exposure hands that map back.
 * Every report goes through post as a POST whose outcome is only logged.
 */
package report;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.ads.admob.bean.NativeView;
import com.ads.admob.bean.Position;
import com.ads.admob.enums.SdkEnum;

import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import api.ApiRequest;
import core.AppHolder;
import exception.HttpException;
import model.AdRequest;
import model.PositionConfig;
import registry.AdPositionRegistry;

/**
 * What the positions check and report: the config to load with, the request and show limits kept
 * per position id, prices, and the reports POSTed to the platform server. The positions call the
 * same thing under several names; each other name is one line that calls the first.
 */
public final class AdReporter {
    /**
     * All limit counters share this one preferences file, so they persist across process restarts.
     */
    private static final String PREFS = "ad_limits";
    /**
     * checkShowLimit leaves the position id in extras under this key, and recordShow counts only
     * maps that hold it.
     */
    private static final String SHOW_ID = "positionId";

    /** Native ads handed to the app, with the views they are bound to. */
    public static final List<NativeView> nativeViews = new Vector<>();

    private AdReporter() {
    }

    // ---- the config a position loads with: the one handed in, else the request's own

    public static PositionConfig resolveConfig(AdRequest request, PositionConfig config, Position position) {
        // An explicit config wins even when the request has its own. With both null the result is
        // null.
        return config != null ? config : request.getPositionConfig();
    }

    public static PositionConfig resolveBidConfig(AdRequest request, PositionConfig config, Position position) {
        // This and the other names in this group return exactly what resolveConfig returns.
        return resolveConfig(request, config, position);
    }

    public static PositionConfig prepareBiddingConfig(AdRequest request, PositionConfig config, Position position) {
        return resolveConfig(request, config, position);
    }

    public static PositionConfig resolveBiddingConfig(AdRequest request, PositionConfig config, Position position) {
        return resolveConfig(request, config, position);
    }

    public static PositionConfig prepareConfig(AdRequest request, PositionConfig config, Position position) {
        return resolveConfig(request, config, position);
    }

    public static PositionConfig selectConfig(AdRequest request, PositionConfig config, Position position) {
        return resolveConfig(request, config, position);
    }

    public static PositionConfig selectPositionConfig(AdRequest request, PositionConfig config, Position position) {
        return resolveConfig(request, config, position);
    }

    public static PositionConfig resolveSlotConfig(AdRequest request, PositionConfig config, Position position) {
        return resolveConfig(request, config, position);
    }

    // ---- limits: -1 while within them, else the seconds to wait

    /** Counts a request of the position, unless its limit is reached. */
    public static int checkRequestLimit(Activity activity, PositionConfig config, Date time) {
        // The key prefix must match the one count writes below. Example with requestLimit 1 and
        // limitSeconds 60: the first call reads count 0, returns -1 and counts 1. A second call 10
        // seconds later reads count 1, which is not below 1, and returns 50.
        int wait = waitSeconds(activity, config.positionId + ".request", config.requestLimit, config.limitSeconds, time);
        // Only a request within the limit is counted, so a refused one neither extends nor refills
        // the window. With requestLimit 0, nothing is written at all.
        if (wait == -1 && config.requestLimit > 0) {
            count(activity, config.positionId + ".request", config.limitSeconds, time);
        }
        return wait;
    }

    public static int checkLoadLimit(Activity activity, PositionConfig config, Date time) {
        return checkRequestLimit(activity, config, time);
    }

    /** Checks the show limit; within it, fills extras so that the first exposure counts the show. */
    public static int checkShowLimit(Activity activity, PositionConfig config, Date time, ConcurrentHashMap<String, Object> extras) {
        // This only reads the counter, so loading without showing never uses up the show limit.
        int wait = waitSeconds(activity, config.positionId + ".show", config.showLimit, config.limitSeconds, time);
        if (wait == -1 && config.showLimit > 0) {
            // With showLimit 0 no mark is left, and recordShow then does nothing for this map.
            extras.put(SHOW_ID, config.positionId);
        }
        return wait;
    }

    public static int checkExposureLimit(Activity activity, PositionConfig config, Date time, ConcurrentHashMap<String, Object> extras) {
        return checkShowLimit(activity, config, time, extras);
    }

    public static int checkExposeLimit(Activity activity, PositionConfig config, Date time, ConcurrentHashMap<String, Object> extras) {
        return checkShowLimit(activity, config, time, extras);
    }

    /** Counts the show that checkShowLimit prepared in extras; later calls with the same map count nothing. */
    public static void recordShow(Map<String, Object> extras, Activity activity, PositionConfig config) {
        // With no map or no mark (an unlimited position, or a show already counted), there is
        // nothing to count.
        if (extras == null || !extras.containsKey(SHOW_ID)) {
            return;
        }
        // The key comes from the mark but the window length comes from config, so config must be
        // the same position's. The time counted is now, not the time of the check.
        count(activity, extras.get(SHOW_ID) + ".show", config.limitSeconds, new Date());
        // This clears the whole map, not just the mark, so any other entries in extras are dropped
        // too.
        extras.clear();
    }

    public static void recordExposure(Map<String, Object> extras, Activity activity, PositionConfig config) {
        recordShow(extras, activity, config);
    }

    public static void releaseExtras(Map<String, Object> extras, Activity activity, PositionConfig config) {
        recordShow(extras, activity, config);
    }

    public static void reportExtras(Map<String, Object> extras, Activity activity, PositionConfig config) {
        recordShow(extras, activity, config);
    }

    private static int waitSeconds(Context context, String key, int limit, int seconds, Date time) {
        // With no limit the answer is always "within", and the preferences are not read.
        if (limit <= 0) {
            return -1;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // A missing start reads as 0, so for a key never counted, windowEnd lies seconds*1000 ms
        // after the epoch and any current time is past it. The product is computed in long,
        // because an int product would overflow once seconds exceeds 2,147,483.
        long windowEnd = prefs.getLong(key + ".start", 0) + seconds * 1000L;
        // The request or show is within the limit when the window has ended or when fewer than
        // limit events fall inside it.
        if (time.getTime() >= windowEnd || prefs.getInt(key + ".count", 0) < limit) {
            return -1;
        }
        // Returns the remaining milliseconds rounded up to seconds, and at least 1. With start
        // 10,000 and seconds 60, windowEnd is 70,000. At time 25,500 that gives (44,500 + 999) /
        // 1000 = 45.
        return (int) Math.max(1, (windowEnd - time.getTime() + 999) / 1000);
    }

    private static void count(Context context, String key, int seconds, Date time) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        long start = prefs.getLong(key + ".start", 0);
        int count = prefs.getInt(key + ".count", 0);
        // The window is fixed, not sliding. The first event after it ends opens a new window at
        // that event's time and resets the count. With seconds 60, events at 1,000 and 30,000 ms
        // give count 2 in a window starting at 1,000. An event at 62,000 opens a window at 62,000
        // with count 1.
        if (time.getTime() >= start + seconds * 1000L) {
            start = time.getTime();
            count = 0;
        }
        // apply() writes to disk asynchronously but updates the in-memory preferences at once, so
        // a waitSeconds right after this sees the new count.
        prefs.edit().putLong(key + ".start", start).putInt(key + ".count", count + 1).apply();
    }

    // ---- prices: the network's eCPM in cents becomes the bid; the bid becomes the eCPM in yuan

    public static int calcPrice(int ecpm, AdRequest request, PositionConfig config) {
        // A negative eCPM becomes 0. The request and config do not change the result.
        return Math.max(ecpm, 0);
    }

    public static int calculatePrice(int ecpm, AdRequest request, PositionConfig config) {
        return calcPrice(ecpm, request, config);
    }

    public static int calcEcpmPrice(int ecpm, AdRequest request, PositionConfig config) {
        return calcPrice(ecpm, request, config);
    }

    public static String calcEcpm(int price, AdRequest request) {
        // Converts cents to yuan with two decimals: 150 gives "1.50" and -5 gives "0.00".
        // Locale.US keeps the decimal separator a dot whatever the device locale is.
        return String.format(Locale.US, "%.2f", Math.max(price, 0) / 100.0);
    }

    public static String calculateEcpm(int price, AdRequest request) {
        return calcEcpm(price, request);
    }

    public static String adjustPrice(int price, AdRequest request) {
        return calcEcpm(price, request);
    }

    // ---- whether the app hears a code id's events: for a code id the platform configured

    public static boolean isReportable(String codeId) {
        // This is true only after an apply has stored this code id. Before init completes, or
        // after a config without the code id, every name in this group returns false.
        return AdPositionRegistry.getCodeConfig(codeId) != null;
    }

    public static boolean isEnabled(String codeId) {
        return isReportable(codeId);
    }

    public static boolean isBiddingEnabled(String codeId) {
        return isReportable(codeId);
    }

    public static boolean shouldCallback(String codeId) {
        return isReportable(codeId);
    }

    public static boolean isCallbackValid(String codeId) {
        return isReportable(codeId);
    }

    // ---- reports to the platform server; code "0"/"1"/"2" loaded, "3" shown, "4" video complete,
    // "5" clicked, "7" refused before loading, anything else the network's error code

    public static void report(AdRequest request, String positionId, int price, Date time, Activity activity, String tag,
                              int sdkType, String code, String msg, String id, String extra, String networkCodeId) {
        // An insertion-ordered map, so the report's fields are handed over in the order they are
        // put.
        Map<String, Object> params = new java.util.LinkedHashMap<>();
        // Every name in this group sends the "load" event, and the code field tells loads, shows,
        // clicks and errors apart.
        params.put("event", "load");
        params.put("appId", AdPositionRegistry.appId);
        params.put("adCodeId", request.getCodeId());
        params.put("positionId", positionId);
        params.put("price", price);
        // A null time is reported as 0 instead of failing.
        params.put("time", time == null ? 0 : time.getTime());
        params.put("tag", tag);
        params.put("sdkType", sdkType);
        params.put("code", code);
        params.put("msg", msg);
        params.put("id", id);
        params.put("extra", extra);
        params.put("networkCodeId", networkCodeId);
        post(activity, params);
    }

    public static void reportFail(AdRequest request, String positionId, int price, Date time, Activity activity, String tag,
                                  int sdkType, String code, String msg, String id, String extra, String networkCodeId) {
        report(request, positionId, price, time, activity, tag, sdkType, code, msg, id, extra, networkCodeId);
    }

    public static void reportLoadResult(AdRequest request, String positionId, int price, Date time, Activity activity, String tag,
                                        int sdkType, String code, String msg, String id, String extra, String networkCodeId) {
        report(request, positionId, price, time, activity, tag, sdkType, code, msg, id, extra, networkCodeId);
    }

    public static void reportRequest(AdRequest request, String positionId, int price, Date time, Activity activity, String tag,
                                     int sdkType, String code, String msg, String id, String extra, String networkCodeId) {
        report(request, positionId, price, time, activity, tag, sdkType, code, msg, id, extra, networkCodeId);
    }

    public static void reportFailure(AdRequest request, String positionId, int price, Date time, Activity activity, String tag,
                                     int sdkType, String code, String msg, String id, String extra, String networkCodeId) {
        report(request, positionId, price, time, activity, tag, sdkType, code, msg, id, extra, networkCodeId);
    }

    public static void reportSuccess(AdRequest request, String positionId, int price, Date time, Activity activity, String tag,
                                     int sdkType, String code, String msg, String id, String extra, String networkCodeId) {
        report(request, positionId, price, time, activity, tag, sdkType, code, msg, id, extra, networkCodeId);
    }

    public static void reportEvent(AdRequest request, String positionId, int price, Date time, Activity activity, String tag,
                                   int sdkType, String code, String msg, String id, String extra, String networkCodeId) {
        report(request, positionId, price, time, activity, tag, sdkType, code, msg, id, extra, networkCodeId);
    }

    public static void reportResult(AdRequest request, String positionId, int price, Date time, Activity activity, String tag,
                                    int sdkType, String code, String msg, String id, String extra, String networkCodeId) {
        report(request, positionId, price, time, activity, tag, sdkType, code, msg, id, extra, networkCodeId);
    }

    public static void reportLoad(AdRequest request, String positionId, int price, Date time, Activity activity, String tag,
                                  int sdkType, String code, String msg, String id, String extra, String networkCodeId) {
        report(request, positionId, price, time, activity, tag, sdkType, code, msg, id, extra, networkCodeId);
    }

    public static void reportLog(AdRequest request, String positionId, int price, Date time, Activity activity, String tag,
                                 int sdkType, String code, String msg, String id, String extra, String networkCodeId) {
        report(request, positionId, price, time, activity, tag, sdkType, code, msg, id, extra, networkCodeId);
    }

    /** A position's bid in a round. */
    public static void reportBid(String tag, int price, PositionConfig config, AdRequest request) {
        Map<String, Object> params = new java.util.LinkedHashMap<>();
        params.put("event", "bid");
        params.put("appId", AdPositionRegistry.appId);
        params.put("adCodeId", request.getCodeId());
        params.put("positionId", config.positionId);
        params.put("tag", tag);
        params.put("price", price);
        // The bid reports take their context from the request, while report takes an explicit
        // activity.
        post(request.getContext(), params);
    }

    public static void reportBidWin(String tag, int price, PositionConfig config, AdRequest request) {
        reportBid(tag, price, config, request);
    }

    public static void reportExposure(String tag, int price, PositionConfig config, AdRequest request) {
        reportBid(tag, price, config, request);
    }

    public static void recordBidPrice(String tag, int price, PositionConfig config, AdRequest request) {
        reportBid(tag, price, config, request);
    }

    public static void recordBid(String tag, int price, PositionConfig config, AdRequest request) {
        reportBid(tag, price, config, request);
    }

    /** The round's outcome as a position heard it. */
    public static void reportBidEcpm(String tag, int winPrice, int secondPrice, SdkEnum winSdk, AdRequest request) {
        Map<String, Object> params = new java.util.LinkedHashMap<>();
        params.put("event", "bidResult");
        params.put("appId", AdPositionRegistry.appId);
        params.put("adCodeId", request.getCodeId());
        params.put("tag", tag);
        params.put("winPrice", winPrice);
        params.put("secondPrice", secondPrice);
        // String.valueOf turns a null winSdk into "null" instead of throwing.
        params.put("winSdk", String.valueOf(winSdk));
        post(request.getContext(), params);
    }

    /** POSTs a report to the platform server; the outcome is only logged. */
    private static void post(Context context, Map<String, Object> params) {
        // The shared context is set only when none is set, so a context stored by init is kept.
        // The context parameter must not be null, because the next step uses it.
        if (AppHolder.getInstance().getContext() == null) {
            AppHolder.getInstance().setContext(context);
        }
        // Uses the same server string resource as the registry's init, with the "/report" path.
        String url = context.getString(com.ads.admob.R.string.platform_server) + "/report";
        // The parser returns the body unchanged, and onSuccess ignores it.
        ApiRequest<String> request = new ApiRequest<String>(url, ApiRequest.Method.POST, body -> body) {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onError(HttpException error) {
                // Only the error's code is logged; the report is not retried or queued.
                Log.d("AdReporter", "report not sent: " + error.getCode());
            }
        };
        // putAll copies each report field into the request's params before execute runs.
        request.params.putAll(params);
        request.execute();
    }
}
