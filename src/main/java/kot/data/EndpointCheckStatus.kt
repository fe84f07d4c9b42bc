/*
 * Holds the result of an endpoint probe and classifies it as up or down, from the HTTP code and
 * any I/O exception.
 */
package kot.data

data class EndpointCheckStatus(
    val httpCode: Int = 200,
    val httpResponse: String = "",
    val ioException: String = "",
    val ioExceptionClass: String = "",
    val customOkCode: Int? = null
) {

    /**
     * With customOkCode set, only that code counts as up, so customOkCode=204 with httpCode=200 is
     * offline.
     */
    fun offline() = customOkCode?.let {
        httpCode != it
    } ?: run {
        httpCode != 204 && httpCode != 200
    }


    fun describe(): String {
        // A down result has no separator after the code, for example "DOWN: 500r=..., e=...,
        // ec=...".
        return "${if (offline()) "DOWN" else "OK"}: $httpCode${if (offline()) ("r=" + httpResponse + ", e=" + ioException + ", ec=" + ioExceptionClass) else ""}"
    }

    fun isCaptivePortal() : Boolean {
        return (offline() && ioExceptionClass.contains("SSLHandshakeException"))
    }

}
