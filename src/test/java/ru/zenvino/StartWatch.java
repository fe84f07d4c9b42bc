package ru.zenvino;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.wearable.MessageEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import ru.zenvino.service.MobileEnumMessageService;
import ru.zenvino.wearcommons.WearMessagingPaths;

/**
 * The README's watch start command: plays the host's part. Robolectric creates WearApp
 * (onCreate); the watch opens its first screen when a phone asks to pair, so this hands the
 * phone's pair request to MobileEnumMessageService, as Play services does, starts the screen the
 * service asks for and prints what it shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WearApp.class)
public class StartWatch {

    @Test
    public void start() {
        MobileEnumMessageService service = Robolectric.buildService(MobileEnumMessageService.class).create().get();
        service.onMessageReceived(fromPhone("phone-node", WearMessagingPaths.RequestDeviceConnect, null));
        Intent next = Shadows.shadowOf(service).getNextStartedActivity();
        Activity front = Robolectric.buildActivity(WearEnumPairingActvity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        System.out.println("Screen: " + front.getClass().getName() + " — " + front.getTitle());
        StartApp.print(front.getWindow().getDecorView(), "  ");
    }

    /** A message from the phone's node, as Play services hands it to the watch. */
    static MessageEvent fromPhone(String node, String path, byte[] data) {
        return new MessageEvent() {
            @Override public int getRequestId() { return 1; }
            @Override public String getPath() { return path; }
            @Override public byte[] getData() { return data; }
            @Override public String getSourceNodeId() { return node; }
        };
    }
}
