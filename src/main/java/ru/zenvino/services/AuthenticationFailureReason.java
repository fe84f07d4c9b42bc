/*
 * Failure categories passed as the first argument of AuthenticationListener.onFailure.
 */
package ru.zenvino.services;

public enum AuthenticationFailureReason
{
    NO_HARDWARE,
    HARDWARE_UNAVAILABLE,
    NO_FINGERPRINTS_REGISTERED,
    SENSOR_FAILED,
    LOCKED_OUT,
    TIMEOUT,
    AUTHENTICATION_FAILED,
    UNKNOWN;
}
