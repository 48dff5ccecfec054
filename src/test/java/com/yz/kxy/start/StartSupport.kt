/*
 * Small helpers for start tests: the app's shared preferences, advancing the main looper, and
 * taking the next started intent.
 */
package com.yz.kxy.start

import android.app.Activity
import android.content.Intent
import android.os.Looper
import cn.droidlover.xdroidmvp.cache.SharedPref
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

fun prefs(): SharedPref = SharedPref.getInstance(RuntimeEnvironment.getApplication())

/**
 * Runs tasks posted on the main looper whose due time falls within millis, moving its clock
 * forward.
 */
fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

/** The next intent this activity started, or null. */
fun Activity.started(): Intent? = shadowOf(this).nextStartedActivity
