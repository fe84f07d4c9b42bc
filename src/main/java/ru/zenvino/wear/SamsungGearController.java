/*
 * Drives the watch protocol through a SamsungGearService agent that arrives asynchronously after
 * construction. Each send method first calls ensureForConnection with the device id, which can
 * block while peers are searched. It then encodes its payload as '#'-separated text and passes it
 * to sendCommand, which adds the two-byte header. Until the agent callback fires, isReady is false
 * and the boolean send methods return false. Frames from the watch come back through
 * onCommandReceived, which forwards SendResponse payloads to the app's pushback, and close
 * releases the agent and drops the reference.
 */
package ru.zenvino.wear;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.samsung.android.sdk.accessory.SAAgentV2;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.zalvolia.my.wearcommons.WearChallenge;
import com.zalvolia.my.wearcommons.WearCodebookData;
import com.zalvolia.my.wearcommons.WearCryptUtil;
import com.zalvolia.my.wearcommons.WearDevice;
import com.zalvolia.my.wearcommons.WearDeviceType;
import com.zalvolia.my.wearcommons.WearNotificationTheme;
import com.zalvolia.my.wearcommons.WearSettings;

import java.io.Closeable;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.LoggerFactory;

import ru.zenvino.App;
import ru.zenvino.R;
import ru.zenvino.app.view.wear.SamsungGearPairActivity;

public class SamsungGearController implements WearClientController, SamsungGearService.SamsungGearCommandReceiver, Closeable
{
    private static final String TAG = "SamsungGearController";
    /**
     * Null until the SDK callback delivers the agent, and null again after close; isReady tests
     * only this field.
     */
    private SamsungGearService mConsumerService = null;

    public SamsungGearController(Context context)
    {
        // requestAgent returns at once and the agent is stored later in the callback, so a
        // controller used right after construction reports not ready.
        SAAgentV2.requestAgent(context.getApplicationContext(), SamsungGearService.class.getName(), new SAAgentV2.RequestAgentCallback() {
            @Override public void onAgentAvailable(SAAgentV2 agent) { mConsumerService = (SamsungGearService)agent; }
            // Errors are logged only when wearable logging is on, and any exception from logging
            // is swallowed so the callback never throws.
            @Override public void onError(int errorCode, String message)
            {
                try
                {
                    if(App.getInstance().isWearableLog())
                        LoggerFactory.getLogger(getClass()).error("Agent initialization error: " + errorCode + ". ErrorMsg: " + message) ;
                }catch (Throwable ex){}
            }
        });
    }

    @Override
    public WearDeviceType getDeviceType()
    {
        return WearDeviceType.SamsungGear;
    }

    @Override
    public boolean isReady()
    {
        return mConsumerService != null;
    }

    @Override
    public boolean sendChallenge(WearDevice device, WearChallenge challenge)
    {
        if(isReady())
        {
            // False means no peer with this id turned up in the search, so nothing is sent.
            if (!mConsumerService.ensureForConnection(device.getId())) return false;
            // Registers this controller as the frame receiver so the watch's SendResponse reaches
            // onCommandReceived; this is the only method that installs it.
            if(mConsumerService.getListener() == null || mConsumerService.getListener() != this)
                mConsumerService.setListener(this);
            if (mConsumerService.sendCommand(SamsungGearCommand.Challenge, buildChallenge(challenge)))
                return true;
            else
            {
                Log.e("EnumWearableController", "ERROR: failed to send challenge");
                return false;
            }
        }
        return false;
    }

    /**
     * Builds eight fields joined by '#': seven hex-encoded strings, each empty when its value is
     * null, then 1 or 0 for pushback support. Hex encoding stops a '#' inside a value from
     * splitting fields; for example, amount "10" becomes "3130".
     */
    private byte[] buildChallenge(WearChallenge challenge)
    {
        StringBuilder buffer = new StringBuilder();
        buffer.append(toHex(challenge.getChallenge() == null ? null : challenge.getChallenge().getBytes())).append("#").
                append(toHex(challenge.getWallet() == null ? null : challenge.getWallet().getBytes())).append("#").
                append(toHex(challenge.getAmount() == null ? null : challenge.getAmount().getBytes())).append("#").
                append(toHex(challenge.getCurrency() == null ? null : challenge.getCurrency().getBytes())).append("#").
                append(toHex(challenge.getTargetUrl() == null ? null : challenge.getTargetUrl().getBytes())).append("#").
                append(toHex(challenge.getOperationDescription() == null ? null : challenge.getOperationDescription().getBytes())).append("#").
                append(toHex(challenge.getSeller() == null ? null : challenge.getSeller().getBytes())).append("#").
                append(challenge.isPushbackSupported() ? 1 : 0);

        return buffer.toString().getBytes();
    }

