/*
 * Checks that a codebook built from a linked account survives encrypt and then decrypt with its
 * PIN. It also checks that the encrypted bytes differ from its plain Gson JSON, and that
 * decrypting with another PIN yields null.
 */
package com.zalvolia.my.wearcommons;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import ru.zenvino.App;
import ru.zenvino.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class WearCodebookDataTest {

    /** The codebook a watch gets at pairing carries the account's secrets and opens only with the PIN typed. */
    @Test
    public void codebookRoundTripsThroughThePinEncryption() throws Exception {
        TestSupport.linkAccount("user@example.com", "1234567");
        WearCodebookData codebook = App.getLoginManager().createWearCodebook("4321");

        byte[] sent = codebook.encrypt();
        String json = new com.google.gson.Gson().toJson(codebook);
        // Comparing with the UTF-8 bytes of the JSON shows that encrypt does more than serialise
        // the object.
        assertFalse(Arrays.equals(json.getBytes("utf-8"), sent));

        WearCodebookData received = WearCodebookData.decrypt(sent, "4321");
        assertEquals("1234567", received.getActivationCode());
        assertEquals("4321", received.getPairingCode());
        // TestSupport.seed gives boxed Longs while getSeed returns primitives, so they are unboxed
        // one by one for assertArrayEquals.
        Long[] linked = TestSupport.seed();
        long[] seed = new long[linked.length];
        for (int i = 0; i < seed.length; i++) seed[i] = linked[i];
        assertArrayEquals(seed, received.getSeed());

        assertNull(WearCodebookData.decrypt(sent, "1234"));
    }
}
