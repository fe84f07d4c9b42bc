/*
 * Declares a single no-argument action for packing logs.
 */
package ru.jalrafen

interface IPackLogs {

    fun packLogs()

}
