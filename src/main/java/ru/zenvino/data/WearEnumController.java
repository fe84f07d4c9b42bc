/*
 * Keeps pairing state, a codebook and display settings in one secure preference store and turns a
 * challenge into a seven-digit response. Pairing runs in order: initiatePair wipes old state and
 * stores a candidate node, a 4-digit pin and an 8-digit challenge. completePair then decrypts the
 * node's reply with that pin and, on a match, promotes the candidate to the paired id.
 * updateCodebook accepts data only from the paired node, and calculateResponseForChallenge reads
 * that stored codebook to build a login or transaction response.
 */
package ru.zenvino.data;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import eu.branebex.labs.android.robotools.compat.v1.crypt.RTCryptUtil;
import eu.branebex.labs.android.robotools.compat.v1.settings.RTSecurePrefs;
import com.google.gson.Gson;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

import ru.zenvino.R;
import ru.zenvino.wearcommons.WearChallenge;
import ru.zenvino.wearcommons.WearCodebookData;
import ru.zenvino.wearcommons.WearCryptUtil;
import ru.zenvino.wearcommons.WearSettings;

public class WearEnumController {

    RTSecurePrefs prefs;

    public WearEnumController(Context ctx) {
        // Every key this class reads or writes lives in this one store named "enumwear".
        prefs = new RTSecurePrefs(ctx, "enumwear", false, false, false, false);
    }

    public boolean isPaired(String deviceId) {
        // An empty stored pair id means unpaired for any input; once an id exists, deviceId must
        // be non-null because equals is called on it.
        return !TextUtils.isEmpty(getPairId()) && deviceId.equals(getPairId());
    }

    public String getPairId() {
        return prefs.getString(R.string.enum_prefs_pair_id, "");
    }

    public String getPin() {
        return prefs.getString(R.string.enum_prefs_pair_pin, "");
    }

    public String getChallenge() {
        return prefs.getString(R.string.enum_prefs_pair_challenge, "");
    }

    public void unpair() {
        prefs.reset();
    }

    public void initiatePair(String nodeId) {
        // Clearing first means a previously paired node stops matching isPaired until completePair
        // succeeds again.
        unpair();

        // Both values come from generatePin, so their digits never repeat and may start with 0,
        // such as "0731".
        final String pin = generatePin(4);
        final String challenge = generatePin(8);

        prefs.setString(R.string.enum_prefs_pair_candidate_id, nodeId);
        prefs.setString(R.string.enum_prefs_pair_pin, pin);
        prefs.setString(R.string.enum_prefs_pair_challenge, challenge);
    }

    public boolean completePair(String nodeId, byte[] challengeResponse) {

        boolean success = false;
        // Only the node stored by initiatePair can finish pairing; any other node gets false and
        // no state changes.
        if (nodeId.equals(prefs.getString(R.string.enum_prefs_pair_candidate_id, ""))) {
            try {
                // The reply must decrypt with the stored pin to exactly the stored challenge; a
                // decryption error is swallowed below and the result stays false.
                final String challengeResponseString = WearCryptUtil.decryptString(challengeResponse, getPin());
                if (getChallenge().equals(challengeResponseString)) {

                    // The candidate id equals nodeId here, so the fallback is never used;
                    // candidate, pin and challenge remain stored after success.
                    prefs.setString(R.string.enum_prefs_pair_id, prefs.getString(R.string.enum_prefs_pair_candidate_id, nodeId));
                    success = true;

                }
            } catch (Throwable err) {
            }
        }

        return success;
    }

    /**
     * Shuffles 0..9 with SecureRandom and keeps the first digits entries, so digits are distinct;
     * a shuffle starting 3,7,0,2 with digits 4 gives "3702".
     */
    protected String generatePin(int digits) {

        if (digits < 1 || digits > 9)
            throw new IllegalArgumentException("PIN length must be within the 1...9 digits range.");

        final List<Integer> numbers = new ArrayList<Integer>();
        for (int i = 0; i < 10; i++) {
            numbers.add(i);
        }

        Collections.shuffle(numbers, new SecureRandom());

        final StringBuilder builder = new StringBuilder();
        for (int i = 0; i < digits; i++) {
            builder.append(numbers.get(i).toString());
        }

        return builder.toString();
    }

