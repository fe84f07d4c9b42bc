/*
 * Coordinates paired watches of three kinds for challenge-response confirmation. It lazily builds
 * one controller per kind, any of which stays null if its construction throws, and routes calls by
 * the stored connected device's type. The connected device, the wear settings and the ids of the
 * last pushback-capable challenge live as strings in the "enum_wear" preferences, while each
 * device's seed, activation code and PIN live in secure preferences keyed by its id. When a
 * controller cannot compute responses on the watch, sendChallenge computes and encrypts the
 * response on the phone first; sendPushback later reports the watch's answer to the server using
 * the last challenge's ids.
 */
package ru.zenvino.wear;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zalvolia.my.notify.WMNotification;
import com.zalvolia.my.v3.core.en.EnumAlgo;
import com.zalvolia.my.v3.screen.enumm.EnumResponseActivity;
import com.zalvolia.my.wearcommons.WearChallenge;
import com.zalvolia.my.wearcommons.WearCodebookData;
import com.zalvolia.my.wearcommons.WearCryptUtil;
import com.zalvolia.my.wearcommons.WearDevice;
import com.zalvolia.my.wearcommons.WearDeviceType;
import com.zalvolia.my.wearcommons.WearSettings;

import eu.branebex.labs.android.robotools.compat.v1.settings.RTPrefs;
import eu.branebex.labs.android.robotools.compat.v1.settings.RTSecurePrefs;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.LoggerFactory;

import ru.zenvino.App;
import ru.zenvino.AppUtilsKt;
import ru.zenvino.R;
import ru.zenvino.soap.EnumServiceAdapter;
import ru.zenvino.soap.autoresponse.AutoResponseRequestEnvelope;
import ru.zenvino.soap.autoresponse.AutoResponseResponseEnvelope;
import ru.jalrafen.LogsHelperKt;

public class EnumWearableController implements Closeable {

    /**
     * True only when wearable logging is enabled and log setup succeeded; every logging helper
     * here is a no-op otherwise.
     */
    private boolean logToFile = false;

    /**
     * Holds the connected device and the settings as JSON, and the last challenge ids as
     * "projectId#aid#senderId".
     */
    private final RTPrefs storage;

    /**
     * Stays null while construction fails; the public methods call initControllers again, so a
     * failed controller is retried later.
     */
    private GoogleWearableController googleWearableController;

    private PebbleController pebbleController;

    private SamsungGearController samsungGearController;


    /**
     * In-memory copy of the last sent challenge, cleared when no device is connected; when it is
     * null, sendPushback falls back to the stored id string.
     */
    private WearChallenge lastChallenge;

    /**
     * Logging is set up first so that controller construction failures below can be written to the
     * log file.
     */
    public EnumWearableController(Context context) {

        if (App.getInstance().isWearableLog()) {
            try {
                LogsHelperKt.initLog(context, true);
                AppUtilsKt.printAppInfo(App.getInstance().getClass());
                logToFile = true;
            } catch (Throwable t) {
                logError(t);
            }
        }

        storage = new RTPrefs(context, "enum_wear");

        initControllers();
    }

    /**
     * Synchronized so concurrent callers cannot build the same controller twice; each kind is
     * built in its own try, so one failure does not block the others.
     */
    private synchronized void initControllers() {
        if (googleWearableController == null) {
            try {
                googleWearableController = new GoogleWearableController(App.getContext());
            } catch (Throwable t) {
                logError(t);
                googleWearableController = null;
            }
        }
        if (pebbleController == null) {
            try {
                pebbleController = new PebbleController(App.getContext());
            } catch (Throwable t) {
                logError(t);
                pebbleController = null;
            }
        }
        if (samsungGearController == null) {
            try {
                samsungGearController = new SamsungGearController(App.getContext());
            } catch (Throwable t) {
                logError(t);
                samsungGearController = null;
            }
        }
    }

    private void logError(String message) {
        if (logToFile) {
            LoggerFactory.getLogger(getClass()).error(message);
        }
    }

    private void logDebug(String message) {
        if (logToFile) {
            LoggerFactory.getLogger(getClass()).debug(message);
        }
    }

