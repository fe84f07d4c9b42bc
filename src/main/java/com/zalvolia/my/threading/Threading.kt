/*
 * Shared coroutine dispatchers: the shared IO pool, a single-thread executor that runs tasks one
 * at a time in submission order, an unbounded cached pool, and the main thread.
 */
package com.zalvolia.my.threading

import java.util.concurrent.Executors

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.MainCoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher

val WMIO: CoroutineDispatcher = Dispatchers.IO
val WMSerialIO: ExecutorCoroutineDispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
val WMAPI = Executors.newCachedThreadPool().asCoroutineDispatcher()
val WMUI: MainCoroutineDispatcher = Dispatchers.Main
