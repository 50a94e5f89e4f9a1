/*
 * Drives the auth plugin over its method channel through FlutterHost and checks the answers it
 * prints. getAuth with a url answers a map holding a 36-character auth_code, and a getAuth still
 * pending when the activity is detached answers null once the host settles. A call without a url
 * answers an error, faceVerify answers nothing, and any other method answers not implemented.
 */
package app.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import example.FlutterHost;

@RunWith(RobolectricTestRunner.class)
public class FlutterAliAuthPluginTest {
    private static final String CHANNEL = "flutter_ali_authentication_plugin";
    private final FlutterHost host = new FlutterHost();

    @Test
    public void getAuthAnswersTheAuthCodeOrNullOnceTheActivityIsDetached() {
        host.call(CHANNEL, "getAuth", Collections.singletonMap("url", "https://example.com/a"));
        assertEquals(1, host.printed.size());
        assertTrue(host.printed.get(0), host.printed.get(0).matches("answer " + CHANNEL + " getAuth \\{\"auth_code\":\"[0-9a-f-]{36}\"}"));
        // The request is sent and the activity detached before the host settles, so this getAuth
        // answers null instead of a code.
        host.send(CHANNEL, "getAuth", Collections.singletonMap("url", "https://example.com/a"));
        host.authPlugin.onDetachedFromActivity();
        host.settle();
        assertEquals("answer " + CHANNEL + " getAuth null", host.printed.get(1));
    }

    @Test
    public void getAuthWithoutUrlFailsFaceVerifyDoesNothingAndOtherMethodsAreNotImplemented() {
        host.call(CHANNEL, "getAuth", Collections.emptyMap());
        host.call(CHANNEL, "faceVerify", Collections.emptyMap());
        host.call(CHANNEL, "logout", null);
        // faceVerify prints no answer at all, so three calls yield only two printed lines.
        assertEquals(java.util.Arrays.asList("answer " + CHANNEL + " getAuth error error java.lang.NullPointerException",
                "answer " + CHANNEL + " logout not implemented"), host.printed);
    }
}
