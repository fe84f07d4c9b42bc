package com.zalvolia.my.net

import android.util.Base64

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive

import java.security.KeyFactory
import java.security.spec.X509EncodedKeySpec

import javax.crypto.Cipher

import kot.data.NetworkStatusCheckHttpEngine

import org.xbill.DNS.ExtendedResolver
import org.xbill.DNS.Lookup
import org.xbill.DNS.ResolverConfig
import org.xbill.DNS.TXTRecord
import org.xbill.DNS.Type

import ru.zenvino.App
import ru.zenvino.R

//This is failsafe settings to use as last resort.
private const val failsafeMainApiHost = "primary-api.example"
private const val failsafeEnumApiHost = "secondary-api.example"

//Domains to check
internal val domains = listOf(
    "records._domainkey.config.example"
)

//Preconfigured DNS servers, tried before the system resolver. The system property
// "zenvino.dns.servers" (comma-separated) points them elsewhere: tests and runs use 127.0.0.1.
private val trustedNsServers = System.getProperty("zenvino.dns.servers")?.split(",")?.toTypedArray()
    ?: arrayOf("8.8.8.8", "8.8.4.4")

private const val healthcheckMainApi = "/huqshewsbqsvpzwmebhqewoiiirrxdoexrftpuhl_resp2042"
private const val healthcheckEnumApi = ""

private const val textRecordPrefix = "v=DKIM12"
private const val key1 = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAsjrzxplErSfMfUY6fLzAW/C66M3wt2yRTblYVfFb8IP2COei7QaqSVUX6BySqdkKRU3pMe4CX/EM838h6K/vxtpWZl2OAlOEp3L8+C13JtJKRlkRgzjX6vLIXaJ8JLYm4alBWLZWDrpnmIwFoNc6IBP0SsfshIUTJdLPxglkNm80f/Y21yxZIyVV91Xk+IuIdThjPwnn80o7awYLjYdJ0poHdbnLe2iAYN1FB1+z1KfLpGnQfYyaUA81Zia3HNhaPFxlmk6DLKhq2wdmWjQgsZmQ7aH0aipKYyHlhPuCNC8rlE7Cex/KWR5fWuMZKmhBjm3S3Vxazyta8FKiW07r8QIDAQAB"
private const val key2 = "MIICIjANBgkqhkiG9w0BAQEFAAOCAg8AMIICCgKCAgEAw9KvECn3p2PyIXBmebN6bFbi1UqNF1yOnnzuCmI9V/OiOTcDZ1bpbD3Jclgc9RZLiXjqP9tjpO3Hl0OO+nQm8cdLUT9fO1/QH1Mt9TqbDlU/OMu0qMTS2abMF2cJsVD3zDMkoDLaMMCJnkiQOc/7X7fbbCo2SsOEXbegrBbTshYexW8JAP9ZmtgMRmK2Inh/cST1+UcHNdAwho5zyRWZG9nRxN7neDkdXEMuDH+41C6GotRo2J274l067JOUDjLcq+sqTm5F/r5Z2FtodiWEjbt6zZp0NLkk9cmY+T7+q79Z4Px42wsTeKbJj4W+OXYVFm5bSkiDWs+pgO68FMRLGUkAVxySJ1U+Wnw/AsfYNhCalhq01n8tltiFto+PDntEcGReGoUQk5aMWFz6dkPnHq5x/Nj8bgZt3/RaXYUqRxJmJUf3gKL322garEepW7Y0E0dSgcSFmHt4aq+HRfWpzn/qvkUzqc1k6CEgAgZX1Un4P5zEaN4qkspCnibjaV+6Q92y8ttgMOcHntKcNr8TLSonrUt5VwJFyc8qXg3cFb9zYqKh0rznde23mqdoBlryCMmOQnOGCLgQ7mn/SZDHLsV9uPlxXItfMqCK3xBm04GNryV7SMR2ApqN4UousYVj2uxjvMq08eWOmxrnbUnm7uOVBGChMFrCjXJp4fVYEYkCAwEAAQ=="

/**
 * Fetches the configuration content from this address, decrypts it, applies it and stores it.
 * Returns true on success, false on any error.
 */
