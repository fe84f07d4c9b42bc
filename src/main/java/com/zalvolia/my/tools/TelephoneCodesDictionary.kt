/*
 * Parses the bundled telecodes.json asset into a list of WMCountry with Gson on first access to
 * codes, and keeps that list for later reads.
 */
package com.zalvolia.my.tools

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zalvolia.my.data.model.WMCountry

import java.io.InputStream
import java.io.InputStreamReader

import ru.zenvino.App

object TelephoneCodesDictionary {

    val codes: List<WMCountry> by lazy {
        val context = App.getContext()
        var inputStream: InputStream? = null
        try {
            inputStream = context.assets.open("telecodes.json")
            val gson = Gson()
            gson.fromJson(InputStreamReader(inputStream), CountryListType().type)
        } finally {
            inputStream?.close()
        }
    }

    /**
     * Anonymous TypeToken subclass keeps the generic ArrayList<WMCountry> type available to Gson
     * at runtime.
     */
    private class CountryListType : TypeToken<ArrayList<WMCountry>>()
}
