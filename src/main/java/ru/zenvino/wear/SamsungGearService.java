/*
 * Wraps a Samsung Accessory SDK agent that finds the watch peer, opens a socket to it and
 * exchanges frames of the form [command byte, 0, payload]. The SDK reports searches and
 * connections through asynchronous callbacks, so a one-permit semaphore turns them into blocking
 * calls. ensureForConnection and findPeers take the permit, start findPeerAgents, and wait until
 * onFindPeerAgentsResponse or onServiceConnectionResponse hands the permit back. Those callbacks
 * write peerToSearch, accessory, agents, serviceError and the current connection, which the
 * waiting caller reads afterwards. Incoming frames are decoded in ServiceConnection.onReceive and
 * passed to the single registered listener.
 */
package ru.zenvino.wear;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.accessory.SA;
import com.samsung.android.sdk.accessory.SAAgentV2;
import com.samsung.android.sdk.accessory.SAAuthenticationToken;
import com.samsung.android.sdk.accessory.SAPeerAccessory;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Semaphore;

import org.slf4j.LoggerFactory;

import ru.zenvino.App;

public class SamsungGearService extends SAAgentV2
{
    /**
     * Outcome of the latest peer search, set in onFindPeerAgentsResponse.
     */
    public enum SamsungGearServiceError
    {
        NoError, NotConnected, NoService, Unknown
    }

    public interface SamsungGearCommandReceiver
    {
        void onCommandReceived(SamsungGearCommand command, byte[] data);
    }

    /**
     * sendData writes every outgoing frame on this channel id.
     */
    private static final int CHANNEL_ID = 104;
    private static final String TAG = "SamsungGearService";

    /**
     * Given to the SDK as the socket type, which is why onServiceConnectionResponse can cast the
     * socket it receives to ServiceConnection.
     */
    private static final Class<ServiceConnection> SASOCKET_CLASS = ServiceConnection.class;
    private ServiceConnection mConnectionHandler = null;
    /**
     * Holds one permit, taken before a search starts and released by the callback that ends it, so
     * a second acquire blocks the caller until the search finishes.
     */
    private final Semaphore accessoryScanning = new Semaphore(1);
    private final List<SAPeerAgent> agents = new ArrayList<>();
    private SAPeerAccessory accessory = null;
    /**
     * Accessory id the current search should connect to; null or empty means a plain scan. The
     * callbacks clear it when the search is over.
     */
    private String peerToSearch;
    /**
     * Read once at construction; every logging helper checks it before writing.
     */
    private final boolean logToFile;
    private SamsungGearServiceError serviceError = SamsungGearServiceError.NoError;
    private SamsungGearCommandReceiver listener;

    public SamsungGearService(Context context)
    {
        super(TAG, context, SASOCKET_CLASS);
        final SA mAccessory = new SA();
        // Casts the application context to App, so the application object must be an App.
        logToFile = ((App)context.getApplicationContext()).isWearableLog();

        try
        {
            // Initialization failures are logged and not rethrown, so the agent still exists even
            // when the accessory framework is unusable.
            mAccessory.initialize(context);
            if(logToFile) logDebug("SamsungGearService onCreate");
            createNotificationChannel();

        } catch (SsdkUnsupportedException e)
        {
            // try to handle SsdkUnsupportedException
            processUnsupportedException(e);
        } catch (Exception e1)
        {
            logError("ServiceConnection open error " + e1.getMessage());
            close();
        }
    }

    private void createNotificationChannel()
    {
    }

    private void close()
    {
    }

    @Override
    protected void onFindPeerAgentsResponse(SAPeerAgent[] peerAgents, int result)
    {
        // The list is rebuilt on every response, so getAgents reflects only the latest search.
        if (agents != null) agents.clear();

        if ((result == SAAgentV2.PEER_AGENT_FOUND) && (peerAgents != null))
        {
            boolean found = false;
            for(SAPeerAgent agent : peerAgents)
            {
                agents.add(agent);

                // For a targeted search, only the matching accessory is stored and connected; the
                // other peers are just listed.
                if(!TextUtils.isEmpty(peerToSearch) && agent.getAccessory().getAccessoryId().equals(peerToSearch))
                {
                    accessory = agent.getAccessory();
                    requestServiceConnection(agent);
                    found = true;
                }
            }
            // If the target was not among the peers, no connection response will follow. Clearing
            // peerToSearch makes the release below happen now, and ensureForConnection then sees
            // accessory still null and returns false.
            if(!TextUtils.isEmpty(peerToSearch) && !found) peerToSearch = null;
            serviceError = SamsungGearServiceError.NoError;
        }
        else if (result == SAAgentV2.FINDPEER_DEVICE_NOT_CONNECTED)
        {
            peerToSearch = null;
            serviceError = SamsungGearServiceError.NotConnected;
        }
        else if (result == SAAgentV2.FINDPEER_SERVICE_NOT_FOUND)
        {
            peerToSearch = null;
            serviceError = SamsungGearServiceError.NoService;
        }
        else
        {
            peerToSearch = null;
            serviceError = SamsungGearServiceError.Unknown;
        }

        // When a connection was requested, the permit stays held until
        // onServiceConnectionResponse, so the waiting caller resumes only once the socket outcome
        // is known.
        if(TextUtils.isEmpty(peerToSearch)) saveAccessoryScanningRelease();
    }

