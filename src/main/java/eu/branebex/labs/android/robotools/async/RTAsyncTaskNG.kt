/*
 * Runs a subclass's doInBackground inside a coroutine launched on a shared scope built on
 * foregroundContext. onPreExecute and onPostExecute run on that scope's context, before and after
 * the background step. execPool runs the background step on WMIO and execSerial on WMSerialIO.
 * Each instance keeps one job, and starting it again cancels the previous run.
 */
package eu.branebex.labs.android.robotools.async

import com.zalvolia.my.threading.WMIO
import com.zalvolia.my.threading.WMSerialIO
import com.zalvolia.my.threading.WMUI
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Field:
 * job - для имплементации отмены исполнения
 */
@Deprecated(message = "Please use coroutines directly", level = DeprecationLevel.WARNING)
abstract class RTAsyncTaskNG {

    companion object {
        private val backgroundContext = WMIO
        private val backgroundSerialContext = WMSerialIO
        private val foregroundContext = WMUI
        private val coroutineScope = CoroutineScope(foregroundContext)
    }

    private var job: Job? = null

    private fun executeOnBackground() {
        doInBackground()
    }

    private fun execute(serial: Boolean = false) {
        // Cancels any earlier run of this instance first, so its callbacks cannot overlap with the
        // new run.
        job?.cancel()
        job = coroutineScope.launch {

            try {
                onPreExecute()

                val context = if (serial) backgroundSerialContext else backgroundContext
                withContext(context) {
                    executeOnBackground()
                }

                onPostExecute()
            } catch (e: CancellationException) {
                // Reached when cancel() or a new execute() cancels the job. It is caught ahead of
                // Exception because it is a subclass of it.
                onCanceled()
            } catch (e: Exception) {
                onError(e)
            }
        }
    }

    /**
     * Returns null when no run was ever started.
     */
    fun cancel() = job?.cancel()

    fun execPool() = execute()

    fun execSerial() = execute(true)

    protected open fun onPreExecute() {}

    @Throws(Throwable::class)
    abstract protected fun doInBackground()

    protected open fun onPostExecute() {}

    protected open fun onProgressUpdate() {}

    protected open fun onCanceled() {}

    protected open fun onError(t: Throwable) {}
}