    @Override
    public boolean sendConnectRequest(WearDevice device)
    {
        if(isReady())
        {
            // Unlike sendChallenge, this ignores the search result; sendCommand then uses whatever
            // connection is current and returns false if there is none.
            mConsumerService.ensureForConnection(device.getId());
            if (mConsumerService.sendCommand(SamsungGearCommand.RequestDeviceConnect))
                return true;
            else
            {
                Log.e("EnumWearableController", "ERROR: failed to send pair request");
                return false;
            }
        }
        return false;
    }

    @Override
    public boolean confirmConnectRequest(WearDevice device, String code, String token)
    {
        if(isReady())
        {
            mConsumerService.ensureForConnection(device.getId());
            // The token is encrypted with the entered code as key and sent as raw bytes, not
            // hex-encoded like the other payloads.
            if (mConsumerService.sendCommand(SamsungGearCommand.DeviceConnectChallengeResponse, WearCryptUtil.encryptString(token, code)))
                return true;
            else
            {
                Log.e("EnumWearableController", "ERROR: failed to send connect request");
                return false;
            }
        }
        return false;
    }

    /**
     * Passing ignoreExisting as true forces a fresh search, so serviceError reflects the current
     * state. While the agent is not ready this reports true, so a missing agent is not treated as
     * a missing watch service.
     */
    public boolean isWearServiceAvailable(WearDevice device)
    {
        if(isReady())
        {
            mConsumerService.ensureForConnection(device.getId(), true);
            return !(mConsumerService.getServiceError() == SamsungGearService.SamsungGearServiceError.NoService);
        }
        else
            return true;
    }

    @Override
    public boolean sendCodebook(WearDevice device, WearCodebookData data)
    {
        if(isReady())
        {
            mConsumerService.ensureForConnection(device.getId());
            if (mConsumerService.sendCommand(SamsungGearCommand.SendCodebook, buildCodebookData(data)))
                return true;
            else
            {
                Log.e("EnumWearableController", "ERROR: failed to send codebook");
                return false;
            }
        }
        return false;
    }

