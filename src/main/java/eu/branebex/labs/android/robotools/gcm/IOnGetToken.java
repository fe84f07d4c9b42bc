/*
 * Callback receiving a token with a via_auth_status flag, or the Throwable that stopped it.
 */
package eu.branebex.labs.android.robotools.gcm;

public interface IOnGetToken
{

    void onGetToken(final String token, boolean via_auth_status);

    void onGetTokenError(final Throwable e);

}
