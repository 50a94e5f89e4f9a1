/*
 * A plain JUnit test, without Robolectric, that builds AllianceEngineAdapter and BannerLoader with
 * the argument types their callers use. It then reads back the public fields BannerLoader sets.
 * The test expects slot index, position id, listener and state callback to be kept as given. It
 * also expects adSource to stay null although an AdSource is passed, and adType to be "4".
 */
package request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.alliance.ssp.ad.api.SAAllianceAdParams;
import com.alliance.ssp.ad.api.banner.SABannerAdLoadListener;

import org.junit.Test;

import java.lang.ref.WeakReference;

import app.ads.banner.BannerLoader;
import common.AdSource;
import common.AdStateCallback;

public class AllianceLoadersTest {
    @Test
    public void loadersConstructAsTheirCallersConstructThem() {
        // Passes only if construction with a callback that overrides nothing does not throw.
        new AllianceEngineAdapter(new api.RequestCallback() { });
        SAAllianceAdParams params = new SAAllianceAdParams();
        SABannerAdLoadListener listener = new SABannerAdLoadListener() { };
        AdStateCallback state = new AdStateCallback() { };
        // The WeakReference holds null and the fifth argument is null, so construction must not
        // need either of them.
        BannerLoader loader = new BannerLoader(3, new WeakReference<>(null), "pos", "extra", null, params, listener,
                new AdSource() { }, state);
        assertEquals(3, loader.slotIndex);
        assertEquals("pos", loader.posId);
        assertSame(listener, loader.listener);
        assertSame(state, loader.adStateCallback);
        assertNull(loader.adSource);
        assertEquals("4", loader.adType);
    }
}