    /**
     * Produces uppercase hex, two characters per byte, high nibble first; for example, byte 0xA5
     * (-91) masks to 165 and gives "A5". Null yields an empty string, which marks an absent field.
     */
    private String toHex(byte[] bytes)
    {
        if(bytes == null) return "";

        final char[] hexArray = "0123456789ABCDEF".toCharArray();
        char[] hexChars = new char[bytes.length * 2];
        for ( int j = 0; j < bytes.length; j++ )
        {
            // Masking with 0xFF stops negative bytes from sign-extending, which would make v >>> 4
            // index past the 16-entry table.
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * Produces three '#'-separated fields: the activation code and the seed, each encrypted with
     * the pairing code and hex-encoded, followed by the session seed as plain text.
     */
    private byte[] buildCodebookData(WearCodebookData data)
    {
        byte[] seed = new byte[data.getSeed().length];
        // Each seed element is cast through int to byte and keeps only its low eight bits; for
        // example, 200 becomes -56.
        for(int i=0; i<seed.length; i++) seed[i] = (byte) (int) data.getSeed()[i];
        byte[] encSeed = WearCryptUtil.encrypt(seed, data.getPairingCode());
        String encActivationCode = toHex(WearCryptUtil.encryptString(data.getActivationCode(), data.getPairingCode()));
        String encSeedStr = toHex(encSeed);
        String session = data.getSessionSeed();

        Log.d("SamsungGearController", "Session seed prepared");
        return (encActivationCode + "#" + encSeedStr + "#" + session).getBytes();
    }

    @Override
    public List<WearDevice> getAvailableDevices()
    {
        List<WearDevice> devices = new ArrayList<WearDevice>();
        if(isReady())
        {
            // findPeers blocks until the search callback returns the semaphore permit, so
            // serviceError and the agent list are current afterwards.
            mConsumerService.findPeers();
            Log.d(getClass().getSimpleName(), "Consumer service error: " + mConsumerService.getServiceError());
            // A missing watch-side service is reported as an unchecked exception rather than an
            // empty list, so callers must catch it.
            if (mConsumerService.getServiceError() == SamsungGearService.SamsungGearServiceError.NoService)
                throw new RuntimeException("E-NUM app is not installed on Samsung Gear device");

            try {
                // Waits for any search still holding the permit and then hands it straight back,
                // so the agent list is read only after that search ends.
                mConsumerService.getAccessoryScanning().acquire();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            try {
                mConsumerService.getAccessoryScanning().release();
            } catch (Throwable e) {
                e.printStackTrace();
            }

            // Creates one device per peer agent, using the accessory id as its id; every device
            // gets the same localized name.
            for (SAPeerAgent agent : mConsumerService.getAgents()) {
                WearDevice device = new WearDevice();
                device.setId(agent.getAccessory().getAccessoryId());
                device.setName(App.getContext().getString(R.string.samsung_gear_name));
                device.setDeviceType(WearDeviceType.SamsungGear);
                devices.add(device);
            }
        }
        return devices;
    }

    @Override
    public void disconnectDevice(WearDevice device)
    {
        if(isReady())
        {
            mConsumerService.ensureForConnection(device.getId());
            mConsumerService.sendCommand(SamsungGearCommand.RequestDeviceDisconnect);
        }
    }

    @Override
    public Intent getPairingActivityIntent(Context context, WearDevice device)
    {
        // Because the application context starts the activity, FLAG_ACTIVITY_NEW_TASK is needed.
        // The device id travels in the "device" extra.
        return new Intent(App.getContext(), SamsungGearPairActivity.class).putExtra("device", device.getId()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Override
    public boolean sendSettings(WearDevice device, WearSettings settings)
    {
        if(isReady())
        {
            mConsumerService.ensureForConnection(device.getId());
            if (mConsumerService.sendCommand(SamsungGearCommand.WriteSettings, buildSettingsData(settings)))
                return true;
            else
            {
                Log.e("EnumWearableController", "ERROR: failed to send settings");
                return false;
            }
        }
        return false;
    }

    @Override
    public boolean isPaired(WearDevice device)
    {
        if(isReady())
        {
            mConsumerService.ensureForConnection(device.getId());
            // True only means the request was sent. The answer comes back later as a frame, and
            // onCommandReceived acts on SendResponse alone.
            if (mConsumerService.sendCommand(SamsungGearCommand.RequestDevicePaired, null))
                return true;
            else
            {
                Log.e("EnumWearableController", "ERROR: failed to send settings");
                return false;
            }
        }
        return false;
    }

    /**
     * Produces four '#'-separated fields: vibrate 1/0, ignore-mute 1/0, theme (Light 0, Dark 1,
     * anything else 2) and the timeout. For example, vibrate on, mute respected, Dark and timeout
     * 30 give "1#0#1#30".
     */
    private byte[] buildSettingsData(WearSettings settings)
    {
        StringBuilder data = new StringBuilder();
        data.append(settings.isVibrate() ? 1 : 0).append("#").
                append(settings.isIgnoreWatchMuteMode() ? 1 : 0).append("#").
                append(settings.getTheme() == WearNotificationTheme.Light ? 0 : (settings.getTheme() == WearNotificationTheme.Dark ? 1 : 2)).append("#").
                append(settings.getTimeout());
        return data.toString().getBytes();
    }

    /**
     * Returns null while no agent is held instead of failing.
     */
    public SamsungGearService.SamsungGearCommandReceiver getListener()
    {
        if(mConsumerService == null) return null;
        return mConsumerService.getListener();
    }

    public void setListener(SamsungGearService.SamsungGearCommandReceiver listener)
    {
        if(mConsumerService != null) mConsumerService.setListener(listener);
    }

    @Override
    public void onCommandReceived(SamsungGearCommand command, byte[] data)
    {
        // Expects UTF-8 text with at least two '#'-separated fields; the first two go to
        // sendPushback and the rest are dropped, so "a#b#c" sends "a" and "b".
        if(command == SamsungGearCommand.SendResponse)
        {
            if(data == null)
            {
                Log.e(TAG, "Empty response received");
                return;
            }
            try {
                String str = new String(data, "utf-8");
                String parts[] = str.split("#");
                if(parts.length < 2)
                {
                    Log.e(TAG, "Malformed response received");
                    return;
                }
                App.getWearable().sendPushback(parts[0], parts[1]);
            }catch (UnsupportedEncodingException ignored){}
        }
    }

    @Override
    public void close() throws IOException
    {
        // A second call finds the field null and does nothing.
        if(mConsumerService != null)
        {
            mConsumerService.releaseAgent();
            mConsumerService = null;
        }
    }

    @Override
    public boolean supportsOnBoardResponseComputation()
    {
        return true;
    }
}
