/*
 * Runs the app as a console program. main runs the one test in StartApp through JUnit, and
 * StartApp opens WelcomeActivity under KxyTestRunner, so the test server is up and the base URL
 * points at it. It then follows each activity the shown screen starts, printing that screen's
 * visible view tree. The process exits with 0 when the run passed and 1 otherwise.
 */
package com.yz.kxy

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.yz.kxy.activity.WelcomeActivity
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import kotlin.system.exitProcess

/**
 * The start command (mvn -q test-compile exec:java): the host's part. Starts the server stand-in,
 * then the launcher activity under Robolectric, and prints each screen as the app moves on.
 */
object LaunchApp {
    @JvmStatic
    fun main(args: Array<String>) {
        // A value given on the command line is kept; only a missing setting is set to false.
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null)
            System.setProperty("robolectric.usePreinstrumentedJars", "false")
        val result = JUnitCore.runClasses(StartApp::class.java)
        // Prints the stack trace of each failure before the exit code is chosen.
        result.failures.forEach { println(it.trace) }
        exitProcess(if (result.wasSuccessful()) 0 else 1)
    }
}

@RunWith(KxyTestRunner::class)
class StartApp {
    @Test
    fun start() {
        // setup takes the activity through create, start and resume, so its views exist before the
        // dump.
        var activity: Activity = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        while (true) {
            println("== ${activity.javaClass.simpleName} (server ${KxyTestRunner.server.baseUrl()})")
            dump(activity.window.decorView, "")
            // Lets two seconds of main-looper time pass, so work the screen has posted or delayed
            // gets its chance to start the next activity.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
            // The loop ends on the first screen that started no activity.
            val next = shadowOf(activity).nextStartedActivity ?: break
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(next.component!!.className) as Class<out Activity>
            // The started intent is reused, so the next screen gets the same extras it would get
            // on a device.
            activity = Robolectric.buildActivity(cls, next).setup().get()
        }
    }

    private fun dump(v: View, indent: String) {
        if (v.visibility != View.VISIBLE) return
        // Only positive ids are looked up, and a failed lookup prints an empty name instead of
        // stopping the dump.
        val id = if (v.id > 0) try { v.resources.getResourceEntryName(v.id) } catch (e: Exception) { "" } else ""
        // Covers every TextView subclass, and empty text prints nothing.
        val text = (v as? TextView)?.text?.takeIf { it.isNotEmpty() }?.let { " \"$it\"" } ?: ""
        println("$indent${v.javaClass.simpleName} $id$text")
        if (v is ViewGroup) for (i in 0 until v.childCount) dump(v.getChildAt(i), "$indent  ")
    }
}