    private void saveAccessoryScanningRelease()
    {
        if(accessoryScanning != null)
        {
            try
            {
                accessoryScanning.release();
            }catch (Throwable ex) {}
        }
    }

    @Override
    protected void onServiceConnectionRequested(SAPeerAgent peerAgent)
    {
        if (peerAgent != null)
        {
            // Every connection request from a non-null peer is accepted.
            acceptServiceConnectionRequest(peerAgent);
        } else
            logError("Peer Agent is null");
    }

    @Override
    protected void onServiceConnectionResponse(SAPeerAgent peerAgent, SASocket socket, int result)
    {
        if (result == SAAgentV2.CONNECTION_SUCCESS)
        {
            // The peer id recorded here lets ensureForConnection skip a new search when the same
            // device is requested again.
            this.mConnectionHandler = (ServiceConnection) socket;
            mConnectionHandler.setPeerId(peerAgent.getAccessory().getAccessoryId());
            updateTextView("Connected");
        }
        else if (result == SAAgentV2.CONNECTION_ALREADY_EXIST)
        {
            updateTextView("Already Connected");
        }

        // Ends a targeted search whatever the result, waking the caller blocked in
        // ensureForConnection.
        if(!TextUtils.isEmpty(peerToSearch))
        {
            peerToSearch = null;
            saveAccessoryScanningRelease();
        }
    }

    @Override
    protected void onAuthenticationResponse(SAPeerAgent peerAgent, SAAuthenticationToken authToken, int error)
    {
        logDebug("Peer authentication response received:" + error);
    }

    @Override
    protected void onError(SAPeerAgent peerAgent, String errorMessage, int errorCode)
    {
        if (errorMessage == null) errorMessage = "";
        logError("SamsungGearService error: channelId errorCode = " + errorCode + " errorMessage = " + errorMessage);
        // Exceptions from the base handler are swallowed so the permit handling below still runs.
        try{super.onError(peerAgent, errorMessage, errorCode);}catch (Throwable ex){}
        try
        {
            if(accessoryScanning != null)
            {
                // tryAcquire followed by release leaves the permit free whether or not it was
                // held, which releases a caller waiting on a failed search.
                accessoryScanning.tryAcquire();
                accessoryScanning.release();
            }
        }catch (Throwable ex) {}
    }

    @Override
    protected void onPeerAgentsUpdated(SAPeerAgent[] peerAgents, int result)
    {
        if (peerAgents != null)
        {
            if (result == SAAgentV2.PEER_AGENT_AVAILABLE)
            {
                if(logToFile) logDebug("PEER_AGENT_AVAILABLE");
            }
            else
            {
                if(logToFile) logDebug("PEER_AGENT_UNAVAILABLE");
            }
        }
    }

    /**
     * Socket type the SDK creates for each connection. As an inner class it reads the service's
     * listener and logging flag directly.
     */
    public class ServiceConnection extends SASocket
    {
        private String peerId;

        public ServiceConnection()
        {
            super(ServiceConnection.class.getName());
        }

        @Override
        public void onError(int channelId, String errorMessage, int errorCode)
        {
            logError("ServiceConnection error: channelId " + channelId + " errorCode = " + errorCode + " errorMessage = " + (errorMessage == null ? "" : errorMessage));
        }

        private void logError(String message)
        {
            if(logToFile) {
                try {
                    LoggerFactory.getLogger(getClass()).error(message);
                }catch (Throwable ex){}
            }
        }

        @Override
        public void onReceive(int channelId, byte[] data)
        {
            // Drops frames shorter than two bytes or whose second byte is not 0, matching the
            // header that sendCommand writes.
            if(data == null || data.length < 2 || data[1] != 0x0)
            {
                logError("ServiceConnection onReceive data error");
                return;
            }

            if(listener != null)
            {
                SamsungGearCommand command = SamsungGearCommand.fromByte(data[0]);
                if(logToFile) logDebug("ServiceConnection onReceive " + command);
                // Copies out the payload after the two header bytes; a header-only frame passes
                // null, so {0x0A, 0x00} gives SendResponse with null data.
                listener.onCommandReceived(command, data.length > 2 ? Arrays.copyOfRange(data, 2, data.length) : null);
            }
            else
                logError("ServiceConnection listener is null");
        }

        @Override
        protected void onServiceConnectionLost(int reason)
        {
            updateTextView("ServiceConnection Disconnected");
            // Clears the service's connection so the next ensureForConnection starts a new search.
            closeConnection();
        }

        public String getPeerId()
        {
            return peerId;
        }

        public void setPeerId(String peerId)
        {
            this.peerId = peerId;
        }
    }

    public boolean ensureForConnection(String peerId)
    {
        return ensureForConnection(peerId, false);
    }

