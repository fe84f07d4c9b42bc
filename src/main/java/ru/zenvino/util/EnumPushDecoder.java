/*
 * Parses a URI string into an EnumPushData by splitting its query into decoded name/value pairs
 * and copying each recognised key onto a field. decodePush gets the pairs from decodeUrlParameters
 * and walks them in order, so when a key or its synonym repeats, the later value wins.
 * Single-letter keys are tried first; any other key goes to a chain of long names. After the loop
 * the amount is normalised through EnumUtils and the raw URI is stored on the result. Null or
 * empty input yields null instead of an object.
 */
package ru.zenvino.util;

import android.text.TextUtils;
import android.util.Log;

import com.zalvolia.my.v3.core.en.EnumUtils;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class EnumPushDecoder {


    /**
     * Immutable holder for one decoded query name and its value, kept in query order.
     */
    private static class NameValuePair {

        private final String name;
        private final String value;


        public NameValuePair(final String name, final String value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return this.name;
        }

        public String getValue() {
            return this.value;
        }
    }

    /**
     * Unparseable numbers for "t" and "pr" are swallowed, leaving time unset and projectId at its
     * default of 1.
     */
    public static EnumPushData decodePush(String enumUri) {
        if (!TextUtils.isEmpty(enumUri)) {
            EnumPushData data = new EnumPushData();

            //проект по умолчанию, если не указан pr
            data.projectId = 1;

            List<NameValuePair> parameters = decodeUrlParameters(enumUri);
            for (NameValuePair parameter : parameters) {
                final String key = parameter.getName();

                // Single-character keys match case-insensitively, so "V" and "v" both set
                // currency, and continue skips the long-name checks. An unlisted letter such as
                // "x" falls through to the long-name chain and matches nothing there.
                if (1 == key.length()) {
                    char attr = Character.toLowerCase(key.charAt(0));
                    if (attr == 'v') {
                        data.currency = parameter.getValue();
                        continue;
                    } else if (attr == 's') {
                        data.seller = parameter.getValue();
                        continue;
                    } else if (attr == 'n') {
                        data.operationDescription = parameter.getValue();
                        continue;
                    } else if (attr == 'a') {
                        data.amount = parameter.getValue();
                        continue;
                    } else if (attr == 'c') {
                        data.challenge = parameter.getValue();
                        continue;
                    } else if (attr == 'p') {
                        data.wallet = parameter.getValue();
                        continue;
                    } else if (attr == 'u') {
                        data.targetUrl = parameter.getValue();
                        continue;
                    } else if (attr == 't') {
                        try {
                            long t = Long.parseLong(parameter.getValue());
                            // The value is taken as seconds and stored as milliseconds, e.g.
                            // t=1700 gives time 1700000.
                            data.time = 1000L * t;
                        } catch (Throwable th) {

                        }
                        continue;
                    }
                }

                // Long names also ignore case; "c" and "challenge" write the same field, so
                // whichever comes later in the query wins. The same holds for "a" and "amount",
                // and for "p", "v" and "purse".
                if ("challenge".equalsIgnoreCase(key)) {
                    data.challenge = parameter.getValue();
                } else if ("pr".equalsIgnoreCase(key)) {
                    try {
                        data.projectId = Integer.parseInt(parameter.getValue());
                    } catch (Throwable th) {

                    }
                } else if ("amount".equalsIgnoreCase(key)) {
                    data.amount = parameter.getValue();
                } else if ("purse".equalsIgnoreCase(key)) {
                    String walletOrCurrency = parameter.getValue();
                    // Values of zero or one character are ignored. A leading digit makes the whole
                    // value the wallet; otherwise the first character becomes the currency and the
                    // rest the wallet, e.g. "R123" gives currency "R" and wallet "123".
                    if (walletOrCurrency != null && walletOrCurrency.length() > 1) {
                        if (Character.isDigit(walletOrCurrency.charAt(0))) {
                            data.wallet = walletOrCurrency;
                        } else {
                            data.currency = walletOrCurrency.substring(0, 1);
                            data.wallet = walletOrCurrency.substring(1);
                        }
                    }
                } else if ("aid".equalsIgnoreCase(key)) {
                    data.aid = parameter.getValue();
                } else if ("sid".equalsIgnoreCase(key)) {
                    data.sid = parameter.getValue();
                }
            }

            // Formatting runs once after the loop, so it applies whichever key supplied the
            // amount; if it throws, the unformatted text is kept and the error is logged.
            if (data.amount != null) {
                try {
                    data.amount = EnumUtils.formatTextAmount(data.amount);
                } catch (Throwable th) {
                    Log.e("EnumPushDecoder", th.getMessage(), th);
                }
            }

            // Stored unchanged, including anything before the '?'.
            data.enumUri = enumUri;

            return data;
        }


        return null;
    }

    /**
     * Returns pairs in query order with duplicates kept; a pair that fails to decode is logged and
     * skipped while the rest continue.
     */
    private static List<NameValuePair> decodeUrlParameters(final String str) {

        final List<NameValuePair> params = new ArrayList<NameValuePair>();

        String parameters = str;

        // Only text after the first '?' is used; with no '?', the whole string is treated as the
        // query, e.g. "a=1&b=2".
        final int p = parameters.indexOf('?');
        if (p >= 0) {
            parameters = parameters.substring(p + 1);
        }

        // A remaining query of zero or one character gives an empty list, since the shortest
        // usable pair such as "a=b" needs three.
        if (parameters != null && parameters.length() > 1) {
            final String[] pairs = parameters.split("&");
            for (final String pair : pairs) {
                int len = pair.length();
                if (len <= 0) continue;

                try {

                    // With the check below, "=b" is dropped (idx 0), "a=" is dropped (idx equals
                    // len minus one), and "a=b" is kept with idx 1. The split is at the first '=',
                    // so "a=b=c" gives value "b=c".
                    int idx = pair.indexOf('=');

                    // Ignore, if either side of '=' is empty
                    if (idx <= 0 || idx >= --len)
                        continue;

                    // The one-argument URLDecoder.decode turns '+' into a space and throws
                    // IllegalArgumentException on a malformed escape, which the catch below
                    // handles.
                    final String name = URLDecoder.decode(pair.substring(0, idx));
                    // The pre-increment moves past the '=' so the value starts at the next
                    // character.
                    final String value = URLDecoder.decode(pair.substring(++idx));

                    params.add(new NameValuePair(name, value));

                } catch (Exception ex) {
                    Log.e("EnumPushDecoder", "decodeUrlParameters error", ex);
                }
            }
        }

        return params;
    }


}
