/*
 * One test parses a fixed JSON status into SMSStatus and its Report, checks each mapped field,
 * then checks that a truncated document yields null.
 */
package ru.zenvino.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import ru.zenvino.data.Report;
import ru.zenvino.data.SMSStatus;

@RunWith(RobolectricTestRunner.class)
public class SMSStatusParserTest {

    @Test
    public void readsASampleStatus() {
        // Besides the mapped fields the JSON holds keys the parser must skip (UserData, Unknown)
        // and dates as /Date(ms)/, once with a +0000 suffix; SendingAtempts is spelled as the data
        // spells it.
        String json = "{\"Locale\":\"en-US\",\"UserData\":{\"Phone\":\"+100\",\"List\":[1,2]},"
                + "\"Report\":{\"Status\":\"Sending\",\"StatusId\":2,\"IsFinalState\":false,"
                + "\"UntilResendableSeconds\":45,\"Resendable\":false,\"StatusDetails\":null,\"Unknown\":[{}],"
                + "\"Created\":\"/Date(1700000000000)/\",\"StatusUpdated\":\"/Date(1700000030000+0000)/\","
                + "\"SendingAtempts\":[{\"Status\":\"Sent\",\"AttemptNumber\":1},"
                + "{\"Status\":\"Delivered\",\"AttemptNumber\":2,\"Updated\":\"/Date(1700000060000)/\"}]},"
                + "\"SecureId\":\"s-42\"}";

        SMSStatus status = (SMSStatus) new SMSStatusParser().parse(new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8)));

        assertEquals("en-US", status.getLocale());
        assertEquals("s-42", status.getSecureId());
        Report report = status.getReport();
        assertEquals("Sending", report.getStatus());
        assertEquals(Integer.valueOf(2), report.getStatusId());
        assertEquals(Boolean.FALSE, report.isFinalState());
        assertEquals(Integer.valueOf(45), report.getUntilResendableSeconds());
        assertNull(report.getStatusDetails());
        assertEquals(1700000000000L, report.getCreated().getTime());
        assertEquals(1700000030000L, report.getStatusUpdated().getTime());
        // Status text and last send date come from the second attempt, Delivered at 1700000060000,
        // not from the report's own Status "Sending".
        assertEquals(2, report.getSendingAttemptsCount());
        assertEquals("Delivered", report.getStatusText());
        assertEquals(1700000060000L, report.getLastSendDate().getTime());
        // A cut-off document gives null rather than an exception.
        assertNull("truncated", new SMSStatusParser().parse(new ByteArrayInputStream("{\"Report\":".getBytes(StandardCharsets.UTF_8))));
    }
}
