package com.zalvolia.okkhttpwrap

import okhttp3.OkHttpClient

/**
 * Hands out the OkHttpClient builders the app's HTTP clients start from. Each call returns a new,
 * plain builder: the callers set their own timeouts, interceptors and retry policy on it.
 */
object OkhttpWrapFactory {

    fun createOkHttphttpClientBuilder(): OkHttpClient.Builder {
        return OkHttpClient.Builder()
    }
}
