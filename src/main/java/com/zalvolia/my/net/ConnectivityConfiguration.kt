/*
 * Holds the push and enum API base URLs, read from JSON by Gson, and chooses which hosts to use.
 * revolve collects candidate host lists from the regional and master sets and passes them through
 * findBestHost and tryHost, which fall back to fixed failsafe hosts. rebuildUrl detects which API
 * a URL belongs to, triggers WMConnectivityManager.revolve, then swaps in that manager's current
 * host.
 */
package com.zalvolia.my.net

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import kot.data.NetworkStatusCheckHttpEngine

data class ConnectivityConfiguration(
        @Expose(serialize = false, deserialize = false)
        var failsafeApiSet: ApiConfiguration = ApiConfiguration(),

        @SerializedName("api_active_main")
        var pushApi: String = "https://push-gateway.example",

        @SerializedName("api_active_enum")
        var enumApi: String = "https://auth-gateway.example",

        @SerializedName("master_api")
        var masterApiSet: ApiConfiguration? = null,

        @SerializedName("regional_api")
        var regionalApiSet: ApiConfiguration? = null,

        @SerializedName("region")
        var region: Int = 0)
{
    /**
     * Выбирает рабочие хосты push и enum API: сначала региональные, затем основные, иначе резервный
     */
    internal fun revolve()
    {
        val master = masterApiSet;
        // A null master set or null list becomes empty, so that tier is simply skipped.
        val masterMain = (master?.mainApi ?: ArrayList())
        val regional = regionalApiSet;
        val regionalMain = (regional?.mainApi ?: ArrayList())
        // Push candidates are probed with a health-check request, and the first one answering 204
        // is used.
        pushApi = findBestHost("push-gateway.example", "/huqshewsbqsvpzwmebhqewoiiirrxdoexrftpuhl_resp2042", masterMain, regionalMain)

        val masterEnum = (master?.enumApi ?: ArrayList())
        val regionalEnum = (regional?.enumApi ?: ArrayList())
        enumApi = findBestHost("auth-gateway.example", "", masterEnum, regionalEnum)
    }

    /**
     * Regional hosts are tried before main ones, each in list order, and the non-local return
     * stops at the first hit; with no hit the result is the failsafe host with an https prefix.
     */
    private fun findBestHost(failsafeHost:String, healthcheckPath:String? = null, mainHosts:List<String>, regionalHosts:List<String> = ArrayList()):String
    {
        regionalHosts.forEach { tryHost(it, healthcheckPath)?.let {  return@findBestHost it } }
        mainHosts.forEach { tryHost(it, healthcheckPath)?.let { return@findBestHost it } }

        return "https://${failsafeHost}"
    }

    private fun tryHost(host:String, healthcheckPath:String? = null, expectedHttpResponseCode: Int = 204):String?
    {
        val baseUrl = "https://${host}"

        if (healthcheckPath.isNullOrBlank()) {
            return baseUrl;
        }

        return try
        {
            val hr = NetworkStatusCheckHttpEngine.check("${baseUrl}${healthcheckPath}")
            // Only the exact expected status counts, so a 200 rejects the host.
            if (hr.code == expectedHttpResponseCode) baseUrl else null;
        }catch (t:Throwable)
        {
            null
        }
    }

    fun describe():String
    {
        return "Region cfg: $region" +
                "\nPush api host: $pushApi" +
                "\nEnum api host: $enumApi" +
                "\n"
    }

    /**
     * Переделывает URL, заменяя хост на актуальный
     */
    fun rebuildUrl(url:String):String {
        var apiType: ApiType? = null;
        var apiHost: String? = null

        // Matching is a substring test on the full base URL, scheme included.
        if (url.contains(pushApi)) {
            apiHost = WMConnectivityManager.getConfiguration().pushApi;
            apiType = ApiType.pushApi;
        } else if (url.contains(enumApi)) {
            apiHost = WMConnectivityManager.getConfiguration().enumApi;
            apiType = ApiType.enumApi;
        }

        // The refresh runs before the replacement host is read, so the replacement comes from the
        // configuration as it stands afterwards.
        WMConnectivityManager.revolve()
        // A URL matching neither API is returned unchanged.
        if (!apiHost.isNullOrEmpty()) {
            return if (apiType == ApiType.pushApi) {
                url.replace(apiHost, WMConnectivityManager.getConfiguration().pushApi);
            } else if (apiType == ApiType.enumApi) {
                url.replace(apiHost, WMConnectivityManager.getConfiguration().enumApi);
            }
            else
                url;
        }

        return url;
    }
}
