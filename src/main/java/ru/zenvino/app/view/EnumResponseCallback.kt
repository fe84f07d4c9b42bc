/*
 * Receives entered challenges; the payment variant also gets purse and amount.
 */
package ru.zenvino.app.view

interface EnumResponseCallback {
    fun onShowEnumResponseForChallenge(challenge: String)
    fun onShowEnumResponseForChallenge(challenge: String, purse: String, amount: Double)
}
