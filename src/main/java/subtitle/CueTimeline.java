package subtitle;

import j5.n0_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class CueTimeline implements x4.h_2 {

    public final List<CueEntry> entries;
    // start and end time of each entry, in entry order
    public final long[] interleavedTimes;
    /**
     * Holds every start and end time in ascending order, with duplicates kept. Entries 0–5 and 3–8
     * give {0, 3, 5, 8}.
     */
    public final long[] sortedTimes;

    public CueTimeline(List<CueEntry> entries) {
        this.entries = Collections.unmodifiableList(new ArrayList<>(entries));
        interleavedTimes = new long[2 * entries.size()];
        for (int i = 0; i < entries.size(); i++) {
            CueEntry entry = entries.get(i);
            int offset = 2 * i;
            interleavedTimes[offset] = entry.startTime;
            interleavedTimes[offset + 1] = entry.endTime;
        }
        sortedTimes = Arrays.copyOf(interleavedTimes, interleavedTimes.length);
        Arrays.sort(sortedTimes);
    }

    @Override
    public int a(long timeUs) {
        int index = n0_2.e(sortedTimes, timeUs, false, false);
        // An index equal to the array length is reported as -1; any other index is returned
        // unchanged.
        return index < sortedTimes.length ? index : -1;
    }

    @Override
    public List<x4.b_2> b(long timeUs) {
        ArrayList<x4.b_2> cues = new ArrayList<>();
        ArrayList<CueEntry> entriesWithUnspecifiedPosition = new ArrayList<>();
        for (int i = 0; i < entries.size(); i++) {
            // The end time is exclusive: an entry spanning 0 to 5 is active at 4 but not at 5.
            if (interleavedTimes[2 * i] <= timeUs && timeUs < interleavedTimes[2 * i + 1]) {
                CueEntry entry = entries.get(i);
                // Entries whose cue.e equals -Float.MAX_VALUE are held back and placed after all
                // other active cues.
                if (entry.cue.e == -3.4028235E38F) {
                    entriesWithUnspecifiedPosition.add(entry);
                } else {
                    cues.add(entries.get(i).cue);
                }
            }
        }
        // The sort is stable, so held-back entries with equal start times keep their entry order.
        Collections.sort(entriesWithUnspecifiedPosition, (left, right) -> compareStartTimes(left, right));
        for (int i = 0; i < entriesWithUnspecifiedPosition.size(); i++) {
            CueEntry entry = entriesWithUnspecifiedPosition.get(i);
            // The i-th held-back entry, counted in start order, gets -1 - i as the first argument:
            // -1, -2, -3 and so on.
            cues.add(entry.cue.b()
                    .h(-1 - i, 1)
                    .a());
        }
        return cues;
    }

    @Override
    public long c(int i) {
        // Valid indices run from 0 to twice the entry count minus one.
        j5.a_2.a(i >= 0);
        j5.a_2.a(i < sortedTimes.length);
        return sortedTimes[i];
    }

    @Override
    public int d() {
        return sortedTimes.length;
    }

    public static int compareStartTimes(CueEntry entry1, CueEntry entry2) {
        return Long.compare(entry1.startTime, entry2.startTime);
    }
}
