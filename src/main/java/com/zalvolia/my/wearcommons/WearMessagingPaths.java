/*
 * Message path constants, each under /start/enum, with the pairing steps (connect, disconnect, ok,
 * challenge, response, fail) grouped beneath /start/enum/pair.
 */
package com.zalvolia.my.wearcommons;

/**
 * message path constants
 */
public class WearMessagingPaths 
{
    public static final String RequestDeviceConnect = "/start/enum/pair";
    public static final String RequestDeviceDisconnect = "/start/enum/pair/disconnect";
    public static final String DeviceConnected = "/start/enum/pair/ok";
    public static final String DeviceConnectChallenge = "/start/enum/pair/challenge";
    public static final String DeviceConnectChallengeResponse = "/start/enum/pair/response";
    public static final String DeviceConnectFailed = "/start/enum/pair/fail";
    public static final String SendCodebook = "/start/enum/codebook";
    /**
     * Distinct from DeviceConnectChallengeResponse: this path sits directly under /start/enum, not
     * under /start/enum/pair.
     */
    public static final String Challenge = "/start/enum/response";
    public static final String SendEnumPushback = "/start/enum/pushback/send";
    public static final String WriteSettings = "/start/enum/settings/write";
}
