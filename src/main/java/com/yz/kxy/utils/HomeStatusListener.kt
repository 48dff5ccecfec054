/*
 * Callbacks for the home key and the recent-apps key.
 */
package com.yz.kxy.utils

interface HomeStatusListener {
    fun onHomeKey()

    fun onRecentApps()
}
