/*
 * Provides one process-wide ConnectivityConfiguration, loaded from secure preferences on first use
 * and cached. revolve walks DNS-derived candidates and clears the cache after the first one that
 * applies, so the next getConfiguration call reloads from storage.
 */
package com.zalvolia.my.net

import com.google.gson.Gson

import ru.zenvino.App
import ru.zenvino.R

object WMConnectivityManager
{
    private val failsafeConfiguration = ConnectivityConfiguration()
    private var cachedConfiguration:ConnectivityConfiguration? = null

    fun getConfiguration(): ConnectivityConfiguration {

        if (cachedConfiguration == null) {
            try {
                val gson = Gson()
                val json = App.getLoginManager().securePrefs?.getString(R.string.wm_connmanager_data, "{}")
                val cfg = gson.fromJson<ConnectivityConfiguration>(json, ConnectivityConfiguration::class.java)
                cachedConfiguration = cfg

                // If Gson returns null, the cache stays empty, so the next call retries while the
                // failsafe is served.
                return cfg ?: failsafeConfiguration
            }
            catch (t:Throwable)
            {
                // A failed parse is not cached and is retried on the next call.
                cachedConfiguration = null;
                return failsafeConfiguration
            }
        }

        return cachedConfiguration ?: failsafeConfiguration
    }

    fun revolve()
    {
        try {
            domains.forEach {
                val txt = it.txtRecordFromDomainName()
                if (txt != null)
                {
                    val list = txt.asDomainsList()
                    // This return leaves revolve entirely, so later candidates and domains are not
                    // tried.
                    list.forEach {  if (it.applyConfigurationFrom()) { cachedConfiguration = null; return; } }
                }
            }
        }
        catch (t:Throwable)
        {

        }
    }
}
