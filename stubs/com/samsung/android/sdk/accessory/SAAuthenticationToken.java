// Stand-in for com.samsung.android.sdk.accessory.SAAuthenticationToken (Samsung Accessory SDK,
// never published to a package registry): the token of a peer authentication. No peer is ever
// authenticated without the accessory framework, so it carries nothing.
package com.samsung.android.sdk.accessory;

public class SAAuthenticationToken {

    SAAuthenticationToken() {
    }
}
