// Stands in for Anko 0.10.8 (org.jetbrains.anko, Toasts.kt), which is not served: Context.toast.
package org.jetbrains.anko

import android.content.Context
import android.widget.Toast

fun Context.toast(message: CharSequence): Toast = Toast.makeText(this, message, Toast.LENGTH_SHORT).apply { show() }
