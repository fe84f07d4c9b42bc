/*
 * Streams a JSON object into an SMSStatus, descending into a nested Report object and its array of
 * sending-attempt objects. Every level follows one pattern: open the object, loop over names, skip
 * null values and unrecognised names, and map each recognised name through selectName against that
 * level's options array. When the loop ends, close the object and hand whatever was collected to
 * the data constructor, so absent or null fields stay null. Date fields go through parseDate,
 * which reuses one regex matcher held by the parser, while the *Str fields keep the raw text.
 */
package ru.zenvino.parser

import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken

import java.util.ArrayList
import java.util.Date
import java.util.regex.Pattern

import ru.zenvino.data.Report
import ru.zenvino.data.SMSStatus
import ru.zenvino.data.SendingAtemptsItem

class SMSStatusParser: StreamJSONParser() {
    /**
     * Names accepted at the top level; their positions 0 to 3 are the branch numbers used in read.
     */
    private val smsStatusOptions = arrayOf(
            "Locale",
            "Report",
            "UserData",
            "SecureId"
    )

    /**
     * Positions 0 to 19 here are the branch numbers in parseReport, so adding or reordering an
     * entry means renumbering the when branches to match.
     */
    private val reportStatusOptions = arrayOf(
            "Status",
            "ValidityPeriodMinutes",
            "StatusInstruction",
            "ValidityPeriodStr",
            "ValidUntilStr",
            "StatusUpdatedStr",
            "Created",
            "ValidUntil",
            "UntilResendableStr",
            "Resendable",
            "SendingAtempts",
            "LastTransportType",
            "UntilResendableSeconds",
            "StatusDetails",
            "SendingRetries",
            "StatusId",
            "CreatedStr",
            "LastTransportTypeStr",
            "IsFinalState",
            "StatusUpdated"
    )

    /**
     * Same positional contract for readSendingAtempt, with branches 0 to 8.
     */
    private val sendingAtemptsOptions = arrayOf(
            "Status",
            "TransportTypeStr",
            "AttemptNumber",
            "UpdatedStr",
            "Updated",
            "StatusId",
            "TransportType",
            "CreatedStr",
            "Created"
    )

    /**
     * Created once with empty input and pointed at each new string with reset, so parseDate
     * allocates no matcher per call; it is mutable state on the parser instance.
     */
    private val matcher = Pattern.compile("\\d+").matcher("")

    override fun read(reader: JsonReader?): Any {
        reader?.beginObject()

        var locale: String? = null
        var report: Report? = null
        var secureId: String? = null

        // The nested Report is consumed fully inside parseReport, so on return the reader is back
        // at this level and the loop continues with the next top-level name.
        while (reader?.hasNext()!!) {
            val name = reader.nextName()
            // A JSON null is consumed and the variable stays null; without this, nextString or
            // nextInt would throw on the null token.
            if (JsonToken.NULL == reader.peek()) {
                reader.skipValue(); continue
            }

            // Any name not in smsStatusOptions falls to else, and its value, scalar or nested, is
            // skipped whole.
            when (selectName(name, smsStatusOptions, false)) {
                0 -> locale = reader.nextString()
                1 -> report = parseReport(reader)
                // UserData is not used
                2 -> reader.skipValue()
                3 -> secureId = reader.nextString()
                else -> reader.skipValue()
            }
        }

        // Must pair with the beginObject above; JsonReader throws if the next token is not the end
        // of the object.
        reader.endObject()

        // Keys that never appeared reach the constructor as null.
        return SMSStatus(locale, report, secureId)
    }

