/*
 * Records each result message in the shared static InfoHolder.lastMessage, replacing the previous
 * one; errors and the host are ignored.
 */
package app.log;

import loginfo.InfoHolder;
import result.ResultListener;

public class ConsoleLogListener implements ResultListener {

    @Override
    public void onResult(String message) {
        InfoHolder.lastMessage = message;
    }

    @Override
    public void onError(Exception exception) {
    }

    public ConsoleLogListener(ConsoleLogHost host) {
    }
}
