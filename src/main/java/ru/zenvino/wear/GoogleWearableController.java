/*
 * Connects the app's wearable-controller interface to the Google Play services Wearable message
 * bus. The constructor builds a GoogleApiClient and starts connecting. Once connected, the object
 * registers itself as the message listener and sets an atomic readiness flag, which each send
 * method checks first. Each send goes to one node id on a fixed path and blocks on await() until
 * the result arrives. Incoming messages on the pushback path are parsed into a challenge and
 * passed to the app's wearable component on a background task.
 */
package ru.zenvino.wear;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;
import com.google.gson.Gson;
import com.zalvolia.my.wearcommons.WearChallenge;
import com.zalvolia.my.wearcommons.WearCodebookData;
import com.zalvolia.my.wearcommons.WearCryptUtil;
import com.zalvolia.my.wearcommons.WearDevice;
import com.zalvolia.my.wearcommons.WearDeviceType;
import com.zalvolia.my.wearcommons.WearSettings;

import eu.branebex.labs.android.robotools.async.RTAsyncTaskNG;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import ru.zenvino.App;
import ru.zenvino.app.view.wear.WearWearablePairActivity;

public class GoogleWearableController implements WearClientController, MessageApi.MessageListener
{
    /**
     * Client shared by every node query and send. It is created and told to connect once, in the
     * constructor.
     */
    private final GoogleApiClient bus;
    /**
     * Set true only in onConnected and cleared on suspension or failure. It is atomic because the
     * connection callbacks and the blocking send methods run on different threads.
     */
    private final AtomicBoolean busReady = new AtomicBoolean(false);

