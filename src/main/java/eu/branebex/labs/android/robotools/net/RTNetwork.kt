package eu.branebex.labs.android.robotools.net

import kot.data.NetworkStatusCheck

/**
 * The device's network state, as [NetworkStatusCheck] reads it.
 */
object RTNetwork {

    @Volatile
    private var lastStatus: NetworkStatusCheck? = null

    /**
     * Reads the device's network state now (no endpoint is probed) and keeps it as the last one.
     */
    fun getCurrentStatus(): NetworkStatusCheck {
        val status = NetworkStatusCheck.initial()
        lastStatus = status
        return status
    }

    /**
     * Whether the device has a connected network. With refresh false the state last read by
     * [getCurrentStatus] is used, if there is one.
     */
    @JvmOverloads
    fun isConnected(refresh: Boolean = true): Boolean {
        val status = (if (refresh) null else lastStatus) ?: getCurrentStatus()
        return status.deviceConnectionStatus
    }

    /**
     * Whether error, or the cause it wraps, is a failure to reach the network (DNS, socket, TLS).
     */
    fun isNetworkAccessException(error: Throwable?): Boolean =
        NetworkStatusCheck().isNetworkAccessException(error)
}
