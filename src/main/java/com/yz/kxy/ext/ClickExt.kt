package com.yz.kxy.ext

import android.os.SystemClock
import android.view.View

/**
 * Click listener that drops clicks coming within time ms of the last one it let through, so a
 * double tap does not open a screen or send a request twice.
 */
fun <T : View> T.clickWithTrigger(time: Long = 600, block: (T) -> Unit) {
    var lastClick = 0L
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (lastClick == 0L || now - lastClick >= time) {
            lastClick = now
            block(this)
        }
    }
}
