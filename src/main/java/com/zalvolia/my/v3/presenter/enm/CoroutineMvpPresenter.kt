/*
 * Base Moxy presenter that acts as its own coroutine scope: launched coroutines run on the main
 * dispatcher under one job and are cancelled when the presenter is destroyed.
 */
package com.zalvolia.my.v3.presenter.enm

import com.zalvolia.my.threading.WMUI

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren

import moxy.MvpPresenter
import moxy.MvpView

open class CoroutineMvpPresenter<View : MvpView> : MvpPresenter<View>(), CoroutineScope {

    private val job: CompletableJob = Job()

    override val coroutineContext: CoroutineContext = job + WMUI

    override fun onDestroy() {
        super.onDestroy()
        // Only the children are cancelled; the job itself stays active.
        coroutineContext.cancelChildren()
    }

}
