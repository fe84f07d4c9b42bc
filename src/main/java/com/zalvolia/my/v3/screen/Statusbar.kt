/*
 * Activity and View extensions that adjust status bar drawing and system window insets, only when
 * App reports isHmsOnlyDevice. Otherwise, or when the application is not App, each call does
 * nothing. initStatusBar makes the status bar transparent, and the setStatusBarIndents variants
 * make views fit system windows.
 */
package com.zalvolia.my.v3.screen

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import ru.zenvino.App

fun Activity.initStatusBar() {
    if((application as? App)?.isHmsOnlyDevice == true) {
        transparentStatusBar()
    }
}

private fun Activity.transparentStatusBar() {
    window.apply {
        addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        statusBarColor = Color.TRANSPARENT
    }
}
fun Activity.setStatusBarIndents() {
    if((application as? App)?.isHmsOnlyDevice == true) {
        setRootView()
    }
}

fun View.setStatusBarIndents() {
    if((context?.applicationContext as? App)?.isHmsOnlyDevice == true) {
        fitsSystemWindows = true
        (this as? ViewGroup)?.apply{
            clipChildren = true
        }
    }
}

/**
 * Returns silently if the content view is missing or is not a ViewGroup; only its direct ViewGroup
 * children are changed.
 */
private fun Activity.setRootView() {
    (findViewById<View>(android.R.id.content) as? ViewGroup ?: return).setRootView()
}

private fun ViewGroup.setRootView() {
    for (i in 0..childCount) {
        (getChildAt(i) as? ViewGroup)?.also {
            it.fitsSystemWindows = true
            it.clipToPadding = true
        }
    }
}
