package com.zalvolia.my.net

import com.google.gson.annotations.SerializedName

/**
 * All parameters have defaults, so Gson gets a no-arg constructor and absent keys keep these
 * lists.
 */
data class ApiConfiguration(
    @SerializedName("api4mini")
    var mainApi: List<String> = listOf("primary-api.example"),
    @SerializedName("serviceenum")
    var enumApi: List<String> = listOf("secondary-api.example"))
