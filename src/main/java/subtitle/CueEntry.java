/*
 * An immutable holder: all three fields are final and set once, and both times are in
 * microseconds.
 */
package subtitle;

import com.google.android.exoplayer2.text.Cue;

/** One cue with the time span, in microseconds, during which it is shown. */
public final class CueEntry {
    public final Cue cue;
    public final long startTime;
    public final long endTime;

    public CueEntry(Cue cue, long startTime, long endTime) {
        this.cue = cue;
        this.startTime = startTime;
        this.endTime = endTime;
    }
}
