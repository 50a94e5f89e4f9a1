/*
 * Registry init calls onResult after applying config, and calls onError with the request's
 * HttpException.
 */
package result;

/** Receives the outcome of an operation: a message, or the exception that ended it. */
public interface ResultListener {
    void onResult(String message);

    void onError(Exception exception);
}
