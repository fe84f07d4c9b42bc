// Stand-in for com.samsung.android.sdk.accessory.SAPeerAgent (Samsung Accessory SDK, never
// published to a package registry): a service agent found on an accessory.
package com.samsung.android.sdk.accessory;

public class SAPeerAgent {

    private final SAPeerAccessory accessory;

    SAPeerAgent(SAPeerAccessory accessory) {
        this.accessory = accessory;
    }

    public SAPeerAccessory getAccessory() {
        return accessory;
    }
}
