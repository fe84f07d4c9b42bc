/*
 * Zips the logs directory's files into a dated archive under files/tmp on the IO dispatcher. It
 * records the archive path in preferences so the next run deletes it, then hands the archive to
 * the view on the main thread.
 */
package ru.jalrafen

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import androidx.core.content.edit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ru.beldelix.ZipUtils
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

const val LOGS_DIR = "logs"
private const val LAST_ZIP = "lzip"

fun packLogDirectory(context: Context, preferences: SharedPreferences?, view: PackLogsView) {
    CoroutineScope(Dispatchers.IO).launch {
        val files = File(context.filesDir, LOGS_DIR).listFiles()
        // A missing or empty logs directory ends the job without calling the view.
        if (files.isNullOrEmpty()) {
            return@launch
        }
        preferences?.getString(LAST_ZIP, null)
            ?.let {
                File(it).delete()
            }
        val tmp = File(context.filesDir, "tmp").also {
            if (!it.exists()) it.mkdirs()
        }

        // Names repeat within a day, so a second run that day replaces the earlier archive.
        val newFile = "log_" +
                SimpleDateFormat("yyyy-MM-dd").format(Date()) + ".zip"

        val fileArchive = File(tmp, newFile)

        if (fileArchive.exists()) {
            fileArchive.delete()
        }

        // The path is saved before zipping, so even a failed archive gets deleted next time.
        preferences?.edit {
            putString(LAST_ZIP, fileArchive.absolutePath)
        }
        try {
            ZipUtils.zip(files, fileArchive)
            withContext(Dispatchers.Main) {
                view.onZipLogFile(fileArchive)
            }
        } catch (e: Throwable) {
            Log.e("LogsPacker", e.message, e)
        }
    }
}
