/*
 * Modes for EnumProtocolData.mode, where UNDEFINED is the default value.
 */
package ru.zenvino.util;

public enum EnumMode {
    LOGIN, PAYMENT, UNDEFINED
}
