package com.zalvolia.my.data.model;

import com.zalvolia.my.v3.core.en.EnumAlgo;

/**
 * One name/value row of an authorization dialog. The tag tells how the row is shown ("wmid",
 * "purse", "description", "enumresponse", "amount"; null or "" for plain text). An amount row
 * keeps its value as text with two decimals and a '.' ("12.50") and its currency as the suffix.
 */
public class POSAuthInfoItem {

    private final String name;
    private final String value;
    private final String suffix;
    private final String tag;

    public POSAuthInfoItem(String name, String value, String tag) {
        this.name = name;
        this.value = value;
        this.suffix = null;
        this.tag = tag;
    }

    public POSAuthInfoItem(String name, double amount, String suffix) {
        this.name = name;
        this.value = EnumAlgo.getEnumAmountFormatter().format(amount);
        this.suffix = suffix;
        this.tag = "amount";
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getSuffix() {
        return suffix;
    }

    public String getTag() {
        return tag;
    }
}
