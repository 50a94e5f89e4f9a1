/*
 * Tests ApiRequest against an in-process JDK HttpServer on a free loopback port. The server echoes
 * each request: GET returns its query followed by "\r\nend", and POST returns its body. A
 * "/status/N" path answers with status N, and "/slow" waits 2 s before answering. run() builds an
 * anonymous ApiRequest that records either the parsed result or the error code, along with the
 * thread the callback ran on. It then executes the request and polls while idling the main looper.
 * The tests check delivery on the main thread, the POST envelope with and without encryption, and
 * how each kind of failure maps to an error code.
 */
package request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import api.ApiRequest;
import core.AppHolder;
import exception.HttpException;

@RunWith(RobolectricTestRunner.class)
public class ApiRequestTest {
    private HttpServer server;
    private String base;
    private Object outcome;
    private HttpException error;
    private Thread outcomeThread;

    @Before
    public void startServer() throws Exception {
        // Set in @Before so that the context is in place before every request in every test.
        AppHolder.getInstance().setContext(RuntimeEnvironment.getApplication());
        // Port 0 lets the system pick a free port, and a backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // The GET echo "app=a1\r\nend" comes back as "app=a1\nend\n". So the body reaches the
            // parser with "\r" gone and every line ended by "\n".
            String body = "POST".equals(exchange.getRequestMethod())
                    ? new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
                    : exchange.getRequestURI().getQuery() + "\r\nend";
            // substring(8) drops the 8 characters of "/status/", so "/status/404" answers 404. Any
            // other path answers 200.
            int status = path.startsWith("/status/") ? Integer.parseInt(path.substring(8)) : 200;
            if (path.equals("/slow")) {
                try {
                    // Two seconds is well past the request timeout of 500, so the request must
                    // give up first.
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    // An interrupted handler returns without sending a response.
                    return;
                }
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private Object run(String url, ApiRequest.Method method, net.ResponseParser<String> parser, boolean encrypt)
            throws InterruptedException {
        // Reset so that polling waits for this request's own callback rather than the previous
        // one.
        outcome = null;
        ApiRequest<String> request = new ApiRequest<String>(url, method, parser) {
            @Override
            public void onSuccess(String result) {
                outcome = result;
                outcomeThread = Thread.currentThread();
            }

            @Override
            public void onError(HttpException error) {
                // On failure the outcome is the Integer code, which the tests compare with the
                // expected status.
                outcome = error.getCode();
                ApiRequestTest.this.error = error;
                outcomeThread = Thread.currentThread();
            }
        };
        request.params.put("app", "a1");
        request.encrypt = encrypt;
        // Shorter than the 2 s wait on "/slow", which the tests expect to end in 408.
        request.timeout = 500;
        request.execute();
        // At most about 5 s. Idling the main looper lets callbacks posted to the main thread run.
        for (int i = 0; i < 500 && outcome == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return outcome;
    }

    @Test
    public void getAndPostEndOnTheMainThreadWithTheParsedBody() throws Exception {
        // GET sends the params as the query string, and the result must be delivered on the main
        // looper's thread.
        assertEquals("app=a1\nend\n", run(base + "/config", ApiRequest.Method.GET, body -> body, false));
        assertSame(Looper.getMainLooper().getThread(), outcomeThread);

        // A plain POST sends a JSON envelope. Its "cipher" field holds the params as JSON text,
        // and its "encryptParams" field is empty.
        JSONObject posted = new JSONObject((String) run(base + "/report", ApiRequest.Method.POST, body -> body, false));
        assertEquals("a1", new JSONObject(posted.getString("cipher")).getString("app"));
        assertEquals("", posted.getString("encryptParams"));

        // With encrypt on, "encryptParams" is "base64" and "cipher" is the params JSON in Base64.
        // Decode flag 0 is Base64.DEFAULT.
        posted = new JSONObject((String) run(base + "/report", ApiRequest.Method.POST, body -> body, true));
        assertEquals("base64", posted.getString("encryptParams"));
        String json = new String(android.util.Base64.decode(posted.getString("cipher"), 0), StandardCharsets.UTF_8);
        assertEquals("a1", new JSONObject(json).getString("app"));
    }

    @Test
    public void failuresEndInOnErrorWithHttpTasksCode() throws Exception {
        // A GET returning 404 or 502 passes that status through as the error code.
        assertEquals(404, run(base + "/status/404", ApiRequest.Method.GET, body -> body, false));
        assertEquals(502, run(base + "/status/502", ApiRequest.Method.GET, body -> body, false));
        // A 500 on POST is expected as code 100 rather than 500.
        assertEquals(100, run(base + "/status/500", ApiRequest.Method.POST, body -> body, false));
        // A parser that throws is expected to end in onError with code 501.
        assertEquals(501, run(base + "/ok", ApiRequest.Method.GET, body -> {
            throw new IllegalStateException("unparseable");
        }, false));
        // A timeout is expected to end with code 408.
        assertEquals(408, run(base + "/slow", ApiRequest.Method.GET, body -> body, false));
        // Stopping the server makes the next connection fail outright.
        server.stop(0);
        // A refused connection is expected as code 8899, with the IOException kept as the cause
        // and the callback still on the main thread.
        assertEquals(8899, run(base + "/ok", ApiRequest.Method.GET, body -> body, false));
        assertTrue("the failed connection is the cause", error.getCause() instanceof IOException);
        assertSame(Looper.getMainLooper().getThread(), outcomeThread);
    }
}
