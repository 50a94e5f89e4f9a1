package logging;

import android.util.Log;

/** The SDK's log level. */
public final class LogConfig {
    public static int level = Log.DEBUG;

    private LogConfig() {
    }
}
