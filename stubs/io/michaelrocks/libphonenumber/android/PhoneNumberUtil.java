// Stand-in for io.michaelrocks.libphonenumber.android.PhoneNumberUtil (the Android port of
// libphonenumber, not served by the registries this build reaches). It hands every call on to the
// served com.googlecode.libphonenumber PhoneNumberUtil, which loads the same metadata from its
// own jar instead of the Android assets.
package io.michaelrocks.libphonenumber.android;

import android.content.Context;

import com.google.i18n.phonenumbers.NumberParseException;

public class PhoneNumberUtil {

    private final com.google.i18n.phonenumbers.PhoneNumberUtil util;

    private PhoneNumberUtil(com.google.i18n.phonenumbers.PhoneNumberUtil util) {
        this.util = util;
    }

    public static PhoneNumberUtil createInstance(Context context) {
        return new PhoneNumberUtil(com.google.i18n.phonenumbers.PhoneNumberUtil.getInstance());
    }

    /**
     * defaultRegion may be null when the number starts with '+'.
     */
    public Phonenumber.PhoneNumber parse(CharSequence numberToParse, String defaultRegion) throws NumberParseException {
        Phonenumber.PhoneNumber number = new Phonenumber.PhoneNumber();
        util.parse(numberToParse, defaultRegion, number);
        return number;
    }

    public boolean isValidNumber(Phonenumber.PhoneNumber number) {
        return util.isValidNumber(number);
    }
}
