/*
 * Reads incoming SMS broadcasts and, while no account is linked, looks for an activation code in
 * each message body. The first code found is rebroadcast through
 * BroadcastActionsRegistry.ActivationSmsReceived. onReceive turns each PDU into a message in order
 * and hands it to decodeSmsMessageFromEnum, which reports whether that message was consumed.
 */
package ru.zenvino.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.gsm.SmsMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ru.zenvino.App;
import ru.zenvino.BroadcastActionsRegistry;

public class SmsReceiver extends BroadcastReceiver
{
    public static final Uri SMS_CONTENT_URI = Uri.parse("content://sms");
    public static final Uri SMS_INBOX_CONTENT_URI = Uri.withAppendedPath(SMS_CONTENT_URI, "inbox");

    public static final String ENUM_ACTIVATION_CODE = "enum.activation.code";

    /**
     * Case-insensitive; the greedy .* makes group 1 the last seven digits after the first E-NUM,
     * e.g. "E-NUM code 12345678" yields 2345678.
     */
    private static Pattern enumActivationCodeReminderPattern = Pattern.compile("E-NUM.*(\\d{7})", Pattern.CASE_INSENSITIVE);

    @Override
    public void onReceive(final Context context, final Intent intent)
    {
        final Bundle bundle = intent.getExtras();
        if (bundle != null)
        {
            final Object[] pdus = (Object[]) bundle.get("pdus");
            for (int i = 0; i < pdus.length; i++)
            {
                try
                {
                    SmsMessage sms = SmsMessage.createFromPdu((byte[]) pdus[i]);
                    if (decodeSmsMessageFromEnum(context, sms))
                    {
                        // Only the first consumed message is broadcast; the remaining PDUs are not
                        // parsed.
                        break;
                    }
                } catch (Throwable err)
                {
                    // pdus that cannot be parsed are skipped
                }
            }
        }
    }

    @SuppressWarnings("deprecation")
    private boolean decodeSmsMessageFromEnum(final Context ctx, final SmsMessage sms)
    {
        boolean consumed = false;
        // Once an account is linked, no message is matched and every call returns false.
        if (!App.getLoginManager().isAccountLinked())
        {
            try
            {
                final String smsText = sms.getMessageBody();
                // Concatenating with "" turns a null body into the text "null", which cannot
                // match, instead of passing null to the matcher.
                final Matcher m = enumActivationCodeReminderPattern.matcher("" + smsText);
                // matches() needs the whole body to fit the pattern; when it fails, find()
                // searches from the start, so group(1) comes from whichever one succeeded.
                if (m.matches() || m.find())
                {
                    BroadcastActionsRegistry.ActivationSmsReceived.broadcast(m.group(1));
                    consumed = true;
                }
            } catch (Throwable err)
            {
            }
        }

        return consumed;
    }
}