    public void updateCodebook(String nodeId, WearCodebookData codebookData) {
        // A codebook from an unpaired node is dropped silently.
        if (isPaired(nodeId)) {
            prefs.setString(R.string.enum_prefs_pair_codebook, new Gson().toJson(codebookData));
        }
    }

    /**
     * The result is stored on the challenge. Any failure, such as a missing codebook, a short seed
     * or a non-digit activation code, leaves an empty response and a log entry. An empty wallet
     * selects the login form; otherwise the wallet and the amount in hundredths are mixed in.
     */
    public void calculateResponseForChallenge(WearChallenge challenge) {

        try {

            WearCodebookData codebookData = new Gson().fromJson(prefs.getString(R.string.enum_prefs_pair_codebook, "-"), WearCodebookData.class);

            if (TextUtils.isEmpty(challenge.getWallet())) {
                challenge.setCalculatedResponse(responseForChallenge(codebookData, challenge.getChallenge()));
            } else {
                challenge.setCalculatedResponse(responseForChallenge(codebookData, challenge.getChallenge(), challenge.getWallet(), getCombinedAmount(challenge.getAmount())));
            }

        } catch (Throwable err) {
            challenge.setCalculatedResponse("");
            Log.e(WearEnumController.class.getSimpleName(), err.getMessage(), err);
        }

    }

    private int getResponseLength() {
        return 7;
    }

    private int getDataTableLength() {
        // 6000 is both the minimum seed length checked before indexing and, through getMaxOffset,
        // the modulus N for table positions.
        return 6000;
    }

    private int getMaxOffset() {
        return getDataTableLength();
    }

    /**
     * Converts an amount string to hundredths: "12" gives 1200, "12.5" gives 1250, "12.05" gives
     * 1205; a part that fails to parse stays 0.
     */
    private long getCombinedAmount(String amount) {

        long rZitkeysky = 0;
        long kopeiky = 0;

        if (!amount.contains(".") && TextUtils.isDigitsOnly(amount)) {
            rZitkeysky = Long.parseLong(amount);
        } else {

            final StringTokenizer amountSplitter = new StringTokenizer(amount, ".");

            try {
                rZitkeysky = Long.parseLong(amountSplitter.nextToken());
            } catch (Throwable ex) {
            }

            try {
                String kopeiyString = amountSplitter.nextToken();
                // A one-digit fraction is read as tenths by appending 0, so "5" becomes "50"; "0"
                // is left alone because its value is the same.
                if (!TextUtils.isEmpty(kopeiyString) && (kopeiyString.length() == 1) && !kopeiyString.equals("0")) {
                    kopeiyString = kopeiyString + "0";
                }
                kopeiky = Long.parseLong(kopeiyString);
            } catch (Throwable ex) {
            }
        }

        return rZitkeysky * 100L + kopeiky;
    }

    /**
     * Folds the eight even-indexed digest bytes into a long: each byte is added, then the whole
     * sum shifts left by 2*i bits, so bytes overlap, carry and lose bits past 64, and the result
     * can be negative; any failure gives 0.
     */
    private long getMD5(String str) {
        long result = 0;

        try {
            byte[] md5bytes = RTCryptUtil.md5bytes(str);

            for (int i = 0; i < 8; i++) {
                int uByte = md5bytes[2 * i] & 0xFF;
                result = result + uByte;

                result = result << i * 2;
            }
        } catch (Throwable ex) {
            result = 0;
        }

        return result;
    }

