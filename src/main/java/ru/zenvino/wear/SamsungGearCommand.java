/*
 * Maps each message type exchanged with the watch to the one-byte code sent as the first byte of
 * every frame; byteValue gives that code when sending, and fromByte turns a received code back
 * into a constant.
 */
package ru.zenvino.wear;

public enum SamsungGearCommand
{
    RequestDeviceConnect ((byte) 0x1), DeviceConnectChallenge((byte) 0x2), DeviceConnectChallengeResponse((byte) 0x3),
    DeviceConnected ((byte) 0x4), DeviceConnectFailed ((byte) 0x5), RequestDeviceDisconnect ((byte) 0x6),
    SendCodebook ((byte) 0x7), Challenge ((byte) 0x8), WriteSettings((byte) 0x9), SendResponse((byte) 0xA),
    RequestDevicePaired((byte) 0xB), ResponseDevicePaired((byte) 0xC), Unknown((byte) 0x0);

    private final byte value;

    SamsungGearCommand(byte value)
    {
        this.value = value;
    }

    public byte byteValue()
    {
        return value;
    }

    /**
     * Codes outside 0x1..0xC, including 0x0, return Unknown rather than throwing, so callers must
     * test for Unknown; for example, 0xD gives Unknown.
     */
    public static SamsungGearCommand fromByte(byte code)
    {
        switch(code)
        {
            case 0x1: return RequestDeviceConnect;
            case 0x2: return DeviceConnectChallenge;
            case 0x3: return DeviceConnectChallengeResponse;
            case 0x4: return DeviceConnected;
            case 0x5: return DeviceConnectFailed;
            case 0x6: return RequestDeviceDisconnect;
            case 0x7: return SendCodebook;
            case 0x8: return Challenge;
            case 0x9: return WriteSettings;
            case 0xA: return SendResponse;
            case 0xB: return RequestDevicePaired;
            case 0xC: return ResponseDevicePaired;
        }
        return Unknown;
    }
}