    private fun parseReport(reader: JsonReader): Report {
        reader.beginObject()

        var status: String? = null
        var validityPeriodMinutes: Int? = null
        var statusInstruction: String? = null
        var validityPeriodStr: String? = null
        var validUntilStr: String? = null
        var statusUpdatedStr: String? = null
        var created: Date? = null
        var validUntil: Date? = null
        var untilResendableStr: String? = null
        var resendable: Boolean? = null
        var sendingAtempts: MutableList<SendingAtemptsItem>? = null
        var lastTransportType: Int? = null
        var untilResendableSeconds: Int? = null
        var statusDetails: String? = null
        var sendingRetries: Int? = null
        var statusId: Int? = null
        var createdStr: String? = null
        var lastTransportTypeStr: String? = null
        var isFinalState: Boolean? = null
        var statusUpdated: Date? = null


        while (reader.hasNext())
        {
            val name = reader.nextName()
            if (JsonToken.NULL == reader.peek()) {
                reader.skipValue(); continue
            }
            // Each branch fixes a value type: a number sent as a quoted string still reads through
            // nextInt, but a non-numeric string for an Int field throws NumberFormatException, and
            // a wrong token for nextBoolean throws IllegalStateException.
            when (selectName(name, reportStatusOptions, false)) {
                0 -> status = reader.nextString()
                1 -> validityPeriodMinutes = reader.nextInt()
                2 -> statusInstruction = reader.nextString()
                3 -> validityPeriodStr = reader.nextString()
                4 -> validUntilStr = reader.nextString()
                5 -> statusUpdatedStr = reader.nextString()
                // Only the first run of digits in the string is used; see parseDate.
                6 -> created = parseDate(reader.nextString())
                7 -> validUntil = parseDate(reader.nextString())
                8 -> untilResendableStr = reader.nextString()
                9 -> resendable = reader.nextBoolean()
                // For an empty array this yields an empty list, not null.
                10 -> sendingAtempts = readSendingAtempts(reader)
                11 -> lastTransportType = reader.nextInt()
                12 -> untilResendableSeconds = reader.nextInt()
                13 -> statusDetails = reader.nextString()
                14 -> sendingRetries = reader.nextInt()
                15 -> statusId = reader.nextInt()
                16 -> createdStr = reader.nextString()
                17 -> lastTransportTypeStr = reader.nextString()
                18 -> isFinalState = reader.nextBoolean()
                19 -> statusUpdated = parseDate(reader.nextString())
                else -> reader.skipValue()
            }
        }
        reader.endObject()

        return Report(status,
                validityPeriodMinutes,
                statusInstruction,
                validityPeriodStr,
                validUntilStr,
                statusUpdatedStr,
                created,
                validUntil,
                untilResendableStr,
                resendable,
                sendingAtempts,
                lastTransportType,
                untilResendableSeconds,
                statusDetails,
                sendingRetries,
                statusId,
                createdStr,
                lastTransportTypeStr,
                isFinalState,
                statusUpdated)
    }

    private fun readSendingAtempts(reader: JsonReader): MutableList<SendingAtemptsItem> {
        val messages = ArrayList<SendingAtemptsItem>()

        reader.beginArray()
        while (reader.hasNext()) {
            // Each element must be an object, because readSendingAtempt starts with beginObject
            // and throws on any other token, including a null element.
            messages.add(readSendingAtempt(reader))
        }
        reader.endArray()
        return messages
    }

    private fun readSendingAtempt(reader: JsonReader): SendingAtemptsItem
    {
        reader.beginObject()

        var status: String? = null
        var transportTypeStr: String? = null
        var attemptNumber: Int? = null
        var updatedStr: String? = null
        var updated: Date? = null
        var statusId: Int? = null
        var transportType: Int? = null
        var createdStr: String? = null
        var created: Date? = null

        while (reader.hasNext()){
            val name = reader.nextName()
            // Same null skip as the other levels, so a null attempt field stays null rather than
            // failing the whole report.
            if (JsonToken.NULL == reader.peek()) {
                reader.skipValue(); continue
            }
            when(selectName(name, sendingAtemptsOptions, false))
            {
                0 -> status = reader.nextString()
                1 -> transportTypeStr = reader.nextString()
                2 -> attemptNumber = reader.nextInt()
                3 -> updatedStr = reader.nextString()
                4 -> updated = parseDate(reader.nextString())
                5 -> statusId = reader.nextInt()
                6 -> transportType = reader.nextInt()
                7 -> createdStr = reader.nextString()
                8 -> created = parseDate(reader.nextString())
                else -> reader.skipValue()
            }
        }
        reader.endObject()
        return SendingAtemptsItem(status,
                transportTypeStr,
                attemptNumber,
                updatedStr,
                updated,
                statusId,
                transportType,
                createdStr,
                created)
    }



    // takes the first run of digits in the string as epoch milliseconds
    private fun parseDate(src: String?): Date? {
                // For "abc1700000000000+0300", find stops at the first digit run, so value is
                // 1700000000000 and the +0300 part is ignored; a null or empty string, or one with
                // no digits, returns null.
                if (!src.isNullOrEmpty() && matcher.reset(src).find()) {
                    val value: String? = matcher.group()
                    if (value != null) {
                        // toLongOrNull gives null when the digit run exceeds the Long range, for
                        // example twenty nines, so the method returns null instead of throwing.
                        val milliseconds = value.toLongOrNull()
                        if (milliseconds != null) {
                            return Date(milliseconds)
                        }
                    }
                }

                return null
            }

}
