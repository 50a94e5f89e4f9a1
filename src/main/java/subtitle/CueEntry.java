package subtitle;

/** One cue with the time span, in microseconds, during which it is shown. */
public final class CueEntry {
    public final x4.b_2 cue;
    public final long startTime;
    public final long endTime;

    public CueEntry(x4.b_2 cue, long startTime, long endTime) {
        this.cue = cue;
        this.startTime = startTime;
        this.endTime = endTime;
    }
}
