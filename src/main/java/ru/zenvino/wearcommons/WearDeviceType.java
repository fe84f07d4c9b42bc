/*
 * Names the three device kinds; Wearable is the default kind of a WearDevice.
 */
package ru.zenvino.wearcommons;

public enum WearDeviceType {

    Wearable,

    Pebble,

    SamsungGear

}
