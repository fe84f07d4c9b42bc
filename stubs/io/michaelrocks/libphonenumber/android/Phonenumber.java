// Stand-in for io.michaelrocks.libphonenumber.android.Phonenumber (the Android port of
// libphonenumber, not served by the registries this build reaches). Its PhoneNumber is the served
// com.googlecode.libphonenumber one (com.google.i18n.phonenumbers.Phonenumber.PhoneNumber).
package io.michaelrocks.libphonenumber.android;

public final class Phonenumber {

    private Phonenumber() {
    }

    public static class PhoneNumber extends com.google.i18n.phonenumbers.Phonenumber.PhoneNumber {
    }
}
