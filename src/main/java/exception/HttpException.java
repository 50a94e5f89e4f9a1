/*
 * Carries an error code, an optional URL, and the HTTP response code, which is -1 whenever the
 * constructor does not take one. The message is built from code and url, so new HttpException("u",
 * 404, 404) reads "http error 404 u". A null url adds nothing to the message.
 */
package exception;

/**
 * A failed HTTP call. code is the HTTP status (404, 502), or 100 for another status, 408 for a
 * timeout, 8899 for another connection failure, 801 for a cancelled call and 501 for any other
 * error.
 */
public class HttpException extends Exception {
    public final int code;
    public final String url;
    public final int responseCode;

    public HttpException(int code) {
        this(null, code, -1);
    }

    public HttpException(String url, int code, int responseCode) {
        super("http error " + code + (url == null ? "" : " " + url));
        this.code = code;
        this.url = url;
        this.responseCode = responseCode;
    }

    public HttpException(int code, Exception cause) {
        super("http error " + code, cause);
        this.code = code;
        this.url = null;
        this.responseCode = -1;
    }

    public int getCode() {
        return code;
    }
}
