package eu.branebex.labs.android.robotools.gcm;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * Registers this device for push messages: gets a token from the push service and sends it to
 * the developer's server, remembering both in the preferences file {@link #getPrefsFile()}:
 * <ul>
 * <li>the last token the push service gave ({@link #storeGcmServerLastRegisteredId});</li>
 * <li>the last token the developer's server accepted ({@link #storeDeveloperServerLastRegId}),
 * empty after a failed send.</li>
 * </ul>
 * The device is registered when the two are the same token. The calls that talk to a server
 * block, so they belong on a background thread.
 */
public abstract class RTGcmController
{

    private static final String PUSH_SERVER_REG_ID = "gcm_server_last_registered_id";
    private static final String DEVELOPER_SERVER_REG_ID = "developer_server_last_registered_id";

    protected final Context context;

    /**
     * What went wrong in the last {@link #register}, null if nothing did.
     */
    protected String lastError;

    public RTGcmController(Context context)
    {
        this.context = context;
    }

    /**
     * @return the name of the preferences file of this controller
     */
    protected abstract String getPrefsFile();

    /**
     * Whether the push service can be used on this device; when it cannot, sets
     * {@link #lastError} or, given a screen, may show the user how to fix it.
     */
    public abstract boolean checkServicesAvailable(Context context, Activity screen);

    /**
     * Gets a token from the push service and hands it (or the failure) to callback.
     *
     * @param backgroundThread true: the callback may come later, from the push service's thread;
     *                         false: the call blocks until the callback is made
     */
    public abstract void getToken(IOnGetToken callback, boolean backgroundThread);

    /**
     * Sends token to the developer's server and tells callback (which may be null) the outcome.
     *
     * @param async true: returns at once and sends in the background; false: blocks
     */
    protected abstract void sendRegistrationIdToDeveloperServer(String token, IOnStoreToken callback, boolean async);

    /**
     * Tells the developer's server to forget token (which may be null or empty when none is
     * known) and tells callback (which may be null) the outcome. Blocks.
     */
    protected abstract void onCancelRegistrationIdToDeveloperServer(String token, ICancelPushRegistration callback);

    /**
     * Registers the device unless it is registered (with registrationKey, when one is given) and
     * invalidate is false. Blocks, and never throws: a failure leaves the device unregistered and
     * is kept in {@link #lastError}.
     *
     * @param registrationKey a token already given by the push service, or null to get one with
     *                        {@link #getToken}
     * @param invalidate      register again even when registered
     */
    public void register(final Context context, String registrationKey, boolean invalidate)
    {
        try
        {
            if (!invalidate && isRegistered()
                    && (TextUtils.isEmpty(registrationKey) || registrationKey.equals(getPrefs(context).getString(DEVELOPER_SERVER_REG_ID, ""))))
            {
                return;
            }
            lastError = null;

            if (!TextUtils.isEmpty(registrationKey))
            {
                registerToken(context, registrationKey);
                return;
            }

            if (!checkServicesAvailable(context, null))
            {
                return;
            }

            getToken(new IOnGetToken()
            {
                @Override
                public void onGetToken(String token, boolean via_auth_status)
                {
                    registerToken(context, token);
                }

                @Override
                public void onGetTokenError(Throwable e)
                {
                    lastError = e != null ? e.getMessage() : "No push token";
                }
            }, false);
        } catch (Throwable e)
        {
            lastError = e.getMessage();
        }
    }

    /**
     * Whether the developer's server has accepted the last token the push service gave.
     */
    public boolean isRegistered()
    {
        final SharedPreferences prefs = getPrefs(context);
        final String developerServerId = prefs.getString(DEVELOPER_SERVER_REG_ID, "");
        return !TextUtils.isEmpty(developerServerId) && developerServerId.equals(prefs.getString(PUSH_SERVER_REG_ID, ""));
    }

    /**
     * Cancels the registration on the developer's server; on success both stored tokens are
     * forgotten. Blocks.
     *
     * @param callback told the outcome; may be null
     */
    public void unregister(final ICancelPushRegistration callback)
    {
        final SharedPreferences prefs = getPrefs(context);
        String token = prefs.getString(DEVELOPER_SERVER_REG_ID, "");
        if (TextUtils.isEmpty(token))
        {
            token = prefs.getString(PUSH_SERVER_REG_ID, "");
        }

        onCancelRegistrationIdToDeveloperServer(token, new ICancelPushRegistration()
        {
            @Override
            public void onSuccess(String registrationId)
            {
                forgetRegistration();
                if (callback != null)
                {
                    callback.onSuccess(registrationId);
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage)
            {
                if (callback != null)
                {
                    callback.onError(errorCode, errorMessage);
                }
            }

            @Override
            public void onError(Throwable e)
            {
                if (callback != null)
                {
                    callback.onError(e);
                }
            }
        });
    }

    /**
     * The account is going away: cancels the registration on the developer's server and, whatever
     * the outcome, forgets both stored tokens, so that the next account registers anew. Blocks.
     *
     * @param callback told the outcome of the cancel; may be null
     */
    public void onUnlinkAccount(ICancelPushRegistration callback)
    {
        try
        {
            unregister(callback);
        } finally
        {
            forgetRegistration();
        }
    }

    /**
     * Remembers the last token the push service gave.
     */
    public void storeGcmServerLastRegisteredId(Context context, String registrationId)
    {
        getPrefs(context).edit().putString(PUSH_SERVER_REG_ID, registrationId).commit();
    }

    /**
     * Remembers the last token the developer's server accepted; empty when the last send failed.
     */
    public void storeDeveloperServerLastRegId(String registrationId)
    {
        getPrefs(context).edit().putString(DEVELOPER_SERVER_REG_ID, registrationId).commit();
    }

    private void registerToken(Context context, final String token)
    {
        storeGcmServerLastRegisteredId(context, token);
        sendRegistrationIdToDeveloperServer(token, new IOnStoreToken()
        {
            @Override
            public void onStoreTokenSuccess(String description)
            {
                storeDeveloperServerLastRegId(token);
            }

            @Override
            public void onStoreTokenError(int errorCode, String errorMessage)
            {
                storeDeveloperServerLastRegId("");
                lastError = errorMessage;
            }

            @Override
            public void onStoreTokenError(Throwable e)
            {
                storeDeveloperServerLastRegId("");
                lastError = e.getMessage();
            }
        }, false);
    }

    private void forgetRegistration()
    {
        getPrefs(context).edit().remove(PUSH_SERVER_REG_ID).remove(DEVELOPER_SERVER_REG_ID).commit();
    }

    private SharedPreferences getPrefs(Context context)
    {
        return context.getSharedPreferences(getPrefsFile(), Context.MODE_PRIVATE);
    }
}
