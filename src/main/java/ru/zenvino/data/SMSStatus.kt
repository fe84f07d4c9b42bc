/*
 * Pairs a locale and secure id with an optional delivery report.
 */
package ru.zenvino.data

class SMSStatus(
    val locale: String?,
    val report: Report?,
    val secureId: String?
) {
    override fun toString(): String {
        return "SMSStatus(locale=$locale, report=$report, secureId=$secureId)"
    }
}
