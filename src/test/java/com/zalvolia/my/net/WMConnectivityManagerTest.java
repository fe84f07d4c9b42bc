/*
 * Robolectric tests for how API host configuration is resolved and applied: the failsafe hosts
 * before any resolution, the flag that asks for resolution next session, and refusal of an
 * unsigned configuration. setUp links an account and clears any read configuration, so each test
 * starts as a fresh process would. The MockWebServer rule serves the API hosts once
 * TestSupport.pointApisAt is called.
 */
package com.zalvolia.my.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import retrofit.RetrofitError;
import ru.zenvino.App;
import ru.zenvino.CheckConfigurationKt;
import ru.zenvino.R;
import ru.zenvino.TestSupport;
import ru.zenvino.soap.EnumServiceAdapter;
import ru.zenvino.soap.geterrdesc.GetErrDescRequestEnvelope;

@RunWith(RobolectricTestRunner.class)
public class WMConnectivityManagerTest {

    /**
     * As a JUnit rule, MockWebServer is started before each test and shut down after it.
     */
    @Rule
    public final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() {
        TestSupport.linkAccount("user@example.com", "1234567");
        TestSupport.forgetReadConfiguration(); // a new process has read no configuration yet
    }

    @Test
    public void withNoTxtRecordReachableTheFailsafeOrStoredHostsStayAndSoapUsesTheStoredOne() throws Exception {
        assertTrue("a new install resolves first", App.getSettings().isApiHostsRevolvingCheckNeededOnNextSession());
        // No configuration source is reachable yet, so the expectation is that the failsafe hosts
        // stay and the flag stays set because nothing was applied.
        CheckConfigurationKt.resolveConfiguration();
        ConnectivityConfiguration failsafe = WMConnectivityManager.INSTANCE.getConfiguration();
        assertEquals("https://push-gateway.example", failsafe.getPushApi());
        assertEquals("https://auth-gateway.example", failsafe.getEnumApi());
        assertTrue("nothing applied: still to resolve", App.getSettings().isApiHostsRevolvingCheckNeededOnNextSession());

        TestSupport.pointApisAt(server);
        // The flag is set again so this second resolveConfiguration runs as well; the test then
        // expects the stored mock-server hosts to be kept.
        App.getSettings().setApiHostsRevolvingCheckNeededOnNextSession(true);
        CheckConfigurationKt.resolveConfiguration();
        // MockWebServer answers requests in queue order, so the reply must be queued before the
        // call that reads it.
        server.enqueue(TestSupport.soap("<GetErrDescResponse xmlns=\"http://service.enum.ru\"><GetErrDescResult>Unknown e-mail</GetErrDescResult></GetErrDescResponse>"));

        String description = EnumServiceAdapter.INSTANCE.getRegistrationService()
                .getErrDesc(GetErrDescRequestEnvelope.createEnvelope(5)).getResult().getErrorMessage();

        assertEquals("Unknown e-mail", description);
        // A request at /enum on the mock host shows that SOAP used the stored host, not the
        // failsafe one.
        assertEquals("/enum", server.takeRequest().getPath());
    }

    @Test
    public void aNetworkErrorOnASoapCallAsksForResolutionNextSession() throws Exception {
        TestSupport.pointApisAt(server);
        // The server is stopped after the APIs point at it, so the next SOAP call fails with a
        // network error.
        server.shutdown();
        try {
            EnumServiceAdapter.INSTANCE.getRegistrationService().getErrDesc(GetErrDescRequestEnvelope.createEnvelope(5));
            // Reached only if no RetrofitError was thrown.
            fail("the host is down");
        } catch (RetrofitError expected) {
        }
        assertTrue(App.getSettings().isApiHostsRevolvingCheckNeededOnNextSession());
    }

    @Test
    public void aConfigurationThatIsNotSignedWithTheEmbeddedKeyIsNotApplied() {
        TestSupport.pointApisAt(server);
        String stored = App.getLoginManager().getSecurePrefs().getString(R.string.wm_connmanager_data, null);
        // Names another host; the body below carries only region and Base64 data, with nothing
        // that could verify against the embedded key.
        String plain = "{\"api4mini\":[\"elsewhere.example\"],\"serviceenum\":[\"elsewhere.example\"]}";
        server.enqueue(new MockResponse().setBody("{\"region\":1,\"data\":\""
                + Base64.getEncoder().encodeToString(plain.getBytes(StandardCharsets.UTF_8)) + "\"}"));

        // Besides returning false, applying must leave both the secure-prefs entry and the live
        // enum host as they were.
        assertFalse(CmanagerKt.applyConfigurationFrom(server.url("/android").toString()));
        assertEquals(stored, App.getLoginManager().getSecurePrefs().getString(R.string.wm_connmanager_data, null));
        // url("/") ends in a slash; the regex strips one trailing slash, so a URL ending in :8080/
        // becomes one ending in :8080, to match the stored form.
        assertEquals(server.url("/").toString().replaceAll("/$", ""), WMConnectivityManager.INSTANCE.getConfiguration().getEnumApi());
    }
}
