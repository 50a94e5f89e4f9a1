/*
 * Calls getIdentifier through OpenIdProxy, backed by an in-process OpenIdService. It checks that
 * an id comes back, that repeat calls for one package give the same id, and that another package
 * gets a different one.
 */
package openid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import device.OpenIdService;

@RunWith(RobolectricTestRunner.class)
public class OpenIdProxyTest {
    @Test
    public void getIdentifierReturnsTheServicesIdForThePackage() throws Exception {
        // The proxy wraps the service object directly, with no service binding.
        IOpenId proxy = new IOpenId.OpenIdStub.OpenIdProxy(new OpenIdService());
        String id = proxy.getIdentifier("OUID", "1", "com.example.app");
        assertNotNull(id);
        assertEquals(id, proxy.getIdentifier("OUID", "1", "com.example.app"));
        assertNotEquals(id, proxy.getIdentifier("OUID", "1", "com.example.other"));
    }
}
