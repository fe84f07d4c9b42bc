/*
 * Runs the blocking HTTP requests for the connectivity probes over one shared client with short
 * timeouts. Depending on the call, it returns either the status line or the body text.
 */
package kot.data

import com.zalvolia.okkhttpwrap.OkhttpWrapFactory
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request

object NetworkStatusCheckHttpEngine {
    /**
     * Built on first use and then reused. Connection failures are not retried, so an unreachable
     * endpoint fails within the timeouts.
     */
    private val http: OkHttpClient by lazy {
        OkhttpWrapFactory.createOkHttphttpClientBuilder()
            .run {
                connectTimeout(2, TimeUnit.SECONDS)
                    .readTimeout(2, TimeUnit.SECONDS)
                    .writeTimeout(2, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(false)
                    .build()
            }
    }

    fun check(url: String): NetworkStatusCheckHttpEngineResult {
        val req = Request.Builder()
            .url(url)
            .build()
        // use closes the response, and only the status code and reason phrase are kept. Transport
        // errors propagate to the caller.
        return http.newCall(req).execute().use { result ->
            NetworkStatusCheckHttpEngineResult(result.code, result.message)
        }
    }

    fun getContent(url: String): String {
        System.currentTimeMillis()
        val req = Request.Builder()
            .url(url)
            .build()
        val response = http.newCall(req).execute()
        return response.body?.string() ?: ""
    }
}
