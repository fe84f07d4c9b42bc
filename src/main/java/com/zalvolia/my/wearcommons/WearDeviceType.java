/*
 * Enumerates four kinds of device, one of them Virtual.
 */
package com.zalvolia.my.wearcommons;

public enum WearDeviceType
{

    Wearable,
    Pebble,
    SamsungGear,
    Virtual

}
