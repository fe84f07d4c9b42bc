/*
 * Keeps a per-install client trace id in private shared preferences. It is created on first
 * request as "CT-" followed by six random characters from a fixed alphabet, and the stored value
 * is returned afterwards.
 */
package com.zalvolia.my.support

import android.content.Context
import android.content.SharedPreferences

import java.util.Random

import ru.zenvino.App

object AppSupport {

    val prefs: SharedPreferences = App.getContext().getSharedPreferences("wm-usersupport", Context.MODE_PRIVATE)

    @JvmStatic
    fun getClientTraceId(): String {
        val existing = prefs.getString("clientTraceId", "") ?: ""
        // A missing or blank stored id leads to a new one, for example CT-7K3QZP; apply() writes
        // it in the background.
        if (existing.isNullOrBlank()) {
            val ct = "CT-" + random(6).uppercase()
            prefs.edit().putString("clientTraceId", ct).apply()
            return ct
        } else {
            return existing
        }
    }

    private val RANDOM = Random()
    private val ALLOWED_RANDOW = "ABCDEFGHJKLMNPQRSTUVXYZ23456789"
    private fun random(length: Int): String {
        val sb = StringBuilder(length)
        var cnt = length
        while (cnt != 0) {
            sb.appendCodePoint(ALLOWED_RANDOW[RANDOM.nextInt(ALLOWED_RANDOW.length)].code)
            cnt--
        }
        return sb.toString()
    }


}
