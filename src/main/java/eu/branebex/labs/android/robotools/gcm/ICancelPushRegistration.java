/*
 * Result callback: success with a registration id, or an error as a code and message or as a
 * Throwable.
 */
package eu.branebex.labs.android.robotools.gcm;

public interface ICancelPushRegistration
{

    void onSuccess(final String registrationId);

    void onError(final int errorCode, final String errorMessage);

    void onError(final Throwable e);

}
