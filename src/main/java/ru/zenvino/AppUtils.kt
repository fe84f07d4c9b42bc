package ru.zenvino

import android.os.Build
import org.slf4j.LoggerFactory

/**
 * Logs, under cls's logger, the app's package, version name and code, and the device and Android
 * version, so a log file tells which build wrote it.
 */
fun printAppInfo(cls: Class<*>) {
    val context = App.getContext()
    val info = context.packageManager.getPackageInfo(context.packageName, 0)
    @Suppress("DEPRECATION")
    LoggerFactory.getLogger(cls).info(
        "{} {} ({}), {} {}, Android {} (API {})",
        context.packageName, info.versionName, info.versionCode,
        Build.MANUFACTURER, Build.MODEL, Build.VERSION.RELEASE, Build.VERSION.SDK_INT
    )
}
