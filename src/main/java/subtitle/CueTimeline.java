/*
 * Holds timed subtitle entries as an ExoPlayer Subtitle. The constructor copies the entries and
 * records each start and end twice: once in entry order, for the activity checks in getCues, and
 * once sorted, as the event timeline the other three methods index. Both arrays are fixed at
 * construction.
 */
package subtitle;

import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.Subtitle;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class CueTimeline implements Subtitle {

    public final List<CueEntry> entries;
    // start and end time of each entry, in entry order
    public final long[] interleavedTimes;
    /**
     * Every start and end time in ascending order, with duplicates kept. Entries (0,2000) and
     * (1000,3000) give interleaved [0,2000,1000,3000] and sorted [0,1000,2000,3000].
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
    public int getNextEventTimeIndex(long timeUs) {
        // Finds the first time strictly greater than timeUs. With [0,1000,2000,3000], timeUs 1000
        // gives index 2, while 3000 gives 4, past the end, which is reported as -1.
        int index = Util.binarySearchCeil(sortedTimes, timeUs, false, false);
        return index < sortedTimes.length ? index : -1;
    }

    @Override
    public List<Cue> getCues(long timeUs) {
        ArrayList<Cue> cues = new ArrayList<>();
        ArrayList<CueEntry> entriesWithUnspecifiedPosition = new ArrayList<>();
        for (int i = 0; i < entries.size(); i++) {
            // An entry is active from its start inclusive to its end exclusive, so an entry ending
            // at 2000 is gone at time 2000.
            if (interleavedTimes[2 * i] <= timeUs && timeUs < interleavedTimes[2 * i + 1]) {
                CueEntry entry = entries.get(i);
                // Entries whose cue.line equals Cue.DIMEN_UNSET are held back and placed after all
                // other active cues.
                if (entry.cue.line == Cue.DIMEN_UNSET) {
                    entriesWithUnspecifiedPosition.add(entry);
                } else {
                    cues.add(entries.get(i).cue);
                }
            }
        }
        // The sort is stable, so entries with equal start times keep their list order.
        Collections.sort(entriesWithUnspecifiedPosition, (left, right) -> compareStartTimes(left, right));
        for (int i = 0; i < entriesWithUnspecifiedPosition.size(); i++) {
            CueEntry entry = entriesWithUnspecifiedPosition.get(i);
            // Negative line numbers count up from the bottom. The earliest-starting entry gets -1,
            // the bottom line, and the next gets -2 above it.
            cues.add(entry.cue.buildUpon()
                    .setLine(-1 - i, Cue.LINE_TYPE_NUMBER)
                    .build());
        }
        return cues;
    }

    @Override
    public long getEventTime(int i) {
        Assertions.checkArgument(i >= 0);
        Assertions.checkArgument(i < sortedTimes.length);
        return sortedTimes[i];
    }

    @Override
    public int getEventTimeCount() {
        return sortedTimes.length;
    }

    public static int compareStartTimes(CueEntry entry1, CueEntry entry2) {
        return Long.compare(entry1.startTime, entry2.startTime);
    }
}
