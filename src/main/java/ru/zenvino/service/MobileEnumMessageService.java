/*
 * Receives Wearable messages and dispatches on the message path, each if-statement handling one
 * path constant. A challenge is read from UTF-8 JSON, passed to the app controller and shown in a
 * response activity; a connect request starts pairing with the sending node and opens the pairing
 * activity. Codebook, disconnect and settings messages take effect only when the controller
 * reports the sending node as paired.
 */
package ru.zenvino.service;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.WearableListenerService;

import com.google.gson.Gson;

import ru.zenvino.WearApp;
import ru.zenvino.WearEnumPairingActvity;
import ru.zenvino.WearEnumResponseActvity;
import ru.zenvino.wearcommons.WearChallenge;
import ru.zenvino.wearcommons.WearCodebookData;
import ru.zenvino.wearcommons.WearMessagingPaths;
import ru.zenvino.wearcommons.WearSettings;

public class MobileEnumMessageService extends WearableListenerService {

    private final static String TAG = "WearableEnum";

    public void onMessageReceived(MessageEvent messageEvent) {
        if (messageEvent.getPath().equals(WearMessagingPaths.Challenge)) {
            try {
                final Gson gson = new Gson();
                String json = new String(messageEvent.getData(), "utf-8");
                WearChallenge c = gson.fromJson(json, WearChallenge.class);
                // Runs on the parsed object before it goes into the intent, so whatever the
                // controller sets on it reaches the activity.
                WearApp.getController().calculateResponseForChallenge(c);
                startChallengeResponseActivity(c);
            } catch (final Throwable err) {
                Log.e(TAG, err.getMessage(), err);
            }
        }

        if (messageEvent.getPath().equals(WearMessagingPaths.RequestDeviceConnect)) {
            WearApp.getController().initiatePair(messageEvent.getSourceNodeId());
            // The sender's node id travels under the extra key "id"; FLAG_ACTIVITY_NEW_TASK is
            // required to start an activity from a service context.
            Intent intent = new Intent(this, WearEnumPairingActvity.class)
                    .putExtra("id", messageEvent.getSourceNodeId())
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

        if (messageEvent.getPath().equals(WearMessagingPaths.SendCodebook)) {
            if (WearApp.getController().isPaired(messageEvent.getSourceNodeId())) {
                // Decrypted with the controller's PIN; decrypt yields null on any failure or when
                // the embedded pairing code differs from the PIN, and that null is passed to
                // updateCodebook unchanged.
                WearApp.getController().updateCodebook(messageEvent.getSourceNodeId(), WearCodebookData.decrypt(messageEvent.getData(), WearApp.getController().getPin()));
            }
        }

        if (messageEvent.getPath().equals(WearMessagingPaths.RequestDeviceDisconnect)) {
            if (WearApp.getController().isPaired(messageEvent.getSourceNodeId())) {
                // unpair takes no node id; the sender is only checked for being paired.
                WearApp.getController().unpair();
            }
        }

        if (messageEvent.getPath().equals(WearMessagingPaths.WriteSettings)) {
            try {
                if (WearApp.getController().isPaired(messageEvent.getSourceNodeId())) {
                    final Gson gson = new Gson();
                    String json = new String(messageEvent.getData());
                    WearSettings s = gson.fromJson(json, WearSettings.class);
                    WearApp.getController().setSettings(s);
                }
            } catch (final Throwable err) {
                Log.e(TAG, err.getMessage(), err);
            }
        }


    }


    private void startChallengeResponseActivity(WearChallenge challenge) {
        Intent intent = new Intent(this, WearEnumResponseActvity.class)
                .putExtra("challenge", challenge)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        startActivity(intent);
    }

}
