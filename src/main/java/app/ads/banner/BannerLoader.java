package app.ads.banner;

import android.app.Activity;
import android.view.ViewGroup;

import com.alliance.ssp.ad.api.SAAllianceAdParams;
import com.alliance.ssp.ad.api.banner.SABannerAdLoadListener;

import java.lang.ref.WeakReference;

import common.AdSource;
import common.AdStateCallback;

import base.BaseAdLoader;

/**
 * Banner loader built on the generic base loader, typed on the SDK's banner load listener so its
 * callbacks are banner-specific.
 */
public class BannerLoader extends BaseAdLoader<SABannerAdLoadListener> {

    /**
     * Index kept only on this subclass; it is public and not final, so callers can read or
     * reassign it after construction.
     */
    public int slotIndex;


    /**
     * Passes null after the listener and fixed literals to the base constructor, so every banner
     * loader shares those base settings.
     */
    public BannerLoader(int slotIndex, WeakReference<Activity> activity, String posId, String extraId, ViewGroup adContainer,
                        SAAllianceAdParams adParams, SABannerAdLoadListener listener, AdSource adSource,
                        AdStateCallback adStateCallback) {
        // The container and source are accepted but not forwarded to the base loader
        super(activity, posId, extraId, adParams, listener, null, adStateCallback, "4", "0", -1);
        // Set after super because Java requires the base constructor call to come first.
        this.slotIndex = slotIndex;
    }
}
