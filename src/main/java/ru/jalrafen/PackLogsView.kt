/*
 * Receives the finished log archive; packLogDirectory calls it on the main thread.
 */
package ru.jalrafen

import java.io.File

interface PackLogsView {

    fun onZipLogFile(file: File)

}
