// Stands in for Anko 0.10.8 (org.jetbrains.anko: View.find, and the set-only view properties
// backgroundResource and textColor), which is not served.
package org.jetbrains.anko

import android.view.View
import android.widget.TextView

@Suppress("UNCHECKED_CAST")
inline fun <reified T : View> View.find(id: Int): T = findViewById<View>(id) as T

var View.backgroundResource: Int
    @Deprecated("Property does not have a getter", level = DeprecationLevel.ERROR)
    get() = throw UnsupportedOperationException("Property does not have a getter")
    set(value) = setBackgroundResource(value)

var TextView.textColor: Int
    @Deprecated("Property does not have a getter", level = DeprecationLevel.ERROR)
    get() = throw UnsupportedOperationException("Property does not have a getter")
    set(value) = setTextColor(value)
