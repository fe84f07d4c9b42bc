package ru.zenvino;

import com.zalvolia.my.net.WMConnectivityManager;

import java.lang.reflect.Field;

import okhttp3.mockwebserver.MockResponse;

/** What the tests share: an account as activation leaves it, and SOAP servers on this machine. */
public final class TestSupport {

    /** A codebook of 6000 cells, cell i holding i % 256. */
    public static Long[] seed() {
        Long[] seed = new Long[6000];
        for (int i = 0; i < seed.length; i++) seed[i] = (long) (i % 256);
        return seed;
    }

    /** Links the account as a successful activation does, without a PIN. */
    public static void linkAccount(String email, String activationCode) {
        App.getLoginManager().linkAccount(email, activationCode, seed());
        App.getLoginManager().markFirstRunAfterAccountLinkingCompleted();
    }

    /** The same with a codebook of the test's own. */
    public static void linkAccount(String email, String activationCode, Long[] seed) {
        App.getLoginManager().linkAccount(email, activationCode, seed);
        App.getLoginManager().markFirstRunAfterAccountLinkingCompleted();
    }

    /**
     * Points both SOAP endpoints at a local server (e.g. MockWebServer's url("/")): the stored
     * connectivity configuration, as endpoint resolution stores it, with no resolution pending.
     */
    public static void pointApisAt(String baseUrl) {
        String url = baseUrl.replaceAll("/$", "");
        App.getLoginManager().getSecurePrefs().setString(R.string.wm_connmanager_data,
                "{\"api_active_main\":\"" + url + "\",\"api_active_enum\":\"" + url + "\"}");
        App.getSettings().setApiHostsRevolvingCheckNeededOnNextSession(false);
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

    private TestSupport() {
    }
}
