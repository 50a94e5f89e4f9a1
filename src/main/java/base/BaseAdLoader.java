/*
 * Holds everything a loader for one ad slot needs, fixed at construction. The activity is held
 * weakly, so a loader does not keep it alive. The other fields are the slot and extra ids, the ad
 * parameters, the listener of type L, the ad source, the state callback, the ad and render type
 * strings, and an index. No value is checked.
 */
package base;

import android.app.Activity;

import com.alliance.ssp.ad.api.SAAllianceAdParams;

import java.lang.ref.WeakReference;

import common.AdSource;
import common.AdStateCallback;

/** Base of the loaders for one ad slot; L is the listener that hears the load result. */
public class BaseAdLoader<L> {
    public final WeakReference<Activity> activity;
    public final String posId;
    public final String extraId;
    public final SAAllianceAdParams adParams;
    public final L listener;
    public final AdSource adSource;
    public final AdStateCallback adStateCallback;
    public final String adType;
    public final String renderType;
    public final int index;

    public BaseAdLoader(WeakReference<Activity> activity, String posId, String extraId, SAAllianceAdParams adParams,
                        L listener, AdSource adSource, AdStateCallback adStateCallback, String adType,
                        String renderType, int index) {
        this.activity = activity;
        this.posId = posId;
        this.extraId = extraId;
        this.adParams = adParams;
        this.listener = listener;
        this.adSource = adSource;
        this.adStateCallback = adStateCallback;
        this.adType = adType;
        this.renderType = renderType;
        this.index = index;
    }
}
