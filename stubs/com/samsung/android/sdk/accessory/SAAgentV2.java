// Stand-in for com.samsung.android.sdk.accessory.SAAgentV2 (Samsung Accessory SDK, never
// published to a package registry). An agent is created by the accessory framework, a Samsung
// device service this stand-in cannot reach: requestAgent() reports why through the callback's
// onError, and an agent made directly finds no connected accessory.
package com.samsung.android.sdk.accessory;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.samsung.android.sdk.SsdkUnsupportedException;

public abstract class SAAgentV2 {

    public static final int PEER_AGENT_FOUND = 0;
    public static final int FINDPEER_DEVICE_NOT_CONNECTED = 1;
    public static final int FINDPEER_SERVICE_NOT_FOUND = 2;

    public static final int PEER_AGENT_AVAILABLE = 0;

    public static final int CONNECTION_SUCCESS = 0;
    public static final int CONNECTION_ALREADY_EXIST = 1;
    public static final int CONNECTION_FAILURE_DEVICE_UNREACHABLE = 2;

    /** Error code given to RequestAgentCallback.onError when the SDK cannot start. */
    private static final int ERROR_SDK_NOT_INITIALIZED = 1;

    public interface RequestAgentCallback {

        void onAgentAvailable(SAAgentV2 agent);

        void onError(int errorCode, String message);
    }

    protected SAAgentV2(String name, Context context, Class<? extends SASocket> socketClass) {
    }

    /**
     * The answer comes later on the main thread, as with the framework's service binding.
     */
    public static void requestAgent(Context context, String agentClassName, RequestAgentCallback callback) {
        String message;
        try {
            new SA().initialize(context);
            message = "No accessory framework to create " + agentClassName;
        } catch (SsdkUnsupportedException e) {
            message = e.getMessage();
        }
        final String error = message;
        new Handler(Looper.getMainLooper()).post(() -> callback.onError(ERROR_SDK_NOT_INITIALIZED, error));
    }

    /**
     * Answers at once through onFindPeerAgentsResponse: no accessory is connected.
     */
    public void findPeerAgents() {
        onFindPeerAgentsResponse(null, FINDPEER_DEVICE_NOT_CONNECTED);
    }

    public void requestServiceConnection(SAPeerAgent peerAgent) {
        onServiceConnectionResponse(peerAgent, null, CONNECTION_FAILURE_DEVICE_UNREACHABLE);
    }

    public void acceptServiceConnectionRequest(SAPeerAgent peerAgent) {
        onServiceConnectionResponse(peerAgent, null, CONNECTION_FAILURE_DEVICE_UNREACHABLE);
    }

    public void releaseAgent() {
    }

    protected void onFindPeerAgentsResponse(SAPeerAgent[] peerAgents, int result) {
    }

    protected void onServiceConnectionRequested(SAPeerAgent peerAgent) {
    }

    protected void onServiceConnectionResponse(SAPeerAgent peerAgent, SASocket socket, int result) {
    }

    protected void onAuthenticationResponse(SAPeerAgent peerAgent, SAAuthenticationToken authToken, int error) {
    }

    protected void onError(SAPeerAgent peerAgent, String errorMessage, int errorCode) {
    }

    protected void onPeerAgentsUpdated(SAPeerAgent[] peerAgents, int result) {
    }
}
