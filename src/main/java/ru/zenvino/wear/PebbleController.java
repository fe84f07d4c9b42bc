/*
 * Drives a Pebble watch app through PebbleKit dictionaries, all addressed to one app UUID. Command
 * codes travel as uint8 under KEY_COMMAND, and several KEY_* values also serve as transaction ids.
 * Sending a challenge starts with a probe. Its ACK, or an APP_STARTED message after a NACK made
 * the phone launch the app, begins the response. From then on, each ACK matched in AckReceiver
 * sends the next field, until a final show command. Disconnect and settings register a one-shot
 * receiver, launch the app, and send one dictionary a second after the app reports it has started.
 */
package ru.zenvino.wear;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.getpebble.android.kit.PebbleKit;
import com.getpebble.android.kit.util.PebbleDictionary;
import com.zalvolia.my.wearcommons.WearChallenge;
import com.zalvolia.my.wearcommons.WearCodebookData;
import com.zalvolia.my.wearcommons.WearDevice;
import com.zalvolia.my.wearcommons.WearDeviceType;
import com.zalvolia.my.wearcommons.WearNotificationTheme;
import com.zalvolia.my.wearcommons.WearSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import ru.zenvino.App;
import ru.zenvino.app.view.wear.PebblePairActivity;

public class PebbleController implements WearClientController
{

    /**
     * App identifier used for every send, app launch, and receiver filter in this class.
     */
    public static final UUID PEBBLE_APP_UUID = UUID.fromString("80dfdf9f-506b-4164-9351-6dd255058fd5");
    public static final int SEED_CHUNK_SIZE = 100;

    /**
     * Command codes exchanged under KEY_COMMAND. COMMAND_APP_STARTED (0) is the value each
     * receiver here waits for from the watch.
     */
    public static final byte COMMAND_APP_STARTED = 0;
    public static final byte COMMAND_CONNECT = 1;
    public static final byte COMMAND_CONNECT_CHALLENGE = 2;
    public static final byte COMMAND_CONNECT_RESPONSE = 3;
    public static final byte COMMAND_CONNECTED = 4;
    public static final byte COMMAND_CONNECTION_FAILED = 5;

    public static final byte COMMAND_ACTIVATION_CODE = 6;
    public static final byte COMMAND_SEED_CHUNK = 7;
    public static final byte COMMAND_DATA_PROCESSED = 8;
    public static final byte COMMAND_COMPRESS_SEED = 9;
    public static final byte COMMAND_SHOW_RESPONSE = 10;
    public static final byte COMMAND_RESPONSE_ACCEPTED = 11;

    public static final byte COMMAND_AMOUNT_ACCEPTED = 13;
    public static final byte COMMAND_WALLET_ACCEPTED = 14;
    public static final byte COMMAND_INFO_ACCEPTED = 15;
    public static final byte COMMAND_ADDRESS_ACCEPTED = 16;
    public static final byte COMMAND_SELLER_ACCEPTED = 17;
    public static final byte COMMAND_CHALLENGE_ACCEPTED = 12;
    public static final byte COMMAND_DISCONNECT = 18;
    public static final byte COMMAND_APP_WORKING = 19;

    private static final boolean watchappStarted = false;

    /**
     * Dictionary keys. KEY_RESPONSE through KEY_RESPONSE_SELLER are also used as transaction ids,
     * so an ACK tells AckReceiver which field was just delivered.
     */
    public static final byte KEY_COMMAND = 0;
    public static final byte KEY_CHALLENGE = 1;
    public static final byte KEY_ENCRYPTED_CHALLENGE = 2;

    public static final byte KEY_RESPONSE = 4;
    public static final byte KEY_RESPONSE_AMOUNT = 6;
    public static final byte KEY_RESPONSE_CURRENCY = 7;
    public static final byte KEY_RESPONSE_WALLET = 8;
    public static final byte KEY_RESPONSE_INFO = 9;
    public static final byte KEY_RESPONSE_ADDRESS = 10;
    public static final byte KEY_RESPONSE_SELLER = 11;

    public static final byte KEY_TIMEOUT = 12;

    public static final byte KEY_THEME = 13;

    public static final byte KEY_EXIT = 14;

