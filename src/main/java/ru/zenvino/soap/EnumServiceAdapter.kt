/*
 * Provides two lazily built Retrofit 1 service proxies, one for registration and one for push,
 * that share one Ok3Client over one OkHttpClient and decode XML through Simple XML. The client
 * sets 15-second connect, write and read timeouts. Its interceptor retries unsuccessful responses,
 * and on network-level failures it swaps the host through WMConnectivityManager's configuration
 * and flags the app settings so hosts are rechecked next session. Endpoint URLs come from that
 * same configuration whenever Retrofit asks for them.
 */
package ru.zenvino.soap

import com.jakewharton.retrofit.Ok3Client
import com.zalvolia.my.net.WMConnectivityManager
import com.zalvolia.okkhttpwrap.OkhttpWrapFactory

import java.io.IOException
import java.net.ConnectException
import java.net.NoRouteToHostException
import java.net.PortUnreachableException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit

import javax.net.ssl.SSLException

import okhttp3.OkHttpClient
import okhttp3.Response

import org.simpleframework.xml.core.Persister
import org.simpleframework.xml.convert.AnnotationStrategy

import retrofit.Endpoint
import retrofit.RestAdapter
import retrofit.converter.SimpleXMLConverter

import ru.zenvino.App

object EnumServiceAdapter {

    //лениво инициализируем OkHttpClient
    private val okHttpClient: OkHttpClient by lazy {
        OkhttpWrapFactory.createOkHttphttpClientBuilder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .addInterceptor{ chain ->
                    var request = chain.request()

                    var response: Response? = null
                    // The loop repeats while the response is unsuccessful and ++tryCount stays at
                    // or below 2: increments to 1 and 2 pass, the next makes 3 and stops, so this
                    // path makes at most three proceeds.
                    var tryCount = 0
                    do {
                        try {
                            // Closes the previous unsuccessful response before proceeding again so
                            // its body is released; it is null on the first pass.
                            response?.close()
                            response = chain.proceed(request)
                        } catch(t :Throwable)
                        {
                            // Listed network failures get one more attempt against a rebuilt URL;
                            // other IOExceptions are flagged and rethrown; any non-IO throwable is
                            // wrapped in IOException.
                            when(t)
                            {
                                is UnknownHostException,
                                is ConnectException,
                                is NoRouteToHostException,
                                is SocketTimeoutException,
                                is PortUnreachableException,
                                is SocketException,
                                is SSLException -> {
                                    try {
                                        App.getSettings().isApiHostsRevolvingCheckNeededOnNextSession = true
                                        val oldUrl = request.url.toString()
                                        val newUrl = WMConnectivityManager.getConfiguration().rebuildUrl(oldUrl)
                                        // Built from the incoming chain request with only the URL
                                        // replaced by what rebuildUrl produced from the current
                                        // URL.
                                        request = chain.request()
                                                .newBuilder()
                                                .url(newUrl)
                                                .build()
                                        response = chain.proceed(request)
                                    }catch(t :Throwable)
                                    {
                                        // A failure of this retry ends the interceptor: IO errors
                                        // propagate unchanged after flagging, anything else is
                                        // wrapped.
                                        if(t is IOException)
                                        {
                                            App.getSettings().isApiHostsRevolvingCheckNeededOnNextSession = true
                                            throw t
                                        }
                                        else
                                            throw IOException(t)
                                    }
                                }
                                is IOException -> {
                                    App.getSettings().isApiHostsRevolvingCheckNeededOnNextSession = true
                                    throw t
                                }
                                else -> throw IOException(t)
                            }

                        }
                    } while (!response?.isSuccessful!! && ++tryCount <= 2);

                    // Non-null here because every catch branch either assigned response or threw.
                    response!!
                }
                .build()
    }

    /**
     * A single adapter shared by both services, so they use the same client, timeouts and
     * interceptor.
     */
    private val ok3Client by lazy { Ok3Client(okHttpClient) }

    val registrationService by lazy {
        val restAdapterBuilder = RestAdapter.Builder()
        initAdapter(restAdapterBuilder)
        restAdapterBuilder.setEndpoint(object: Endpoint {
            // Looked up each time it is called rather than captured once, so a host change in the
            // configuration can reach later requests.
            override fun getUrl(): String {
                return WMConnectivityManager.getConfiguration().enumApi
            }

            override fun getName(): String = "enum"
        })
        restAdapterBuilder.build().create(EnumRegistrationService::class.java)
    }

    val pushService by lazy {
        val restAdapterBuilder = RestAdapter.Builder()
        initAdapter(restAdapterBuilder)
        restAdapterBuilder.setEndpoint(object: Endpoint {
            // Same lookup, for the push host.
            override fun getUrl(): String {
                return WMConnectivityManager.getConfiguration().pushApi
            }

            override fun getName(): String = "push"
        })
        restAdapterBuilder.build().create(EnumPushService::class.java)
    }

    private fun initAdapter(
            restAdapterBuilder: RestAdapter.Builder) {
        restAdapterBuilder.setClient(ok3Client)
        val stress = Persister(AnnotationStrategy())
        // The false argument is the converter's strict flag.
        val converter = SimpleXMLConverter(stress, false)
        restAdapterBuilder.setConverter(converter)
    }

}
