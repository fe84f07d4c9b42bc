/*
 * Tests of the enum: link decoder and of ResponseFormatter: a full link decoded field by field, a
 * malformed one falling back to defaults, and response grouping switched on through settings.
 */
package ru.zenvino.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EnumPushDecoderTest {

    @Test
    public void decodesAnEnumLink() {
        // Upper-case scheme; the purse splits into currency Z and wallet 123456789012, a=12.5
        // becomes 12.50, + and %-escapes decode, and t=1700000000 seconds becomes 1700000000000
        // ms.
        String link = "ENUM:?c=7654321&purse=Z123456789012&a=12.5&s=Shop&n=Order+42&u=https%3A%2F%2Fshop.example"
                + "&t=1700000000&pr=3&aid=7&sid=abc";
        assertTrue(EnumProtocolDecoder.isEnumProtocol(link));

        EnumPushData data = EnumPushDecoder.decodePush(link);

        assertEquals("7654321", data.challenge);
        assertEquals("Z", data.currency);
        assertEquals("123456789012", data.wallet);
        assertEquals("12.50", data.amount);
        assertEquals("Shop", data.seller);
        assertEquals("Order 42", data.operationDescription);
        assertEquals("https://shop.example", data.targetUrl);
        assertEquals(1700000000000L, data.time);
        assertEquals(3, data.projectId);
        assertTrue(data.isValid());
        assertFalse(data.isSimpleChallenge());
        assertTrue(data.isAutoresponseSupported());
        // The fixed 1700000000 lies long before the test runs, so the link counts as expired.
        assertTrue("older than 30 min", data.isExpired());
    }

    @Test
    public void aBadLinkGivesNoChallenge() {
        assertFalse(EnumProtocolDecoder.isEnumProtocol("https://shop.example/?c=7654321"));
        assertNull(EnumPushDecoder.decodePush(""));

        // Empty c and a, aid without sid, and a bare x with no value.
        EnumPushData data = EnumPushDecoder.decodePush("enum:?c=&a=&aid=7&x");

        assertFalse(data.isValid());
        // Without pr the project id falls back to 1.
        assertEquals(1, data.projectId);
        assertTrue(data.isSimpleChallenge());
        assertFalse("aid without sid", data.isAutoresponseSupported());
        assertFalse("no time, no expiry", data.isExpired());
    }

    @Test
    public void responsesAreGroupedThreeTwoTwoWhenAsked() {
        assertEquals("7654321", ResponseFormatter.format("7654321"));
        ru.zenvino.App.getSettings().setFormatResponses(true);
        // With formatting on, seven digits group 3-2-2; the masked "++++++" passes unchanged.
        assertEquals("765 43 21", ResponseFormatter.format("7654321"));
        assertEquals("++++++", ResponseFormatter.format("++++++"));
    }
}
