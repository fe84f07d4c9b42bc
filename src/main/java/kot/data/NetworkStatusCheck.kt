/*
 * Collects device connectivity state and endpoint reachability into one snapshot, then classifies
 * failures from it. updateDeviceStatus fills the device fields from the platform.
 * runExtendedNetworkCheck probes endpoints through NetworkStatusCheckHttpEngine and stores an
 * EndpointCheckStatus for each. The isOffline, isWmInfrastructureProblem and isMainApiDown
 * predicates only read these fields, so they reflect the most recent update calls.
 * performNetworkCheck runs both steps in order, and describe renders everything as text.
 */
package kot.data

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Build
import android.provider.Settings
import com.zalvolia.my.net.WMConnectivityManager
import java.net.ConnectException
import java.net.NoRouteToHostException
import java.net.PortUnreachableException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import javax.net.ssl.SSLException
import retrofit.RetrofitError
import ru.zenvino.App

/**
 * Fields are mutable and are overwritten in place by the update methods. originalRequestStatus
 * stays null unless a caller sets it, and describe omits it then.
 */
data class NetworkStatusCheck(
    var network: NetworkType = NetworkType.WiFi,
    var deviceConnectionStatus: Boolean = false,
    var airplaneMode: Boolean = false,
    var roaming: Boolean = false,
    var internetStatus: EndpointCheckStatus = EndpointCheckStatus(),
    var infrastructureStatus: EndpointCheckStatus = EndpointCheckStatus(),
    var apiGatewayStatus: EndpointCheckStatus = EndpointCheckStatus(),
    var apiProxyStatus: EndpointCheckStatus = EndpointCheckStatus(),
    var originalRequestStatus: EndpointCheckStatus? = null
) {

    /**
     * Refreshes network, roaming, airplaneMode and deviceConnectionStatus from ConnectivityManager
     * and global settings, without making any network request.
     */
    fun updateDeviceStatus() {
        val cm =
            App.getInstance()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        val wifiConnected: Boolean
        var activeNetwork: NetworkInfo? = null
        // Before API 24, the Wi-Fi and roaming flags come from the legacy NetworkInfo, and roaming
        // is reported only for non-Wi-Fi networks.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            activeNetwork = cm.activeNetworkInfo
            if (activeNetwork != null && activeNetwork.detailedState != null) {
                wifiConnected = activeNetwork.type == ConnectivityManager.TYPE_WIFI
                roaming = !wifiConnected && activeNetwork.isRoaming
            } else {
                wifiConnected = false
                roaming = false
            }
        } else {
            // From API 24, Wi-Fi is read from the active network's transports. activeNetworkInfo
            // is still read because deviceConnectionStatus below depends on it.
            val n = cm.activeNetwork
            val nc = if (n != null) {
                cm.getNetworkCapabilities(n)
            } else {
                null
            }
            activeNetwork = cm.activeNetworkInfo
            wifiConnected = nc?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ?: false
            // From API 28, roaming means the NOT_ROAMING capability is absent. With no
            // capabilities, the comparison is null == false, which is false, so roaming is false.
            roaming = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                nc?.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_ROAMING) == false
            } else {
                activeNetwork != null && activeNetwork.isRoaming
            }
        }

        airplaneMode = Settings.Global.getInt(
            App.getInstance().contentResolver,
            Settings.Global.AIRPLANE_MODE_ON, 0
        ) != 0
        deviceConnectionStatus = activeNetwork?.isConnected == true
        // Wi-Fi wins even with airplane mode on. Otherwise, no connection or airplane mode gives
        // None. Example: airplane mode on, Wi-Fi off and mobile connected gives None.
        network = when {
            wifiConnected -> NetworkType.WiFi
            !deviceConnectionStatus or airplaneMode -> NetworkType.None
            else -> NetworkType.Mobile
        }
    }

    /**
     * Returns true when the throwable is a socket, DNS, timeout or TLS failure, or a wrapper whose
     * message or cause chain shows one.
     */
    fun isNetworkAccessException(nextRun: Throwable?): Boolean {
        return isNetworkAccessException(nextRun, true)
    }

    private fun isNetworkAccessException(nextRun: Throwable?, rec: Boolean): Boolean {
        if (nextRun is UnknownHostException
            || nextRun is ConnectException
            || nextRun is NoRouteToHostException
            || nextRun is SocketTimeoutException
            || nextRun is PortUnreachableException
            || nextRun is SocketException
            || nextRun is SSLException
        ) {
            return true
        }
        // Only these wrapper types are unwrapped. Any other exception type returns false without
        // its cause being inspected.
        if (nextRun is CancellationException
            || nextRun is CancellationException
            || nextRun is RetrofitError
        ) {
            if ((nextRun as RuntimeException?)?.message?.contains(
                    "No address associated with hostname"
                ) == true
            ) {
                return true
            }
            // Wrapped failures are judged by their cause chain
            val cause = nextRun?.cause
            // The cause goes through the same checks, so a chain of wrappers is followed until it
            // reaches a match or a non-wrapper.
            if (cause != null) {
                return isNetworkAccessException(cause, false)
            }
        }
        return false
    }

    /**
     * Airplane mode counts as offline only when the device is not on Wi-Fi. A failed internet
     * probe counts regardless of device state.
     */
    fun isOffline(): Boolean =
        (airplaneMode && network != NetworkType.WiFi)
                || (internetStatus.offline())

    /**
     * Reported only while the device is online, when either the infrastructure probe or the
     * gateway probe failed.
     */
    fun isWmInfrastructureProblem(): Boolean =
        !isOffline() && (infrastructureStatus.offline() || apiGatewayStatus.offline())

    /**
     * Narrower than isWmInfrastructureProblem: the gateway failed while the infrastructure probe
     * succeeded.
     */
    fun isMainApiDown(): Boolean =
        !isOffline() && !infrastructureStatus.offline() && apiGatewayStatus.offline()

    /**
     * Device state is refreshed first, so isOffline combines current airplane and network values
     * with the new probe results. Blocks the calling thread on HTTP calls.
     */
    fun performNetworkCheck() {
        updateDeviceStatus()
        runExtendedNetworkCheck()
    }

    /**
     * Internet, infrastructure and gateway are first preset to their expected codes, and only the
     * proxy is probed. If any of the four then reads offline, those three are replaced by real
     * probes, so a working proxy costs a single request.
     */
    private fun runExtendedNetworkCheck() {
        internetStatus = EndpointCheckStatus(204, customOkCode = 204)
        infrastructureStatus = EndpointCheckStatus(204, customOkCode = 204)
        apiGatewayStatus = EndpointCheckStatus(302, customOkCode = 302)
        apiProxyStatus =
            checkStatusUrl("${WMConnectivityManager.getConfiguration().pushApi}/huqshewsbqsvpzwmebhqewoiiirrxdoexrftpuhl_resp2042", 204)
        if(!apiProxyStatus.offline()
            && !apiGatewayStatus.offline()
            && !infrastructureStatus.offline()
            && !internetStatus.offline()) {
            return;
        }
        // Each of these probes is bounded by the engine's 2-second connect, read and write
        // timeouts, so this path can add several seconds.
        apiGatewayStatus = checkStatusUrl(WMConnectivityManager.getConfiguration().pushApi, 302)
        infrastructureStatus = checkStatusUrl("https://infra-check.example/resp2042", 204)
        internetStatus = checkStatusUrl("https://infra-check.example/resp204", 204)
    }

    /**
     * Never throws. Any failure becomes status code 999 carrying the exception message and class
     * name, with no customOkCode.
     */
    private fun checkStatusUrl(
        url: String,
        customOkCode: Int? = null
    ): EndpointCheckStatus {
        System.currentTimeMillis()
        return try {
            val result = NetworkStatusCheckHttpEngine.check(url)
            EndpointCheckStatus(result.code, result.message, "", "", customOkCode)
        } catch (t: Throwable) {
            val problem = "${t.message}"
            val exceptionClass = t::class.java.canonicalName ?: ""
            EndpointCheckStatus(999, "", problem, exceptionClass)
        }
    }

    /**
     * Builds a multi-line diagnostic report. isOffline is evaluated at call time from the current
     * fields.
     */
    fun describe(): String {
        val b = StringBuilder(352)
        b.append("General offline: ")
        b.append(this.isOffline())
        b.append("\n")
        b.append("Device connection status: ")
        b.append(deviceConnectionStatus)
        b.append("\n")
        b.append("Airplane mode: ")
        b.append(airplaneMode)
        b.append("\n")
        b.append("Network type: ")
        b.append(network)
        b.append("\n")
        b.append("Roaming: ")
        b.append(roaming)
        b.append("\n")
        b.append("Internet check status: ")
        b.append(internetStatus.describe())
        b.append("\n")
        b.append("Infrastructure check status: ")
        b.append(infrastructureStatus.describe())
        b.append("\n")
        b.append("API Gateway status: ")
        b.append(apiGatewayStatus.describe())
        b.append("\n")
        b.append("API Proxy status: ")
        b.append(apiProxyStatus.describe())
        b.append("\n")
        if (originalRequestStatus != null) {
            b.append("Original API status: ")
            b.append(originalRequestStatus!!.describe())
            b.append("\n")
        }
        b.append("\n")
        b.append("\n")
        b.append("API Manager Info:")
        b.append("\n")
        b.append(WMConnectivityManager.getConfiguration().describe())
        return b.toString()
    }

    companion object {
        /**
         * Fills only the device fields. The endpoint statuses stay at their defaults until
         * performNetworkCheck runs.
         */
        fun initial(): NetworkStatusCheck = NetworkStatusCheck().also { it.updateDeviceStatus() }
    }
}