    /**
     * Reports the watch's response to the server's AutoResponse call. The ids come from
     * lastChallenge or, if that is null, from the stored string split on '#', e.g. "1#42#op7"
     * gives projectId 1, aid "42" and operationId "op7". It returns silently when nothing is
     * stored or parsing fails.
     */
    public void sendPushback(String challenge, String challengeData) {

        int projectId;
        String aid;
        String operationId;

        if (lastChallenge == null) {
            if (storage != null) {
                try {
                    String lcd = storage.getString(R.string.enum_prefs_lcd, null);
                    if (lcd == null) {
                        return;
                    }
                    String[] ss = lcd.split("#");
                    // Missing segments or a non-numeric projectId throw, and the catch drops the
                    // pushback.
                    projectId = Integer.parseInt(ss[0]);
                    aid = ss[1];
                    operationId = ss[2];
                } catch (Throwable t) {
                    logError(t);
                    return;
                }
            } else {
                logError("Challenge is null and not restored");
                return;
            }
        } else {
            projectId = lastChallenge.getProjectId();
            aid = lastChallenge.getAid();
            operationId = lastChallenge.getSenderId();

        }

        try {
            if (logToFile) {
                LoggerFactory.getLogger(getClass()).debug("try send pushback");
            }
            // Blocking server call; aid must be numeric because it is parsed here, and any failure
            // is caught below and only logged.
            AutoResponseResponseEnvelope.Result result = EnumServiceAdapter.INSTANCE.getRegistrationService().AutoResponse(
                    AutoResponseRequestEnvelope.createEnvelope(
                            projectId,
                            App.getLoginManager().getEmail(),
                            Integer.parseInt(aid),
                            operationId,
                            challenge)).getResult();
            // A non-zero code is only logged. On success, the notification is cleared and the
            // response screen is closed if it is the active activity.
            if (result.getCode() != 0) {
                logError("send pushback error, code = " + result.getCode());
                return;
            } else {
                WMNotification.clear1();
                if (logToFile) {
                    LoggerFactory.getLogger(getClass()).debug("send pushback success");
                }
                Activity activity = App.getActiveActivity();
                if (activity instanceof EnumResponseActivity) {
                    ((EnumResponseActivity) activity).close();
                }
            }
        } catch (Throwable t) {
            logError(t);
        }
    }

    /**
     * Every throwable passed here is logged under the same "send pushback error" text, including
     * those from other methods.
     */
    private void logError(Throwable t) {
        if (logToFile) {
            LoggerFactory.getLogger(getClass()).error("send pushback error", t);
        }
    }


    /**
     * Returns false when no device is connected (also forgetting lastChallenge) or its type has no
     * controller; otherwise it returns the controller's send result.
     */
    public boolean sendChallenge(WearChallenge challenge) {

        initControllers();

        WearDevice device = getConnectedDevice();
        if (device == null) {
            lastChallenge = null;
            return false;
        } else {
            final WearClientController controller = getControllerForCurrentDevice();
            if (controller == null) {
                return false;
            }

            // For controllers without on-board computation, the response is computed here from the
            // stored seed and activation code; a challenge with a wallet also mixes in the wallet
            // and combined amount. The result is then encrypted with the stored PIN, or "0000" if
            // none was stored.
            if (!controller.supportsOnBoardResponseComputation()) {
                RTSecurePrefs prefs = getDeviceSecurePrefs(device);
                if (TextUtils.isEmpty(challenge.getWallet())) {
                    challenge.setCalculatedResponse(EnumAlgo.responseForChallenge(
                            prefs.getLongArray(R.string.wear_psk_seed),
                            prefs.getString(R.string.wear_psk_ac, ""),
                            challenge.getChallenge()));
                } else {
                    challenge.setCalculatedResponse(EnumAlgo.responseForChallenge(
                            prefs.getLongArray(R.string.wear_psk_seed),
                            prefs.getString(R.string.wear_psk_ac, ""),
                            challenge.getChallenge(),
                            challenge.getWallet(),
                            EnumAlgo.getCombinedAmount(challenge.getAmount())
                    ));
                }
                challenge.setCalculatedResponse(WearCryptUtil.encryptStringAsString(challenge.getCalculatedResponse(),
                        prefs.getString(R.string.wear_psk_pin, "0000")));
            }

            // Only pushback-capable challenges overwrite the stored ids, so other challenges leave
            // the previous record as the fallback for sendPushback.
            if (storage != null && challenge.isPushbackSupported()) {
                // stored as projectId#aid#senderId, restored in sendPushback
                String lcd = challenge.getProjectId() + "#" + challenge.getAid() + "#" + challenge.getSenderId();
                storage.setString(R.string.enum_prefs_lcd, lcd);
            }

            // Set even when pushback is not supported, so sendPushback prefers these ids over the
            // stored ones.
            lastChallenge = challenge;

            if (logToFile) {
                logDebug("ctl.sendChallenge " + challenge.getChallenge());
            }

            return controller.sendChallenge(device, challenge);
        }
    }

    /**
     * Opens secure preferences named "wdi-" plus the device id, unlocked with that id. If
     * unlocking throws, they are wiped and unlocked again, losing the stored seed, code and PIN; a
     * second failure propagates.
     */
    private RTSecurePrefs getDeviceSecurePrefs(WearDevice device) {
        RTSecurePrefs prefs = new RTSecurePrefs(App.getInstance(), "wdi-" + device.getId(), device.getId());
        try {
            prefs.unlock(device.getId());
        } catch (Throwable tr) {
            prefs.reset();
            prefs.unlock(device.getId());
            logError(tr);
        }
        return prefs;
    }

    /**
     * Routes by the given device's own type, not by the stored connected device.
     */
    public boolean sendConnectRequest(WearDevice device) {
        return getControllerForDevice(device).sendConnectRequest(device);
    }

    public boolean confirmConnectRequest(WearDevice device, String peerConnectCode, String peerConnectSig) {
        return getControllerForDevice(device).confirmConnectRequest(device, peerConnectCode, peerConnectSig);
    }

