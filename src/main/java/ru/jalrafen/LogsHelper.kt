/*
 * Configures logback through SLF4J. initLog resets the shared logger context, sets the root level
 * to TRACE, and attaches an optional daily rolling file appender plus a logcat appender.
 * getLogShareFileIntent wraps a file in a FileProvider URI and builds a share chooser for it.
 */
package ru.jalrafen

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.core.app.ShareCompat
import androidx.core.content.FileProvider
import ch.qos.logback.classic.Level
import ch.qos.logback.classic.Logger
import ch.qos.logback.classic.LoggerContext
import ch.qos.logback.classic.android.LogcatAppender
import ch.qos.logback.classic.encoder.PatternLayoutEncoder
import ch.qos.logback.classic.spi.ILoggingEvent
import ch.qos.logback.core.rolling.RollingFileAppender
import ch.qos.logback.core.rolling.TimeBasedRollingPolicy
import org.slf4j.LoggerFactory
import java.io.File

private const val LOG_FILE_PREFIX = "log-"

fun getLogShareFileIntent(
    activity: Activity, contextType: String, appId: String, chooserTitle: String, ff: File
): Intent? {
    // The authority must match a provider declared as appId plus ".provider"; getUriForFile throws
    // if the file is outside that provider's configured paths.
    val uri = FileProvider.getUriForFile(activity, "$appId.provider", ff)
    return ShareCompat.IntentBuilder.from(activity)
        .setType(contextType).setStream(uri).setChooserTitle(chooserTitle)
        .createChooserIntent().addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
}

// логи хранятся ротационно, без фильтра; вывод в logcat подключается всегда
fun initLog(context: Context, initLog: Boolean) {

    val lc = LoggerFactory.getILoggerFactory() as LoggerContext
    // Stopping resets the context and detaches appenders added earlier, so repeated calls don't
    // stack duplicates.
    lc.stop()
    val rootLogger = LoggerFactory.getLogger(org.slf4j.Logger.ROOT_LOGGER_NAME) as Logger
    rootLogger.level = Level.TRACE

    if (initLog) {
        val encoder = PatternLayoutEncoder()
        encoder.context = lc
        encoder.pattern = "%d{HH:mm:ss.SSS} %-5level %c{.} %msg%n"
        encoder.start()
        val logPath = File(context.filesDir, "logs").let {
            if (!it.exists()) it.mkdirs()
            it.absolutePath + File.separator
        }
        val rollingAppender = RollingFileAppender<ILoggingEvent>()
        rollingAppender.context = lc
        rollingAppender.name = "logFile"
        rollingAppender.encoder = encoder
        rollingAppender.isAppend = true
        // Prudent mode locks the file for writes from several processes, which is why no fixed
        // file name is set on the appender.
        rollingAppender.isPrudent = true
        val rollingPolicy = TimeBasedRollingPolicy<ILoggingEvent>()
        rollingPolicy.context = lc
        rollingPolicy.setParent(rollingAppender)
        // A bare %d rolls daily, giving names like log-<yyyy-MM-dd>.log.
        rollingPolicy.fileNamePattern = "$logPath" + LOG_FILE_PREFIX + "%d.log"
        // On rollover, log files older than three periods are deleted.
        rollingPolicy.maxHistory = 3
        // The policy is started before the appender, which reads the active file name from it.
        rollingPolicy.start()
        rollingAppender.rollingPolicy = rollingPolicy
        rollingAppender.start()
        rootLogger.addAppender(rollingAppender)
    }

    val logcatEncoder = PatternLayoutEncoder()
    logcatEncoder.context = lc
    // Logcat gets only the message text, since logcat lines carry their own time and level.
    logcatEncoder.pattern = "%msg%n"
    logcatEncoder.start()
    val logcatAppender = LogcatAppender()
    logcatAppender.context = lc
    logcatAppender.encoder = logcatEncoder
    logcatAppender.name = "logcat"
    logcatAppender.start()
    rootLogger.addAppender(logcatAppender)
}
