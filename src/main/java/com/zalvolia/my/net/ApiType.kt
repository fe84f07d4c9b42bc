package com.zalvolia.my.net

/**
 * The constants are lowercase, and name() and valueOf() use them exactly as written.
 */
enum class ApiType {
    pushApi,
    enumApi

}
