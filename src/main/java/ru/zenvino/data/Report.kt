/*
 * Holds a delivery report whose constructor fields are all nullable: status texts, timestamps as
 * Date and as string, and a list of sending attempts. The helper methods prefer the last attempt's
 * data when the list has one and otherwise fall back to the report's own fields, so callers get a
 * usable value from partial data.
 */
package ru.zenvino.data

import java.util.Date

class Report(
    val status: String?,
    val validityPeriodMinutes: Int?,
    var statusInstruction: String?,
    val validityPeriodStr: String?,
    val validUntilStr: String?,
    val statusUpdatedStr: String?,
    val created: Date?,
    val validUntil: Date?,
    val untilResendableStr: String?,
    val resendable: Boolean?,
    val sendingAtempts: List<SendingAtemptsItem>?,
    val lastTransportType: Int?,
    val untilResendableSeconds: Int?,
    val statusDetails: String?,
    val sendingRetries: Int?,
    val statusId: Int?,
    val createdStr: String?,
    val lastTransportTypeStr: String?,
    val isFinalState: Boolean?,
    val statusUpdated: Date?
) {
    /**
     * Returns the last attempt's status when that attempt exists and has one, otherwise the
     * report's status; an empty attempts list is treated like a null one.
     */
    fun getStatusText(): String? {
    if (sendingAtempts != null) {
          val lastAttempt = sendingAtempts.lastOrNull()
          if (lastAttempt == null || lastAttempt.status == null) {
            return status
          }
          return lastAttempt.status
    }
    return status
    }

    /**
     * Picks the last attempt's updated date, then statusUpdated, then created; for example,
     * attempts with a null updated plus statusUpdated null yield created, and the result is null
     * only when all are missing.
     */
    fun getLastSendDate(): Date? {
        var lastSendDate: Date? = null
        if (sendingAtempts != null) {
          val lastAttempt = sendingAtempts.lastOrNull()
          if (lastAttempt != null && lastAttempt.updated != null) {
            lastSendDate = lastAttempt.updated
          } else {
            lastSendDate = statusUpdated ?: created
          }
        } else {
          lastSendDate = statusUpdated ?: created
        }
        return lastSendDate
    }

    /**
     * A null attempts list counts as zero attempts rather than failing.
     */
    fun getSendingAttemptsCount(): Int {
        if (sendingAtempts != null) {
          return sendingAtempts.size
        }
        return 0
    }

    /**
     * A null isFinalState is read as false, so an unknown state is never reported as final.
     */
    val finalState: Boolean
        get() = isFinalState == true

    override fun toString(): String {
        return "Report(status=$status, validityPeriodMinutes=$validityPeriodMinutes, " +
            "statusInstruction=$statusInstruction, validityPeriodStr=$validityPeriodStr, " +
            "validUntilStr=$validUntilStr, statusUpdatedStr=$statusUpdatedStr, created=$created, " +
            "validUntil=$validUntil, untilResendableStr=$untilResendableStr, resendable=$resendable, " +
            "sendingAtempts=$sendingAtempts, lastTransportType=$lastTransportType, " +
            "untilResendableSeconds=$untilResendableSeconds, statusDetails=$statusDetails, " +
            "sendingRetries=$sendingRetries, statusId=$statusId, createdStr=$createdStr, " +
            "lastTransportTypeStr=$lastTransportTypeStr, isFinalState=$isFinalState, " +
            "statusUpdated=$statusUpdated)"
    }
}
