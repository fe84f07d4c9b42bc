/*
 * Manages one connected smartwatch across three backends: Google wearable, Pebble and Samsung Gear
 * controllers. Each is created lazily, left null if creation fails, and retried on the next call.
 * The connected device and the watch settings are kept as JSON in the "enum_wear" preferences.
 * Per-device secure preferences hold the PIN and, for watches that cannot compute responses
 * themselves, the seed table and activation code. sendChallenge reads this state to compute the
 * response on the phone with EnumAlgo and encrypt it under the PIN, and it returns false, as
 * sendCodebook does, until registerDeviceAsConnected has stored a device.
 */
package ru.zenvino.data;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;

import eu.branebex.labs.android.robotools.compat.v1.settings.RTPrefs;
import eu.branebex.labs.android.robotools.compat.v1.settings.RTSecurePrefs;

import java.util.ArrayList;
import java.util.List;

import ru.zenvino.App;
import ru.zenvino.R;
import ru.zenvino.wear.GoogleWearableController;
import ru.zenvino.wear.PebbleController;
import ru.zenvino.wear.SamsungGearController;
import ru.zenvino.wear.WearClientController;
import ru.zenvino.wearcommons.WearChallenge;
import ru.zenvino.wearcommons.WearCodebookData;
import ru.zenvino.wearcommons.WearCryptUtil;
import ru.zenvino.wearcommons.WearDevice;
import ru.zenvino.wearcommons.WearDeviceType;
import ru.zenvino.wearcommons.WearSettings;

public class EnumWearableController {

    private GoogleWearableController googleWearableController;
    private PebbleController pebbleController;
    private SamsungGearController samsungGearController;
    /**
     * Holds the connected device and the watch settings as JSON strings.
     */
    private RTPrefs storage;

    public EnumWearableController(Context ctx) {
        this.storage = new RTPrefs(ctx, "enum_wear");
        initControllers();
    }

    /**
     * Synchronized so concurrent callers cannot build a controller twice. Only backends whose
     * field is still null are retried, and a failure leaves just that field null.
     */
    private synchronized void initControllers() {
        if (googleWearableController == null) {
            try {
                this.googleWearableController = new GoogleWearableController(App.getContext());
            } catch (Throwable e) {
                googleWearableController = null;
            }
        }

        if (pebbleController == null) {
            try {
                this.pebbleController = new PebbleController(App.getContext());
            } catch (Throwable e) {
                pebbleController = null;
            }
        }

        if (samsungGearController == null) {
            try {
                this.samsungGearController = new SamsungGearController(App.getContext());
            } catch (Throwable e) {
                samsungGearController = null;
            }
        }
    }


    public boolean sendChallenge(WearChallenge challenge) {
        initControllers();

        WearDevice d = getConnectedDevice();

        if (d == null) {
            return false;
        }

        WearClientController ctl = getControllerForCurrentDevice();

        // Watches that compute responses on board receive the challenge unchanged. For other
        // watches, the phone computes the response from the seed and activation code stored for
        // the device.
        if (!ctl.supportsOnBoardResponseComputation()) {
            RTSecurePrefs prefs = getDeviceSecurePrefs(d);

            // With no wallet, the response is a plain challenge response. Otherwise the wallet and
            // the amount in hundredths are bound into it.
            if (TextUtils.isEmpty(challenge.getWallet())) {
                challenge.setCalculatedResponse(EnumAlgo.responseForChallenge(
                        prefs.getLongArray(R.string.wear_psk_seed),
                        prefs.getString(R.string.wear_psk_ac, ""),
                        challenge.getChallenge())
                );
            } else {
                challenge.setCalculatedResponse(EnumAlgo.responseForChallenge(
                        prefs.getLongArray(R.string.wear_psk_seed),
                        prefs.getString(R.string.wear_psk_ac, ""),
                        challenge.getChallenge(),
                        challenge.getWallet(),
                        EnumAlgo.getCombinedAmount(challenge.getAmount())
                ));
            }

            // Overwrites the plaintext response with its encryption under the stored PIN, which
            // defaults to "0000" when none is stored. The challenge then carries only the
            // encrypted form.
            challenge.setCalculatedResponse(
                    WearCryptUtil.encryptStringAsString(
                            challenge.getCalculatedResponse(),
                            prefs.getString(R.string.wear_psk_pin, "0000"))
            );
        }

        return ctl.sendChallenge(d, challenge);
    }

    /**
     * Opens the store named "wdi-" plus the device id, keyed by that id. If unlocking throws, the
     * store is reset and unlocked once more; a second failure propagates to the caller.
     */
    private RTSecurePrefs getDeviceSecurePrefs(WearDevice device) {
        RTSecurePrefs prefs = new RTSecurePrefs(App.getInstance(), "wdi-" + device.getId(), device.getId());
        try {
            prefs.unlock(device.getId());
        } catch (Throwable e) {
            prefs.reset();
            prefs.unlock(device.getId());
        }

        return prefs;
    }

    public boolean sendConnectRequest(WearDevice d) {
        WearClientController ctl = getControllerForDevice(d);
        return ctl.sendConnectRequest(d);
    }

    public boolean confirmConnectRequest(WearDevice d, String activationCode, String pin) {
        WearClientController ctl = getControllerForDevice(d);
        return ctl.confirmConnectRequest(d, activationCode, pin);
    }

