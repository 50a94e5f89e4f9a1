package subtitle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import x4.b_2;

public class CueTimelineTest {
    private static final float UNSET = -Float.MAX_VALUE;

    @Test
    public void eventTimesComeBackSortedAndSearchable() {
        CueTimeline timeline = new CueTimeline(Arrays.asList(
                new CueEntry(new b_2("a", 0.5f, 0), 3, 8),
                new CueEntry(new b_2("b", 0.5f, 0), 0, 5)));
        assertEquals(4, timeline.d());
        assertEquals(0, timeline.c(0));
        assertEquals(3, timeline.c(1));
        assertEquals(5, timeline.c(2));
        assertEquals(8, timeline.c(3));
        assertEquals(1, timeline.a(0));
        assertEquals(2, timeline.a(4));
        assertEquals(-1, timeline.a(8));
    }

    @Test(expected = IllegalArgumentException.class)
    public void anIndexPastTheEventsIsRefused() {
        new CueTimeline(Arrays.asList(new CueEntry(new b_2("a", 0.5f, 0), 0, 5))).c(2);
    }

    @Test
    public void heldBackCuesComeLastNumberedInStartOrder() {
        b_2 placed = new b_2("placed", 0.5f, 0);
        CueTimeline timeline = new CueTimeline(Arrays.asList(
                new CueEntry(new b_2("late", UNSET, 0), 2, 10),
                new CueEntry(placed, 1, 10),
                new CueEntry(new b_2("early", UNSET, 0), 0, 10),
                new CueEntry(new b_2("ended", 0.5f, 0), 0, 4)));
        List<b_2> cues = timeline.b(4);
        assertEquals(3, cues.size());
        assertSame(placed, cues.get(0));
        assertEquals("early", cues.get(1).a);
        assertEquals(-1f, cues.get(1).e, 0f);
        assertEquals(1, cues.get(1).f);
        assertEquals("late", cues.get(2).a);
        assertEquals(-2f, cues.get(2).e, 0f);
    }
}
