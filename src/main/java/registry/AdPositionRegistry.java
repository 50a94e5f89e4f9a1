/*
 * Keeps the platform config in static collections shared by the whole process: codes by ad code
 * id, positions by position id, and the set of initialised position ids. init fetches the config
 * as JSON, and on success apply replaces all three collections before the listener hears the
 * result. Every lookup reads whatever the last apply left. Before any apply, lookups return null,
 * "" or 0 and the initialised set is empty. The Activity parameters of the lookups are not used.
 */
package registry;

import android.app.Activity;
import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import api.ApiRequest;
import core.AppHolder;
import exception.HttpException;
import result.ResultListener;

/**
 * The app's platform config: per ad code id its ad type, whether it bids and its positions, and
 * which position ids are initialised. init fetches it from the platform server:
 * <pre>
 * {"appId": "app1", "codes": {"code1": {"type": "reward", "bidding": false,
 *   "positions": [{"positionId": "p1", "sdkType": 1, "codeId": "network-code-id", "biddingType": 0,
 *                  "loadMode": 0, "feedType": 0, "requestLimit": 5, "showLimit": 3, "limitSeconds": 60}]}}}
 * </pre>
 */
public final class AdPositionRegistry {

    /** One ad code id's config. */
    public static final class CodeConfig {
        public final String adType;
        public final boolean bidding;
        public final List<model.PositionConfig> positions = new ArrayList<>();

        /**
         * A missing "type" gives "" and a missing "bidding" gives false. The flag is passed to
         * each entry as its default biddingType.
         */
        CodeConfig(JSONObject code) {
            adType = code.optString("type");
            bidding = code.optBoolean("bidding");
            JSONArray entries = code.optJSONArray("positions");
            // A code without a "positions" array keeps an empty list instead of failing.
            for (int i = 0; entries != null && i < entries.length(); i++) {
                positions.add(new model.PositionConfig(entries.optJSONObject(i), bidding));
            }
        }
    }

    /**
     * Set by apply and read by every AdReporter report as its appId field.
     */
    public static String appId = "";
    private static final Map<String, CodeConfig> codes = new HashMap<>();
    private static final Map<String, model.PositionConfig> positions = new HashMap<>();
    private static final Set<String> initialized = new HashSet<>();
    /**
     * This is one flag for the whole process, not one per position, and setLoading is what writes
     * it.
     */
    public static boolean loading;

    private AdPositionRegistry() {
    }

    /** Fetches the app's config from the platform server and applies it. */
    public static void init(Context context, String appId, ResultListener listener) {
        // The context goes into the shared holder before the request runs; AdReporter.post reads
        // the same holder.
        AppHolder.getInstance().setContext(context);
        String url = context.getString(com.ads.admob.R.string.platform_server) + "/config";
        // Malformed JSON becomes an IllegalArgumentException that carries the JSONException as its
        // cause.
        ApiRequest<JSONObject> request = new ApiRequest<JSONObject>(url, ApiRequest.Method.GET, body -> {
            try {
                return new JSONObject(body);
            } catch (org.json.JSONException e) {
                throw new IllegalArgumentException(e);
            }
        }) {
            @Override
            public void onSuccess(JSONObject config) {
                // apply runs before the listener is told, so a listener that loads ads at once
                // already sees the new config.
                apply(appId, config);
                listener.onResult("config of " + appId + " applied");
            }

            @Override
            public void onError(HttpException error) {
                listener.onError(error);
            }
        };
        // The app id is the only parameter sent with the config request.
        request.params.put("appId", appId);
        request.execute();
    }

    /** Replaces the registry's content with config; every position id in it is initialised. */
    public static void apply(String appId, JSONObject config) {
        AdPositionRegistry.appId = appId;
        // All three collections are emptied first, so ids that are missing from the new config are
        // no longer found.
        codes.clear();
        positions.clear();
        initialized.clear();
        JSONObject all = config.optJSONObject("codes");
        // A config without "codes" leaves the registry empty: keys is null, so the loop body never
        // runs.
        for (Iterator<String> keys = all == null ? null : all.keys(); keys != null && keys.hasNext(); ) {
            String codeId = keys.next();
            CodeConfig code = new CodeConfig(all.optJSONObject(codeId));
            codes.put(codeId, code);
            for (model.PositionConfig position : code.positions) {
                // Positions are keyed by position id alone, so when the same id appears under two
                // codes, the entry put last wins.
                positions.put(position.positionId, position);
                // Every configured position is marked initialised at once. A position is only
                // unmarked by changing the set that the getters return.
                initialized.add(position.positionId);
            }
        }
    }

    /** The config of an ad code id, or null when the platform gave none. */
    public static CodeConfig getCodeConfig(String codeId) {
        return codes.get(codeId);
    }

    public static String getAdType(String codeId) {
        CodeConfig code = codes.get(codeId);
        return code == null ? "" : code.adType;
    }

    public static Set<String> getInitializedIds(Activity activity) {
        // This returns the live set, not a copy, so a caller's clear() or add() changes what every
        // later check sees until the next apply. The test clears it this way.
        return initialized;
    }

    public static Set<String> getInitialized(Activity activity) {
        return initialized;
    }

    public static Set<String> getInitializedPositions(Activity activity) {
        return initialized;
    }

    public static int getLoadMode(Activity activity, String positionId) {
        model.PositionConfig position = positions.get(positionId);
        // An unknown id gives 0, the same as an entry without "loadMode".
        return position == null ? 0 : position.loadMode;
    }

    public static int getFeedType(Activity activity, String positionId) {
        model.PositionConfig position = positions.get(positionId);
        return position == null ? 0 : position.feedType;
    }

    /** Whether a position is loading, as the GDT positions mark it. */
    public static void setLoading(Activity activity, boolean loading) {
        AdPositionRegistry.loading = loading;
    }
}