    public static final byte KEY_RESPONSE_CHALLENGE = 5;
    /**
     * Used only as the transaction id of the probe sent by sendChallenge, not as a dictionary key.
     */
    public static final byte KEY_APP_WORKING = 33;

    /**
     * Fixed id, because at most one watch is ever listed, by getAvailableDevices.
     */
    private static final String PEBBLE_DEVICE_ID = "PebbleDevice";

    /**
     * Receivers for the challenge in flight. They are static so the nested receivers can
     * unregister and clear each other, and each sendChallenge call overwrites them.
     */
    private static PebbleKit.PebbleNackReceiver challengeNackReceiver;
    private static PebbleReceiver challengeDataReceiver;
    /**
     * Read and written through the synchronized static accessors, so both use the class lock.
     */
    private static boolean buzy = false;

    /**
     * Holds no state; every call goes through PebbleKit with the application context.
     */
    public PebbleController(Context ctx)
    {

    }

    @Override
    public WearDeviceType getDeviceType()
    {
        return WearDeviceType.Pebble;
    }

    @Override
    public boolean sendChallenge(WearDevice device, WearChallenge challenge)
    {
        // With no watch connected, this returns false before registering any receiver. The device
        // argument is not consulted.
        if (!PebbleKit.isWatchConnected(App.getContext()))
        {
            return false;
        }

        // A NACK for the probe means the watch app did not accept it. Launching the app then leads
        // to an APP_STARTED message, which PebbleReceiver handles.
        challengeNackReceiver = new PebbleKit.PebbleNackReceiver(PEBBLE_APP_UUID)
        {
            @Override
            public void receiveNack(Context context, int transactionId)
            {
                Log.i("!!!!!!!!!", "NACK: " + transactionId);
                startAppOnWearDevice();
            }
        };
        PebbleKit.registerReceivedNackHandler(App.getContext(), challengeNackReceiver);
        PebbleDictionary dictionary = new PebbleDictionary();
        dictionary.addUint8(KEY_COMMAND, COMMAND_APP_WORKING);
        // The probe uses transaction id KEY_APP_WORKING, so its ACK reaches the first case of
        // AckReceiver, meaning the app was already running.
        PebbleKit.sendDataToPebbleWithTransactionId(App.getContext(), PEBBLE_APP_UUID, dictionary, KEY_APP_WORKING);

        // Both outcomes are covered: the data receiver waits for APP_STARTED on the launch path,
        // and a new AckReceiver handles ACKs on either path.
        challengeDataReceiver = new PebbleReceiver(PEBBLE_APP_UUID, challenge);
        PebbleKit.registerReceivedDataHandler(App.getContext(), challengeDataReceiver);
        PebbleKit.registerReceivedAckHandler(App.getContext(), new AckReceiver(PEBBLE_APP_UUID, challenge));
        return true;
    }

    @Override
    public boolean sendConnectRequest(WearDevice device)
    {
        Log.i(getClass().getName(), "sendConnectRequest");
        PebbleDictionary dictionary = new PebbleDictionary();
        dictionary.addUint8(KEY_COMMAND, COMMAND_CONNECT);
        // Sent without a transaction id, so no ACK step follows, and true is returned regardless
        // of delivery.
        PebbleKit.sendDataToPebble(App.getContext(), PEBBLE_APP_UUID, dictionary);
        return true;
    }

    @Override
    public boolean confirmConnectRequest(WearDevice device, String key, String code)
    {
        // The code is XOR-encoded with the key. Literal key 2 is the value of
        // KEY_ENCRYPTED_CHALLENGE.
        byte[] chData = encode(code, key);
        PebbleDictionary dictionary = new PebbleDictionary();
        dictionary.addUint8(KEY_COMMAND, COMMAND_CONNECT_RESPONSE);
        dictionary.addBytes(2, chData);
        PebbleKit.sendDataToPebble(App.getContext(), PEBBLE_APP_UUID, dictionary);
        return true;
    }

    @Override
    public boolean sendCodebook(WearDevice device, WearCodebookData data)
    {
        // Nothing is sent; the watch does not receive a codebook through this controller.
        return true;
    }

    public static synchronized boolean isBuzy()
    {
        return buzy;
    }

    public static synchronized void setBuzy(boolean buzy)
    {
        PebbleController.buzy = buzy;
    }

