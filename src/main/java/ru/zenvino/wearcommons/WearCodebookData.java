/*
 * Holds a seed array with activation and pairing codes and moves them as Gson JSON masked by
 * WearCryptUtil with the pairing code as password. encrypt serializes this object and masks it
 * with its own pairingCode; decrypt unmasks with a caller's password and accepts the result only
 * when its pairingCode equals that password.
 */
package ru.zenvino.wearcommons;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

public class WearCodebookData {

    private long[] seed;

    private String activationCode;

    private String pairingCode;


    public long[] getSeed() {
        return seed;
    }

    public void setSeed(long[] seed) {
        this.seed = seed;
    }

    public String getActivationCode() {
        return activationCode;
    }

    public void setActivationCode(String activationCode) {
        this.activationCode = activationCode;
    }

    public String getPairingCode() {
        return pairingCode;
    }

    public void setPairingCode(String pairingCode) {
        this.pairingCode = pairingCode;
    }

    public byte[] encrypt() throws UnsupportedEncodingException {
        return WearCryptUtil.encrypt(new Gson().toJson(this).getBytes("utf-8"), pairingCode);
    }

    public static WearCodebookData decrypt(byte[] data, String password) {
        try {
            String text = WearCryptUtil.decryptString(data, password);
            WearCodebookData codebook = new Gson().fromJson(text, WearCodebookData.class);
            if (!password.equals(codebook.getPairingCode())) {
                return null;
            }

            return codebook;
        } catch (Throwable e) {
            // Any failure ends here as null: malformed JSON, a null password, empty input that
            // Gson turns into a null object, or an empty password meeting non-empty data.
            return null;
        }
    }

}