internal fun String?.applyConfigurationFrom(): Boolean {

    return try {

        val response = JsonParser().parse(NetworkStatusCheckHttpEngine.getContent(this!!)).asJsonObject

        val region = if (response !!.has("region"))
            response.getAsJsonPrimitive("region").asInt else
                0

        val data = response.getAsJsonPrimitive("data").asString
        // If decryption fails, nothing is changed or stored.
        val dataDecrypted = data.decrypt(key2) ?: return false
        // An absent or non-primitive region_specified means no regional set. One that is present
        // but cannot be decrypted fails the whole call.
        val regionDataDecrypted = if (response.has("region_specified") && (response["region_specified"] is JsonPrimitive))
            response.getAsJsonPrimitive("region_specified").asString.decrypt(key2) ?: return false
        else
            ""

        val gson = Gson()
        val configuration = WMConnectivityManager.getConfiguration()
        // Blank decrypted data resets the master set to the defaults.
        configuration.masterApiSet = if (dataDecrypted.isBlank())
            ApiConfiguration()
        else gson.fromJson(dataDecrypted, ApiConfiguration::class.java)
        configuration.regionalApiSet = if (regionDataDecrypted.isBlank())
            null
        else gson.fromJson(regionDataDecrypted, ApiConfiguration::class.java)

        configuration.region = region //Assigning new region
        configuration.revolve()

        val conf = gson.toJson(configuration)

        // When securePrefs is null the save is skipped, but success is still reported.
        App.getLoginManager().securePrefs?.setString(R.string.wm_connmanager_data, conf)

        //Configuration applied, so no host check is needed on the next session.
        App.getSettings().isApiHostsRevolvingCheckNeededOnNextSession = false

        true

    } catch (t: Throwable) {
        // Malformed JSON or a missing "data" field lands here. A throw after the master set is
        // assigned leaves the configuration partly updated.
        false
    }
}

/**
 * Return list of domains prepared for configuration download.
 */
internal fun String.asDomainsList(): List<String> {

    val res = mutableListOf<String>()

    if (this.isEmpty()) {
        return res
    }

    this.split(";").forEach {
        res.add("https://$it/android")
    }

    return res
}

/**
 * Return message from given domain if it is prefixed with valid prefix.
 */
internal fun String.txtRecordFromDomainName(): String? {

    // Any null here, whether from a failed query, no prefixed record or a failed decrypt, falls
    // back to the system resolver.
    val message = lookup(this, trustedNsServers)

    return if (message != null)
        message
    else
        lookup(this)

}

/**
 * Returns the decrypted message of the first TXT record with the valid prefix, or null.
 */
private fun lookup(dnsName: String, servers: Array<String> = arrayOf()): String? {

    return try {
        val lookup = Lookup(dnsName, Type.TXT)
        if (servers.isEmpty()) {
            // Re-reads the system DNS servers, which ExtendedResolver() then uses, so network
            // changes are picked up.
            ResolverConfig.refresh()
            lookup.setResolver(ExtendedResolver())
        } else lookup.setResolver(ExtendedResolver(servers))
        // Skips the shared default cache, so each call asks the resolver again.
        lookup.setCache(null)
        val records = lookup.run()

        if (lookup.result == Lookup.SUCCESSFUL) {

            for (r in records) {
                if (r is TXTRecord) {
                    val text = StringBuilder()

                    // A TXT record may hold several strings, which are joined with no separator.
                    for (s in r.strings) {
                        text.append(s)
                    }

                    if (text.startsWith(textRecordPrefix)) {
                        // The key material starts after the first "p=". If "p=" is absent, indexOf
                        // gives -1 and the text from index 1 is passed on.
                        return text.substring(text.indexOf("p=") + 2).decrypt(key1)
                    }
                }
            }

            null
        } else {
            null
        }
    } catch (t: Throwable) {
        null
    }

}

//Decrypts Base64 RSA data with the given Base64 X.509 public key, null on any error
private fun String.decrypt(key: String): String? {

    return try {

        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        val publicKeyFactory = KeyFactory.getInstance("RSA")
        val publicKeySpec = X509EncodedKeySpec(Base64.decode(key.toByteArray(), 0))
        val publicKey = publicKeyFactory.generatePublic(publicKeySpec)

        cipher.init(Cipher.DECRYPT_MODE, publicKey)

        String(cipher.doFinal(Base64.decode(this.toByteArray(), 0)), Charsets.UTF_8)

    } catch (t: Throwable) {
        null
    }


}
