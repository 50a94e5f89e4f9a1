// Stand-in for the Alliance ad SDK's banner load listener.
package com.alliance.ssp.ad.api.banner;

public interface SABannerAdLoadListener {
}
