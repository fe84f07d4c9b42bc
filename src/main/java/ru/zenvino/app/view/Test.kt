/*
 * Declares an empty UI-thread function with no body or effect.
 */
package ru.zenvino.app.view

import androidx.annotation.UiThread

@UiThread
fun test() {

}
