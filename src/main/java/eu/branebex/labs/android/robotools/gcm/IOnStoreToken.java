/*
 * Callback reporting success with a description, or failure as a code and message or as a
 * Throwable.
 */
package eu.branebex.labs.android.robotools.gcm;

public interface IOnStoreToken
{

    void onStoreTokenSuccess(final String description);

    void onStoreTokenError(final int errorCode, final String errorMessage);

    void onStoreTokenError(final Throwable e);

}
