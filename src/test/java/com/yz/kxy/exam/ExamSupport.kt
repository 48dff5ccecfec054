package com.yz.kxy.exam

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import cn.droidlover.xdroidmvp.cache.SharedPref
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.yz.kxy.KxyTestRunner
import com.yz.kxy.R
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Test plumbing for the exam tests: log in, call the server for set-up, move between screens. */

/** A form POST to the server as the logged-in user; returns data, failing on any other code. */
fun call(path: String, vararg params: Pair<String, Any>): JsonElement? {
    val form = FormBody.Builder().apply { params.forEach { add(it.first, it.second.toString()) } }.build()
    val req = Request.Builder().url(KxyTestRunner.server.baseUrl() + path).post(form)
    SharedPref.getInstance(RuntimeEnvironment.getApplication()).getString("token", "")
            .takeIf { it.isNotBlank() }?.let { req.header("token", it) }
    OkHttpClient().newCall(req.build()).execute().use {
        val o = JsonParser().parse(it.body()!!.string()).asJsonObject
        assertEquals(o.toString(), 200, o["code"].asInt)
        return o["data"]
    }
}

/** Runs the main looper with the clock moving on until [done] holds. */
fun until(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 8000
    while (!done()) {
        if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(10)
    }
}

fun <A : Activity> start(cls: Class<A>, intent: Intent? = null): A =
        Robolectric.buildActivity(cls, intent ?: Intent(RuntimeEnvironment.getApplication(), cls)).setup().get()

/** Waits for the next started activity, checks it is [cls] and starts it. */
fun <A : Activity> next(cls: Class<A>): A = start(cls, nextIntent(cls))

fun nextIntent(cls: Class<*>): Intent {
    val app = shadowOf(RuntimeEnvironment.getApplication())
    until { app.peekNextStartedActivity() != null }
    val i = app.nextStartedActivity
    assertEquals(cls.name, i.component!!.className)
    return i
}

/** A tap, after the 600 ms guard of clickWithTrigger has passed. */
fun tap(v: View) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700))
    v.performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

/** Lays the list out and taps row [pos] (or its child [childId]). */
fun tapRow(rv: RecyclerView, pos: Int, childId: Int = 0) = tap(row(rv, pos).let { if (childId == 0) it else it.findViewById(childId) })

fun row(rv: RecyclerView, pos: Int): View {
    rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
    rv.layout(0, 0, 1080, 4000)
    return rv.findViewHolderForAdapterPosition(pos)!!.itemView
}

fun rowText(rv: RecyclerView, pos: Int, id: Int) = row(rv, pos).findViewById<TextView>(id).text.toString()

/** Taps the confirm button of the latest PopupDialog. */
fun confirm() = tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_popup_confirm))

fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

fun Activity.list(id: Int = R.id.recycler_view): RecyclerView = findViewById(id)
