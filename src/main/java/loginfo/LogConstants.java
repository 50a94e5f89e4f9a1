package loginfo;

import android.util.Log;

public final class LogConstants {
    public static int defaultLevel = Log.INFO;

    private LogConstants() {
    }
}
