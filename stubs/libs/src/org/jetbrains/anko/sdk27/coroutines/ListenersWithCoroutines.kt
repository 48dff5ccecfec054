// Stands in for Anko 0.10.8 sdk27-coroutines (org.jetbrains.anko.sdk27.coroutines.onScrollChange),
// which is not served; the handler runs directly on the main thread instead of in a coroutine.
package org.jetbrains.anko.sdk27.coroutines

import android.view.View

fun View.onScrollChange(handler: (v: View?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) -> Unit) {
    setOnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
        handler(v, scrollX, scrollY, oldScrollX, oldScrollY)
    }
}
