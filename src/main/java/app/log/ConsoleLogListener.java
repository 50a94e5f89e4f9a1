package app.log;

import loginfo.InfoHolder;
import loginfo.LogConstants;
import result.ResultListener;

/**
 * Stores the latest result message in InfoHolder.lastMessage; errors are not stored.
 */
public class ConsoleLogListener implements ResultListener {

    @Override
    public void onResult(String message) {
        InfoHolder.lastMessage = message;
        int defaultLevel = LogConstants.defaultLevel;
    }

    @Override
    public void onError(Exception exception) {
        exception.getMessage();
        int defaultLevel = LogConstants.defaultLevel;
    }

    public ConsoleLogListener(ConsoleLogHost host) {
    }
}
