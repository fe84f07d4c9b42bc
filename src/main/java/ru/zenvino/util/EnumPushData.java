/*
 * Holds one challenge with optional payment details, which can come from a push, from a QR code or
 * from a bare challenge string. It can turn that data into a URL query string or a WearChallenge.
 * It is Serializable and marked for Parceler, and the EnumPushData$$Parcelable wrapper copies it
 * field by field. Equality and hashing use only seven descriptive fields, so two objects that
 * differ only in time, sid, aid or projectId still compare equal. merge fills this object's empty
 * fields from another, and isExpired checks the time stamp against a thirty-minute limit.
 */
package ru.zenvino.util;

import android.net.Uri;
import android.text.TextUtils;

import com.zalvolia.my.util.NumberUtils;
import com.zalvolia.my.v3.core.en.EnumAlgo;
import com.zalvolia.my.wearcommons.WearChallenge;

import org.parceler.Parcel;

@Parcel
public class EnumPushData implements java.io.Serializable {

    /**
     * Thirty minutes in milliseconds: 30 * 60 * 1000 = 1,800,000.
     */
    private static final long MAX_ENUM_LIVE_TIME = 30 * 60 * 1000;

    public String challenge = "";
    public String wallet = "";
    public String amount = "";
    public String currency = "";
    public String targetUrl = "";
    public long time = 0;
    public String name;
    public String operationDescription = "";
    public String seller = "";
    public String sid;
    public String aid;
    public String response;
    public String targetAccountWmid;
    public boolean fromPush;
    public String enumUri;
    public int projectId;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        EnumPushData that = (EnumPushData) o;

        if (amount != null ? !amount.equals(that.amount) : that.amount != null) return false;
        if (challenge != null ? !challenge.equals(that.challenge) : that.challenge != null)
            return false;
        if (currency != null ? !currency.equals(that.currency) : that.currency != null)
            return false;
        if (operationDescription != null ? !operationDescription.equals(that.operationDescription) : that.operationDescription != null)
            return false;
        if (seller != null ? !seller.equals(that.seller) : that.seller != null) return false;
        if (targetUrl != null ? !targetUrl.equals(that.targetUrl) : that.targetUrl != null)
            return false;
        if (wallet != null ? !wallet.equals(that.wallet) : that.wallet != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = challenge != null ? challenge.hashCode() : 0;
        result = 31 * result + (wallet != null ? wallet.hashCode() : 0);
        result = 31 * result + (amount != null ? amount.hashCode() : 0);
        result = 31 * result + (currency != null ? currency.hashCode() : 0);
        result = 31 * result + (targetUrl != null ? targetUrl.hashCode() : 0);
        result = 31 * result + (operationDescription != null ? operationDescription.hashCode() : 0);
        result = 31 * result + (seller != null ? seller.hashCode() : 0);
        return result;
    }

    /**
     * Only a non-null, non-empty challenge counts; the other fields may be empty.
     */
    public boolean isValid() {
        return challenge != null && challenge.length() != 0;
    }

    public boolean isSimpleChallenge() {
        return NumberUtils.parseDouble(amount) == 0;
    }