    @Override
    public List<WearDevice> getAvailableDevices()
    {
        List<WearDevice> l = new ArrayList<WearDevice>();
        // At most one device is reported, and only while PebbleKit sees a connected watch.
        boolean connected = PebbleKit.isWatchConnected(App.getContext());
        Log.i(getClass().getName(), "Pebble is " + (connected ? "connected" : "not connected"));

        if (connected)
        {
            WearDevice d = new WearDevice();
            d.setId(PEBBLE_DEVICE_ID);
            d.setName("Pebble");
            d.setDeviceType(WearDeviceType.Pebble);
            l.add(d);
        }
        return l;
    }

    @Override
    public boolean isReady()
    {
        // Always ready, since nothing has to connect before sending.
        return true;
    }

    public static void startAppOnWearDevice()
    {
        PebbleKit.startAppOnPebble(App.getContext(), PEBBLE_APP_UUID);
    }

    public static void stopAppOnWearDevice()
    {
        PebbleKit.closeAppOnPebble(App.getContext(), PEBBLE_APP_UUID);
    }

    @Override
    public void disconnectDevice(WearDevice d)
    {
        // The receiver is registered before the app is launched, so the app's APP_STARTED message
        // is caught and answered with COMMAND_DISCONNECT.
        PebbleKit.registerReceivedDataHandler(App.getContext(), new PebbleDisconnectReceiver(PEBBLE_APP_UUID));
        PebbleController.startAppOnWearDevice();
    }