    /**
     * Transaction form: starts from seed[1] instead of seed[0] and also mixes in a hash of wallet
     * plus amount; each early return yields an empty response.
     */
    private String responseForChallenge(WearCodebookData codebookData, String challengeNew, String UID, long amount) {

        String result = "";

        Long[] seed = toLongClassArray(codebookData.getSeed());

        if ((seed == null) || (seed.length < getDataTableLength())) {
            return result;
        }
        if (challengeNew.length() == 0) {
            return result;
        }

        long challengeValue = 0;
        try {
            challengeValue = Long.parseLong(challengeNew);
        } catch (Throwable exe) {
            return result;
        }

        int dmc = 0;
        int N = getMaxOffset();

        // With challenge 12345678 and seed[1] = 100, Y0 = 12345778 % 6000 = 3778.
        long Y0 = (challengeValue + (int) seed[1].longValue()) % N;

        String param = String.format(Locale.US, "%s%d", UID, amount);

        long param_info = getMD5(param);

        // Maps the possibly negative hash into 0..N-1; a hash of -7 becomes (6000 + 7) % 6000 = 7.
        if (param_info >= 0) {
            param_info = param_info % N;
        } else {
            param_info = (N - param_info) % N;
        }

        long[] b = new long[]{0, 0, 0};

        // Reads three consecutive entries, wrapping at N, so Y0 = 5999 reads positions 5999, 0 and
        // 1.
        for (int i = 0; i < 3; i++) {
            long Y = Y0 + i;
            if (Y > N - 1) {
                Y = Y - N;
            }
            b[i] = seed[(int) Y];
        }

        // Packs the three entries into 8-bit lanes; the int cast drops anything above bit 31.
        int B = (int) (b[0] + (b[1] << 8) + (b[2] << 16));

        // Weights each activation-code digit by its position: "1234" gives 1*0 + 2*1 + 3*2 + 4*3 =
        // 20; a non-digit throws, and the caller turns that into an empty response.
        for (int i = 0; i < codebookData.getActivationCode().length(); i++) {
            int digit = Integer.parseInt(codebookData.getActivationCode().substring(i, i + 1));
            dmc += digit * i;
        }

        // Zero-pads to seven characters, so 123 becomes "0000123"; a longer value is cut to its
        // first seven characters below.
        result = String.format(Locale.US, "%07d", B ^ dmc ^ param_info);

        if (result.length() > getResponseLength()) {
            result = result.substring(0, getResponseLength());
        }

        return result;
    }

    /**
     * Login form: same derivation as the transaction form but started from seed[0] with no wallet
     * or amount hash mixed in.
     */
    private String responseForChallenge(WearCodebookData codebookData, String challengeNew) {

        String result = "";

        Long[] seed = toLongClassArray(codebookData.getSeed());

        if (seed.length < getDataTableLength()) {
            return result;
        }
        if (challengeNew.length() == 0) {
            return result;
        }

        long challengeValue = 0;
        try {
            challengeValue = Long.parseLong(challengeNew);
        } catch (Throwable exe) {
            return result;
        }

        int dmc = 0;
        int N = getMaxOffset();

        long Y0 = (challengeValue + (int) seed[0].longValue()) % N;

        long[] b = new long[]{0, 0, 0};

        for (int i = 0; i < 3; i++) {
            long Y = Y0 + i;
            if (Y > N - 1) {
                Y = Y - N;
            }
            b[i] = seed[(int) Y];
        }

        int B = (int) (b[0] + (b[1] << 8) + (b[2] << 16));

        for (int i = 0; i < codebookData.getActivationCode().length(); i++) {
            int digit = Integer.parseInt(codebookData.getActivationCode().substring(i, i + 1));
            dmc += digit * i;
        }

        result = String.format(Locale.US, "%07d", B ^ dmc);

        if (result.length() > getResponseLength()) {
            result = result.substring(0, getResponseLength());
        }

        return result;
    }

    /**
     * Unboxes element by element; a null element throws on unboxing.
     */
    private static long[] toSimpleLong(Long[] longs) {
        long[] ss = new long[longs.length];
        for (int i = 0; i < longs.length; i++) {
            ss[i] = longs[i];
        }
        return ss;
    }

    private static Long[] toLongClassArray(long[] longs) {
        Long[] ss = new Long[longs.length];
        for (int i = 0; i < longs.length; i++) {
            ss[i] = longs[i];
        }
        return ss;
    }

    public void setSettings(WearSettings settings) {
        prefs.setString(R.string.enum_prefs_pair_settings, new Gson().toJson(settings));
    }

    public WearSettings getSettings() {
        Gson gson = new Gson();
        // With nothing stored, the default is a serialized fresh WearSettings, so a parsed
        // settings object comes back either way.
        return gson.fromJson(prefs.getString(R.string.enum_prefs_pair_settings, gson.toJson(new WearSettings())), WearSettings.class);
    }
}
