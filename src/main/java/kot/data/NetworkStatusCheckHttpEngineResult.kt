/*
 * Holds the status code and reason phrase from one probe request.
 */
package kot.data

data class NetworkStatusCheckHttpEngineResult(
    var code: Int = 200,
    var message: String = ""
)
