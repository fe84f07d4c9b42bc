// Stand-in for com.samsung.android.sdk.accessory.SASocket (Samsung Accessory SDK, never published
// to a package registry): a service connection to a peer agent. Only the accessory framework can
// connect one, and it is absent here, so a socket stays unconnected and send() fails.
package com.samsung.android.sdk.accessory;

import java.io.IOException;

public abstract class SASocket {

    private final String name;

    protected SASocket(String name) {
        this.name = name;
    }

    public void send(int channelId, byte[] data) throws IOException {
        throw new IOException(name + ": not connected, channel " + channelId);
    }

    public void close() {
    }

    public abstract void onError(int channelId, String errorMessage, int errorCode);

    public abstract void onReceive(int channelId, byte[] data);

    protected abstract void onServiceConnectionLost(int reason);
}
