/*
 * Turns the close-system-dialogs broadcast into listener calls, chosen by the broadcast's reason
 * extra; any other reason, or none, is ignored.
 */
package com.yz.kxy.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

/**
 * Tells the listener when the home key or the recent-apps key is pressed, from the system's
 * close-system-dialogs broadcast, between startListen and stopListen.
 */
class HomeStatusController(private val context: Context) {

    private var listener: HomeStatusListener? = null
    /**
     * Guards registration, so repeated startListen calls register once, and stopListen before
     * startListen does not unregister a receiver that was never registered, which Android rejects
     * with IllegalArgumentException.
     */
    private var listening = false

    private val receiver = object : BroadcastReceiver() {
        // The listener is read when the broadcast arrives, so one set after startListen still gets
        // the calls.
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.getStringExtra("reason")) {
                "homekey" -> listener?.onHomeKey()
                "recentapps" -> listener?.onRecentApps()
            }
        }
    }

    fun setHomeStatusListener(l: HomeStatusListener) {
        listener = l
    }

    fun startListen() {
        if (!listening) {
            context.registerReceiver(receiver, IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))
            listening = true
        }
    }

    fun stopListen() {
        if (listening) {
            context.unregisterReceiver(receiver)
            listening = false
        }
    }
}
