package com.yz.kxy.home

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import cn.droidlover.xdroidmvp.cache.SharedPref
import com.google.gson.JsonObject
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.google.gson.JsonParser
import com.yz.kxy.KxyTestRunner
import com.yz.kxy.activity.MainActivity
import com.yz.kxy.activity.WelcomeActivity
import com.yz.kxy.waitFor
import com.yz.kxy.loginAs
import okhttp3.FormBody
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** One call to the server from outside the app (with the stored token); the whole reply. */
fun call(path: String, form: Map<String, Any> = emptyMap(), json: String? = null): JsonObject {
    val body: RequestBody = if (json != null) RequestBody.create(MediaType.parse("application/json"), json)
    else FormBody.Builder().apply { form.forEach { (k, v) -> add(k, v.toString()) } }.build()
    val token = SharedPref.getInstance(RuntimeEnvironment.getApplication()).getString("token", "")
    val req = Request.Builder().url(KxyTestRunner.server.baseUrl() + path).post(body).header("token", token).build()
    return JsonParser().parse(OkHttpClient().newCall(req).execute().body()!!.string()).asJsonObject
}

/** Rows of one of the server's in-memory tables (its state is shared with the sandbox). */
fun serverRows(table: String): List<JsonObject> {
    val store = KxyTestRunner.server.javaClass.getDeclaredField("store").apply { isAccessible = true }.get(KxyTestRunner.server)
    val rows = store.javaClass.getDeclaredField(table).apply { isAccessible = true }.get(store) as List<*>
    synchronized(store) { return rows.map { JsonParser().parse(it.toString()).asJsonObject } }
}

fun idle(millis: Long = 700) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

/** Starts [intent]'s activity (asserting its class) and runs it to resumed. */
fun <T : Activity> launch(intent: Intent?, cls: Class<T>): T {
    assertEquals(cls.name, intent!!.component!!.className)
    return Robolectric.buildActivity(cls, intent).setup().get()
}

/** From the start: [user] logged in, the splash moves on to the main screen. */
fun startMain(user: String): MainActivity {
    loginAs(user)
    val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
    idle(1100)
    return launch(shadowOf(welcome).nextStartedActivity, MainActivity::class.java).also { settle() }
}

inline fun <reified F : Fragment> AppCompatActivity.fragment(): F =
        supportFragmentManager.fragments.first { it is F } as F

/** The view holder at [pos], scrolled into view and laid out. */
fun RecyclerView.holder(pos: Int): RecyclerView.ViewHolder {
    scrollToPosition(pos)
    idle(50)
    return findViewHolderForAdapterPosition(pos)!!
}

/** Runs the main looper until no request of the app is in flight and nothing is left to run. */
fun settle() {
    val field = Class.forName("cn.droidlover.xdroidmvp.http.request.BaseHttpRequest").getDeclaredField("client")
    field.isAccessible = true
    waitFor(20000) {
        val client = field.get(null) as OkHttpClient?
        (client == null || client.dispatcher().runningCallsCount() + client.dispatcher().queuedCallsCount() == 0) &&
                shadowOf(Looper.getMainLooper()).isIdle
    }
}

/** Whether a load-more is still running (its spinner shown). */
fun SmartRefreshLayout.loading() =
        SmartRefreshLayout::class.java.getDeclaredField("loading").apply { isAccessible = true }.getBoolean(this)

/** Scrolls the layout's list to its end, then drags a finger up through the middle, as a user pulls up. */
fun SmartRefreshLayout.dragUp() {
    (getChildAt(0) as RecyclerView).let { it.holder(it.adapter!!.itemCount - 1) }
    val x = width / 2f
    val y = height / 2f
    val step = 100 * resources.displayMetrics.density
    val t = SystemClock.uptimeMillis()
    for ((action, dy) in listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to step,
            MotionEvent.ACTION_MOVE to 2 * step, MotionEvent.ACTION_MOVE to 3 * step, MotionEvent.ACTION_UP to 3 * step))
        dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y - dy, 0))
}

fun prefs(): SharedPref = SharedPref.getInstance(RuntimeEnvironment.getApplication())

/** Clicks [v] past clickWithTrigger's 600 ms guard. */
fun click(v: View) {
    idle()
    v.performClick()
    idle(10)
}
