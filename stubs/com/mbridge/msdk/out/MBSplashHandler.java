// Stand-in for the Mintegral SDK's splash handler: loads the ad unit's splash when the shared
// inventory knows the unit id (its price in yuan), answers no-fill otherwise. Showing puts a
// TextView into the container; the splash is then clicked once and dismissed as its countdown
// ends (type 2). Every callback is posted on the main looper.
package com.mbridge.msdk.out;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import inventory.AdInventory;

public class MBSplashHandler {
    private final Activity activity;
    private final String unitId;
    private MBSplashLoadListener loadListener;
    private MBSplashShowListener showListener;
    private Integer price;

    public MBSplashHandler(Activity activity, String appId, String unitId) {
        this.activity = activity;
        this.unitId = unitId;
    }

    public void setLoadTimeOut(long seconds) {
    }

    public void setSplashLoadListener(MBSplashLoadListener listener) {
        this.loadListener = listener;
    }

    public void setSplashShowListener(MBSplashShowListener listener) {
        this.showListener = listener;
    }

    public void preLoad() {
        load(null);
    }

    public void loadAndShow(ViewGroup container) {
        load(container);
    }

    /** Loads, then shows in container when one is given. */
    private void load(ViewGroup container) {
        Integer fill = AdInventory.price(unitId);
        AdInventory.post(() -> {
            MBridgeIds ids = new MBridgeIds();
            if (fill == null) {
                loadListener.onLoadFailed(ids, AdInventory.NO_FILL);
                return;
            }
            price = fill;
            loadListener.onLoadSuccessed(ids);
            loadListener.onResourceLoadSuccess(ids);
            if (container != null) {
                show(container);
            }
        });
    }

    public void show(ViewGroup container) {
        MBridgeIds ids = new MBridgeIds();
        if (price == null) {
            AdInventory.post(() -> showListener.onShowFailed(ids, "not loaded"));
            return;
        }
        TextView view = new TextView(activity);
        view.setText("splash " + unitId);
        container.addView(view);
        AdInventory.shown.add(unitId);
        // The stub reports a click and the countdown dismissal right after showing, with no user
        // action; Mintegral sends the click only on a tap and the dismissal when the countdown
        // actually ends.
        AdInventory.post(() -> {
            showListener.onShowSuccessed(ids);
            showListener.onAdClicked(ids);
            showListener.onDismiss(ids, 2);
        });
    }

    public double getPrice() {
        return price == null ? 0 : price / 100.0;
    }
}