    public GoogleWearableController(Context context)
    {
        bus = new GoogleApiClient.Builder(context)
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks()
                {
                    @Override
                    public void onConnected(Bundle bundle)
                    {
                        Log.d("GoogleWearableController", "onConnected: " + bundle);
                        // The listener is registered before the flag is set, so replies such as
                        // pushback messages can be received as soon as sends are allowed.
                        Wearable.MessageApi.addListener(GoogleWearableController.this.bus, GoogleWearableController.this);
                        busReady.set(true);
                    }

                    @Override
                    public void onConnectionSuspended(int i)
                    {
                        Log.d("GoogleWearableController", "onConnectionSuspended: " + i);
                        busReady.set(false);
                    }
                })
                .addOnConnectionFailedListener(connectionResult -> {
                    Log.d("GoogleWearableController", "onConnectionFailed: " + connectionResult);
                    busReady.set(false);
                })
                .addApi(Wearable.API)
                .build();
        // Connecting is asynchronous, so isReady reports false until onConnected runs.
        bus.connect();
    }

    @Override
    public WearDeviceType getDeviceType()
    {
        return WearDeviceType.Wearable;
    }

    @Override
    public boolean isReady()
    {
        return bus != null && busReady.get();
    }

    @Override
    public boolean sendChallenge(WearDevice device, WearChallenge challenge)
    {
        if (isReady())
        {
            // With this setting on, the challenge goes only to a node that is currently connected
            // and nearby. Ids are compared case-insensitively, so a device id "abc" matches node
            // "ABC". If no node matches, nothing is sent and the result is false.
            if (App.getSettings().blockResponsesToFarawayWearables())
            {
                //get all the nodes
                boolean nodeExists = false;
                NodeApi.GetConnectedNodesResult nodesResult = Wearable.NodeApi.getConnectedNodes(bus).await();
                List<Node> nodes = nodesResult.getNodes();
                for (Node node : nodes)
                {
                    if (node.isNearby() && device.getId().equalsIgnoreCase(node.getId()))
                    {
                        nodeExists = true;
                        break;
                    }
                }
                if (!nodeExists)
                {
                    return false;
                }
            }

            AudioManager audioManager = (AudioManager) App.getContext().getSystemService(Context.AUDIO_SERVICE);
            // Silent ringer marks the challenge silent; normal and vibrate clear the mark. Any
            // other mode leaves the challenge's existing value.
            switch (audioManager.getRingerMode())
            {
                case AudioManager.RINGER_MODE_SILENT:
                    challenge.setSilent(true);
                    break;
                case AudioManager.RINGER_MODE_NORMAL:
                case AudioManager.RINGER_MODE_VIBRATE:
                    challenge.setSilent(false);
                    break;
            }

            // Counts successful sends. The list holds only the given device, so the result is true
            // exactly when that one send succeeds.
            int sent = 0;
            try
            {
                List<WearDevice>devices = new ArrayList<>();
                devices.add(device);

                Gson gson = new Gson();
                // The challenge travels as UTF-8 JSON. An encoding or serialization error is
                // caught below and reported as false.
                byte[] body = gson.toJson(challenge).getBytes("utf-8");
                for (WearDevice d : devices)
                {
                    MessageApi.SendMessageResult result = Wearable.MessageApi.sendMessage(bus, d.getId(), "/start/enum/response", body).await();
                    if (!result.getStatus().isSuccess())
                    {
                        Log.e("GoogleWearableController", "ERROR: failed to send challenge: " + result.getStatus());
                    } else
                    {
                        sent++;
                    }
                }
            } catch (Throwable t)
            {
                // Any exception, including one thrown while waiting on the send, makes the whole
                // call return false.
                Log.e("GoogleWearableController", "Unexpected error while sending a message: " + t.getMessage(), t);
                return false;
            }
            return sent > 0;
        }
        return false;
    }

    @Override
    public boolean sendConnectRequest(WearDevice device)
    {
        if (isReady())
        {
            // The pair request carries no payload; the path alone tells the watch what is being
            // asked.
            MessageApi.SendMessageResult result = Wearable.MessageApi.sendMessage(bus, device.getId(), "/start/enum/pair", null).await();
            if (!result.getStatus().isSuccess())
            {
                Log.e("EnumWearableController", "ERROR: failed to send pair request: " + result.getStatus());
                return false;
            } else
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean confirmConnectRequest(WearDevice device, String encryptionKey, String hash)
    {
        if (isReady())
        {
            // The payload is the hash passed through WearCryptUtil.encryptString with the supplied
            // key, so the watch needs the same key to read it.
            MessageApi.SendMessageResult result = Wearable.MessageApi.sendMessage(bus, device.getId(), "/start/enum/pair/response", WearCryptUtil.encryptString(hash, encryptionKey)).await();
            if (!result.getStatus().isSuccess())
            {
                Log.e("EnumWearableController", "ERROR: failed to send connect request: " + result.getStatus());
                return false;
            } else
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean sendCodebook(WearDevice device, WearCodebookData data)
    {
        if (isReady())
        {
            try
            {
                // The codebook encrypts itself, and that call is inside the try. A failure there
                // returns false just like a failed send.
                MessageApi.SendMessageResult result = Wearable.MessageApi.sendMessage(bus, device.getId(), "/start/enum/codebook", data.encrypt()).await();
                if (!result.getStatus().isSuccess())
                {
                    Log.e("EnumWearableController", "ERROR: failed to send connection codebook: " + result.getStatus());
                    return false;
                } else
                {
                    return true;
                }
            } catch (Throwable e)
            {
                Log.e("EnumWearableController", "Device connection error: " + e.getMessage(), e);
            }
            return false;
        }
        return false;
    }

    @Override
    public List<WearDevice> getAvailableDevices()
    {
        List<WearDevice> devices = new ArrayList<WearDevice>();
        if (isReady())
        {
            // Only nearby nodes become devices. The node id becomes the device id, so later sends
            // address that exact node.
            NodeApi.GetConnectedNodesResult nodesResult = Wearable.NodeApi.getConnectedNodes(bus).await();
            List<Node> nodes = nodesResult.getNodes();
            for (Node node : nodes)
            {
                if (node.isNearby())
                {
                    WearDevice device = new WearDevice();
                    device.setId(node.getId());
                    device.setName(node.getDisplayName());
                    device.setDeviceType(WearDeviceType.Wearable);
                    devices.add(device);
                }
            }
        }
        return devices;
    }

    @Override
    public boolean isPaired(WearDevice device)
    {
        // Reports true for any device, since no pairing state is kept here.
        return true;
    }

    @Override
    public void disconnectDevice(WearDevice d)
    {
        if (isReady())
        {
            // The send result is awaited but not checked, so the caller gets no indication of
            // failure.
            Wearable.MessageApi.sendMessage(bus, d.getId(), "/start/enum/pair/disconnect", null).await();
        }
    }

    @Override
    public Intent getPairingActivityIntent(Context currentContextOrNull, WearDevice d)
    {
        // Starts the pairing screen from the application context, which is why
        // FLAG_ACTIVITY_NEW_TASK is added. The node id travels in the "device" extra.
        return new Intent(App.getContext(), WearWearablePairActivity.class).putExtra("device", d.getId()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Override
    public boolean sendSettings(WearDevice device, WearSettings settings)
    {
        // A null device or an unready bus returns false without sending.
        if (isReady() && device != null)
        {
            try
            {
                // Settings are serialized to JSON with Gson and sent as the message body.
                MessageApi.SendMessageResult result = Wearable.MessageApi.sendMessage(bus, device.getId(), "/start/enum/settings/write", new Gson().toJson(settings).getBytes()).await();
                if (!result.getStatus().isSuccess())
                {
                    Log.e("EnumWearableController", "ERROR: failed to send connection settings: " + result.getStatus());
                    return false;
                } else
                {
                    return true;
                }
            } catch (Throwable e)
            {
                Log.e("EnumWearableController", "Device connection error: " + e.getMessage(), e);
            }
        }
        return false;
    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent)
    {
        String path = messageEvent.getPath();
        // Only pushback messages are handled; every other path is ignored.
        if (path.equals("/start/enum/pushback/send"))
        {
            try
            {
                // The payload is decoded as UTF-8 JSON into a challenge. Its calculated response
                // and sender id are forwarded on a pooled background task rather than on the
                // listener callback. A payload that fails to parse ends handling without any
                // effect.
                final WearChallenge c = new Gson().fromJson(new String(messageEvent.getData(), "utf-8"), WearChallenge.class);
                new RTAsyncTaskNG()
                {
                    @Override
                    protected void doInBackground() throws Throwable
                    {
                        App.getWearable().sendPushback(c.getCalculatedResponse(), c.getSenderId());
                    }
                }.execPool();
            } catch (Throwable e)
            {
                // ignore;
            }

        }
    }

    @Override
    public boolean supportsOnBoardResponseComputation()
    {
        // Reports true, matching the pushback path, where the watch sends back a response it has
        // already calculated.
        return true;
    }
}