    /**
     * Without on-board computation, the seed and activation code are stored only on the phone and
     * true is returned without contacting the watch; storage failures are rethrown as
     * RuntimeException. Otherwise the codebook is forwarded to the watch.
     */
    public boolean sendCodebook(WearCodebookData codebookData) {

        initControllers();

        WearDevice device = getConnectedDevice();
        if (device == null) {
            return false;
        } else {
            final WearClientController controller = getControllerForCurrentDevice();

            if (!controller.supportsOnBoardResponseComputation()) {
                try {
                    RTSecurePrefs prefs = getDeviceSecurePrefs(device);
                    prefs.setLongArray(R.string.wear_psk_seed, codebookData.getSeed());
                    prefs.setString(R.string.wear_psk_ac, codebookData.getActivationCode());
                    prefs.lock();
                    return true;
                } catch (Throwable t) {
                    logError(t);
                    throw new RuntimeException(t.getMessage(), t);
                }
            }

            return controller.sendCodebook(device, codebookData);
        }
    }


    /**
     * The device must be stored before setSettings, because setSettings reads the connected device
     * to decide whether to sync; storing it makes this device the routing target for later calls.
     */
    public void registerDeviceAsConnected(WearDevice device, String pin) {
        RTSecurePrefs prefs = getDeviceSecurePrefs(device);
        prefs.setString(R.string.wear_psk_pin, pin);
        prefs.lock();

        Gson gson = new Gson();
        storage.setString(R.string.enum_prefs_wear_connecteddevice, gson.toJson(device));

        WearSettings settings = getSettings();
        settings.setFormatResponse(true);
        setSettings(settings, true);
    }

    /**
     * Concatenates devices from each controller that was built, in Google, Pebble, Samsung order.
     */
    public List<WearDevice> getAvailableDevices() {
        initControllers();

        List<WearDevice> devices = new ArrayList<>();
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
     * Linear search over a freshly gathered list; returns null when no device has this id.
     */
    public WearDevice findDeviceById(String id) {
        for (WearDevice d : getAvailableDevices()) {
            if (id.equals(d.getId())) {
                return d;
            }
        }

        return null;
    }

    /**
     * Does nothing when no device is connected; otherwise it tells the controller, forgets the
     * device, and wipes its seed, code and PIN.
     */
    public void disconnectDevice() {
        initControllers();

        WearDevice device = getConnectedDevice();
        if (device != null) {
            getControllerForCurrentDevice().disconnectDevice(device);
            storage.remove(R.string.enum_prefs_wear_connecteddevice);

            RTSecurePrefs prefs = getDeviceSecurePrefs(device);
            prefs.reset();
        }

    }

    /**
     * Gson returns null when nothing is stored, and any parse failure is logged and also yields
     * null.
     */
    public WearDevice getConnectedDevice() {
        Gson gson = new Gson();
        try {
            return gson.fromJson(storage.getString(R.string.enum_prefs_wear_connecteddevice, null), WearDevice.class);
        } catch (Throwable tr) {
            logError(tr);
            return null;
        }
    }

    private WearClientController getControllerForCurrentDevice() {
        return getControllerForDevice(getConnectedDevice());
    }

    private WearClientController getControllerForDevice(WearDevice device) {
        return getControllerForDeviceType(device.getDeviceType());
    }

    /**
     * Returns null for an unknown type or for a kind whose controller failed to construct.
     */
    public WearClientController getControllerForDeviceType(WearDeviceType type) {
        initControllers();

        switch (type) {
            case Wearable:
                return googleWearableController;
            case Pebble:
                return pebbleController;
            case SamsungGear:
                return samsungGearController;
            default:
                return null;
        }
    }


    public Intent getPairActivityIntent(Context ctx, WearDevice device) {
        return getControllerForDevice(device).getPairingActivityIntent(ctx, device);
    }

    /**
     * When nothing is stored, a serialized default WearSettings is used as the fallback, so a
     * fresh default instance is returned.
     */
    public WearSettings getSettings() {
        Gson gson = new Gson();

        return gson.fromJson(
                storage.getString(R.string.enum_prefs_wear_settings, gson.toJson(new WearSettings())),
                WearSettings.class);
    }

    /**
     * Settings are always saved locally first; the result reflects only the device send, so false
     * is returned whenever no sync happens.
     */
    public boolean setSettings(WearSettings settings, boolean sync2device) {
        Gson gson = new Gson();
        storage.setString(R.string.enum_prefs_wear_settings, gson.toJson(settings));

        WearDevice device = getConnectedDevice();
        if (sync2device && device != null) {
            return getControllerForDevice(device).sendSettings(device, settings);
        } else {
            return false;
        }
    }


    /**
     * Unrecognised types fall back to the unknown-device label.
     */
    public static String resolveDeviceHumanType(WearDeviceType type) {
        switch (type) {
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


    /**
     * Only the Samsung controller is released; the next initControllers call builds a new one.
     */
    @Override
    public void close() throws IOException {
        if (samsungGearController != null) {
            samsungGearController.close();
            samsungGearController = null;
        }
    }
}
