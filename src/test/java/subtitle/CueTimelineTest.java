/*
 * Tests CueTimeline built from CueEntry objects, each a Cue with a start time and an end time. The
 * event times are every start and end, sorted. getNextEventTimeIndex returns the index of the
 * first event time strictly after the given time, or -1 when there is none. getCues(t) returns the
 * cues active at t, with positioned cues first as the same instances. Cues whose line is unset
 * come last, rebuilt with line numbers −1, −2 and so on in order of start time.
 */
package subtitle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import com.google.android.exoplayer2.text.Cue;

@RunWith(RobolectricTestRunner.class)
public class CueTimelineTest {
    /**
     * The line is given as a fraction. Passing Cue.DIMEN_UNSET leaves the cue without a line,
     * which marks it to be held back.
     */
    private static Cue cue(String text, float line) {
        return new Cue.Builder().setText(text).setLine(line, Cue.LINE_TYPE_FRACTION).build();
    }

    @Test
    public void eventTimesComeBackSortedAndSearchable() {
        CueTimeline timeline = new CueTimeline(Arrays.asList(
                new CueEntry(cue("a", 0.5f), 3, 8),
                new CueEntry(cue("b", 0.5f), 0, 5)));
        // The entries (3–8) and (0–5) give the times 3, 8, 0 and 5, which come back sorted as 0,
        // 3, 5, 8.
        assertEquals(4, timeline.getEventTimeCount());
        assertEquals(0, timeline.getEventTime(0));
        assertEquals(3, timeline.getEventTime(1));
        assertEquals(5, timeline.getEventTime(2));
        assertEquals(8, timeline.getEventTime(3));
        // After 0 the next event is 3, at index 1. After 4 it is 5, at index 2. After 8, the last
        // event, there is none, so the result is −1.
        assertEquals(1, timeline.getNextEventTimeIndex(0));
        assertEquals(2, timeline.getNextEventTimeIndex(4));
        assertEquals(-1, timeline.getNextEventTimeIndex(8));
    }

    @Test(expected = IllegalArgumentException.class)
    public void anIndexPastTheEventsIsRefused() {
        // Only two event times exist (0 and 5), so index 2 is refused with
        // IllegalArgumentException.
        new CueTimeline(Arrays.asList(new CueEntry(cue("a", 0.5f), 0, 5))).getEventTime(2);
    }

    @Test
    public void heldBackCuesComeLastNumberedInStartOrder() {
        Cue placed = cue("placed", 0.5f);
        CueTimeline timeline = new CueTimeline(Arrays.asList(
                new CueEntry(cue("late", Cue.DIMEN_UNSET), 2, 10),
                new CueEntry(placed, 1, 10),
                new CueEntry(cue("early", Cue.DIMEN_UNSET), 0, 10),
                new CueEntry(cue("ended", 0.5f), 0, 4)));
        // At time 4 the cue "ended" (0–4) is gone, so the end time is exclusive. The three cues
        // running until 10 remain.
        List<Cue> cues = timeline.getCues(4);
        assertEquals(3, cues.size());
        // A cue with a line set is returned as the very instance passed in.
        assertSame(placed, cues.get(0));
        assertEquals("early", cues.get(1).text);
        // "early" starts at 0, so it is numbered first: line −1, given as a line number.
        assertEquals(-1f, cues.get(1).line, 0f);
        assertEquals(Cue.LINE_TYPE_NUMBER, cues.get(1).lineType);
        assertEquals("late", cues.get(2).text);
        // "late" is listed first but starts at 2, so it comes after "early" with line −2.
        assertEquals(-2f, cues.get(2).line, 0f);
    }
}
