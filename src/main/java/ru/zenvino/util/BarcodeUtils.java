/*
 * Classifies scanned barcode or link strings by their lower-cased scheme prefix and pulls typed
 * data out of their query strings. The is...Url checks return false for null or empty input.
 * getPayToData and getChequeData check their prefix first, then read parameters through
 * decodeUrlParameters and return null when a required one is missing. The nested holder classes
 * carry the parsed values.
 */
package ru.zenvino.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.Serializable;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class BarcodeUtils
{
    /**
     * Matches the cheque schemes case-insensitively, e.g. "WM:Paymer?n=1" is true; the rest of the
     * URL is not checked.
     */
    public static boolean isCashUrl(String url)
    {
        if (TextUtils.isEmpty(url))
        {
            return false;
        }

        //wm:paymer?
        if (url.toLowerCase().startsWith("wm:paymer?") || url.toLowerCase().startsWith("wmk:paymer?"))
            return true;

        return false;
    }

    public static boolean isKeeperMobileVCardUrl(String url)
    {
        if (TextUtils.isEmpty(url))
        {
            return false;
        }

        if (url.toLowerCase().startsWith("wm:visit_card?"))
            return true;

        return false;
    }

    public static boolean isVCard(String url)
    {
        if (TextUtils.isEmpty(url))
        {
            return false;
        }

        if (url.toLowerCase().startsWith("begin:vcard"))
            return true;

        return false;
    }

    public static boolean isEnumUrl(String url)
    {
        if (TextUtils.isEmpty(url))
        {
            return false;
        }

        if (url.toLowerCase().startsWith("enum:"))
            return true;

        return false;
    }

    public static boolean isDigisellerUrl(String url)
    {
        if (TextUtils.isEmpty(url))
        {
            return false;
        }

        if (url.toLowerCase().startsWith("wm:digiseller") || url.toLowerCase().startsWith("wm:oplata"))
            return true;

        return false;
    }

    /**
     * Returns the id parameter of a digiseller or oplata URL as a long, e.g. "wm:digiseller?id=42"
     * gives 42; 0 means another kind of URL, no id, or an id that is not a number.
     */
    public static long getSingleDigisellerItemFromUrl(final String url)
    {
        if (isDigisellerUrl(url))
        {
            final Map<String,String> params=decodeUrlParameters(url);
            if (params.containsKey("id") && !TextUtils.isEmpty(params.get("id")))
            {
                try {
                    return Long.parseLong(params.get("id"));
                }catch(Throwable err)
                {
                    err.printStackTrace();
                }
            }
        }

        return 0L;
    }

    public static String getDigisellerBasketListUrl(final String url)
    {
        if (isDigisellerUrl(url))
        {
            // The prefix and the 8 characters after it are dropped, so a URL shorter than that throws
            // StringIndexOutOfBoundsException.
            final int prefixLength = url.toLowerCase().startsWith("wm:oplata") ? "wm:oplata".length() : "wm:digiseller".length();
            // The one-argument URLDecoder.decode uses the platform default charset, whereas
            // decodeUrlParameters passes UTF-8.
            return URLDecoder.decode(url.substring(prefixLength + 8));
        }

        return null;
    }

    public static boolean isPayToUrl(String url)
    {
        if (TextUtils.isEmpty(url))
        {
            return false;
        }

        if (url.toLowerCase().startsWith("wmk:payto") || url.toLowerCase().startsWith("wmk://payto"))
            return true;

        return false;
    }

    /**
     * True for any string whose query has a topupmobile parameter; no scheme prefix is checked.
     */
    public static boolean isExternalMobileTopUpUrl(String s)
    {
        MobileTopUpData data=getMobileTopUpData(s);
        return data!=null;
    }

    public static MobileTopUpData getMobileTopUpData(String s)
    {
        Map<String,String> params=decodeUrlParameters(s);
        // The value goes through MobileTopUpData's setter, so a leading 7 is removed.
        return params.containsKey("topupmobile") ? new MobileTopUpData(params.get("topupmobile")) : null;
    }


    /**
     * Needs a payto prefix plus purse and amount parameters, and amount must parse as a double,
     * e.g. "wmk:payto?purse=Z1&amount=1.5" gives amount 1.5; desc is optional.
     */
    public static PayToData getPayToData(final String url)
    {
        if (!isPayToUrl(url))
        {
            return null;
        }

        final PayToData data = new PayToData();
        final Map<String, String> params = decodeUrlParameters(url);

        if (!params.containsKey("purse") ||
                !params.containsKey("amount"))
        {
            System.err.println("Wrong paymer url parameters - either number or pin code is missing: " + url);
            return null;
        }

        data.setPurse(params.get("purse"));
        try
        {
            data.setAmount(Double.parseDouble(params.get("amount")));
        } catch (Throwable err)
        {
            System.err.println("Wrong payto url parameters - amount value is invalid: " + url);
            return null;
        }

        if (params.containsKey("desc"))
            data.setDescription(params.get("desc"));
        return data;
    }

    /**
     * Needs a paymer prefix and both n and c parameters, which become chequeNumber and pin with no
     * further validation.
     */
    public static PaymerCheque getChequeData(final String url)
    {
        if (!isCashUrl(url))
        {
            return null;
        }

        final PaymerCheque cheque = new PaymerCheque();
        final Map<String, String> params = decodeUrlParameters(url);

        if (!params.containsKey("n") ||
                !params.containsKey("c"))
        {
            System.err.println("Wrong paymer url parameters - either number or pin code is missing: " + url);
            return null;
        }

        cheque.chequeNumber = params.get("n");
        cheque.pin = params.get("c");

        return cheque;
    }

    /**
     * Splits the text after the first ? on & and then on =, URL-decoding both sides as UTF-8 and
     * lower-casing names only. A later duplicate name overwrites an earlier one; e.g.
     * "wm:paymer?N=12&c=a%20b" gives n=12 and c="a b".
     */
    public static Map<String,String> decodeUrlParameters(final String url)
    {
        final Map<String, String> pairs = new HashMap<String, String>();

        String query = null;
        if (url.indexOf("?") >= 0)
        {
            query = url.substring(url.indexOf("?") + 1);
        }

        // A URL without ?, or a query of one character or less such as "x?a", yields an empty map.
        if (query != null && query.length()>1)
        {
            // parse name value pairs in "name=value&name=value&..." format
            for (String kvPair : query.split("&"))
            {
                // A pair without a value, such as "a" or "a=", throws on nvPair[1] and is skipped
                // by the catch; in "a=b=c" only b is kept as the value.
                try
                {
                    // break into name & value
                    String[] nvPair = kvPair.split("=");
                    String name = URLDecoder.decode(nvPair[0],"UTF-8").toLowerCase();
                    String value = URLDecoder.decode(nvPair[1],"UTF-8");
                    pairs.put(name,value);
                }catch (Exception err)
                {
                    err.printStackTrace();
                }
            }
        }

        return pairs;
    }

    public static boolean isScannerHardwareAvailable(final Context ctx)
    {
        // The camera system feature is the only test for scanning hardware.
        return ctx.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    /**
     * Plain holder filled by getChequeData.
     */
    public static class PaymerCheque
    {
        public String chequeNumber;
        public String pin;
    }

    public static class PayToData implements Serializable
    {
        private String purse;
        private double amount;
        private String description;

        public String getPurse()
        {
            return purse;
        }

        public void setPurse(final String purse)
        {
            this.purse = purse;
        }

        public String getDescription()
        {
            return description;
        }

        public void setDescription(final String description)
        {
            this.description = description;
        }

        public double getAmount()
        {
            return amount;
        }

        public void setAmount(final double amount)
        {
            this.amount = amount;
        }
    }

    public static class MobileTopUpData implements Serializable
    {
        private String mobileNumber;

        public MobileTopUpData()
        {
        }

        public MobileTopUpData(String mobileNumber)
        {
            setMobileNumber(mobileNumber);
        }

        public String getMobileNumber()
        {
            return mobileNumber;
        }

        /**
         * A leading 7 is stripped, e.g. "71234567890" is stored as "1234567890"; the no-argument
         * constructor leaves the number null.
         */
        public void setMobileNumber(String mobileNumber)
        {
            this.mobileNumber = mobileNumber;
            if (mobileNumber!=null && mobileNumber.startsWith("7"))
            {
                this.mobileNumber=mobileNumber.substring(1);
            }
        }
    }

    private static class NameValuePair
    {
        private String name;
        private String value;

        public NameValuePair(String name, String value)
        {
            this.name = name;
            this.value = value;
        }

        public String getName()
        {
            return name;
        }

        public String getValue()
        {
            return value;
        }
    }
}