    /**
     * Returns at once when the current connection already belongs to peerId, unless ignoreExisting
     * forces a search. Otherwise it takes the permit, starts findPeerAgents and blocks on a second
     * acquire until a callback releases. True means the search found the peer, not that the socket
     * opened, and an interrupt restores the flag and returns false.
     */
    public boolean ensureForConnection(String peerId, boolean ignoreExisting)
    {
        if(mConnectionHandler == null || !TextUtils.equals(mConnectionHandler.getPeerId(), peerId) || ignoreExisting) {
            this.peerToSearch = peerId;
            boolean connected = true;

            try {
                accessoryScanning.acquire();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }

            // Cleared before the search so an accessory found by an earlier call cannot count as
            // found now.
            accessory = null;
            findPeerAgents();

            try {
                accessoryScanning.acquire();
                accessoryScanning.release();
                if (accessory == null) connected = false;
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                connected = false;
            }

            return connected;
        }
        else
        {
            return true;
        }
    }

    private void logDebug(String message)
    {
        if(logToFile) {
            try {
                LoggerFactory.getLogger(getClass()).debug(message);
            }catch (Throwable ex){}
        }
    }

    /**
     * Uses the same blocking pattern as ensureForConnection but with no target. With peerToSearch
     * empty, onFindPeerAgentsResponse releases the permit as soon as results arrive.
     */
    public void findPeers()
    {
        try {
            accessoryScanning.acquire();
        } catch (InterruptedException e) {}
        findPeerAgents();
        try {
            accessoryScanning.acquire();
            accessoryScanning.release();
        } catch (InterruptedException e) {}
    }

    public boolean sendCommand(SamsungGearCommand command)
    {
        return sendData(new byte[]{command.byteValue(), 0x0});
    }

    /**
     * Frame layout is [command code, 0, payload...], and null data gives just the two header
     * bytes. For example, Challenge with payload "AB" becomes {0x08, 0x00, 'A', 'B'}.
     */
    public boolean sendCommand(SamsungGearCommand command, byte[] data)
    {
        byte[] buffer = new byte[(data == null ? 0 : data.length) + 2];
        buffer[0] = command.byteValue();
        buffer[1] = 0x0;

        if(data != null)
        {
            System.arraycopy(data, 0, buffer, 2, data.length);
        }
        return sendData(buffer);
    }

    public boolean sendData(String message)
    {
        return sendData(message.getBytes());
    }

    /**
     * Returns false when no connection is open or send throws IOException; true only means send
     * returned normally.
     */
    public boolean sendData(byte[] data)
    {
        boolean success = false;
        if (mConnectionHandler != null)
        {
            try
            {
                mConnectionHandler.send(CHANNEL_ID, data);
                success = true;
            } catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        return success;
    }

    /**
     * Reports whether there was a connection to close.
     */
    public boolean closeConnection()
    {
        if (mConnectionHandler != null)
        {
            mConnectionHandler.close();
            mConnectionHandler = null;
            return true;
        } else
        {
            return false;
        }
    }

    private void logError(String message)
    {
        if(logToFile) {
            try {
                LoggerFactory.getLogger(getClass()).error(message);
            }catch (Throwable ex){}
        }
    }

    /**
     * Vendor-unsupported, device-unsupported and update-recommended cases return false. Missing
     * library, required update and any other type return true.
     */
    private boolean processUnsupportedException(SsdkUnsupportedException e)
    {
        int errType = e.getType();
        if (errType == SsdkUnsupportedException.VENDOR_NOT_SUPPORTED
                || errType == SsdkUnsupportedException.DEVICE_NOT_SUPPORTED)
        {
            logError("UnsupportedException: " + errType);
            close();
            return false;
        } else if (errType == SsdkUnsupportedException.LIBRARY_NOT_INSTALLED)
        {
            logError("You need to install Samsung Accessory SDK to use this application.");
        } else if (errType == SsdkUnsupportedException.LIBRARY_UPDATE_IS_REQUIRED)
        {
            logError("You need to update Samsung Accessory SDK to use this application.");
        } else if (errType == SsdkUnsupportedException.LIBRARY_UPDATE_IS_RECOMMENDED)
        {
            logError("We recommend that you update your Samsung Accessory SDK before using this application.");
            return false;
        }
        return true;
    }

    /**
     * Lets the controller wait on the same permit that findPeers uses.
     */
    public Semaphore getAccessoryScanning()
    {
        return accessoryScanning;
    }

    /**
     * Returns the live list, which the next search response clears and refills.
     */
    public List<SAPeerAgent> getAgents()
    {
        return agents;
    }

    private void updateTextView(final String pStatus)
    {
        logDebug("update status: " + pStatus);
    }

    public SamsungGearCommandReceiver getListener()
    {
        return listener;
    }

    /**
     * Holds a single receiver, and each call replaces the previous one; frames that arrive while
     * it is null are logged and dropped.
     */
    public void setListener(SamsungGearCommandReceiver listener)
    {
        this.listener = listener;
    }

    public SamsungGearServiceError getServiceError()
    {
        return serviceError;
    }
}
