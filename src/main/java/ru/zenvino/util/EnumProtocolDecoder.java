/*
 * Tests for the enum: prefix, ignoring case; null gives false.
 */
package ru.zenvino.util;

public class EnumProtocolDecoder {

    public static boolean isEnumProtocol(String data) {
        return data != null && data.toLowerCase().startsWith("enum:");

    }

}
