/*
 * A shared cached pool that starts threads as tasks need them and reuses idle ones.
 */
package core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Background threads for network calls. */
public final class ThreadPool {
    public static final ExecutorService executor = Executors.newCachedThreadPool();

    private ThreadPool() {
    }
}
