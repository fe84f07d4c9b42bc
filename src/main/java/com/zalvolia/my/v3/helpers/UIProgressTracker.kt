/*
 * Holds a process-wide, atomically updated counter of requests in progress.
 */
package com.zalvolia.my.v3.helpers

import java.util.concurrent.atomic.AtomicInteger

object UIProgressTracker {

    @JvmStatic
    val requestsInProgress = AtomicInteger(0)
}
