/*
 * Holds a session seed, pairing and activation codes and a long seed array, and turns the whole
 * object into bytes keyed by its own pairing code. encrypt writes the object as Gson JSON in UTF-8
 * and XORs it through WearCryptUtil; decrypt reverses those steps and accepts the result only if
 * it carries the same pairing code it was decoded with.
 */
package com.zalvolia.my.wearcommons;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

public class WearCodebookData
{

    private String sessionSeed;
    private String pairingCode;
    private String activationCode;
    private long seed[];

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

    public String getSessionSeed() {
        return sessionSeed;
    }

    public void setSessionSeed(String sessionSeed) {
        this.sessionSeed = sessionSeed;
    }


    public byte[] encrypt() throws UnsupportedEncodingException
    {
        final Gson gson = new Gson();
        final String json = gson.toJson(this);
        // The pairingCode field is both part of the JSON payload and the key, so it has to be set
        // before this call.
        return WearCryptUtil.encrypt(json.getBytes("utf-8"), pairingCode);
    }
    
    public static WearCodebookData decrypt(byte [] encryptedValue, String pairingCode)
    {
        try
        {
            final String json = new String(WearCryptUtil.decrypt(encryptedValue, pairingCode));
            final Gson gson = new Gson();
            final WearCodebookData data = gson.fromJson(json, WearCodebookData.class);
            // Comparing the embedded pairing code with the supplied one rejects a result decoded
            // with a different key; parse errors or any other Throwable end in the catch and also
            // return null.
            if (pairingCode.equals(data.getPairingCode()))
            {
                return data;
            }
            else
            {
                return null;
            }
        }
        catch (Throwable e)
        {
            return null;
        }
        
    }
    
}
