/*
 * Mutable holder for protocol fields: challenge, callbackUrl and wallet start empty, mode starts
 * UNDEFINED, and the amounts, aid and sid start null.
 */
package ru.zenvino.util;

public class EnumProtocolData {
    public String challenge = "";
    public EnumMode mode = EnumMode.UNDEFINED;
    public String callbackUrl = "";
    public int projectId;
    public String wallet = "";
    public String amountCents;
    public String amountDollars;
    public boolean clipboardSupportRequested = false;

    public String aid;
    public String sid;
}
