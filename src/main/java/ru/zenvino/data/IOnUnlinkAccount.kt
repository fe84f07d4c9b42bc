/*
 * Declares a callback with a single no-argument method, onUnlinkAccount.
 */
package ru.zenvino.data

interface IOnUnlinkAccount {
    fun onUnlinkAccount()
}
