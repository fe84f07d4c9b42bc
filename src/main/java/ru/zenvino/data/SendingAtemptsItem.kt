/*
 * Describes one sending attempt with its status, transport type and attempt number, keeping each
 * timestamp both as a Date and as a string; Report reads the status and updated date of the last
 * item.
 */
package ru.zenvino.data

import java.util.Date

class SendingAtemptsItem(
    val status: String?,
    val transportTypeStr: String?,
    val attemptNumber: Int?,
    val updatedStr: String?,
    val updated: Date?,
    val statusId: Int?,
    val transportType: Int?,
    val createdStr: String?,
    val created: Date?
) {
    override fun toString(): String {
        return "SendingAtemptsItem(status=$status, transportTypeStr=$transportTypeStr, " +
            "attemptNumber=$attemptNumber, updatedStr=$updatedStr, updated=$updated, " +
            "statusId=$statusId, transportType=$transportType, createdStr=$createdStr, " +
            "created=$created)"
    }
}