    @Override
    public Intent getPairingActivityIntent(Context currentContextOrNull, WearDevice d)
    {
        return new Intent(App.getContext(), PebblePairActivity.class).putExtra("device", d.getId()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Override
    public boolean sendSettings(WearDevice device, WearSettings settings)
    {
        // Same launch-and-wait pattern as disconnectDevice; the settings go out once the app
        // reports it has started.
        PebbleKit.registerReceivedDataHandler(App.getContext(), new PebbleSettingsReceiver(PEBBLE_APP_UUID, settings));
        PebbleController.startAppOnWearDevice();
        return true;
    }

    /**
     * XORs each text byte with the key byte at index i mod key length, so the output is as long as
     * the text bytes. For 3 text bytes and a 2-byte key, key indexes 0, 1, 0 are used. Both
     * strings use the platform default charset.
     */
    public static byte[] encode(String text, String key)
    {
        byte[] tarray = text.getBytes();
        byte[] karray = key.getBytes();
        byte[] resba = new byte[tarray.length];
        for (int i = 0; i < tarray.length; i++)
        {
            resba[i] = (byte) (tarray[i] ^ karray[i % karray.length]);
        }
        return resba;
    }

    /**
     * Inverse of encode: XOR with the same key byte restores each byte, so decode(encode(t, k), k)
     * returns t whenever t's default-charset bytes round-trip.
     */
    public static String decode(byte[] ba, String key)
    {
        byte[] resba = new byte[ba.length];
        byte[] karray = key.getBytes();
        for (int i = 0; i < ba.length; i++)
        {
            resba[i] = (byte) (ba[i] ^ karray[i % karray.length]);
        }
        return new String(resba);
    }

    @Override
    public boolean isPaired(WearDevice device)
    {
        // Reports true for any device; no pairing state is kept.
        return true;
    }

    @Override
    public boolean supportsOnBoardResponseComputation()
    {
        // False because the response is computed on the phone and sent to the watch under
        // KEY_RESPONSE.
        return false;
    }

    /**
     * Per-challenge ACK state machine. Each case sends the next field with a transaction id equal
     * to that field's key, so the next ACK moves one step on. The order is probe, response,
     * challenge, amount, currency, wallet, info, address, seller, then the show command.
     */
    private static class AckReceiver extends PebbleKit.PebbleAckReceiver
    {

        WearChallenge challenge;

        protected AckReceiver(UUID subscribedUuid, WearChallenge challenge)
        {
            super(subscribedUuid);
            this.challenge = challenge;
        }

        @Override
        public void receiveAck(Context context, int transactionId)
        {

            Log.i(getClass().getName(), "!!!!! ACK Transaction: " + transactionId);

            PebbleDictionary dict;
            switch (transactionId)
            {
                // The probe was accepted, so the app is running. The NACK and start-up receivers
                // are no longer needed, and the response goes out at once.
                case KEY_APP_WORKING:
                    if (challengeNackReceiver != null)
                    {
                        App.getContext().unregisterReceiver(challengeNackReceiver);
                        challengeNackReceiver = null;
                    }
                    if (challengeDataReceiver != null)
                    {
                        App.getContext().unregisterReceiver(challengeDataReceiver);
                        challengeDataReceiver = null;
                    }
                    dict = new PebbleDictionary();
                    dict.addString(KEY_RESPONSE, challenge.getCalculatedResponse());
                    PebbleKit.sendDataToPebbleWithTransactionId(App.getContext(), PEBBLE_APP_UUID, dict, KEY_RESPONSE);
                    break;
                case KEY_RESPONSE:

                    dict = new PebbleDictionary();
                    dict.addString(KEY_RESPONSE_CHALLENGE, challenge.getChallenge());
                    PebbleKit.sendDataToPebbleWithTransactionId(App.getContext(), PEBBLE_APP_UUID, dict, KEY_RESPONSE_CHALLENGE);

                    break;

                case KEY_RESPONSE_CHALLENGE:
                    dict = new PebbleDictionary();
                    dict.addString(KEY_RESPONSE_AMOUNT, challenge.getAmount());
                    PebbleKit.sendDataToPebbleWithTransactionId(App.getContext(), PEBBLE_APP_UUID, dict, KEY_RESPONSE_AMOUNT);
                    break;

                case KEY_RESPONSE_AMOUNT:
                    dict = new PebbleDictionary();
                    dict.addString(KEY_RESPONSE_CURRENCY, challenge.getCurrency());
                    PebbleKit.sendDataToPebbleWithTransactionId(App.getContext(), PEBBLE_APP_UUID, dict, KEY_RESPONSE_CURRENCY);
                    break;

                case KEY_RESPONSE_CURRENCY:
                    dict = new PebbleDictionary();
                    dict.addString(KEY_RESPONSE_WALLET, challenge.getWallet());
                    PebbleKit.sendDataToPebbleWithTransactionId(App.getContext(), PEBBLE_APP_UUID, dict, KEY_RESPONSE_WALLET);
                    break;

                case KEY_RESPONSE_WALLET:
                    dict = new PebbleDictionary();
                    // Description, address and seller are each cut to their first 110 characters;
                    // a 150-character description sends 110.
                    dict.addString(KEY_RESPONSE_INFO, challenge.getOperationDescription().length() <= 110 ? challenge.getOperationDescription() : challenge.getOperationDescription().substring(0, 110));
                    PebbleKit.sendDataToPebbleWithTransactionId(App.getContext(), PEBBLE_APP_UUID, dict, KEY_RESPONSE_INFO);
                    break;

                case KEY_RESPONSE_INFO:
                    dict = new PebbleDictionary();
                    dict.addString(KEY_RESPONSE_ADDRESS, challenge.getTargetUrl().length() <= 110 ? challenge.getTargetUrl() : challenge.getTargetUrl().substring(0, 110));
                    PebbleKit.sendDataToPebbleWithTransactionId(App.getContext(), PEBBLE_APP_UUID, dict, KEY_RESPONSE_ADDRESS);
                    break;

                case KEY_RESPONSE_ADDRESS:
                    dict = new PebbleDictionary();
                    dict.addString(KEY_RESPONSE_SELLER, challenge.getSeller().length() <= 110 ? challenge.getSeller() : challenge.getSeller().substring(0, 110));
                    PebbleKit.sendDataToPebbleWithTransactionId(App.getContext(), PEBBLE_APP_UUID, dict, KEY_RESPONSE_SELLER);
                    break;

                case KEY_RESPONSE_SELLER:
                    dict = new PebbleDictionary();
                    dict.addUint8(KEY_COMMAND, COMMAND_SHOW_RESPONSE);
                    // Transaction id 99 matches no case, so its ACK ends the chain, and this
                    // receiver unregisters itself.
                    PebbleKit.sendDataToPebbleWithTransactionId(App.getContext(), PEBBLE_APP_UUID, dict, 99);
                    App.getContext().unregisterReceiver(this);
                    break;
            }
        }

    }

    /**
     * Handles the launch path. When the app reports it has started, the response is sent, and the
     * rest of the chain continues in AckReceiver.
     */
    private static class PebbleReceiver extends PebbleKit.PebbleDataReceiver
    {

        WearChallenge challenge;

        protected PebbleReceiver(UUID subscribedUuid, WearChallenge challenge)
        {
            super(subscribedUuid);
            this.challenge = challenge;
        }

        @Override
        public void receiveData(Context context, int transactionId, PebbleDictionary data)
        {
            Long number = data.getInteger(KEY_COMMAND);

            Log.i(getClass().getName(), "Received value=" + number + " for key: 0");

            // Every incoming message is acknowledged, whatever command it carries.
            PebbleKit.sendAckToPebble(App.getContext(), transactionId);
            if (number == COMMAND_APP_STARTED)
            {
                Log.i(getClass().getName(), "PebbleApp started");
                if (challengeNackReceiver != null)
                {
                    App.getContext().unregisterReceiver(challengeNackReceiver);
                    challengeNackReceiver = null;
                }
                // Waits one second after start-up before sending the response. Its transaction id
                // is KEY_RESPONSE, so the ACK resumes the chain at the KEY_RESPONSE case.
                new Handler().postDelayed(() ->
                {
                    PebbleDictionary dict = new PebbleDictionary();
                    dict.addString(KEY_RESPONSE, challenge.getCalculatedResponse());
                    PebbleKit.sendDataToPebbleWithTransactionId(App.getContext(), PEBBLE_APP_UUID, dict, KEY_RESPONSE);
                }, 1000);

                // Clears the static field only if it still refers to this receiver, because a
                // later sendChallenge may have replaced it.
                if (challengeDataReceiver == this)
                {
                    challengeDataReceiver = null;
                }
                App.getContext().unregisterReceiver(this);
            }
        }

    }

    /**
     * One-shot receiver: on APP_STARTED it sends COMMAND_DISCONNECT after one second and
     * unregisters.
     */
    private static class PebbleDisconnectReceiver extends PebbleKit.PebbleDataReceiver
    {

        protected PebbleDisconnectReceiver(UUID subscribedUuid)
        {
            super(subscribedUuid);
        }

        @Override
        public void receiveData(Context context, int transactionId, PebbleDictionary data)
        {
            Long number = data.getInteger(KEY_COMMAND);
            PebbleKit.sendAckToPebble(App.getContext(), transactionId);
            if (number == PebbleController.COMMAND_APP_STARTED)
            {
                new Handler().postDelayed(() ->
                {
                    PebbleDictionary dict = new PebbleDictionary();
                    dict.addUint8(KEY_COMMAND, COMMAND_DISCONNECT);
                    PebbleKit.sendDataToPebble(App.getContext(), PEBBLE_APP_UUID, dict);
                }, 1000);
                App.getContext().unregisterReceiver(this);
            }
        }

    }

    /**
     * One-shot receiver that pushes timeout, theme and exit values to the watch once its app
     * reports it has started.
     */
    private static class PebbleSettingsReceiver extends PebbleKit.PebbleDataReceiver
    {
        WearSettings settings;

        protected PebbleSettingsReceiver(UUID subscribedUuid, WearSettings settings)
        {
            super(subscribedUuid);
            this.settings = settings;
        }

        @Override
        public void receiveData(Context context, int transactionId, PebbleDictionary data)
        {
            Long number = data.getInteger(KEY_COMMAND);
            PebbleKit.sendAckToPebble(App.getContext(), transactionId);
            if (number == COMMAND_APP_STARTED)
            {
                new Handler().postDelayed(() ->
                {
                    PebbleDictionary dict = new PebbleDictionary();
                    // Timeout is cast to int. Theme is encoded as 1 for Dark and 0 for any other
                    // value. KEY_EXIT is always sent as 1.
                    dict.addInt32(KEY_TIMEOUT, (int) settings.getTimeout());
                    dict.addInt32(KEY_THEME, settings.getTheme() == WearNotificationTheme.Dark ? 1 : 0);
                    dict.addInt32(KEY_EXIT, 1);
                    PebbleKit.sendDataToPebbleWithTransactionId(App.getContext(), PEBBLE_APP_UUID, dict, KEY_RESPONSE);
                }, 1000);
                App.getContext().unregisterReceiver(this);
            }
        }

    }
}
