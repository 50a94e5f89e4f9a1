/*
 * Tests AdReporter's per-position request and show limits on PositionConfig objects built from
 * JSON. checkRequestLimit returns -1 when a request may go ahead. Otherwise it returns the whole
 * seconds left in the limit window. The first test shows that a request counts when it is checked,
 * that the window runs from its first request, and that a limit of 0 means no limit. The second
 * test shows that a check alone counts nothing, recordShow alone does not count a show, and
 * recordExposure starts the show window.
 */
package report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;

import model.PositionConfig;

@RunWith(RobolectricTestRunner.class)
public class AdReporterLimitsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).get();

    /**
     * Wraps a limits fragment into a position JSON for p1. For example, "\"showLimit\":1" becomes
     * {"positionId":"p1","showLimit":1}.
     */
    private static PositionConfig config(String limits) throws Exception {
        return new PositionConfig(new JSONObject("{\"positionId\":\"p1\"," + limits + "}"), false);
    }

    @Test
    public void requestsCountWithinTheirWindowAndTheWaitIsTheRestOfIt() throws Exception {
        PositionConfig config = config("\"requestLimit\":2,\"limitSeconds\":60");
        // With a limit of 2 per 60 s, the checks at 1000 s and at 1010 s both pass.
        assertEquals(-1, AdReporter.checkRequestLimit(activity, config, new Date(1_000_000)));
        assertEquals(-1, AdReporter.checkRequestLimit(activity, config, new Date(1_010_000)));
        // The third check is refused. The window opened by the first request at 1,000,000 ms has
        // 60 − (1010 − 1000) = 50 s left.
        assertEquals(50, AdReporter.checkRequestLimit(activity, config, new Date(1_010_000)));
        // Only 0.5 s remain here, and that is reported as 1, so a part second rounds up.
        assertEquals(1, AdReporter.checkRequestLimit(activity, config, new Date(1_059_500)));
        // At 1060 s the 60 s window opened at 1000 s is over, so requests are allowed again.
        assertEquals(-1, AdReporter.checkRequestLimit(activity, config, new Date(1_060_000)));
        // requestLimit 0 means no limit: five checks at the same instant all pass.
        PositionConfig unlimited = config("\"requestLimit\":0");
        for (int i = 0; i < 5; i++) {
            assertEquals(-1, AdReporter.checkRequestLimit(activity, unlimited, new Date(1_000_000)));
        }
    }

    @Test
    public void aShowCountsOnceAtItsFirstExposureNotAtLoad() throws Exception {
        PositionConfig config = config("\"showLimit\":1,\"limitSeconds\":60");
        ConcurrentHashMap<String, Object> extras = new ConcurrentHashMap<>();
        Date now = new Date();
        assertEquals(-1, AdReporter.checkShowLimit(activity, config, now, extras));
        // Both checks pass, whether the extras map is the same or new, so checking alone does not
        // use up the single allowed show.
        assertEquals(-1, AdReporter.checkShowLimit(activity, config, now, new ConcurrentHashMap<>()));
        AdReporter.recordShow(extras, activity, config);
        AdReporter.recordExposure(extras, activity, config);
        // The show counted once recordExposure ran, so this check is refused and returns the wait.
        int wait = AdReporter.checkShowLimit(activity, config, new Date(), new ConcurrentHashMap<>());
        // 60 s counted from the exposure, give or take one second, because the clock may tick
        // between the exposure and this check.
        assertTrue("the window runs from the exposure: " + wait, wait == 59 || wait == 60);
    }
}