    public boolean sendCodebook(WearCodebookData codebook) {
        initControllers();

        WearDevice d = getConnectedDevice();

        if (d == null) {
            return false;
        }

        WearClientController ctl = getControllerForCurrentDevice();
        // Watches without on-board computation keep the codebook on the phone, where sendChallenge
        // later reads it. Any failure while storing it is rethrown unchecked with the same
        // message.
        if (!ctl.supportsOnBoardResponseComputation()) {
            try {
                RTSecurePrefs prefs = getDeviceSecurePrefs(d);
                prefs.setLongArray(R.string.wear_psk_seed, codebook.getSeed());
                prefs.setString(R.string.wear_psk_ac, codebook.getActivationCode());
                prefs.lock();

                return true;
            } catch (Throwable e) {
                throw new RuntimeException(e.getMessage(), e);
            }

        } else {
            return ctl.sendCodebook(d, codebook);
        }
    }

    public void registerDeviceAsConnected(WearDevice d, String secretPin) {
        RTSecurePrefs prefs = getDeviceSecurePrefs(d);
        prefs.setString(R.string.wear_psk_pin, secretPin);
        prefs.lock();

        // Must come before setSettings below, which syncs only when it finds a connected device in
        // this storage.
        storage.setString(R.string.enum_prefs_wear_connecteddevice, new Gson().toJson(d));

        WearSettings settings = getSettings();
        // Copies the app's response-format flag into the watch settings, then saves them and
        // pushes them to the watch.
        settings.setFormatResponse(App.getSettings().shouldFormatResponses());
        setSettings(settings, true);
    }

    public List<WearDevice> getAvailableDevices() {
        initControllers();

        // Devices are listed Google first, then Pebble, then Samsung Gear; backends that failed to
        // start are skipped.
        List<WearDevice> devices = new ArrayList<WearDevice>();
        if (googleWearableController != null) {
            devices.addAll(googleWearableController.getAvailableDevices());
        }

        if (pebbleController != null) {
            devices.addAll(pebbleController.getAvailableDevices());
        }

        if (samsungGearController != null) {
            devices.addAll(samsungGearController.getAvailableDevices());
        }

        return devices;
    }

    /**
     * Queries every backend afresh and returns the first device with an equal id, or null if none
     * matches. A null id throws NullPointerException.
     */
    public WearDevice findDeviceById(String deviceId) {
        List<WearDevice> devices = getAvailableDevices();

        for (WearDevice d : devices) {
            if (deviceId.equals(d.getId())) {
                return d;
            }
        }

        return null;
    }

    public void disconnectDevice() {
        initControllers();

        WearDevice d = getConnectedDevice();

        if (d != null) {
            // The controller is found through the stored device, so this call must run before the
            // stored entry is removed. The device's secure store is reset last.
            getControllerForCurrentDevice().disconnectDevice(d);
            storage.remove(R.string.enum_prefs_wear_connecteddevice);
            getDeviceSecurePrefs(d).reset();
        }
    }

    /**
     * With nothing stored, Gson returns null, and unparsable JSON is caught, so callers see null
     * whenever no usable device is stored.
     */
    public WearDevice getConnectedDevice() {
        Gson gson = new Gson();

        try {
            return gson.fromJson(storage.getString(R.string.enum_prefs_wear_connecteddevice, null), WearDevice.class);
        } catch (Throwable e) {
            return null;
        }
    }

    private WearClientController getControllerForCurrentDevice() {
        return getControllerForDevice(getConnectedDevice());
    }

    /**
     * d must be non-null; the backend is chosen by its device type.
     */
    private WearClientController getControllerForDevice(WearDevice d) {
        return getControllerForDeviceType(d.getDeviceType());
    }

    /**
     * Returns null for a type with no case here or for a backend that failed to start. A null type
     * throws NullPointerException at the switch.
     */
    public WearClientController getControllerForDeviceType(WearDeviceType type) {
        initControllers();

        WearClientController ctl = null;
        switch (type) {
            case Wearable:
                ctl = googleWearableController;
                break;

            case Pebble:
                ctl = pebbleController;
                break;

            case SamsungGear:
                ctl = samsungGearController;
                break;
        }

        return ctl;
    }

    public Intent getPairActivityIntent(Context context, WearDevice device) {
        WearClientController ctl = getControllerForDevice(device);
        return ctl.getPairingActivityIntent(context, device);
    }

    public WearSettings getSettings() {
        Gson gson = new Gson();
        // The fallback is the JSON of a fresh WearSettings, so an empty store yields default
        // settings.
        return gson.fromJson(storage.getString(R.string.enum_prefs_wear_settings, gson.toJson(new WearSettings())), WearSettings.class);
    }

    /**
     * Always saves the settings locally. Returns false when syncing is off or no device is
     * connected; otherwise returns the backend's send result.
     */
    public boolean setSettings(WearSettings ws, boolean syncWatch) {
        storage.setString(R.string.enum_prefs_wear_settings, new Gson().toJson(ws));

        WearDevice device = getConnectedDevice();

        if (!syncWatch || device == null) return false;

        return getControllerForDevice(device).sendSettings(device, ws);
    }

    /**
     * Returns a localized label for each known type; any other type maps to the unknown label.
     */
    public static String resolveDeviceHumanType(WearDeviceType deviceType) {
        switch (deviceType) {
            case Wearable:
                return App.getContext().getString(R.string.smartwatch_type_wear);

            case Pebble:
                return App.getContext().getString(R.string.smartwatch_type_pebble);

            case SamsungGear:
                return App.getContext().getString(R.string.smartwatch_type_samsung_gear);

            default:
                return App.getContext().getString(R.string.smartwatch_type_unknown);
        }
    }
}
