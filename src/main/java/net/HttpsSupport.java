/*
 * setup changes a process-wide default that HttpsURLConnection instances created afterwards use,
 * so it must run before connections are opened.
 */
package net;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/** Makes https connections use the platform's default TLS socket factory. */
public final class HttpsSupport {
    private HttpsSupport() {
    }

    public static void setup() {
        HttpsURLConnection.setDefaultSSLSocketFactory((SSLSocketFactory) SSLSocketFactory.getDefault());
    }
}
