package com.yz.kxy.utils

import android.app.Activity
import android.support.v4.app.Fragment

/**
 * Reads the Intent extra on first use, since the intent is not there yet when the property is
 * made.
 */
@Suppress("UNCHECKED_CAST")
fun <T> Activity.bindExtra(key: String): Lazy<T> = lazy { intent.extras?.get(key) as T }

/**
 * Reads the Fragment argument on first use.
 */
@Suppress("UNCHECKED_CAST")
fun <T> Fragment.bindArgument(key: String): Lazy<T> = lazy { arguments?.get(key) as T }