    /**
     * Short keys: c challenge, a amount, p wallet, v currency, n operationDescription, s seller, u targetUrl.
     * Empty values are left out, and values are URI-encoded. Only c has no leading '&', so without
     * a challenge the string begins with '&'.
     */
    public String toUrlQueryParamsString() {
        // Besides the keys listed above, aid and sid are appended under their own names. For
        // challenge "abc", amount "1.5" and nothing else set, the result is "c=abc&a=1.5".
        final StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(challenge)) {
            sb.append("c=").append(Uri.encode(challenge));
        }
        if (!TextUtils.isEmpty(amount)) {
            sb.append("&a=").append(Uri.encode(amount));
        }
        if (!TextUtils.isEmpty(wallet)) {
            sb.append("&p=").append(Uri.encode(wallet));
        }
        if (!TextUtils.isEmpty(currency)) {
            sb.append("&v=").append(Uri.encode(currency));
        }
        if (!TextUtils.isEmpty(operationDescription)) {
            sb.append("&n=").append(Uri.encode(operationDescription));
        }
        if (!TextUtils.isEmpty(seller)) {
            sb.append("&s=").append(Uri.encode(seller));
        }
        if (!TextUtils.isEmpty(targetUrl)) {
            sb.append("&u=").append(Uri.encode(targetUrl));
        }
        if (!TextUtils.isEmpty(aid)) {
            sb.append("&aid=").append(Uri.encode(aid));
        }
        if (!TextUtils.isEmpty(sid)) {
            sb.append("&sid=").append(Uri.encode(sid));
        }
        return sb.toString();
    }

    public static EnumPushData fromEnumQR(final String data) {
        return EnumPushDecoder.decodePush(data);
    }

    public static EnumPushData fromChallenge(final String challenge) {
        EnumPushData pd = new EnumPushData();
        pd.challenge = challenge;
        return pd;
    }

    /**
     * The amount is turned into a string by the shared enum amount formatter, so its text depends
     * on that formatter's pattern.
     */
    public static EnumPushData fromChallenge(final String challenge, final String payee, final double amount) {
        EnumPushData pd = new EnumPushData();
        pd.challenge = challenge;
        pd.wallet = payee;
        pd.amount = EnumAlgo.getEnumAmountFormatter().format(amount);
        return pd;
    }

    /**
     * sid fills both the sender id and the pushback session, and pushback is marked as supported
     * only when aid and sid are both non-empty.
     */
    public WearChallenge toWearChallenge() {
        WearChallenge wc = new WearChallenge();
        wc.setChallenge(challenge);
        wc.setWallet(wallet);
        wc.setCurrency(currency);
        wc.setAmount(amount);

        wc.setOperationDescription(operationDescription);
        wc.setSeller(seller);

        wc.setTargetUrl(targetUrl);
        wc.setPushbackSupported(isAutoresponseSupported());

        wc.setEnumUri(enumUri);
        wc.setProjectId(projectId);

        wc.setAid(aid);
        wc.setSenderId(sid);
        wc.setPushbackSession(sid);

        return wc;
    }

    public boolean isAutoresponseSupported() {
        return TextUtils.isEmpty(aid) || TextUtils.isEmpty(sid) ? false : true;
    }

    /**
     * A time of 0 never expires, and neither does a time in the future, where diff is negative.
     * Otherwise the data expires only after the limit has passed: a stamp 31 minutes old gives
     * 1,860,000 > 1,800,000 and returns true, while exactly 30 minutes returns false.
     */
    public boolean isExpired() {
        if (time != 0) {
            long diff = System.currentTimeMillis() - time;
            if (diff >= 0) {
                return diff > MAX_ENUM_LIVE_TIME;
            }
        }
        return false;
    }

    /**
     * Copies a value from another only into fields that are empty here, or zero for time, and
     * returns this so calls can be chained; passing the same object or null changes nothing.
     * projectId and fromPush are the exceptions, since both always take the other object's value.
     * enumUri and targetAccountWmid are never merged.
     */
    public EnumPushData merge(final EnumPushData another) {
        if (this == another || another == null) {
            return this;
        }

        if (TextUtils.isEmpty(challenge)) {
            challenge = another.challenge;
        }
        if (TextUtils.isEmpty(wallet)) {
            wallet = another.wallet;
        }
        if (TextUtils.isEmpty(amount)) {
            amount = another.amount;
        }
        if (TextUtils.isEmpty(currency)) {
            currency = another.currency;
        }
        if (TextUtils.isEmpty(targetUrl)) {
            targetUrl = another.targetUrl;
        }
        if (0 == time) {
            time = another.time;
        }
        if (TextUtils.isEmpty(name)) {
            name = another.name;
        }

        if (TextUtils.isEmpty(operationDescription)) {
            operationDescription = another.operationDescription;
        }

        if (TextUtils.isEmpty(aid)) {
            aid = another.aid;
        }
        if (TextUtils.isEmpty(sid)) {
            sid = another.sid;
        }
        if (TextUtils.isEmpty(seller)) {
            seller = another.seller;
        }
        if (TextUtils.isEmpty(response)) {
            response = another.response;
        }
        if (projectId != another.projectId) {
            projectId = another.projectId;
        }

        fromPush = another.fromPush;

        return this;
    }

    @Override
    public String toString() {
        return super.toString();
    }

}
