/*
 * Scanner types with a stable integer code for storage and a localized display name from string
 * resources.
 */
package ru.zenvino.fingerprint

import android.content.Context
import kotlin.jvm.JvmStatic
import ru.zenvino.R

enum class FingerPrintType(val value:Int) {
    BioMetricPrompt(0x01);

    companion object {

        /**
         * Linear search over values(); an unknown code such as 7 gives defaultType.
         */
        @JvmStatic
        @JvmOverloads
        fun valueOf(value: Int, defaultType: FingerPrintType = BioMetricPrompt)
                = values()
            .firstOrNull { it.value == value } ?: defaultType

        @JvmStatic
        fun getName(context: Context, type: FingerPrintType) = when (type) {
            BioMetricPrompt -> R.string.settings_item_security_fingerprint_type_biometric_prompt
        }.run { context.getString(this) }

    }
}
