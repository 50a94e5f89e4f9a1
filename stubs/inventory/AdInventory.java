// Stand-in for what the ad networks have to give: the network code ids they fill, each with its
// price in cents, filled by the example or a test. The network stand-ins answer no-fill for any
// other code id, post their callbacks on the main looper, and note each ad they show.
package inventory;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AdInventory {
    public static final int NO_FILL_CODE = 20001;
    public static final String NO_FILL = "no fill";

    private static final Map<String, Integer> prices = new HashMap<>();
    /** The network code ids shown, in order. */
    public static final List<String> shown = new ArrayList<>();
    private static final Handler main = new Handler(Looper.getMainLooper());

    private AdInventory() {
    }

    public static void put(String codeId, int price) {
        prices.put(codeId, price);
    }

    public static void clear() {
        prices.clear();
        shown.clear();
    }

    /** The price of codeId's ad, or null when the network has none. */
    public static Integer price(String codeId) {
        return prices.get(codeId);
    }

    public static void post(Runnable callback) {
        main.post(callback);
    }
}
