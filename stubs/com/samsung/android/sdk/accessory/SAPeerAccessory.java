// Stand-in for com.samsung.android.sdk.accessory.SAPeerAccessory (Samsung Accessory SDK, never
// published to a package registry): a connected accessory device and its id.
package com.samsung.android.sdk.accessory;

public class SAPeerAccessory {

    private final String accessoryId;

    SAPeerAccessory(String accessoryId) {
        this.accessoryId = accessoryId;
    }

    public String getAccessoryId() {
        return accessoryId;
    }
}
