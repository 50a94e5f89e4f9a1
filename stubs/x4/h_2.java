// Stand-in for the media player library's subtitle interface (obfuscated name x4.h_2):
// event times and the cues active at a time.
package x4;

import java.util.List;

public interface h_2 {
    /** Index of the first event time at or after timeUs, or -1 when there is none. */
    int a(long timeUs);

    /** The cues shown at timeUs. */
    List<b_2> b(long timeUs);

    /** The event time at index. */
    long c(int index);

    /** The number of event times. */
    int d();
}
