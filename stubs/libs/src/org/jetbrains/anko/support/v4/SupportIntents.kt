// Stands in for Anko 0.10.8 support-v4 commons (org.jetbrains.anko.support.v4), which is not served:
// Fragment.startActivity<T> and Fragment.toast on the support Fragment.
package org.jetbrains.anko.support.v4

import android.app.Activity
import android.support.v4.app.Fragment
import android.widget.Toast
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.toast

inline fun <reified T : Activity> Fragment.startActivity(vararg params: Pair<String, Any?>) =
        AnkoInternals.internalStartActivity(requireActivity(), T::class.java, params)

fun Fragment.toast(message: CharSequence): Toast = requireActivity().toast(message)
