package ru.zenvino;

import com.zalvolia.my.net.WMConnectivityManager;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.robolectric.shadows.ShadowLooper;

/**
 * What the tests share: an account as activation leaves it, and SOAP servers on this machine
 * (a MockWebServer, as a JUnit rule: started before each test, shut down after it).
 */
public final class TestSupport {

    /** A codebook of 6000 cells, cell i holding i % 256. */
    public static Long[] seed() {
        Long[] seed = new Long[6000];
        for (int i = 0; i < seed.length; i++) seed[i] = (long) (i % 256);
        return seed;
    }

    /** Links the account as a successful activation does, without a PIN. */
    public static void linkAccount(String email, String activationCode) {
        linkAccount(email, activationCode, seed());
    }

    /** The same with a codebook of the test's own. */
    public static void linkAccount(String email, String activationCode, Long[] seed) {
        App.getLoginManager().linkAccount(email, activationCode, seed);
        App.getLoginManager().markFirstRunAfterAccountLinkingCompleted();
    }

    /** The account user@example.com, activation code 1234567, with both SOAP endpoints at the server. */
    public static void linkAccountServedBy(MockWebServer server) {
        linkAccount("user@example.com", "1234567");
        pointApisAt(server);
    }

    /** Registered for push with this token, as a successful registration leaves it. */
    public static void markRegisteredForPush(String token) {
        App.getLoginManager().getPushController().storeGcmServerLastRegisteredId(App.getContext(), token);
        App.getLoginManager().getPushController().storeDeveloperServerLastRegId(token);
    }

    /**
     * Points both SOAP endpoints at the server: the stored connectivity configuration, as
     * endpoint resolution stores it, with no resolution pending.
     */
    public static void pointApisAt(MockWebServer server) {
        String url = server.url("/").toString().replaceAll("/$", "");
        App.getLoginManager().getSecurePrefs().setString(R.string.wm_connmanager_data,
                "{\"api_active_main\":\"" + url + "\",\"api_active_enum\":\"" + url + "\"}");
        App.getSettings().setApiHostsRevolvingCheckNeededOnNextSession(false);
        forgetReadConfiguration();
    }

    /** The connectivity configuration read from storage is forgotten, as in a new process (the object outlives a test). */
    public static void forgetReadConfiguration() {
        try {
            Field cache = WMConnectivityManager.class.getDeclaredField("cachedConfiguration");
            cache.setAccessible(true);
            cache.set(WMConnectivityManager.INSTANCE, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A SOAP 1.1 reply whose body holds the given XML. */
    public static MockResponse soap(String bodyXml) {
        return new MockResponse().setHeader("Content-Type", "text/xml; charset=utf-8").setBody(
                "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                        + bodyXml + "</soap:Body></soap:Envelope>");
    }

    /** The next request the server gets, the main looper running meanwhile (the app's calls), at most 10 s. */
    public static RecordedRequest nextRequest(MockWebServer server) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            RecordedRequest request = server.takeRequest(100, TimeUnit.MILLISECONDS);
            if (request != null) return request;
        }
        throw new AssertionError("no request");
    }

    private TestSupport() {
    }
}
