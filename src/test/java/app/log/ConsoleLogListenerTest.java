/*
 * Checks that ConsoleLogListener leaves the last onResult message in InfoHolder.lastMessage, and
 * that a later onError does not overwrite it.
 */
package app.log;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import loginfo.InfoHolder;

public class ConsoleLogListenerTest {
    @Test
    public void onResultKeepsTheLastMessageAndErrorsAreNotKept() {
        ConsoleLogListener listener = new ConsoleLogListener(new ConsoleLogHost() { });
        listener.onResult("first");
        listener.onResult("second");
        listener.onError(new Exception("failed"));
        assertEquals("second", InfoHolder.lastMessage);
    }
}
